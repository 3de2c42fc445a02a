package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.util.SubscriptionPacks;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Helper for the SQLCipher database. Per-account tables are named by a prefix followed by the
 * account's user ID.
 */
public class UserDatabase extends SQLiteOpenHelper {

    //region Tables and Fields
    private static final String TABLE_APPLICATION = "APPLICATION";
    private static final String TABLE_PARAMETERS = "PARAMETERS";
    private static final String TABLE_BULK_OPERATIONS_LIST = "TBL_BULK_OPERATIONS_LIST";
    private static final String TABLE_STORY_VIEWER = "STORY_VIEWER";
    private static final String TABLE_USER_HISTORY = "USER_HISTORY";
    private static final String TABLE_USER_ACTIVITY = "USER_ACTIVITY";
    private static final String TABLE_TO_BE_PROCESSED_MEDIAS = "TO_BE_PROCESSED_MEDIAS";
    /**
     * Each prefix is followed by the account user ID to form that account's table name.
     */
    private static final String PREFIX_CUR_FOLLOWS_TABLE = "CUR_FOLLOWS_USER_LISTS_";
    private static final String PREFIX_TMP_FOLLOWS_TABLE = "TMP_FOLLOWS_USER_LISTS_";
    private static final String PREFIX_CUR_FOLLOWED_BYS_TABLE = "CUR_FOLLOWED_BYS_USER_LISTS_";
    private static final String PREFIX_TMP_FOLLOWED_BYS_TABLE = "TMP_FOLLOWED_BYS_USER_LISTS_";

    private static final String PREFIX_ALL_TABLE = "ALL_USER_LISTS_";
    private static final String COL_ID = "ID";
    private static final String COL_USERNAME = "USERNAME";
    private static final String COL_CREATION_TIME = "CREATION_TIME";
    private static final String COL_FULL_NAME = "FULL_NAME";
    private static final String COL_FOLLOWS = "FOLLOWS";
    private static final String COL_FOLLOWED_BYS = "FOLLOWED_BYS";
    private static final String COL_POSTS = "POSTS";
    private static final String COL_FK_USER_ID = "FK_USER_ID";
    private static final String COL_USER_ID = "USER_ID";
    private static final String COL_PROFILE_URL = "PROFILE_URL";
    private static final String COL_FOLLOW_TYPE = "FOLLOW_TYPE";
    private static final String COL_TYPE = "TYPE";
    private static final String COL_STATUS = "STATUS";
    private static final String COL_SOURCE = "SOURCE";
    private static final String COL_MEDIA_ID = "MEDIA_ID";
    private static final String COL_SHORTCODE = "SHORTCODE";
    private static final String COL_ACTION_TYPE = "ACTION_TYPE";
    private static final String COL_STANDARD_RESOLUTION = "STANDARD_RESOLUTION";
    private static final String COL_LOW_RESOLUTION = "LOW_RESOLUTION";
    private static final String COL_COMMENT_TEXT = "COMMENT_TEXT";
    private static final String COL_LIKED = "LIKED";
    private static final String COL_COMMENTED = "COMMENTED";
    private static final String COL_LAST_POST_DATE = "LAST_POST_DATE";
    private static final String COL_SUCCESSFUL_UPDATE = "SUCCESSFUL_UPDATE";
    private static final String COL_PARAMETER_NAME = "PARAMETER_NAME";
    private static final String COL_PARAMETER_VALUE = "PARAMETER_VALUE";
    private static final String COL_STORY_PK = "STORY_PK";

    //endregion
    //region Constants
    private static final String FOLLOWS_TYPE = "follows";
    /**
     * These strings are stored in TYPE columns, so changing one leaves existing rows under the old
     * value.
     */
    private static final String FOLLOWED_BY_TYPE = "followed-by";
    private static final String WAITING_UNFOLLOWED_TYPE = "waiting-to-be-unfollowed";
    private static final String WAITING_FOLLOWED_TYPE = "waiting-to-be-followed";
    private static final String WHITE_LIST_TYPE = "white-list";
    private static final String BLACK_LIST_TYPE = "black";
    private static final String BLOCK_TYPE = "block";
    private static final String LIKED_STORY_TYPE = "to-be-liked";
    private static final String YOU_BLOCKED_TYPE = "you-blocked";
    private static final String AUTO_UNFOLLOWED_TYPE = "auto-unfollowed";
    private static final String WAITING_TO_BE_UNBLOCKED = "waiting-to-be-unblocked";
    private static final String WAITING_TO_BE_BLOCKED = "waiting-to-be-blocked";
    private static final String UNANSWEREDS_TYPE = "unanswereds";
    private static final String REJECTEDS_TYPE = "rejecteds";
    //endregion

    private static Context appContext;
    private static UserDatabase instance;

    /**
     * Read methods return empty lists, 0 or null while readDatabase is null.
     */
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    /**
     * Lists users from this account's history with type followed-by, STATUS 1 and CREATION_TIME at
     * or after the given date who are absent from the current follows table. The LEFT JOIN with
     * B.FK_USER_ID IS NULL keeps only history rows with no match in B. The result is empty when
     * readDatabase is null or nothing matches.
     */
    public List<String> getRecentNonFollowerIds(String userId, Date beforeDate) {
        List<String> recentUser = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.");
        sql.append(COL_FK_USER_ID);
        sql.append(" FROM ");
        sql.append(TABLE_USER_HISTORY);
        sql.append(" A LEFT JOIN ");
        sql.append(PREFIX_CUR_FOLLOWS_TABLE + userId);
        sql.append(" B ON A.");
        sql.append(COL_FK_USER_ID);
        sql.append("=B.");
        sql.append(COL_FK_USER_ID);
        sql.append(" WHERE B.");
        sql.append(COL_FK_USER_ID);
        sql.append(" IS NULL AND A.");
        sql.append(COL_USER_ID);
        sql.append("=? AND A.");
        sql.append(COL_TYPE);
        sql.append("=? AND A.");
        sql.append(COL_STATUS);
        sql.append("=? AND A.");
        sql.append(COL_CREATION_TIME);
        sql.append(">= ?");

        if (readDatabase != null) {
            // The date is bound as text, so the >= comparison only works while it is written in
            // the same format as the stored CREATION_TIME values.
            Cursor cursor = readDatabase.rawQuery(sql.toString(), new String[]{userId, FOLLOWED_BY_TYPE, Integer.toString(1), DateUtils.formatDate(beforeDate)});
            while (cursor != null && cursor.moveToNext()) {
                recentUser.add(cursor.getString(cursor.getColumnIndex(COL_FK_USER_ID)));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return recentUser;
    }

    /**
     * Rows go to the temporary followed-bys table when type is followed-by, and to the temporary
     * follows table for any other type. The whole array is inserted in one transaction. An
     * exception inside the loop is printed and skips setTransactionSuccessful, so none of the rows
     * are kept.
     */
    public synchronized void insertTmpUsers(InstagramUserV3[] users, String type, String userId) {
        String tableName = (type.equals(FOLLOWED_BY_TYPE) ? PREFIX_TMP_FOLLOWED_BYS_TABLE : PREFIX_TMP_FOLLOWS_TABLE) + userId;
        StringBuilder query = new StringBuilder();
        query.append("INSERT INTO ");
        query.append(tableName);
        query.append(" (");
        query.append(COL_FK_USER_ID);
        query.append(",");
        query.append(COL_USERNAME);
        query.append(",");
        query.append(COL_FULL_NAME);
        query.append(",");
        query.append(COL_PROFILE_URL);
        query.append(",");
        query.append(COL_CREATION_TIME);
        query.append(") VALUES (?, ?, ?, ?, ?)");

        try {
            writeDatabase.beginTransaction();

            SQLiteStatement insertStatement = writeDatabase.compileStatement(query.toString());

            for (InstagramUserV3 insertUser : users) {
                insertStatement.bindString(1, insertUser.getPk());
                insertStatement.bindString(2, insertUser.getUsername());
                String fullName = insertUser.getFull_name();
                // bindString does not accept null, so a missing full name is stored as an empty
                // string.
                if (fullName == null)
                    fullName = "";
                insertStatement.bindString(3, fullName);
                insertStatement.bindString(4, insertUser.getProfile_pic_url());
                insertStatement.bindString(5, DateUtils.now());
                insertStatement.execute();
                // Clearing the bindings lets the one compiled statement be reused for the next
                // user.
                insertStatement.clearBindings();
            }
            insertStatement.close();
            writeDatabase.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, and otherwise
            // rolls back.
            writeDatabase.endTransaction();
        }
    }

    /**
     * Updates the profile row by USER_ID first and inserts only when no row matched. USER_ID and
     * CREATION_TIME are written only on insert, so an update keeps the original creation time.
     */
    public synchronized void saveUserProfile(User user) {
        String userId = String.valueOf(user.getPk());
        ContentValues values = new ContentValues();
        values.put(COL_USERNAME, user.getUsername());
        values.put(COL_FULL_NAME, user.getFull_name());
        values.put(COL_FOLLOWS, user.getFollowing_count());
        values.put(COL_FOLLOWED_BYS, user.getFollower_count());
        values.put(COL_POSTS, user.getMedia_count());
        values.put(COL_PROFILE_URL, user.getProfile_pic_url());
        int cnt = writeDatabase.update(TABLE_APPLICATION, values, COL_USER_ID + "=?", new String[]{userId});
        if (cnt <= 0) {
            values.put(COL_USER_ID, user.getPk());
            values.put(COL_CREATION_TIME, DateUtils.now());
            writeDatabase.insert(TABLE_APPLICATION, null, values);
        }

    }

    /**
     * Reads from the database passed in, not from the fields. It returns null when db is null or
     * no row has this name. If several rows share the name, only the first is read.
     */
    public synchronized String getParameterValue(SQLiteDatabase db, String parameterName) {
        String parameterValue = null;
        String[] colNames = new String[]{COL_PARAMETER_VALUE};

        StringBuilder where = new StringBuilder();
        where.append(COL_PARAMETER_NAME);
        where.append("=?");
        if (db != null) {
            Cursor cursor = db.query(TABLE_PARAMETERS, colNames, where.toString(), new String[]{parameterName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                parameterValue = cursor.getString(cursor.getColumnIndex(COL_PARAMETER_VALUE));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return parameterValue;
    }


    // Users waiting to be followed; follow types 2, 4 and 3 are only shown when the matching pack is owned.
    private void appendBulkOperationWhere(String userId, int searchpk, int maxUsername, boolean hasIndex, boolean hasText, boolean isReverse, StringBuilder sql) {
        boolean hasCrowding = SubscriptionPacks.hasCrowding(this);
        boolean hasCrowding2 = SubscriptionPacks.hasCrowding2(this);
        boolean hasGender = SubscriptionPacks.hasGender(this);
        boolean hasPremium = SubscriptionPacks.hasPremium(this);

        sql.append(" FROM ");
        sql.append(TABLE_BULK_OPERATIONS_LIST);
        sql.append(" A WHERE ");
        sql.append(COL_USER_ID);
        // userId is inlined as an escaped literal instead of a placeholder, so the only bound
        // arguments are the ones from the text filter.
        sql.append("=" + DatabaseUtils.sqlEscapeString(userId) + " AND ");
        sql.append(COL_TYPE);

        String sortOrder = (isReverse ? "DESC" : "ASC");
        String sign = (isReverse ? "<" : ">");

        sql.append("='");
        sql.append(WAITING_FOLLOWED_TYPE);
        sql.append("'");
        sql.append(" AND (");
        sql.append(COL_FOLLOW_TYPE);
        sql.append("=");
        sql.append(0);
        sql.append(" OR (");
        sql.append(COL_FOLLOW_TYPE);
        sql.append("=");
        sql.append(1);
        sql.append(" AND ");
        // The "1=1" and "1=0" tails keep every follow-type branch the same shape. Type 1 is always
        // included, and types 2, 4 and 3 are included only when their pack check passes.
        sql.append("1=1)");
        sql.append(" OR (");
        sql.append(COL_FOLLOW_TYPE);
        sql.append("=");
        sql.append(2);
        sql.append(" AND ");
        boolean experimental = hasCrowding || hasPremium;
        sql.append((experimental ? "1=1)" : "1=0)"));
        sql.append(" OR (");
        sql.append(COL_FOLLOW_TYPE);
        sql.append("=");
        sql.append(4);
        sql.append(" AND ");
        experimental = hasCrowding2 || hasPremium;
        sql.append((experimental ? "1=1)" : "1=0)"));
        sql.append(" OR (");
        sql.append(COL_FOLLOW_TYPE);
        sql.append("=");
        sql.append(3);
        sql.append(" AND ");
        experimental = hasGender || hasPremium;
        sql.append((experimental ? "1=1)" : "1=0)"));
        // Keyset paging on ID. Going forward, the condition is ID > searchpk ASC; in reverse, ID <
        // searchpk DESC. hasIndex makes the bound inclusive. For example, searchpk 100 going
        // forward with hasIndex gives "ID >= 100 ORDER BY ID ASC LIMIT maxUsername".
        sql.append(") AND ID ");
        sql.append(sign);
        if (hasIndex) {
            sql.append("=");
        }
        sql.append(" ");
        sql.append(searchpk);
        if (hasText) {
            appendNameLikeClause(sql, "A");
        }
        sql.append(" ORDER BY ID ");
        sql.append(sortOrder);
        sql.append(" LIMIT ");
        sql.append(maxUsername);
    }

    /**
     * Joins the current follows or followed-bys table with the ALL table to get names. Any type
     * other than followed-by picks the follows table. Paging here is always forward: A.ID >
     * searchpk, ascending, and inclusive with hasIndex.
     */
    private void appendCurrentFollowsQuery(String userId, String type, int searchpk, int maxUsername, boolean hasText, boolean hasIndex, StringBuilder sql) {
        String tableName = (type.equals(FOLLOWED_BY_TYPE) ? PREFIX_CUR_FOLLOWED_BYS_TABLE : PREFIX_CUR_FOLLOWS_TABLE) + userId;
        sql.append(" FROM ");
        sql.append(tableName);
        sql.append(" A, ");
        sql.append(PREFIX_ALL_TABLE + userId);
        sql.append(" B WHERE A.");
        sql.append(COL_FK_USER_ID);
        sql.append("=B.");
        sql.append(COL_FK_USER_ID);

        sql.append(" AND A.ID >");
        if (hasIndex) {
            sql.append("=");
        }
        sql.append(" ");
        sql.append(searchpk);
        if (hasText) {
            appendNameLikeClause(sql, "B");
        }
        sql.append(" ORDER BY A.ID LIMIT ");
        sql.append(maxUsername);
    }

    /**
     * The result is empty when readDatabase is null.
     */
    public synchronized List<User> getWaitingUsers(String userId, int searchpk, int maxUsername, boolean isReverse, boolean hasText, int followType, String searchText) {
        boolean hasSearchText = hasText(searchText);
        List<User> users = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        appendUserStatsColumns(userId, searchpk, maxUsername, hasSearchText, isReverse, hasText, followType, query);

        if (readDatabase != null) {
            String[] args = buildLikeArgs(hasSearchText, searchText);

            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(query.toString(), args);
            while (cursor != null && cursor.moveToNext()) {
                User user = readUserWithPostDate(userId, cursor, true);
                users.add(user);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Each user is saved by its own call. This method opens no transaction of its own.
     */
    public synchronized void saveUsers(String userId, List<User> users) {
        for (User user : users) {
            saveListUser(userId, user);
        }
    }

    // Appends the query that lists the users of the given list type.
    private void appendFollowTypeFilter(StringBuilder query, String listId, int followType, int searchpk, int maxUsername, boolean hasIndex, boolean hasSortOrder, boolean hasSearchTerm, boolean hasText, int followTypeFilter, int followType2) {
        String singleType;
        // Codes 6, 5, 4, 8, 28, 18 and 16 each use their own builder. All other codes pick a list
        // type. Codes 2 and 3 reuse the follows and followed-by types with listMode 0 instead of
        // 1. Any code not listed falls back to waiting-to-be-unfollowed.
        if (followType == 6) {
            appendSelectColumns(listId, searchpk, maxUsername, hasIndex, true, hasSearchTerm, query);
        } else if (followType == 5 || followType == 4) {
            // Code 5 passes "FANS" and code 4 passes "NOT_FOLLOWED_BY" to the story viewer query.
            appendStoryViewerColumns(listId, followType == 5 ? "FANS" : "NOT_FOLLOWED_BY", searchpk, maxUsername, hasIndex, true, hasSearchTerm, query);
        } else if (followType == 8) {
            appendFkFilter(COL_FK_USER_ID, listId, searchpk, maxUsername, hasIndex, hasSortOrder, hasText, !hasSearchTerm, followTypeFilter, followType2, query);
        } else if (followType == 28) {
            appendSelectUserColumns(listId, searchpk, maxUsername, hasIndex, hasSearchTerm, query);
        } else if (followType == 18) {
            appendUserStatsColumns(listId, searchpk, maxUsername, hasIndex, hasSearchTerm, hasSortOrder, followTypeFilter, query);
        } else if (followType == 16) {
            appendUserSelectColumns(listId, searchpk, maxUsername, true, hasIndex, hasSearchTerm, query);
        } else {
            int listMode = 1;
            switch (followType) {
                case 1:
                    singleType = FOLLOWED_BY_TYPE;
                    break;
                case 0:
                    singleType = FOLLOWS_TYPE;
                    break;
                case 3:
                    singleType = FOLLOWED_BY_TYPE;
                    listMode = 0;
                    break;
                case 2:
                    singleType = FOLLOWS_TYPE;
                    listMode = 0;
                    break;
                case 11:
                    singleType = WHITE_LIST_TYPE;
                    break;
                case 23:
                    singleType = BLACK_LIST_TYPE;
                    break;
                case 10:
                    singleType = YOU_BLOCKED_TYPE;
                    break;
                case 7:
                    singleType = BLOCK_TYPE;
                    break;
                case 12:
                    singleType = AUTO_UNFOLLOWED_TYPE;
                    break;
                case 19:
                    singleType = WAITING_TO_BE_BLOCKED;
                    break;
                case 20:
                    singleType = WAITING_TO_BE_UNBLOCKED;
                    break;
                case 22:
                    singleType = REJECTEDS_TYPE;
                    break;
                case 21:
                    singleType = UNANSWEREDS_TYPE;
                    break;
                case 17:
                    singleType = LIKED_STORY_TYPE;
                    break;
                default:
                    singleType = WAITING_UNFOLLOWED_TYPE;
                    break;
            }
            appendListQuery(listId, singleType, listMode, searchpk, maxUsername, hasIndex, hasSearchTerm, query);
        }
    }

    /**
     * This query pages by OFFSET, not by ID, so searchpk is a row count here. For example,
     * maxUsername 50 and searchpk 100 return rows 101 to 150 of the ordered result. Only activity
     * rows with SUCCESSFUL_UPDATE = 1 are listed.
     */
    private void appendActivityQuery(String userId, int searchpk, int maxUsername, boolean hasText, boolean isReverse, boolean isInFollowingTable, int usernameIndex, StringBuilder sql) {
        sql.append(" FROM ");
        sql.append(TABLE_USER_ACTIVITY);
        sql.append(" A, ");
        sql.append(PREFIX_ALL_TABLE + userId);
        sql.append(" B WHERE A.");
        sql.append(COL_FK_USER_ID);
        sql.append("=B.");
        sql.append(COL_FK_USER_ID);
        sql.append(" AND A.");
        sql.append(COL_SUCCESSFUL_UPDATE);
        sql.append("=");
        sql.append(1);
        sql.append(" AND (A.");
        sql.append(COL_LAST_POST_DATE);
        // The text above opens a parenthesis before A.LAST_POST_DATE, so the clause returned here
        // must close it.
        sql.append(buildPostDateClause(usernameIndex));

        // When set, only users present in both the current follows table and the current
        // followed-bys table for this account are kept.
        if (isInFollowingTable) {
            sql.append(" AND A.");
            sql.append(COL_FK_USER_ID);
            sql.append(" IN (SELECT ");
            sql.append(COL_FK_USER_ID);
            sql.append(" FROM ");
            sql.append(PREFIX_CUR_FOLLOWS_TABLE);
            sql.append(userId);
            sql.append(")");

            sql.append(" AND A.");
            sql.append(COL_FK_USER_ID);
            sql.append(" IN (SELECT ");
            sql.append(COL_FK_USER_ID);
            sql.append(" FROM ");
            sql.append(PREFIX_CUR_FOLLOWED_BYS_TABLE);
            sql.append(userId);
            sql.append(")");
        }
        String sortOrder = (isReverse ? " DESC" : " ASC");

        if (hasText) {
            appendNameLikeClause(sql, "B");
        }

        // A usernameIndex of 0 orders by row ID. Any other value orders by LAST_POST_DATE, and the
        // same value also picks the post-date clause above.
        String orderColumn = (usernameIndex == 0) ? COL_ID : COL_LAST_POST_DATE;

        sql.append(" ORDER BY A.");
        sql.append(orderColumn);
        sql.append(sortOrder);
        sql.append(" LIMIT ");
        sql.append(maxUsername);
        sql.append(" OFFSET ");
        sql.append(searchpk);
    }

    /**
     * Returns the ID of the last row of the first page of waiting-to-be-followed users. The
     * hasIndex flag is passed through as the reverse flag. When it is true the page starts at
     * Integer.MAX_VALUE and runs ID <= MAX_VALUE DESC. When it is false the page runs ID >= 0 ASC.
     * For example, going forward with maxUsername 20, the result is the 20th smallest matching ID.
     * If there are fewer rows, it is the largest ID. It returns Integer.MAX_VALUE when nothing
     * matches or readDatabase is null.
     */
    public int getLastPrimaryKey(String userId, int maxUsername, boolean hasIndex, String searchText) {
        boolean hasText = hasText(searchText);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.");
        sql.append(COL_ID);
        sql.append(",A.");
        sql.append(COL_FK_USER_ID);
        int searchpk = (hasIndex ? Integer.MAX_VALUE : 0);
        appendBulkOperationWhere(userId, searchpk, maxUsername, true, hasText, hasIndex, sql);
        int lastPrimaryKey = Integer.MAX_VALUE;

        if (readDatabase != null) {
            String[] args = buildLikeArgs(hasText, searchText);
            Cursor cursor = readDatabase.rawQuery(sql.toString(), args);
            if (cursor != null && cursor.moveToLast()) {
                lastPrimaryKey = cursor.getInt(cursor.getColumnIndex(COL_ID));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastPrimaryKey;
    }

    /**
     * Each row is resolved with its relations, so the cost grows with maxUsername times the
     * lookups per user.
     */
    public synchronized List<User> getFollowUsers(String userId, int searchpk, int maxUsername, boolean isReverse, String searchText) {
        boolean hasText = hasText(searchText);
        List<User> users = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        appendSelectColumns(userId, searchpk, maxUsername, hasText, false, isReverse, query);

        if (readDatabase != null) {
            String[] args = buildLikeArgs(hasText, searchText);
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(query.toString(), args);
            while (cursor != null && cursor.moveToNext()) {
                User user = cursorToUser(userId, cursor, true);
                users.add(user);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /**
     * Counts distinct FK_USER_ID values, so a user listed more than once counts once. It returns 0
     * when readDatabase is null.
     */
    public synchronized int countUsers(String userId, int searchpk, int maxUsername, int followTypeFilter, boolean hasIndex, boolean hasSearchText, boolean hasText, int userId2, int followType, String searchText) {
        boolean hasSearchTerm = hasText(searchText);
        int count = 0;
        StringBuilder query = new StringBuilder();
        query.append("SELECT COUNT(DISTINCT ");
        query.append(COL_FK_USER_ID);
        query.append(") AS CNT ");
        appendBulkFilter(userId, WAITING_FOLLOWED_TYPE, searchpk, maxUsername, followTypeFilter, hasSearchTerm, hasIndex, hasSearchText, hasText, userId2, followType, query);

        if (readDatabase != null) {
            String[] args = buildLikeArgs(hasSearchTerm, searchText);
            Cursor cursor = readDatabase.rawQuery(query.toString(), args);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("CNT"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * The default direction is reversed compared with the other page builders. Without isReverse
     * the page runs A.ID < searchpk DESC; with it, A.ID > searchpk ASC. hasIndex makes the bound
     * inclusive. Only users in both current lists are returned, and their names come from the ALL
     * table C.
     */
    private void appendMutualFollowQuery(String userId, int searchpk, int maxUsername, boolean hasText, boolean hasIndex, boolean isReverse, StringBuilder sql) {
        String sortOrder = (isReverse ? "ASC" : "DESC");
        String sign = (isReverse ? ">" : "<");

        sql.append(" FROM ");
        sql.append(PREFIX_CUR_FOLLOWS_TABLE + userId);
        sql.append(" A, ");
        sql.append(PREFIX_CUR_FOLLOWED_BYS_TABLE + userId);
        sql.append(" B, ");
        sql.append(PREFIX_ALL_TABLE + userId);
        sql.append(" C WHERE A.");
        sql.append(COL_FK_USER_ID);
        sql.append("=B.");
        sql.append(COL_FK_USER_ID);
        sql.append(" AND B.");
        sql.append(COL_FK_USER_ID);
        sql.append("=C.");
        sql.append(COL_FK_USER_ID);

        sql.append(" AND A.ID ");
        sql.append(sign);
        if (hasIndex) {
            sql.append("=");
        }
        sql.append(" ");
        sql.append(searchpk);

        if (hasText) {
            appendNameLikeClause(sql, "C");
        }
        sql.append(" ORDER BY A.ID ");
        sql.append(sortOrder);

        sql.append(" LIMIT ");
        sql.append(maxUsername);
    }


    private void appendMediaColumns(String userId, int searchpk, int maxUsername, int mediaId, StringBuilder sql) {
        sql.append("SELECT ");
        sql.append(COL_ID);
        sql.append(",");
        sql.append(COL_USER_ID);
        sql.append(",");
        sql.append(COL_MEDIA_ID);
        sql.append(",");
        sql.append(COL_SHORTCODE);
        sql.append(",");
        sql.append(COL_ACTION_TYPE);
        sql.append(",");
        sql.append(COL_STANDARD_RESOLUTION);
        sql.append(",");
        sql.append(COL_LOW_RESOLUTION);
        sql.append(",");
        sql.append(COL_COMMENT_TEXT);
        sql.append(",");
        sql.append(COL_CREATION_TIME);
        sql.append(",");
        sql.append(COL_LIKED);
        sql.append(",");
        sql.append(COL_COMMENTED);
        appendMediaQuery(userId, searchpk, maxUsername, mediaId, sql);
    }

    /**
     * The query runs with no bound arguments, so the clause appended here must contain no
     * placeholders.
     */
    public int countActivity(String userId, int mediaId) {
        StringBuilder query = new StringBuilder();
        query.append("SELECT COUNT(");
        query.append(COL_ID);
        query.append(") AS CNT ");
        appendMediaQuery(userId, mediaId, 0, Integer.MAX_VALUE, query);
        int count = 0;
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(query.toString(), new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("CNT"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * mediaTypeId 2 checks for rows not yet liked. Any other value checks for rows not yet
     * commented. It returns true when at least one matching row exists.
     */
    public boolean hasPendingMedia(String userId, String mediaId, int mediaTypeId) {
        boolean hasPending = false;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(");
        sql.append(COL_ID);
        sql.append(") AS CNT ");
        sql.append(" FROM ");
        sql.append(TABLE_TO_BE_PROCESSED_MEDIAS);
        sql.append(" WHERE ");
        sql.append(COL_USER_ID);
        sql.append("=? AND ");
        sql.append((mediaTypeId == 2 ? COL_LIKED : COL_COMMENTED));
        sql.append("=0");
        sql.append(" AND ");
        sql.append(COL_MEDIA_ID);
        sql.append("=?");

        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sql.toString(), new String[]{userId, mediaId});
            if (cursor != null && cursor.moveToFirst()) {
                hasPending = (cursor.getInt(cursor.getColumnIndex("CNT")) > 0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasPending;
    }

    private User cursorToUser(String userId, net.sqlcipher.Cursor cursor, boolean resolveRelation) {
        return cursorToUserWithColumns(userId, cursor, resolveRelation, COL_FK_USER_ID, COL_USERNAME);
    }

    /**
     * Builds a User from the current cursor row, with the ID and username read from the given
     * columns. SOURCE and FOLLOW_TYPE are set only when getColumnIndex returns 1 or more. It
     * returns -1 for a column the query did not select. A null CREATION_TIME leaves the creation
     * date unset.
     */
    private User cursorToUserWithColumns(String userId, net.sqlcipher.Cursor cursor, boolean resolveRelation, String pkColumn, String usernameColumn) {
        User user = new User();
        String pk = cursor.getString(cursor.getColumnIndex(pkColumn));
        user.setPk(pk);
        user.setUsername(cursor.getString(cursor.getColumnIndex(usernameColumn)));
        user.setFull_name(cursor.getString(cursor.getColumnIndex(COL_FULL_NAME)));
        user.setProfile_pic_url(cursor.getString(cursor.getColumnIndex(COL_PROFILE_URL)));

        if (cursor.getColumnIndex(COL_SOURCE) >= 1) {
            user.setSource(cursor.getString(cursor.getColumnIndex(COL_SOURCE)));
        }

        if (cursor.getColumnIndex(COL_FOLLOW_TYPE) >= 1) {
            user.setFollowType(cursor.getInt(cursor.getColumnIndex(COL_FOLLOW_TYPE)));
        }
        user.setPrimaryKey(cursor.getInt(cursor.getColumnIndex(COL_ID)));
        String creationTime = cursor.getString(cursor.getColumnIndex(COL_CREATION_TIME));
        if (creationTime != null) {
            user.setCreationDate(DateUtils.parseDate(creationTime));
        }

        // Resolving relations runs seven further calls for every row, so list reads with this flag
        // cost several lookups per user.
        if (resolveRelation) {
            resolveIncomingRelation(userId, user);
            updateOutgoingRelation(userId, user);
            user.setInWhiteList(isActionPending(userId, pk, WHITE_LIST_TYPE));
            user.setInBlackList(isActionPending(userId, pk, BLACK_LIST_TYPE));
            user.setAutoUnfollowed(isActionPending(userId, pk, AUTO_UNFOLLOWED_TYPE));
            user.setToBeUnfollowed(isActionPending(userId, pk, WAITING_UNFOLLOWED_TYPE));
            user.setToBeFollowed(existsBulkOperation(userId, pk, WAITING_FOLLOWED_TYPE));
        }
        return user;
    }

    /**
     * Deletes one page of this account's rejecteds history. startPk is a row offset, not an ID.
     * For example, startPk 40 and rangeSize 20 select the 41st to 60th rejected rows in ID order.
     * The outer WHERE repeats the account and type, so rows of other types for the same users
     * stay. Every rejected row whose FK_USER_ID is in the page is removed, including duplicates
     * outside it.
     */
    public synchronized void deleteRejectedRange(String userId, int startPk, int rangeSize, boolean isReverse) {
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ");
        sql.append(TABLE_USER_HISTORY);
        sql.append(" WHERE ");
        sql.append(COL_USER_ID);
        sql.append("=? AND ");
        sql.append(COL_TYPE);
        sql.append("='");
        sql.append(REJECTEDS_TYPE);
        sql.append("' AND ");
        sql.append(COL_FK_USER_ID);
        sql.append(" IN (SELECT ");
        sql.append(COL_FK_USER_ID);
        sql.append(" FROM ");
        sql.append(TABLE_USER_HISTORY);
        sql.append(" WHERE ");
        sql.append(COL_USER_ID);
        sql.append("=? AND ");
        sql.append(COL_TYPE);
        sql.append("='");
        sql.append(REJECTEDS_TYPE);
        sql.append("' ORDER BY ID ");
        sql.append(isReverse ? "DESC" : "ASC");
        sql.append(" LIMIT ");
        sql.append(rangeSize);
        sql.append(" OFFSET ");
        sql.append(startPk);
        sql.append(")");
        // userId is bound twice, once for the outer statement and once for the subquery, in that
        // order.
        writeDatabase.execSQL(sql.toString(), new Object[]{userId, userId});
    }

    /**
     * Upserts one story viewer row per user, all in one transaction. There is no catch, so an
     * exception rolls back every row of this call and propagates to the caller.
     */
    public synchronized void saveStoryViewers(String userId, String storyPk, List<User> users) {
        StringBuilder insertSql = new StringBuilder();
        insertSql.append("INSERT INTO ");
        insertSql.append(TABLE_STORY_VIEWER);
        insertSql.append(" (");
        insertSql.append(COL_USER_ID);
        insertSql.append(", ");
        insertSql.append(COL_STORY_PK);
        insertSql.append(", ");
        insertSql.append(COL_FK_USER_ID);
        insertSql.append(", ");
        insertSql.append(COL_CREATION_TIME);
        insertSql.append(") VALUES (?, ?, ?, ?)");

        StringBuilder updateSql = new StringBuilder();
        updateSql.append("UPDATE ");
        updateSql.append(TABLE_STORY_VIEWER);
        updateSql.append(" SET ");
        updateSql.append(COL_FK_USER_ID);
        updateSql.append("=? WHERE ");
        updateSql.append(COL_USER_ID);
        updateSql.append("=? AND ");
        updateSql.append(COL_STORY_PK);
        updateSql.append("=? AND ");
        updateSql.append(COL_FK_USER_ID);
        updateSql.append("=?");

        try {
            writeDatabase.beginTransaction();

            SQLiteStatement insertStatement = writeDatabase.compileStatement(insertSql.toString());
            SQLiteStatement updateStatement = writeDatabase.compileStatement(updateSql.toString());
            for (User user : users) {

                // The update writes FK_USER_ID back to the same value. Its only role is to report
                // whether the row already exists, which decides whether the insert runs.
                updateStatement.bindString(1, user.getPk());
                updateStatement.bindString(2, userId);
                updateStatement.bindString(3, storyPk);
                updateStatement.bindString(4, user.getPk());
                int cnt = updateStatement.executeUpdateDelete();
                // The insert statement is bound and cleared only when no row matched, so its
                // bindings never leak into the next user.
                if (cnt <= 0) {
                    insertStatement.bindString(1, userId);
                    insertStatement.bindString(2, storyPk);
                    insertStatement.bindString(3, user.getPk());
                    insertStatement.bindString(4, DateUtils.now());
                    insertStatement.execute();
                    insertStatement.clearBindings();
                }
                updateStatement.clearBindings();
            }
            insertStatement.close();
            updateStatement.close();
            writeDatabase.setTransactionSuccessful();
        } finally {
            writeDatabase.endTransaction();
        }
    }

    /**
     * Selects ID and FK_USER_ID from A, and the creation time and names from C. The FROM and join
     * clauses are added by appendFansJoinClause.
     */
    private void appendStoryViewerColumns(String userId, String type, int searchpk, int maxUsername, boolean hasIndex, boolean isReverse, boolean hasText, StringBuilder sql) {
        sql.append("SELECT A.");
        sql.append(COL_ID);
        sql.append(",A.");
        sql.append(COL_FK_USER_ID);
        sql.append(",C.");
        sql.append(COL_CREATION_TIME);
        sql.append(",C.");
        sql.append(COL_USERNAME);
        sql.append(",C.");
        sql.append(COL_FULL_NAME);
        sql.append(",C.");
        sql.append(COL_PROFILE_URL);
        appendFansJoinClause(userId, searchpk, maxUsername, hasIndex, type, isReverse, hasText, sql);
    }

}
