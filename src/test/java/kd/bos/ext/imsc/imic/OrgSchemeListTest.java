/*
 * Tests OrgSchemeList's per-org progress columns against scheme 500 (items 1 to 5, with items 1, 2
 * and 5 must-set and item 5 disabled) and scheme 501 (item 6). Org 11 has finished items 1, 3 and
 * 4 of scheme 500, and item 2 only in scheme 501. Org 12 has finished only item 6 of scheme 501.
 * open() merges overrides into the default params, cell() packages one org row for a column, and
 * columnKeys() shows where the plugin inserts columns.
 */
package kd.bos.ext.imsc.imic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.column.ListTemplateTextColumnDesc;
import kd.bos.list.column.TemplateTextItem;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DataStore;

class OrgSchemeListTest {
    private static final String ID = "itemgroup.imic_initentry_items.id";
    private static final String MUST = "itemgroup.imic_initentry_items.initconfigmustset";
    private static final String ENABLED = "itemgroup.imic_initentry_items.itemenabled";

    @BeforeEach
    void setUp() {
        DataStore.clear();
        for (long item = 1; item <= 5; item++) {
            DataStore.add("imic_initialscheme", "id", 500L, ID, item, MUST, item <= 2 || item == 5, ENABLED, item != 5);
        }
        DataStore.add("imic_initialscheme", "id", 501L, ID, 6L, MUST, true, ENABLED, true);
        for (long item : new long[]{1, 3, 4}) {
            DataStore.add("imic_progressunit", "initialscheme", 500L, "org", 11L, "initialschemeentryid", item);
        }
        DataStore.add("imic_progressunit", "initialscheme", 501L, "org", 11L, "initialschemeentryid", 2L);
        DataStore.add("imic_progressunit", "initialscheme", 501L, "org", 12L, "initialschemeentryid", 6L);
    }

    private static ListView open(Object... params) {
        // Default params turn the dimension on, list orgs 11 and 12 and pick scheme 500; pairs
        // passed in replace keys of the same name.
        Map<String, Object> custom = new HashMap<>(Map.of("usedimension", true, "orgids", "[11,12]", "initSchemeId", 500L));
        // Params come as key, value pairs, so an odd count throws.
        for (int i = 0; i < params.length; i += 2) {
            custom.put((String) params[i], params[i + 1]);
        }
        ListShowParameter p = new ListShowParameter();
        p.setCustomParams(custom);
        ListView view = new ListView(p);
        view.addPlugin(new OrgSchemeList());
        view.open();
        return view;
    }

    private static PackageDataEvent cell(ListView view, String column, long org) {
        // Each call stores a bos_org row with the given id and packages it against a template-text
        // column of that key.
        PackageDataEvent e = new PackageDataEvent(new ListTemplateTextColumnDesc(column), DataStore.add("bos_org", "id", org));
        ((BillList) view.getControl("billlistap")).packageData(e);
        return e;
    }

    private static String tem(PackageDataEvent e) {
        return e.getFormatValue() == null ? null : ((TemplateTextItem) e.getFormatValue()).getTem();
    }

    private static List<String> columnKeys(ListView view) {
        List<IListColumn> columns = new ArrayList<>();
        for (String key : new String[]{"number", "name", "status"}) {
            ListColumn c = new ListColumn();
            c.setKey(key);
            columns.add(c);
        }
        ((BillList) view.getControl("billlistap")).createListColumns(new BeforeCreateListColumnsArgs(view, columns));
        return columns.stream().map(c -> ((ListColumn) c).getKey()).toList();
    }

    @Test
    void orgSchemeListShowsEachOrgsProgressWhateverTheRowOrder() {
        ListView view = open("defaultcaliber", "C");
        List<String> shown = new ArrayList<>();
        // Org 12 is asked twice, around org 11, to show that a value does not depend on the row
        // before it. Org 11 has 3 of the 4 enabled items done, giving 75%. Of the enabled must-set
        // items 1 and 2 it has done only item 1, giving 50%, because its item 2 belongs to scheme
        // 501. Org 12 has nothing in scheme 500, so it shows 0%.
        for (long org : new long[]{12, 11, 12}) {
            shown.add(tem(cell(view, "org_percent", org)));
            shown.add(tem(cell(view, "org_mustpercent", org)));
        }
        assertEquals(List.of("0%", "0%", "75%", "50%", "0%", "0%"), shown);
    }

    @Test
    void orgSchemeListColumnsByCaliberBatchLinkAndSingleColumnContent() {
        // With caliber C the two percent columns go between name and status, and isBatch makes
        // number unlinked.
        ListView view = open("defaultcaliber", "C", "isBatch", true);
        assertEquals(List.of("number", "name", "org_percent", "org_mustpercent", "status"), columnKeys(view));
        assertEquals(List.of("number"), cell(view, "org_percent", 11).getNoLinkKey());

        // Caliber A inserts a single org_initpercent column with no unlinked key and shows the
        // enabled-items ratio, 75%. Opened without a caliber, the same column shows the must-set
        // ratio, 50%, and with the dimension off no value is set.
        view = open("defaultcaliber", "A");
        assertEquals(List.of("number", "name", "org_initpercent", "status"), columnKeys(view));
        PackageDataEvent e = cell(view, "org_initpercent", 11);
        assertEquals(List.of(), e.getNoLinkKey());
        assertEquals("75%", tem(e));
        assertEquals("50%", tem(cell(open(), "org_initpercent", 11)));
        assertNull(cell(open("usedimension", false), "org_initpercent", 11).getFormatValue());
    }
}
