/*
 * Stand-in for the platform's string utilities.
 */
package kd.hr.hbp.common.util;

/**
 * Null-safe emptiness and equality checks on strings; whitespace-only text counts as not empty.
 */
public class HRStringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
