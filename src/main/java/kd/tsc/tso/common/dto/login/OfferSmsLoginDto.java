/*
 * A candidate's login by SMS code: the offer's phone, the SMS code typed, the cache key suffix
 * under which wrong codes are counted and the cache key of the picture code shown.
 */
package kd.tsc.tso.common.dto.login;

public class OfferSmsLoginDto {

    private final String phone;
    private final String smsCode;
    private final String cachedKeySuffix;
    private final String authCodeCache;

    public OfferSmsLoginDto(String phone, String smsCode, String cachedKeySuffix, String authCodeCache) {
        this.phone = phone;
        this.smsCode = smsCode;
        this.cachedKeySuffix = cachedKeySuffix;
        this.authCodeCache = authCodeCache;
    }

    public String getPhone() {
        return phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getCachedKeySuffix() {
        return cachedKeySuffix;
    }

    public String getAuthCodeCache() {
        return authCodeCache;
    }
}
