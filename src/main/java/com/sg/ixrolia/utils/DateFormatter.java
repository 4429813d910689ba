/*
 * Converts between Date, Calendar and the app's date and time text, using fixed patterns, English
 * names and the device's default time zone. A new SimpleDateFormat is made on every call, since
 * one instance keeps mutable state and is not thread-safe. Methods that parse catch every failure,
 * print it and give back the input, null or 0, so callers never see an exception; isTimeGreater
 * alone lets a bad time throw. Day steps go through Calendar, so month and year ends roll over.
 */
package com.sg.ixrolia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text. Dates travel as "yyyy-MM-dd", report ranges as "yyyy-MM-dd HH:mm:ss",
 * times as "HH:mm" and slot names as "HH:mm-HH:mm". Names of days and months are English, as the
 * server and the weekday checks expect.
 */
public class DateFormatter {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String TIME = "HH:mm";
    private static final String TIME_AM_PM = "hh:mm a";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    // Parses the leading part of text that matches the pattern; extra text after it is ignored.
    private static Date parse(String pattern, String text) throws ParseException {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing. For example, month 13 becomes January of the next year and hour 24 becomes
        // midnight of the next day.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(DATE, new Date());
    }

    /** Now, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return format(DATE_TIME, new Date());
    }

    /** Today plus days, "yyyy-MM-dd". */
    public static String getNextDate(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding 3 days to the 30th of a 31-day month gives the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format(DATE, calendar.getTime());
    }

    /** A "yyyy-MM-dd" date plus days (negative steps back); the input back if it is no date. */
    public static String getNextDateFromDate(String date, int days) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parse(DATE, date));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format(DATE, calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed date is passed on unchanged, so callers cannot tell it from a valid
            // result.
            return date;
        }
    }

    /** A "yyyy-MM-dd" date minus days. */
    public static String getPreviousDateFromDate(String date, int days) {
        return getNextDateFromDate(date, -days);
    }

    /**
     * A date given as "yyyy-MM-dd" (anything after it, such as " 00:00:00", is ignored) in the
     * pattern, e.g. "EEE, dd MMM yyyy". The input comes back unchanged if it is no date.
     */
    public static String getDesireFormatFromDate(String pattern, String date) {
        try {
            return format(pattern, parse(DATE, date));
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    public static String getDesireFormatFromCalender(String pattern, Calendar calendar) {
        return format(pattern, calendar.getTime());
    }

    /** Whole days from fromDate to toDate, both "yyyy-MM-dd": negative when toDate is earlier. */
    public static long getDateDifferenceValue(String fromDate, String toDate) {
        try {
            long from = parse(DATE, fromDate).getTime();
            long to = parse(DATE, toDate).getTime();
            // Rounded, so a daylight-saving hour does not cut a day off.
            return Math.round((to - from) / (24d * 60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // 0 is also the answer for two equal dates, so a failure looks like the same day.
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm" (a booking date and its slot start) as a Date; null if it is no date. */
    public static Date getDateFromBookingDateTime(String dateTime) {
        try {
            // The text must begin "yyyy-MM-dd HH:mm"; with a date alone the parse fails and null
            // comes back.
            return parse(DATE + " " + TIME, dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Monday of the current Monday-to-Sunday week, "yyyy-MM-dd". */
    public static String getWeekMondayDate() {
        return format(DATE, weekMonday().getTime());
    }

    /** Sunday of the current Monday-to-Sunday week, "yyyy-MM-dd". */
    public static String getWeekEndDate() {
        Calendar calendar = weekMonday();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return format(DATE, calendar.getTime());
    }

    private static Calendar weekMonday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday 1 to Saturday 7. Monday gives (2 + 5) % 7 = 0 and stays, while
        // Sunday gives (1 + 5) % 7 = 6 and steps back six days.
        int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        return calendar;
    }

    /** First day of the current month, "yyyy-MM-dd". */
    public static String getMonthStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(DATE, calendar.getTime());
    }

    /** Last day of the current month, "yyyy-MM-dd". */
    public static String getMonthEndDate() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives 28, 29, 30 or 31, whichever the current month has.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(DATE, calendar.getTime());
    }

    /**
     * A slot name "06:00-07:00" as "06:00 AM - 07:00 AM"; a single time "18:30" as "06:30 PM".
     */
    public static String getSlotTimeInAmPm(String slotName) {
        if (slotName == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // A name without "-" yields one part and so one time; a part that is no time is kept as
        // written.
        for (String part : slotName.split("-")) {
            if (builder.length() > 0) {
                builder.append(" - ");
            }
            builder.append(getTimeInAmPm(part.trim()));
        }
        return builder.toString();
    }

    /** "HH:mm" as "hh:mm a" ("24:00" is midnight, "12:00 AM"); the input back if it is no time. */
    public static String getTimeInAmPm(String time) {
        try {
            return format(TIME_AM_PM, parse(TIME, time));
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }

    /**
     * True when time is at or after fromTime, both "HH:mm" ("24:00" is the end of the day). The
     * till-time picker and the slot window check both need the second not earlier than the first.
     */
    public static boolean isTimeGreater(String fromTime, String time) {
        // Equal times count, so ("10:00", "10:00") is true.
        return minutes(time) >= minutes(fromTime);
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        // "18:30" gives 1110 and "24:00" gives 1440. Text without ":" or with non-digits throws,
        // and nothing here catches it.
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
