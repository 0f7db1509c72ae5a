/*
 * Tests TriggerSchemaTreeExtPlugin, which builds the treeviewap tree from isc_schema_category
 * records under the RICC node, presets the classification combo and filters the list by category
 * name. setUp stores two categories directly under RICC, one category nested under category 10,
 * and one unrelated category with parent 99 that must not appear. open passes isc_type as a custom
 * parameter, and types 1 to 3 select different filter fields.
 */
package kd.bos.ext.imsc.ricc.form.listext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

class TriggerSchemaTreeExtPluginTest {
    /**
     * Id of the top category node; categories whose parent equals it form the first level under
     * that node.
     */
    private static final String RICC = "1262283160238951424";
    private final TriggerSchemaTreeExtPlugin plugin = new TriggerSchemaTreeExtPlugin();

    @BeforeEach
    void setUp() {
        DataStore.clear();
        DataStore.add("isc_schema_category", "id", 10L, "parent", Long.valueOf(RICC), "name", "主数据", "longnumber", "ricc.md");
        DataStore.add("isc_schema_category", "id", 11L, "parent", 10L, "name", "物料", "longnumber", "ricc.md.mat");
        DataStore.add("isc_schema_category", "id", 12L, "parent", Long.valueOf(RICC), "name", "财务", "longnumber", "ricc.fi");
        DataStore.add("isc_schema_category", "id", 20L, "parent", 99L, "name", "其他", "longnumber", "other");
    }

    private ListView open(int iscType) {
        ListShowParameter p = new ListShowParameter();
        p.setCustomParam("isc_type", iscType);
        ListView view = new ListView(p);
        view.addControl(new TreeView("treeviewap"));
        view.addControl(new ComboEdit("classification"));
        view.addPlugin(plugin);
        view.open();
        return view;
    }

    private static List<String> ids(List<TreeNode> nodes) {
        // Renders each node as parent>id; the root node's parent id is empty, which gives ">root".
        return nodes.stream().map(n -> n.getParentid() + ">" + n.getId()).toList();
    }

    @Test
    void triggerSchemaTreeShowsRiccCategoriesAndPresetsClassification() {
        ListView view = open(1);
        TreeView tree = view.getControl("treeviewap");
        // Expected shape: a root node, the RICC node under it, categories 10 and 12 under RICC,
        // and category 11 as the only child of 10. Category 20 is left out, and the RICC node is
        // focused.
        assertEquals(List.of(">root", "root>" + RICC, RICC + ">10", RICC + ">12"), ids(tree.getNodes()));
        assertEquals(List.of("10>11"), ids(tree.getNodes().get(2).getChildren()));
        assertEquals(RICC, tree.getFocused().getId());
        ComboEdit classification = view.getControl("classification");
        assertEquals("customsystem", classification.getSelected().getValue());
        assertFalse(classification.isVisible());

        // For type 3, no classification is preset and the combo stays visible, unlike type 1.
        classification = open(3).getControl("classification");
        assertNull(classification.getSelected());
        assertTrue(classification.isVisible());
    }

    @Test
    void triggerSchemaListFiltersByRiccCategoryPerType() {
        String[] fields = {"schema_category.name", "schema_category", "classification.name"};
        // Each type uses a fresh event and view, and the filter field comes from fields[type - 1].
        // The values are the names of every RICC category, including the nested one, but not the
        // unrelated one.
        for (int type = 1; type <= 3; type++) {
            SetFilterEvent e = new SetFilterEvent(new ArrayList<>());
            open(type);
            plugin.setFilter(e);
            QFilter f = e.getQFilters().get(0);
            assertEquals(List.of(fields[type - 1], "in", List.of("主数据", "物料", "财务")), List.of(f.getProperty(), f.getCP(), f.getValue()));
        }
    }
}
