/*
 * Checks the main screen's ads and analytics under Robolectric while the network is switched on
 * and off. Network state is faked through the shadow ConnectivityManager. Delayed retries are
 * reached by advancing the paused main looper's clock, and the banner's pause state is read by
 * reflection. Analytics hits are found in the analytics SDK's log output, which arrives in real
 * time, so those checks poll instead of idling the looper.
 */
package com.calvemex.urdusms;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.calvemex.urdusms.AppTest.start;
import static com.calvemex.urdusms.ScreenTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Banner ad, interstitial ad and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final ConnectivityManager network =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    /**
     * Read once at construction, before any test changes it, so online(true) can restore the
     * default connected network.
     */
    private final NetworkInfo connected = network.getActiveNetworkInfo();

    private void online(boolean on) {
        // A null active network is what the app sees as offline.
        shadowOf(network).setActiveNetworkInfo(on ? connected : null);
    }

    private static void waitSeconds(long seconds) {
        // Runs the main-looper tasks whose delay falls within this span of its virtual clock; no
        // delayed task runs until this is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        try {
            // Looks in the given class first, then in each superclass. Past Object the class is
            // null, and the lookup throws NullPointerException.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (NoSuchFieldException e) {
            return field(owner, type.getSuperclass(), name);
        }
    }

    /** The ads SDK 8.4.0 keeps a banner's pause in its refresher: pause() sets the flag, resume() clears it. */
    private static boolean paused(AdView banner) throws Exception {
        Object value = banner;
        // Each hop looks up the next name on the runtime class of the value reached so far, ending
        // at the Boolean flag.
        for (String name : new String[] {"zzoJ", "zzuL", "zzpi", "zzqJ"}) {
            value = field(value, value.getClass(), name);
        }
        return (Boolean) value;
    }

    @Test
    public void onlineBannerIsRequestedPausedOnlyWhileStoppedAndItsListenerShowsOrHidesIt() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        // setup() has already created, started and resumed the screen, so the banner's first
        // request must be in flight.
        assertTrue(activity.adview.isLoading());
        screen.pause().stop();
        assertTrue(paused(activity.adview));
        screen.restart().resume();
        assertFalse(paused(activity.adview));
        AdListener listener = activity.adview.getAdListener();
        // With the network off, a load failure hides the banner, and a later successful load shows
        // it again.
        online(false);
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        assertEquals(View.GONE, activity.adview.getVisibility());
        listener.onAdLoaded();
        assertEquals(View.VISIBLE, activity.adview.getVisibility());
    }

    @Test
    public void offlineBannerIsRetriedAfter20sUnlessStoppedAndIsDestroyedWithTheScreen() {
        // Both screens start offline; one stays resumed, and the other is stopped before the
        // network returns.
        online(false);
        MainActivity waiting = start(null);
        ActivityController<MainActivity> stopped = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, waiting.adview.getVisibility());
        stopped.pause().stop();
        online(true);
        // After 19 seconds of looper time nothing has retried. The 20th second triggers the
        // resumed screen's retry, while the stopped screen neither loads nor shows its banner.
        waitSeconds(19);
        assertFalse(waiting.adview.isLoading());
        waitSeconds(1);
        assertTrue(waiting.adview.isLoading());
        assertEquals(View.VISIBLE, waiting.adview.getVisibility());
        assertFalse(stopped.get().adview.isLoading());
        assertEquals(View.GONE, stopped.get().adview.getVisibility());

        stopped.destroy();
        assertNull(stopped.get().adview);
    }

    @Test
    public void interstitialIsRequestedOnlineRetriedOfflineAndReloadedAfterCloseOrFailure() {
        // When online, the interstitial starts loading as soon as the screen is up.
        assertTrue(start(null).mIntersAd.interstitialAd.isLoading());

        online(false);
        MainActivity activity = start(null);
        MainActivity.IntersAd intersAd = activity.mIntersAd;
        assertFalse(intersAd.interstitialAd.isLoading());
        online(true);
        waitSeconds(20);
        assertTrue(intersAd.interstitialAd.isLoading());

        AdListener listener = intersAd.interstitialAd.getAdListener();
        // The listener is kept, but fresh unloaded ads are swapped in, so isLoading can only turn
        // true through a new request made by the listener. Each one gets the app's ad unit id
        // because loading needs one.
        intersAd.interstitialAd = new InterstitialAd(activity);
        intersAd.interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ads_id));
        // Closing the shown ad and a no-fill failure both request a new ad.
        listener.onAdClosed();
        assertTrue(intersAd.interstitialAd.isLoading());
        intersAd.interstitialAd = new InterstitialAd(activity);
        intersAd.interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ads_id));
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        assertTrue(intersAd.interstitialAd.isLoading());
    }

    @Test
    public void everySecondMenuChoiceShowsTheInterstitial() {
        MainActivity activity = start(null);
        final int[] shown = {0};
        // An anonymous subclass of the inner class counts showAd calls instead of showing
        // anything.
        activity.mIntersAd = activity.new IntersAd(activity) {
            @Override
            public void showAd() {
                shown[0]++;
            }
        };
        for (int i = 0; i < 5; i++) {
            choose(activity, R.id.menu_jokes);
        }
        // Five choices show the ad twice, on the second and the fourth.
        assertEquals(2, shown[0]);
    }

    /** The analytics SDK logs each hit that the app hands it under the tag GAv4. */
    private static List<String> hits(String type) {
        List<String> found = new ArrayList<>();
        // The log list is copied before the loop, so entries added meanwhile don't disturb the
        // iteration.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("GAv4"))) {
            // The leading space and the trailing comma make the type match as a whole value, not
            // as part of a longer one.
            if (item.msg.startsWith("Hit delivery requested: ") && item.msg.contains(" t=" + type + ",")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    private static List<String> awaitHits(String type, String last) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds of real time, until the newest hit of
        // this type contains last.
        for (int i = 0; i < 200; i++) {
            List<String> found = hits(type);
            if (!found.isEmpty() && found.get(found.size() - 1).contains(last)) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " hit with " + last + " in " + hits(type));
    }

    @Test
    public void analyticsSendsTheStartScreenAndOnlineMenuEvents() throws Exception {
        // Set before the start so that the start's screen-view hit is already logged.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        MainActivity activity = start(null);
        awaitHits("screenview", "cd=Index Screen,");
        int before = hits("event").size();

        choose(activity, R.id.menu_language);
        online(false);
        // This choice is made offline and must send no event, so only the language and favourites
        // choices appear below.
        choose(activity, R.id.menu_jokes);
        online(true);
        choose(activity, R.id.menu_fav);
        List<String> actions = new ArrayList<>();
        List<String> events = awaitHits("event", "ea=Favourite Sms,");
        for (String event : events.subList(before, events.size())) {
            assertTrue(event.contains("ec=NavigationView,"));
            Matcher action = Pattern.compile("ea=([^,]*),").matcher(event);
            assertTrue(action.find());
            actions.add(action.group(1));
        }
        assertEquals(Arrays.asList("Language Sms", "Favourite Sms"), actions);
    }
}
