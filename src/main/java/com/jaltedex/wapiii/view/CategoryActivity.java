/*
 * Shows a Firestore-backed list of links filtered by the category passed in the intent. onCreate
 * inflates the layout, then builds the adapter from linksOptions, which calls linksQuery.
 * Subclasses change the list by overriding linksQuery alone, as SearchActivity does. The adapter
 * follows the query only between onStart and onStop.
 */
package com.jaltedex.wapiii.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;

import java.util.Objects;

/**
 * Lists the links of the category named by the "category" extra, newest first.
 */
public class CategoryActivity extends AppCompatActivity {

    /**
     * Package-private so that subclasses in this package, such as SearchActivity, can reach the
     * list, its adapter and the store.
     */
    RecyclerView recyclerView;
    LinkFireStoreAdapter linkFireStoreAdapter;
    FirebaseFirestore fireStoreDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The category extra serves as the screen title here and as the filter value in
        // linksQuery.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("category"));
        // The toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fireStoreDb = FirebaseFirestore.getInstance();

        // fireStoreDb must be set before this line, because linksOptions reads it through
        // linksQuery.
        linkFireStoreAdapter = new LinkFireStoreAdapter(this, linksOptions());
        recyclerView.setAdapter(linkFireStoreAdapter);
    }

    FirestoreRecyclerOptions<LinkInfo> linksOptions() {
        return new FirestoreRecyclerOptions.Builder<LinkInfo>().setQuery(linksQuery(), LinkInfo.class).build();
    }

    /**
     * Matches category exactly and sorts by time, newest first, so a link with time 2 sits above
     * one with time 1.
     */
    Query linksQuery() {
        return fireStoreDb.collection("links")
                .whereEqualTo("category", getIntent().getStringExtra("category"))
                .orderBy("time", Query.Direction.DESCENDING);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening starts here rather than in onCreate, so a stopped screen does not keep
        // receiving Firestore updates; onStop undoes it.
        linkFireStoreAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        linkFireStoreAdapter.stopListening();
    }
}
