/*
 * Stand-in for the flowing drawer library's LeftDrawerLayout, which no registry here serves. Its
 * first child is the content and its second the menu, shown over the content's left edge while
 * the drawer is open and hidden while it is closed. The fluid animation is not rebuilt.
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Opening and closing only switch the menu's visibility, with no slide, and no touch handling is
 * added, so dragging from the edge does not open the menu as in the library.
 */
public class LeftDrawerLayout extends FrameLayout {

    private MenuFragment menuFragment;
    private boolean shownMenu;

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView().setVisibility(View.GONE);
    }

    private View menuView() {
        return getChildAt(1);
    }

    /** The fluid edge is not drawn here: the view only sits behind the menu. */
    public void setFluidView(FlowingView fluidView) {
    }

    public void setMenuFragment(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public boolean isShownMenu() {
        return shownMenu;
    }

    public void toggle() {
        if (shownMenu) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    private void openDrawer() {
        shownMenu = true;
        menuView().setVisibility(View.VISIBLE);
        if (menuFragment != null) {
            menuFragment.onOpenMenu();
        }
    }

    public void closeDrawer() {
        shownMenu = false;
        menuView().setVisibility(View.GONE);
        if (menuFragment != null) {
            menuFragment.onCloseMenu();
        }
    }
}
