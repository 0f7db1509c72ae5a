/*
 * Runs HomePagePlugin inside a FormView and checks what the user sees and what gets written. setUp
 * sets up static shared state before each test: the DataStore rows, the current user and admin
 * flag, and the entity and app-menu metadata. It then adds every control and the plugin before
 * opening the view. The first test covers step descriptions, the fold toggle, the four step links
 * and a confirmed initialisation. The second test walks through the start-init guards in order:
 * admin check, config row check, confirm or cancel, and a repeat run.
 */
package kd.bos.ext.imsc.ricc.form.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.entity.AppMenuInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

class HomePagePluginTest {
    /**
     * Entity that a completed initialisation writes one row into. setUp registers it with id,
     * initdatetime and creator properties, and the tests count its rows.
     */
    private static final String INIT_CHECK = "ricc_initcheck";
    private FormView view;
    private Toolbar toolbar;

    @BeforeEach
    void setUp() {
        // DataStore is static and shared across tests, so rows added in one test would otherwise
        // still be there in the next.
        DataStore.clear();
        // User 4711 is both the current user and an admin. A confirmed init is expected to record
        // this id as the row's creator.
        RequestContext.get().setCurrUserId(4711L);
        PermissionServiceHelper.setAdmin(4711L, true);
        EntityMetadataCache.register(new MainEntityType(INIT_CHECK, "id", "initdatetime", "creator"));
        // Menu M1 of app ricc points at ricc_initconfig. The paramssetting link is expected to
        // open that form with page id "M1R1", which is the menu id followed by the root page id.
        AppMetadataCache.register("ricc", List.of(new AppMenuInfo("M1", "ricc_initconfig")));
        FormShowParameter parameter = new FormShowParameter();
        // R1 is the suffix of every page id opened below, for example "third_appR1" and
        // "ricc_destaccountR1".
        parameter.setRootPageId("R1");
        view = new FormView(parameter);
        view.addControl(new Button("hidevectorap"));
        view.addControl(new Button("showvectorap"));
        for (String key : List.of("paramssetting", "thirdapply", "conndatacenter", "sysnschemesetting")) {
            view.addControl(new Label(key));
        }
        toolbar = new Toolbar("toolbar");
        view.addControl(toolbar);
        view.addPlugin(new HomePagePlugin());
        // The controls and the plugin must be in place before open, because the test expects step
        // descriptions and startinit visibility to be set as soon as the view opens.
        view.open();
    }

    private void click(String key) {
        view.<Control>getControl(key).click();
    }

    @Test
    void stepsFoldLinksAndConfirmedInit() {
        // Each step's descriptions are model values whose keys are the label key plus "dec1" or
        // "dec2".
        assertEquals("\n    ★必须设置", view.getModel().getValue("paramssettingdec1"));
        assertEquals("配置当前环境可以传输的目标数据中心，用于传输包在线传输和集成同步功能。\r需先在目标环境先完成参数设置的初始化（重要）。",
                view.getModel().getValue("conndatacenterdec2"));
        assertTrue(view.visible.get("startinit"));

        // The two buttons swap visibility, and the step panel follows the "show" state: hidden
        // after hidevectorap, shown again after showvectorap.
        click("hidevectorap");
        assertTrue(view.visible.get("showvectorap"));
        assertFalse(view.visible.get("hidevectorap"));
        assertFalse(view.visible.get("initsteppanelap"));
        click("showvectorap");
        assertFalse(view.visible.get("showvectorap"));
        assertTrue(view.visible.get("hidevectorap"));
        assertTrue(view.visible.get("initsteppanelap"));

        // Forms are recorded in click order, so shown.get(0) through get(3) belong to these four
        // keys in turn.
        for (String key : List.of("paramssetting", "thirdapply", "conndatacenter", "sysnschemesetting")) {
            click(key);
        }
        List<FormShowParameter> shown = view.shownForms;
        assertInstanceOf(BillShowParameter.class, shown.get(0));
        assertEquals("ricc_initconfig", shown.get(0).getFormId());
        assertEquals("M1R1", shown.get(0).getPageId());
        // thirdapply and conndatacenter open bos_list lists. Their page id is the bill form id
        // plus R1.
        assertEquals("bos_list", shown.get(1).getFormId());
        assertEquals("third_app", ((ListShowParameter) shown.get(1)).getBillFormId());
        assertEquals("third_appR1", shown.get(1).getPageId());
        assertEquals("ricc_destaccount", ((ListShowParameter) shown.get(2)).getBillFormId());
        assertEquals("ricc_destaccountR1", shown.get(2).getPageId());
        assertEquals("ricc_schemeconfig", shown.get(3).getFormId());
        assertEquals("ricc_schemeconfigR1", shown.get(3).getPageId());
        for (FormShowParameter p : shown) {
            assertEquals(ShowType.MainNewTabPage, p.getOpenStyle().getShowType());
            assertEquals(view.getPageId(), p.getParentPageId());
        }

        // The config row with INIT_CONFIG_PK_ID must exist before startinit will get as far as
        // asking for confirmation. Without it, startInitGuards shows that a tip is shown instead.
        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID);
        toolbar.itemClick("startinit");
        assertEquals(MessageBoxOptions.OKCancel, view.confirms.get(0).options());
        // Nothing is written until the confirm is answered.
        assertTrue(DataStore.rows(INIT_CHECK).isEmpty());
        // Answering Yes writes exactly one row with the current user as creator. It also posts one
        // success notification, hides the step panel and startinit, and shows afteroperatetips.
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(1, DataStore.rows(INIT_CHECK).size());
        assertEquals(4711L, DataStore.rows(INIT_CHECK).get(0).getLong("creator"));
        assertEquals(List.of("success: 初始化成功。"), view.notifications);
        assertTrue(view.visible.get("afteroperatetips"));
        assertFalse(view.visible.get("initsteppanelap"));
        assertFalse(view.visible.get("startinit"));
    }

    @Test
    void startInitGuards() {
        // The config row is present, so the error notification here comes from the admin check
        // alone.
        PermissionServiceHelper.setAdmin(4711L, false);
        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID);
        toolbar.itemClick("startinit");
        assertEquals(List.of("error: 您不是管理员，没有操作权限！"), view.notifications);

        PermissionServiceHelper.setAdmin(4711L, true);
        // Clearing removes the config row, so the admin user now gets the tip as notification
        // index 1.
        DataStore.clear();
        toolbar.itemClick("startinit");
        assertEquals("tip: 请先在基础设置-参数设置中完成系统初始化设置。", view.notifications.get(1));

        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID);
        toolbar.itemClick("startinit");
        // Cancelling the confirm opened by the click above writes no row.
        view.answerConfirm(MessageBoxResult.Cancel);
        assertTrue(DataStore.rows(INIT_CHECK).isEmpty());

        // With a ricc_destaccount row present, the click runs the init without asking: confirms
        // stays at 1, which is the cancelled one, and one row appears.
        DataStore.add("ricc_destaccount", "id", 9L);
        toolbar.itemClick("startinit");
        assertEquals(1, view.confirms.size());
        assertEquals(1, DataStore.rows(INIT_CHECK).size());
        assertFalse(view.visible.get("startinit"));

        // Clearing the recorded visibility lets the asserts below see only what the next click
        // sets.
        view.visible.clear();
        toolbar.itemClick("startinit");
        // A second run adds no second row, yet it still reports success (notifications 2 and 3)
        // and hides startinit again.
        assertEquals(1, DataStore.rows(INIT_CHECK).size());
        assertEquals(List.of("success: 初始化成功。", "success: 初始化成功。"), view.notifications.subList(2, 4));
        assertTrue(view.visible.get("afteroperatetips"));
        assertFalse(view.visible.get("startinit"));
    }
}
