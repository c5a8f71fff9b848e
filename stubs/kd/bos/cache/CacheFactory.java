/*
 * Stand-in for the platform's cache factory: the common factory hands out one distributed
 * (sessionless) cache, held in memory.
 */
package kd.bos.cache;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();
    private final DistributeSessionlessCache cache = new DistributeSessionlessCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache() {
        return cache;
    }
}
