/*
 * Writes a daily check-in reminder into the device calendar, and looks up or deletes calendar
 * events by id, all through the app instance's content resolver. addEventCheckIn builds a
 * 9:00–12:00 event on the chosen day and forces its _ID to ID_CHECK_IN. It then inserts the event
 * and attaches a 10-minute alert reminder to the id parsed from the returned uri. isAddedEvent and
 * removeEvent each read every event row and compare its _ID column with the given id. The methods
 * suppress the missing-permission lint, so calendar permission must be granted before any call.
 */
package com.bravatro.huankuaizou.manager.helper;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.base.application.BaseApp;
import com.android.base.application.PkgModifyManager;
import com.android.base.helper.Toast;

import java.util.Calendar;
import java.util.TimeZone;

public class HCalendar {

    /**
     * Read once, when the class is initialized; it is both the _ID written on insert and the id
     * that callers can pass to isAddedEvent or removeEvent.
     */
    public static final int ID_CHECK_IN = PkgModifyManager.strategy().checkInId();

    public static void addEventCheckIn() {
        // Offset 0 starts today, repeating daily with weeks starting on Sunday. The toast shows
        // only when the insert returned a uri.
        if (addEventCheckIn(0, "FREQ=DAILY;WKST=SU")) Toast.show("日程通知添加成功");
    }

    /**
     * 检测指定日历事件是否已添加
     */
    @SuppressLint("MissingPermission")
    public static boolean isAddedEvent(int eventId) {
        Cursor eventCursor = null;
        boolean isAdded = false;
        try {
            // No projection, selection or sort is given, so every event row comes back and the id
            // match is done row by row in Java.
            eventCursor = BaseApp.instance().getContentResolver().query(
                    CalendarContract.Events.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            // A null or empty cursor leaves isAdded false.
            if (eventCursor != null && eventCursor.getCount() > 0) {
                if (eventCursor.moveToFirst()) {
                    while (!eventCursor.isAfterLast()) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        if (id == eventId) {
                            isAdded = true;
                            // Stops at the first match; the finally block closes the cursor on
                            // every path, including when an exception is thrown.
                            break;
                        }
                        eventCursor.moveToNext();
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return isAdded;
    }

    /**
     * 删除指定日历事件
     *
     * @param eventId 事件ID
     */
    @SuppressLint("MissingPermission")
    public static void removeEvent(final int eventId) {
        Cursor eventCursor = null;
        try {
            eventCursor = BaseApp.instance().getContentResolver().query(
                    CalendarContract.Events.CONTENT_URI,
                    null,
                    null,
                    null,
                    null);
            // Returning inside try still runs finally, which skips close because the cursor is
            // null.
            if (eventCursor == null) return;
            if (eventCursor.getCount() > 0) {
                if (eventCursor.moveToFirst()) {
                    while (!eventCursor.isAfterLast()) {
                        int id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                        // Each matching row is deleted through the event uri with its id appended,
                        // and the loop keeps scanning after a delete.
                        if (id == eventId) {
                            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                            int rows = BaseApp.instance().getContentResolver().delete(uri, null, null);
                            // Only -1 ends the method without the toast; any other count,
                            // including 0, shows it.
                            if (rows == -1) {
                                return;
                            }
                            Toast.show("日程通知删除成功");
                        }
                        eventCursor.moveToNext();
                    }
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public static boolean addEventCheckIn(int dayOffset, final String rrule) {
        Calendar beginTime = Calendar.getInstance();
        // Calendar.add rolls over month and year, e.g. offset 1 on 31 Jan gives 1 Feb.
        beginTime.add(Calendar.DATE, dayOffset);
        final int year = beginTime.get(Calendar.YEAR);
        final int month = beginTime.get(Calendar.MONTH);
        final int date = beginTime.get(Calendar.DATE);
        // This five-argument set fixes hour-of-day 9 and minute 0 but keeps the seconds and millis
        // from getInstance, so the start is not exactly on the hour.
        beginTime.set(year, month, date, 9, 0);
        long startMillis = beginTime.getTimeInMillis();
        // The end is 12:00 on the same date, giving a three-hour event.
        beginTime.set(year, month, date, 12, 0);
        long endMillis = beginTime.getTimeInMillis();

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, PkgModifyManager.strategy().appChiName() + "温馨提示：签到金币别忘了领哦");
        // The event goes into the calendar with id 1.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        // The event row gets the fixed ID_CHECK_IN as its _ID instead of a provider-assigned one.
        values.put(CalendarContract.Events._ID, ID_CHECK_IN);
        // A null or empty rrule leaves RRULE out, giving a one-off event.
        if (!TextUtils.isEmpty(rrule)) {
            values.put(CalendarContract.Events.RRULE, rrule);
        }
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // A null uri means the insert failed; then no reminder is added and false is returned.
        Uri uri = BaseApp.instance().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
        if (uri != null) {
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            // With a 9:00 start the alert fires at 8:50.
            reminderValues.put(CalendarContract.Reminders.MINUTES, 10);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            BaseApp.instance().getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        }
        return uri != null;
    }
}
