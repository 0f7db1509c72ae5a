// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel;

import java.util.ArrayList;

import kd.bos.dataentity.serialization.SerializationUtils;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    public ListSelectedRowCollection getBillListSelectedRowCollection() {
        return this;
    }

    public Object[] getPrimaryKeyValues() {
        return stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
    }

    /** The rows as a JSON array. */
    public String serialize() {
        return SerializationUtils.toJsonString(new ArrayList<>(this));
    }
}
