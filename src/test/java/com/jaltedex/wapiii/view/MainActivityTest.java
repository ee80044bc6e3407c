/*
 * Drives the main screen and its rows against a store seeded by post. It covers the list order,
 * the row buttons for open, share, like, report and info, the bottom navigation, search, the
 * suggestions email, and the per-company images and labels. Row actions are checked through the
 * intents Robolectric records, the dialogs they show, the local flag tables and the adapter's
 * current documents.
 */
package com.jaltedex.wapiii.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaltedex.wapiii.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends JobTestBase {

    /**
     * A WhatsApp group URL that most tests use as their single link.
     */
    static final String GROUP = "https://chat.whatsapp.com/group";

    /**
     * The adapter of the activity's list, for reading the document behind a row.
     */
    LinkFireStoreAdapter adapter(Activity activity) {
        return (LinkFireStoreAdapter) list(activity).getAdapter();
    }

    @Test
    public void startShowsItsBarsAndEveryLinkNewestFirst() {
        // Times 1 and 2 are posted in that order, so the newest-first list has to reorder them.
        post(link("Older", GROUP, "whatsapp", 1));
        post(link("Newer", "https://www.youtube.com/c/newer", "youtube", 2));
        MainActivity main = main();

        assertEquals("Wapiii - Social Links", main.getSupportActionBar().getTitle());
        // Expects five bottom navigation items, four toolbar menu items and a visible add button.
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getMenu().size());
        assertEquals(4, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        assertEquals(2, rows(main));
        assertEquals("Newer", text(row(main, 0), R.id.titleTv));
        assertEquals("Older", text(row(main, 1), R.id.titleTv));
    }

    @Test
    public void tappingARowOpensItsLink() {
        post(link("Group", GROUP, "whatsapp", 1));
        MainActivity main = main();
        // A plain row tap hands the link to a chooser as an ACTION_VIEW intent instead of opening
        // it directly.
        row(main, 0).performClick();

        Intent view = chosen(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(GROUP, view.getDataString());
    }

    @Test
    public void shareSendsTheTitleAndTheAppPage() {
        post(link("Group", GROUP, "whatsapp", 1));
        MainActivity main = main();
        click(row(main, 0), R.id.shareBtn);

        Intent send = chosen(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text holds the title, a newline, a space and the app's store page; contains
        // allows other text around it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Group\n https://play.google.com/store/apps/details?id=com.jaltedex.wapiii"));
        // The chooser title must match exactly, including the two spaces before "to".
        assertEquals("share Group link  to a friend", send.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void likeThenUnlikeTogglesTheRecordTheCountAndTheIcon() {
        post(link("Group", GROUP, "whatsapp", 1));
        MainActivity main = main();

        // One tap adds a LikedLink row, raises the document's likes from 0 to 1, relabels the
        // button "1 likes" and turns the icon red.
        click(row(main, 0), R.id.likesBtn);
        assertNotNull(dao().getLikedLinkFromLocalDatabase(GROUP));
        assertEquals(1, adapter(main).getItem(0).getLikes());
        assertEquals("1 likes", text(row(main, 0), R.id.likesBtn));
        assertEquals(R.drawable.ic_thumb_up_red, likeIcon(main));

        // The second tap undoes each of these; at 0 likes the label reads "like" instead of a
        // count.
        click(row(main, 0), R.id.likesBtn);
        assertNull(dao().getLikedLinkFromLocalDatabase(GROUP));
        assertEquals(0, adapter(main).getItem(0).getLikes());
        assertEquals("like", text(row(main, 0), R.id.likesBtn));
        assertEquals(R.drawable.ic_thumb_up, likeIcon(main));
    }

    int likeIcon(Activity activity) {
        TextView likes = row(activity, 0).findViewById(R.id.likesBtn);
        // Index 0 of the compound drawables is the start-side one; the shadow gives the resource
        // it was inflated from.
        return shadowOf(likes.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void reportAsksFirstThenCountsAndCanBeUndone() {
        post(link("Group", GROUP, "whatsapp", 1));
        MainActivity main = main();

        // The first tap only asks: the negative button leaves no ReportedLink row and revoked
        // stays at 0.
        click(row(main, 0), R.id.reportBtn);
        click(dialog(), R.id.negativeBtn);
        assertNull(dao().getReportedLinkFromLocalDatabase(GROUP));
        assertEquals(0, adapter(main).getItem(0).getRevoked());

        click(row(main, 0), R.id.reportBtn);
        // Confirming saves the row and raises revoked to 1.
        click(dialog(), R.id.positiveBtn);
        assertNotNull(dao().getReportedLinkFromLocalDatabase(GROUP));
        assertEquals(1, adapter(main).getItem(0).getRevoked());
        assertEquals("reported", text(row(main, 0), R.id.reportBtn));

        // Tapping a reported link offers an undo; confirming removes the row and lowers revoked
        // back to 0.
        click(row(main, 0), R.id.reportBtn);
        assertTrue(text(dialog(), R.id.title).startsWith("UNDO REPORT ACTION:"));
        click(dialog(), R.id.positiveBtn);
        assertNull(dao().getReportedLinkFromLocalDatabase(GROUP));
        assertEquals(0, adapter(main).getItem(0).getRevoked());
        assertEquals("report", text(row(main, 0), R.id.reportBtn));
    }

    @Test
    public void infoShowsTheDescriptionAndOpensTheLink() {
        post(link("Group", GROUP, "whatsapp", 1));
        MainActivity main = main();
        click(row(main, 0), R.id.infoBtn);

        assertEquals("Group", text(dialog(), R.id.title));
        // The body puts the description under a heading, with a space before it.
        assertEquals("DESCRIPTION:\n about Group", text(dialog(), R.id.body));
        // The dialog's positive button opens the link through a chooser and closes the dialog.
        click(dialog(), R.id.positiveBtn);
        assertEquals(GROUP, chosen(main).getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bottomNavigationListsOneCategory() throws Exception {
        post(link("Group", GROUP, "whatsapp", 1));
        post(link("Channel", "https://www.youtube.com/c/channel", "youtube", 2));
        MainActivity main = main();
        // The bottom navigation item with id youtube opens the category screen for that category.
        main.findViewById(R.id.youtube).performClick();

        CategoryActivity category = (CategoryActivity) next(main);
        assertEquals("youtube", category.getSupportActionBar().getTitle());
        // Only the youtube link is listed, although two were posted.
        assertEquals(1, rows(category));
        assertEquals("Channel", text(row(category, 0), R.id.titleTv));
    }

    @Test
    public void searchListsTheLinksWhoseTitleStartsWithTheText() throws Exception {
        post(link("Football fans", GROUP, "whatsapp", 1));
        post(link("Cooking club", "https://t.me/cooking", "telegram", 2));
        MainActivity main = main();
        menu(main, R.id.searchMenuBtn);

        SearchActivity search = (SearchActivity) next(main);
        ((EditText) search.findViewById(R.id.searchEv)).setText("Foot");
        idle();
        assertEquals(1, rows(search));
        assertEquals("Football fans", text(row(search, 0), R.id.titleTv));
    }

    @Test
    public void suggestionsWritesAnEmail() {
        MainActivity main = main();
        menu(main, R.id.suggestions);

        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The email has a fixed subject and is addressed to the string resource, all in one mailto
        // URI.
        assertEquals("mailto:?subject=I'm Wapiii social links user, writing to you!.&to="
                + main.getString(R.string.jaltedexEmail), email.getDataString());

        // With no mail app to take it, the tap does nothing rather than crash.
        shadowOf(main.getApplication()).checkActivities(true);
        menu(main, R.id.suggestions);
        // The first email intent was already taken by getNextStartedActivity, so null here means
        // the second tap started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rowsShowTheirCompanysImage() {
        String[] urls = {GROUP, "https://www.facebook.com/page", "https://www.instagram.com/page",
                "https://www.youtube.com/c/channel", "https://telegram.me/group", "https://example.com/page"};
        int[] images = {R.drawable.whatsapp, R.drawable.facebook, R.drawable.instagram,
                R.drawable.youtube, R.drawable.telegram, R.mipmap.ic_launcher};
        String[] joins = {"join", "visit", "visit", "visit", "join", "join"};
        for (int i = 0; i < urls.length; i++)
            post(link("Link " + i, urls[i], "whatsapp", urls.length - i));
        MainActivity main = main();

        for (int i = 0; i < urls.length; i++) {
            ImageView image = row(main, i).findViewById(R.id.groupImage);
            // WhatsApp, Facebook, Instagram, YouTube and Telegram hosts each get their own image,
            // and any other host gets the launcher icon. The URL serves as the failure message.
            assertEquals(urls[i], images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            // The button reads "visit" for Facebook, Instagram and YouTube, and "join" for
            // WhatsApp, Telegram and the unknown host.
            assertEquals(urls[i], joins[i], text(row(main, i), R.id.joinBtn));
        }
    }
}
