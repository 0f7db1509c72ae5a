// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;

public class BusinessDataServiceHelper {
    private BusinessDataServiceHelper() {
    }

    /** An empty object of the registered type. */
    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    /** The stored row of that primary key, or null. */
    public static DynamicObject loadSingleFromCache(Object pk, String entity) {
        return DataStore.rows(entity).stream().filter(row -> String.valueOf(pk).equals(String.valueOf(row.getPkValue())))
                .findFirst().orElse(null);
    }
}
