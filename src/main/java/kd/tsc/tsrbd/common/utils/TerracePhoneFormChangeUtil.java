/*
 * Phone numbers as shown: the platform stores a phone as "+countrycode-number"; it is shown with
 * a space in place of the dash.
 */
package kd.tsc.tsrbd.common.utils;

public class TerracePhoneFormChangeUtil {

    public static String getFormChangePhone(String phone) {
        return phone == null ? null : phone.replaceFirst("^(\\+\\d+)-", "$1 ");
    }
}
