/*
 * Robolectric tests of the MyLinks screen: each stores links through the JobTestBase helpers,
 * opens the screen from MainActivity's menu or directly, and checks its rows, dialogs and outgoing
 * intents. The first test checks the title, that a link kept while the screen is open shows up as
 * a new row, and that navigating up finishes the activity. The second checks that deleting waits
 * for the dialog's positive button, then removes the stored link from both MyLinks and
 * MainActivity's list, and that a link saved only locally opens no dialog. The third checks a
 * row's icon, its button label and the intents for opening and sharing.
 */
package com.jaltedex.wapiii.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MyLinksTest extends JobTestBase {

    /**
     * Serves both as the link's URL and as the key for getLinkFromLocalDatabase, so the asserts
     * after deleting look up the same link.
     */
    static final String PAGE = "https://www.facebook.com/page";

    @Test
    public void myLinksListsTheKeptLinksLiveAndGoesBack() throws Exception {
        postAndKeep(link("First", PAGE, "facebook", 1));
        MainActivity main = main();
        menu(main, R.id.myLinks);
        MyLinks myLinks = (MyLinks) next(main);
        assertEquals("Wapiii - My Links", myLinks.getSupportActionBar().getTitle());
        assertEquals(1, rows(myLinks));

        postAndKeep(link("Second", "https://t.me/second", "telegram", 2));
        // The row count is read after idle() because this link arrives while the screen is already
        // open, not when the screen starts.
        idle();
        assertEquals(2, rows(myLinks));
        // The later link is expected below the first one, at index 1.
        assertEquals("Second", text(row(myLinks, 1), R.id.titleTv));
        navigateUp(myLinks);
        assertTrue(myLinks.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndTheDocument() {
        postAndKeep(link("Page", PAGE, "facebook", 1));
        // This link is saved locally without being posted, so it has no document id; the last step
        // of the test relies on that.
        dao().saveLinkLocally(link("Not posted", "https://t.me/unposted", "telegram", 2));
        MainActivity main = main();
        // MainActivity stays alive so the test can check that a delete made in MyLinks also
        // empties its list.
        MyLinks myLinks = start(MyLinks.class, null);

        click(row(myLinks, 0), R.id.deleteBtn);
        assertEquals("Delete Now", text(dialog(), R.id.positiveBtn));
        click(dialog(), R.id.negativeBtn);
        assertNotNull(dao().getLinkFromLocalDatabase(PAGE));
        // MainActivity lists only the posted link, while MyLinks also shows the local-only one, so
        // after the delete the counts are 1 for MyLinks and 0 for MainActivity.
        assertEquals(1, rows(main));

        click(row(myLinks, 0), R.id.deleteBtn);
        click(dialog(), R.id.positiveBtn);
        assertNull(dao().getLinkFromLocalDatabase(PAGE));
        assertEquals(1, rows(myLinks));
        assertEquals(0, rows(main));

        // The reset ensures that getLatestDialog() can only return a dialog opened by the next
        // click.
        ShadowDialog.reset();
        click(row(myLinks, 0), R.id.deleteBtn);
        assertNull("a link without document id is not deleted", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRowShowsItsCompanyOpensAndShares() {
        postAndKeep(link("Page", PAGE, "facebook", 1));
        Activity myLinks = start(MyLinks.class, null);
        ImageView image = row(myLinks, 0).findViewById(R.id.groupImage);
        // getCreatedFromResId shows the icon was loaded from R.drawable.facebook for the company
        // "facebook".
        assertEquals(R.drawable.facebook, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("visit", text(row(myLinks, 0), R.id.joinBtn));

        // A click on the row itself opens the link, so the chosen intent carries PAGE as its data.
        row(myLinks, 0).performClick();
        assertEquals(PAGE, chosen(myLinks).getDataString());
        click(row(myLinks, 0), R.id.shareBtn);
        Intent send = chosen(myLinks);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, a newline and a space, then the store URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Page\n https://play.google.com/store/apps/details?id="));
    }
}
