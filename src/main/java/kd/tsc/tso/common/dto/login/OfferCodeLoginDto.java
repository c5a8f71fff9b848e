/*
 * A candidate's login with the code of an offer letter; the cache key suffix names the login
 * whose wrong codes are counted.
 */
package kd.tsc.tso.common.dto.login;

public class OfferCodeLoginDto {

    private final Long offerLetterId;
    private final String verifyCode;
    private final String cachedKeySuffix;

    public OfferCodeLoginDto(Long offerLetterId, String verifyCode, String cachedKeySuffix) {
        this.offerLetterId = offerLetterId;
        this.verifyCode = verifyCode;
        this.cachedKeySuffix = cachedKeySuffix;
    }

    public Long getOfferLetterId() {
        return offerLetterId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getCachedKeySuffix() {
        return cachedKeySuffix;
    }
}
