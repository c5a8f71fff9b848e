/*
 * Stand-in for the platform's distributed cache (Redis): string values by key, each with an
 * optional expiry; inc counts up a value kept as a string.
 */
package kd.bos.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DistributeSessionlessCache {

    private final Map<String, String> values = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    public synchronized Object get(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            remove(key);
        }
        return values.get(key);
    }

    public synchronized void put(String key, String value, int timeout, TimeUnit unit) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + unit.toMillis(timeout));
    }

    /**
     * Counts the key up by one and (re)starts its expiry.
     */
    public synchronized long inc(String key, int timeout, TimeUnit unit) {
        long value = inc(key);
        expiries.put(key, System.currentTimeMillis() + unit.toMillis(timeout));
        return value;
    }

    /**
     * Counts the key up by one, keeping its expiry; a missing key becomes 1.
     */
    public synchronized long inc(String key) {
        Object old = get(key);
        long value = old == null ? 1L : Long.parseLong((String) old) + 1L;
        values.put(key, String.valueOf(value));
        return value;
    }

    public synchronized void remove(String key) {
        values.remove(key);
        expiries.remove(key);
    }
}
