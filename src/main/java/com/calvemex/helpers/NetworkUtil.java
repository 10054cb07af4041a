/*
 * Reports whether the device currently has a usable network, reaching the connectivity service
 * through the context passed to the constructor.
 */
package com.calvemex.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {


    Context mContext;


    public NetworkUtil(Context c) {

        this.mContext = c;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager mgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline; otherwise the network must be
        // both connected and available to return true.
        NetworkInfo netInfo = mgr.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.isConnected() && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;

    }
}
