// Stand-in for the platform API, written from this project's calls.
package kd.bos.mvc.export;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.list.BillList;

/** An export of a list: its params, entity number and list. */
public class ExportDataTask {
    private Map<String, Object> params = new HashMap<>();
    private String entityNumber;
    private BillList billList;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public BillList getBillList() {
        return billList;
    }

    public void setBillList(BillList billList) {
        this.billList = billList;
    }

    /** The primary keys of the list's selection. */
    protected List<Object> getAllPkIds() {
        return Arrays.asList(billList.getSelectedRows().getPrimaryKeyValues());
    }
}
