/*
 * Adds one extra button to a form's toolbar when new data is created, and opens a chosen form when
 * that button is clicked. Subclasses supply the button key, caption and target form id, and the
 * toolbar key defaults to "toolbarap". registerListener subscribes to item clicks on that toolbar.
 * afterCreateNewData adds the button and enables it only when the custom parameters canAddPacket
 * and supportAddToPacket are both true. itemClick opens the target form in a main new tab and
 * passes on the current page's custom parameters.
 */
package kd.bos.ext.imsc.ricc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.control.BarItemAp;

/**
 * 动态表单插件
 */
public abstract class AbstractDynamicFormPlugin extends AbstractFormPlugin {


    private final static String TOOLBARAP = "toolbarap";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Uses getToolBarKey, so a subclass that overrides it is listened to on its own toolbar.
        addItemClickListeners(getToolBarKey());
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Container toolbar = getView().getControl(getToolBarKey());
        // A form without that toolbar gets no button, and no error is raised.
        if (Objects.isNull(toolbar)) {
            return;
        }
        List<Map<String, Object>> items = new ArrayList<>();
        BarItemAp addDataPacket = new BarItemAp();
        String btKey = getBtKey();
        addDataPacket.setId(btKey);
        addDataPacket.setKey(btKey);
        addDataPacket.setName(getBtName());

        boolean canAddPacket = canAddPacket();
        boolean supportAddToPacket = supportAddToPacket();
        // Both flags are passed to the helper so it can set the button's lock tips before the
        // control is built.
        SysParamHelper.setBtnLockTips(addDataPacket, canAddPacket, supportAddToPacket);

        Map<String, Object> addPacketControl = addDataPacket.createControl();
        items.add(addPacketControl);

        toolbar.addControls(items);
        // The button stays disabled unless both flags are true.
        getView().setEnable(canAddPacket && supportAddToPacket, new String[]{getBtKey()});

    }

    private boolean canAddPacket() {
        Object canAddPacket = getView().getFormShowParameter().getCustomParam("canAddPacket");
        if (canAddPacket != null) {
            // The value is cast to boolean, so a non-Boolean value throws ClassCastException; a
            // missing value means false.
            return (boolean) canAddPacket;
        }
        return false;
    }

    private boolean supportAddToPacket() {
        Object supportAddToPacket = getView().getFormShowParameter().getCustomParam("supportAddToPacket");
        if (supportAddToPacket != null) {
            return (boolean) supportAddToPacket;
        }
        return false;
    }


    /**
     * 获取工具栏key
     *
     * @return 动态表单工具栏的key
     */
    protected String getToolBarKey() {
        return TOOLBARAP;
    }


    /**
     * 新增按钮的key
     *
     * @return 按钮key
     */
    public abstract String getBtKey();


    /**
     * 新增按钮的显示名称
     *
     * @return 按钮名称
     */
    public abstract LocaleString getBtName();


    /**
     * 新增按钮点击后要打开的form
     *
     * @return formId
     */
    public abstract String getBtClickShowFormId();

    @Override
    public void itemClick(ItemClickEvent evt) {
        String controlItemKey = evt.getItemKey();
        if (getBtKey().equalsIgnoreCase(controlItemKey)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            String btClickShowFormId = getBtClickShowFormId();
            formShowParameter.setFormId(btClickShowFormId);
            // The page id is the target form id + the current page id, so repeated clicks from the
            // same page reuse one page id.
            formShowParameter.setPageId(btClickShowFormId + getView().getPageId());
            // 透传当前页面的自定义参数
            formShowParameter.setCustomParams(getView().getFormShowParameter().getCustomParams());
            formShowParameter.setAppId("ricc");
            formShowParameter.setCustomParam("ServiceAppId", "ricc");
            getView().showForm(formShowParameter);
        }
    }
}
