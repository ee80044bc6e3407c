/*
 * Binds the results of a Firestore link query to list rows and combines each document with local
 * records of which links this device has liked or reported. Each row offers open, info, share,
 * like and report actions. Like and report toggle a local record keyed by the link URL, then move
 * the matching counter on the Firestore document by one. The document is addressed by the snapshot
 * id taken at bind time. Report and undo-report each ask for confirmation in a dialog built from
 * the same custom layout.
 */
package com.jaltedex.wapiii.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LikedLink;
import com.jaltedex.wapiii.model.LinkInfo;
import com.jaltedex.wapiii.model.ReportedLink;
import com.jaltedex.wapiii.repository.LocalDao;
import com.jaltedex.wapiii.repository.LocalDatabase;

public class LinkFireStoreAdapter extends FirestoreRecyclerAdapter<LinkInfo, LinkFireStoreAdapter.LinkViewHolder> {
    /**
     * Used to inflate dialogs, look up resources and start activities from row taps.
     */
    Context context;
    LocalDao localDao;
    LocalDatabase localDb;
    FirebaseFirestore fireStoreDb;

    public LinkFireStoreAdapter(Context context, @NonNull FirestoreRecyclerOptions<LinkInfo> options) {
        super(options);
        this.context = context;
        fireStoreDb = FirebaseFirestore.getInstance();
        localDb = LocalDatabase.getLocalDatabase(context);
        localDao = localDb.localDao();
    }

    @Override
    protected void onBindViewHolder(@NonNull LinkViewHolder linkViewHolder, int i, @NonNull LinkInfo linkInfo) {
        String title = linkInfo.getTitle();
        String description = linkInfo.getDescription();
        String company = linkInfo.getCompany();
        final String link = linkInfo.getLink();
        int likes = linkInfo.getLikes();
        // The document id comes from the snapshot at this position rather than from LinkInfo, and
        // every counter update from this row targets it.
        String id = getSnapshots().getSnapshot(i).getId();

        linkViewHolder.titleHolder.setText(title);
        linkViewHolder.descriptionHolder.setText(description);
        // Counts of zero or below read "like", and otherwise the number is shown, e.g. 3 gives "3
        // likes".
        if (likes < 1)
            linkViewHolder.likesBtn.setText("like");
        else {
            StringBuilder sb = new StringBuilder();
            sb.append(likes).append(" likes");
            linkViewHolder.likesBtn.setText(sb.toString());
        }

        // Rows are recycled, so each bind resets the report label and like icon from the local
        // database rather than keeping a previous row's state.
        if (localDao.getReportedLinkFromLocalDatabase(link) != null)
            linkViewHolder.reportBtn.setText("reported");
        else linkViewHolder.reportBtn.setText("report");
        if (localDao.getLikedLinkFromLocalDatabase(link) != null)
            setLikedDrawableIcon(linkViewHolder.likesBtn);
        else setUnlikedDrawableIcon(linkViewHolder.likesBtn);
        // Matched case-insensitively by substring, and the first match in this order wins. The
        // join button reads "join" unless the facebook, instagram or youtube branch sets "visit".
        linkViewHolder.joinBtn.setText("join");
        // company.toLowerCase() is called for each test. For example "web.whatsapp.com" gets the
        // WhatsApp image and keeps "join", while a company naming no listed network falls through
        // to the launcher icon.
        if (company.toLowerCase().contains("whatsapp")) {
            linkViewHolder.imageHolder.setImageResource(R.drawable.whatsapp);
        } else if (company.toLowerCase().contains("facebook")) {
            linkViewHolder.imageHolder.setImageResource(R.drawable.facebook);
            linkViewHolder.joinBtn.setText("visit");
        } else if (company.toLowerCase().contains("instagram")) {
            linkViewHolder.imageHolder.setImageResource(R.drawable.instagram);
            linkViewHolder.joinBtn.setText("visit");
        } else if (company.toLowerCase().contains("youtube")) {
            linkViewHolder.imageHolder.setImageResource(R.drawable.youtube);
            linkViewHolder.joinBtn.setText("visit");

        } else if (company.toLowerCase().contains("telegram")) {
            linkViewHolder.imageHolder.setImageResource(R.drawable.telegram);
        } else
            linkViewHolder.imageHolder.setImageResource(R.mipmap.ic_launcher);


        //set on click listener on the whole layout:
        linkViewHolder.linkRowLayout.setOnClickListener(v -> {
            // A tap anywhere on the row opens the link, the same as the info dialog's positive
            // button.
            openLink(link, title);
        });

        linkViewHolder.reportBtn.setOnClickListener(v -> {
            // Checks the local record at tap time instead of the label text, so the dialog offered
            // matches what is stored.
            if (localDao.getReportedLinkFromLocalDatabase(link) != null)
                undoReportedLink(linkViewHolder.reportBtn, title, link, id);
            else
                reportLink(linkViewHolder.reportBtn, title, link, id);
        });

        // likesBtn onclick listener
        linkViewHolder.likesBtn.setOnClickListener(v -> {
            // Toggles the local record first, then raises or lowers the stored count by one, so
            // likes written meanwhile by others or by an earlier tap are kept.
            if (localDao.getLikedLinkFromLocalDatabase(link) != null) {
                //undo like action
                localDao.removeUnlikedLink(link);
                // The icon changes right away without waiting for the write, and the likes label
                // is not touched here. It changes only when the row is bound again from an updated
                // snapshot.
                fireStoreDb.collection("links").document(id)
                        .update("likes", FieldValue.increment(-1));
                setUnlikedDrawableIcon(linkViewHolder.likesBtn);
            } else {
                //like must be performed
                localDao.saveLikedLink(new LikedLink(link));
                fireStoreDb.collection("links").document(id)
                        .update("likes", FieldValue.increment(1));
                setLikedDrawableIcon(linkViewHolder.likesBtn);
            }
        });

        linkViewHolder.infoBtn.setOnClickListener(v -> {
            // The dialog layout is inflated fresh on each tap, so its buttons are wired anew every
            // time.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.actions_custom_dialog, null);
            LinearLayout layout = dialogView.findViewById(R.id.customDialog);
            TextView titleTv = dialogView.findViewById(R.id.title);
            TextView bodyTv = dialogView.findViewById(R.id.body);
            TextView negativeBtn = dialogView.findViewById(R.id.negativeBtn);
            TextView positiveBtn = dialogView.findViewById(R.id.positiveBtn);

            titleTv.setText(title);
            bodyTv.setText("DESCRIPTION:\n " + description);
            negativeBtn.setText("Thanks");
            positiveBtn.setText("Open Now");
            layout.setBackgroundColor(context.getResources().getColor(R.color.barColor));

            AlertDialog.Builder actionDialog = new AlertDialog.Builder(context);
            actionDialog.setView(dialogView);

            // show() builds and displays the dialog, and its return value is kept so the two
            // buttons can dismiss it.
            AlertDialog dialog = actionDialog.show();

            positiveBtn.setOnClickListener(v1 -> {
                openLink(link, title);
                dialog.dismiss();
            });
            negativeBtn.setOnClickListener(v1 -> dialog.dismiss());
        });

        linkViewHolder.shareBtn.setOnClickListener(v -> {
            Intent shareIntent = new Intent();
            // The shared text carries the title and a store link built from the app's package
            // name, not the link itself.
            String txtMsg = "Hello there!, I'm using Wapiii - social links, including WhatsApp, facebook, Telegram groups, Instagram Pages, Youtube links,  personal social links/Pages & Many More. \n\n Click the link below to checkout \ud83d\udc47\ud83d\udc47\ud83d\udc47 \n\n "
                    + title + "\n https://play.google.com/store/apps/details?id=" + context.getPackageName();
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, txtMsg);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "share " + title + " link  to a friend");
            // With no app able to handle the chooser the tap does nothing.
            try {
                context.startActivity(Intent.createChooser(shareIntent, title));
            } catch (ActivityNotFoundException ignored) {
            }

        });
    }

    /**
     * Shows a confirmation dialog. Only on confirm is the link recorded locally as reported and
     * the document's stored revoked count raised by one.
     */
    private void reportLink(TextView reportBtn, String title, String link, String docId) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.actions_custom_dialog, null);
        LinearLayout layout = dialogView.findViewById(R.id.customDialog);
        TextView titleTv = dialogView.findViewById(R.id.title);
        TextView bodyTv = dialogView.findViewById(R.id.body);
        TextView negativeBtn = dialogView.findViewById(R.id.negativeBtn);
        TextView positiveBtn = dialogView.findViewById(R.id.positiveBtn);

        titleTv.setText("REPORT:\n " + title);
        bodyTv.setText("Reason(s)For Your Report:\n If any of  reasons listed below is/are yours, Please click  'REPORT NOW' button  otherwise, don't"
                + "\n\n\ud83d\udc49\ud83c\udffb Link is not Available.\n\ud83d\udc49\ud83c\udffb Link is Revoked.\n\ud83d\udc49\ud83c\udffb Link's Content  is Irrelevant to The Title/Description provided.\n"
                + " \nNOTE: All Reports Are reviewed & relevant Actions are taken including link permanent deletion.");
        negativeBtn.setText("Cancel");
        positiveBtn.setText("Report Now");
        // A red background sets this dialog apart from the info and undo dialogs, which use
        // barColor.
        layout.setBackgroundColor(context.getResources().getColor(R.color.gr_red));

        AlertDialog.Builder actionDialog = new AlertDialog.Builder(context);
        actionDialog.setView(dialogView);

        AlertDialog dialog = actionDialog.show();

        positiveBtn.setOnClickListener(v -> {
            // The local record is saved before the remote increment and does not depend on its
            // result.
            localDao.saveReportedLink(new ReportedLink(link));
            // The revoked field holds the number of reports. Like likes, it is raised by one on the
            // stored count.
            fireStoreDb.collection("links").document(docId).update("revoked", FieldValue.increment(1));
            reportBtn.setText("reported");
            Toast.makeText(context, "Reported successfully", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        });
        negativeBtn.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Reverses reportLink on confirm: removes the local record and lowers the stored revoked count
     * by one.
     */
    private void undoReportedLink(TextView reportBtn, String title, String link, String docId) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.actions_custom_dialog, null);
        LinearLayout layout = dialogView.findViewById(R.id.customDialog);
        TextView titleTv = dialogView.findViewById(R.id.title);
        TextView bodyTv = dialogView.findViewById(R.id.body);
        TextView negativeBtn = dialogView.findViewById(R.id.negativeBtn);
        TextView positiveBtn = dialogView.findViewById(R.id.positiveBtn);

        titleTv.setText("UNDO REPORT ACTION:\n " + title);
        bodyTv.setText("You have already reported this link." +
                "\n\n If you want to undo the action, Click 'UNDO REPORT'\n");
        negativeBtn.setText("Cancel");
        positiveBtn.setText("Undo Report");
        layout.setBackgroundColor(context.getResources().getColor(R.color.barColor));

        AlertDialog.Builder actionDialog = new AlertDialog.Builder(context);
        actionDialog.setView(dialogView);

        AlertDialog dialog = actionDialog.show();

        positiveBtn.setOnClickListener(v -> {
            localDao.removeReportedLink(link);
            // Mirrors the report path: the local record goes first, then the stored count drops by
            // one.
            fireStoreDb.collection("links").document(docId).update("revoked", FieldValue.increment(-1));
            reportBtn.setText("report");
            Toast.makeText(context, "Action was undone successfully", Toast.LENGTH_LONG).show();
            dialog.dismiss();
        });
        negativeBtn.setOnClickListener(v -> dialog.dismiss());
    }

    private void setUnlikedDrawableIcon(TextView likesBtn) {
        // Sets only the left drawable, and the zeros clear the top, right and bottom ones.
        likesBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up, 0, 0, 0);
    }

    private void setLikedDrawableIcon(TextView likesBtn) {
        likesBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up_red, 0, 0, 0);
    }

    private void openLink(String link, String title) {
        Intent linkIntent = new Intent(Intent.ACTION_VIEW);
        // The stored link is parsed as is, and the chooser lets the user pick which app views it.
        linkIntent.setData(Uri.parse(link));
        try {
            context.startActivity(Intent.createChooser(linkIntent, title));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row the parent's layout
        // params, and RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_row_item, parent, false);

        return new LinkViewHolder(view);
    }

    /**
     * Looks up each row's views once when the holder is created, and onBindViewHolder reuses them
     * for every document bound to that row.
     */
    public static class LinkViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linkRowLayout;
        ImageView imageHolder;
        TextView titleHolder, descriptionHolder, joinBtn, shareBtn, reportBtn, infoBtn, likesBtn;

        public LinkViewHolder(@NonNull View itemView) {
            super(itemView);
            linkRowLayout = itemView.findViewById(R.id.linkRowLayout);
            imageHolder = itemView.findViewById(R.id.groupImage);
            titleHolder = itemView.findViewById(R.id.titleTv);
            descriptionHolder = itemView.findViewById(R.id.descriptionTv);
            joinBtn = itemView.findViewById(R.id.joinBtn);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            infoBtn = itemView.findViewById(R.id.infoBtn);
            reportBtn = itemView.findViewById(R.id.reportBtn);
            likesBtn = itemView.findViewById(R.id.likesBtn);
        }
    }
}
