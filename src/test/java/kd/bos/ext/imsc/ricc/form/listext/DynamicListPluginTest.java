/*
 * Tests DynamicListPlugin on list pages. preOpenForm applies a JSON pageenterparam to the show
 * parameter, beforeShowBill passes ServiceAppId on and activates the app's main page, and
 * beforeDoOperation switches the app id to ricc for importing and exporting details. Each test
 * uses a single plugin instance, which list adds to a new ListView before opening it.
 */
package kd.bos.ext.imsc.ricc.form.listext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DataStore;

class DynamicListPluginTest {
    private final DynamicListPlugin plugin = new DynamicListPlugin();

    @BeforeEach
    void setUp() {
        DataStore.clear();
        RequestContext.get().setCurrUserId(1L);
    }

    private ListView list(ListShowParameter p) {
        ListView view = new ListView(p);
        view.addPlugin(plugin);
        view.open();
        return view;
    }

    /**
     * Builds an unopened FormView with a chosen page id, so the plugin can reach it through that
     * id.
     */
    private static FormView page(String pageId) {
        FormShowParameter p = new FormShowParameter();
        p.setPageId(pageId);
        return new FormView(p);
    }

    @Test
    void pageEnterParamSetsParamsAppCaptionAndPluginsBeforeOpening() {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("hcd_routelist");
        // Each key under params names a setter. setCustomParam values arrive as strings, and the
        // test expects "true" and "false" to become Booleans while other strings stay as given.
        p.setCustomParam("pageenterparam", "{\"params\":{"
                + "\"setCustomParam\":{\"canAddPacket\":\"true\",\"supportAddToPacket\":\"false\",\"riccFormId\":\"bd_material\"},"
                + "\"setCaption\":{\"parameter\":\"物料\"},\"setAppId\":{\"appId\":\"hc_app\"},"
                + "\"addCustPlugin\":{\"_\":\"DynamicListPlugin\"}}}");
        plugin.preOpenForm(new PreOpenFormEventArgs(p));
        assertEquals(Boolean.TRUE, p.getCustomParam("canAddPacket"));
        assertEquals(Boolean.FALSE, p.getCustomParam("supportAddToPacket"));
        assertEquals("bd_material", p.getCustomParam("riccFormId"));
        assertEquals("hc_app", p.getAppId());
        assertEquals("物料", p.getCaption());
        assertEquals(List.of("DynamicListPlugin"), p.getCustPlugins());
    }

    @Test
    void billFromListActivatesAppPageUnlessAppIsRicc() {
        FormView main = page("hcd_main");
        // Page ids are the app id followed by the root page id: hc_app gives hc_apphcd_main and
        // ricc gives ricchcd_main.
        FormView appPage = page("hc_apphcd_main");
        FormView riccPage = page("ricchcd_main");
        ListShowParameter p = new ListShowParameter();
        p.setAppId("hc_app");
        p.setRootPageId(main.getPageId());
        p.setCustomParam("ServiceAppId", "hc_svc");
        ListView view = list(p);

        BillShowParameter bill = new BillShowParameter();
        plugin.beforeShowBill(new BeforeShowBillFormEvent(view, bill));
        assertEquals("hc_svc", bill.getCustomParam("ServiceAppId"));
        assertTrue(appPage.activated);
        assertEquals(List.of("hc_apphcd_main"), view.sentActions);

        // With app id ricc, no page is activated and no further action is sent.
        p.setAppId("ricc");
        plugin.beforeShowBill(new BeforeShowBillFormEvent(view, new BillShowParameter()));
        assertFalse(riccPage.activated);
        assertEquals(1, view.sentActions.size());
    }

    @Test
    void importAndExportDetailsRunUnderRicc() {
        ListShowParameter p = new ListShowParameter();
        p.setAppId("hc_app");
        list(p);
        // A save leaves the app id alone. importdetails and exportdetails each set it to ricc, so
        // it is reset to hc_app between those two checks.
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("save")));
        assertEquals("hc_app", p.getAppId());
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("importdetails")));
        assertEquals("ricc", p.getAppId());
        p.setAppId("hc_app");
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate("exportdetails")));
        assertEquals("ricc", p.getAppId());
    }
}
