/*
 * Wraps a Calendar taken by now() in the default time zone; dayOfYear counts from 1 on January 1
 * up to 365 or 366.
 */
package com.android.base.helper;

import java.util.Calendar;

/**
 * A moment in the default time zone.
 */
public class I18nCalendar {

    private final Calendar calendar;

    private I18nCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public static I18nCalendar now() {
        return new I18nCalendar(Calendar.getInstance());
    }

    public int dayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
