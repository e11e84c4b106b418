/*
 * Small replacement for ChatKit's DateFormatter, not the library: date checks and formats for the
 * chat lists.
 */
package com.stfalcon.chatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    private DateFormatter() {
    }

    public interface Formatter {

        String format(Date date);
    }

    public enum Template {
        TIME("HH:mm"),
        STRING_DAY_MONTH_YEAR("d MMMM yyyy");

        private final String pattern;

        Template(String pattern) {
            this.pattern = pattern;
        }
    }

    /**
     * A null date makes SimpleDateFormat throw here, unlike ChatKit, which returns an empty
     * string.
     */
    public static String format(Date date, Template template) {
        return new SimpleDateFormat(template.pattern, Locale.getDefault()).format(date);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(date, yesterday.getTime());
    }

    /**
     * A null date throws NullPointerException from Calendar.setTime here, where ChatKit throws
     * IllegalArgumentException.
     */
    public static boolean isSameDay(Date one, Date other) {
        Calendar first = Calendar.getInstance();
        first.setTime(one);
        Calendar second = Calendar.getInstance();
        second.setTime(other);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }
}
