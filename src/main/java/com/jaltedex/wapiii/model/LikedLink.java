/*
 * Marks a URL as liked on this device: the row's presence is the flag, and saving the same URL
 * again still leaves one row.
 */
package com.jaltedex.wapiii.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A link that this device has liked, keyed by its URL.
 */
@Entity
public class LikedLink {

    @PrimaryKey
    @NonNull
    public String link;

    public LikedLink(@NonNull String link) {
        this.link = link;
    }
}
