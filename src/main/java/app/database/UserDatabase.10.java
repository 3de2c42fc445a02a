package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.FollowChange;
import app.model.MediaItem;
import app.model.StoryItem;
import app.model.UserTotals;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * SQLCipher-backed store. Methods marked synchronized lock on this instance. followUsers,
 * unfollowUsers, replaceUserList, loadFollowedByUsers and loadUsersInList do not take that lock
 * themselves.
 */
public class UserDatabase extends SQLiteOpenHelper {

    private static UserDatabase instance;
    private static Context appContext;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    public synchronized int countListUsers(String sUserId, boolean bFollows, String sSearch) {
        int cnt = 0;
        boolean bSearch = hasText(sSearch);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(A.").append("FK_USER_ID").append(") AS CNT");
        // With bFollows the start passed is Integer.MAX_VALUE, otherwise 0; the end is always
        // Integer.MAX_VALUE.
        appendBulkOperationWhere(sUserId, bFollows ? Integer.MAX_VALUE : 0, Integer.MAX_VALUE, true, bSearch, bFollows, sb);
        if (readDatabase != null) {
            // The LIKE arguments must match the placeholders that the search clause adds, so both
            // depend on the same bSearch.
            Cursor cursor = readDatabase.rawQuery(sb.toString(), buildLikeArgs(bSearch, sSearch));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cnt = cursor.getInt(cursor.getColumnIndex("CNT"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return cnt;
    }

    public synchronized void deleteWaitingToFollow(String sUserId, int iStart, int iEnd, int iEndAdded, boolean bAutoFollow, boolean bInaccessible, boolean bAutoFollowTags, int iFollowersCount, int iFollowingsCount, String sSearch) {
        boolean bSearch = hasText(sSearch);
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE ");
        appendWaitingToFollowQuery(sUserId, iStart, iEnd, iEndAdded, bAutoFollow, bInaccessible, bAutoFollowTags, iFollowersCount, iFollowingsCount, bSearch, sb);
        writeDatabase.execSQL(sb.toString(), buildLikeArgs(bSearch, sSearch));
    }

    protected void appendWaitingToFollowQuery(String sUserId, int iStart, int iEnd, int iEndAdded, boolean bAutoFollow, boolean bInaccessible, boolean bAutoFollowTags, int iFollowersCount, int iFollowingsCount, boolean bSearch, StringBuilder sb) {
        // Only FROM and WHERE are produced here; the caller adds the verb, e.g. "DELETE". The
        // opening parenthesis is closed after the source clause.
        sb.append(" FROM ").append("TBL_BULK_OPERATIONS_LIST").append(" WHERE ").append("USER_ID").append("='").append(sUserId).append("' AND ").append("TYPE").append("='").append("waiting-to-be-followed").append("' AND ").append("FK_USER_ID").append(" IN (");
        appendSourceClause(sb, sUserId, iStart, iEnd, iEndAdded, bSearch, bAutoFollow, bInaccessible, bAutoFollowTags, iFollowersCount, iFollowingsCount);
        sb.append(")");
    }

    public synchronized void saveMediaAction(String sUserId, MediaItem mediaItem) {
        ContentValues cv;
        StringBuilder key = new StringBuilder();
        key.append("USER_ID").append("=? AND ").append("MEDIA_ID").append("=?");
        cv = new ContentValues();
        cv.put("SHORTCODE", mediaItem.getShortcode());
        cv.put("ACTION_TYPE", mediaItem.getActionType());
        cv.put("STANDARD_RESOLUTION", mediaItem.getStandardResolution());
        cv.put("LOW_RESOLUTION", mediaItem.getLowResolution());
        cv.put("COMMENT_TEXT", mediaItem.getCommentText());
        cv.put("CREATION_TIME", DateUtils.nowAsString());
        // The flags are only ever set to 1 here, never cleared. Saving the same media again with
        // another action type keeps the earlier flag.
        if (mediaItem.getActionType() == 2) {
            cv.put("COMMENTED", 1);
        }
        if (mediaItem.getActionType() == 3) {
            cv.put("LIKED", 1);
        }
        // Update the existing row; insert a new one when none matched.
        long affected = writeDatabase.update("TO_BE_PROCESSED_MEDIAS", cv, key.toString(), new String[]{sUserId, String.valueOf(mediaItem.getMediaId())});
        // Key columns go in only on the insert path; the update matches on them instead of
        // rewriting them.
        if (affected <= 0) {
            cv.put("USER_ID", sUserId);
            cv.put("MEDIA_ID", mediaItem.getMediaId());
            writeDatabase.insert("TO_BE_PROCESSED_MEDIAS", null, cv);
        }
    }

    public synchronized List<MediaItem> loadMediaActions(String sUserId, int iActionType, int iStart, int iEnd) {
        List<MediaItem> mediaItemList = new ArrayList<MediaItem>();
        StringBuilder sb = new StringBuilder();
        appendMediaColumns(sUserId, iActionType, iStart, iEnd, sb);
        // With no readable handle the result is an empty list.
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sb.toString(), null);
            while (cursor != null && cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setMediaId(cursor.getString(cursor.getColumnIndex("MEDIA_ID")));
                mediaItem.setShortcode(cursor.getString(cursor.getColumnIndex("SHORTCODE")));
                mediaItem.setActionType(cursor.getInt(cursor.getColumnIndex("ACTION_TYPE")));
                mediaItem.setStandardResolution(cursor.getString(cursor.getColumnIndex("STANDARD_RESOLUTION")));
                mediaItem.setLowResolution(cursor.getString(cursor.getColumnIndex("LOW_RESOLUTION")));
                mediaItem.setCommentText(cursor.getString(cursor.getColumnIndex("COMMENT_TEXT")));
                mediaItem.setCreationTime(DateUtils.parseDate(cursor.getString(cursor.getColumnIndex("CREATION_TIME"))));
                mediaItem.setLiked(cursor.getInt(cursor.getColumnIndex("LIKED")) == 1);
                mediaItem.setCommented(cursor.getInt(cursor.getColumnIndex("COMMENTED")) == 1);
                mediaItemList.add(mediaItem);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaItemList;
    }

    private void appendMediaQuery(String sUserId, int iActionType, int iStart, int iEnd, StringBuilder sb) {
        // LIMIT takes iEnd as a row count, not an end index: iStart 20 with iEnd 10 returns rows
        // 21 to 30 of the newest-first order. Type 2 filters on LIKED and any other type on
        // COMMENTED. The text starts at " FROM", so the caller writes the SELECT, UPDATE or DELETE
        // part first.
        sb.append(" FROM ").append("TO_BE_PROCESSED_MEDIAS").append(" WHERE ").append("USER_ID").append("='" + sUserId + "' AND ").append(iActionType == 2 ? "LIKED" : "COMMENTED").append("=0").append(" ORDER BY ID DESC ").append(" LIMIT ").append(iEnd).append(" OFFSET ").append(iStart);
    }

    public synchronized void markMediaDone(String sUserId, int iActionType) {
        StringBuilder sb = new StringBuilder();
        // Only the outer USER_ID is a ? placeholder; the inner query from appendMediaQuery inlines
        // the id as a literal. That is why a single bind argument is passed.
        sb.append("UPDATE ").append("TO_BE_PROCESSED_MEDIAS").append(" SET ").append(iActionType == 2 ? "LIKED" : "COMMENTED").append("=1 WHERE ").append("USER_ID").append("=? AND ").append("MEDIA_ID").append(" IN (SELECT ").append("MEDIA_ID");
        // Offset 0 with an Integer.MAX_VALUE limit covers every row still pending for this user
        // and action type, not one page.
        appendMediaQuery(sUserId, iActionType, 0, Integer.MAX_VALUE, sb);
        sb.append(")");
        writeDatabase.execSQL(sb.toString(), new Object[]{sUserId});
        // This runs only after the flags above are set, so it sees this call's rows as already
        // processed.
        deleteProcessedMedias(sUserId);
    }

    public void unfollowUsers(List<String> userIdList, String userId, boolean bArchiveSelectedOnly, String q) {
        updateUserLists(userId, new ArrayList<String>(), userIdList, "waiting-to-be-unfollowed");
        if (bArchiveSelectedOnly) {
            updateUserLists(userId, userIdList, new ArrayList<String>(), "auto-unfollowed");
        }
        // Lists, history and counters are only touched when this user's per-user follows table
        // exists. Otherwise only the bulk-operation lists above change.
        if (tableExists("CUR_FOLLOWS_USER_LISTS_" + userId)) {
            removeUsersFromTable(userId, userIdList, "CUR_FOLLOWS_USER_LISTS");
            insertUserHistory(userId, userIdList, "follows", 0, q);
            saveTotalsDif(userId, new FollowChange(userIdList.size(), 0, "follows"));
            // List counts are recomputed after the removal and history insert, so they reflect the
            // unfollowed users.
            saveListCounts(userId, countMutualFollows(userId), countNotFollowedBack(userId, "FANS"), countNotFollowedBack(userId, "NOT_FOLLOWED_BY"));
            UserTotals userTotals = getTotals(userId);
            // The stored follows total is lowered by the number of ids passed, whether or not each
            // was in the list.
            if (userTotals != null && userTotals.getFollowsCount() != null) {
                userTotals.setFollowsCount(userTotals.getFollowsCount() - userIdList.size());
                saveUserStatistics(userId, userTotals);
            }
        }
    }

    public void followUsers(List<String> userIdList, List<User> userList, String sUserId, String q) {
        deleteBulkOperations(sUserId, "waiting-to-be-followed", userList);
        boolean sExists = tableExists("CUR_FOLLOWS_USER_LISTS_" + sUserId);
        boolean aExists = tableExists("ALL_USER_LISTS_" + sUserId);
        // Follow changes are only recorded when both per-user tables exist; the waiting list is
        // cleared either way.
        if (sExists && aExists) {
            insertUserList(sUserId, "follows", userList);
            saveUsers(sUserId, userList);
            insertUserHistory(sUserId, userIdList, "follows", 1, q);
            saveTotalsDif(sUserId, new FollowChange(0, userList.size(), "follows"));
            // The counts are recomputed after the new users are inserted, so they include them.
            saveListCounts(sUserId, countMutualFollows(sUserId), countNotFollowedBack(sUserId, "FANS"), countNotFollowedBack(sUserId, "NOT_FOLLOWED_BY"));
            UserTotals userTotals = getTotals(sUserId);
            if (userTotals != null) {
                userTotals.setFollowsCount(userTotals.getFollowsCount() + userIdList.size());
                saveUserStatistics(sUserId, userTotals);
            }
        }
    }

    public synchronized void saveUserActivity(String sUserId, String sFkUserId, Date dtLastPostDate, Integer iPostsCount, Integer iFollowersCount, Integer iFollowingsCount, boolean bIsPrivate, boolean bSuccessfulUpdate) {
        StringBuilder key = new StringBuilder();
        key.append("USER_ID").append("=? AND ").append("FK_USER_ID").append("=?");
        ContentValues cv = new ContentValues();
        // A null date or post count is stored as SQL NULL instead of being formatted.
        if (dtLastPostDate == null) {
            cv.putNull("LAST_POST_DATE");
        } else {
            cv.put("LAST_POST_DATE", DateUtils.formatDate(dtLastPostDate));
        }
        if (iPostsCount == null) {
            cv.putNull("POSTS");
        } else {
            cv.put("POSTS", iPostsCount);
        }
        cv.put("IS_PRIVATE", bIsPrivate ? 1 : 0);
        cv.put("FOLLOWERS", iFollowersCount);
        cv.put("FOLLOWINGS", iFollowingsCount);
        // Both update flags always receive the same value on every save.
        cv.put("SUCCESSFUL_UPDATE", bSuccessfulUpdate ? 1 : 0);
        cv.put("TEMP_SUCCESSFUL_UPDATE", bSuccessfulUpdate ? 1 : 0);
        // Upsert keyed on owner id and followed user id, same pattern as saveMediaAction.
        long affected = writeDatabase.update("USER_ACTIVITY", cv, key.toString(), new String[]{sUserId, sFkUserId});
        if (affected <= 0) {
            cv.put("USER_ID", sUserId);
            cv.put("FK_USER_ID", sFkUserId);
            writeDatabase.insert("USER_ACTIVITY", null, cv);
        }
    }

    public synchronized void archiveUnfollowed(String userId, int iStart, int iEnd, boolean bSubscriptionAssociation) {
        StringBuilder sb = new StringBuilder();
        // The timestamp is written into the SQL text once, so every row copied by this statement
        // gets the same CREATION_TIME.
        sb.append("INSERT INTO ").append("USER_HISTORY").append(" (").append("USER_ID").append(",").append("FK_USER_ID").append(",").append("STATUS").append(",").append("TYPE").append(",").append("CREATION_TIME").append(") SELECT ").append("USER_ID").append(",").append("FK_USER_ID").append(",").append("STATUS").append(",'").append("waiting-to-be-unfollowed").append("','").append(DateUtils.nowAsString()).append("' ");
        appendUnansweredQuery(userId, iStart, iEnd, bSubscriptionAssociation, sb);
        writeDatabase.execSQL(sb.toString());
    }

    private void appendUnansweredQuery(String userId, int iStart, int iEnd, boolean bSubscriptionAssociation, StringBuilder sb) {
        // The subquery picks the page of "unanswereds" ids by ID, newest first when
        // bSubscriptionAssociation is set. NOT IN skips ids that already have a
        // "waiting-to-be-unfollowed" row, so running this again for the same page adds no
        // duplicates.
        sb.append("FROM ").append("USER_HISTORY").append(" WHERE ").append("USER_ID").append("='").append(userId).append("' AND ").append("TYPE").append("='").append("unanswereds").append("' AND ").append("FK_USER_ID").append(" IN (SELECT ").append("FK_USER_ID").append(" FROM ").append("USER_HISTORY").append(" WHERE ").append("USER_ID").append("='").append(userId).append("' AND ").append("TYPE").append("='").append("unanswereds").append("'").append(" ORDER BY ID ").append(bSubscriptionAssociation ? "DESC" : "ASC").append(" LIMIT ").append(iEnd).append(" OFFSET ").append(iStart).append(") AND ").append("FK_USER_ID").append(" NOT IN (SELECT ").append("FK_USER_ID").append(" FROM ").append("USER_HISTORY").append(" WHERE ").append("USER_ID").append("='").append(userId).append("' AND ").append("TYPE").append("='").append("waiting-to-be-unfollowed").append("')");
    }

    public synchronized void saveUserList(String sUserId, List<User> userList) {
        StringBuilder insQ = new StringBuilder();
        insQ.append("INSERT INTO ").append("ALL_USER_LISTS_" + sUserId).append(" (").append("FK_USER_ID").append(",").append("USERNAME").append(",").append("FULL_NAME").append(",").append("PROFILE_URL").append(",").append("CREATION_TIME").append(") VALUES (?,?,?,?,?)");
        // This must name the same per-user table as insQ; it is built with concat instead of the
        // builder.
        String updQ = "UPDATE ".concat("ALL_USER_LISTS").concat("_").concat(sUserId).concat(" SET ").concat("USERNAME").concat("=?, ").concat("FULL_NAME").concat("=?, ").concat("PROFILE_URL").concat("=? WHERE ").concat("FK_USER_ID").concat("=?");
        try {
            // The whole list is written in one transaction. If any statement throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
            // call.
            writeDatabase.beginTransaction();
            // Both statements are compiled once and reused for each user. Bindings are cleared
            // after each use so nothing carries over to the next user.
            SQLiteStatement insS = writeDatabase.compileStatement(insQ.toString());
            SQLiteStatement updS = writeDatabase.compileStatement(updQ);
            for (User user : userList) {
                updS.bindString(1, user.getUsername());
                updS.bindString(2, user.getFull_name());
                updS.bindString(3, user.getProfile_pic_url());
                updS.bindString(4, user.getPk());
                // Insert only users that are not in the table yet.
                long affected = updS.executeUpdateDelete();
                if (affected <= 0) {
                    insS.bindString(1, user.getPk());
                    insS.bindString(2, user.getUsername());
                    insS.bindString(3, user.getFull_name());
                    insS.bindString(4, user.getProfile_pic_url());
                    insS.bindString(5, DateUtils.nowAsString());
                    insS.execute();
                    insS.clearBindings();
                }
                updS.clearBindings();
            }
            insS.close();
            updS.close();
            writeDatabase.setTransactionSuccessful();
        } finally {
            writeDatabase.endTransaction();
        }
    }

    public void replaceUserList(String sUserId, int iStart, int iEnd, boolean bCreationTimeAsc, String sSearch, boolean bFollowers) {
        boolean bSearch = hasText(sSearch);
        StringBuilder sb = new StringBuilder();
        // REPLACE deletes any existing row that clashes on a unique constraint and inserts the
        // selected one, so clashing rows get the copied CREATION_TIME.
        sb.append("REPLACE INTO ").append("ALL_USER_LISTS_" + sUserId).append(" (").append("FK_USER_ID").append(",").append("USERNAME").append(",").append("FULL_NAME").append(",").append("PROFILE_URL").append(",").append("CREATION_TIME").append(") ").append("SELECT ").append("FK_USER_ID").append(",").append("USERNAME").append(",").append("FULL_NAME").append(",").append("PROFILE_URL").append(",").append("CREATION_TIME");
        appendBulkOperationWhere(sUserId, iStart, iEnd, bCreationTimeAsc, bSearch, bFollowers, sb);
        // When no writable handle is open, nothing is written and no error is raised.
        if (writeDatabase != null) {
            writeDatabase.execSQL(sb.toString(), new String[]{});
        }
    }

    public synchronized void saveStory(StoryItem storyItem) {
        StringBuilder key = new StringBuilder();
        key.append("USER_ID").append("=? AND ").append("STORY_PK").append("=?");
        ContentValues cv = new ContentValues();
        cv.put("STORY_URL", storyItem.getStoryUrl());
        cv.put("TAKEN_AT", storyItem.getTakenAt());
        cv.put("VIEWER_COUNT", storyItem.getViewerCount());
        // Upsert keyed on user id and story pk: update first, insert with the key columns only
        // when no row matched.
        long affected = writeDatabase.update("STORY", cv, key.toString(), new String[]{storyItem.getUserId(), storyItem.getStoryPk()});
        if (affected <= 0) {
            cv.put("USER_ID", storyItem.getUserId());
            cv.put("STORY_PK", storyItem.getStoryPk());
            writeDatabase.insert("STORY", null, cv);
        }
    }

    public synchronized List<StoryItem> loadStories(String sUserId, String sFkUserId, int iStart, int iEnd, boolean bFollowsFilter) {
        List<StoryItem> storyItemList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // S.ID is selected so DISTINCT keeps separate stories apart while folding duplicate join
        // rows of the same story.
        sb.append("SELECT DISTINCT S.ID, S.").append("USER_ID").append(",S.").append("STORY_PK").append(",S.").append("STORY_URL").append(",S.").append("TAKEN_AT").append(",S.").append("VIEWER_COUNT").append(" FROM ").append("STORY").append(" S");
        String[] args;
        // With a viewer given, only the stories that viewer has seen.
        if (sFkUserId != null) {
            sb.append(",").append("STORY_VIEWER").append(" SV WHERE SV.").append("USER_ID").append("=? AND SV.").append("FK_USER_ID").append("=? AND SV.").append("USER_ID").append("=S.").append("USER_ID").append(" AND SV.").append("STORY_PK").append("=S.").append("STORY_PK");
            args = new String[]{sUserId, sFkUserId};
        } else {
            sb.append(" WHERE S.").append("USER_ID").append("=?");
            args = new String[]{sUserId};
        }
        // bFollowsFilter sorts by fewest viewers first; otherwise by most viewers first.
        sb.append(" ORDER BY S.").append("VIEWER_COUNT").append(bFollowsFilter ? " ASC" : " DESC").append(" LIMIT ").append(iEnd).append(" OFFSET ").append(iStart);
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sb.toString(), args);
            while (cursor != null && cursor.moveToNext()) {
                StoryItem storyItem = new StoryItem();
                storyItem.setUserId(cursor.getString(cursor.getColumnIndex("USER_ID")));
                storyItem.setStoryPk(cursor.getString(cursor.getColumnIndex("STORY_PK")));
                storyItem.setStoryUrl(cursor.getString(cursor.getColumnIndex("STORY_URL")));
                storyItem.setTakenAt(cursor.getString(cursor.getColumnIndex("TAKEN_AT")));
                storyItem.setViewerCount(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("VIEWER_COUNT"))));
                storyItemList.add(storyItem);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return storyItemList;
    }

    public List<User> loadFollowedByUsers(String sUserId, int iWidth, int iEnd, String sSearch) {
        boolean bSearch = hasText(sSearch);
        List<User> userList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The page index is scaled to a row offset of 50 per page, e.g. iWidth 2 starts at row
        // 100. iEnd is passed on unchanged.
        appendSelectUserColumns(sUserId, iWidth * 50, iEnd, bSearch, false, sb);
        if (readDatabase != null) {
            String[] whereArgs = buildLikeArgs(bSearch, sSearch);
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(sb.toString(), whereArgs);
            while (cursor != null && cursor.moveToNext()) {
                userList.add(cursorToUserWithColumns(sUserId, cursor, true, "A." + "FK_USER_ID", "B." + "USERNAME"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    private void appendFollowedByQuery(String sUserId, int iStart, int iEnd, boolean bSearch, boolean bFansList, StringBuilder sb) {
        // Followers that have not viewed any story.
        sb.append(" FROM ").append("CUR_FOLLOWED_BYS_USER_LISTS").append("_").append(sUserId).append(" A ").append("JOIN ").append("ALL_USER_LISTS").append("_").append(sUserId).append(" B ON A.").append("FK_USER_ID").append("=B.").append("FK_USER_ID").append(" WHERE NOT EXISTS (SELECT * FROM ").append("STORY_VIEWER").append(" SV WHERE SV.").append("USER_ID").append("='").append(sUserId).append("' AND SV.").append("FK_USER_ID").append("=A.").append("FK_USER_ID").append(")");
        // The name filter is appended before ORDER BY because it continues the WHERE clause.
        if (bSearch) {
            appendNameLikeClause(sb, "B");
        }
        // The fans list reads oldest rows first and the other list newest first; LIMIT is a count,
        // as elsewhere.
        sb.append(" ORDER BY A.ID ").append(bFansList ? "ASC" : "DESC").append(" LIMIT ").append(iEnd).append(" OFFSET ").append(iStart);
    }

    public List<User> loadUsersInList(String userId, String listType, int iStart, int iEnd, String sSearch, boolean bFollowers) {
        boolean bSearch = hasText(sSearch);
        List<User> userList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Same page scaling as above: iStart 3 becomes offset 150.
        appendUserColumns(userId, listType, iStart * 50, iEnd, bSearch, bFollowers, sb);
        if (readDatabase != null) {
            String[] whereArgs = buildLikeArgs(bSearch, sSearch);
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(sb.toString(), whereArgs);
            while (cursor != null && cursor.moveToNext()) {
                userList.add(cursorToUserWithColumns(userId, cursor, true, "A." + "FK_USER_ID", "B." + "USERNAME"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return userList;
    }

    public synchronized int countUsersInList(String sUserId, String sListType, int iStart, int iEnd, String sSearch) {
        int cnt = 0;
        boolean bSearch = hasText(sSearch);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(B.").append("ID").append(") AS CNT ");
        // The count uses the same 50-rows-per-page offset as loadUsersInList.
        appendStoryViewerFrom(sUserId, sListType, iStart * 50, iEnd, bSearch, false, sb);
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sb.toString(), buildLikeArgs(bSearch, sSearch));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cnt = cursor.getInt(cursor.getColumnIndex("CNT"));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return cnt;
    }

    /**
     * Maps a time window to a column: 0 is all time, 1 one week, 2 one month, 3 three months. Any
     * other value, negative ones included, selects six months.
     */
    private String commentsColumn(int iWidth) {
        if (iWidth == 0) {
            return "COMMENTS_COUNT";
        } else if (iWidth == 1) {
            return "COMMENTS_COUNT_1_WEEK";
        } else if (iWidth == 2) {
            return "COMMENTS_COUNT_1_MONTH";
        } else if (iWidth == 3) {
            return "COMMENTS_COUNT_3_MONTHS";
        } else {
            return "COMMENTS_COUNT_6_MONTHS";
        }
    }

    /**
     * Same window mapping as commentsColumn, for likes.
     */
    private String likesColumn(int iWidth) {
        if (iWidth == 0) {
            return "LIKES_COUNT";
        } else if (iWidth == 1) {
            return "LIKES_COUNT_1_WEEK";
        } else if (iWidth == 2) {
            return "LIKES_COUNT_1_MONTH";
        } else if (iWidth == 3) {
            return "LIKES_COUNT_3_MONTHS";
        } else {
            return "LIKES_COUNT_6_MONTHS";
        }
    }
}
