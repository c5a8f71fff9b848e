/*
 * Date helpers of the recruitment base data: whether a date lies before today, and the moment a
 * number of days from now.
 */
package kd.tsc.tsrbd.common.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private DateUtils() {
    }

    /**
     * True when the date is before the start of today, false for today or later; null for a
     * null date, which the callers take as nothing to object to.
     */
    public static Boolean isBefore(Date date) {
        if (null == date) {
            return null;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return date.before(today.getTime());
    }

    /**
     * Now plus the given number of days (fewer than zero go back), keeping the time of day.
     */
    public static Date afterNowDateTime(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
