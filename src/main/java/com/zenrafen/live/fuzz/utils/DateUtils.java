/*
 * Works on calendar dates in the device time zone. getTimestampString picks a pattern by comparing
 * the year and day of year with today and yesterday. parseDateTime reads the server's text first
 * and then formats it the same way.
 */
package com.zenrafen.live.fuzz.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the message and history lists: the 30-day window of stored chats and short display
 * texts ("14:05" today, "Yesterday 14:05", "03-21 14:05" this year, "2017-03-21 14:05" before).
 */
public class DateUtils {

    /** The date text of the server's lists, e.g. "2017-03-21 14:05:09". */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * A long, because 30 days in milliseconds (2,592,000,000) is larger than the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The moment 30 days before time (both in milliseconds).
     */
    public static long get30daybefore(long time) {
        return time - 30 * DAY;
    }

    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (sameDay(then, now)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            // Calendar handles the change of year, so on 1 January yesterday is 31 December of the
            // year before, and sameDay compares the year as well.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(then, yesterday)) {
                return "Yesterday " + new SimpleDateFormat("HH:mm", Locale.US).format(date);
            }
            // Dates in the future, other than later today, also end up here.
            pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        }
        // A new formatter is created on each call, with Locale.US so the digits are always ASCII.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * The display text of a server date text; a text that is not in the server's form is returned
     * as it is, and null as "".
     */
    public static String parseDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        try {
            // The text is parsed in the device's default time zone.
            Date date = new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(dateTime);
            return getTimestampString(date);
        } catch (ParseException e) {
            return dateTime;
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
