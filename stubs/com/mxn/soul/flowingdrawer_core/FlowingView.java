/*
 * Stand-in for the flowing drawer library's FlowingView, which no registry here serves. The
 * library draws a fluid edge behind the menu; that renderer is not rebuilt: this is a plain View.
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FlowingView extends View {

    public FlowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
