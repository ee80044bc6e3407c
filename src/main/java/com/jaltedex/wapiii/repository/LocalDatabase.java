/*
 * Builds the Room database over the three entities once per process and hands out its dao.
 * getLocalDatabase and destroyLocalDatabaseInstance share the static instance under the class
 * lock.
 */
package com.jaltedex.wapiii.repository;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.jaltedex.wapiii.model.LikedLink;
import com.jaltedex.wapiii.model.LinkInfo;
import com.jaltedex.wapiii.model.ReportedLink;

/**
 * The local database, one shared instance, queried on the main thread by the screens.
 */
@Database(entities = {LinkInfo.class, LikedLink.class, ReportedLink.class}, version = 1, exportSchema = false)
public abstract class LocalDatabase extends RoomDatabase {

    private static LocalDatabase instance;

    public abstract LocalDao localDao();

    // Uses the application context, so the instance does not hold on to the first caller's
    // activity. Synchronized, so two threads cannot build two databases.
    public static synchronized LocalDatabase getLocalDatabase(Context context) {
        // Built lazily on the first call after start-up or after destroyLocalDatabaseInstance.
        // allowMainThreadQueries lets the dao's blocking calls run on the UI thread without Room
        // throwing.
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(), LocalDatabase.class, "wapiii_local_db")
                    .allowMainThreadQueries()
                    .build();
        return instance;
    }

    /**
     * Drops the shared instance, so that the next getLocalDatabase builds a new one. It is not
     * closed: a dao that another screen holds keeps working.
     */
    public static synchronized void destroyLocalDatabaseInstance() {
        instance = null;
    }
}
