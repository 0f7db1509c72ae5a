/*
 * Tests that BillParameterPlugin puts a "ricc_toolbarap" toolbar with one "config_transfer" item
 * ahead of the existing root controls. Clicking that item opens ricc_billparam_transfer as a main
 * tab page in the ricc app and passes the "helperd" custom param on, while clicking any other item
 * shows nothing.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Toolbar;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DataStore;

class BillParameterPluginTest {
    @BeforeEach
    void setUp() {
        DataStore.clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    void transferToolbarFirstAndOpensBillParamTransfer() {
        FormShowParameter p = new FormShowParameter();
        p.setCustomParam("helperd", "x");
        FormView view = new FormView(p);
        Container root = (Container) view.getRootControl();
        // An existing control at index 0 shows that the toolbar is inserted before it rather than
        // appended.
        root.addControls(List.of(Map.of("key", "helperd_existing")));
        view.addPlugin(new BillParameterPlugin());
        view.open();

        Map<String, Object> bar = root.getControls().get(0);
        assertEquals("ricc_toolbarap", bar.get("key"));
        Map<String, Object> item = ((List<Map<String, Object>>) bar.get("items")).get(0);
        assertEquals("config_transfer", item.get("key"));
        assertEquals("参数传输", item.get("name"));
        assertEquals("helperd_existing", root.getControls().get(1).get("key"));

        Toolbar toolbar = view.getControl("ricc_toolbarap");
        toolbar.itemClick("other");
        assertTrue(view.shownForms.isEmpty());
        toolbar.itemClick("config_transfer");
        FormShowParameter shown = view.shownForms.get(0);
        assertEquals("ricc_billparam_transfer", shown.getFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // The shown page id is the form id followed by this view's page id.
        assertEquals("ricc_billparam_transfer" + view.getPageId(), shown.getPageId());
        assertEquals("ricc", shown.getAppId());
        assertEquals("ricc", shown.getServiceAppId());
        assertEquals("x", shown.getCustomParam("helperd"));
    }
}
