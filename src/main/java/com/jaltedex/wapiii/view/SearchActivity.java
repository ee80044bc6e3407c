/*
 * Reuses CategoryActivity's list but swaps its query for a title search driven by a visible text
 * field. Each edit of the field rebuilds the options, which calls linksQuery again with the
 * field's current text.
 */
package com.jaltedex.wapiii.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.firestore.Query;
import com.jaltedex.wapiii.R;

import java.util.Objects;

/**
 * Lists the links whose title starts with the text typed in the search field.
 */
public class SearchActivity extends CategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate already calls this class's linksQuery. That works because the layout,
        // with its hidden search field, is inflated before the adapter is built.
        super.onCreate(savedInstanceState);
        // Replaces the title that super set from the category extra, which this screen is not
        // given.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Search Links");

        EditText searchEv = findViewById(R.id.searchEv);
        searchEv.setVisibility(View.VISIBLE);
        searchEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke replaces the query with one built from the
                // whole current text.
                linkFireStoreAdapter.updateOptions(linksOptions());
                // updateOptions empties the list without telling the RecyclerView, which would
                // then fail on the new result's first insert.
                linkFireStoreAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    Query linksQuery() {
        // Looked up on each call instead of kept in a field, because the first call happens inside
        // super.onCreate, before any field of this class could be assigned.
        EditText searchEv = findViewById(R.id.searchEv);
        String text = searchEv.getText().toString();
        // The range is inclusive at both ends over titles in ascending order. Typing "Foot" keeps
        // "Football fans" and leaves out "Cooking club", which sorts before it.
        return fireStoreDb.collection("links")
                .orderBy("title", Query.Direction.ASCENDING).startAt(text).endAt(text + "\uf8ff");
    }
}
