/*
 * Checks that CtrlStrategyPlugin adds a config_transfer item to the toolbarap toolbar, with its
 * enabled state and tip set by the canAddPacket and supportAddToPacket custom parameters. Each
 * test builds a fresh FormView through open, which adds the toolbar and the plugin before calling
 * open() so the plugin sees both, then reads the first toolbar item. Clicking the enabled item is
 * expected to open the transfer form in a new main tab, tied to the opener's page id and carrying
 * the opener's custom parameters.
 */
package kd.bos.ext.imsc.ricc.form.formext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DataStore;

class CtrlStrategyPluginTest {
    private FormView view;
    private Toolbar toolbar;

    @BeforeEach
    void setUp() {
        // Empties the shared DataStore so records from one test cannot affect another.
        DataStore.clear();
    }

    /**
     * Copies params into a HashMap so the view gets a mutable map rather than the immutable Map.of
     * input. Each call replaces the view and toolbar fields, so later assertions refer to the most
     * recent open.
     */
    private Map<String, Object> open(Map<String, Object> params) {
        FormShowParameter p = new FormShowParameter();
        p.setCustomParams(new HashMap<>(params));
        view = new FormView(p);
        toolbar = new Toolbar("toolbarap");
        view.addControl(toolbar);
        view.addPlugin(new CtrlStrategyPlugin());
        view.open();
        // Returns the first item the plugin added; if the plugin added none, get(0) throws
        // IndexOutOfBoundsException.
        return toolbar.getControls().get(0);
    }

    @Test
    void enabledButtonOpensTransferTab() {
        Map<String, Object> item = open(Map.of("canAddPacket", true, "supportAddToPacket", true, "helperd", "x"));
        assertEquals("config_transfer", item.get("key"));
        assertEquals("配置传输", item.get("name"));
        assertNull(item.get("tips"));
        assertTrue(view.enabled.get("config_transfer"));

        toolbar.itemClick("config_transfer");
        FormShowParameter shown = view.shownForms.get(0);
        assertEquals("ricc_bdctrlsty_transfer", shown.getFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // The page id is the form id followed by the opener's page id, so it is predictable for
        // each opening page.
        assertEquals("ricc_bdctrlsty_transfer" + view.getPageId(), shown.getPageId());
        assertEquals("ricc", shown.getAppId());
        assertEquals("ricc", shown.getServiceAppId());
        assertEquals("x", shown.getCustomParam("helperd"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void lockedWithoutBothParams() {
        Map<String, Object> item = open(Map.of("supportAddToPacket", true));
        assertFalse(view.enabled.get("config_transfer"));
        assertTrue(((Map<String, Object>) item.get("tips")).get("content").toString().startsWith("当前环境不支持添加到传输包，按钮被锁定"));
        // A click on a key the plugin did not add must not open any form.
        toolbar.itemClick("other");
        assertTrue(view.shownForms.isEmpty());

        // Here canAddPacket is set but supportAddToPacket is false, which is expected to give a
        // different tip prefix than the case above where canAddPacket is missing.
        item = open(Map.of("canAddPacket", true, "supportAddToPacket", false));
        assertFalse(view.enabled.get("config_transfer"));
        assertTrue(((Map<String, Object>) item.get("tips")).get("content").toString().startsWith("当前配置项暂不支持打包传输"));
    }
}
