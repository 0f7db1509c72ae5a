/*
 * Adds a "参数传输" button to the system parameter page that opens ricc_sysparam_transfer through the
 * inherited dynamic-form plugin behaviour, and toggles the left tree panel by tab.
 * afterCreateNewData and every tab selection call showLeftPanel. showLeftPanel passes the result
 * of isSysPanel to hidePanel for the left side of the split container. isSysPanel reads the
 * "tabKey" page-cache entry, so the panel state follows whatever that entry holds when the event
 * fires.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import java.util.EventObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.imsc.ricc.form.AbstractDynamicFormPlugin;
import kd.bos.form.container.Tab;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

/**
 * 系统参数扩展插件
 */
public class SysParameterPlugin extends AbstractDynamicFormPlugin implements TabSelectListener {
    private static final String SPLIT_CONTAINER = "splitcontainerap";
    private static final String TRANSFER_PARAMETER = "transfer_parameter";
    private static final String TREE_KEY = "paratree";
    private static final String SYS_PARAM_TRANSFER = "ricc_sysparam_transfer";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The tabgroupap control must exist on the form, or the listener registration fails.
        Tab tab = this.getView().getControl("tabgroupap");
        tab.addTabSelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        showLeftPanel();
    }

    /**
     *  控制左侧面板是否展示
     *  当前不是系统参数的tab时隐藏左侧面板
     */
    private void showLeftPanel() {
        // The left tree panel is hidden while the app parameter tab is active and shown otherwise.
        SplitContainer sc = this.getView().getControl(SPLIT_CONTAINER);
        // The flag passed to hidePanel is false only when the cached tab key is "tabpageapp", and
        // true on every other tab.
        sc.hidePanel(SplitDirection.left, isSysPanel());
    }

    public void tabSelected(TabSelectEvent tabSelectEvent) {
        showLeftPanel();
    }

    /**
     * 是否是系统参数的tab
     * @return 当前tab不是应用参数tab时为true
     */
    private boolean isSysPanel() {
        String tabKey = this.getPageCache().get("tabKey");
        // A missing "tabKey" entry also falls through to true, so the first display behaves like a
        // non-app tab.
        if ("tabpageapp".equals(tabKey)) {
            return false;
        }
        return true;
    }

    /**
     * Key, caption and target form id are supplied to the base plugin, which builds the transfer
     * button from them.
     */
    @Override
    public String getBtKey() {
        return TRANSFER_PARAMETER;
    }

    @Override
    public LocaleString getBtName() {
        return new LocaleString(ResManager.loadKDString("参数传输", "SysParameterPlugin_0", "bos-ext-imsc"));
    }

    @Override
    public String getBtClickShowFormId() {
        return SYS_PARAM_TRANSFER;
    }

}
