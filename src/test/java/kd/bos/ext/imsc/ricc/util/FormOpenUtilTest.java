/*
 * Checks that FormOpenUtil.listShowParameter copies each argument into the parameter: show type,
 * list form, bill form, caption, filters, plugin class name and custom params, and that it marks
 * the parameter to be sent to the client. The second call shows the empty cases: an empty caption
 * gives a null caption, a null plugin name gives no plugins, and empty filters and params stay
 * empty.
 */
package kd.bos.ext.imsc.ricc.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

class FormOpenUtilTest {
    @Test
    void listShowParameterFromItsArguments() {
        List<QFilter> filters = List.of(new QFilter("status", "=", "C"));
        ListShowParameter p = FormOpenUtil.listShowParameter("hb_fou_bill", "bos_list", ShowType.Modal,
            Map.of("k", "v"), filters, "Bills", "hb.FouPlugin");
        assertEquals(ShowType.Modal, p.getOpenStyle().getShowType());
        assertEquals("bos_list", p.getFormId());
        assertEquals("hb_fou_bill", p.getBillFormId());
        assertEquals("Bills", p.getCaption());
        assertEquals(filters, p.getListFilterParameter().getQFilters());
        assertEquals(List.of("hb.FouPlugin"), p.getCustPlugins());
        assertEquals(Map.of("k", "v"), p.getCustomParams());
        assertTrue(p.isSendToClient());

        p = FormOpenUtil.listShowParameter("hb_fou_bill", "bos_list", ShowType.NewTabPage, Map.of(), List.of(), "", null);
        assertNull(p.getCaption());
        assertTrue(p.getListFilterParameter().getQFilters().isEmpty());
        assertTrue(p.getCustPlugins().isEmpty());
        assertTrue(p.getCustomParams().isEmpty());
    }
}
