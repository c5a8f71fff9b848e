/*
 * Checks offer login through a letter's verify code and through SMS codes. It covers six-digit
 * code sending, phone and picture-code checks, the send limit that locks a phone, and counting of
 * wrong logins per key. The services and the test share one distributed cache. setUp clears only
 * MemoryStore and puts picture code "Xy7k" under "captcha" for five minutes. The cache otherwise
 * keeps its entries across tests, so each test uses its own phone number and error key.
 */
package kd.tsc.tso.business.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.login.CacheLoginData;
import kd.bos.message.SmsGateway;
import kd.bos.orm.MemoryStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tsc.tso.business.domain.offer.service.login.OfferCodeLoginService;
import kd.tsc.tso.business.domain.offer.service.login.OfferSmsLoginService;
import kd.tsc.tso.common.constants.offer.login.OfferLoginBaseConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.dto.login.OfferCodeLoginDto;
import kd.tsc.tso.common.dto.login.OfferSmsLoginDto;
import kd.tsc.tsrbs.business.domain.sms.service.SmsServiceImpl;

public class OfferLoginTest {

    /**
     * Static and taken from the common factory, so it is the same cache the services write to, and
     * entries outlive each test.
     */
    private static final DistributeSessionlessCache CACHE = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
    private final OfferSmsLoginService sms = OfferSmsLoginService.Singleton.INSTANCE.getInstance();

    @Before
    public void setUp() {
        MemoryStore.clear();
        // Forms send "xY7K" or "Xy7k" and pass, while "Xy7j" fails, so the picture code is
        // expected to match regardless of case.
        CACHE.put("captcha", "Xy7k", 5, TimeUnit.MINUTES);
    }

    /**
     * Like Runnable, but allows checked exceptions, so lambdas calling throwing service methods
     * can be passed to assertFails.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * fail() throws an AssertionError, which is not an Exception, so a call that does not throw
     * still fails the test. A thrown message must match exactly.
     */
    private static void assertFails(String message, Call call) {
        try {
            call.run();
            fail("expected: " + message);
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    private static DynamicObject form(String phone, String verifyCode) {
        DynamicObject form = BusinessDataServiceHelper.newDynamicObject("tso_offerlogin");
        form.set("phone", phone);
        form.set("verify_code", verifyCode);
        return form;
    }

    /**
     * The third dto argument, here the phone, is the key wrong logins count under. "captcha" names
     * the cache entry holding the picture code. The code sent is read back from CacheLoginData
     * under "OFFER_SMS_CODE:" plus the phone.
     */
    private String sendCode(String phone) throws Exception {
        sms.checkSendSmsCondition(form(phone, "xY7K"), new OfferSmsLoginDto(phone, null, phone, "captcha"));
        return CacheLoginData.getAttribute("login", "OFFER_SMS_CODE:" + phone);
    }

    @Test
    public void letterCodeLoginCountsWrongCodesUpToTheLimit() {
        DynamicObject letter = BusinessDataServiceHelper.newDynamicObject("tso_offerletter");
        letter.set("verifycode", "AB12CD");
        // save returns the new primary key, which checkCode uses to find the letter's verify code.
        Long letterId = (Long) MemoryStore.save(letter);
        OfferCodeLoginService service = OfferCodeLoginService.Singleton.INSTANCE.getInstance();

        // A wrong code sets OFFER_LOGIN_ERROR_HOUR:c1 to "1". The right code with spaces around it
        // is accepted, and the counter is removed.
        assertFails(OfferMultilingualConstants.loginCodeError(), () -> service.checkCode(new OfferCodeLoginDto(letterId, "AB12CE", "c1")));
        assertEquals("1", CACHE.get("OFFER_LOGIN_ERROR_HOUR:c1"));
        service.checkCode(new OfferCodeLoginDto(letterId, " AB12CD ", "c1"));
        assertNull(CACHE.get("OFFER_LOGIN_ERROR_HOUR:c1"));
        // Each pass first checks the limit, which still allows a try, then counts one wrong code.
        // After the limit's number of wrong codes, the limit check itself fails.
        for (int i = 0; i < OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR; i++) {
            service.checkLimitCondition("c1");
            assertFails(OfferMultilingualConstants.loginCodeError(), () -> service.checkCode(new OfferCodeLoginDto(letterId, "x", "c1")));
        }
        assertFails(OfferMultilingualConstants.loginToMaxLimitForHour(), () -> service.checkLimitCondition("c1"));
    }

    @Test
    public void sendSmsSendsASixDigitCodeKeptForTheLogin() throws Exception {
        String code = sendCode("13800000001");
        List<String> sent = SmsGateway.sentTo("13800000001");
        // The kept code is six digits. Exactly one SMS went to the phone, and it contains that
        // code.
        assertTrue(code.matches("\\d{6}"));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).contains(code));
    }

    @Test
    public void phoneAndPictureCodeAreCheckedBeforeAnything() {
        OfferSmsLoginDto dto = new OfferSmsLoginDto("13800000002", "123456", "s2", "captcha");
        // Each call fails at its first unmet condition: empty phone, a 7-digit phone, a phone not
        // matching the dto, a null picture code, then a wrong one. No SMS reaches the phone.
        assertFails(OfferMultilingualConstants.phoneNoEmpty(), () -> sms.checkSendSmsCondition(form("", "Xy7k"), dto));
        assertFails(OfferMultilingualConstants.phoneNoValid(), () -> sms.checkSendSmsCondition(form("1380000", "Xy7k"), dto));
        assertFails(OfferMultilingualConstants.phoneDisaccord(), () -> sms.checkLoginCondition(form("13800000009", "Xy7k"), dto));
        assertFails(OfferMultilingualConstants.verifyCodeNotNull(), () -> sms.checkSendSmsCondition(form("13800000002", null), dto));
        assertFails(OfferMultilingualConstants.verifyCodeNoValid(), () -> sms.checkLoginCondition(form("13800000002", "Xy7j"), dto));
        assertTrue(SmsGateway.sentTo("13800000002").isEmpty());
    }

    @Test
    public void pastTheGatewayLimitThePhoneIsLockedForAnHour() throws Exception {
        String phone = "13800000003";
        // All MAX_SEND_PER_DAY sends succeed. The next one fails and stores "one hour" as the
        // phone's lock time.
        for (int i = 0; i < SmsServiceImpl.MAX_SEND_PER_DAY; i++) {
            sendCode(phone);
        }
        assertFails(OfferMultilingualConstants.smsToMaxLimit(), () -> sendCode(phone));
        assertEquals("one hour", CACHE.get("OFFER_SMS_LOCK_TIME:" + phone));
        // While locked, a further try fails before reaching the gateway, so the sent count stays
        // at the limit.
        assertFails(OfferMultilingualConstants.smsToMaxLimit(), () -> sendCode(phone));
        assertEquals(SmsServiceImpl.MAX_SEND_PER_DAY, SmsGateway.sentTo(phone).size());
    }

    @Test
    public void smsLoginTakesTheCodeOnceAndCountsWrongOnes() throws Exception {
        String phone = "13800000004";
        String code = sendCode(phone);
        DynamicObject form = form(phone, "Xy7k");
        // An empty code fails before any counting. A wrong one counts 1, and the right one clears
        // the counter. Reusing the same code is then refused as invalid.
        assertFails(OfferMultilingualConstants.smsCodeNotNull(), () -> sms.checkLoginCondition(form, new OfferSmsLoginDto(phone, "", "s4", "captcha")));
        assertFails(OfferMultilingualConstants.smsCodeError(), () -> sms.checkLoginCondition(form, new OfferSmsLoginDto(phone, "x", "s4", "captcha")));
        assertEquals("1", CACHE.get("OFFER_LOGIN_ERROR_HOUR:s4"));
        sms.checkLoginCondition(form, new OfferSmsLoginDto(phone, code, "s4", "captcha"));
        assertNull(CACHE.get("OFFER_LOGIN_ERROR_HOUR:s4"));
        assertFails(OfferMultilingualConstants.smsCodeInValid(), () -> sms.checkLoginCondition(form, new OfferSmsLoginDto(phone, code, "s4", "captcha")));

        String next = sendCode(phone);
        // After the limit's number of wrong codes, even the fresh valid code is refused with the
        // hourly-limit message.
        for (int i = 0; i < OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR; i++) {
            assertFails(OfferMultilingualConstants.smsCodeError(), () -> sms.checkLoginCondition(form, new OfferSmsLoginDto(phone, "x", "s4", "captcha")));
        }
        assertFails(OfferMultilingualConstants.loginToMaxLimitForHour(), () -> sms.checkLoginCondition(form, new OfferSmsLoginDto(phone, next, "s4", "captcha")));
    }
}
