// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/** The form configs the host registered, by form id. */
public class FormMetadataCache {
    private static final Map<String, FormConfig> CONFIGS = new HashMap<>();

    private FormMetadataCache() {
    }

    public static void register(String formId, FormConfig config) {
        CONFIGS.put(formId, config);
    }

    public static FormConfig getFormConfig(String formId) {
        // An unregistered form id gives null here; the platform loads its config from form
        // metadata.
        return CONFIGS.get(formId);
    }
}
