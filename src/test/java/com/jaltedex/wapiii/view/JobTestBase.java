/*
 * Gives each test fresh stores and drives screens synchronously, the way the app does. A test
 * typically seeds Firestore with post or postAndKeep, starts a screen with start or main, and
 * follows the intents it fires with next or chosen. It reads or taps rows through list, row and
 * click. After each action the helpers run idle, so queued main-thread work, including LiveData
 * deliveries, is finished before the test asserts.
 */
package com.jaltedex.wapiii.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;
import com.jaltedex.wapiii.repository.LocalDao;
import com.jaltedex.wapiii.repository.LocalDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** What the job tests share: empty stores for each test, and the screens started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Before
    public void emptyStores() throws Exception {
        // Reflection reaches FirebaseFirestore's static instance field. Clearing it keeps the next
        // getInstance from returning the store a previous test filled.
        Field store = FirebaseFirestore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // Likewise drops the shared database, so the test's first dao() call builds it again.
        LocalDatabase.destroyLocalDatabaseInstance();
        // Room queries for its LiveData on this executor: inline, so that idle() delivers the results.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // Runs Room's background work inline on the calling thread, so queries finish before
            // the call returns.
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            // Posts rather than runs, so LiveData values arrive only when idle() drains the main
            // looper.
            public void postToMainThread(Runnable runnable) {
                new Handler(Looper.getMainLooper()).post(runnable);
            }

            public boolean isMainThread() {
                return Looper.getMainLooper().isCurrentThread();
            }
        });
    }

    /**
     * Runs the tasks that are due on the main looper, such as posted LiveData values and the
     * follow-up work of clicks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through getLocalDatabase on every call, so it reaches whatever instance the current
     * test built.
     */
    static LocalDao dao() {
        return LocalDatabase.getLocalDatabase(RuntimeEnvironment.getApplication()).localDao();
    }

    /**
     * The company is the URL's host, and the description is "about " plus the title. Likes and
     * reports start at zero, and id 0L lets Room assign a row id when the link is saved.
     */
    static LinkInfo link(String title, String url, String category, long time) {
        return new LinkInfo(title, url, "about " + title, "active", time, AppTools.getDomainNameFromUrl(url), category, 0, 0L, 0);
    }

    /** Adds the link to "links", as another user's app does. */
    static String post(LinkInfo link) {
        // getResult is read at once, and a Task that has not completed throws there, so this
        // relies on add completing before it returns.
        return FirebaseFirestore.getInstance().collection("links").add(link).getResult().getId();
    }

    /** Posts the link and keeps it locally with its document id, as the add screen does. */
    static String postAndKeep(LinkInfo link) {
        // docId is set before saving, so the local row is tied to the document just written.
        link.setDocId(post(link));
        dao().saveLinkLocally(link);
        return link.getDocId();
    }

    /**
     * setup runs create, start, resume and visible. idle then lets the first Firestore and
     * LiveData results reach the screen.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A null intent lets Robolectric build a default one for MainActivity.
     */
    static MainActivity main() {
        return start(MainActivity.class, null);
    }
    /** Starts the screen that the activity asked for. */
    static Activity next(Activity from) throws Exception {
        // Takes and removes the next intent the activity recorded. This throws if there is none,
        // or if the intent names no component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The intent that the activity handed to a chooser. */
    static Intent chosen(Activity from) {
        // Fails the test if the next started intent is not a chooser, then returns the intent the
        // chooser wraps.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Fires the toolbar menu item as if the user chose it, then runs what it queued.
     */
    static void menu(Activity activity, int itemId) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Clicks every ImageButton directly inside the toolbar, which is where the navigation icon
     * sits; any other ImageButton child would be clicked too.
     */
    static void navigateUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
    }

    static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Lays the list out at 1000 by 5000 pixels so that it creates row views; without a layout
     * pass, getChildAt would return null.
     */
    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /**
     * Child index matches adapter position only because every row fits in the 5000-pixel height
     * and the list is never scrolled.
     */
    static View row(Activity activity, int position) {
        return list(activity).getChildAt(position);
    }

    /**
     * Counts adapter items, not row views.
     */
    static int rows(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    /**
     * Also works for EditText and buttons, since both extend TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then drains the main looper so the click's follow-up work is done.
     */
    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }
}
