/*
 * Adds data-transfer toolbar buttons ("add to transfer package" and "fast transfer") to a dynamic
 * list, plus a "new" button on the business-flow relation list, and routes their clicks, hyperlink
 * clicks and "new" operations to other forms. Clicks are validated in beforeItemClick, then
 * itemClick either opens a custom import-parameter form first or hands the selected rows to
 * FormOpenUtil directly. Confirm and close callbacks resume those flows and re-read the selection
 * at that point. Opened forms are tracked in the page cache under openBillMap, so a second request
 * for the same record reactivates the existing page instead of opening another.
 */
package kd.bos.ext.imsc.ricc.form.listext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.ext.imsc.ricc.form.formext.ListenToSavePlugin;
import kd.bos.ext.imsc.ricc.util.FormOpenUtil;
import kd.bos.ext.imsc.ricc.util.SelectedIdsAdapter;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.control.BarItemAp;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.engine.RepositoryService;
import kd.bos.workflow.engine.impl.persistence.entity.design.ModelType;
import kd.bos.workflow.engine.impl.persistence.entity.management.ProcessDefinitionEntity;
import kd.bos.workflow.service.WorkflowService;
import kd.bos.workflow.service.impl.ServiceFactory;

/**
 * 动态按钮事件处理 监听新增操作，打开动态form
 */
public class DynamicButtonListPlugin extends DynamicListPlugin {
  private static final String ADDPACKET_TO_IMPORTPARAM = "addPacketToImportParam";
  private static final String FASTTRANSFER_TO_IMPORTPARAM = "fastTransferToImportParam";
  private static final String OPENBILLMAP = "openBillMap";
  private static final String TOOLBARAP = "toolbarap";

  private static final String FASTTRANSFER_KEY = "fasttransfer";

  private static final String ADDPACKET_KEY = "addpacket";

  private static final String NEW_BOTP_KEY = "new_botp";
  /**
   * Maps a list's riccFormId to the form opened in its place; beforeDoOperation and
   * billListHyperLinkClick use it to bypass the standard bill form.
   */
  private static final Map<String, String> EXCEPTION_FORM_MAP = new HashMap<>();

  static {
    EXCEPTION_FORM_MAP.put("botp_writebackrule", "botp_writebackruleedit");
    EXCEPTION_FORM_MAP.put("wf_processdefinition", "wf_processconfig_scheme");
    EXCEPTION_FORM_MAP.put("bpm_processmanage", "wf_processconfig_scheme");
    EXCEPTION_FORM_MAP.put("perm_operationruleassign","perm_operationrule_edit");
  }

  private final Log log = LogFactory.getLog(getClass());

  @Override
  public void registerListener(EventObject e) {
    super.registerListener(e);
    // The three button keys are listened to individually, along with the toolbar container they
    // are added to in afterCreateNewData.
    addItemClickListeners(ADDPACKET_KEY, NEW_BOTP_KEY, FASTTRANSFER_KEY, TOOLBARAP);
  }

  @Override
  public void beforeItemClick(BeforeItemClickEvent evt) {
    super.beforeItemClick(evt);

    // Both checks below cancel the event, so itemClick never runs for a rejected click.
    String key = evt.getItemKey();
    // 添加到传输包、快速传输前，进行数据选择的校验，无选中数据时进行信息提示，避免后续打开form处理错误
    if (ADDPACKET_KEY.equals(key) || FASTTRANSFER_KEY.equals(key)) {
      String formId = (String) getView().getFormShowParameter().getCustomParam("riccFormId");
      // Rows are resolved through SelectedIdsAdapter using riccFormId, not read straight from the
      // list, so the same helper is used in every later step.
      ListSelectedRowCollection selectedRows = SelectedIdsAdapter.getSelectedRows(formId, getView());
      if (selectedRows.isEmpty()) {
        getView().showTipNotification(ResManager.loadKDString("请先选择需要传输的数据！", "DynamicButtonListPlugin_0", "bos-ext-imsc"));
        evt.setCancel(true);
        return;
      }

      // excel导入方式且未开启导入模板id时，提示并取消操作
      String importType = (String) getView().getFormShowParameter().getCustomParam("importType");
      // Excel import is allowed only when the import template id system parameter is on; any other
      // importType, including none, passes.
      if ("excel".equals(importType) && !SysParamHelper.isOpenImportTemplateId()) {
        getView().showErrorNotification(SysParamHelper.getImportTemplateTips());
        evt.setCancel(true);
      }
    }
  }

  @Override
  public void itemClick(ItemClickEvent evt) {
    IFormView view = this.getView();
    // 工具栏自定义按钮点击处理
    String itemKey = evt.getItemKey();
    // The add-packet key is matched case-insensitively, the fast-transfer key exactly; the same
    // pattern repeats in confirmCallBack and openImportParamsForm.
    if (ADDPACKET_KEY.equalsIgnoreCase(itemKey) || FASTTRANSFER_KEY.equals(itemKey)) {
      String custParamPage = (String) getView().getFormShowParameter().getCustomParam("custParamPage");
      // 如果custParamPage不为空，打开对应的自定义导入参数表单
      if (custParamPage != null && !"".equals(custParamPage)) {
        this.openImportParamsForm(custParamPage, itemKey);
        return;
      }
      // 添加到传输包时进行最大数据量的校验，避免后续处理出错
      String formId = (String) getView().getFormShowParameter().getCustomParam("riccFormId");
      ListSelectedRowCollection dataRows = SelectedIdsAdapter.getSelectedRows(formId, view);

      // The size limit is checked only on this direct path, not after the parameter form returns.
      // For example, with a limit of 500, selecting 501 rows shows the message with 500 and opens
      // nothing.
      int packDataLimit = SysParamHelper.getPackDataLimit();
      boolean isOverPackLimit = dataRows.size() > packDataLimit;
      if (isOverPackLimit) {
        String msgTpl = ResManager.loadKDString("添加到传输包失败，为保障系统稳定性，单次添加传输数据数量不得超过%d条，请分批添加或联系管理员在【参数设置】中调整限制", "DynamicButtonListPlugin_1", "bos-ext-imsc");
        getView().showTipNotification(String.format(msgTpl, packDataLimit));
        return;
      }
      String dataListPageId = view.getPageId();  // 数据列表页面id
      String pluginName = this.getPluginName();

      // 传输单据编码规则
      if (formId.equals("bos_coderule")) {
        // Code rules need an extra Yes/No confirmation; the clicked item key travels as the
        // confirm's custom value so confirmCallBack can tell which button started it.
        ConfirmCallBackListener listener = new ConfirmCallBackListener("coderuleConfirm", this);
        String msg = ResManager.loadKDString("编码规则为系统重要配置，传输时将使用编码规则内码进行匹配，建议仅传输需要的规则。请再次确认是否传输？", "DynamicButtonListPlugin_10", "bos-ext-imsc");
        getView().showConfirm(msg, null, MessageBoxOptions.YesNo, null, listener, null, itemKey);
        return;
      }

      if (ADDPACKET_KEY.equalsIgnoreCase(itemKey)) {
        // custParam is null here because no import-parameter form was shown.
        FormOpenUtil.openAddPacketForm(dataRows, dataListPageId, null, view, pluginName);
      } else if (FASTTRANSFER_KEY.equals(itemKey)) {
        FormOpenUtil.openAddTransferForm(dataRows, dataListPageId, null, view, pluginName);
      }
    } else if (NEW_BOTP_KEY.equalsIgnoreCase(itemKey)) {
      // The close callback id new_botp sends the chosen source and target bills to
      // afterShowNewBotpForm.
      FormShowParameter formShowParameter = new FormShowParameter();
      formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
      formShowParameter.setFormId("botp_newconvertpath");
      formShowParameter.setCloseCallBack(new CloseCallBack(this, "new_botp"));
      this.getView().showForm(formShowParameter);
    }
  }

  /**
   * Resumes the code-rule transfer. Only an explicit No stops it; any other result carries on.
   */
  public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
    String callBackId = messageBoxClosedEvent.getCallBackId();
    if (messageBoxClosedEvent.getResult() == MessageBoxResult.No)
      return;

    if (callBackId.equals("coderuleConfirm")) {
      String itemKey = messageBoxClosedEvent.getCustomVaule();
      IFormView view = this.getView();
      String formId = (String) view.getFormShowParameter().getCustomParam("riccFormId");
      // The selection is read again at confirm time rather than captured at click time, so it
      // reflects the list as it is when the user answers.
      ListSelectedRowCollection dataRows = SelectedIdsAdapter.getSelectedRows(formId, this.getView());
      String pluginName = this.getPluginName();
      String dataListPageId = view.getPageId();  // 数据列表页面id
      if (ADDPACKET_KEY.equalsIgnoreCase(itemKey)) {
        FormOpenUtil.openAddPacketForm(dataRows, dataListPageId, null, view, pluginName);
      } else if (FASTTRANSFER_KEY.equals(itemKey)) {
        FormOpenUtil.openAddTransferForm(dataRows, dataListPageId, null, view, pluginName);
      }
    }
  }

  @Override
  public void beforeShowBill(BeforeShowBillFormEvent e) {
    // 当前选中的行id和当前选中行的编码及名称
    // 同时拷贝所有自定义参数
    // 当前创建组织
    BillShowParameter billShowParam = e.getParameter();

    // 允许打包时添加保存监听插件
    if (canAddPacket() && supportAddToPacket()) {
      // The save-listener plugin is attached only when both the canAddPacket and
      // supportAddToPacket custom params are true.
      billShowParam.addCustPlugin(ListenToSavePlugin.class.getName());
    }

    // The focused row's primary key is always passed, even when null; the number and name are
    // added only when a current row exists.
    ListSelectedRow selectedRow = ((IListView) this.getView()).getCurrentSelectedRowInfo();
    Object selectId = ((IListView) this.getView()).getFocusRowPkId();
    billShowParam.setCustomParam("riccSelectedId", selectId);

    // 当前选中行的编码及名称
    if (selectedRow != null) {
      billShowParam.setCustomParam("riccSelectedNumber", selectedRow.getNumber());
      billShowParam.setCustomParam("riccSelectedName", selectedRow.getName());
    }
    // 表单的创建组织
    billShowParam.setCustomParam("createOrg", getPageCache().get("org"));
    // 复制所有自定义参数
    billShowParam.getCustomParams().putAll(this.getView().getFormShowParameter().getCustomParams());

    // The parent handler runs last, after every custom parameter above is in place.
    super.beforeShowBill(e);
  }

  /**
   * 创建数据后，设置工具栏按钮
   * <p>
   * 添加传输包和快速传输按钮
   */
  @Override
  public void afterCreateNewData(EventObject e) {
    //忽略超链接点击
    getPageCache().put("ignoreHyperLink", "true");

    // 默认添加打包按钮
    Container toolbar = getView().getControl(TOOLBARAP);
    // If the toolbar control is missing, no button is hidden or added at all.
    if (!Objects.isNull(toolbar)) {
      List<Map<String, Object>> items = new ArrayList<>();
      // 隐藏按钮
      String hiddenButton = (String) getView().getFormShowParameter().getCustomParam("hiddenbutton");
      if (StringUtils.isNotBlank(hiddenButton)) {
        // hiddenbutton is a comma-separated list of control keys; each piece is hidden as is, with
        // no trimming, so "a, b" hides "a" and " b".
        String[] buttons = hiddenButton.split(",");
        for (String button : buttons) {
          getView().setVisible(Boolean.FALSE, new String[]{button});
        }
      }

      // 业务流程关联列表增加新增按钮
      if ("botp_crlist".equals(getView().getFormShowParameter().getCustomParam("riccFormId"))) {
        // Added to items before the transfer buttons, so on the business-flow relation list it
        // comes first in the toolbar.
        BarItemAp newBotp = new BarItemAp();
        newBotp.setId(NEW_BOTP_KEY);
        newBotp.setKey(NEW_BOTP_KEY);
        newBotp.setName(new LocaleString(ResManager.loadKDString("新增", "DynamicButtonListPlugin_3", "bos-ext-imsc")));
        Map<String, Object> controlNew = newBotp.createControl();
        items.add(controlNew);
      }

      //添加到传输包
      BarItemAp addDataPacket = new BarItemAp();
      addDataPacket.setId(ADDPACKET_KEY);
      addDataPacket.setKey(ADDPACKET_KEY);
      // Both transfer buttons get the same operation style and pass through the same lock-tip
      // helper with the same two flags.
      addDataPacket.setOperationStyle(1);
      addDataPacket.setName(new LocaleString(ResManager.loadKDString("添加到传输包", "DynamicButtonListPlugin_4", "bos-ext-imsc")));

      //快速传输
      BarItemAp fastTransfer = new BarItemAp();
      fastTransfer.setId(FASTTRANSFER_KEY);
      fastTransfer.setKey(FASTTRANSFER_KEY);
      fastTransfer.setOperationStyle(1);
      fastTransfer.setName(new LocaleString(ResManager.loadKDString("快速传输", "DynamicButtonListPlugin_5", "bos-ext-imsc")));

      boolean canAddPacket = this.canAddPacket();
      // 是否支持添加到传输包，决定按钮是否可用及其提示
      boolean supportAddToPacket = this.supportAddToPacket();

      SysParamHelper.setBtnLockTips(addDataPacket, canAddPacket, supportAddToPacket);
      SysParamHelper.setBtnLockTips(fastTransfer, canAddPacket, supportAddToPacket);

      Map<String, Object> addPacketControl = addDataPacket.createControl();
      Map<String, Object> fastTransferControl = fastTransfer.createControl();
      items.add(addPacketControl);
      items.add(fastTransferControl);
      toolbar.addControls(items);
      // The buttons are added either way but enabled only when both flags are true; for example,
      // canAddPacket true and supportAddToPacket false leaves both disabled.
      this.getView().setEnable(canAddPacket && supportAddToPacket, new String[]{ADDPACKET_KEY, FASTTRANSFER_KEY});
    }
  }

  /**
   * Reads a Boolean custom param; an absent param means false. The value must be a Boolean, since
   * it is cast directly.
   */
  private boolean canAddPacket() {
    Object canAddPacket = this.getView().getFormShowParameter().getCustomParam("canAddPacket");
    if (canAddPacket != null) {
      return (Boolean) canAddPacket;
    }
    return false;
  }

  /**
   * Same pattern as canAddPacket, for the supportAddToPacket custom param.
   */
  private boolean supportAddToPacket() {
    Object supportAddToPacket = this.getView().getFormShowParameter().getCustomParam("supportAddToPacket");
    if (supportAddToPacket != null) {
      return (Boolean) supportAddToPacket;
    }
    return false;
  }

  /**
   * 打开自定义导入参数动态表单
   *
   * @param custParamPage 导入参数动态表单的标识
   * @param itemKey       点击的按钮标识：addpacket,fasttransfer
   */
  private void openImportParamsForm(String custParamPage, String itemKey) {
    FormShowParameter formShowParameter = new FormShowParameter();
    formShowParameter.setFormId(custParamPage);
    formShowParameter.getOpenStyle().setShowType(ShowType.Modal);// 将表单弹窗打开方式设为Modal
    // Defaults to the list's service app id; the voucher parameter page overrides it with ricc
    // below.
    formShowParameter.setAppId(this.getView().getFormShowParameter().getServiceAppId());
    // 如果是凭证导出导入动态表单，生成导出参数凭证字句查询条件
    if ("ricc_vchimportparam".equals(custParamPage)) {
      formShowParameter.setAppId("ricc");
      // 调用凭证导出模板plugin中的beforeF7Select生成凭证字句查询条件,反射得到类和方法
      try {
        // The voucher template plugin is loaded by class name at runtime and its beforeF7Select is
        // called to produce the voucher-word filter without building that filter here.
        Class<?> clazz = TypesContainer.getOrRegister("kd.fi.ai.formplugin.ImportVchTemplatePlugin");
        Method method = clazz.getMethod("beforeF7Select", BeforeF7SelectEvent.class);
        // 构造BeforeF7SelectEvent参数
        FieldEdit fieldEdit = new FieldEdit();
        fieldEdit.setKey("org");
        // The event is built for a field keyed org at row 0 with a ListShowParameter, so the
        // invoked plugin can write its list filter into that parameter.
        BeforeF7SelectEvent beforeF7SelectEvent = new BeforeF7SelectEvent(fieldEdit, 0, null);
        // 生成过滤条件需要formShowParameter不为空，创建一个空对象即可
        beforeF7SelectEvent.setFormShowParameter(new ListShowParameter());
        method.invoke(clazz.newInstance(), beforeF7SelectEvent);
        beforeF7SelectEvent.getCustomQFilters();
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        ListFilterParameter filterParam = showParameter.getListFilterParameter();
        List<QFilter> qfilterList = filterParam.getQFilters();
        // Only the first QFilter the plugin produced is serialized and passed as vch_filter.
        formShowParameter.setCustomParam("vch_filter", qfilterList.get(0).toSerializedString());
      } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
        log.error("PacketImportParamsFormPlugin.beforeF7Select error: " + e);
        // On a reflection failure the form still opens, with an empty vch_filter.
        formShowParameter.setCustomParam("vch_filter", "");
      }
    }
    // The callback id records which button started the flow; for any other item key no close
    // callback is set.
    CloseCallBack callBack = null;
    if (ADDPACKET_KEY.equalsIgnoreCase(itemKey)) {
      callBack = new CloseCallBack(this, ADDPACKET_TO_IMPORTPARAM);
    } else if (FASTTRANSFER_KEY.equals(itemKey)) {
      callBack = new CloseCallBack(this, FASTTRANSFER_TO_IMPORTPARAM);
    }
    formShowParameter.setCloseCallBack(callBack);
    this.getView().showForm(formShowParameter);
  }

  @Override
  public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    super.closedCallBack(closedCallBackEvent);
    String actionId = closedCallBackEvent.getActionId();
    // new_botp, addPacketClose and the two import-parameter ids are handled here; any other action
    // id only reaches the parent handler.
    if ("new_botp".equalsIgnoreCase(actionId)) {
      this.afterShowNewBotpForm(closedCallBackEvent);
    } else if ("addPacketClose".equalsIgnoreCase(actionId)) {
      Object returnData = closedCallBackEvent.getReturnData();
      // Only the return value "success" gives a message; any other value is ignored silently.
      if ("success".equals(returnData)) {
        this.getView().showSuccessNotification(ResManager.loadKDString("添加到传输包成功。", "DynamicButtonListPlugin_8", "bos-ext-imsc"));
      }
    } else if (ADDPACKET_TO_IMPORTPARAM.equals(actionId) || FASTTRANSFER_TO_IMPORTPARAM.equals(actionId)) {
      @SuppressWarnings("unchecked")
      Map<String, Object> custParam = (Map<String, Object>) closedCallBackEvent.getReturnData();
      // A null return means no parameters came back, so nothing opens and only an error is logged.
      if (custParam == null) {
        log.error("导入参数动态表单回调参数为空");
        return;
      }
      IFormView view = this.getView();
      String formId = (String) view.getFormShowParameter().getCustomParam("riccFormId");
      ListSelectedRowCollection dataRows = SelectedIdsAdapter.getSelectedRows(formId, view);
      String dataListPageId = view.getPageId();  // 数据列表页面id
      String pluginName = this.getPluginName();
      // The import parameters returned by the form go to FormOpenUtil as custParam, unlike the
      // direct path, which passes null.
      if (ADDPACKET_TO_IMPORTPARAM.equalsIgnoreCase(actionId)) {
        FormOpenUtil.openAddPacketForm(dataRows, dataListPageId, custParam, view, pluginName);
      } else {
        FormOpenUtil.openAddTransferForm(dataRows, dataListPageId, custParam, view, pluginName);
      }
    }
  }

  /**
   * 异常单据类型新增时转自定义打开方式
   */
  @Override
  public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    super.beforeDoOperation(args);
    FormOperate operate = (FormOperate) args.getSource();
    String operateKey = operate.getOperateKey();
    String formId = (String) getView().getFormShowParameter().getCustomParam("riccFormId");

    // Of the mapped forms, only the write-back rule list reroutes its new operation. The standard
    // operation is cancelled and botp_writebackruleedit opens in add-new mode under the cache key
    // NEW_botp_writebackruleedit.
    if ("new".equals(operateKey) && "botp_writebackrule".equals(formId)) {
      args.setCancel(true);
      formId = EXCEPTION_FORM_MAP.get(formId);
      FormShowParameter formShowParameter = new FormShowParameter();
      formShowParameter.setStatus(OperationStatus.ADDNEW);
      openForm(formId, "", formShowParameter);
    }
  }

  /**
   * 异常单据类型转自定义打开方式
   */
  @SuppressWarnings("deprecation")
  @Override
  public void billListHyperLinkClick(HyperLinkClickArgs args) {
    String formId = (String) getView().getFormShowParameter().getCustomParam("riccFormId");
    String openFormId = EXCEPTION_FORM_MAP.get(formId);
    // Lists with no entry in EXCEPTION_FORM_MAP keep the default hyperlink behaviour.
    if (openFormId != null) {
      args.setCancel(true);
      Object ruleId = ((IListView) this.getView()).getFocusRowPkId();
      if ("wf_processconfig_scheme".equalsIgnoreCase(openFormId) || "bpm_processmanage".equalsIgnoreCase(openFormId)) {
        // The workflow-scheme branch needs a numeric key, because the focused row id is parsed
        // with Long.valueOf from its string form.
        openDynamicSchemeConfig(Long.valueOf(ruleId.toString()), openFormId);
      } else {
        FormShowParameter showParameter = new FormShowParameter();
        // Other mapped forms get the focused row id as ruleid, and it also forms the openForm
        // cache key.
        showParameter.setCustomParam("ruleid", ruleId);
        openForm(openFormId, ruleId, showParameter);
      }
    }
    if (formId.equals("bos_billtype")) //打开单据模型配置单据时强制使用新开页签
    {
      // This changes the show type on the list's own show parameter, not on a newly created one.
      getView().getFormShowParameter().getOpenStyle().setShowType(ShowType.MainNewTabPage);
    }

  }

  /**
   * 新增业务流程关联后，打开转换规则表单
   */
  private void afterShowNewBotpForm(ClosedCallBackEvent closedCallBackEvent) {
    // 新增botp_convertrule规则，返回参数为null即为取消操作
    @SuppressWarnings("unchecked")
    Map<String, String> params = (Map<String, String>) closedCallBackEvent.getReturnData();
    // A null return means the new-path dialog was cancelled; the convert rule form opens only when
    // both bills are non-blank after trimming.
    if (params != null) {
      String sourceBill = params.get("SourceBill");
      String targetBill = params.get("TargetBill");
      boolean isSourceBillNotEmpty = sourceBill != null && sourceBill.trim().length() > 0;
      boolean isTargetBillNotEmpty = targetBill != null && targetBill.trim().length() > 0;
      if (isSourceBillNotEmpty && isTargetBillNotEmpty) {
        // The empty rule id makes openForm use the key NEW_botp_convertrule, so a second new-path
        // request reactivates the open convert rule page while it still exists.
        FormShowParameter showParameter = this.buildConvertRuleShowParameter("", sourceBill, targetBill);
        this.openForm("botp_convertrule", "", showParameter);
      }
    }
  }

  /**
   * 打开流程动态方案配置，设置流程定义id和模型类型
   */
  private void openDynamicSchemeConfig(Long id, String formId) {
    String idStr = String.valueOf(id);
    try {
      FormShowParameter showParameter = new FormShowParameter();
      showParameter.setShowTitle(false);
      showParameter.setCustomParam("procDefId", id);
      // The definition id is set both as a Long custom param and as a string client param.
      showParameter.setClientParam("procDefId", idStr);

      // Only the type field of the definition is loaded; BizFlow maps to BizFlowModel, and any
      // other type to WorkflowModel.
      ProcessDefinitionEntity model = (ProcessDefinitionEntity) this.getRepositoryService().findEntityById(id, "wf_processdefinition", "type");
      if (ModelType.BizFlow.name().equals(model.getType())) {
        showParameter.setCustomParam("model_type", "BizFlowModel");
      } else {
        showParameter.setCustomParam("model_type", "WorkflowModel");
      }

      // 当前选中行的编码及名称
      ListSelectedRow selectedRow = ((IListView) this.getView()).getCurrentSelectedRowInfo();
      // Any exception here, including from the definition lookup or the current-row read, is
      // caught below and shown as an error instead of opening the form.
      showParameter.setCustomParam("riccSelectedNumber", selectedRow.getNumber());
      showParameter.setCustomParam("riccSelectedName", selectedRow.getName());
      this.openForm(formId, id, showParameter);
    } catch (Exception e) {
      log.error("打开流程动态方案配置失败", e);
      String msgTpl = ResManager.loadKDString("打开流程动态方案配置失败，原因：%s", "DynamicButtonListPlugin_9", "bos-ext-imsc");
      this.getView().showErrorNotification(String.format(msgTpl, e.getMessage()));
    }
  }

  /**
   * @return 流程引擎仓库服务
   */
  private RepositoryService getRepositoryService() {
    // Looks the workflow service up from ServiceFactory on each call.
    return ((WorkflowService) ServiceFactory.getService(WorkflowService.class)).getRepositoryService();
  }

  /**
   * 构建转换规则表单的显示参数
   * <p>
   * ruleId 规则的id，sourceBill 源单，targetBill 目标单
   */
  private FormShowParameter buildConvertRuleShowParameter(Object ruleId, String sourceBill, String targetBill) {
    FormShowParameter showParameter = new FormShowParameter();
    showParameter.setCustomParam("SourceBill", sourceBill);
    showParameter.setCustomParam("TargetBill", targetBill);
    showParameter.setCustomParam("ruleId", ruleId);
    // checkRightAppId goes straight into the custom params map, set to bpm.
    showParameter.getCustomParams().put("checkRightAppId", "bpm");
    return showParameter;
  }

  /**
   * 打开对应的表单标识，打开过后保存到页面缓存，下次打开则直接显示，不重新打开
   * <p>
   * formId 打开的表单标识 selectId 选择ID formShowParameter 参数
   */
  private void openForm(String formId, Object selectId, FormShowParameter formShowParameter) {
    // openBillMap is a JSON map from cache key to page id, kept in the page cache across requests.
    String openBillMapStr = this.getPageCache().get(OPENBILLMAP);
    Map<String, String> openBillMap = openBillMapStr != null ? (Map<String, String>) SerializationUtils.fromJsonString(openBillMapStr, Map.class) : new HashMap<>();

    // The key is the select id followed by the form id, or NEW_ for an empty id; for example, rule
    // 123 on botp_writebackruleedit gives "123botp_writebackruleedit", and a new one gives
    // "NEW_botp_writebackruleedit".
    String idStr = (("".equals(selectId.toString()) ? "NEW_" : selectId.toString()) + formId);
    String pageId = null;
    IFormView openedView = null;
    // Reuse happens only when a page id is recorded and a view for that page can still be
    // obtained; a closed page falls through and opens a new one under the same key.
    if ((pageId = openBillMap.get(idStr)) != null && (openedView = getView().getViewNoPlugin(pageId)) != null) {
      openedView.activate();
      this.getView().sendFormAction(openedView);
      return;
    }

    // 设值
    formShowParameter.setFormId(formId);

    formShowParameter.addCustPlugin(ListenToSavePlugin.class.getName());
    // The opened form takes this list's configured show type; if that is modal, this list page
    // becomes its parent.
    formShowParameter.getOpenStyle().setShowType(this.getView().getFormShowParameter().getFormConfig().getShowType());
    if (ShowType.Modal == this.getView().getFormShowParameter().getFormConfig().getShowType()) {
      formShowParameter.setParentPageId(this.getView().getPageId());
    }

    // 自定义参数
    formShowParameter.setCustomParam("guideName", this.getView().getFormShowParameter().getCustomParam("guideName"));
    formShowParameter.setCustomParam("guideId", this.getView().getFormShowParameter().getCustomParam("guideId"));
    formShowParameter.setCustomParam("riccFormId", this.getView().getFormShowParameter().getCustomParam("riccFormId"));
    // packettype is always 1 here, and riccFormId comes from the list rather than the opened form.
    formShowParameter.setCustomParam("riccSelectedId", selectId);
    formShowParameter.setCustomParam("packettype", "1");
    //表单的创建组织
    formShowParameter.setCustomParam("createOrg", this.getPageCache().get("org"));
    this.getView().showForm(formShowParameter);

    // The page id is read after showForm and stored under the key, replacing any stale entry for
    // it.
    pageId = formShowParameter.getPageId();
    openBillMap.put(idStr, pageId);
    this.getPageCache().put(OPENBILLMAP, SerializationUtils.toJsonString(openBillMap));
  }
}
