/*
 * Stand-in for the platform's string utilities: the mobile number check (eleven digits starting
 * with 1, optionally after +86).
 */
package kd.bos.dataentity.utils;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("(\\+86-?)?1[3-9]\\d{9}");
    }
}
