/*
 * Plays the host for two plugins. It makes user 1 the current user and an admin, registers
 * init-check metadata and one init-config row, and builds a home form with HomePagePlugin. It then
 * clicks the "startinit" toolbar item, answers the confirm that click raised with Yes, and prints
 * the notifications, the ricc_initcheck row count and two panels' visibility. Next it opens a list
 * with DynamicButtonListPlugin, selects two rows, clicks "addpacket" and prints the form that
 * click showed. Controls and plugins are attached before each open(), and the confirm is read
 * before it is answered.
 */
import kd.bos.context.RequestContext;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.ext.imsc.ricc.form.listext.DynamicButtonListPlugin;
import kd.bos.ext.imsc.ricc.form.other.HomePagePlugin;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.control.Label;
import kd.bos.form.control.Toolbar;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Does the host's part: opens the configuration-centre home page and a data list, and fires the user's clicks. */
public class Example {
    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1L);
        PermissionServiceHelper.setAdmin(1L, true);
        EntityMetadataCache.register(new MainEntityType("ricc_initcheck", "id", "initdatetime", "creator"));
        // The single config row uses the helper's fixed key and sets packdatalimit to 1000.
        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID, "packdatalimit", 1000);

        FormView home = new FormView(new FormShowParameter());
        for (String key : new String[]{"hidevectorap", "showvectorap"}) {
            home.addControl(new Button(key));
        }
        for (String key : new String[]{"paramssetting", "thirdapply", "conndatacenter", "sysnschemesetting"}) {
            home.addControl(new Label(key));
        }
        Toolbar toolbar = new Toolbar("toolbar");
        home.addControl(toolbar);
        home.addPlugin(new HomePagePlugin());
        home.open();
        // The click raises a confirm instead of acting at once, and get(0) below fails if no
        // confirm was raised.
        toolbar.itemClick("startinit");
        System.out.println("confirm: " + home.confirms.get(0).message());
        home.answerConfirm(MessageBoxResult.Yes);
        System.out.println("notifications: " + home.notifications);
        System.out.println("ricc_initcheck rows: " + DataStore.rows("ricc_initcheck").size());
        System.out.println("initsteppanelap visible: " + home.visible.get("initsteppanelap")
                + ", afteroperatetips visible: " + home.visible.get("afteroperatetips"));

        ListShowParameter listParameter = new ListShowParameter();
        // These custom params name the target form and switch on adding to a packet for the list
        // plugin.
        listParameter.setCustomParam("riccFormId", "bd_material");
        listParameter.setCustomParam("canAddPacket", true);
        listParameter.setCustomParam("supportAddToPacket", true);
        ListView list = new ListView(listParameter);
        Toolbar listToolbar = new Toolbar("toolbarap");
        list.addControl(listToolbar);
        list.addPlugin(new DynamicButtonListPlugin());
        list.open();
        list.getSelectedRows().add(new ListSelectedRow(101L));
        list.getSelectedRows().add(new ListSelectedRow(102L));
        listToolbar.itemClick("addpacket");
        // Reads the first form shown; its selectedData shows what the plugin passed on from the
        // two selected pks, 101 and 102.
        FormShowParameter shown = list.shownForms.get(0);
        System.out.println("form shown: " + shown.getFormId() + " (" + shown.getOpenStyle().getShowType() + ")");
        System.out.println("selectedData: " + shown.getCustomParam("selectedData"));
    }
}
