/*
 * Stand-in for the flowing drawer library's MenuFragment, which no registry here serves: a support
 * Fragment that LeftDrawerLayout tells when its menu opens or closes.
 */
package com.mxn.soul.flowingdrawer_core;

import android.support.v4.app.Fragment;
import android.view.View;

public class MenuFragment extends Fragment {

    /** Gives back the view to use as the fragment's root; the stand-in reveals it unchanged. */
    public View setupReveal(View view) {
        return view;
    }

    public void onOpenMenu() {
    }

    public void onCloseMenu() {
    }
}
