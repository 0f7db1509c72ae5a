/*
 * Checks that an org id given as "imicdimension_bos_org" becomes the default value of the
 * useorg.id filter column, and that without it the column gets no default. init() opens the list
 * first, then calls filterContainerInit directly and returns the useorg column so its defaults can
 * be read.
 */
package kd.bos.ext.imsc.imic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.DataStore;

class ImicGuideOpenMaterialListDemoTest {

    @BeforeEach
    void setUp() {
        DataStore.clear();
    }

    private static FilterColumn init(String orgId) {
        ListShowParameter p = new ListShowParameter();
        // A null org leaves the param unset rather than setting it to null.
        if (orgId != null) {
            p.setCustomParam("imicdimension_bos_org", orgId);
        }
        ListView view = new ListView(p);
        ImicGuideOpenMaterialListDemo plugin = new ImicGuideOpenMaterialListDemo();
        view.addPlugin(plugin);
        view.open();
        FilterColumn useOrg = new FilterColumn("useorg.id");
        plugin.filterContainerInit(new FilterContainerInitArgs(List.of(new FilterColumn("number"), useOrg)));
        return useOrg;
    }

    @Test
    void guideOrgBecomesUseOrgFilterDefault() {
        assertEquals(List.of("100001"), init("100001").getDefaultValues());
        assertEquals(List.of(), init(null).getDefaultValues());
    }
}
