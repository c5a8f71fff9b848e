/*
 * Checks a typed picture (captcha) code against the one cached, when the picture was drawn,
 * under the given key of the distributed cache; letter case does not matter.
 */
package kd.tsc.tsrbs.common.utils.verifycode.service;

import kd.bos.cache.CacheFactory;

public class VerifyCodeService {

    /**
     * @param view unused here (callers pass null)
     */
    public boolean checkVerifyCode(Object view, String verifyCode, String cacheKey) {
        Object cached = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache().get(cacheKey);
        return cached != null && ((String) cached).equalsIgnoreCase(verifyCode);
    }

    public enum Singleton {
        INSTANCE;
        private final VerifyCodeService instance = new VerifyCodeService();

        public VerifyCodeService getInstance() {
            return instance;
        }
    }
}
