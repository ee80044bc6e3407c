/*
 * Builds a link form, checks it on save, and either adds a document to the Firestore "links"
 * collection or updates an existing one, then mirrors the result in the local database through
 * LocalDao. onCreate wires the views and the save listener before it reads the "link" extra, so
 * both modes share one click handler. Whether currentSavedLinkInfo was loaded decides the path
 * taken at save time. The update path leaves for MyLinks on success, while the add path clears the
 * form and stays open for the next link.
 */
package com.jaltedex.wapiii.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;
import com.jaltedex.wapiii.repository.LocalDao;
import com.jaltedex.wapiii.repository.LocalDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Edits one link that is already stored locally, found by the "link" extra. It pushes the changed
 * fields to that link's Firestore document and then replaces the local copy. Started without the
 * extra, as AddLinkActivity is, it adds a new link instead.
 */
public class EditLinkActivity extends AppCompatActivity {

    LocalDao localDao;
    LocalDatabase localDb;
    FirebaseFirestore fireStoreDb;
    EditText titleEv, linkEv, descriptionEv;
    TextView feedbackTv;
    MaterialButton saveLinkBtn;
    Spinner spinner;
    /**
     * The URL passed in the "link" extra, kept unchanged as the key of the local row to replace,
     * even after the user edits the URL field.
     */
    String link;
    /**
     * Stays null unless the extra is present, and null sends a save down the add path in saveLink.
     */
    LinkInfo currentSavedLinkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlink);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Add New Link");
        toolbar.setNavigationOnClickListener(v -> openMyLinksActivity());
        TextView myLinksBtn = findViewById(R.id.myLinksBtn);
        myLinksBtn.setOnClickListener(v -> openMyLinksActivity());
        feedbackTv = findViewById(R.id.feedbackTv);
        titleEv = findViewById(R.id.titleEv);
        linkEv = findViewById(R.id.linkEv);
        descriptionEv = findViewById(R.id.descriptionEv);
        saveLinkBtn = findViewById(R.id.saveLinkBtn);
        fireStoreDb = FirebaseFirestore.getInstance();
        localDb = LocalDatabase.getLocalDatabase(this);
        localDao = localDb.localDao();
        spinner = findViewById(R.id.categorySpinner);

        populateItemsToSpinner();

        /*listen and save links */
        postNewLink();
        /*show and modify link*/
        Intent intent = getIntent();
        link = intent.getStringExtra("link");
        // Without the extra the form stays empty and the save handler set just above adds a new
        // link.
        if (link == null)
            return;
        currentSavedLinkInfo = localDao.getLinkFromLocalDatabase(link);
        titleEv.setText(currentSavedLinkInfo.getTitle());
        linkEv.setText(currentSavedLinkInfo.getLink());
        descriptionEv.setText(currentSavedLinkInfo.getDescription());
        saveLinkBtn.setText("save now");

        // Reads the same array resource the spinner adapter was built from, so an index here
        // matches a spinner position. indexOf gives -1 when the stored category is not in the
        // array.
        String[] stringsArray = getResources().getStringArray(R.array.categories);
        List<String> categories = Arrays.asList(stringsArray);
        int position = categories.indexOf(currentSavedLinkInfo.getCategory());
        spinner.setSelection(position);

    }

    private void openMyLinksActivity() {
        startActivity(new Intent(EditLinkActivity.this, MyLinks.class));
        // Finishing takes this screen off the back stack, so Back from MyLinks does not return to
        // a stale form.
        finish();
    }

    private void postNewLink() {
        TextView titleTv = findViewById(R.id.titleTv);
        // Read once here and captured by the title watcher below.
        int maxTitleLength = getResources().getInteger(R.integer.maxLinkTitleLength);
        saveLinkBtn.setOnClickListener(v -> {
            String link = linkEv.getText().toString().trim();
            String title = titleEv.getText().toString().trim();
            String category = spinner.getSelectedItem().toString();
            String description = descriptionEv.getText().toString().trim();
            if (!link.startsWith("http") && !link.startsWith("https"))
                link = "http://" + link;
            // Checks run in this order and only the first failure is shown: network, then title
            // length, then URL shape.
            if (!AppTools.isNetworkAvailable(EditLinkActivity.this))
                showError("CheckOut your Internet Connections.");
            else if (title.toLowerCase().length() < 2) {
                // The trimmed title needs at least two characters, so "A" or "  A " is rejected.
                showError("Enter A Name Of  Your Group/Page");
                titleEv.setSelection(0);
            } else if (!isValidUrl(link)) {
                showError("Enter a Valid social link/URL.");
                // Writes the prefixed link back so the user sees what failed to validate, with the
                // cursor at its end.
                linkEv.setText(link);
                linkEv.setSelection(link.length());
            } else {
                showSuccess("Saving...");
                // Disabled while the update is in flight so repeated taps do not send it again. An
                // edit enables it again only on failure, because its success leaves the screen.
                saveLinkBtn.setEnabled(false);
                // These defaults go into the local copy on both paths. An update sends only the
                // four edited fields to Firestore, so the stored document keeps its own likes,
                // status and times, while the replaced local row gets these fresh values.
                String status = "active";
                int likes = 0;
                long creationTime = AppTools.getTimeInMilliSecs();
                String company = AppTools.getDomainNameFromUrl(link);
                int revoked = 0;
                LinkInfo linkInfo = new LinkInfo(title, link,
                        description, status, creationTime, company, category, revoked, 0L, likes);
                if (currentSavedLinkInfo == null) {
                    saveLink(linkInfo);
                    return;
                }
                // The edit targets the same Firestore document as the locally stored copy.
                String docId = currentSavedLinkInfo.getDocId();
                DocumentReference documentReference = fireStoreDb.collection("links").document(docId);
                documentReference.update("title", title, "link", link, "description", description, "category", category)
                        .addOnSuccessListener(aVoid -> {
                            // this.link is the field holding the original URL from the extra, not
                            // the edited link local to the lambda. Deleting by it removes the old
                            // row even when the URL was changed.
                            localDao.deleteLinkFromLocalDatabase(this.link);
                            // The new LinkInfo has no document id until this copies the old one,
                            // so later edits of the new row find the same document.
                            linkInfo.setDocId(docId);
                            localDao.saveLinkLocally(linkInfo);
                            showSuccess("Saved Successfully.");
                            titleEv.setText("");
                            linkEv.setText("");
                            descriptionEv.setText("");
                            openMyLinksActivity();

                        }).addOnFailureListener(e -> {
                    showError("Some Error Occurred Please Try Again Later");
                    saveLinkBtn.setEnabled(true);
                });


            }
        });
        // Hides the keyboard once the title field loses focus.
        titleEv.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                hideSoftKeyboard(v);
        });
        titleEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only refreshes for lengths 1 to max. With a max of 50, typing "Hi"
                // shows the label plus " 2/50", and clearing the field leaves the last count
                // shown.
                if (s.length() >= 1 && s.length() <= maxTitleLength) {
                    StringBuilder sb = new StringBuilder(getResources().getString(R.string.titleTv));
                    sb.append(" ").append(s.toString().length()).append("/").append(maxTitleLength);
                    titleTv.setText(sb.toString());
                }
            }
        });
    }


    /*method adds a new link to firestore and saves it locally*/
    private void saveLink(LinkInfo linkInfo) {
        fireStoreDb.collection("links")
                .add(linkInfo)
                .addOnSuccessListener(documentReference -> {
                    // Stores Firestore's generated id before the local save, so a later edit can
                    // find the document.
                    linkInfo.setDocId(documentReference.getId());
                    localDao.saveLinkLocally(linkInfo);
                    showSuccess("Posted Successfully. To view Your Links click 'My Links' at Top");
                    titleEv.setText("");
                    linkEv.setText("");
                    descriptionEv.setText("");
                    // The add path stays on screen, so the button is enabled again for the next
                    // link.
                    saveLinkBtn.setEnabled(true);
                })
                .addOnFailureListener(e -> {
                    showError("Some Error Occurred Please Try Again Later");
                    saveLinkBtn.setEnabled(true);
                });
    }

    private void showError(String error) {
        feedbackTv.setVisibility(View.VISIBLE);
        feedbackTv.setText(error);
        feedbackTv.setTextColor(getResources().getColor(R.color.gr_red));
    }

    private void showSuccess(String sms) {
        feedbackTv.setVisibility(View.VISIBLE);
        feedbackTv.setText(sms);
        feedbackTv.setTextColor(Color.BLUE);
    }

    private boolean isValidUrl(String url) {
        // Both checks must pass: URLUtil looks at the scheme prefix and Patterns.WEB_URL at the
        // whole address shape.
        return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /*-----------------------SpinnerCall----------------*/
    /**
     * populate spinner items
     */
    private void populateItemsToSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.categories, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void hideSoftKeyboard(View view) {
        // Flag 0 asks for no extra hide behaviour.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
