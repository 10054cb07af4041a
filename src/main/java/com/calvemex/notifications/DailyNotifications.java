/*
 * Schedules daily repeating alarms that broadcast to UrduSMSReciever, and cancels them by id.
 * setAlarmTime turns a 12-hour clock time into its next future occurrence, and setAlarmEveryDay
 * registers a repeating alarm from that moment under the caller's id. The three setDailyAlarm
 * methods fix the times at 9 am, 3 pm and 8 pm.
 */
package com.calvemex.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DailyNotifications {

    private Context context;
    private final int alarmId = 2233;

    public DailyNotifications(Context context) {
        this.context = context;

    }

    public void setDailyAlarm1(int Id) {
        setAlarmEveryDay(setAlarmTime(9, 00, "am"), Id);

    }

    public void setDailyAlarm2(int Id) {
        setAlarmEveryDay(setAlarmTime(3, 00, "pm"), Id);
    }

    public void setDailyAlarm3(int Id) {
        setAlarmEveryDay(setAlarmTime(8, 0, "pm"), Id);
    }


    public Calendar setAlarmTime(int hour, int min, String am_pm) {

        Calendar time = Calendar.getInstance();

        // Calendar.HOUR runs from 0 to 11, so 12 is written as 0; with AM_PM set below, 12 am
        // becomes midnight and 12 pm becomes noon.
        if (hour == 12) {
            time.set(Calendar.HOUR, 0);
        } else {
            time.set(Calendar.HOUR, hour);
        }
        time.set(Calendar.MINUTE, min);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);

        if (am_pm.equals("am")) {
            time.set(Calendar.AM_PM, Calendar.AM);
        } else {
            time.set(Calendar.AM_PM, Calendar.PM);
        }

        // If it's before the time now,
        if (System.currentTimeMillis() > time.getTimeInMillis()) {
            // For example, asking for 9 am at 10 am gives tomorrow at 9 am, one INTERVAL_DAY
            // later, instead of a time in the past that would fire at once.
            time.setTimeInMillis(time.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
        }

        return time;
    }

    public void cancelAlarm(int Id) {
        Intent intent = new Intent(context, UrduSMSReciever.class);
        // Extras play no part in PendingIntent matching, so the request code Id and the receiver
        // class identify the alarm to cancel.
        intent.putExtra("alarmID", String.valueOf(Id));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Also cancels the PendingIntent token itself, so it can no longer be sent.
        pendingIntent.cancel();
    }

    public void setAlarmEveryDay(Calendar targetCal, int Id) {

        Intent intent = new Intent(context, UrduSMSReciever.class);
        // Registering again with the same Id and receiver replaces that id's earlier alarm instead
        // of adding a second one.
        intent.putExtra("alarmID", Id);
        // Each alarm uses its own request code so the daily alarms don't replace each other
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Repeats every day from the first trigger. RTC_WAKEUP wakes the device if it is asleep.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

}
