/*
 * Tests DataPreviewListPlugin on lists named by the "entityNumber" custom param. view() attaches
 * the plugin without opening the list, and columns() builds list columns by field key and runs
 * beforeCreateListColumns on them directly. The first test shows the plugin putting a toolbar and
 * a total label ahead of the list, hiding btnok and toolbarap, and keeping only the bill's id and
 * number columns visible. The second shows it adding id, name and main-org name columns for
 * basedata, and adding no control when the list rebinds.
 */
package kd.bos.ext.imsc.ricc.form.f7ext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.container.Container;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

class DataPreviewListPluginTest {

    @BeforeEach
    void setUp() {
        DataStore.clear();
    }

    private static ListView view(String entity, DataPreviewListPlugin plugin) {
        ListShowParameter p = new ListShowParameter();
        p.setCustomParam("entityNumber", entity);
        ListView view = new ListView(p);
        view.addPlugin(plugin);
        return view;
    }

    private static List<IListColumn> columns(ListView view, DataPreviewListPlugin plugin, String... keys) {
        List<IListColumn> columns = new ArrayList<>();
        for (String key : keys) {
            ListColumn c = new ListColumn();
            c.setListFieldKey(key);
            columns.add(c);
        }
        plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(view, columns));
        return columns;
    }

    @Test
    void dataPreviewShowsToolbarTotalOfFilteredRowsAndPreviewColumns() {
        BillEntityType type = new BillEntityType("hlpa_preview_bill", "id", "billno", "other");
        type.setBillNo("billno");
        EntityMetadataCache.register(type);
        DataStore.add("hlpa_preview_bill", "id", 1L, "billno", "B1", "other", "x");
        DataStore.add("hlpa_preview_bill", "id", 2L, "billno", "B2", "other", "y");
        DataStore.add("hlpa_preview_bill", "id", 3L, "billno", "B3", "other", "x");
        DataPreviewListPlugin plugin = new DataPreviewListPlugin();
        ListView view = view("hlpa_preview_bill", plugin);
        List<Map<String, Object>> root = ((Container) view.getRootControl()).getControls();
        // The list control is placed in the root container first; after open() it sits at index 2,
        // behind the toolbar and the label.
        root.add(Map.of("key", "billlistap"));

        // The filter is given before open(), and the label then counts the 2 rows with other = x
        // rather than all 3.
        plugin.setFilter(new SetFilterEvent(new ArrayList<>(List.of(new QFilter("other", "=", "x")))));
        view.open();
        assertEquals("ricc_toolbarap", root.get(0).get("key"));
        assertEquals("已选择共2条", root.get(1).get("name"));
        assertEquals("billlistap", root.get(2).get("key"));
        assertEquals(false, view.visible.get("btnok"));
        assertEquals(false, view.visible.get("toolbarap"));

        List<IListColumn> columns = columns(view, plugin, "id", "billno", "other");
        // id and billno get visibility 63, and the column outside the preview set gets 0.
        assertEquals(List.of(63, 63, 0), columns.stream().map(c -> ((ListColumn) c).getVisible()).toList());
    }

    @Test
    void dataPreviewAddsMissingBasedataColumnsAndNoLabelOnListRebind() {
        BasedataEntityType type = new BasedataEntityType("hlpa_preview_base", "id", "number", "name");
        type.addProperty(new DynamicProperty("useorg", new LocaleString("使用组织")));
        type.setNumberProperty("number");
        type.setNameProperty("name");
        type.setMainOrg("useorg");
        EntityMetadataCache.register(type);
        DataPreviewListPlugin plugin = new DataPreviewListPlugin();
        ListView view = view("hlpa_preview_base", plugin);

        view.open();
        // Rebinding the list adds no control, so the root still holds only the 2 controls added by
        // open().
        plugin.afterBindData(new EventObject(view.getControl("billlistap")));
        assertEquals(2, ((Container) view.getRootControl()).getControls().size());

        // toMap throws on a duplicate key, so the existing number column is not added twice. id,
        // name and useorg.name are added for the basedata's id, name and main org.
        Map<String, Integer> shown = columns(view, plugin, "number", "other").stream()
                .collect(Collectors.toMap(IListColumn::getListFieldKey, c -> ((ListColumn) c).getVisible()));
        assertEquals(Map.of("id", 63, "number", 63, "name", 63, "useorg.name", 63, "other", 0), shown);
    }
}
