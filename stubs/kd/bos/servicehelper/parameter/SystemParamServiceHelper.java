// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

/** The public parameters the host set. */
public class SystemParamServiceHelper {
    private static final Map<String, Object> PUBLIC_PARAMETERS = new HashMap<>();

    private SystemParamServiceHelper() {
    }

    public static void setPublicParameter(String key, Object value) {
        PUBLIC_PARAMETERS.put(key, value);
    }

    public static Object loadPublicParameterFromCache(String key) {
        return PUBLIC_PARAMETERS.get(key);
    }
}
