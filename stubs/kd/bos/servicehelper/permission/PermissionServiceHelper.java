/*
 * Stand-in for the platform's permission service: answers from an in-memory table of super users
 * and grants that the host fills; nothing is granted by default. A grant for org 0 holds in
 * every org.
 */
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

public class PermissionServiceHelper {

    private static final Set<Long> SUPER_USERS = new HashSet<>();
    private static final Set<String> GRANTS = new HashSet<>();

    public static void addSuperUser(long userId) {
        SUPER_USERS.add(userId);
    }

    public static void grant(long userId, long orgId, String appId, String formId, String permItemId) {
        GRANTS.add(key(userId, orgId, appId, formId, permItemId));
    }

    public static void clear() {
        SUPER_USERS.clear();
        GRANTS.clear();
    }

    public static boolean isSuperUser(long userId) {
        return SUPER_USERS.contains(userId);
    }

    public static boolean checkPermission(Long userId, String appId, String formId, String permItemId) {
        String suffix = "|" + appId + "|" + formId + "|" + permItemId;
        return GRANTS.stream().anyMatch(grant -> grant.startsWith(userId + "|") && grant.endsWith(suffix));
    }

    public static boolean checkPermission(long userId, long orgId, String appId, String formId, String permItemId) {
        return GRANTS.contains(key(userId, orgId, appId, formId, permItemId))
                || GRANTS.contains(key(userId, 0L, appId, formId, permItemId));
    }

    private static String key(long userId, long orgId, String appId, String formId, String permItemId) {
        return userId + "|" + orgId + "|" + appId + "|" + formId + "|" + permItemId;
    }
}
