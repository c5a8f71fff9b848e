/*
 * Enforces an hourly limit on failed offer-letter code logins. Callers run checkLimitCondition
 * first, then checkCode, which compares the submitted code with the offer letter's stored
 * "verifycode". A mismatch bumps a per-suffix failure counter in the distributed cache, and a
 * match deletes it. Both checks use the key "OFFER_LOGIN_ERROR_HOUR:" plus the caller's suffix, so
 * the counter written by one is the one the other reads.
 */
package kd.tsc.tso.business.domain.offer.service.login;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.common.constants.offer.login.OfferLoginBaseConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.dto.login.OfferCodeLoginDto;

import org.apache.commons.lang3.StringUtils;

public class OfferCodeLoginService {
    private final DistributeSessionlessCache redisCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
    private final OfferLetterServiceHelper offerLetterServiceHelper = OfferLetterServiceHelper.getInstance();

    public void checkLimitCondition(String cachedKeySuffix) {
        String loginErrorNum = (String) redisCache.get("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix);
        // Rejects once the stored count reaches MAX_LOGIN_ERROR_HOUR; an absent or empty value
        // means no failures so far.
        if (StringUtils.isNotEmpty(loginErrorNum) && Long.parseLong(loginErrorNum) >= OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR) {
            throw new KDBizException(OfferMultilingualConstants.loginToMaxLimitForHour());
        }
    }

    public void checkCode(OfferCodeLoginDto offerCodeLoginDto) {
        DynamicObject offerLetter = offerLetterServiceHelper.loadSingle(offerCodeLoginDto.getOfferLetterId());
        // Both codes are trimmed and then compared case-sensitively. The counter is bumped before
        // the exception so that the failed attempt counts.
        if (!offerLetter.getString("verifycode").trim().equals(offerCodeLoginDto.getVerifyCode().trim())) {
            statisticLoginNum(offerCodeLoginDto.getCachedKeySuffix());
            throw new KDBizException(OfferMultilingualConstants.loginCodeError());
        }
        // A correct code clears the failure history for this suffix, so the next limit check
        // starts from zero.
        redisCache.remove("OFFER_LOGIN_ERROR_HOUR:" + offerCodeLoginDto.getCachedKeySuffix());
    }

    private void statisticLoginNum(String cachedKeySuffix) {
        String loginErrorNum = (String) redisCache.get("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix);
        if (StringUtils.isEmpty(loginErrorNum)) {
            redisCache.inc("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix, 1, TimeUnit.HOURS);
        } else {
            setLoginLockTimeHour(cachedKeySuffix, loginErrorNum);
        }
    }

    private void setLoginLockTimeDay(String cachedKeySuffix, String totalNumber) {
    }

    private void setLoginLockTimeHour(String cachedKeySuffix, String loginErrorNum) {
        // A stored count of MAX_LOGIN_ERROR_HOUR - 1 means this failure reaches the limit, so it
        // uses the overload taking 1 and TimeUnit.HOURS, as the first failure does. Lower counts
        // use the plain increment.
        if (Integer.parseInt(loginErrorNum) >= OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR - 1) {
            redisCache.inc("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix, 1, TimeUnit.HOURS);
        } else {
            redisCache.inc("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix);
        }
    }

    public enum Singleton {
        INSTANCE;
        private OfferCodeLoginService instance;

        Singleton() {
            instance = new OfferCodeLoginService();
        }

        public OfferCodeLoginService getInstance() {
            return this.instance;
        }
    }
}
