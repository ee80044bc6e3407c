/*
 * Runs under Robolectric and asks the package manager which activity launches the app. It builds
 * and sets up that activity, drains the main looper, and prints the activity's class, toolbar
 * title, list size and row titles. It asserts nothing, so it only reports what the first screen
 * holds.
 */
package com.jaltedex.wapiii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what its first screen shows.
 * Not part of the test run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity; the next line then fails.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible. The cast is needed
        // because getSupportActionBar belongs to AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
        // Lets work posted to the main thread during start-up run before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getSimpleName());
        System.out.println("Toolbar: " + activity.getSupportActionBar().getTitle());
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Counts the adapter's items. This can exceed the row views printed below, since the list
        // holds views only for rows it has laid out.
        System.out.println("Rows: " + rows.getAdapter().getItemCount());
        for (int i = 0; i < rows.getChildCount(); i++)
            System.out.println("- " + ((TextView) rows.getChildAt(i).findViewById(R.id.titleTv)).getText());
    }
}
