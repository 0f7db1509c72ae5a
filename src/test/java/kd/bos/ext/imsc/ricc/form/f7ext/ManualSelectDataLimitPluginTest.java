/*
 * Tests that ManualSelectDataLimitPlugin stops btnok when more rows are selected than the
 * configured manual count. A listener added after open() records whether a click got past the
 * plugin. Three rows give a tip and no listener call, while two rows reach the listener with no
 * new tip.
 */
package kd.bos.ext.imsc.ricc.form.f7ext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.ext.imsc.ricc.util.SysParamHelper;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.ClickListener;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DataStore;

class ManualSelectDataLimitPluginTest {

    @BeforeEach
    void setUp() {
        DataStore.clear();
        RequestContext.get().setCurrUserId(1L);
    }

    @Test
    void okOverManualLimitIsCancelledAtLimitGoesOn() {
        // The limit, 2, is read from the config row with the helper's fixed key.
        DataStore.add("ricc_initconfig", "id", SysParamHelper.INIT_CONFIG_PK_ID, "batchpackmanualcount", 2);
        ListView view = new ListView(new ListShowParameter());
        Button ok = new Button("btnok");
        view.addControl(ok);
        view.addPlugin(new ManualSelectDataLimitPlugin());
        view.open();
        List<EventObject> reached = new ArrayList<>();
        ok.addClickListener(new ClickListener() {
            @Override
            public void click(EventObject evt) {
                reached.add(evt);
            }
        });
        for (long pk = 1; pk <= 3; pk++) {
            view.getSelectedRows().add(new ListSelectedRow(pk));
        }
        ok.click();
        assertEquals(List.of("tip: 手工选择不允许超过2条，请通过选择过滤条件进行查询"), view.notifications);
        assertTrue(reached.isEmpty());

        // Dropping the third row leaves 2 rows, equal to the limit, which is allowed.
        view.getSelectedRows().remove(2);
        ok.click();
        assertEquals(1, reached.size());
        assertEquals(1, view.notifications.size());
    }
}
