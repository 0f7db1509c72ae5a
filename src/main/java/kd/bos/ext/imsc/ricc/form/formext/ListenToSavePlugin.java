/*
 * Offers to add a saved item to a transfer package after saves in several designer and edit forms.
 * Save clicks on the operation-rule, permitted conversion-rule and write-back-rule forms, and
 * successful save operations other than save-and-new, all call ejectConfirm. ejectConfirm shows a
 * Yes/No box tagged with the bar_save callback id. confirmCallBack then builds the rows for the
 * current form id in getSelectedRows and hands them to FormOpenUtil.openAddPacketForm.
 * closedCallBack reacts to the packet form closing. The ifPopUp flag is shared across these events
 * and suppresses the prompt once the page is closing.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.SaveAndNew;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.ext.imsc.consts.CommonConsts;
import kd.bos.ext.imsc.ricc.util.FormOpenUtil;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 保存后提示添加到传输包的插件
 */
public class ListenToSavePlugin extends AbstractFormPlugin {
    private static final Log log = LogFactory.getLog(ListenToSavePlugin.class);
    /**
     * Callback id of the confirm box, checked in confirmCallBack to recognise this plugin's own
     * prompt.
     */
    private static final String BTN_SAVE = "bar_save";
    /**
     * Key in the save operation's parameter map that holds the post-save action; the value "close"
     * is cleared in afterDoOperation.
     */
    private static final String AFTER_OPERATION = "afterOperation";
    private static final String CLOSE = "close";
    // 设置是否弹出提示
    private boolean ifPopUp = true;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        //增加itemclick事件
        this.addItemClickListeners("tbar_main", "bar_main");
        //增加click事件
        this.addClickListeners("savebtn");
        this.addClickListeners("btn_saveandnew", "btn_save");
        this.addClickListeners("tbmain");

    }

    /**
     * 操作规则编辑页面点击保存按钮时弹出添加到传输包的确认
     *
     * @param evt
     */
    @Override
    public void click(EventObject evt) {
        Control ctl = (Control) evt.getSource();
        String key = ctl.getKey();
        // Only the perm_operationrule_edit form prompts from a plain click, and only for its
        // btn_save or btn_saveandnew buttons.
        boolean isOperationRuleEdit = StringUtils.equalsIgnoreCase("perm_operationrule_edit", this.getView().getFormShowParameter().getFormId());
        boolean isSaveOp = StringUtils.equalsIgnoreCase("btn_saveandnew", key) || StringUtils.equalsIgnoreCase("btn_save", key);
        if (isOperationRuleEdit && isSaveOp) {
            ejectConfirm();
        }
    }

    /**
     * 转换规则和反写规则点击保存时弹出添加到传输包的确认
     *
     * @param evt
     */
    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String barItemKey = evt.getItemKey();
        // The event source is cast to Toolbar, which holds for the toolbars registered in
        // registerListener.
        String toolbarKey = ((Toolbar) evt.getSource()).getKey();
        String formId = this.getView().getFormShowParameter().getFormId();
        // 转换规则保存时先校验是否有转换规则的权限
        boolean isBotp = StringUtils.equalsIgnoreCase("botp_convertrule", formId);
        // isSave is shared by both the conversion-rule and write-back-rule branches below.
        boolean isSave = StringUtils.equalsIgnoreCase("tbar_main", toolbarKey) && "btnsave".equalsIgnoreCase(barItemKey);
        if (isBotp && isSave) {
            String checkRightAppId = this.getView().getFormShowParameter().getCheckRightAppId();
            // If the user lacks edit permission the method returns silently, so no prompt is shown
            // and the write-back branch below is also skipped.
            boolean hasRight = checkRuleHasRight(checkRightAppId, CommonConsts.EDIT_PERM);
            if (!hasRight) {
                return;
            }
            // 从页面缓存中获取转换规则树
            String json = getPageCache().get("Rules");
            // getSelectedRows later parses this cached "Rules" JSON, so a blank value is rejected
            // here with a business exception before any prompt appears.
            if (StringUtils.isBlank(json)) {
                throw new KDBizException(ResManager.loadKDString("从缓存中读取转换规则树失败！", "ListenToSavePlugin_0", "bos-ext-imsc"));
            }
            ejectConfirm();
        }
        // 反写规则保存
        boolean isWriteBack = StringUtils.equalsIgnoreCase("botp_writebackruleedit", formId);
        if (isWriteBack && isSave) {
            // The write-back rule is read from the "rule" cache entry, which getSelectedRows
            // parses for its Id and Name.
            String json = getPageCache().get("rule");
            if (StringUtils.isBlank(json)) {
                throw new KDBizException(ResManager.loadKDString("从缓存中读取反写规则失败！", "ListenToSavePlugin_1", "bos-ext-imsc"));
            }
            ejectConfirm();
        }
    }

    /**
     * 保存成功后阻止页面关闭，并弹出添加到传输包的确认
     *
     * @param evt
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs evt) {
        String name = evt.getOperateKey();
        OperationResult operationResult = evt.getOperationResult();
        Object evtSource = evt.getSource();
        boolean isSaveAndNew = evtSource instanceof SaveAndNew;
        // An operation key containing "save" qualifies only if it succeeded and its source is not
        // a SaveAndNew, which is excluded even when its key contains "save".
        if (name.contains("save") && operationResult.isSuccess() && !isSaveAndNew) {
            FormOperate operate = (FormOperate) evtSource;
            Map<String, Object> parameter = operate.getParameter();
            Object afterOperation = parameter.get(AFTER_OPERATION);
            // When the post-save action is "close", the map with that entry cleared is written
            // back to the operation, so the page stays open for the confirm.
            if (CLOSE.equals(afterOperation)) {
                parameter.put(AFTER_OPERATION, null);
                operate.setParameter(parameter);
            }
            parameter.put(AFTER_OPERATION, null);
            // ifPopUp is false once a close of this page has gone ahead, so no prompt follows
            // then.
            if (ifPopUp) {
                ejectConfirm();
            }
            // 业务事项不显示操作结果提示
            String formId = (String) this.getView().getFormShowParameter().getCustomParam("riccFormId");
            if (StringUtils.equals("bd_businessitem", formId)) {
                evt.getOperationResult().setShowMessage(false);
            }
        }
    }

    // 页面确定关闭后不再弹出提示
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Only a close that was not cancelled disables later prompts; a cancelled close leaves
        // ifPopUp true.
        if (!e.isCancel()) {
            ifPopUp = false;
        }
    }

    /**
     * 打开弹框提示
     */
    public void ejectConfirm() {
        // The listener carries BTN_SAVE so the user's answer comes back to this plugin's
        // confirmCallBack.
        ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(BTN_SAVE, this);
        this.getView().showConfirm(ResManager.loadKDString("是否添加到传输包？", "ListenToSavePlugin_2", "bos-ext-imsc"), MessageBoxOptions.YesNo, confirmCallBackListener);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        if (BTN_SAVE.equals(messageBoxClosedEvent.getCallBackId())) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                // The parent view's page id is passed to the packet form, so this path expects the
                // view to have a parent.
                FormOpenUtil.openAddPacketForm(getSelectedRows(), getView().getParentView().getPageId(), null, getView(), this.getPluginName());
            } else {
                String formId = (String) this.getView().getFormShowParameter().getCustomParam("riccFormId");
                // On "No", bd_businessitem and er_projecttype pages close themselves; other forms
                // stay open.
                if (StringUtils.equals("bd_businessitem", formId) || StringUtils.equals("er_projecttype", formId)) {
                    getView().invokeOperation("close");
                }
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // Only a close whose action id is "addPacketClose" is handled here.
        if ("addPacketClose".equals(actionId)) {
            Object returnData = e.getReturnData();
            String formId = (String) this.getView().getFormShowParameter().getCustomParam("riccFormId");
            if ("success".equals(returnData)) {
                // These two forms close right after this step, so the success notice goes to the
                // parent view to stay visible.
                if (StringUtils.equals("bd_businessitem", formId) || StringUtils.equals("er_projecttype", formId)) {
                    getView().getParentView().showSuccessNotification(ResManager.loadKDString("添加到传输包成功。", "ListenToSavePlugin_3", "bos-ext-imsc"));
                } else {
                    getView().showSuccessNotification(ResManager.loadKDString("添加到传输包成功。", "ListenToSavePlugin_3", "bos-ext-imsc"));
                }
            }
            // bd_businessitem and er_projecttype pages close whether or not the packet add
            // succeeded.
            if (StringUtils.equals("bd_businessitem", formId) || StringUtils.equals("er_projecttype", formId)) {
                getView().invokeOperation("close");
            }
        }
    }

    /**
     * 实例化选中行对象
     *
     * @param selectId
     * @return ListSelectedRow
     */
    private ListSelectedRow createListSelectedRow(Object selectId, String number, String name) {
        ListSelectedRow listSelectedRow = new ListSelectedRow();
        listSelectedRow.setPrimaryKeyValue(selectId);
        listSelectedRow.setNumber(number);
        listSelectedRow.setName(name);
        // The form id comes from the riccFormId custom parameter, not from the view's own entity,
        // unlike createCommonListSelectedRow.
        listSelectedRow.setFormID((String) this.getView().getFormShowParameter().getCustomParam("riccFormId"));
        return listSelectedRow;
    }

    /**
     * 创建常规的行对象
     *
     * @return ListSelectedRow
     */
    private ListSelectedRow createCommonListSelectedRow() {
        /**
         * 单据视图没有number，名称是多语言本地化信息
         */
        Object id = getModel().getValue("id");
        String name = "";
        try {
            // A localized name yields its current-locale text. A null value or a missing field
            // throws, the error is logged, and the name stays "".
            Object value = getModel().getValue("name");
            if (value instanceof OrmLocaleValue) {
                name = ((OrmLocaleValue) value).getLocaleValue();
            } else {
                name = value.toString();
            }
        } catch (Exception e) {
            log.info("ListenToSavePlugin.createCommonListSelectedRow error1: " + e.getCause());
        }
        String number = null;
        try {
            // A missing number field or a non-String value is logged, and the number stays null.
            number = (String) getModel().getValue("number");
        } catch (Exception e) {
            log.info("ListenToSavePlugin.createCommonListSelectedRow error2: " + e.getCause());
        }
        ListSelectedRow listSelectedRow = new ListSelectedRow();
        listSelectedRow.setPrimaryKeyValue(id);
        listSelectedRow.setNumber(number);
        listSelectedRow.setName(name);
        // The row's form id is the current view's entity id.
        listSelectedRow.setFormID(getView().getEntityId());
        return listSelectedRow;
    }

    /**
     * 判断是否有转换规则权限
     *
     * @param appId
     * @param permissionItemId
     * @return
     */
    private boolean checkRuleHasRight(String appId, String permissionItemId) {
        long userId = RequestContext.get().getCurrUserId();
        List<Long> orgFilter = new ArrayList<>();
        // The permission is checked against a single organisation id, 0, in the DIM_ORG dimension
        // for the botp_crlist entity.
        orgFilter.add(0L);
        int result = PermissionServiceHelper.checkPermission(userId, "DIM_ORG",
                orgFilter, appId, "botp_crlist", permissionItemId);
        // Only a result of exactly 1 counts as permitted; any other value is treated as no right.
        return result == 1;
    }

    /**
     * 递归获取所有结点
     *
     * @param rootNode
     * @param listSelectedRows
     */
    private void getBotpIds(HashMap<Object, Object> rootNode, ListSelectedRowCollection listSelectedRows) {
        // Walks the tree depth-first without adding the root itself. Each "children" map entry key
        // becomes both the primary key and the number, and the entry's "name" becomes the name.
        // For example, root {children:{A:{name:x,children:{B:{name:y}}}}} adds row A then row B.
        if (rootNode.containsKey("children")) {
            HashMap<Object, Object> rules = (HashMap<Object, Object>) rootNode.get("children");
            for (Map.Entry<Object, Object> entry : rules.entrySet()) {
                Object key = entry.getKey();
                HashMap<Object, Object> rule = (HashMap<Object, Object>) entry.getValue();
                String name = (String) rule.get("name");
                ListSelectedRow listSelectedRow = createListSelectedRow(key, key.toString(), name);
                listSelectedRows.add(listSelectedRow);
                getBotpIds(rule, listSelectedRows);
            }
        }
    }

    // 按表单类型组装添加到传输包所需的选中行
    private ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection listSelectedRows = new ListSelectedRowCollection();
        String formId = this.getView().getFormShowParameter().getFormId();
        if (StringUtils.equalsIgnoreCase("botp_convertrule", formId)) {
            String json = getPageCache().get("Rules");
            // Parses the JSON already checked as non-blank in itemClick.
            HashMap<Object, Object> rootNode = SerializationUtils.fromJsonString(json, HashMap.class);
            getBotpIds(rootNode, listSelectedRows);
        } else if (StringUtils.equalsIgnoreCase("botp_writebackruleedit", formId)) {
            String json = getPageCache().get("rule");
            HashMap<Object, Object> rule = SerializationUtils.fromJsonString(json, HashMap.class);
            // The write-back rule's Id is used as both primary key and number, and a missing Name
            // would fail on toString.
            String rules = (String) rule.get("Id");
            String name = rule.get("Name").toString();
            ListSelectedRow listSelectedRow = createListSelectedRow(rules, rules, name);
            listSelectedRows.add(listSelectedRow);
        } else if (StringUtils.equalsIgnoreCase("wf_processconfig_scheme", formId)) {
            // For process configuration schemes, id, number and name all come from the
            // riccSelected* custom parameters set by the caller.
            ListSelectedRow listSelectedRow = createListSelectedRow(this.getView().getFormShowParameter().getCustomParam("riccSelectedId"),
                    (String) this.getView().getFormShowParameter().getCustomParam("riccSelectedNumber"),
                    (String) this.getView().getFormShowParameter().getCustomParam("riccSelectedName"));
            listSelectedRows.add(listSelectedRow);
        } else if (StringUtils.equalsIgnoreCase("perm_operationrule_edit", formId)) {
            // Operation rules only pass an id; number and name are left empty.
            ListSelectedRow listSelectedRow = createListSelectedRow(this.getView().getFormShowParameter().getCustomParam("riccSelectedId"), "", "");
            listSelectedRows.add(listSelectedRow);
        } else {
            ListSelectedRow listSelectedRow = createCommonListSelectedRow();
            listSelectedRows.add(listSelectedRow);
            IFormView parentView = getView().getParentView();
            if (parentView != null) {
                // If the parent has a billlistap list, its selection is reset to just this row and
                // the control is refreshed, so the list's selected rows match the saved record.
                BillList parentList = parentView.getControl("billlistap");
                if (parentList != null) {
                    parentList.clearSelection();
                    parentList.refreshData();
                    parentList.refresh();
                    parentList.getSelectedRows().add(listSelectedRow);
                    parentView.updateView("billlistap");
                }
            }
        }
        return listSelectedRows;
    }
}
