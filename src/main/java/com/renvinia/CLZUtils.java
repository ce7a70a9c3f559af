/*
 * Helpers that convert between dp and pixels using the density from the system resources, read
 * calendar fields from today or from a Date, and turn dates into whole seconds since the epoch. It
 * also has null-tolerant emptiness checks, a lenient integer parse and a one-item list builder.
 * The methods share no state: each call reads a fresh Calendar in the default time zone, or reads
 * the current density.
 */
package com.renvinia;

import android.content.res.Resources;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Small helpers shared by the whole app: dp/pixel conversion with the screen's density, calendar
 * parts of dates (months are 1-based, as the entities store them), Unix timestamps in seconds.
 */
public class CLZUtils {

    private static float density() {
        // Uses the system resources' display metrics, not those of any Context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int convertDpToPixel(int dp) {
        // For example, with a density of 2.625, 10 dp is 26.25 and rounds to 26.
        return Math.round(dp * density());
    }

    public static float convertDpToPixel(float dp) {
        return dp * density();
    }

    public static int convertPixelsToDp(int px) {
        return Math.round(px / density());
    }

    public static float convertPixelsToDp(float px) {
        return px / density();
    }

    public static int todayYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int todayMonth() {
        // Calendar months start at 0, so January is 0 and this returns 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int todayDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static int getYear(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Date date) {
        return calendar(date).get(Calendar.DAY_OF_MONTH);
    }

    public static long getUnixTimeStampForDate(Date date) {
        // Integer division drops the milliseconds, so 1999 ms gives 1.
        return date.getTime() / 1000;
    }

    /** Midnight local time of that day; a missing month or day (0) counts as the first. */
    public static long getUnixTimeStampFor(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the hour, minute, second and millisecond, which makes the result midnight.
        calendar.clear();
        // For example, month 0 and day 0 give January 1. Because Calendar is lenient, month 13
        // rolls over into January of the next year.
        calendar.set(year, Math.max(month, 1) - 1, Math.max(day, 1));
        return getUnixTimeStampForDate(calendar.getTime());
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(BigDecimal value) {
        // Only null counts as empty, so a zero value is not empty.
        return value == null;
    }

    /** 0 when the text is no whole number. */
    public static int safeParseInt(String text) {
        try {
            // " 42 " parses to 42, while "4.2" or null returns 0: null fails on trim and is
            // caught.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public static <T> List<T> wrapInList(T item) {
        // Returns a mutable ArrayList, so callers can add more items.
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
