/*
 * Tests app start, the daily alarms and their notification, and the database rules that the feed
 * and favourites rely on. The static helpers start, card and cardCount are shared with the other
 * test classes: they start the main screen and read cards out of its RecyclerView after idling the
 * main looper.
 */
package com.calvemex.urdusms;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;

import com.calvemex.Manager.SMSCollectionDB;
import com.calvemex.Model.MessageSMS;
import com.calvemex.helpers.SMSCollection;
import com.calvemex.notifications.DailyNotifications;
import com.calvemex.notifications.UrduSMSReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, daily alarms, notification, and the database's rules behind the feed and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static MainActivity start(Intent intent) {
        // A null intent is allowed. The looper is idled afterwards so that work the screen posted
        // during setup has run before any check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SMSListAdapter.CellFeedViewHolder card(MainActivity activity, int position) {
        RecyclerView rvFeed = activity.findViewById(R.id.rvFeed);
        // Scrolling first makes the card bound; a position that still has no bound view gives
        // null.
        rvFeed.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (SMSListAdapter.CellFeedViewHolder) rvFeed.findViewHolderForAdapterPosition(position);
    }

    static int cardCount(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rvFeed)).getAdapter().getItemCount();
    }

    @Test
    public void launcherStartsApplicationThenMainScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = start(launch);

        // The application's static state must point at this application and match the installed
        // version code.
        assertSame(app, SMSCollection.getAppContext());
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode, SMSCollection.APP_VERSION_CODE);
        assertTrue(SMSCollection.SD_PATH.endsWith("/.PrivateDir"));
        SMSCollection.selectBackground();
        assertEquals(Integer.valueOf(0), SMSCollection.BACKGROUND);

        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.findViewById(R.id.id_drawerlayout));
        // With no category chosen, the feed shows category 1, with cards numbered from 1.
        assertEquals(new SMSCollectionDB(app).getAllMessagesByCat("1").size(), cardCount(activity));
        assertEquals("#1- Bewafa SMS", card(activity, 0).txtTitle.getText().toString());
    }

    @Test
    public void startSchedulesThreeDailyAlarmsAndOneCanBeCancelled() {
        MainActivity activity = start(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class));
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(3, scheduled.size());

        // Each request code is paired with the hour its alarm must fire at: 2241 at 9, 2342 at 15
        // and 2443 at 20.
        int[] requestCodes = {2241, 2342, 2443};
        int[] hours = {9, 15, 20};
        for (int i = 0; i < 3; i++) {
            ScheduledAlarm alarm = null;
            // Picks the alarm whose PendingIntent has this request code; if none matches, alarm
            // stays null and the next lines throw.
            for (ScheduledAlarm candidate : scheduled) {
                if (shadowOf(candidate.operation).getRequestCode() == requestCodes[i]) {
                    alarm = candidate;
                }
            }
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(hours[i], at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            // Every first trigger must come after now, whatever time of day the test runs, and
            // then repeat daily.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(UrduSMSReciever.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }

        // Cancelling by request code must remove only that alarm and leave the other two.
        new DailyNotifications(activity).cancelAlarm(2342);
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ScheduledAlarm left : alarms.getScheduledAlarms()) {
            assertTrue(shadowOf(left.operation).getRequestCode() != 2342);
        }
    }

    @Test
    public void alarmPostsNotificationThatOpensItsCategory() throws Exception {
        MainActivity activity = start(null);
        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0);
        // Sending the alarm's PendingIntent broadcasts to the receiver, and idling lets it post
        // notification 1.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) activity.getSystemService(NotificationManager.class)).getNotification(1);
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // RandomID is a zero-based index into smsNamesArray, while category ids start at 1, hence
        // randomId + 1 below. A missing extra gives -1, and the array lookup throws.
        int randomId = open.getIntExtra("RandomID", -1);
        String category = activity.smsNamesArray[randomId];
        assertEquals(category + " Collection of the Day", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Opening the notification's intent shows that category's feed, with the first card titled
        // from the category name.
        MainActivity opened = start(open);
        MessageSMS first = new SMSCollectionDB(app).getAllMessagesByCat(String.valueOf(randomId + 1)).get(0);
        assertEquals("#1- " + Html.fromHtml(category), card(opened, 0).txtTitle.getText().toString());
        assertEquals(Html.fromHtml(first.getmMessage()).toString(), card(opened, 0).txtMessage.getText().toString());
    }

    @Test
    public void databaseReadsByCategoryAndFavouritesAndStoresTheFlag() {
        SMSCollectionDB db = new SMSCollectionDB(app);
        int lastId = 0;
        // Ids must rise across categories 1 to 21 taken in order. So the asset lists each
        // category's messages as one block, in ascending category order.
        for (int catId = 1; catId <= 21; catId++) {
            List<MessageSMS> messages = db.getAllMessagesByCat(String.valueOf(catId));
            assertTrue(messages.size() >= 2);
            for (MessageSMS message : messages) {
                assertTrue(message.getmId() > lastId);
                assertFalse(message.isFavourite());
                lastId = message.getmId();
            }
        }
        // Category 22 has no rows and yields an empty list, not an error.
        assertTrue(db.getAllMessagesByCat("22").isEmpty());
        assertTrue(db.getAllFavouriteMessages().isEmpty());

        // The second message of category 5 is flagged, then cleared; both the favourites query and
        // the category query must see each change.
        MessageSMS chosen = db.getAllMessagesByCat("5").get(1);
        db.updateIsFavourite(chosen.getmId(), 1);
        List<MessageSMS> favourites = db.getAllFavouriteMessages();
        assertEquals(1, favourites.size());
        assertEquals(chosen.getmId(), favourites.get(0).getmId());
        assertTrue(favourites.get(0).isFavourite());
        assertTrue(db.getAllMessagesByCat("5").get(1).isFavourite());

        db.updateIsFavourite(chosen.getmId(), 0);
        assertTrue(db.getAllFavouriteMessages().isEmpty());
        assertFalse(db.getAllMessagesByCat("5").get(1).isFavourite());
    }
}
