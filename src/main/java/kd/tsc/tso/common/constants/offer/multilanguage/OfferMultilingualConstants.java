/*
 * Localized messages of the offer services: the edit lock, the application-file permission and
 * the candidate's login by letter code or SMS code. offerIsEditing and sendSmsVerifyCode are
 * MessageFormat patterns ({0} = the editing user's name, the code sent).
 */
package kd.tsc.tso.common.constants.offer.multilanguage;

import kd.bos.dataentity.resource.ResManager;

/**
 * Each message is looked up by key in tsc-tso-common at call time, so it is in the current user's
 * language.
 */
public class OfferMultilingualConstants {

    private OfferMultilingualConstants() {
    }

    /**
     * {0} takes the editing user's name, such as the user of a lock returned by
     * OfferEditMutexHelper.checkOfferIsEditing. The quotes around it are full-width, not ASCII
     * apostrophes, so MessageFormat leaves them as they are.
     */
    public static String offerIsEditing() {
        return ResManager.loadKDString("该Offer正在被“{0}”编辑，请稍后再试。", "OfferMultilingualConstants_0", "tsc-tso-common");
    }

    public static String hasNoAppFilePerm() {
        return ResManager.loadKDString("您没有应聘档案的查看权限，请联系管理员。", "OfferMultilingualConstants_1", "tsc-tso-common");
    }

    /**
     * Shown once the wrong-code count reaches OfferLoginBaseConstants.MAX_LOGIN_ERROR_HOUR, which
     * is 5, and the login is locked for an hour.
     */
    public static String loginToMaxLimitForHour() {
        return ResManager.loadKDString("登录失败次数过多，请一小时后再试。", "OfferMultilingualConstants_2", "tsc-tso-common");
    }

    public static String loginCodeError() {
        return ResManager.loadKDString("验证码错误，请重新输入。", "OfferMultilingualConstants_3", "tsc-tso-common");
    }

    /**
     * Three SMS-code cases, each with its own message: the code has expired, the code is wrong, or
     * no code was entered.
     */
    public static String smsCodeInValid() {
        return ResManager.loadKDString("短信验证码已失效，请重新获取。", "OfferMultilingualConstants_4", "tsc-tso-common");
    }

    public static String smsCodeError() {
        return ResManager.loadKDString("短信验证码错误，请重新输入。", "OfferMultilingualConstants_5", "tsc-tso-common");
    }

    public static String smsCodeNotNull() {
        return ResManager.loadKDString("短信验证码不能为空。", "OfferMultilingualConstants_6", "tsc-tso-common");
    }

    /**
     * Image-code cases: wrong or expired share one message, and an empty code has its own.
     */
    public static String verifyCodeNoValid() {
        return ResManager.loadKDString("图形验证码错误或已失效，请重新输入。", "OfferMultilingualConstants_7", "tsc-tso-common");
    }

    public static String verifyCodeNotNull() {
        return ResManager.loadKDString("图形验证码不能为空。", "OfferMultilingualConstants_8", "tsc-tso-common");
    }

    /**
     * Phone cases: empty, wrongly formatted, and not matching the phone number on the offer.
     */
    public static String phoneNoEmpty() {
        return ResManager.loadKDString("手机号码不能为空。", "OfferMultilingualConstants_9", "tsc-tso-common");
    }

    public static String phoneNoValid() {
        return ResManager.loadKDString("手机号码格式不正确。", "OfferMultilingualConstants_10", "tsc-tso-common");
    }

    public static String phoneDisaccord() {
        return ResManager.loadKDString("手机号码与Offer中的手机号码不一致。", "OfferMultilingualConstants_11", "tsc-tso-common");
    }

    public static String smsToMaxLimit() {
        return ResManager.loadKDString("短信发送次数已达上限，请稍后再试。", "OfferMultilingualConstants_12", "tsc-tso-common");
    }

    /**
     * {0} takes the code sent. The five-minute validity is only stated in the text; nothing here
     * enforces it.
     */
    public static String sendSmsVerifyCode() {
        return ResManager.loadKDString("您的Offer登录验证码为：{0}，5分钟内有效，请勿泄露给他人。", "OfferMultilingualConstants_13", "tsc-tso-common");
    }
}
