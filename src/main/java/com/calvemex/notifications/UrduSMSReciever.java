/*
 * Receives the daily alarm broadcasts and posts a notification naming a randomly chosen SMS
 * category. The chosen index travels in the notification's intent as "RandomID", and tapping the
 * notification opens MainActivity with it. randInt returns 0 to 20, exactly the 21 indices of
 * smsNamesArray.
 */
package com.calvemex.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.calvemex.urdusms.MainActivity;
import com.calvemex.urdusms.R;

import java.util.Random;

public class UrduSMSReciever extends BroadcastReceiver {

    int idRecieved;
    private Context context;
    private Notification notification;
    String notificationText;
    int pageNumber;
    int randomGeneratedId;
    String[] smsNamesArray = {"Bewafa SMS", "Birthday Sms", "Day Wishes SMS", "Festival SMS", "Friendship SMS", "Funny SMS", "General Knowledge", "Gujarati SMS", "Inspirational sms", "Jokes", "Language SMS",
            "Love - Romantic", "Love Shayri SMS", "Picture Text SMS", "Religious SMS", "Sayings SMS", "School/College Sms", "Shayari SMS", "Special SMS", "Story SMS", "Tips & Tricks"};

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Falls back to 2233 when the broadcast carries no int extra under this key.
        idRecieved = intent.getIntExtra("alarmID", 2233);
        randomGeneratedId = randInt();

        showNotification(randomGeneratedId);
    }

    public void showNotification(int randomId) {
        notificationText = "Share Beautiful Gift with your Friends";
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("RandomID", randomId);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TASK then
        // replaces any existing task with a fresh MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The fixed request code 1 with FLAG_UPDATE_CURRENT means each new notification overwrites
        // the RandomID extra of the one shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new NotificationCompat.Builder(context).setContentTitle(smsNamesArray[randomId] + " Collection of the Day").setContentText(notificationText).setTicker(smsNamesArray[randomId] + " Collection of the Day").setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setSmallIcon(R.mipmap.ic_launcher).build();
        // These flags and defaults are set again on the built object; DEFAULT_VIBRATE is added
        // only here.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 makes each notification replace the previous one instead of stacking.
        nm.notify(1, notification);
    }

    public int randInt() {

        int min = 0;
        int max = 20;

        Random rand = new Random();

        // nextInt(21) gives 0 to 20 inclusive.
        return rand.nextInt((max - min) + 1) + min;
    }

}
