package com.lordalix.symphony.utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts of the app. Dates are "dd-MM-yyyy" everywhere they are stored or compared;
 * getCompleteDate and getCompleteDateTime have no separators because they also go into file names
 * and ids.
 */
public class svUtilities {

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Today without separators, e.g. "17122025" (cache names, visit dates). */
    public static String getCompleteDate() {
        return now("ddMMyyyy");
    }

    /** Date and time without separators, e.g. "17122025143005" (order and visit ids). */
    public static String getCompleteDateTime() {
        return now("ddMMyyyyHHmmss");
    }

    /** Today as "dd-MM-yyyy". */
    public static String getCompleteDateHypeIndia() {
        return now("dd-MM-yyyy");
    }

    /** The given day, month (1-12) and year as "dd-MM-yyyy". */
    public static String formatCompleteDateHypen(int day, int month, int year) {
        return String.format(Locale.US, "%02d-%02d-%04d", day, month, year);
    }

    /** The given day, month (1-12) and year as "dd-MM-yyyy" (store-location "date" column). */
    public static String getFormattedDate(int day, int month, int year) {
        return formatCompleteDateHypen(day, month, year);
    }

    /** Time of day as "HH:mm:ss". */
    public static String getFormattedTime() {
        return now("HH:mm:ss");
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Month number 1-12. */
    public static int getMonthNo() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Month number 1-12 as text, e.g. "3". */
    public static String getMonth() {
        return "" + getMonthNo();
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
