/*
 * Shows the user's locally stored links in a list fed by a live query from the local DAO. Each
 * time that query emits a non-null list, a new MyLinksAdapter is built and set on the
 * RecyclerView. The floating button and the add-more view both open AddLinkActivity and then close
 * this screen. Toolbar navigation also closes it. The local database and DAO are obtained in
 * onCreate before the query is observed.
 */
package com.jaltedex.wapiii.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.repository.LocalDao;
import com.jaltedex.wapiii.repository.LocalDatabase;

import java.util.Objects;

public class MyLinks extends AppCompatActivity{

    MyLinksAdapter myLinksAdapter;
    LocalDao localDao;
    LocalDatabase localDb;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylinks);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Wapiii - My Links");

        // The toolbar's navigation icon acts as back and simply ends this activity.
        toolbar.setNavigationOnClickListener((view)->{
            finish();
        });

        localDb = LocalDatabase.getLocalDatabase(this);
        localDao = localDb.localDao();

        FloatingActionButton addLinkFab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        addLinkFab.setOnClickListener(view->openAddLinkActivity());

        View addMoreBtn = findViewById(R.id.addMoreLinksBtn);
        addMoreBtn.setOnClickListener(view->openAddLinkActivity());

        // Must run after localDao and recyclerView are set above, since the observer uses both.
        fetchMyLinksOnLocalDb();
    }

    private void openAddLinkActivity()
    {
        startActivity(new Intent(MyLinks.this, AddLinkActivity.class));
        // Finishing removes this screen from the back stack, so leaving the add screen does not
        // land here.
        finish();
    }

    private void fetchMyLinksOnLocalDb()
    {
        // The observer is tied to this activity's lifecycle, so lists arrive only while it is
        // active. A null emission keeps whatever adapter is already shown.
        localDao.getMyLiveLocalLinks().observe(this, myLinks -> {
            if (myLinks != null)
            {
                myLinksAdapter = new MyLinksAdapter(this, myLinks);
                recyclerView.setAdapter(myLinksAdapter);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, after the superclass call.
        LocalDatabase.destroyLocalDatabaseInstance();

    }
}
