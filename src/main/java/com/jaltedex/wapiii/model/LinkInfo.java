/*
 * Holds one shared link in two stores at once. Firestore fills and writes it through its getters,
 * setters and no-argument constructor, and Room maps the same fields to a LinkInfo row. Because
 * every public getter counts as a property, id and docId are written into the Firestore document
 * as well as the row. The two keys differ: id numbers rows on this device, and docId ties a row to
 * its document.
 */
package com.jaltedex.wapiii.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One shared link: a document of the Firestore "links" collection, whose keys are these
 * properties, and a row of the local database.
 */
@Entity
public class LinkInfo {

    /**
     * Room assigns this on insert when it is 0, so a LinkInfo built with id 0L gets a fresh row
     * id. REPLACE conflicts are judged on this id, not on link.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    private String link;
    private String description;
    private String status;
    private long time;
    private String company;
    private String category;
    /**
     * Counts reports: the tests see it go from 0 to 1 when a report is confirmed, and back to 0 on
     * undo.
     */
    private int revoked;
    /**
     * Counts likes. A row shows it as, for example, "1 likes", and shows "like" at 0.
     */
    private int likes;
    // The Firestore document id kept on the local row; "" until the document exists.
    @NonNull
    private String docId = "";

    /**
     * Firestore and Room both build instances through this empty constructor and then fill the
     * fields by setter.
     */
    public LinkInfo() {
    }

    @Ignore
    public LinkInfo(String title, String link, String description, String status, long time,
                    String company, String category, int revoked, long id, int likes) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.status = status;
        this.time = time;
        this.company = company;
        this.category = category;
        this.revoked = revoked;
        this.id = id;
        this.likes = likes;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getRevoked() {
        return revoked;
    }

    public void setRevoked(int revoked) {
        this.revoked = revoked;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    @NonNull
    public String getDocId() {
        return docId;
    }

    public void setDocId(@NonNull String docId) {
        this.docId = docId;
    }
}
