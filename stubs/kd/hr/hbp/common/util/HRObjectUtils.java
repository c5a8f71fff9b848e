/*
 * Stand-in for the platform's object utilities: null and a zero number count as empty.
 */
package kd.hr.hbp.common.util;

import java.math.BigDecimal;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString()).signum() == 0;
        }
        return value == null;
    }
}
