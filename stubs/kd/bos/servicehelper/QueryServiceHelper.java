// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Queries over the host's store. */
public class QueryServiceHelper {
    private QueryServiceHelper() {
    }

    /** The matching rows, each holding just the selected fields. */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }
        DynamicObjectType type = new DynamicObjectType(entity, fields);
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : DataStore.find(entity, filters)) {
            DynamicObject item = new DynamicObject(type);
            for (String field : fields) {
                item.set(field, row.get(field));
            }
            result.add(item);
        }
        return result;
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !DataStore.find(entity, filters).isEmpty();
    }

    public static List<Object> queryPrimaryKeys(String algoKey, String entity, QFilter[] filters, String orderBy, int limit) {
        return queryPrimaryKeys(entity, filters, orderBy, limit);
    }

    /** The primary keys of the matching rows, ordered by "field asc|desc"; a limit of -1 takes all. */
    public static List<Object> queryPrimaryKeys(String entity, QFilter[] filters, String orderBy, int limit) {
        List<DynamicObject> rows = DataStore.find(entity, filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            // Only the first field and its direction are read, unlike an SQL ORDER BY list:
            // "number asc, id desc" splits into "number", "asc,", "id", "desc", so the rows sort
            // ascending by number alone.
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> row.get(order[0]),
                    Comparator.nullsFirst(QueryServiceHelper::compare));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return rows.stream().limit(limit < 0 ? Long.MAX_VALUE : limit).map(DynamicObject::getPkValue)
                .collect(Collectors.toList());
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a.toString().compareTo(b.toString());
    }
}
