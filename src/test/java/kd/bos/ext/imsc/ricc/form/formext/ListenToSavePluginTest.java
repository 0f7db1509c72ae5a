/*
 * Exercises ListenToSavePlugin: after a qualifying save it asks whether to add the saved record to
 * a transfer packet and, on Yes, opens ricc_fastaddpacket with the record serialized as
 * selectedData. The page helper builds a child FormView under a parent view and stores both the
 * parent and the plugin in fields that save and packetRows read, so page must run before those
 * helpers. save calls afterDoOperation directly and reports whether a new confirm with the ASK
 * text appeared. packetRows answers Yes and decodes the rows. The tests cover plain bills, rule
 * editors that take their rows from the page cache or from custom parameters, and the close
 * behaviour after No or after a successful packet.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.SaveAndNew;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

class ListenToSavePluginTest {
    private static final String ASK = "是否添加到传输包？";
    /**
     * The success notification, prefixed by the notification kind as the view records it.
     */
    private static final String DONE = "success: 添加到传输包成功。";
    private FormView parent;
    private ListenToSavePlugin plugin;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        // Fixes the current user so the permission grant in ruleFormsSendTheirRules applies to the
        // same user id.
        RequestContext.get().setCurrUserId(4712L);
    }

    /**
     * Each call replaces parent and plugin, so after a second page call, save and packetRows act
     * on the newest page only.
     */
    private FormView page(FormView parentView, String formId, Map<String, Object> params) {
        parent = parentView;
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        // Links the child to the parent page; the packet form later receives this id as its
        // parentPageId parameter.
        p.setParentPageId(parent.getPageId());
        p.getCustomParams().putAll(params);
        FormView view = new FormView(p);
        view.addControl(new Toolbar("tbar_main"));
        view.addControl(new Button("btn_save"));
        plugin = new ListenToSavePlugin();
        view.addPlugin(plugin);
        view.open();
        return view;
    }

    private FormView page(String formId, Map<String, Object> params) {
        return page(new FormView(new FormShowParameter()), formId, params);
    }

    private boolean save(FormOperate operate, boolean success) {
        OperationResult result = new OperationResult();
        result.setSuccess(success);
        FormView view = (FormView) plugin.getView();
        // Counts confirms before the call so only a confirm raised by this save counts; an earlier
        // prompt with the same text is ignored.
        int asked = view.confirms.size();
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, result));
        return view.confirms.size() > asked && ASK.equals(view.confirms.get(asked).message());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> packetRows(FormView view) {
        // Answers the pending confirm with Yes, then takes the most recently shown form, which
        // must be the packet form.
        view.answerConfirm(MessageBoxResult.Yes);
        FormShowParameter packet = view.shownForms.get(view.shownForms.size() - 1);
        assertEquals("ricc_fastaddpacket", packet.getFormId());
        assertEquals(parent.getPageId(), packet.getCustomParam("parentPageId"));
        // selectedData is a JSON string holding a list of row maps, one per record sent to the
        // packet.
        return SerializationUtils.fromJsonString((String) packet.getCustomParam("selectedData"), List.class);
    }

    @Test
    void savedBillGoesToPacketAndParentList() {
        ListView list = new ListView(new FormShowParameter());
        list.getSelectedRows().add(new ListSelectedRow(99L));
        FormView view = page(list, "helperd_bill", Map.of());
        view.getModel().setValue("id", 5L);
        view.getModel().setValue("name", "Bill 5");
        view.getModel().setValue("number", "B005");
        FormOperate save = new FormOperate("save");
        // Set so the assertion below can check that the plugin clears it when it prompts.
        save.getParameter().put("afterOperation", "close");
        assertTrue(save(save, true));
        assertEquals(MessageBoxOptions.YesNo, view.confirms.get(0).options());
        assertNull(save.getParameter().get("afterOperation"));

        Map<String, Object> row = packetRows(view).get(0);
        // The number comes back from JSON as a generic Number, so it is compared through intValue
        // rather than against 5L.
        assertEquals(5, ((Number) row.get("primaryKeyValue")).intValue());
        assertEquals("B005", row.get("number"));
        assertEquals("Bill 5", row.get("name"));
        assertEquals("helperd_bill", row.get("formID"));
        // The parent list's selection, which held 99, is replaced by the saved id 5, and its
        // billlistap control is refreshed.
        assertEquals(1, list.getSelectedRows().size());
        assertEquals(5L, list.getSelectedRows().get(0).getPrimaryKeyValue());
        assertEquals(List.of("billlistap"), list.updatedViews);

        // On a plain bill, a successful packet close notifies the bill view itself and leaves it
        // open; compare the riccFormId case at the end of the file.
        plugin.closedCallBack(new ClosedCallBackEvent(view, "addPacketClose", "success"));
        assertEquals(List.of(DONE), view.notifications);
        assertFalse(view.closed);
    }

    @Test
    void noPromptWithoutSuccessfulPlainSave() {
        FormView view = page("helperd_bill", Map.of());
        // Each call isolates one condition, and none may prompt: a SaveAndNew operation, a failed
        // save, a non-save operation, and a save after the view closed.
        assertFalse(save(new SaveAndNew("save"), true));
        assertFalse(save(new FormOperate("save"), false));
        assertFalse(save(new FormOperate("submit"), true));
        view.close();
        assertFalse(save(new FormOperate("save"), true));
    }

    @Test
    void ruleFormsSendTheirRules() {
        Map<String, Object> params = Map.of("checkRightAppId", "helperd_app", "riccFormId", "helperd_rule");
        // Without the permission, the button click does nothing. After the grant it throws
        // KDBizException while the Rules cache entry is empty, and succeeds once the cache holds a
        // rule tree.
        FormView view = page("botp_convertrule", params);
        Toolbar bar = view.getControl("tbar_main");
        bar.itemClick("btnsave");
        assertTrue(view.confirms.isEmpty());
        PermissionServiceHelper.grant(4712L, "helperd_app", "botp_crlist", "4715a0df000000ac");
        assertThrows(KDBizException.class, () -> bar.itemClick("btnsave"));
        // Nested children are flattened with the parent before the child, R1 then R2, and each row
        // is tagged with the riccFormId parameter.
        view.getPageCache().put("Rules", "{\"children\":{\"R1\":{\"name\":\"n1\",\"children\":{\"R2\":{\"name\":\"n2\"}}}}}");
        bar.itemClick("btnsave");
        List<Map<String, Object>> rows = packetRows(view);
        assertEquals(List.of("R1", "R2"), rows.stream().map(r -> r.get("primaryKeyValue")).toList());
        assertEquals(List.of("n1", "n2"), rows.stream().map(r -> r.get("name")).toList());
        assertEquals("helperd_rule", rows.get(1).get("formID"));

        view = page("botp_writebackruleedit", Map.of());
        // The writeback rule editor takes its single row from the rule cache entry, using its Id
        // and Name keys.
        view.getPageCache().put("rule", "{\"Id\":\"W1\",\"Name\":\"wb\"}");
        view.<Toolbar>getControl("tbar_main").itemClick("btnsave");
        Map<String, Object> row = packetRows(view).get(0);
        assertEquals("W1", row.get("primaryKeyValue"));
        assertEquals("wb", row.get("name"));

        // The process scheme takes id, number and name from the riccSelected custom parameters and
        // prompts on an ordinary save.
        view = page("wf_processconfig_scheme",
                Map.of("riccSelectedId", "S1", "riccSelectedNumber", "SN1", "riccSelectedName", "scheme"));
        assertTrue(save(new FormOperate("save"), true));
        row = packetRows(view).get(0);
        assertEquals(List.of("S1", "SN1", "scheme"), List.of(row.get("primaryKeyValue"), row.get("number"), row.get("name")));

        view = page("perm_operationrule_edit", Map.of("riccSelectedId", "O1"));
        // The operation rule editor prompts when its btn_save button is clicked rather than on a
        // save operation.
        view.<Button>getControl("btn_save").click();
        assertEquals("O1", packetRows(view).get(0).get("primaryKeyValue"));
    }

    @Test
    void answerNoAndPacketSuccessByFormType() {
        // Records, for each riccFormId, whether answering No closes the page: the two named forms
        // close and any other form stays open.
        Map<String, Boolean> closedOnNo = new HashMap<>();
        for (String formId : List.of("bd_businessitem", "er_projecttype", "helperd_other")) {
            FormView view = page("helperd_bill", Map.of("riccFormId", formId));
            save(new FormOperate("save"), true);
            view.answerConfirm(MessageBoxResult.No);
            closedOnNo.put(formId, view.closed);
        }
        assertEquals(Map.of("bd_businessitem", true, "er_projecttype", true, "helperd_other", false), closedOnNo);

        // With riccFormId bd_businessitem, the success notification goes to the parent view rather
        // than the page, and the page closes.
        FormView view = page("helperd_bill", Map.of("riccFormId", "bd_businessitem"));
        plugin.closedCallBack(new ClosedCallBackEvent(view, "addPacketClose", "success"));
        assertEquals(List.of(DONE), parent.notifications);
        assertTrue(view.notifications.isEmpty());
        assertTrue(view.closed);
    }
}
