// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/**
 * The host's one store: entity number to rows. Rows are flat, as a query sees them: a query field
 * such as "itemgroup.imic_initentry_items.id" is a property of the row under that exact name.
 */
public class DataStore {
    private static final Map<String, List<DynamicObject>> ROWS = new HashMap<>();
    private static long lastId = 1000;

    private DataStore() {
    }

    /** Puts a row of the entity, given as name and value pairs, and returns it. */
    public static DynamicObject add(String entity, Object... namesAndValues) {
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entity);
        DynamicObject row = new DynamicObject(type != null ? type : new DynamicObjectType(entity));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        rows(entity).add(row);
        return row;
    }

    public static List<DynamicObject> rows(String entity) {
        return ROWS.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    public static void clear() {
        ROWS.clear();
    }

    /** Stores the object under its type's name, with a new id when it has none; a row of the same id is replaced. */
    public static DynamicObject save(DynamicObject obj) {
        if (obj.getPkValue() == null || Long.valueOf(0L).equals(obj.getPkValue())) {
            obj.set("id", ++lastId);
        }
        List<DynamicObject> rows = rows(obj.getDynamicObjectType().getName());
        rows.removeIf(row -> Objects.equals(String.valueOf(row.getPkValue()), String.valueOf(obj.getPkValue())));
        rows.add(obj);
        return obj;
    }

    static List<DynamicObject> find(String entity, QFilter[] filters) {
        return rows(entity).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row)))
                .collect(Collectors.toList());
    }
}
