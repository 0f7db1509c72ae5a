/*
 * Tests OpenPageUtil.openConfigPage, whose forms are recorded on the app page, the page whose id
 * is the app id followed by the root page id. setUp registers a bill form, a plain dynamic form, a
 * show config for the bill and its entity, and builds the root, app and calling pages that share
 * root hb_opu_root. open() passes the view, form number, parameter map and extra keys, then
 * returns the last form the app page showed. One test covers bills opening as filtered lists,
 * compared with plain forms. The other covers status, modal and open-type options, custom params,
 * page ids and forcing a plain parameter.
 */
package kd.bos.ext.imsc.imic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

class OpenPageUtilTest {
    private static final String APP = "hb_opu_app";
    private FormView appPage;
    private FormView caller;

    private static FormView page(String pageId, String rootPageId) {
        FormShowParameter fsp = new FormShowParameter();
        fsp.setPageId(pageId);
        fsp.setRootPageId(rootPageId);
        return new FormView(fsp);
    }

    @BeforeEach
    void setUp() {
        DataStore.clear();
        MetadataDao.register("hb_opu_bill", new FormMetadata("hb_opu_billid", "BillFormModel"));
        MetadataDao.register("hb_opu_form", new FormMetadata("hb_opu_formid", "DynamicFormModel"));
        FormMetadataCache.register("hb_opu_bill", new FormConfig("hb_opu_bill", ShowType.MainNewTabPage));
        EntityMetadataCache.register(new BillEntityType("hb_opu_bill", "id", "billstatus"));
        page("hb_opu_root", null);
        // The app page id is APP followed by the root page id.
        appPage = page(APP + "hb_opu_root", "hb_opu_root");
        caller = page("hb_opu_caller", "hb_opu_root");
    }

    private FormShowParameter open(FormView view, String formNumber, Map<String, Object> parameter, Object... more) {
        // parameter is added afterwards because Map.of rejects null values and some calls pass
        // null.
        Map<String, Object> params = new HashMap<>(Map.of("view", view, "formnumber", formNumber));
        params.put("parameter", parameter);
        for (int i = 0; i < more.length; i += 2) {
            params.put((String) more[i], more[i + 1]);
        }
        OpenPageUtil.openConfigPage(APP, params);
        return appPage.shownForms.get(appPage.shownForms.size() - 1);
    }

    @Test
    void billOpensAsFilteredListAndPlainFormGetsItsNumber() {
        // The filter condition is JSON with one row, billstatus = C, and it reaches the list as a
        // QFilter.
        Map<String, Object> parameter = new HashMap<>(Map.of("filtercondition",
            "{\"filterRow\":[{\"fieldName\":\"billstatus\",\"compareType\":\"=\",\"value\":\"C\"}]}"));
        FormShowParameter shown = open(caller, "hb_opu_bill", parameter);
        ListShowParameter list = assertInstanceOf(ListShowParameter.class, shown);
        assertEquals("hb_opu_bill", list.getBillFormId());
        QFilter filter = list.getListFilterParameter().getFilter();
        assertTrue(filter.test(DataStore.add("hb_opu_bill", "id", 1L, "billstatus", "C")));
        assertFalse(filter.test(DataStore.add("hb_opu_bill", "id", 2L, "billstatus", "A")));
        // When a form is opened from another page, the caller sends one action naming the app
        // page.
        assertEquals(List.of(appPage.getPageId()), caller.sentActions);

        FormShowParameter form = open(caller, "hb_opu_form", null);
        assertEquals("hb_opu_form", form.getFormId());
        assertFalse(form instanceof ListShowParameter);
    }

    @Test
    void statusModalOpenTypeCustomParamsPageIdAndExplicitType() {
        // Status "1" gives EDIT, isModal "1" gives a modal form without a title, and the custom
        // params gain appid.
        FormShowParameter form = open(caller, "hb_opu_form", new HashMap<>(Map.of("status", "1", "isModal", "1")),
            "customparameters", new HashMap<>(Map.of("k", "v")));
        assertEquals(OperationStatus.EDIT, form.getStatus());
        assertEquals(ShowType.Modal, form.getOpenStyle().getShowType());
        assertFalse(form.isShowTitle());
        assertEquals(Map.of("k", "v", "appid", APP), form.getCustomParams());
        assertEquals(APP, form.getAppId());
        // The page id is the form number, an underscore, 16 digits and the root page id.
        assertTrue(form.getPageId().matches("hb_opu_form_\\d{16}hb_opu_root"));

        // Opening from the app page itself sends no action, and an explicit Modal type keeps the
        // title.
        form = open(appPage, "hb_opu_form", null, "opentype", "Modal");
        assertEquals(ShowType.Modal, form.getOpenStyle().getShowType());
        assertTrue(form.isShowTitle());
        assertTrue(appPage.sentActions.isEmpty());
        // With no options the form opens as a new tab in the "_submaintab_" target.
        form = open(caller, "hb_opu_form", null);
        assertEquals(ShowType.NewTabPage, form.getOpenStyle().getShowType());
        assertEquals("_submaintab_", form.getOpenStyle().getTargetKey());

        // parametertype forces a plain FormShowParameter even for a bill form.
        form = open(caller, "hb_opu_bill", null, "parametertype", "FormShowParameter");
        assertFalse(form instanceof ListShowParameter);
        assertEquals("hb_opu_bill", form.getFormId());
    }
}
