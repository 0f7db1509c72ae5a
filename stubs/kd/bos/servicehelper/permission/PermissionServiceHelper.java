// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Admins and permission grants the host set; nobody holds anything by default. */
public class PermissionServiceHelper {
    private static final Set<Long> ADMINS = new HashSet<>();
    private static final Set<String> GRANTS = new HashSet<>();

    private PermissionServiceHelper() {
    }

    public static void setAdmin(long userId, boolean admin) {
        if (admin) {
            ADMINS.add(userId);
        } else {
            ADMINS.remove(userId);
        }
    }

    public static void grant(long userId, String appId, String entityNumber, String permItemId) {
        GRANTS.add(userId + "/" + appId + "/" + entityNumber + "/" + permItemId);
    }

    public static boolean isAdminUser(long userId) {
        return ADMINS.contains(userId);
    }

    /** 1 when granted, else 0. */
    public static int checkPermission(long userId, String dimType, List<Long> orgIds, String appId,
                                      String entityNumber, String permItemId) {
        // dimType and orgIds are ignored here, unlike the platform, which checks grants per
        // organization.
        return GRANTS.contains(userId + "/" + appId + "/" + entityNumber + "/" + permItemId) ? 1 : 0;
    }
}
