/*
 * Stand-in for the platform's login-data cache: attributes by type and key, each with a timeout
 * in seconds, kept in memory.
 */
package kd.bos.login;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.DistributeSessionlessCache;

public class CacheLoginData {

    private static final DistributeSessionlessCache CACHE = new DistributeSessionlessCache();

    private CacheLoginData() {
    }

    public static String getAttribute(String type, String key) {
        return (String) CACHE.get(type + "|" + key);
    }

    public static void setAttribute(String type, String key, String value, int timeoutSeconds) {
        CACHE.put(type + "|" + key, value, timeoutSeconds, TimeUnit.SECONDS);
    }

    public static void remove(String type, String key) {
        CACHE.remove(type + "|" + key);
    }
}
