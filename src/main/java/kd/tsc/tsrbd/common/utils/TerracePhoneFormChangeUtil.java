/*
 * Phone numbers as stored ("+86-13800138000": country code, "-", number) and as displayed
 * ("+86 13800138000").
 */
package kd.tsc.tsrbd.common.utils;

import kd.hr.hbp.common.util.HRStringUtils;

public class TerracePhoneFormChangeUtil {

    private TerracePhoneFormChangeUtil() {
    }

    /**
     * The displayed form of a stored phone; a phone without country code is shown as stored.
     */
    public static String getFormChangePhone(String phone) {
        return HRStringUtils.isEmpty(phone) ? phone : phone.replaceFirst("^(\\+\\d+)-", "$1 ");
    }
}
