/*
 * Checks the add and edit forms end to end: filling fields, saving, and what then lands in
 * Firestore, the local database and the lists. Each test starts from empty stores and reaches a
 * form through the intents the screens start, the way a user reaches it. The failing paths check
 * the order of the form's checks and that a failed save can be retried.
 */
package com.jaltedex.wapiii.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class LinkFormTest extends JobTestBase {

    static void fill(Activity form, String title, String link, String category) {
        ((EditText) form.findViewById(R.id.titleEv)).setText(title);
        ((EditText) form.findViewById(R.id.linkEv)).setText(link);
        ((EditText) form.findViewById(R.id.descriptionEv)).setText("about " + title);
        // The category is chosen by its index in the categories array, so it must be one of those
        // entries; otherwise indexOf gives -1.
        List<String> categories = Arrays.asList(form.getResources().getStringArray(R.array.categories));
        ((Spinner) form.findViewById(R.id.categorySpinner)).setSelection(categories.indexOf(category));
    }

    @Test
    public void anAddedLinkIsPostedKeptWithItsDocumentIdAndListed() throws Exception {
        MainActivity main = main();
        // The floating button records an intent, which next then starts as the add screen.
        main.findViewById(R.id.fab).performClick();
        Activity add = next(main);
        assertTrue(add instanceof AddLinkActivity);

        // The URL is typed without a scheme. The category comes from the spinner, so a WhatsApp
        // URL can be filed as telegram.
        fill(add, "Friends group", "chat.whatsapp.com/friends", "telegram");
        // The counter shows the title's length against 40: "Friends group" has 13 characters.
        assertEquals("Title 13/40", text(screen(add), R.id.titleTv));
        click(screen(add), R.id.saveLinkBtn);

        LinkInfo kept = dao().getLinkFromLocalDatabase("http://chat.whatsapp.com/friends");
        assertEquals("chat.whatsapp.com", kept.getCompany());
        assertEquals("telegram", kept.getCategory());
        // main was never stopped, so its adapter still listens and already shows the new document.
        assertEquals(1, rows(main));
        assertEquals("Friends group", text(row(main, 0), R.id.titleTv));
        DocumentSnapshot posted = ((LinkFireStoreAdapter) list(main).getAdapter()).getSnapshots().getSnapshot(0);
        // The snapshot's id equals the docId kept on the row, which ties the local copy to its
        // document.
        assertEquals(posted.getId(), kept.getDocId());
        // After a save, the form is emptied and the button is enabled again, ready for another
        // link.
        assertEquals("", text(screen(add), R.id.titleEv));
        assertTrue(add.findViewById(R.id.saveLinkBtn).isEnabled());
    }

    @Test
    public void everyAddButtonOpensTheAddScreen() throws Exception {
        MainActivity main = main();
        menu(main, R.id.goToAddLinkBtn);
        // The toolbar's add item only starts the add screen; unlike with MyLinks below, nothing
        // here checks that MainActivity finishes.
        assertEquals(AddLinkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (int button : new int[]{R.id.fab, R.id.addMoreLinksBtn}) {
            // A new MyLinks is built for each button, because each tap finishes the screen it was
            // made on.
            MyLinks myLinks = start(MyLinks.class, null);
            myLinks.findViewById(button).performClick();
            assertTrue(next(myLinks) instanceof AddLinkActivity);
            assertTrue(myLinks.isFinishing());
        }
    }

    @Test
    public void checksRefuseNetworkThenTitleThenUrl() {
        // Started directly, without the link extra, so this is the add screen.
        Activity add = start(AddLinkActivity.class, null);
        ConnectivityManager connectivity = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after it is taken away.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Every field is bad at once, so each message shows which check runs first.
        fill(add, "G", "not a link", "whatsapp");

        // With no active network, the network check fails before the one-letter title or the URL
        // is looked at.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(screen(add), R.id.saveLinkBtn);
        assertEquals("CheckOut your Internet Connections.", text(screen(add), R.id.feedbackTv));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        click(screen(add), R.id.saveLinkBtn);
        // With the network back, the one-letter title "G" is now the first thing refused.
        assertEquals("Enter A Name Of  Your Group/Page", text(screen(add), R.id.feedbackTv));

        ((EditText) add.findViewById(R.id.titleEv)).setText("Good title");
        click(screen(add), R.id.saveLinkBtn);
        assertEquals("Enter a Valid social link/URL.", text(screen(add), R.id.feedbackTv));
        assertEquals("http://not a link", text(screen(add), R.id.linkEv));
        assertNull(dao().getLinkFromLocalDatabase("http://not a link"));
    }

    @Test
    public void anEditChangesTheDocumentAndReplacesTheRowKeepingItsId() throws Exception {
        // Posted and kept, so MyLinks has a row to edit and the row carries the document id.
        String id = postAndKeep(link("Old name", "https://www.youtube.com/c/old", "youtube", 1));
        MainActivity main = main();
        menu(main, R.id.myLinks);
        Activity myLinks = next(main);
        // The row's edit button closes MyLinks before the edit screen opens.
        click(row(myLinks, 0), R.id.editBtn);
        assertTrue(myLinks.isFinishing());

        EditLinkActivity edit = (EditLinkActivity) next(myLinks);
        // The edit screen opens filled from the kept row, with the spinner on its category.
        assertEquals("Old name", text(screen(edit), R.id.titleEv));
        assertEquals("youtube", ((Spinner) edit.findViewById(R.id.categorySpinner)).getSelectedItem());
        fill(edit, "New name", "https://www.facebook.com/new", "facebook");
        click(screen(edit), R.id.saveLinkBtn);

        // Rows are found by URL. After the URL changes, the old URL finds nothing and the new one
        // finds the row with the same document id.
        assertNull(dao().getLinkFromLocalDatabase("https://www.youtube.com/c/old"));
        assertEquals(id, dao().getLinkFromLocalDatabase("https://www.facebook.com/new").getDocId());
        // main still listens, so its first item is the updated document.
        LinkInfo document = ((LinkFireStoreAdapter) list(main).getAdapter()).getItem(0);
        assertEquals("New name", document.getTitle());
        assertEquals("https://www.facebook.com/new", document.getLink());
        assertEquals("about New name", document.getDescription());
        assertEquals("facebook", document.getCategory());
        // After saving, the edit screen goes back to MyLinks and finishes.
        assertEquals(MyLinks.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anEditOfADeletedDocumentFailsAndCanBeTriedAgain() {
        String id = postAndKeep(link("Old name", "https://www.youtube.com/c/old", "youtube", 1));
        // Deleting the document leaves the local row pointing at an id that Firestore no longer
        // has.
        FirebaseFirestore.getInstance().collection("links").document(id).delete();
        // Started with the link extra, which makes the screen load that row for editing.
        EditLinkActivity edit = start(EditLinkActivity.class,
                new Intent().putExtra("link", "https://www.youtube.com/c/old"));
        click(screen(edit), R.id.saveLinkBtn);

        // The failed update shows an error and re-enables the button so the save can be tried
        // again. The local row keeps its document id.
        assertEquals("Some Error Occurred Please Try Again Later", text(screen(edit), R.id.feedbackTv));
        assertTrue(edit.findViewById(R.id.saveLinkBtn).isEnabled());
        assertEquals(id, dao().getLinkFromLocalDatabase("https://www.youtube.com/c/old").getDocId());
    }
}
