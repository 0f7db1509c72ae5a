/*
 * Tests DynamicButtonListPlugin, which adds addpacket, fasttransfer and, for some forms, new-item
 * buttons to a list toolbar and routes their clicks to packet, transfer and rule-editing forms.
 * setUp stores an init-config record with packdatalimit 2, so any selection of more than two rows
 * is refused, and registers the list form with a modal show type. open sets the form id and
 * alternating key/value custom parameters, adds the toolbar and the plugin, then opens the view;
 * list and select build a ListView with chosen rows. col decodes selectedData from a shown form
 * and projects one field as strings, which is why numeric keys compare as "11" and "12".
 */
package kd.bos.ext.imsc.ricc.form.listext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.ext.imsc.ricc.form.formext.ListenToSavePlugin;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

class DynamicButtonListPluginTest {
    private static final String LIST = "hcb_datalist";
    private DynamicButtonListPlugin plugin;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        RequestContext.get().setCurrUserId(1L);
        // A packdatalimit of 2 makes the three-row selection in clickGuardsStopBeforeAnyFormOpens
        // exceed the limit.
        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID, "packdatalimit", 2);
        FormMetadataCache.register(LIST, new FormConfig(LIST, ShowType.Modal));
    }

    /**
     * Reads params as pairs, with the key at an even index and its value at the next; an odd count
     * throws ArrayIndexOutOfBoundsException. The generic return keeps the caller's view type,
     * either ListView or FormView.
     */
    private <V extends FormView> V open(V view, Object... params) {
        view.getFormShowParameter().setFormId(LIST);
        for (int i = 0; i < params.length; i += 2) {
            view.getFormShowParameter().setCustomParam((String) params[i], params[i + 1]);
        }
        view.addControl(new Toolbar("toolbarap"));
        plugin = new DynamicButtonListPlugin();
        view.addPlugin(plugin);
        view.open();
        return view;
    }

    private ListView list(Object... params) {
        return open(new ListView(new ListShowParameter()), params);
    }

    /**
     * Appends to the current selection rather than replacing it, so repeated calls accumulate
     * rows.
     */
    private static ListView select(ListView view, Object... pks) {
        for (Object pk : pks) {
            view.getSelectedRows().add(new ListSelectedRow(pk));
        }
        return view;
    }

    private static Toolbar bar(FormView view) {
        return view.getControl("toolbarap");
    }

    @SuppressWarnings("unchecked")
    private static List<String> col(FormShowParameter p, String field) {
        List<Map<String, Object>> rows = SerializationUtils.fromJsonString((String) p.getCustomParam("selectedData"), List.class);
        // String.valueOf turns each value, numeric or not, into text, and a missing field becomes
        // "null".
        return rows.stream().map(r -> String.valueOf(r.get(field))).toList();
    }

    @Test
    void addPacketOpensPacketFormWithSelection() {
        ListView view = select(list("riccFormId", "bd_material", "canAddPacket", true, "supportAddToPacket", true), 11L, 12L);
        bar(view).itemClick("addpacket");
        assertEquals(1, view.shownForms.size());
        FormShowParameter p = view.shownForms.get(0);
        assertEquals("ricc_fastaddpacket", p.getFormId());
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals(List.of("11", "12"), col(p, "primaryKeyValue"));
        assertEquals(view.getPageId(), p.getCustomParam("parentPageId"));
        // The packet form is told to run under the ricc service app.
        assertEquals("ricc", p.getCustomParam("ServiceAppId"));
    }

    @Test
    void toolbarButtonsHiddenButtonsAndLockState() {
        // hiddenbutton is a comma-separated list of control keys, each of which the plugin hides.
        // For botp_crlist, a new_botp item comes before the two packet buttons.
        ListView view = list("riccFormId", "botp_crlist", "hiddenbutton", "a,b", "canAddPacket", true, "supportAddToPacket", true);
        List<Map<String, Object>> items = bar(view).getControls();
        assertEquals(List.of("new_botp", "addpacket", "fasttransfer"), items.stream().map(m -> m.get("key")).toList());
        assertEquals("新增", items.get(0).get("name"));
        assertNull(items.get(1).get("tips"));
        assertEquals(Map.of("a", false, "b", false), view.visible);
        assertEquals(Map.of("addpacket", true, "fasttransfer", true), view.enabled);

        // Without supportAddToPacket, both buttons are disabled and the fasttransfer item carries
        // the unsupported tip.
        view = list("riccFormId", "bd_material", "canAddPacket", true);
        items = bar(view).getControls();
        assertEquals(List.of("addpacket", "fasttransfer"), items.stream().map(m -> m.get("key")).toList());
        assertEquals(Map.of("addpacket", false, "fasttransfer", false), view.enabled);
        assertTrue(((Map<?, ?>) items.get(1).get("tips")).get("content").toString().startsWith("当前配置项暂不支持打包传输"));
    }

    @Test
    void clickGuardsStopBeforeAnyFormOpens() {
        // No row is selected yet, so the first click only posts the selection tip. Notifications
        // accumulate, so indexes 1 and 2 below address the second and third messages.
        ListView view = list("riccFormId", "bd_material", "importType", "excel");
        bar(view).itemClick("addpacket");
        assertEquals(List.of("tip: 请先选择需要传输的数据！"), view.notifications);

        select(view, 1L, 2L, 3L);
        // Fast transfer is refused with an error while the importtrmplatehasid public parameter is
        // false.
        SystemParamServiceHelper.setPublicParameter("importtrmplatehasid", false);
        bar(view).itemClick("fasttransfer");
        assertTrue(view.notifications.get(1).startsWith("error: 没有打开全量引入模板包含内码开关"));

        SystemParamServiceHelper.setPublicParameter("importtrmplatehasid", true);
        // Once the parameter is true, three selected rows exceed the packdatalimit of 2 set in
        // setUp, so the add is refused and no form is shown.
        bar(view).itemClick("addpacket");
        String tip = view.notifications.get(2);
        assertTrue(tip.startsWith("tip: 添加到传输包失败") && tip.contains("不得超过2条"), tip);
        assertTrue(view.shownForms.isEmpty());
    }

    @Test
    void codeRulesConfirmBeforeFastTransfer() {
        // For bos_coderule, fast transfer first asks for confirmation; the confirm's customValue
        // carries the action name so the answer can resume it.
        ListView view = select(list("riccFormId", "bos_coderule"), 7L);
        bar(view).itemClick("fasttransfer");
        assertTrue(view.confirms.get(0).message().startsWith("编码规则为系统重要配置"));
        assertEquals("fasttransfer", view.confirms.get(0).customValue());
        // No shows nothing. A later Yes on the same confirm opens the transfer form as a modal
        // with a fixed 610 by 450 pixel size.
        view.answerConfirm(MessageBoxResult.No);
        assertTrue(view.shownForms.isEmpty());

        view.answerConfirm(MessageBoxResult.Yes);
        FormShowParameter p = view.shownForms.get(0);
        assertEquals("ricc_addtansfer", p.getFormId());
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals("610px", p.getOpenStyle().getInlineStyleCss().getWidth());
        assertEquals("450px", p.getOpenStyle().getInlineStyleCss().getHeight());
        assertEquals(List.of("7"), col(p, "primaryKeyValue"));
    }

    @Test
    void custParamPageFirstThenPacketFormWithItsResult() {
        // custParamPage names a form that opens before the packet form; its vch_filter parameter
        // is a serialized QFilter on the org property.
        ListView view = select(list("riccFormId", "bd_material", "custParamPage", "ricc_vchimportparam"), 11L);
        bar(view).itemClick("addpacket");
        FormShowParameter page = view.shownForms.get(0);
        assertEquals("ricc_vchimportparam", page.getFormId());
        assertEquals("ricc", page.getAppId());
        assertEquals("org", QFilter.fromSerializedString((String) page.getCustomParam("vch_filter")).getProperty());

        // The close callback is invoked by hand with a returned map, and that same instance is
        // expected as the packet form's custParam.
        CloseCallBack cb = page.getCloseCallBack();
        Map<String, Object> returned = Map.of("vchtype", "hc");
        cb.getPlugin().closedCallBack(new ClosedCallBackEvent(view, cb.getActionId(), returned));
        FormShowParameter p = view.shownForms.get(1);
        assertEquals("ricc_fastaddpacket", p.getFormId());
        assertSame(returned, p.getCustomParam("custParam"));
        assertEquals(List.of("11"), col(p, "primaryKeyValue"));
    }

    @Test
    void newBotpAndNewWriteBackRuleOpenTheirEditForms() {
        // new_botp opens the path picker. Its returned SourceBill and TargetBill then open the
        // convert rule editor as a child of the list page, with ListenToSavePlugin attached so
        // that saving the rule can prompt for a packet.
        ListView view = list("riccFormId", "botp_crlist");
        bar(view).itemClick("new_botp");
        assertEquals("botp_newconvertpath", view.shownForms.get(0).getFormId());
        CloseCallBack cb = view.shownForms.get(0).getCloseCallBack();
        cb.getPlugin().closedCallBack(new ClosedCallBackEvent(view, cb.getActionId(),
                Map.of("SourceBill", "hc_src", "TargetBill", "hc_tgt")));
        FormShowParameter rule = view.shownForms.get(1);
        assertEquals("botp_convertrule", rule.getFormId());
        assertEquals(List.of("hc_src", "hc_tgt"), List.of(rule.getCustomParam("SourceBill"), rule.getCustomParam("TargetBill")));
        assertEquals(view.getPageId(), rule.getParentPageId());
        assertTrue(rule.getCustPlugins().contains(ListenToSavePlugin.class.getName()));

        // For botp_writebackrule, the new operation is cancelled, and the writeback rule editor
        // opens in add-new status instead.
        view = list("riccFormId", "botp_writebackrule");
        BeforeDoOperationEventArgs args = new BeforeDoOperationEventArgs(new FormOperate("new"));
        plugin.beforeDoOperation(args);
        assertTrue(args.isCancel());
        assertEquals("botp_writebackruleedit", view.shownForms.get(0).getFormId());
        assertEquals(OperationStatus.ADDNEW, view.shownForms.get(0).getStatus());
    }

    @Test
    void processDefinitionLinkOpensSchemeConfigOnceThenActivatesIt() {
        // The stored type BizFlow is expected to become the model_type BizFlowModel passed to the
        // scheme form.
        DataStore.add("wf_processdefinition", "id", 77L, "type", "BizFlow");
        ListView view = list("riccFormId", "wf_processdefinition");
        ListSelectedRow row = new ListSelectedRow(77L);
        row.setNumber("P77");
        view.setCurrentSelectedRowInfo(row);
        HyperLinkClickArgs link = new HyperLinkClickArgs();
        // The second click opens no second form while the scheme page exists; the existing page is
        // activated, and one action targeting its page id is sent.
        plugin.billListHyperLinkClick(link);
        plugin.billListHyperLinkClick(new HyperLinkClickArgs());

        assertTrue(link.isCancel());
        assertEquals(1, view.shownForms.size());
        FormShowParameter scheme = view.shownForms.get(0);
        assertEquals("wf_processconfig_scheme", scheme.getFormId());
        assertEquals("BizFlowModel", scheme.getCustomParam("model_type"));
        assertEquals("P77", scheme.getCustomParam("riccSelectedNumber"));
        assertTrue(((FormView) view.getView(scheme.getPageId())).activated);
        assertEquals(List.of(scheme.getPageId()), view.sentActions);
    }

    @Test
    void billFromListGetsCurrentRowAndParamsThenPacketSuccessShown() {
        // beforeShowBill is expected to copy the current row's id, number and name, plus
        // riccFormId and ServiceAppId, onto the bill, and to set ListenToSavePlugin as its only
        // custom plugin.
        ListView view = list("riccFormId", "bd_material", "canAddPacket", true, "supportAddToPacket", true, "ServiceAppId", "hc_app");
        ListSelectedRow row = new ListSelectedRow(5L);
        row.setNumber("M5");
        row.setName("bolt");
        view.setCurrentSelectedRowInfo(row);
        BillShowParameter bill = new BillShowParameter();
        plugin.beforeShowBill(new BeforeShowBillFormEvent(view, bill));
        assertEquals(5L, bill.getCustomParam("riccSelectedId"));
        assertEquals("M5", bill.getCustomParam("riccSelectedNumber"));
        assertEquals("bolt", bill.getCustomParam("riccSelectedName"));
        assertEquals("bd_material", bill.getCustomParam("riccFormId"));
        assertEquals("hc_app", bill.getCustomParam("ServiceAppId"));
        assertEquals(List.of(ListenToSavePlugin.class.getName()), bill.getCustPlugins());

        // Packet success from the list is reported on the list view itself.
        plugin.closedCallBack(new ClosedCallBackEvent(view, "addPacketClose", "success"));
        assertEquals(List.of("success: 添加到传输包成功。"), view.notifications);
    }

    @Test
    void entryGridFormsTakeSelectionFromGrid() {
        // A plain FormView with riccFormId perm_operationruleassign takes its selection from the
        // operationruleobj_list grid instead of list rows.
        FormView view = open(new FormView(new FormShowParameter()), "riccFormId", "perm_operationruleassign");
        EntryGrid grid = new EntryGrid("operationruleobj_list");
        view.addControl(grid);
        for (int i = 0; i < 3; i++) {
            // The third argument is the entry row index, so rows 0 to 2 get ids 100 to 102.
            view.getModel().setValue("operationrule_id", 100L + i, i);
            view.getModel().setValue("operation", "op" + i, i);
            view.getModel().setValue("name", "n" + i, i);
        }
        // Rows 0 and 2 are selected, so only ids 100 and 102 are sent, with the operation value
        // used as each row's number.
        grid.selectRows(0, 2);
        bar(view).itemClick("addpacket");
        FormShowParameter p = view.shownForms.get(0);
        assertEquals(List.of("100", "102"), col(p, "primaryKeyValue"));
        assertEquals(List.of("op0", "op2"), col(p, "number"));
        assertEquals(List.of("n0", "n2"), col(p, "name"));
    }
}
