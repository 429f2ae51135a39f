// Stand-in for the host platform's class kd.wtc.wtbs.common.util.WTCDateUtils.
package kd.wtc.wtbs.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public final class WTCDateUtils {

    private WTCDateUtils() {
    }

    public static Date str2Date(String date, String pattern) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            return parseDate(date, pattern);
        } catch (ParseException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Date parseDate(String date, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(date);
    }

    public static Date toDate(LocalDate date) {
        return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date getMinEndDate() {
        return toDate(LocalDate.of(1900, 1, 1));
    }

    public static Date getMaxEndDate() {
        return toDate(LocalDate.of(2999, 12, 31));
    }
}
