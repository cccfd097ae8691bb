package com.pritavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date formats of the service and the short date texts shown in lists.
 */
public class TimeUtil {

    /** The service's date-time form, also used to read dates from JSON. */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    /** e.g. "03-15 14:05"; null gives "". */
    public static String dateToStringMMDDHHMM(Date date) {
        return format(date, "MM-dd HH:mm");
    }

    /** e.g. "2016-03-15"; null gives "". */
    public static String dateToStringYYYYMMDD(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /**
     * Re-formats a date text of the service (date and time, a 'T' between them allowed) with
     * {@code pattern}. Text that cannot be read is returned as it is; null gives "".
     */
    public static String formatString(String date, String pattern) {
        if (date == null) return "";
        try {
            return format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date.replace('T', ' ')), pattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /** {@code to} minus {@code from}, in whole units (negative when {@code to} is earlier). */
    public static long getDateDiff(Date from, Date to, TimeUnit unit) {
        return unit.convert(to.getTime() - from.getTime(), TimeUnit.MILLISECONDS);
    }

    /** Month 1-12. */
    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return field(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMiniute(Date date) {
        return field(date, Calendar.MINUTE);
    }

    private static int field(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
