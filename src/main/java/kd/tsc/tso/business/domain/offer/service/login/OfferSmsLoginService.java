/*
 * Validates and sends SMS codes for offer login. checkSendSmsCondition checks the stored phone and
 * the image verify code, then sends a six-digit code and caches it per phone. checkLoginCondition
 * repeats those checks, applies the hourly failure limit and compares the submitted SMS code with
 * the cached one. Failures are counted under "OFFER_LOGIN_ERROR_HOUR:" plus the caller's suffix,
 * while send throttling uses a separate per-phone lock key. A successful login deletes both the
 * failure counter and the cached SMS code, so each code works only once.
 */
package kd.tsc.tso.business.domain.offer.service.login;

import com.google.common.collect.Lists;

import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.CacheLoginData;
import kd.tsc.tso.common.constants.offer.login.OfferLoginBaseConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.dto.login.OfferSmsLoginDto;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;
import kd.tsc.tsrbs.business.domain.sms.entity.SmsModel;
import kd.tsc.tsrbs.business.domain.sms.service.SmsServiceImpl;
import kd.tsc.tsrbs.common.utils.verifycode.service.VerifyCodeService;

import org.apache.commons.lang3.StringUtils;

public class OfferSmsLoginService {
    private static final Log log = LogFactory.getLog( OfferSmsLoginService.class );
    /**
     * Timeout passed to CacheLoginData when a sent code is stored; once it lapses, checkSmsCode
     * finds nothing and asks for a resend.
     */
    private static final int SMS_CACHE_TIMEOUT = 5 * 60;
    private static final DistributeSessionlessCache REDIS_CACHE = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();

    private void checkSmsCode(OfferSmsLoginDto smsLoginDto) {
        // 短信验证码
        String smsCodeKey = "OFFER_SMS_CODE:" + smsLoginDto.getPhone();
        String cacheSmsCode = CacheLoginData.getAttribute( "login", smsCodeKey );
        // 校验短信验证码
        if (StringUtils.isEmpty( cacheSmsCode )) {
            // 已经失效，请重发
            throw new IllegalStateException( OfferMultilingualConstants.smsCodeInValid() );
        }
        // The comparison ignores case. A mismatch counts a failure before throwing, while an empty
        // cache throws earlier without counting.
        if (!cacheSmsCode.equalsIgnoreCase( smsLoginDto.getSmsCode() )) {
            statisticsLoginNum( smsLoginDto.getCachedKeySuffix() );
            throw new KDBizException( OfferMultilingualConstants.smsCodeError() );
        }
        // 登录成功后删除缓存
        REDIS_CACHE.remove( "OFFER_LOGIN_ERROR_HOUR:" + smsLoginDto.getCachedKeySuffix() );
        // Removing the code after a successful login stops it from being replayed in a second
        // login.
        CacheLoginData.remove( "login", smsCodeKey );
    }

    private void checkLimitCondition(String smsCode, String cachedKeySuffix) {
        if (StringUtils.isEmpty(smsCode)) {
            throw new IllegalStateException(OfferMultilingualConstants.smsCodeNotNull());
        }

        //是否超过最大登录错误次数
        String loginErrorNum = (String) REDIS_CACHE.get("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix);
        log.info("checkLimitCondition.loginErrorNum:{}", loginErrorNum);
        // Same rule as the code login: blocks once the counter reaches MAX_LOGIN_ERROR_HOUR. An
        // empty SMS code is rejected before the counter is read.
        if (StringUtils.isNotEmpty(loginErrorNum) && Long.parseLong(loginErrorNum) >= OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR) {
            throw new KDBizException(OfferMultilingualConstants.loginToMaxLimitForHour());
        }
    }

    private void statisticsLoginNum(String cachedKeySuffix) {
        //是否登录次数--1小时
        String loginErrorNum = (String) REDIS_CACHE.get("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix);
        log.info("statisticsLoginNum.loginErrorNum:{}", loginErrorNum);
        if (StringUtils.isEmpty(loginErrorNum)) {
            // First failure: there is no stored count yet, so the overload with 1 and
            // TimeUnit.HOURS creates the counter.
            REDIS_CACHE.inc("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix, 1, TimeUnit.HOURS);
            log.info("statisticsLoginNum.REDIS_CACHE.loginErrorNum:{}", REDIS_CACHE.get("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix));
        } else {
            setLoginLockTimeHour(cachedKeySuffix, loginErrorNum);
        }
    }

    private void setLoginLockTimeDay(String cachedKeySuffix, String loginErrorNum) {
    }

    private void setLoginLockTimeHour(String cachedKeySuffix, String loginErrorNum) {
        // 最后一次登录错误时
        if (Integer.parseInt(loginErrorNum) >= OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR - 1) {
            REDIS_CACHE.inc("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix, 1, TimeUnit.HOURS);
        } else {
            REDIS_CACHE.inc("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix);
        }
        log.info("setLoginLockTimeHour.loginErrorNum:{}, REDIS_CACHE.loginErrorNum:{}", loginErrorNum, REDIS_CACHE.get("OFFER_LOGIN_ERROR_HOUR:" + cachedKeySuffix));
    }

    private void checkVerifyCode(OfferSmsLoginDto smsLoginDto, DynamicObject dataEntity) {
        // 获取验证码
        String verifyCode = dataEntity.getString("verify_code");
        if (StringUtils.isNotEmpty(verifyCode)) {
            // The entity's "verify_code" and the DTO's auth code cache go to VerifyCodeService
            // with a null first argument; false means the image code is wrong.
            boolean isValid = VerifyCodeService.Singleton.INSTANCE.getInstance().checkVerifyCode(null,
                    verifyCode, smsLoginDto.getAuthCodeCache());
            if (!isValid) {
                throw new KDBizException(OfferMultilingualConstants.verifyCodeNoValid());
            }
        } else {
            throw new IllegalStateException(OfferMultilingualConstants.verifyCodeNotNull());
        }
    }

    private void checkPhone(DynamicObject dynamicObject, String offerPhone) {
        String phone = dynamicObject.getString("phone");
        if (StringUtils.isEmpty(phone)) {
            //手机号不存在
            throw new IllegalStateException(OfferMultilingualConstants.phoneNoEmpty());
        }
        if (!kd.bos.dataentity.utils.StringUtils.isPhoneNumberValid(phone)) {
            //手机号格式不正确
            throw new IllegalStateException(OfferMultilingualConstants.phoneNoValid());
        }
        // Exact, case-sensitive match: the phone in the request must be the one stored on the
        // entity.
        if (!offerPhone.equals(phone)) {
            //手机短信验证码获取的手机号与登录时所填手机号不一致
            throw new IllegalStateException(OfferMultilingualConstants.phoneDisaccord());
        }
    }

    private String generateVerifyCode() {
        List<Integer> numbers = Lists.newArrayList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // SecureRandom shuffles the ten digits and the first six form the code, so digits never
        // repeat and a leading zero is kept. For example, a shuffle of [4,0,7,1,9,2,...] gives
        // "407192".
        Collections.shuffle(numbers, new SecureRandom());
        return StringUtils.join(numbers.subList(0, 6), "");
    }

    private void sendSmsCode(String offerPhone) throws Exception {
        final String lockTime = (String) REDIS_CACHE.get("OFFER_SMS_LOCK_TIME:" + offerPhone);
        log.info("sendSmsCode.lockTime:{}", lockTime);
        // Any non-blank lock value blocks sending until that key is gone.
        if (StringUtils.isNotBlank(lockTime)) {
            throw new KDBizException(OfferMultilingualConstants.smsToMaxLimit());
        }
        // 生成随机验证码
        final String verifyCode = generateVerifyCode();
        String content = MessageFormat.format(OfferMultilingualConstants.sendSmsVerifyCode(), verifyCode);
        SmsModel smsModel = new SmsModel();
        smsModel.setPhone(offerPhone);
        smsModel.setContent(content);
        smsModel.setOptUserId(TSCRequestContext.getUserId());
        smsModel.setBusKey("offer_login");
        // 写入缓存
        String smsCodeKey = "OFFER_SMS_CODE:" + offerPhone;
        try {
            // A KDBizException from limitSendSms writes a lock for this phone with a one-hour
            // setting and is reported as the send limit. Any other failure is wrapped and
            // rethrown.
            SmsServiceImpl.Singleton.INSTANCE.getInstance().limitSendSms(smsModel);
        } catch (KDBizException e) {
            REDIS_CACHE.put("OFFER_SMS_LOCK_TIME:" + offerPhone, "one hour", 1, TimeUnit.HOURS);
            throw new KDBizException(OfferMultilingualConstants.smsToMaxLimit());
        } catch (Exception e) {
            throw new Exception(e);
        }
        // The code is cached only after the send call returns, so a failed send leaves no code to
        // match.
        CacheLoginData.setAttribute("login", smsCodeKey, verifyCode, SMS_CACHE_TIMEOUT);
    }

    /**
     * Phone and image code are checked first, then the limit, then the SMS code, so only SMS
     * mismatches add to the hourly counter.
     */
    public void checkLoginCondition(DynamicObject dynamicObject, OfferSmsLoginDto smsLoginDto) {
        checkPhone(dynamicObject, smsLoginDto.getPhone());
        checkVerifyCode(smsLoginDto, dynamicObject);
        checkLimitCondition(smsLoginDto.getSmsCode(), smsLoginDto.getCachedKeySuffix());
        checkSmsCode(smsLoginDto);
    }

    public void checkSendSmsCondition(DynamicObject dynamicObject, OfferSmsLoginDto smsLoginDto) throws Exception {
        checkPhone(dynamicObject, smsLoginDto.getPhone());
        checkVerifyCode(smsLoginDto, dynamicObject);
        sendSmsCode(smsLoginDto.getPhone());
    }

    public enum Singleton {
        INSTANCE;
        private OfferSmsLoginService instance;

        /**
         * The enum constant is built once at class initialization, so every getInstance call
         * returns the same service object.
         */
        Singleton() {
            instance = new OfferSmsLoginService();
        }

        public OfferSmsLoginService getInstance() {
            return this.instance;
        }
    }

}
