/*
 * Format checks of candidate data.
 */
package kd.tsc.tspr.business.domain.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.resource.ResManager;

public class ValidateUtils {

    /** A mainland mobile number, optionally after a country code such as "+86-". */
    private static final Pattern MOBILE = Pattern.compile("^(\\+\\d{1,4}-?)?1\\d{10}$");

    /**
     * (true, null) for an empty or well-formed mobile number, (false, the message) otherwise.
     */
    public static Pair<Boolean, String> validatePhone(String phone) {
        if (StringUtils.isEmpty(phone) || MOBILE.matcher(phone.trim()).matches()) {
            return Pair.of(Boolean.TRUE, null);
        }
        return Pair.of(Boolean.FALSE, ResManager.loadKDString("手机号码格式不正确。", "ValidateUtils_0", "tsc-tspr-business"));
    }
}
