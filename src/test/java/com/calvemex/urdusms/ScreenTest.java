/*
 * Drives the main screen the way a user would: the first-launch privacy dialog, the feed's cards,
 * the drawer and its menu, the like, share and copy buttons, and the market menu items. Menu
 * choices go through the navigation view's menu, and cards are read with AppTest's helpers. Stored
 * favourites are checked by reading the database directly through db.
 */
package com.calvemex.urdusms;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvemex.Manager.SMSCollectionDB;
import com.calvemex.Model.MessageSMS;
import com.calvemex.helpers.PrefUtil;
import com.mxn.soul.flowingdrawer_core.LeftDrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.calvemex.urdusms.AppTest.card;
import static com.calvemex.urdusms.AppTest.cardCount;
import static com.calvemex.urdusms.AppTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Privacy dialog, feed, drawer, menu choice, favourites, share, copy and market links. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same database the screen writes, so favourite changes made by taps show up here.
     */
    private final SMSCollectionDB db = new SMSCollectionDB(app);

    static void choose(MainActivity activity, int itemId) {
        // Runs the item's action as if it had been tapped, which reaches the navigation view's
        // selection listener.
        menu(activity).performIdentifierAction(itemId, 0);
    }

    private static Menu menu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.vNavigation)).getMenu();
    }

    private static String rendered(MessageSMS message) {
        // Cards show the message as rendered HTML, so the expected text is built the same way.
        return Html.fromHtml(message.getmMessage()).toString();
    }

    private static int imageRes(ImageButton button) {
        // Gives the resource id the button's drawable was loaded from, to tell the heart images
        // apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void privacyDialogShowsUntilAccepted() {
        start(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first start shows the dialog, and it can't be dismissed except through its button.
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.txt_titele_privacy),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith(app.getString(R.string.txt_privacyText)));
        // The message must hold at least one link span, and the movement method makes the links
        // tappable.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
        // The first link must point to the privacy policy page.
        assertEquals("http://studio.example/privacy-policy/", links[0].getURL());
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Accepting records that the first launch is over. ShadowDialog.reset then clears the last
        // dialog, so the null check below sees only the second start.
        assertFalse(new PrefUtil(app).isFirstTimeAppLaunched());
        ShadowDialog.reset();
        start(null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedShowsCategoryCardsInOrder() {
        MainActivity activity = start(null);
        // Called directly with a category id and the title used on every card.
        activity.setupFeed("4", "Festival SMS");
        List<MessageSMS> messages = db.getAllMessagesByCat("4");
        assertEquals(messages.size(), cardCount(activity));
        for (int i = 0; i < messages.size(); i++) {
            SMSListAdapter.CellFeedViewHolder card = card(activity, i);
            assertEquals("#" + (i + 1) + "- Festival SMS", card.txtTitle.getText().toString());
            assertEquals(rendered(messages.get(i)), card.txtMessage.getText().toString());
            // Bottom images alternate: even positions get the first drawable and odd positions the
            // second.
            assertEquals(i % 2 == 0 ? R.drawable.img_feed_bottom_1 : R.drawable.img_feed_bottom_2,
                    shadowOf(card.ivFeedBottom.getDrawable()).getCreatedFromResId());
        }
        String html = card(activity, 0).txtMessage.getText().toString();
        // Rendering turns the stored markup into plain text with line breaks and no tags.
        assertTrue(html.contains("\n") && !html.contains("<"));
    }

    @Test
    public void navigationIconTogglesDrawerAndBackClosesItFirst() {
        MainActivity activity = start(null);
        LeftDrawerLayout drawer = activity.findViewById(R.id.id_drawerlayout);
        View menuView = activity.findViewById(R.id.id_container_menu);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        View icon = null;
        // The navigation icon is the toolbar's ImageButton; if several exist, the last one found
        // is used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                icon = toolbar.getChildAt(i);
            }
        }

        icon.performClick();
        assertTrue(drawer.isShownMenu() && menuView.isShown());
        icon.performClick();
        assertFalse(drawer.isShownMenu() || menuView.isShown());

        // With the drawer open, the first back press only closes it, and the second one finishes
        // the screen.
        icon.performClick();
        activity.onBackPressed();
        assertFalse(drawer.isShownMenu() || activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMenuCategoryLoadsItsFeedAndClosesDrawer() {
        MainActivity activity = start(null);
        LeftDrawerLayout drawer = activity.findViewById(R.id.id_drawerlayout);
        Menu menu = menu(activity);
        int categories = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // An item whose title isn't a category name gets index -1, so catId is 0 and the item
            // is skipped. Otherwise the category id is the name's position plus one.
            int catId = Arrays.asList(activity.smsNamesArray).indexOf(item.getTitle().toString()) + 1;
            if (catId == 0) {
                continue;
            }
            categories++;
            // The drawer is opened before each choice so that its closing can be checked.
            drawer.toggle();
            choose(activity, item.getItemId());
            assertFalse(drawer.isShownMenu());
            assertEquals("#1- " + item.getTitle(), card(activity, 0).txtTitle.getText().toString());
            assertEquals(rendered(db.getAllMessagesByCat(String.valueOf(catId)).get(0)),
                    card(activity, 0).txtMessage.getText().toString());
        }
        assertEquals(21, categories);
    }

    @Test
    public void heartsFillFavouritesFeedWhichReloadsWhenOneIsRemoved() {
        MainActivity activity = start(null);
        // Liking the first two cards on the default feed turns their hearts blue, while an unliked
        // card keeps the grey outline.
        card(activity, 0).btnLike.performClick();
        card(activity, 1).btnLike.performClick();
        assertEquals(R.drawable.ic_heart_small_blue, imageRes(card(activity, 0).btnLike));
        assertEquals(R.drawable.ic_heart_outline_grey, imageRes(card(activity, 2).btnLike));
        String second = card(activity, 1).txtMessage.getText().toString();

        choose(activity, R.id.menu_fav);
        assertEquals(2, cardCount(activity));
        assertEquals("#1- Favourite SMS", card(activity, 0).txtTitle.getText().toString());
        // Unliking on the favourites feed reloads it at once, leaving the second liked message as
        // the only card.
        card(activity, 0).btnLike.performClick();
        assertEquals(1, cardCount(activity));
        assertEquals(second, card(activity, 0).txtMessage.getText().toString());
        assertEquals(1, db.getAllFavouriteMessages().size());

        // Removing the last favourite shows a toast and falls back to category 1's feed.
        card(activity, 0).btnLike.performClick();
        assertTrue(db.getAllFavouriteMessages().isEmpty());
        assertEquals("No Favourite SMS found.", ShadowToast.getTextOfLatestToast());
        assertEquals("#1- Bewafa SMS", card(activity, 0).txtTitle.getText().toString());
    }

    @Test
    public void shareSendsTheCardText() {
        MainActivity activity = start(null);
        card(activity, 1).btnShare.performClick();
        // The share intent carries the card's displayed text as plain text.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(card(activity, 1).txtMessage.getText().toString(), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheCardTextOnClipboard() {
        MainActivity activity = start(null);
        // Copy puts the displayed text, not the stored markup, on the clipboard and confirms with
        // a toast.
        card(activity, 0).btnCopyText.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals(card(activity, 0).txtMessage.getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text has been copied to ClipBoard just paste it anywhere!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsAndMoreAppsOpenTheMarket() {
        MainActivity activity = start(null);
        choose(activity, R.id.menu_rateus);
        Intent rate = shadowOf(app).getNextStartedActivity();
        choose(activity, R.id.menu_moreapps);
        Intent more = shadowOf(app).getNextStartedActivity();
        // Both items open a market URI with ACTION_VIEW: this app's details page and a publisher
        // search.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.calvemex.urdusms", rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Example+Studio", more.getDataString());
    }
}
