/*
 * Converts between Date values, digit-packed numbers such as yyyyMMdd and yyyyMMddHHmm, and
 * display strings, and builds relative-age labels. Each call creates its own formatter, so no
 * formatter is shared between calls. Most formatters use the locale from getCurrentLocal.
 * daysSinceDate, the elapsed-time helpers, ISO output and getCurrentDateTimeInt use Locale.US, and
 * the elapsed-time helpers parse in UTC. Most parse failures give back 0, null or an empty string
 * instead of throwing.
 */
package com.brabetia.android.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class FormatUtils {
    private static final String TAG = "FormatUtils";
    private static final String FORMAT_YEAR = "yyyy";
    private static final String FORMAT_MONTH_DAY = "MMdd";
    private static final String FORMAT_DATE = "yyyyMMdd";
    private static final String FORMAT_DATE_TIME = "yyyyMMddHHmm";
    private static final String FORMAT_DATE_TIME_LONG = "yyyyMMddHHmmss";
    private static final String FORMAT_MONTH_DAY_YEAR = "MMMM d, yyyy";
    private static final String FORMAT_MONTH_SPACE_DAY = "MMM d";
    private static final String FORMAT_ISO = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String LABEL_NOW = "now";
    private static final String LABEL_HOUR = "h";
    private static final String LABEL_DAY = "d";
    private static final String LABEL_WEEK = "w";
    private static final String LABEL_MONTH = "m";

    private FormatUtils() {}

    private static Locale getCurrentLocal(Context context) {
        // Up to API level N it reads the single legacy locale field. On later versions it takes
        // the first entry of the configured locale list.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N)
                ? context.getResources().getConfiguration().locale
                : context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String formatBirthDate(Context context, Date birthDate) {
        // Returns a four-digit month-day string, so March 7 gives 0307.
        final DateFormat df = new SimpleDateFormat(FORMAT_MONTH_DAY, getCurrentLocal(context));
        return df.format(birthDate);
    }

    public static String formatBirthYear(Context context, Date birthDate) {
        final DateFormat df = new SimpleDateFormat(FORMAT_YEAR, getCurrentLocal(context));
        return df.format(birthDate);
    }

    public static Integer daysSinceDate(Integer eventDate) {
        final SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE, Locale.US);
        final Date date;
        try {
            // The packed number is turned back into digits and parsed in the default time zone. A
            // failure returns 0.
            date = formatter.parse(String.valueOf(eventDate));
        } catch (final ParseException ex) {
            return 0;
        }
        final Calendar current = Calendar.getInstance();
        final Calendar event = Calendar.getInstance();
        event.setTime(date);
        // The difference to now is truncated toward zero, so 36 hours gives 1. Events in the
        // future give a negative count.
        return (int) TimeUnit.DAYS.convert(current.getTimeInMillis() - event.getTimeInMillis(), TimeUnit.MILLISECONDS);
    }

    private static Integer daysSinceDateTime(Long eventDateTime) {
        final SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US);
        // Packed values are read as UTC times.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Date date;
        try {
            date = formatter.parse(String.valueOf(eventDateTime));
        } catch (final ParseException ex) {
            Log.e(TAG, "daysSinceDateTime - Parse Exception", ex);
            return 0;
        }

        final Integer daysSince;
        if (date != null) {
            final Date currentDate = new Date();
            final long timeDiff = currentDate.getTime() - date.getTime();
            daysSince = (int) TimeUnit.DAYS.convert(timeDiff, TimeUnit.MILLISECONDS);
            // Takes the absolute value, so a time 2 days ahead also counts as 2.
            return (daysSince < 0) ? daysSince * -1 : daysSince;
        }
        return 0;
    }

    public static String formatDate(Context context, Integer eventDate) {
        final Locale local = getCurrentLocal(context);
        final SimpleDateFormat output = new SimpleDateFormat(FORMAT_MONTH_DAY_YEAR, local);
        final SimpleDateFormat input = new SimpleDateFormat(FORMAT_DATE, local);
        String date = null;
        try {
            date = output.format(input.parse(String.valueOf(eventDate)));
        } catch (ParseException ex) {
            // Unparseable input yields null
        }
        return date;
    }

    public static String formatDate(Context context, String eventString, String eventYear) {
        final Locale local = getCurrentLocal(context);
        // Parses the month and day, then forces the given year. If the month-day string fails to
        // parse, the calendar keeps today's date and year. eventYear must be numeric, or
        // Integer.valueOf throws.
        final Date eventDate = formatEventDateString(context, eventString);
        final Calendar date = new GregorianCalendar();
        if (eventDate != null) {
            date.setTime(eventDate);
            date.set(Calendar.YEAR, Integer.valueOf(eventYear));
        }
        final SimpleDateFormat output = new SimpleDateFormat(FORMAT_MONTH_DAY_YEAR, local);
        return output.format(date.getTime());
    }

    public static String formatDate(Date date) {
        // Uses the default locale's default date style, not getCurrentLocal.
        final DateFormat df = DateFormat.getDateInstance();
        return df.format(date);
    }

    public static Date formatDateFromInteger(Context context, Integer eventDate) {
        final SimpleDateFormat input = new SimpleDateFormat(FORMAT_DATE, getCurrentLocal(context));
        Date date = null;
        try {
            date = input.parse(String.valueOf(eventDate));
        } catch (ParseException e) {
            // Ignore
        }
        return date;
    }

    public static Date formatDateFromLong(Context context, Long eventDate) {
        // Expects 14 digits, date and time down to seconds, read in the current locale and the
        // default time zone. Unparseable input returns null.
        final SimpleDateFormat input = new SimpleDateFormat(FORMAT_DATE_TIME_LONG, getCurrentLocal(context));
        Date date = null;
        try {
            date = input.parse(String.valueOf(eventDate));
        } catch (ParseException e) {
            // Ignore
        }
        return date;
    }

    public static String formatDateISO(Date date) {
        final SimpleDateFormat isoFormat = new SimpleDateFormat(FORMAT_ISO, Locale.US);
        return isoFormat.format(date);
    }

    public static Date formatEventDateString(Context context, String eventString) {
        final Locale local = getCurrentLocal(context);
        final SimpleDateFormat input = new SimpleDateFormat(FORMAT_MONTH_DAY, local);
        Date date = null;
        try {
            date = input.parse(eventString);
        } catch (ParseException e) {
            // Ignore
        }
        return date;
    }

    public static String formatEventName(final String name) {
        // Capitalises the first character and lowercases the rest, so BIRTHDAY becomes Birthday.
        // The name needs at least one character, or substring throws.
        return name.substring(0, 1).toUpperCase() + name.substring(1, name.length()).toLowerCase();
    }

    /**
     * Reads the number as yyyyMMdd digits and outputs an abbreviated month and day, such as Mar 7.
     * Returns an empty string on parse failure.
     */
    public static String formatEventType(Context context, Long eventDate) {
        final Locale local = getCurrentLocal(context);
        final SimpleDateFormat input = new SimpleDateFormat(FORMAT_DATE, local);
        final SimpleDateFormat output = new SimpleDateFormat(FORMAT_MONTH_SPACE_DAY, local);
        Date date;
        String dateString = "";
        try {
            date = input.parse(String.valueOf(eventDate));
        } catch (ParseException e) {
            return dateString;
        }
        dateString = output.format(date);
        return dateString;
    }

    public static String formatEventType(Context context, String eventDate) {
        final Locale local = getCurrentLocal(context);
        // Gives the same output as the Long overload but reads a four-digit month-day string.
        final SimpleDateFormat input = new SimpleDateFormat(FORMAT_MONTH_DAY, local);
        final SimpleDateFormat output = new SimpleDateFormat(FORMAT_MONTH_SPACE_DAY, local);
        Date date;
        String dateString = "";
        try {
            date = input.parse(eventDate);
        } catch (ParseException e) {
            return dateString;
        }
        dateString = output.format(date);
        return dateString;
    }

    public static Long formatLongFromDate(Context context, Date date) {
        final SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_TIME, getCurrentLocal(context));
        // Packs the date into a 12-digit number, the date plus hours and minutes, in the default
        // time zone.
        return Long.valueOf(formatter.format(date));
    }

    public static Long getCurrentDateTimeInt() {
        final SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_TIME_LONG, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Gives fourteen digits down to seconds, taken in UTC with US digits so that Long.valueOf
        // can read them.
        return Long.valueOf(formatter.format(new Date()));
    }

    public static String getElapsedTimeLabel(Long eventDateTime) {
        final Integer daysSince = FormatUtils.daysSinceDateTime(eventDateTime);
        String label;
        // Thresholds: under a day shows hours, under 7 days shows days, under 30 days shows whole
        // weeks, and anything longer shows 30-day months. So 10 days gives 1w and 45 days gives
        // 1m. A parse failure makes both counts 0, so the label becomes now.
        if (daysSince < 1) {
            final Integer hoursSince = FormatUtils.hoursSinceDateTime(eventDateTime);
            if (hoursSince < 1) {
                label = LABEL_NOW;
            } else {
                label = hoursSince + LABEL_HOUR;
            }
        } else if (daysSince < 7) {
            label = daysSince + LABEL_DAY;
        } else if (daysSince < 30) {
            label = (daysSince / 7) + LABEL_WEEK;
        } else {
            label = (daysSince / 30) + LABEL_MONTH;
        }
        return label;
    }

    private static Integer hoursSinceDateTime(Long eventDateTime) {
        final SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        final Date date;
        try {
            date = formatter.parse(String.valueOf(eventDateTime));
        } catch (final ParseException ex) {
            Log.e(TAG, "hoursSinceDateTime - Parse Exception", ex);
            return 0;
        }

        final Integer hoursSince;
        if (date != null) {
            final Date currentDate = new Date();
            final long timeDiff = currentDate.getTime() - date.getTime();
            // Hours are truncated toward zero and made positive, so 90 minutes either way gives 1.
            hoursSince = (int) TimeUnit.HOURS.convert(timeDiff, TimeUnit.MILLISECONDS);
            return (hoursSince < 0) ? hoursSince * -1 : hoursSince;
        }
        return 0;
    }
}
