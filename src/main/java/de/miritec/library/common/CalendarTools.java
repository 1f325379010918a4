/*
 * Static calendar helpers: a weekday name from string resources, the number of weeks in a year,
 * and the first and last dates of a given week. The last two use Calendar.getInstance, so week
 * numbering follows the default locale.
 */
package de.miritec.library.common;

import android.content.Context;

import java.util.Calendar;

public  class CalendarTools {
    public static String getGermanDayName(Context context, Calendar calendar) {
        // This also changes the caller's calendar; the weekday itself does not depend on it.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Each weekday maps to its own string resource, and the default branch covers Sunday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)){
            case Calendar.MONDAY:
                return context.getString(R.string.lib_general_day_name_monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.lib_general_day_name_tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.lib_general_day_name_wednesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.lib_general_day_name_thursday);
            case Calendar.FRIDAY:
                return context.getString(R.string.lib_general_day_name_friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.lib_general_day_name_saturday);
            default:
                return context.getString(R.string.lib_general_day_name_sunday);
        }
    }

    public static int getWeeksOfYear(int year) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Month 11 is December, since Calendar months start at 0.
        calendar.set(Calendar.MONTH, 11);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        // The last December days can belong to week 1 of the next year, so the loop steps back to
        // the first day numbered 50 or higher.
        while (calendar.get(Calendar.WEEK_OF_YEAR) < 50) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Returns start year, month, day, then end year, month, day, with zero-based months; the end
     * is six days later and can fall in the next year, for example 29 December to 4 January.
     */
    public static int[] getYearMonthDay4WeekOfYear(int year, int week) {
        int[] returnArray = new int[6];
        Calendar myCalendar = Calendar.getInstance();
        // clear drops the current time, so only the year and week decide the date.
        myCalendar.clear();
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.WEEK_OF_YEAR, week);
        myCalendar.setFirstDayOfWeek(Calendar.MONDAY);



        returnArray[0] = myCalendar.get(Calendar.YEAR);
        returnArray[1] = myCalendar.get(Calendar.MONTH);
        returnArray[2] = myCalendar.get(Calendar.DAY_OF_MONTH);
        myCalendar.add(Calendar.DAY_OF_MONTH, 6);

        returnArray[3] = myCalendar.get(Calendar.YEAR);
        returnArray[4] = myCalendar.get(Calendar.MONTH);
        returnArray[5] = myCalendar.get(Calendar.DAY_OF_MONTH);
        return returnArray;
    }
}
