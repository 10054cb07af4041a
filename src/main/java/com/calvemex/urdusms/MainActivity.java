/*
 * Hosts the SMS list screen, showing one category's messages from the local database in a
 * RecyclerView, with a flowing left drawer menu, a banner ad and an interstitial ad. onCreate sets
 * these up in order, registers the three daily notification alarms and opens either the category
 * given by a notification's RandomID extra or the first category. Banner and interstitial loading
 * each retry through their own Handler and Runnable, reposted every timeToReload milliseconds
 * while offline. onResume, onStop and onDestroy resume, pause and tear down the banner, and a
 * privacy dialog appears at launch until its accept button stores the first-launch flag.
 */
package com.calvemex.urdusms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvemex.Manager.SMSCollectionDB;
import com.calvemex.Model.MessageSMS;
import com.calvemex.ads.AnalyticSingaltonClass;
import com.calvemex.helpers.DataBaseHelper;
import com.calvemex.helpers.NetworkUtil;
import com.calvemex.helpers.PrefUtil;
import com.calvemex.notifications.DailyNotifications;
import com.mxn.soul.flowingdrawer_core.FlowingView;
import com.mxn.soul.flowingdrawer_core.LeftDrawerLayout;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Ads";
    AnalyticSingaltonClass mAnalyticSingaltonClass;

    // Ads
    AdView adview;
    PrefUtil prefUtil;
    /**
     * Handler for banner retries; every post of sendUpdatesAdsToUI is preceded by removeCallbacks,
     * so at most one retry is pending.
     */
    private final Handler adsHandler = new Handler();
    private int timerValue = 3000;
    private int networkRefreshTime = 10000;

    private RecyclerView rvFeed;
    /**
     * One-based category id derived from the zero-based notification index.
     */
    int tempId;
    private LeftDrawerLayout mLeftDrawerLayout;
    /**
     * Separate handler for interstitial retries, cleared in onStop.
     */
    private final Handler intersAdsHandler = new Handler();
    public IntersAd mIntersAd;
    Intent mIntent;
    /**
     * Delay in ms before an ad is retried after no network was found or a banner failed to load.
     * Both banner and interstitial use it.
     */
    private final int timeToReload = 20000;
    /**
     * Stays -1 when the activity was not opened with a RandomID extra.
     */
    int chkNotification = -1;
    /**
     * Same order as the receiver's array, so a notification index names the same category here.
     */
    String[] smsNamesArray = {"Bewafa SMS", "Birthday Sms", "Day Wishes SMS", "Festival SMS", "Friendship SMS", "Funny SMS", "General Knowledge", "Gujarati SMS", "Inspirational sms", "Jokes", "Language SMS",
            "Love - Romantic", "Love Shayri SMS", "Picture Text SMS", "Religious SMS", "Sayings SMS", "School/College Sms", "Shayari SMS", "Special SMS", "Story SMS", "Tips & Tricks"};

    private DataBaseHelper dbManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Any exception in the steps below is only logged, and the setup steps after it are
        // skipped.
        try {
            mIntersAd = new IntersAd(this);
            prefUtil = new PrefUtil(this);
            // Shown on every launch until the user accepts, because only the accept button stores
            // false.
            if (prefUtil.isFirstTimeAppLaunched()) {


                showPrivacyPolicyDialog();
            }
            // initAd returns false when offline and sends no request, so the retry runnable tries
            // again after 20000 ms.
            if (!mIntersAd.initAd()) {
                intersAdsHandler.removeCallbacks(loadAgainIntersAd);
                intersAdsHandler.postDelayed(loadAgainIntersAd, timeToReload);
            }
            initAds();
            setupToolbar();

            mAnalyticSingaltonClass = AnalyticSingaltonClass.getInstance(this);
            mAnalyticSingaltonClass.sendScreenAnalytics("Index Screen");

            mLeftDrawerLayout = findViewById(R.id.id_drawerlayout);
            rvFeed = findViewById(R.id.rvFeed);

            FragmentManager fm = getSupportFragmentManager();
            // When the activity is recreated, the FragmentManager restores the menu fragment, so a
            // new one is added only when none is found; this avoids a second copy in the
            // container.
            MyMenuFragment mMenuFragment = (MyMenuFragment) fm.findFragmentById(R.id.id_container_menu);
            FlowingView mFlowingView = findViewById(R.id.sv);

            if (mMenuFragment == null) {
                FragmentTransaction transaction = fm.beginTransaction();
                mMenuFragment = new MyMenuFragment();
                transaction.add(R.id.id_container_menu, mMenuFragment).commit();
            }
            mLeftDrawerLayout.setFluidView(mFlowingView);
            mLeftDrawerLayout.setMenuFragment(mMenuFragment);
            // Runs on every creation; each id keeps its own alarm, and registering an id again
            // replaces its earlier alarm.
            DailyNotifications dailyNotifications = new DailyNotifications(MainActivity.this);
            dailyNotifications.setDailyAlarm1(2241);
            dailyNotifications.setDailyAlarm2(2342);
            dailyNotifications.setDailyAlarm3(2443);
            mIntent = getIntent();
            if (mIntent != null) {
                chkNotification = mIntent.getIntExtra("RandomID", -1);
            }
            if (chkNotification != -1) {
                // Notification indices start at 0 while category ids start at 1; for example,
                // RandomID 4 opens category "5" with the title "Friendship SMS".
                tempId = chkNotification + 1;

                setupFeed(String.valueOf(tempId), smsNamesArray[chkNotification]);
            } else {

                setupFeed("1", "Bewafa SMS");// first category
            }
        } catch (Exception e) {
            Log.i("Error", String.valueOf(e.getMessage()));
        }

    }


    protected void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_menu_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftDrawerLayout.toggle();
            }
        });
    }

    public void setupFeed(String catId, String title) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {

            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 300 extra pixels beyond the visible area, so rows just off screen are
                // prepared before scrolling reaches them.
                return 300;

            }
        };

        rvFeed.setLayoutManager(linearLayoutManager);


        SMSCollectionDB db = new SMSCollectionDB(this);
        List<MessageSMS> list;
        // The id "100" selects the favourite messages instead of a category.
        if (catId.equals("100")) {
            list = db.getAllFavouriteMessages();
        } else {
            list = db.getAllMessagesByCat(catId);
        }
        // An empty result shows a toast and falls back to category "1" under the first title, so
        // the list always gets an adapter.
        if (list.size() > 0) {

            SMSListAdapter smsListAdapter = new SMSListAdapter(this, list, title);

            rvFeed.setAdapter(smsListAdapter);
            smsListAdapter.updateItems();
        } else {

            Toast.makeText(this, "No Favourite SMS found.", Toast.LENGTH_SHORT).show();
            list = db.getAllMessagesByCat("1");
            SMSListAdapter smsListAdapter = new SMSListAdapter(this, list, "Bewafa SMS");
            rvFeed.setAdapter(smsListAdapter);
            smsListAdapter.updateItems();


        }
        // Closes the drawer if it is open, so the new list is visible.
        if (mLeftDrawerLayout.isShownMenu()) {
            mLeftDrawerLayout.closeDrawer();
        }
    }

//Admob Advertisement Banner Loading Function

    private void initAds() {
        adview = this.findViewById(R.id.adView);
        // Stays hidden until onAdLoaded makes it visible.
        adview.setVisibility(View.GONE);
        if (isNetworkConnected()) {
            adsHandler.removeCallbacks(sendUpdatesAdsToUI);
            // Posting defers the first load to a later pass of the message loop, after
            // setAdsListener below has installed the listener.
            adsHandler.post(sendUpdatesAdsToUI);
        } else {
            adsHandler.removeCallbacks(sendUpdatesAdsToUI);
            adsHandler.postDelayed(sendUpdatesAdsToUI, timeToReload);
            adview.setVisibility(View.GONE);
        }

        setAdsListener();
    }

    /**
     * Same test as NetworkUtil.isNetworkConnected: a null active network, or one not both
     * connected and available, gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager mgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.isConnected() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;

    }

    private Runnable sendUpdatesAdsToUI = new Runnable() {
        public void run() {
            Log.v(LOG_TAG, "Recall");
            updateUIAds();
        }
    };

    /**
     * Online, this shows the banner and sends a new request; offline, it hides the banner and
     * retries after timeToReload. Retries after failed loads also come through here.
     */
    private final void updateUIAds() {

        if (isNetworkConnected()) {
            if (adview == null) {
                // destroyAds sets the field to null, so the view is looked up again before use.
                adview = this.findViewById(R.id.adView);
            }
            adview.setVisibility(View.VISIBLE);
            AdRequest ad = new AdRequest.Builder().build();
            adview.loadAd(ad);
        } else {
            adview.setVisibility(View.GONE);
            timerValue = networkRefreshTime;
            adsHandler.removeCallbacks(sendUpdatesAdsToUI);
            adsHandler.postDelayed(sendUpdatesAdsToUI, timeToReload);
        }

    }

    /**
     * Resumes the banner that stopAdsCall paused. Shows it when online without sending a new
     * request; when offline it hides the banner and schedules a retry.
     */
    public void startAdsCall() {
        Log.i("Ads", "Starts");
        // The banner is resumed even when offline; only its visibility and the retry depend on the
        // network.
        adview.resume();
        if (isNetworkConnected()) {

            adview.setVisibility(View.VISIBLE);
        } else {
            adview.setVisibility(View.GONE);
            adsHandler.removeCallbacks(sendUpdatesAdsToUI);
            adsHandler.postDelayed(sendUpdatesAdsToUI, timeToReload);
        }
    }

    public void stopAdsCall() {
        Log.e("Ads", "Ends");
        // Dropping pending retries keeps a stopped activity from sending banner requests.
        adsHandler.removeCallbacks(sendUpdatesAdsToUI);
        adview.pause();
    }

    public void destroyAds() {
        Log.e("Ads", "Destroy");
        adview.destroy();
        // The field is null from here on; updateUIAds looks the view up again if it runs later.
        adview = null;
    }

    private void setAdsListener() {

        adview.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Log.d("Ads", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String reason = "onAdFailedToLoad: "
                        + getErrorReason(errorCode);
                Log.d("Ads", reason);
                // A failed load hides the banner and schedules another attempt 20000 ms later
                // through the same runnable.
                adview.setVisibility(View.GONE);
                adsHandler.removeCallbacks(sendUpdatesAdsToUI);
                adsHandler.postDelayed(sendUpdatesAdsToUI, timeToReload);
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d("Ads", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Log.d("Ads", "onAdLoaded");
                adview.setVisibility(View.VISIBLE);
            }

        });

    }

    private String getErrorReason(int errorCode) {
        // Error codes other than the four listed give an empty reason.
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the banner is resumed once at startup as
        // well.
        startAdsCall();

    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAdsCall();
        // Removes pending interstitial retries; banner retries are removed inside stopAdsCall.
        intersAdsHandler.removeCallbacks(loadAgainIntersAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAds();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and leaves the activity only when the drawer is
        // already closed.
        if (mLeftDrawerLayout.isShownMenu()) {
            mLeftDrawerLayout.closeDrawer();
        } else {

            super.onBackPressed();
        }

    }

    private void showPrivacyPolicyDialog() {

        String messageText = getString(R.string.txt_privacyText);
        String link = "http://studio.example/privacy-policy/";
        String text = "Sample Studio Privacy Policy.";
        // The message is HTML, so the policy text ends in a link.
        String myHyperText = messageText + " <a href=\"" + link + "\">" + text + "</a>";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_titele_privacy);
        builder.setMessage(Html.fromHtml(myHyperText));
        builder.setPositiveButton(R.string.txt_accept,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        prefUtil.setFirstTimeAppLaunched(false);
                    }
                });

        // Not cancelable, so back presses and outside taps cannot dismiss it; the accept button is
        // the only way out.
        builder.setCancelable(false);
        AlertDialog dialog = builder.show();
        // The message view can be found only after show(), and LinkMovementMethod makes the link
        // tappable.
        TextView tvMessage = dialog.findViewById(android.R.id.message);
        tvMessage.setClickable(true);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.show();

    }

    /**
     * Inner, non-static class, so its listener can use the activity's intersAdsHandler and
     * loadAgainIntersAd; it wraps one InterstitialAd built with the ad unit id from resources.
     */
    public class IntersAd {

        Context mContext;
        InterstitialAd interstitialAd;
        NetworkUtil networkUtil;

        public IntersAd(final Context context) {
            this.mContext = context;
            networkUtil = new NetworkUtil(mContext);
            this.interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ads_id));

        }

        public boolean initAd() {
            // true means a request was sent, not that an ad has loaded.
            boolean isAdDone = false;
            if (networkUtil.isNetworkConnected()) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                isAdDone = true;
                setAdListener();
            } else {
                isAdDone = false;
            }


            return isAdDone;
        }

        public void showAd() {
            // Does nothing unless a loaded ad is ready to show.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

        }

        private void setAdListener() {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // After a close, a new ad is requested at once when online, so a later showAd
                    // has one ready; offline, the request waits for the retry runnable.
                    if (networkUtil.isNetworkConnected()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    } else {
                        intersAdsHandler.removeCallbacks(loadAgainIntersAd);
                        intersAdsHandler.postDelayed(loadAgainIntersAd, timeToReload);
                    }


                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // When online, a failed load is retried immediately with no delay; when
                    // offline, the retry waits timeToReload.
                    if (networkUtil.isNetworkConnected()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    } else {
                        intersAdsHandler.removeCallbacks(loadAgainIntersAd);
                        intersAdsHandler.postDelayed(loadAgainIntersAd, timeToReload);
                    }

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
    }

    public Runnable loadAgainIntersAd = new Runnable() {
        public void run() {
            // initAd checks connectivity again itself; offline, this runnable reposts itself every
            // 20000 ms until a request is sent or onStop removes it.
            if (isNetworkConnected()) {
                mIntersAd.initAd();

            } else {
                intersAdsHandler.removeCallbacks(loadAgainIntersAd);
                intersAdsHandler.postDelayed(loadAgainIntersAd, timeToReload);
            }

        }
    };

}
