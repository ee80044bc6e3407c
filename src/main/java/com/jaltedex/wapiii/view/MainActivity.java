package com.jaltedex.wapiii.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;

import java.util.Objects;

/**
 * This Activity is The Main Screen, Which holds almost everything with it
 */

public class MainActivity extends AppCompatActivity {

    //region Properties
    RecyclerView recyclerView;
    LinkFireStoreAdapter linkFireStoreAdapter;
    FirebaseFirestore fireStoreDb;
    BottomNavigationView bottomNavigationView;

    //endregion

    //region OnCreate

    /**
     * The onCreate lifecycle method where everything happens
     * @param savedInstanceState -the saved instance state from the bundle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow();
        setContentView(R.layout.activity_main); // setting the layout

        //region  Bottom navigation setup

        bottomNavigationView = findViewById(R.id.bottom_nav);
        setupBottomNavigation(bottomNavigationView);

        //endregion

        //region Initialize the toolbar

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar returns null and
        // requireNonNull throws.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Wapiii - Social Links");

        //endregion

        //region Initialize all the level properties

        FloatingActionButton addLinkFab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.recyclerView);
        // The layout manager is set here, before fetchLinksOnFireStore attaches the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        fireStoreDb = FirebaseFirestore.getInstance();

        //endregion

        //region Click listeners
        addLinkFab.setOnClickListener(view->openAddLinkActivity());
        //endregion

        //region   Calling the method
        fetchLinksOnFireStore();
        //endregion

    }

    //endregion

    //region Open add link activity
    private void openAddLinkActivity()
    {
      startActivity(new Intent(MainActivity.this, AddLinkActivity.class));
    }

    //endregion

    //region Open my links activity

    private void openMyLinksActivity()
    {
        startActivity(new Intent(MainActivity.this, MyLinks.class));
    }

    //endregion

    //region Open search activity
    private void openSearchActivity()
    {
        startActivity(new Intent(MainActivity.this, SearchActivity.class));
    }
    //endregion

    /**
     * This method gets links from firebase firestore, newest first
     * it is called inside onCreate method of main activity
     */
    //region Fetch links from firestore

    private void fetchLinksOnFireStore(){

        // Newest first by "time". Firestore's orderBy leaves out any document that lacks a "time"
        // field, so such links never appear in this list.
        Query query = fireStoreDb.collection("links").orderBy("time", Query.Direction.DESCENDING);

        FirestoreRecyclerOptions<LinkInfo> options = new FirestoreRecyclerOptions.Builder<LinkInfo>()
                .setQuery(query, LinkInfo.class).build();
        // The adapter must exist before onStart calls startListening. This method runs from
        // onCreate, which always precedes onStart.
        linkFireStoreAdapter = new LinkFireStoreAdapter(this, options);

        recyclerView.setAdapter(linkFireStoreAdapter);
    }

    //endregion

    //region Open Category activity

    private void goToCategoryActivity(String category)
    {
        Intent intent = new Intent(this, CategoryActivity.class);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    private void setupBottomNavigation(BottomNavigationView bottomNavigationView)
    {

        // A null tint list shows each menu icon in its own drawable colours instead of a single
        // tint.
        bottomNavigationView.setItemIconTintList(null);

        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {

                switch (item.getItemId())
                {
                    // The item with id mainActivity opens the "whatsapp" category. Each case
                    // passes a lowercase category name under the "category" extra.
                    case R.id.mainActivity:
                            goToCategoryActivity("whatsapp");
                        break;
                    case R.id.instagram:
                            goToCategoryActivity("instagram");
                        break;
                    case R.id.facebook:
                            goToCategoryActivity("facebook");
                        break;
                    case R.id.youtube:
                            goToCategoryActivity("youtube");
                        break;
                    case R.id.telegram:
                            goToCategoryActivity("telegram");
                        break;
                }
                // Returning false tells the bottom navigation not to mark the tapped item as
                // selected. The bar keeps its previous highlight after the category screen opens.
                return false;
        });

    }
    //endregion

    //region App bar menu inflater
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_options,menu);

        return true;
    }
    //endregion

    //region On app bar menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.searchMenuBtn)
        {
            openSearchActivity();
        }else if(item.getItemId() == R.id.goToAddLinkBtn)
        {
            openAddLinkActivity();
        }else if(item.getItemId() == R.id.myLinks)
        {
            openMyLinksActivity();
        } else if(item.getItemId() == R.id.suggestions)
        {
            sendSuggestionEmail();
        }
    
        // True is returned even for ids not matched above, so every options item counts as handled
        // here.
        return true;
    }

    //endregion

    //region Send  Suggestion email

    private void sendSuggestionEmail()
    {
        // The mailto has no address in its path; the recipient goes in the "to" query parameter,
        // which is read from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:"
                        + "?subject=" + "I'm Wapiii social links user, writing to you!."
                        + "&to=" + getResources().getString(R.string.jaltedexEmail)));
        try {

            startActivity(intent);

        }catch (ActivityNotFoundException e){}

    }
    //endregion

    //region On start
    @Override
    protected void onStart() {

        super.onStart();

        // Listening is paired with onStart and onStop, so snapshot updates only arrive while the
        // screen is visible.
        linkFireStoreAdapter.startListening(); // Connecting to firestore server
    }
    //endregion

    //region On Stop
    @Override
    protected void onStop() {
        super.onStop();

        linkFireStoreAdapter.stopListening(); // Disconnecting from firestore server
    }

    //endregion
}
