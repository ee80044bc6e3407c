/*
 * Binds a list of LinkInfo records to rows of the mylink_row_item layout and wires each row's
 * actions. A tap on the row opens the link through a chooser. Delete first asks for confirmation,
 * then removes the row from the local DAO by link and the document from the Firestore "links"
 * collection by id. Edit starts EditLinkActivity with the link and closes the hosting activity.
 * Share sends a plain-text message. The list is kept as given and never changed here; MyLinks
 * swaps in a new adapter when its data changes.
 */
package com.jaltedex.wapiii.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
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

import com.google.firebase.firestore.FirebaseFirestore;
import com.jaltedex.wapiii.R;
import com.jaltedex.wapiii.model.LinkInfo;
import com.jaltedex.wapiii.repository.LocalDao;
import com.jaltedex.wapiii.repository.LocalDatabase;

import java.util.List;

public class MyLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<LinkInfo> items;

    LocalDao localDao;
    LocalDatabase localDb;

    FirebaseFirestore fireStoreDb;

    /**
     * The context must be an Activity, because the edit action casts it to Activity to finish it.
     */
    public MyLinksAdapter(Context context, List<LinkInfo> items) {

        this.context = context;
        this.items = items;
        fireStoreDb = FirebaseFirestore.getInstance();
        localDb = LocalDatabase.getLocalDatabase(context);
        localDao = localDb.localDao();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mylink_row_item,parent,false);

        return new LinkViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        LinkInfo linkInfo = items.get(position);
        String link = linkInfo.getLink();
        String title = linkInfo.getTitle();
        String description = linkInfo.getDescription();
        final String company = linkInfo.getCompany();
        String linkId = linkInfo.getDocId();
        LinkViewHolder linkViewHolder = (LinkViewHolder)holder;
        linkViewHolder.titleHolder.setText(title);
        linkViewHolder.descriptionHolder.setText(description);

        // Rows are recycled, so the label is reset to "join" on every bind. Otherwise a row that
        // once showed "visit" would keep it.
        linkViewHolder.joinBtn.setText("join");
        // The company is lowercased and matched by substring, and the first hit wins, in the order
        // whatsapp, facebook, instagram, youtube, telegram. For example, "Facebook Page" gets the
        // facebook icon and "visit", and "WhatsApp" gets the whatsapp icon and "join".
        if (company.toLowerCase().contains("whatsapp"))
        {
            linkViewHolder.imageHolder.setImageResource(R.drawable.whatsapp);
        }else
        if (company.toLowerCase().contains("facebook"))
        {
            linkViewHolder.imageHolder.setImageResource(R.drawable.facebook);
            linkViewHolder.joinBtn.setText("visit");

        }else
        if (company.toLowerCase().contains("instagram"))
        {
            linkViewHolder.imageHolder.setImageResource(R.drawable.instagram);
            linkViewHolder.joinBtn.setText("visit");
        }else
        if (company.toLowerCase().contains("youtube"))
        {
            linkViewHolder.imageHolder.setImageResource(R.drawable.youtube);
            linkViewHolder.joinBtn.setText("visit");

        }else
        if (company.toLowerCase().contains("telegram"))
        {
            linkViewHolder.imageHolder.setImageResource(R.drawable.telegram);
        }else
        {
            // Any company matching none of the five names falls back to the launcher icon and
            // keeps "join".
            linkViewHolder.imageHolder.setImageResource(R.mipmap.ic_launcher);
        }

        linkViewHolder.linkRowLayout.setOnClickListener((view)-> openLink(link, title));

        linkViewHolder.deleteBtn.setOnClickListener((view)-> {
            // With an empty document id the Firestore delete cannot target a document, so the
            // click does nothing.
            if (linkId.length() > 0)
            {
                deleteLink(title, link, linkId);
            }
        });

        linkViewHolder.editBtn.setOnClickListener((view)->{

            // Only the link string is passed on, so the edit screen has to locate the record by
            // that link.
            Intent intent = new Intent(context, EditLinkActivity.class);
            intent.putExtra("link", link);
            context.startActivity(intent);
            ((Activity) context).finish();

        });

        linkViewHolder.shareBtn.setOnClickListener((view)->{

            Intent intent = new Intent();
            // The message joins a fixed greeting, the link title and a store listing address built
            // from this app's package name.
            String main_text = "Hello there!, I'm using Wapiii - social links, including WhatsApp, facebook, Telegram groups, Instagram Pages, Youtube links,  personal social links/Pages & Many More. \n\n Click the link below to checkout \uD83D\uDC47\uD83D\uDC47\uD83D\uDC47 \n\n " + title + "\n https://play.google.com/store/apps/details?id=" + context.getPackageName();
            intent.setType("text/plain");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, main_text);
            intent.putExtra(Intent.EXTRA_TITLE, "share " + title + " link  to a friend");

            try {
                // When no app can receive the share, the exception is swallowed and nothing
                // happens.
                context.startActivity(Intent.createChooser(intent, title));
            }catch (ActivityNotFoundException ignored){ }

        });


    }

    private void deleteLink(String title, String link, String documentId) {

        // The view is inflated with no parent, so the dialog supplies its layout parameters.
        View customView = LayoutInflater.from(context).inflate(R.layout.actions_custom_dialog, null);

        LinearLayout dialogLayout = customView.findViewById(R.id.customDialog);
        TextView dialogTitle = customView.findViewById(R.id.title);
        TextView dialogBody = customView.findViewById(R.id.body);

        TextView negativeBtn = customView.findViewById(R.id.negativeBtn);
        TextView positiveBtn = customView.findViewById(R.id.positiveBtn);
        dialogBody.setText(Html.fromHtml("Do you really want to delete link/page with title: " +
                " \n <b>" + title + "</b> ?"));
        negativeBtn.setText("Cancel");
        positiveBtn.setText("Delete Now");

        positiveBtn.setTextColor(Color.BLUE);
        // The title view is removed, so the dialog shows only the HTML body with the bold title.
        dialogLayout.removeView(dialogTitle);
        dialogLayout.setBackgroundColor(context.getResources().getColor(R.color.barColor));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        // show() both creates and displays the dialog and returns it, so the button listeners
        // below can dismiss it.
        AlertDialog dialog = builder.show();

        positiveBtn.setOnClickListener((view)->{

            // The local row is removed by link and the Firestore document by id. The toast tells
            // whether the remote delete succeeded, once it completes.
            localDao.deleteLinkFromLocalDatabase(link);
            fireStoreDb.collection("links").document(documentId).delete()
                    .addOnSuccessListener(aVoid -> Toast.makeText(context,"Deleted successfully",Toast.LENGTH_LONG).show())
                    .addOnFailureListener(e -> Toast.makeText(context,"Some Error Occurred Please Try Again Later",Toast.LENGTH_LONG).show());
            // The dialog closes right away without waiting for Firestore, and the toast appears
            // later from the listeners.
            dialog.dismiss();

        });

        negativeBtn.setOnClickListener((view)->dialog.dismiss());

    }

    private void openLink(String link, String title) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The chooser is titled with the link's title. A link that no app can open is ignored by
        // the catch below.
        intent.setData(Uri.parse(link));

        try {
            context.startActivity(Intent.createChooser(intent, title));
        }catch (ActivityNotFoundException ignored){ }
    }

    @Override
    public int getItemCount() {

        // A null list is reported as zero rows rather than failing.
        return items == null ? 0 : items.size();

    }

    /**
     * Looks up each row's views once, so binding only sets text, images and listeners.
     */
    public static class LinkViewHolder extends RecyclerView.ViewHolder{

        LinearLayout linkRowLayout;
        ImageView imageHolder;
        TextView titleHolder;
        TextView descriptionHolder;
        TextView joinBtn;
        TextView shareBtn;
        TextView deleteBtn;
        TextView editBtn;

        public LinkViewHolder(View itemView) {
            super(itemView);

            linkRowLayout = itemView.findViewById(R.id.linkRowLayout);
            imageHolder = itemView.findViewById(R.id.groupImage);
            titleHolder = itemView.findViewById(R.id.titleTv);
            descriptionHolder = itemView.findViewById(R.id.descriptionTv);
            joinBtn = itemView.findViewById(R.id.joinBtn);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            editBtn = itemView.findViewById(R.id.editBtn);

        }
    }

}
