/*
 * Checks which primary keys RiccExportDataTask collects for export. With isExportAll it takes
 * every row that matches the serialized filters. Otherwise it takes the bill list's selected rows,
 * sorted when a sort field and direction are given. In both cases the count is limited by
 * packdatalimit from the ricc_initconfig row. setUp seeds five hb_red_bill rows, including id 3
 * twice, and binds the task to a fresh list.
 */
package kd.bos.ext.imsc.ricc.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.exception.KDBizException;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

class RiccExportDataTaskTest {
    private RiccExportDataTask task;
    private BillList list;

    @BeforeEach
    void setUp() {
        DataStore.clear();
        // id 3 is stored twice. The expected result 3, 1, 2 shows that duplicates collapse and
        // first-seen order is kept.
        DataStore.add("hb_red_bill", "id", 3L, "status", "C");
        DataStore.add("hb_red_bill", "id", 3L, "status", "C");
        DataStore.add("hb_red_bill", "id", 1L, "status", "C");
        DataStore.add("hb_red_bill", "id", 2L, "status", "C", "number", "a");
        // Status A keeps id 4 out of the status = C filter, but it can still be selected by hand.
        DataStore.add("hb_red_bill", "id", 4L, "status", "A", "number", "d");
        task = new RiccExportDataTask();
        list = new BillList("billlistap");
        task.setBillList(list);
        task.setEntityNumber("hb_red_bill");
    }

    private void limit(int packDataLimit) {
        // Earlier config rows are removed so that exactly one row carries the limit under test.
        DataStore.rows("ricc_initconfig").clear();
        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID, "packdatalimit", packDataLimit);
    }

    /**
     * Extra arguments are read as key/value pairs. An odd count throws
     * ArrayIndexOutOfBoundsException at more[i + 1].
     */
    private void params(boolean exportAll, Object... more) {
        Map<String, Object> params = new HashMap<>(Map.of("isExportAll", exportAll));
        for (int i = 0; i < more.length; i += 2) {
            params.put((String) more[i], more[i + 1]);
        }
        task.setParams(params);
    }

    @Test
    void allMatchingOrSelectionSortedWhenAsked() {
        limit(3);
        params(true, "filters", new QFilter("status", "=", "C").toSerializedString());
        // Limit 3 with three distinct matches passes, because equal to the limit is allowed.
        assertEquals(List.of(3L, 1L, 2L), task.getAllPkIds());

        list.getSelectedRows().add(new ListSelectedRow(4L));
        list.getSelectedRows().add(new ListSelectedRow(2L));
        params(false);
        // Without a sort, selection order is kept: 4 then 2. Sorting by number ascending ("a" for
        // 2, "d" for 4) gives 2, 4.
        assertEquals(List.of(4L, 2L), task.getAllPkIds());
        params(false, "sortfield", "number", "sortway", "asc", "entitynumber", "hb_red_bill");
        assertEquals(List.of(2L, 4L), task.getAllPkIds());
    }

    @Test
    void packLimitRejectsMoreThanItAndCapsHugeLimits() {
        limit(2);
        params(true);
        // With no filter there are four distinct ids (1 to 4), which is more than the limit of 2.
        KDBizException e = assertThrows(KDBizException.class, task::getAllPkIds);
        assertTrue(e.getMessage().contains("不得超过2条"), e.getMessage());
        params(true, "filters", new QFilter("id", "in", List.of(1L, 2L)).toSerializedString());
        assertEquals(2, task.getAllPkIds().size());

        // The stored limit of 2,000,000 is reported as 100000. The 100,001 selected ids (0 to
        // 100000 inclusive) exceed that cap by one.
        limit(2000000);
        for (long id = 0; id <= 100000; id++) {
            list.getSelectedRows().add(new ListSelectedRow(id));
        }
        params(false);
        e = assertThrows(KDBizException.class, task::getAllPkIds);
        assertTrue(e.getMessage().contains("不得超过100000条"), e.getMessage());
    }
}
