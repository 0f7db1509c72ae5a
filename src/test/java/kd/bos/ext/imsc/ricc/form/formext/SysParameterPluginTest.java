/*
 * Verifies SysParameterPlugin on a page with a tab group, a split container and a toolbar.
 * Selecting tabpageapp hides the split's left panel, and selecting tabpagesys shows it again. The
 * toolbar also gains an enabled transfer_parameter item that opens ricc_sysparam_transfer. setUp
 * adds all three controls before open() and passes both packet flags as true, so the button starts
 * enabled.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.control.Toolbar;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DataStore;

class SysParameterPluginTest {
    private FormView view;
    private Tab tab;
    private SplitContainer split;
    private Toolbar toolbar;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        FormShowParameter p = new FormShowParameter();
        p.getCustomParams().putAll(Map.of("canAddPacket", true, "supportAddToPacket", true));
        view = new FormView(p);
        tab = new Tab("tabgroupap");
        split = new SplitContainer("splitcontainerap");
        toolbar = new Toolbar("toolbarap");
        view.addControl(tab);
        view.addControl(split);
        view.addControl(toolbar);
        view.addPlugin(new SysParameterPlugin());
        view.open();
    }

    @Test
    void leftPanelHiddenOnAppTabAndTransferOpens() {
        assertFalse(split.isPanelHidden(SplitDirection.left));
        // Writes tabKey to the page cache with each tab selection, so the cache and the selection
        // event name the same tab.
        view.getPageCache().put("tabKey", "tabpageapp");
        tab.select("tabpageapp");
        assertTrue(split.isPanelHidden(SplitDirection.left));
        view.getPageCache().put("tabKey", "tabpagesys");
        tab.select("tabpagesys");
        assertFalse(split.isPanelHidden(SplitDirection.left));

        assertEquals("参数传输", toolbar.getControls().get(0).get("name"));
        assertTrue(view.enabled.get("transfer_parameter"));
        toolbar.itemClick("transfer_parameter");
        FormShowParameter shown = view.shownForms.get(0);
        assertEquals("ricc_sysparam_transfer", shown.getFormId());
        // The page id is the form id followed by this page's id.
        assertEquals("ricc_sysparam_transfer" + view.getPageId(), shown.getPageId());
        assertEquals("ricc", shown.getAppId());
        // The canAddPacket flag of the opening page is passed on to the transfer form.
        assertEquals(true, shown.getCustomParam("canAddPacket"));
    }
}
