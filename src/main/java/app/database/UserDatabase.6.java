package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.MediaItem;
import app.model.UserTotals;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;
import tr.net.lorlabex.instagram.entitygson.InstagramUserWrapper;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Singleton SQLCipher helper holding per-user lists and application state.
 */
public class UserDatabase extends SQLiteOpenHelper {

    private static Context context;

    private static UserDatabase userlistdatabase_inst;

    /**
     * May be null. The read methods then return an empty list, 0 or false without querying.
     */
    private SQLiteDatabase readDb;

    private SQLiteDatabase writeDb;

    /**
     * Inserts all rows in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row. An empty list commits nothing.
     */
    public void addHistoryEntries(String appUserId, String type, List<String> userIdsList) {
        try {
            String sql = "INSERT INTO ".concat("USER_HISTORY").concat(" (").concat("USER_ID")
                    .concat(",").concat("FK_USER_ID").concat(",").concat("STATUS").concat(",").
                            concat("TYPE").concat(",").concat("CREATION_TIME").concat(")").
                            concat(" VALUES (").concat("?, ?, ?, ?, ?").concat(")");

            writeDb.beginTransaction();
            SQLiteStatement stmt = writeDb.compileStatement(sql);
            for (String fkUserId : userIdsList) {
                stmt.bindString(1, appUserId);
                stmt.bindString(2, fkUserId);
                stmt.bindLong(3, 1);
                stmt.bindString(4, type);
                // The time is read per row, so rows in one call can carry slightly different
                // CREATION_TIME values.
                stmt.bindString(5, DateUtils.now());
                stmt.execute();
                // Clearing keeps one row's values from carrying into the next when the statement
                // is reused.
                stmt.clearBindings();
            }

            stmt.close();
            writeDb.setTransactionSuccessful();
        } finally {
            writeDb.endTransaction();
        }
    }

    /**
     * Returns 0 when readDb is null or the query gives no row.
     */
    public synchronized int countUsersInList(String appUserId, int operation, int typeOfList, int tab, boolean contains, boolean excludeRestrictedUsers, boolean findInSelectedUserList, int dayNum, int olderThanDayNum, final String search) {
        boolean filter = hasText(search);

        StringBuilder query = new StringBuilder();
        // BLK has to be the alias that the appended FROM clause gives its subquery.
        query.append("SELECT COUNT(DISTINCT BLK.").append("FK_USER_ID").append(") AS CNT ");
        appendNotInBulkList(appUserId, "waiting-to-be-followed", operation, typeOfList, tab, filter, contains, excludeRestrictedUsers, findInSelectedUserList, dayNum, olderThanDayNum, query);

        int count = 0;
        if (readDb != null) {
            // The appended SQL and buildLikeArgs both depend on filter, so they must agree on how
            // many placeholders the query holds.
            Cursor query1 = readDb.rawQuery(query.toString(), buildLikeArgs(filter, search));
            if (query1 != null && query1.moveToFirst()) {
                count = query1.getInt(query1.getColumnIndex("CNT"));
            }
            if (query1 != null) {
                query1.close();
            }
        }

        return count;
    }

    /**
     * Returns a fragment that starts with a space and ends with a closing parenthesis, so the
     * caller must put the date column before it and an open parenthesis earlier. 0 matches only
     * users with no date and zero posts. 1, 2 and 3 mean older than one day, one month and three
     * months. Any other value means six months, and each of these also counts users with zero
     * posts and no date.
     */
    private String buildPostDateClause(int dayNum) {
        StringBuilder u = new StringBuilder(" ");
        if (dayNum == 0) {
            u.append("IS NULL AND A.").append("POSTS").append("=0)");
        } else if (dayNum == 1) {
            // The date is compared as a quoted string, which matches time order only if
            // DateUtils.format output sorts the same way as the dates.
            u.append("<'").append(DateUtils.format(DateUtils.daysAgo(1))).append("' OR (A.").append("POSTS").append("=0 AND ").append("LAST_POST_DATE").append(" IS NULL))");
        } else if (dayNum == 2) {
            u.append("<'").append(DateUtils.format(DateUtils.monthsAgo(1))).append("' OR (A.").append("POSTS").append("=0 AND ").append("LAST_POST_DATE").append(" IS NULL))");
        } else if (dayNum == 3) {
            u.append("<'").append(DateUtils.format(DateUtils.monthsAgo(3))).append("' OR (A.").append("POSTS").append("=0 AND ").append("LAST_POST_DATE").append(" IS NULL))");
        } else {
            u.append("<'").append(DateUtils.format(DateUtils.monthsAgo(6))).append("' OR (A.").append("POSTS").append("=0 AND ").append("LAST_POST_DATE").append(" IS NULL))");
        }
        return u.toString();
    }

    /**
     * A null LAST_POST_DATE leaves the user's last post date unset.
     */
    private User readUserWithPostDate(String appUserId, net.sqlcipher.Cursor cursor, boolean updated) {
        User read = cursorToUser(appUserId, cursor, updated);
        String lastPostDate = cursor.getString(cursor.getColumnIndex("LAST_POST_DATE"));
        if (lastPostDate != null) {
            read.setLastPostDate(DateUtils.parse(lastPostDate));
        }
        return read;
    }

    private synchronized void appendDistinctUserSelect(StringBuilder query, String appUserId, int operation, int typeOfList, boolean bulkOperation, boolean mediaAction) {
        query.append("SELECT DISTINCT A.").append("FK_USER_ID");
        appendBulkOperationWhere(appUserId, operation, typeOfList, true, bulkOperation, mediaAction, query);
    }

    private void updateGraphData(ContentValues cv, String appUserId, String typeOfGraph) {
        writeDb.update("GRAPH_DATA", cv, "USER_ID=? AND GRAPH_TYPE=?", new String[]{appUserId, typeOfGraph});
    }

    public synchronized List<User> queryUserList(String appUserId, String type, int typeOfList, int tab, boolean viewsOrder, final String search) {
        boolean filter = hasText(search);

        List<User> users = new ArrayList<User>();
        StringBuilder query = new StringBuilder();
        appendStoryViewerColumns(appUserId, type, typeOfList, tab, filter, false, viewsOrder, query);

        if (readDb != null) {
            String[] args = buildLikeArgs(filter, search);
            net.sqlcipher.Cursor query1 = readDb.rawQuery(query.toString(), args);
            while (query1 != null && query1.moveToNext()) {
                users.add(cursorToUser(appUserId, query1, true));
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return users;
    }

    public synchronized void insertMediaActionLog(String appUserId, int typeOfAction) {
        // An action type of 2 selects rows with LIKED=1, and any other value selects COMMENTED=1.
        // The type is written into the SQL as a number, not bound.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append("TO_BE_PROCESSED_MEDIAS_LOG").append(" (").append("USER_ID").append(",")
                .append("MEDIA_ID").append(",").append("ACTION_TYPE").append(",").append("CREATION_TIME").append(")").append(" SELECT ?,")
                .append("MEDIA_ID").append(",")
                .append(typeOfAction).append(",?")
                .append(" FROM ").append("TO_BE_PROCESSED_MEDIAS").append(" WHERE ").
                        append("USER_ID").append("=?").append(" AND ").append(typeOfAction == 2 ? "LIKED" : "COMMENTED").append("=").append(1);
        // The order must match the placeholders: the inserted user id, then the creation time,
        // then the user id in WHERE.
        writeDb.execSQL(sql.toString(), new Object[]{appUserId, DateUtils.now(), appUserId});
    }

    private synchronized void updateTotals(String appUserId, ContentValues cv, UserTotals userTotals) {
        writeDb.update("TOTALS", cv, "USER_ID=?", new String[]{appUserId});
    }

    public synchronized boolean hasMediaActionLog(String appUserId, String mediaId, int typeOfAction) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) CNT FROM ").append("TO_BE_PROCESSED_MEDIAS_LOG").append(" WHERE ").
                append("USER_ID").append("=? AND ").append("MEDIA_ID").append("=? AND ").append("ACTION_TYPE").append("=?");
        boolean result = false;
        if (readDb != null) {
            Cursor query1 = readDb.rawQuery(sql.toString(), new String[]{appUserId, mediaId, String.valueOf(typeOfAction)});
            if (query1 != null && query1.moveToNext()) {
                // Any count above zero means at least one matching log entry exists.
                result = (query1.getInt(query1.getColumnIndex("CNT")) > 0 ? true : false);
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return result;
    }

    public synchronized void saveListCounts(final String appUserId, int mutual, int fan, int notFllw) {
        ContentValues cv = new ContentValues();
        cv.put("USER_ID", appUserId);
        cv.put("MUTUAL", mutual);
        cv.put("FAN", fan);
        cv.put("NOT_FLW", notFllw);
        // Updates first and inserts only when no row matched. Both steps run under this instance's
        // lock, so calls through this helper cannot interleave them.
        int numberOfRowsUpdated = writeDb.update("USER_LISTS_COUNT", cv, "USER_ID=?", new String[]{appUserId});
        if (numberOfRowsUpdated <= 0) {
            writeDb.insert("USER_LISTS_COUNT", null, cv);
        }
    }

    public synchronized String getListTable(String appUserId, String srcType, int typeOfList, SQLiteDatabase db) {
        String tableName = createListTable(appUserId, srcType, typeOfList, db);
        return tableName;
    }

    /**
     * Runs on the database handle passed in, inside its own transaction on that handle.
     */
    private synchronized void insertListUsers(String appUserId, List<User> users, String srcType, int typeOfList, SQLiteDatabase db) {
        String tableName = listTableName(appUserId, srcType, typeOfList);

        StringBuilder sql = new StringBuilder().append("INSERT INTO ").append(tableName).append(" (").append("FK_USER_ID").
                append(") VALUES (?) ");
        try {
            db.beginTransaction();
            SQLiteStatement InsertStmt = db.compileStatement(sql.toString());
            for (User user : users) {
                InsertStmt.bindString(1, user.getPk());
                InsertStmt.execute();
                InsertStmt.clearBindings();
            }
            InsertStmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized boolean hasGenderEntry(String username, String gender) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) CNT FROM ").append("GENDER").append(" WHERE ").
                append("NAME").append("=? AND ").append("GENDER").append("=?");
        boolean result = false;
        if (readDb != null) {
            Cursor query1 = readDb.rawQuery(sql.toString(), new String[]{username, gender});
            if (query1 != null && query1.moveToNext()) {
                result = (query1.getInt(query1.getColumnIndex("CNT")) > 0 ? true : false);
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return result;
    }

    /**
     * This method opens no transaction of its own. insertOrThrow stops at the first failing row,
     * and earlier rows stay unless the caller's transaction rolls them back.
     */
    private void insertHistoryRows(String appUserId, List<String> userIdsList, String type) {
        for (String fkUserId : userIdsList) {
            ContentValues cv = new ContentValues();
            cv.put("USER_ID", appUserId);
            cv.put("FK_USER_ID", fkUserId);
            cv.put("STATUS", 1);
            cv.put("TYPE", type);
            cv.put("CREATION_TIME", DateUtils.now());
            writeDb.insertOrThrow("USER_HISTORY", null, cv);
        }
    }

    /**
     * The LEFT JOIN keeps viewers who are missing from this user's ALL_USER_LISTS table, with null
     * user columns. Rows are ordered by view count, and limit and offset are appended as numbers.
     */
    public synchronized List<User> getStoryViewers(String appUserId, final int offset, final int limit, final boolean ascending) {
        List<User> users = new ArrayList<User>();
        String orderBy = ascending ? "ASC" : "DESC";

        StringBuilder query = new StringBuilder();
        query.append("SELECT A.ID, A.CREATION_TIME, S.NO_VIEWS, S.")
                .append("FK_USER_ID").append(", A.").append("USERNAME").append(", A.").append("FULL_NAME").append(", A.").append("PROFILE_URL")
                .append(" FROM (SELECT S1.").append("FK_USER_ID").append(", COUNT(*) AS NO_VIEWS FROM ").append("STORY_VIEWER").append(" S1 WHERE S1.")
                .append("USER_ID").append("=? GROUP BY S1.").append("FK_USER_ID").append(") S LEFT JOIN ").append("ALL_USER_LISTS").append("_").append(appUserId).append(" A ON ")
                .append("A.").append("FK_USER_ID").append("=S.").append("FK_USER_ID").append(" ORDER BY S.NO_VIEWS ").append(orderBy).append(" LIMIT ").append(limit).
                append(" OFFSET ").append(offset);

        if (readDb != null) {
            net.sqlcipher.Cursor query1 = readDb.rawQuery(query.toString(), new String[]{appUserId});
            while (query1 != null && query1.moveToNext()) {
                User user = cursorToUser(appUserId, query1, true);
                user.setNumberOfStoryViewed(query1.getInt(query1.getColumnIndex("S.NO_VIEWS")));
                users.add(user);
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return users;
    }

    public synchronized int countListUsers(String appUserId, String type, int typeOfList, final String search) {
        return countUserIds(appUserId, type, typeOfList, search, false);
    }

    /**
     * Passes false as the eighth argument to loadUsers.
     */
    public List<User> queryUsers(String appUserId, String type, int cmd, int tab, final int actionType, final String search, boolean bulkOperation, boolean mediaAction) {
        return loadUsers(appUserId, type, cmd, tab, actionType, search, bulkOperation, false, mediaAction);
    }

    public synchronized int countFilteredUsers(String appUserId, String type, int cmd, int tab, final int actionType, boolean bulkOperation, boolean mediaAction, boolean follows, int dayNum, int olderThanDayNum, final String search) {
        boolean filter = hasText(search);
        StringBuilder query = new StringBuilder();
        query.append("SELECT COUNT(DISTINCT SLCT.").append("FK_USER_ID").append(") AS CNT ");
        appendFilteredSubquery(appUserId, type, cmd, tab, actionType, filter, bulkOperation, mediaAction, follows, dayNum, olderThanDayNum, query);
        int count = 0;
        if (readDb != null) {
            Cursor query1 = readDb.rawQuery(query.toString(), buildLikeArgs(filter, search));
            if (query1 != null && query1.moveToFirst()) {
                count = query1.getInt(query1.getColumnIndex("CNT"));
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return count;
    }

    /**
     * The table is per app user, and the map's iteration order decides insert order. The user's pk
     * is written, not the map key.
     */
    private synchronized void insertUserLists(String appUserId, HashMap<String, User> users, SQLiteDatabase db) {
        String tableName = "ALL_USER_LISTS_" + appUserId;
        StringBuilder sql = new StringBuilder().append("INSERT INTO ").append(tableName).append(" (").
                append("FK_USER_ID").append(",").append("USERNAME").append(",").append("FULL_NAME").append(",").
                append("PROFILE_URL").append(",").append("CREATION_TIME").append(") VALUES (?,?,?,?,?) ");
        try {
            db.beginTransaction();
            SQLiteStatement InsertStmt = db.compileStatement(sql.toString());
            // Each map key is used only to fetch its user.
            for (String key : users.keySet()) {
                User user = users.get(key);
                InsertStmt.bindString(1, user.getPk());
                InsertStmt.bindString(2, user.getUsername());
                InsertStmt.bindString(3, user.getFull_name());
                InsertStmt.bindString(4, user.getProfile_pic_url());
                InsertStmt.bindString(5, DateUtils.now());
                InsertStmt.execute();
                InsertStmt.clearBindings();
            }
            InsertStmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void appendUserColumns(String loginUserId, String listName, int operation, int list, boolean bulkOperation, boolean mediaAction, StringBuilder sql) {
        sql.append("SELECT B.").append("ID").append(",A.").append("FK_USER_ID").append(",A.").append("CREATION_TIME").append(",B.").append("USERNAME").append(",B.").
                append("FULL_NAME").append(",B.").append("PROFILE_URL");
        appendStoryViewerFrom(loginUserId, listName, operation, list, bulkOperation, mediaAction, sql);
    }

    /**
     * 1 and 0 map to current followers and follows. 3 and 2 map to the same lists with isCurrent
     * false, which is passed on as 0. Any code not listed falls back to waiting-to-be-unfollowed.
     */
    private void appendRelationFilter(StringBuilder sql, String appUserId, int typeOfList, int tab, final int actionType, boolean bulkOperation, boolean mediaAction) {
        boolean isCurrent = true;
        String listName;
        if (typeOfList == 1) {
            listName = "followed-by";
        } else if (typeOfList == 0) {
            listName = "follows";
        } else if (typeOfList == 3) {
            isCurrent = false;
            listName = "followed-by";
        } else if (typeOfList == 2) {
            isCurrent = false;
            listName = "follows";
        } else if (typeOfList == 11) {
            listName = "white-list";
        } else if (typeOfList == 23) {
            listName = "black";
        } else if (typeOfList == 10) {
            listName = "you-blocked";
        } else if (typeOfList == 7) {
            listName = "block";
        } else if (typeOfList == 12) {
            listName = "auto-unfollowed";
        } else if (typeOfList == 19) {
            listName = "waiting-to-be-blocked";
        } else if (typeOfList == 20) {
            listName = "waiting-to-be-unblocked";
        } else if (typeOfList == 22) {
            listName = "rejecteds";
        } else if (typeOfList == 21) {
            listName = "unanswereds";
        } else if (typeOfList == 17) {
            listName = "to-be-liked";
        } else if (typeOfList == 30) {
            listName = "message-to-followers";
        } else if (typeOfList == 27) {
            listName = "auto-watch-story";
        } else {
            listName = "waiting-to-be-unfollowed";
        }

        sql.append("SELECT DISTINCT A.").append("FK_USER_ID");
        appendUserJoin(appUserId, listName, isCurrent ? 1 : 0, tab, actionType, bulkOperation, true, mediaAction, sql);
    }

    /**
     * Wraps the follow-type subquery as BLK and keeps only ids in the bulk list of type listName.
     * appUserId and listName are written into the SQL as quoted literals, so this fragment adds no
     * placeholders to the argument array.
     */
    private void appendBulkFilter(String appUserId, String listName, int operation, int list, int tab, boolean bulkOperation, boolean mediaAction, boolean follows, boolean inSelectedList, int dayNum, int olderThanDayNum, StringBuilder sql) {
        sql.append(" FROM (");
        appendFollowTypeFilter(sql, appUserId, operation, list, tab, bulkOperation, mediaAction, follows, inSelectedList, dayNum, olderThanDayNum);
        sql.append(") BLK WHERE ")
                .append("BLK.").append("FK_USER_ID").append(" IN (SELECT ")
                .append("FK_USER_ID").append(" FROM ").append("TBL_BULK_OPERATIONS_LIST").append(" WHERE ")
                .append("USER_ID").append("='").append(appUserId).append("' AND ")
                .append("TYPE").append("='").append(listName)
                .append("')");
    }

    /**
     * A pending block decides first, and the followed-by lookup runs only when no block is
     * pending.
     */
    private void resolveIncomingRelation(String appUserId, User mediaUser) {
        User.RelationStatus incomingRelation = isActionPending(appUserId, mediaUser.getPk(), "block")
                ? User.RelationStatus.BLOCKED
                : (isFollowing(appUserId, mediaUser.getPk(), "followed-by")
                ? User.RelationStatus.FOlLOWED_BY
                : User.RelationStatus.NOT_FOlLOWED_BY);

        mediaUser.setIncomingRelation(incomingRelation);
    }

    private MediaItem readMediaItem(net.sqlcipher.Cursor query1) {
        MediaItem mi = new MediaItem();
        mi.setId(query1.getInt(query1.getColumnIndex("ID")));
        mi.setMediaId(query1.getString(query1.getColumnIndex("MEDIA_ID")));
        mi.setLikesCount(Integer.valueOf(query1.getInt(query1.getColumnIndex("LIKES_COUNT"))));
        mi.setCommentsCount(Integer.valueOf(query1.getInt(query1.getColumnIndex("COMMENTS_COUNT"))));
        mi.setType(query1.getInt(query1.getColumnIndex("TYPE")));
        mi.setStandardResolution(query1.getString(query1.getColumnIndex("STANDARD_RESOLUTION")));
        mi.setShortcode(query1.getString(query1.getColumnIndex("SHORTCODE")));
        mi.setTakenAtTimestamp(DateUtils.parse(query1.getString(query1.getColumnIndex("TAKEN_AT_TIMESTAMP"))));
        mi.setLowResolution(query1.getString(query1.getColumnIndex("LOW_RESOLUTION")));
        return mi;
    }

    public synchronized void mergeUserList(final String appUserId, String tmpListName) {
        String tableName = "ALL_USER_LISTS_" + appUserId;
        // nowDate is taken once, so every user first seen in one merge shares the same
        // CREATION_TIME.
        String nowDate = DateUtils.now();

        // Rows are driven by the temporary list, so users present only in the old table stay
        // untouched. For a known user OLD.ID is carried over so INSERT OR REPLACE lands on that
        // row, and non-null NEW values win over OLD ones. For a new user every OLD column is null,
        // so ID goes in as null and CREATION_TIME falls back to nowDate.
        String sql2 = "INSERT OR REPLACE INTO " + tableName + " (" + "ID" + "," + "FK_USER_ID" + "," + "USERNAME" + "," + "FULL_NAME" + "," + "PROFILE_URL" + "," + "CREATION_TIME" +
                ")" + " SELECT " + "OLD." + "ID" + ", COALESCE(NEW." + "FK_USER_ID" + ", OLD." + "FK_USER_ID" +
                "), COALESCE(NEW." + "USERNAME" + ", OLD." + "USERNAME" + "), COALESCE(NEW." + "FULL_NAME" + ", OLD." + "FULL_NAME" + "), COALESCE(NEW." +
                "PROFILE_URL" + ", OLD." + "PROFILE_URL" + "), COALESCE(OLD." + "CREATION_TIME" + ", '" + nowDate + "')" + " FROM " + tmpListName + " NEW LEFT JOIN " + "ALL_USER_LISTS_" + appUserId + " AS OLD ON NEW." + "FK_USER_ID" + "=OLD." + "FK_USER_ID";
        writeDb.execSQL(sql2, new Object[0]);
    }

    /**
     * The flag is stored as 1 or 0. USER_ID and CREATION_TIME are added only when a new
     * APPLICATION row has to be created.
     */
    private synchronized void saveApplicationFlag(String appUserId, final String fieldName, final boolean value) {

        StringBuilder whereSql = new StringBuilder().append("USER_ID").append("=?");
        ContentValues cv = new ContentValues();
        cv.put(fieldName, value ? 1 : 0);
        int numberOfRowsUpdated = writeDb.update("APPLICATION", cv, whereSql.toString(), new String[]{appUserId});
        if (numberOfRowsUpdated <= 0) {
            cv.put("USER_ID", appUserId);
            cv.put("CREATION_TIME", DateUtils.now());
            writeDb.insert("APPLICATION", null, cv);
        }
    }

    public synchronized void setAutoUnfollow(final String appUserId, boolean flag) {
        ContentValues cv = new ContentValues();
        // AUTO_UNFOLLOW_ACTIVATE_DATE is reset on every call, whether the flag is turned on or
        // off.
        cv.put("AUTO_UNFOLLOW_ACTIVE", flag);
        cv.put("AUTO_UNFOLLOW_ACTIVATE_DATE", DateUtils.now());
        int numberOfRowsUpdated = writeDb.update("APPLICATION", cv, "USER_ID=?", new String[]{appUserId});
        if (numberOfRowsUpdated <= 0) {
            cv.put("USER_ID", appUserId);
            cv.put("CREATION_TIME", DateUtils.now());
            writeDb.insert("APPLICATION", null, cv);
        }
    }

    /**
     * Only rows with a session id are loaded. Entries are keyed by pk, so a later row with the
     * same pk replaces an earlier one.
     */
    public synchronized HashMap<String, User> loadApplicationUsers() {
        HashMap<String, User> users = new HashMap<String, User>();
        String[] projectedColumns = getUserColumns();

        StringBuilder where = new StringBuilder().append("SESSIONID").append(" IS NOT NULL");
        if (readDb != null) {
            net.sqlcipher.Cursor query1 = readDb.query("APPLICATION", projectedColumns, where.toString(), null, null, null, null);
            while (query1 != null && query1.moveToNext()) {
                User user = readUser(query1);
                users.put(user.getPk(), user);
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return users;
    }

    private void insertApplicationOrThrow(ContentValues cv) {
        writeDb.insertOrThrow("APPLICATION", null, cv);
    }

    public boolean existsInUserList(String appUserId, final String userId, String typeOfList) {
        // Any list type other than followed-by reads from the follows table. A single matching row
        // makes the result true.
        String listName = typeOfList.equals("followed-by") ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS";
        String tableName = listName + "_" + appUserId;

        StringBuilder sql = new StringBuilder("SELECT ").append("FK_USER_ID").append(" FROM ").append(tableName).
                append(" WHERE ").append("FK_USER_ID").append("=?");

        boolean result = false;
        if (readDb != null) {
            Cursor query1 = readDb.rawQuery(sql.toString(), new String[]{userId});
            if (query1 != null && query1.moveToFirst()) {
                result = true;
            }
            if (query1 != null) {
                query1.close();
            }
        }
        return result;
    }

    /**
     * Any exception is printed and swallowed. The transaction then rolls back and the caller gets
     * no sign of failure.
     */
    public synchronized void insertTmpUserList(InstagramUserWrapper[] userWrappers, String typeOfList, String appUserId) {
        // Any list type other than followed-by writes to the follows table.
        String listName = typeOfList.equals("followed-by") ? "TMP_FOLLOWED_BYS_USER_LISTS" : "TMP_FOLLOWS_USER_LISTS";
        String tableName = listName + "_" + appUserId;

        StringBuilder sql = new StringBuilder().append("INSERT INTO ").append(tableName).append(" (").
                append("FK_USER_ID").append(",").append("USERNAME").append(",").append("FULL_NAME").append(",").
                append("PROFILE_URL").append(",").append("CREATION_TIME").append(") VALUES (").append("?, ?, ?, ?, ?").append(")");
        try {
            writeDb.beginTransaction();
            SQLiteStatement InsertStmt = writeDb.compileStatement(sql.toString());

            for (InstagramUserWrapper wrapper : userWrappers) {
                InsertStmt.bindString(1, wrapper.getNode().getId());
                InsertStmt.bindString(2, wrapper.getNode().getUsername());
                String fullname = wrapper.getNode().getFull_name();
                // A missing full name is stored as an empty string.
                InsertStmt.bindString(3, (fullname == null) ? "" : fullname);
                InsertStmt.bindString(4, wrapper.getNode().getProfile_pic_url());
                InsertStmt.bindString(5, DateUtils.now());
                InsertStmt.execute();
                InsertStmt.clearBindings();
            }

            InsertStmt.close();
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
    }

}
