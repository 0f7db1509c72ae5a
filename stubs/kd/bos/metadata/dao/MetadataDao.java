// Stand-in for the platform API, written from this project's calls.
package kd.bos.metadata.dao;

import java.util.HashMap;
import java.util.Map;

import kd.bos.metadata.form.FormMetadata;

/** The form metadata the host registered, by form number and by id. */
public class MetadataDao {
    private static final Map<String, String> IDS = new HashMap<>();
    private static final Map<String, FormMetadata> METAS = new HashMap<>();

    private MetadataDao() {
    }

    public static void register(String number, FormMetadata metadata) {
        IDS.put(number, metadata.getId());
        METAS.put(metadata.getId(), metadata);
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        return IDS.get(number);
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return METAS.get(id);
    }
}
