// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app menus the host registered, by app id. */
public class AppMetadataCache {
    private static final Map<String, List<AppMenuInfo>> MENUS = new HashMap<>();

    private AppMetadataCache() {
    }

    public static void register(String appId, List<AppMenuInfo> menus) {
        MENUS.put(appId, menus);
    }

    public static List<AppMenuInfo> getAppMenusInfoByAppId(String appId) {
        return MENUS.getOrDefault(appId, new ArrayList<>());
    }
}
