/*
 * Hosts the content of a flowing side drawer whose NavigationView items either switch the main
 * screen to a message category or open the app store. Attaching stores the context and builds a
 * network checker. Creating the view fetches the shared analytics instance and routes every item
 * tap to selectDrawerItem. That method first advances an ad counter that shows the host's
 * interstitial on every second counted tap. For category items it then logs an analytics event
 * when online and asks MainActivity to load the matching feed. The host activity must be
 * MainActivity, since each path casts getActivity() to it.
 */
package com.calvemex.urdusms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvemex.ads.AnalyticSingaltonClass;
import com.calvemex.helpers.NetworkUtil;
import com.mxn.soul.flowingdrawer_core.MenuFragment;

/**
 * Extends the drawer library's MenuFragment so the drawer can drive the open and close callbacks
 * and the reveal wrapper.
 */
public class MyMenuFragment extends MenuFragment {

    private ImageView ivMenuUserProfilePhoto;
    private NavigationView vNavigation;
    /**
     * Set in onAttach and read by onCreateView, so it must be stored before the view is built.
     */
    Context mContext;
    NetworkUtil networkUtil;
    /**
     * Fetched in onCreateView, so selectDrawerItem relies on the view having been created before
     * any tap arrives.
     */
    AnalyticSingaltonClass mAnalyticSingaltonClass;
    /**
     * Category name for every analytics event sent from this menu; only the action string changes
     * per item.
     */
    String eventName = "NavigationView";
    /**
     * Toggles between 0 and 1. A counted tap at 0 sets it to 1 and shows nothing; the next counted
     * tap resets it to 0 and shows the ad.
     */
    int adCounter = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        // The base class does its own attach handling before the context is stored here.
        super.onAttach(context);
        mContext = context;
        // Network state is queried on each tap rather than cached, so the ad and analytics gates
        // follow connectivity changes.
        networkUtil = new NetworkUtil(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        // Uses mContext, which onAttach has already set because a fragment is attached before its
        // view is created.
        mAnalyticSingaltonClass = AnalyticSingaltonClass.getInstance(mContext);
        ivMenuUserProfilePhoto = view.findViewById(R.id.ivMenuUserProfilePhoto);
        vNavigation = view.findViewById(R.id.vNavigation);
        // Every item tap goes through selectDrawerItem; returning true marks the tapped item as
        // selected in the NavigationView.
        vNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                selectDrawerItem(menuItem);
                return true;
            }
        });
        // Returns what setupReveal makes of the inflated layout rather than the raw view, so the
        // base class can apply its reveal effect.
        return setupReveal(view);
    }


    /**
     * Both callbacks are required by the base class; nothing happens here when the menu opens or
     * closes.
     */
    @Override
    public void onOpenMenu() {

    }

    @Override
    public void onCloseMenu() {

    }

    // Event when any Navigation drawer item selected and Update RecyclerView Items according to item.
    public void selectDrawerItem(MenuItem menuItem) {
        // Count ads to show it in every two clicks
        if (networkUtil.isNetworkConnected()) {
            // When the interstitial is null the counter is left unchanged. Only taps made while
            // connected and with an ad object present count toward the every-second-tap rhythm.
            if (((MainActivity) getActivity()).mIntersAd != null)
                if (adCounter != 0) {
                    // Reset before showing, so the following counted tap starts a fresh cycle.
                    adCounter = 0;
                    ((MainActivity) getActivity()).mIntersAd.showAd();
                } else {
                    adCounter++;
                }
        }

        // The ad counting above runs for every item, including rate and more apps. An id with no
        // case here does nothing beyond that counting.
        switch (menuItem.getItemId()) {
            // Favourites use key "100". Each category sends setupFeed a string key plus the item's
            // title as it appears in the menu.
            case R.id.menu_fav:
                // The if has no braces, so only the analytics call depends on connectivity and the
                // feed below loads offline too. Every category case follows this pattern with its
                // own event label and feed key.
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Favourite Sms");
                ((MainActivity) getActivity()).setupFeed("100",menuItem.getTitle().toString());
                break;
            case R.id.menu_bewafa:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Bewafa Sms");
                ((MainActivity) getActivity()).setupFeed("1",menuItem.getTitle().toString());
                break;
            case R.id.menu_birthday:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Birthday Sms");
                ((MainActivity) getActivity()).setupFeed("2",menuItem.getTitle().toString());
                break;
            case R.id.menu_wishes:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Best Wishes Sms");
                ((MainActivity) getActivity()).setupFeed("3",menuItem.getTitle().toString());
                break;
            case R.id.menu_festival:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Festival Sms");
                ((MainActivity) getActivity()).setupFeed("4",menuItem.getTitle().toString());
                break;
            case R.id.menu_friendship:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Friendship Sms");
                ((MainActivity) getActivity()).setupFeed("5",menuItem.getTitle().toString());
                break;
            case R.id.menu_gk:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "GK Sms");
                ((MainActivity) getActivity()).setupFeed("7",menuItem.getTitle().toString());
                break;
            case R.id.menu_gujarati:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Gujrati Sms");
                ((MainActivity) getActivity()).setupFeed("8",menuItem.getTitle().toString());
                break;
            case R.id.menu_inspirational:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Inspirational Sms");
                ((MainActivity) getActivity()).setupFeed("9",menuItem.getTitle().toString());
                break;
            case R.id.menu_jokes:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Jokes Sms");
                ((MainActivity) getActivity()).setupFeed("10",menuItem.getTitle().toString());
                break;
            // The keys are not in case order: this one is "6" although it follows "10". Check the
            // whole switch for keys already in use before adding an item.
            case R.id.menu_funny:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Funny Sms");
                ((MainActivity) getActivity()).setupFeed("6",menuItem.getTitle().toString());
                break;
            case R.id.menu_language:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Language Sms");
                ((MainActivity) getActivity()).setupFeed("11",menuItem.getTitle().toString());
                break;
            case R.id.menu_shayri:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Shayri Sms");
                ((MainActivity) getActivity()).setupFeed("13",menuItem.getTitle().toString());
                break;
            case R.id.menu_romantic:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Romantic Sms");
                ((MainActivity) getActivity()).setupFeed("12",menuItem.getTitle().toString());
                break;
            case R.id.menu_picture_text:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Picture Sms");
                ((MainActivity) getActivity()).setupFeed("14",menuItem.getTitle().toString());
                break;
            case R.id.menu_sayings:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Sayings Sms");
                ((MainActivity) getActivity()).setupFeed("16",menuItem.getTitle().toString());
                break;
            case R.id.menu_religious:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Religious Sms");
                ((MainActivity) getActivity()).setupFeed("15",menuItem.getTitle().toString());
                break;
            case R.id.menu_school_college:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "School College Sms");
                ((MainActivity) getActivity()).setupFeed("17",menuItem.getTitle().toString());
                break;
            case R.id.menu_shayari_sms:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Shayari Sms");
                ((MainActivity) getActivity()).setupFeed("18",menuItem.getTitle().toString());
                break;
            case R.id.menu_special:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Special Sms");
                ((MainActivity) getActivity()).setupFeed("19",menuItem.getTitle().toString());
                break;
            case R.id.menu_story:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Story Sms");
                ((MainActivity) getActivity()).setupFeed("20",menuItem.getTitle().toString());
                break;
            case R.id.menu_tips:
                if (networkUtil.isNetworkConnected())
                mAnalyticSingaltonClass.sendEventAnalytics(eventName, "Tips Sms");
                ((MainActivity) getActivity()).setupFeed("21",menuItem.getTitle().toString());
                break;
            // Braces give each store case its own local intent. These two cases send no analytics
            // event and load no feed.
            case R.id.menu_rateus: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store listing through a market: URI. This needs an
                // installed app that handles that scheme; without one, startActivity throws
                // ActivityNotFoundException.
                intent.setData(Uri.parse("market://details?id=com.calvemex.urdusms"));
                startActivity(intent);
                break;
            }
            case R.id.menu_moreapps: {
                // Runs a publisher search in the store through the same market: scheme as the
                // rating case.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio"));
                startActivity(browserIntent);
                break;
            }
        }
    }

}
