/*
 * Adds a "参数传输" toolbar at the top of a bill form at runtime and opens the ricc_billparam_transfer
 * form in a new main tab when its button is clicked. afterCreateNewData builds the toolbar
 * metadata with createToolBar and inserts it into the root container. onGetControl supplies the
 * runtime Toolbar for that key and registers this plugin as its click listener. That registration
 * is what routes the button's clicks to itemClick.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.imsc.consts.CommonConsts;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.metadata.form.control.ToolbarAp;

/**
 * 单据参数插件，在界面顶部添加参数传输按钮
 */
public class BillParameterPlugin extends AbstractFormPlugin {
    /**
     * Used as both id and key of the single toolbar button, and matched case-insensitively in
     * itemClick.
     */
    private static final String CONFIG_PARAMETER = "config_transfer";
    /**
     * Shared by the inserted toolbar metadata and by onGetControl, so the runtime control can be
     * matched to it.
     */
    private static final String RICC_TOOLBARAP = "ricc_toolbarap";

    @Override
    public void afterCreateNewData(EventObject e) {
        // Toolbar metadata is turned into a control description map and inserted at index 0, so it
        // appears before every existing child of the root container.
        ToolbarAp toolBar = createToolBar();
        Container rootContainer = (Container) getView().getRootControl();
        // The root container is bound to the current view before insertControls is called on it.
        rootContainer.setView(getView());
        List<Map<String, Object>> controlList = new ArrayList<>(2);
        controlList.add(toolBar.createControl());
        rootContainer.insertControls(0, controlList);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        String itemKey = evt.getItemKey();
        if (CONFIG_PARAMETER.equalsIgnoreCase(itemKey)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            formShowParameter.setFormId("ricc_billparam_transfer");
            // Appending the current page id gives each source page its own transfer page id.
            formShowParameter.setPageId("ricc_billparam_transfer" + getView().getPageId());
            // The caller's custom parameters are passed on unchanged, so the transfer form sees
            // the same context the bill form was opened with.
            formShowParameter.setCustomParams(getView().getFormShowParameter().getCustomParams());
            formShowParameter.setAppId("ricc");
            formShowParameter.setCustomParam("ServiceAppId","ricc");
            getView().showForm(formShowParameter);
        }
    }

    /**
     * 创建工具栏
     *
     * @return ToolbarAp
     */
    private ToolbarAp createToolBar() {
        ToolbarAp toolbarAp = new ToolbarAp();
        toolbarAp.setKey(RICC_TOOLBARAP);
        toolbarAp.setId(RICC_TOOLBARAP);
        BarItemAp barItemAp = new BarItemAp();
        barItemAp.setId(CONFIG_PARAMETER);
        barItemAp.setKey(CONFIG_PARAMETER);
        barItemAp.setName(new LocaleString(ResManager.loadKDString(
                "参数传输", "BillParameterPlugin_0", CommonConsts.BOS_EXT_IMSC)));
        // Index 0 places the transfer button first in the item list.
        toolbarAp.getItems().add(0, barItemAp);
        toolbarAp.setBackColor("#fff");
        Style style = new Style();
        Padding padding = new Padding();
        padding.setLeft("25px");
        style.setPadding(padding);
        toolbarAp.setStyle(style);
        return toolbarAp;
    }

    /**
     * Without this listener registration, clicks on the dynamically inserted toolbar would not
     * reach itemClick.
     */
    public void onGetControl(OnGetControlArgs e) {
        if (RICC_TOOLBARAP.equals(e.getKey())) {
            Toolbar toolbar = new Toolbar();
            toolbar.setKey(RICC_TOOLBARAP);
            toolbar.setView(getView());
            toolbar.addItemClickListener(this);
            e.setControl(toolbar);
        }
    }

}
