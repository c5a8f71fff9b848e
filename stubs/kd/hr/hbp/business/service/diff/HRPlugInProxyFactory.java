/*
 * Stand-in for the platform's extension-point registry: the host registers implementations under
 * an extension point's key, and create() hands out a proxy over those of the asked type.
 */
package kd.hr.hbp.business.service.diff;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HRPlugInProxyFactory {

    private static final Map<String, List<Object>> REGISTRY = new HashMap<>();

    public static void register(String extPointKey, Object implementation) {
        REGISTRY.computeIfAbsent(extPointKey, key -> new ArrayList<>()).add(implementation);
    }

    public static void clear() {
        REGISTRY.clear();
    }

    public static <T> HRPluginProxy<T> create(Object context, Class<T> type, String extPointKey, Object filter) {
        List<T> implementations = new ArrayList<>();
        REGISTRY.getOrDefault(extPointKey, new ArrayList<>()).forEach(implementation -> implementations.add(type.cast(implementation)));
        return new HRPluginProxy<>(implementations);
    }
}
