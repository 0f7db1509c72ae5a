// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

/** The entity types the host registered, by entity number. */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private EntityMetadataCache() {
    }

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String entityNumber) {
        return TYPES.get(entityNumber);
    }
}
