// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/** One cell of a list row being packaged: its column, its row and the value to show. */
public class PackageDataEvent extends EventObject {
    private final transient DynamicObject rowData;
    private final List<String> noLinkKey = new ArrayList<>();
    private transient Object formatValue;

    public PackageDataEvent(Object column, DynamicObject rowData) {
        super(column);
        this.rowData = rowData;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public List<String> getNoLinkKey() {
        return noLinkKey;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    public void setFormatValue(Object formatValue) {
        this.formatValue = formatValue;
    }
}
