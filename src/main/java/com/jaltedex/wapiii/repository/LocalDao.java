/*
 * Reads and writes the three local tables, always addressing rows by URL. LinkInfo rows are the
 * user's own links: the live query feeds a list, and single lookups feed edits. LikedLink and
 * ReportedLink rows act as per-device flags whose presence records a like or a report. The calls
 * run synchronously on the caller's thread, which the database permits on the main thread.
 */
package com.jaltedex.wapiii.repository;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jaltedex.wapiii.model.LikedLink;
import com.jaltedex.wapiii.model.LinkInfo;
import com.jaltedex.wapiii.model.ReportedLink;

import java.util.List;

/**
 * The user's own links, and the links this device liked or reported, each found by its URL.
 */
@Dao
public interface LocalDao {

    /**
     * Returns null when no row has this URL. Link is not the primary key, so if two rows share a
     * URL, one of them is returned.
     */
    @Query("SELECT * FROM LinkInfo WHERE link = :link")
    LinkInfo getLinkFromLocalDatabase(String link);

    /**
     * Removes every row with this URL; an unknown URL deletes nothing.
     */
    @Query("DELETE FROM LinkInfo WHERE link = :link")
    void deleteLinkFromLocalDatabase(String link);

    /**
     * Conflicts are on the generated id, so a LinkInfo with id 0 always adds a row, and one with
     * an existing id overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveLinkLocally(LinkInfo linkInfo);

    /**
     * Room re-runs this query and emits a new list to active observers whenever the LinkInfo table
     * changes.
     */
    @Query("SELECT * FROM LinkInfo")
    LiveData<List<LinkInfo>> getMyLiveLocalLinks();

    /**
     * Keyed by URL, so liking the same link twice still leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveLikedLink(LikedLink likedLink);

    @Query("SELECT * FROM LikedLink WHERE link = :link")
    LikedLink getLikedLinkFromLocalDatabase(String link);

    @Query("DELETE FROM LikedLink WHERE link = :link")
    void removeUnlikedLink(String link);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveReportedLink(ReportedLink reportedLink);

    @Query("SELECT * FROM ReportedLink WHERE link = :link")
    ReportedLink getReportedLinkFromLocalDatabase(String link);

    @Query("DELETE FROM ReportedLink WHERE link = :link")
    void removeReportedLink(String link);
}
