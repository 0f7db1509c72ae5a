/*
 * Drives the configuration center home page, which shows either the initialization steps or the
 * finished view depending on whether any ricc_initcheck record exists. Registered icons, labels
 * and toolbar items call back into click and itemClick. Labels open the matching bill or list in a
 * new main tab, with a page id built from the ricc app menus. The start item needs an admin user
 * and a ricc_initconfig record; if no ricc_destaccount record exists it first asks for
 * confirmation, then saves an init-check record. setVisible toggles the panels, tips, icons and
 * button as one group.
 */
package kd.bos.ext.imsc.ricc.form.other;

import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * description: 配置中心首页面插件
 */
public class HomePagePlugin extends AbstractFormPlugin {
    /**
     * The hide icon collapses the step panel and swaps itself for the show icon; the show icon
     * reverses this.
     */
    private static final String HIDE_VECTOR_KEY = "hidevectorap";
    private static final String SHOW_VECTOR_KEY = "showvectorap";
    /** 初始化步骤面板 */
    private static final String INIT_STEP_PANEL = "initsteppanelap";
    /** 开始初始化按钮 */
    private static final String START_INIT_BTN = "startinit";
    /** 操作提示前Div */
    private static final String BEFORE_OPER_TIPS_DIV = "beforeoperatetips";
    /** 操作提示后Div */
    private static final String AFTER_OPER_TIPS_DIV = "afteroperatetips";
    /** 参数设置 */
    private static final String PARAMS_SETTING = "paramssetting";
    /** 在线传输 */
    private static final String THIRD_APPLY = "thirdapply";
    /** 连接数据中心 */
    private static final String CONN_DATA_CENTER = "conndatacenter";
    /** 集成同步设置 */
    private static final String SYNC_SCHEME_SETTING = "sysnschemesetting";
    /** 首页初始化校验表标识 */
    private static final String RICC_INITCHECK = "ricc_initcheck";
    /** 参数设置 */
    private static final String RICC_INITCONFIG = "ricc_initconfig";
    /** 应用授权 */
    private final static String OPEN_API_RDAPPS = "third_app";
    /** 集成同步设置 */
    private final static String RICC_SCHEMECONFIG = "ricc_schemeconfig";
    /** 目标账号 */
    private final static String RICC_DESTACCOUNT = "ricc_destaccount";
    /** 数据中心连接Callback ID */
    private final static String DATACENTRE_CALLBACKID = "dataCenterCallbackId";

    /**
     * Icons and labels route to click, while toolbar items route to itemClick, which only acts on
     * the start initialization item.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Button hideVectorIcon = this.getControl(HIDE_VECTOR_KEY);
        Button showVectorIcon = this.getControl(SHOW_VECTOR_KEY);
        hideVectorIcon.addClickListener(this);
        showVectorIcon.addClickListener(this);
        Label paramssetting = this.getControl(PARAMS_SETTING);
        paramssetting.addClickListener(this);
        Label thirdApply = this.getControl(THIRD_APPLY);
        thirdApply.addClickListener(this);
        Label connDataCenter = this.getControl(CONN_DATA_CENTER);
        connDataCenter.addClickListener(this);
        Label syncSchemeSetting = this.getControl(SYNC_SCHEME_SETTING);
        syncSchemeSetting.addClickListener(this);
        this.addItemClickListeners("toolbar");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 判断当前环境是否已经初始化，决定隐藏项
        boolean hasFinishedInit = this.hasDataCheck(RICC_INITCHECK);
        setVisible(hasFinishedInit, null);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // The step descriptions are written into model fields whenever new data is created, so
        // they come from the resource bundle each time the page opens.
        this.setInitStepsDec();
    }

    /** 初始化表单步骤描述 */
    private void setInitStepsDec() {
        // 必需设置
        String paramsSettingDec1 = "\n" + ResManager.loadKDString("    ★必须设置", "HomePagePlugin_13", "bos-ext-imsc");
        // Each step has a heading field that begins with a newline and indentation, and a body
        // field whose sentences may be joined with a carriage return.
        String paramsSettingDec2 = ResManager.loadKDString("参数设置是实施配置中心权限和业务控制的基础，调整环境类型和传输控制等参数后点击保存完成当前环境初始化。",
            "HomePagePlugin_14", "bos-ext-imsc");
        this.getModel().setValue("paramssettingdec1", paramsSettingDec1);
        this.getModel().setValue("paramssettingdec2", paramsSettingDec2);
        // 按需设置1
        String thirdApplyDec1 = "\n" + ResManager.loadKDString("    ☆按需设置，在线传输需设置", "HomePagePlugin_15", "bos-ext-imsc");
        String thirdApplyDec2 = ResManager.loadKDString("在线传输需在目标数据中心环境（非当前环境）启用。", "HomePagePlugin_16", "bos-ext-imsc") + "\r"
            + ResManager.loadKDString("在线传输需要在目标数据中心（非当前环境）完成初始化。", "HomePagePlugin_17", "bos-ext-imsc");
        this.getModel().setValue("thirdapplydec1", thirdApplyDec1);
        this.getModel().setValue("thirdapplydec2", thirdApplyDec2);
        // 按需设置2
        String connDataCenterDec1 = "\n" + ResManager.loadKDString("    ☆按需设置，在线传输需设置", "HomePagePlugin_15", "bos-ext-imsc");
        String connDataCenterDec2 = ResManager.loadKDString("配置当前环境可以传输的目标数据中心，用于传输包在线传输和集成同步功能。",
            "HomePagePlugin_18", "bos-ext-imsc") + "\r"
            + ResManager.loadKDString("需先在目标环境先完成参数设置的初始化（重要）。", "HomePagePlugin_19", "bos-ext-imsc");
        this.getModel().setValue("conndatacenterdec1", connDataCenterDec1);
        this.getModel().setValue("conndatacenterdec2", connDataCenterDec2);
        // 按需设置3
        String syncSchemeSettingDec1 = "\n" + ResManager.loadKDString("    ☆按需设置，集成同步需设置", "HomePagePlugin_20", "bos-ext-imsc");
        String syncSchemeSettingDec2 =
            ResManager.loadKDString("初始化集成服务连接和方案，使用集成同步功能环境需要1个集成服务云连接许可。", "HomePagePlugin_11", "bos-ext-imsc");
        this.getModel().setValue("syncschemesettingdec1", syncSchemeSettingDec1);
        this.getModel().setValue("syncschemesettingdec2", syncSchemeSettingDec2);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // The cast assumes every click source is a Control; only the registered icons and labels
        // reach here.
        Control control = (Control)evt.getSource();
        final String operateKey = control.getKey();
        if (HIDE_VECTOR_KEY.equals(operateKey)) {
            this.setVisible(true, HIDE_VECTOR_KEY);
        } else if (SHOW_VECTOR_KEY.equals(operateKey)) {
            this.setVisible(false, SHOW_VECTOR_KEY);
        } else if (PARAMS_SETTING.equals(operateKey) || THIRD_APPLY.equals(operateKey)
            || CONN_DATA_CENTER.equals(operateKey) || SYNC_SCHEME_SETTING.equals(operateKey)) {
            // All four step labels share one handler, and openNewForm picks the target form from
            // the label key.
            this.openNewForm(operateKey);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        final String clickBtnKey = evt.getItemKey();
        if (START_INIT_BTN.equals(clickBtnKey)) {
            // If another session has already saved a check record, the layout just flips and
            // success is shown, with no second record saved.
            boolean hasFinishedInit = this.hasDataCheck(RICC_INITCHECK);
            if (hasFinishedInit) {
                setVisible(true, START_INIT_BTN);
                this.getView().showSuccessNotification(ResManager.loadKDString("初始化成功。", "HomePagePlugin_0", "bos-ext-imsc"),
                    3000);
                return;
            }
            // The admin check runs only after the existing-record check, so a non-admin still sees
            // success on an already initialized environment.
            boolean isAdmin = PermissionServiceHelper.isAdminUser(RequestContext.get().getCurrUserId());
            if (isAdmin) {
                this.checkInitFinish();
            } else {
                this.getView().showErrorNotification(
                    ResManager.loadKDString("您不是管理员，没有操作权限！", "HomePagePlugin_1", "bos-ext-imsc"));
            }
        }
    }

    private boolean hasDataCheck(String entityName) {
        // The filter id != null matches every row, so this reports whether the entity holds any
        // record at all.
        QFilter qFilter = new QFilter("id", "!=", null);
        return QueryServiceHelper.exists(entityName, qFilter.toArray());
    }

    /**
     * @param visible
     *            是否可见
     * @param operateKey
     *            操作项Key
     */
    private void setVisible(boolean visible, String operateKey) {
        // Example: with visible true, the show icon and the after tips appear, while the hide
        // icon, step panel, before tips and start button are hidden.
        if (operateKey == null || START_INIT_BTN.equals(operateKey)) {
            this.getView().setVisible(visible, SHOW_VECTOR_KEY, AFTER_OPER_TIPS_DIV);
            this.getView().setVisible(!visible, HIDE_VECTOR_KEY, INIT_STEP_PANEL, BEFORE_OPER_TIPS_DIV, START_INIT_BTN);
        } else if (HIDE_VECTOR_KEY.equals(operateKey) || SHOW_VECTOR_KEY.equals(operateKey)) {
            this.getView().setVisible(visible, SHOW_VECTOR_KEY);
            this.getView().setVisible(!visible, HIDE_VECTOR_KEY, INIT_STEP_PANEL);
        }
    }

    /***
     * 打开标签页
     */
    private void openNewForm(String clickKey) {
        // The ricc app menus are read once here and passed to buildNewPageId for whichever case
        // matches.
        List<AppMenuInfo> menus = AppMetadataCache.getAppMenusInfoByAppId("ricc");
        FormShowParameter formShowParameter = null;
        // Parameter settings and sync schemes open as bill forms, while app authorization and
        // target accounts open as lists; an unknown key leaves the parameter null and nothing
        // opens.
        switch (clickKey) {
            // 参数设置
            case PARAMS_SETTING:
                formShowParameter = new BillShowParameter();
                formShowParameter.setFormId(RICC_INITCONFIG);
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                formShowParameter.setPageId(buildNewPageId(menus, RICC_INITCONFIG));
                break;
            // 在线传输
            case THIRD_APPLY:
                formShowParameter = listShowParameter(OPEN_API_RDAPPS);
                formShowParameter.setPageId(buildNewPageId(menus, OPEN_API_RDAPPS));
                break;
            // 连接数据中心
            case CONN_DATA_CENTER:
                formShowParameter = listShowParameter(RICC_DESTACCOUNT);
                formShowParameter.setPageId(buildNewPageId(menus, RICC_DESTACCOUNT));
                break;
            // 集成同步设置
            case SYNC_SCHEME_SETTING:
                formShowParameter = new BillShowParameter();
                formShowParameter.setFormId(RICC_SCHEMECONFIG);
                formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                formShowParameter.setPageId(buildNewPageId(menus, RICC_SCHEMECONFIG));
                break;
            default:
                break;
        }
        if (formShowParameter != null) {
            // Setting the parent page id links the new tab to this home page view.
            formShowParameter.setParentPageId(getView().getPageId());
            getView().showForm(formShowParameter);
        }
    }

    /**
     * 构造新的页面ID
     * 
     * @param menus
     *            应用菜单
     * @param formId
     *            目标表单标识
     */
    private String buildNewPageId(List<AppMenuInfo> menus, String formId) {
        // The id is the menu id of the first menu whose form id matches, followed by the root page
        // id, so it stays the same for the same form and root page.
        String rootPageId = getView().getFormShowParameter().getRootPageId();
        StringBuilder newPageId = new StringBuilder();
        for (AppMenuInfo menuInfo : menus) {
            if (formId.equals(menuInfo.getFormId())) {
                newPageId.append(menuInfo.getId());
                newPageId.append(rootPageId);
                break;
            }
        }
        // An empty builder means no menu matched. Example: with no menu for ricc_destaccount, the
        // id becomes ricc_destaccount followed by the root page id.
        if (newPageId.length() <= 0) {
            newPageId.append(formId);
            newPageId.append(rootPageId);
        }
        return newPageId.toString();
    }

    /** 检查初始化是否完成 */
    private void checkInitFinish() {
        // The steps are checked in a fixed order: parameter settings are required and stop the
        // flow with a tip if missing, while a data center connection is optional but must be
        // confirmed.
        boolean initconfigCheck = this.hasDataCheck(RICC_INITCONFIG);
        if (!initconfigCheck) {
            this.getView().showTipNotification(
                ResManager.loadKDString("请先在基础设置-参数设置中完成系统初始化设置。", "HomePagePlugin_2", "bos-ext-imsc"), 3000);
            return;
        }
        boolean connDataCenterCheck = this.hasDataCheck(RICC_DESTACCOUNT);
        if (!connDataCenterCheck) {
            this.dataCenterConfirm();
        } else {
            this.saveDataToInitCheck();
        }
    }

    /** 连接数据中心确认框 */
    private void dataCenterConfirm() {
        // 未设置连接数据中心，仅能通过离线下载上传补丁包方式进行传输，请确认是否完成初始化？
        String msg = ResManager.loadKDString(
            "未设置连接数据中心，仅能通过离线下载上传补丁包方式进行传输，请确认是否完成初始化？", "HomePagePlugin_3", "bos-ext-imsc");
        MessageBoxOptions options = MessageBoxOptions.OKCancel;
        // The callback id lets confirmCallBack tell this dialog's result apart from other confirm
        // dialogs on the view.
        ConfirmCallBackListener callBack = new ConfirmCallBackListener(DATACENTRE_CALLBACKID, this);
        getView().showConfirm(msg, options, callBack);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        // Results of other dialogs are ignored here, after the superclass has handled them.
        if (DATACENTRE_CALLBACKID.equals(evt.getCallBackId())) {
            MessageBoxResult messageboxResult = evt.getResult(); // 获取选项
            // Only a Yes result saves the check record; any other result leaves the environment
            // uninitialized and the layout unchanged.
            if (MessageBoxResult.Yes.equals(messageboxResult)) {
                this.saveDataToInitCheck();
            }
        }
    }

    /**
     * 记录初始化结果
     */
    private void saveDataToInitCheck() {
        // The record stores the current time in milliseconds and the current user id; its
        // existence, not its contents, is what hasDataCheck tests later.
        DynamicObject initCheckObject = BusinessDataServiceHelper.newDynamicObject(RICC_INITCHECK);
        initCheckObject.set("initdatetime", System.currentTimeMillis());
        initCheckObject.set("creator", RequestContext.get().getCurrUserId());
        Object[] operateResult = SaveServiceHelper.save(new DynamicObject[] {initCheckObject});
        // A non-empty result array counts as success and flips the layout through the start-button
        // key, the same as a finished check in afterBindData.
        if (operateResult.length > 0) {
            this.getView().showSuccessNotification(ResManager.loadKDString("初始化成功。", "HomePagePlugin_0", "bos-ext-imsc"),
                3000);
            this.setVisible(true, START_INIT_BTN);
        } else {
            this.getView().showErrorNotification(
                ResManager.loadKDString("初始化失败,请重新初始化！", "HomePagePlugin_4", "bos-ext-imsc"));
        }
    }

    /**
     * @param formId
     *            列表表单
     */
    private ListShowParameter listShowParameter(String formId) {
        // Lists open in the generic bos_list form, with the bill form id choosing which entity's
        // records it shows.
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setFormId("bos_list");
        listShowParameter.setBillFormId(formId);
        return listShowParameter;
    }
}
