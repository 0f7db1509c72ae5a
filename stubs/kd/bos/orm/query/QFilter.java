// Stand-in for the platform API, written from this project's calls.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;

/** One condition on a property ("=", "!=", "in", "like"), with the conditions ANDed to it. */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** Whether a row, whose properties are named as the query sees them, meets this filter. */
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        boolean met;
        switch (cp) {
            case "=":
                met = same(actual, value);
                break;
            case "!=":
                met = value == null ? actual != null : !same(actual, value);
                break;
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                met = values.stream().anyMatch(v -> same(actual, v));
                break;
            case "like":
                // Only "%" acts as a wildcard here, since each piece between them is quoted and
                // the pieces are joined by ".*", so "_", which matches any one character in SQL
                // LIKE, matches only itself in this stub.
                met = actual != null && Pattern.compile(Arrays.stream(String.valueOf(value).split("%", -1))
                        .map(Pattern::quote).reduce((a, b) -> a + ".*" + b).orElse("")).matcher(actual.toString()).matches();
                break;
            default:
                throw new IllegalArgumentException("unknown compare type " + cp);
        }
        return met && ands.stream().allMatch(f -> f.test(row));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return Objects.equals(a, b);
    }

    public String toSerializedString() {
        return SerializationUtils.toJsonString(toMap());
    }

    private Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("property", property);
        map.put("cp", cp);
        map.put("value", value);
        List<Object> andMaps = new ArrayList<>();
        ands.forEach(f -> andMaps.add(f.toMap()));
        map.put("ands", andMaps);
        return map;
    }

    public static QFilter fromSerializedString(String json) {
        return fromMap(SerializationUtils.fromJsonString(json, Map.class));
    }

    @SuppressWarnings("unchecked")
    private static QFilter fromMap(Map<String, Object> map) {
        QFilter filter = new QFilter((String) map.get("property"), (String) map.get("cp"), map.get("value"));
        for (Object and : (List<Object>) map.get("ands")) {
            filter.and(fromMap((Map<String, Object>) and));
        }
        return filter;
    }
}
