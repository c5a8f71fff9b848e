/*
 * Stand-in for the platform's date formatting by field: every date field as yyyy-MM-dd.
 */
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HRInteDateTimeUtil {

    public static String formatDate(String entity, String field, Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
