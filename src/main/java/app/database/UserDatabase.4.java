package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.model.FollowChange;
import app.model.UserTotals;
import app.util.DateUtils;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * SQLCipher-backed store for per-account data. Many tables are created per account and named
 * "<PREFIX>_<userId>", with the id pasted into the SQL, so userId must be valid inside an
 * identifier. Most methods are synchronized on this instance, which keeps writes through
 * writeDatabase in order.
 */
public class UserDatabase extends SQLiteOpenHelper {

    private static UserDatabase instance;
    private static Context appContext;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    public void deleteUserData(String userId) {
        prepareUserTables(userId);
        clearUserData(userId);
        clearUserStatistics(userId);
    }

    public void createStory(SQLiteDatabase db) {

        String table = "STORY";

        db.execSQL("CREATE TABLE IF NOT EXISTS " + table +
                " (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "STORY_PK TEXT, " +
                "STORY_URL TEXT, " +
                "VIEWER_COUNT INTEGER, " +
                "TAKEN_AT DATE" +
                ")");

        db.execSQL("CREATE INDEX IF NOT EXISTS INX_STORY_1 ON STORY (USER_ID, STORY_PK)");
    }

    /**
     * Dropping the table discards all of its rows. The table is then recreated empty with the same
     * name, built from tablePrefix and userId.
     */
    public synchronized void recreateTable(String userId, String tablePrefix) {

        String tableName = tablePrefix + "_" + userId;

        writeDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        createStatisticsTable(writeDatabase, tablePrefix, userId);
    }

    public synchronized void initRelationTables(String userId,String identifier) {
        saveParameter(writeDatabase, userId, identifier);
    }

    /**
     * Removes the account's activity rows whose user is no longer in its current followed-by list.
     * CUR_FOLLOWED_BYS_USER_LISTS_<userId> must already exist.
     */
    public synchronized void clearUserTable(String userId) {
        writeDatabase.execSQL("DELETE FROM USER_ACTIVITY WHERE USER_ID=?"
                + " AND FK_USER_ID NOT IN(SELECT FK_USER_ID FROM CUR_FOLLOWED_BYS_USER_LISTS_" + userId + ")",
                new Object[]{userId});
    }

    /**
     * An update only changes an existing APPLICATION row. If no row exists for userId, nothing is
     * written.
     */
    public synchronized void updateApplicationText(String userId, String identifier, String text) {

        String column = nextMaxIdColumn(identifier);


        ContentValues values = new ContentValues();
        values.put(column, text);
        writeDatabase.update("APPLICATION", values, "USER_ID=?", new String[]{userId});
    }

    public synchronized void setMediasRateLimited(String userId, boolean rateLimited) {
        saveApplicationFlag(userId, "MEDIAS_UPDATE_RATE_LIMIT", rateLimited);
    }

    public synchronized void setFollowsRateLimited(String userId, boolean rateLimited) {
        saveApplicationFlag(userId, "FOLLOWS_UPDATE_RATE_LIMIT", rateLimited);
    }

    public synchronized void setShowUserEngagementsNotif(String userId, boolean show) {
        saveApplicationFlag(userId, "SHOW_USER_ENGAGEMENTS_NOTIF", show);
    }

    public synchronized void setShowLostFollowedBysNotif(String userId, boolean show) {
        saveApplicationFlag(userId, "SHOW_LOST_FOLLOWED_BYS_NOTIF", show);
    }

    public synchronized void setShowAutoFollowedsNotif(String userId, boolean show) {
        saveApplicationFlag(userId, "SHOW_AUTO_FOLLOWEDS_NOTIF", show);
    }

    /**
     * "FANS" swaps the two tables. It then counts followers the account does not follow back;
     * otherwise it counts followed accounts that do not follow back. The LEFT JOIN keeps only A
     * rows with no match in B. Example: follows {a,b,c}, followers {b} gives 2 when not "FANS".
     * Duplicate FK_USER_ID rows in A are counted each time.
     */
    public synchronized int countNotFollowedBack(String userId,String identifier) {

        boolean myFollowers = identifier.equals("FANS");

        String followsTable = (myFollowers ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS");
        String followedBysTable = (myFollowers ? "CUR_FOLLOWS_USER_LISTS" : "CUR_FOLLOWED_BYS_USER_LISTS");

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("SELECT COUNT(");
        sqlStringBuilder.append("A.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append(") AS CNT FROM ");
        sqlStringBuilder.append(followsTable + "_" + userId);
        sqlStringBuilder.append(" A LEFT JOIN ");
        sqlStringBuilder.append(followedBysTable + "_" + userId);
        sqlStringBuilder.append(" B ON A.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append("=B.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append(" WHERE B.FK_USER_ID IS NULL");

        int value = 0;

        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sqlStringBuilder.toString(), new String[]{});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(cursor.getColumnIndex("CNT"));
                }
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Any listType other than "followed-by" reads the follows list. Returns false when the
     * database is not open.
     */
    public boolean isFollowing(String userId, String followerId, String listType) {
        String tablePrefix = listType.equals("followed-by") ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS";

        StringBuilder stringBuilder =
                new StringBuilder().append("SELECT COUNT(")
                        .append("ID")
                        .append(") AS CNT FROM ").append(tablePrefix + "_" + userId)
                        .append(" WHERE ").append("FK_USER_ID").append("=?");

        boolean following = false;

        if (readDatabase != null) {

            Cursor cursor = readDatabase.rawQuery(stringBuilder.toString(), new String[]{followerId});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    following = cursor.getInt(cursor.getColumnIndex("CNT")) != 0;
                }
                cursor.close();
            }
        }

        return following;
    }

    /**
     * Only the first matching row is read. Returns null when there is no row or the database is
     * not open.
     */
    public synchronized String getGraphValue(String userId, String graphType) {

        String value = null;

        String[] columns = {"VALUE"};

        if (readDatabase != null) {
            Cursor cursor = readDatabase.query("GRAPH_DATA", columns, "USER_ID=? AND GRAPH_TYPE=?",
                    new String[]{userId, graphType}, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Each list type gets two tables: initial 1 and initial 0. saveFollowedByChange compares their
     * counts.
     */
    private void createUserListTables(SQLiteDatabase db, String userId) {
        createListTable(db, userId, "followed-by", 1);
        createListTable(db, userId, "follows", 1);
        createListTable(db, userId, "followed-by", 0);
        createListTable(db, userId, "follows", 0);
    }

    public synchronized void deleteApplication(String userId) {
        writeDatabase.delete("APPLICATION", "USER_ID=?", new String[]{userId});
    }

    /**
     * Users with the same username overwrite earlier ones, so the last one in the list wins.
     */
    private void putUsersByUsername(List<User> users, HashMap<String, User> usersByUsername) {
        for (User user : users) {
            usersByUsername.put(user.getUsername(), user);
        }
    }

    /**
     * COUNT(column) skips NULL values, so rows with a NULL in that column are not counted.
     */
    public synchronized int countColumn(String table, String column) {

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("SELECT COUNT(");
        sqlStringBuilder.append("A.");
        sqlStringBuilder.append(column);
        sqlStringBuilder.append(") AS CNT FROM ");
        sqlStringBuilder.append(table);
        sqlStringBuilder.append(" A");

        int value = 0;

        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sqlStringBuilder.toString(), new String[]{});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(cursor.getColumnIndex("CNT"));
                }
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Inner join on FK_USER_ID. Example: follows {a,b}, followers {b,c} gives 1. A user listed
     * twice in both tables counts 4 times.
     */
    public synchronized int countMutualFollows(String userId) {

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("SELECT COUNT(");
        sqlStringBuilder.append("A.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append(") AS CNT FROM ");
        sqlStringBuilder.append("CUR_FOLLOWS_USER_LISTS_" + userId);
        sqlStringBuilder.append(" A, ");
        sqlStringBuilder.append("CUR_FOLLOWED_BYS_USER_LISTS_" + userId);
        sqlStringBuilder.append(" B WHERE A.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append("=B.");
        sqlStringBuilder.append("FK_USER_ID");

        int value = 0;

        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sqlStringBuilder.toString(), new String[]{});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(cursor.getColumnIndex("CNT"));
                }
                cursor.close();
            }
        }

        return value;
    }

    /**
     * SQLite index names share one namespace per database. That is why the index prefix carries
     * list type, initial and userId. Example: follows, initial 0, userId 42 gives INX_FL_0_42_1
     * and INX_FL_0_42_2.
     */
    private synchronized void createListTable(SQLiteDatabase db, String userId, String listType, int initial) {

        String tableName = listTableName(userId, listType, initial);

        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                " (ID INTEGER PRIMARY KEY AUTOINCREMENT, FK_USER_ID TEXT)");

        String indexPrefix = listIndexPrefix(userId, listType, initial);

        db.execSQL("CREATE INDEX IF NOT EXISTS " + indexPrefix + "_1 ON " + tableName + " (ID,FK_USER_ID)");
        // Single-column index for lookups and joins by FK_USER_ID, as used by isFollowing and the
        // count queries.
        db.execSQL("CREATE INDEX IF NOT EXISTS " + indexPrefix + "_2 ON " + tableName + " (FK_USER_ID)");
    }

    /**
     * The CUR table is emptied first, so it ends up holding only the TMP rows, not old and new
     * together.
     */
    public synchronized void copyTmpStatisticsToCurrent(String userId) {

        recreateTable(userId, "CUR_USER_STATISTICS");

        String columns = "USERNAME,LIKES_COUNT,LIKES_COUNT_1_WEEK,LIKES_COUNT_1_MONTH,LIKES_COUNT_3_MONTHS," +
                "LIKES_COUNT_6_MONTHS,COMMENTS_COUNT,COMMENTS_COUNT_1_WEEK,COMMENTS_COUNT_1_MONTH," +
                "COMMENTS_COUNT_3_MONTHS,COMMENTS_COUNT_6_MONTHS";

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("INSERT INTO ");
        sqlStringBuilder.append("CUR_USER_STATISTICS_" + userId);
        sqlStringBuilder.append(" (");
        sqlStringBuilder.append(columns);
        sqlStringBuilder.append(") SELECT ");
        sqlStringBuilder.append(columns);
        sqlStringBuilder.append(" FROM ");
        sqlStringBuilder.append("TMP_USER_STATISTICS_" + userId);
        // Copying in TMP ID order makes the new AUTOINCREMENT IDs in CUR follow the same order.
        sqlStringBuilder.append(" ORDER BY ID");

        if (writeDatabase != null) {
            writeDatabase.execSQL(sqlStringBuilder.toString(), new String[0]);
        }
    }

    public synchronized String getUserValue(String userId) {
        return queryUserValue(readDatabase, userId);
    }

    /**
     * Logs whether the TOTALS row was stored. The log messages are in Turkish and stay as they
     * are.
     */
    private synchronized void insertNewTotals(ContentValues values) {
        if (writeDatabase.insertOrThrow("TOTALS", null, values) == -1L) {
            Log.v("insertNewTotals", "insertNewTotals kaydedilirken hata olu\u015ftu.");
        } else {
            Log.v("insertNewTotals", "insertNewTotals kaydedildi.");
        }
    }

    /**
     * Dropping the table also drops its index, so the index name can be reused by the recreate.
     * The TMP_ prefix keeps these names apart from the INX_FL_/INX_FLW_ list indexes.
     */
    public synchronized void recreateTmpRelationTable(String listType, String userId) {

        boolean followedBy = listType.equals("followed-by");

        String indexPrefix = followedBy ? "INX_TMP_FLW" : "INX_TMP_FL";
        String tableName = (followedBy ? "TMP_FOLLOWED_BYS_USER_LISTS" : "TMP_FOLLOWS_USER_LISTS") + "_" + userId;
        String indexName = indexPrefix + "_" + userId;

        writeDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        createTmpRelationTable(writeDatabase, tableName, indexName);
    }

    private void insertGraphData(ContentValues values) {
        writeDatabase.insertOrThrow("GRAPH_DATA", null, values);
    }

    private void appendUserListSelect(String userId, int initial, int sortType, boolean filtered, boolean ascending,
            boolean limited, StringBuilder sqlStringBuilder) {

        sqlStringBuilder.append("SELECT A.");
        sqlStringBuilder.append("ID");
        sqlStringBuilder.append(",A.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append(",C.");
        sqlStringBuilder.append("CREATION_TIME");
        sqlStringBuilder.append(",C.");
        sqlStringBuilder.append("USERNAME");
        sqlStringBuilder.append(",C.");
        sqlStringBuilder.append("FULL_NAME");
        sqlStringBuilder.append(",C.");
        sqlStringBuilder.append("PROFILE_URL");

        appendUserListFrom(userId, initial, sortType, filtered, ascending, limited, sqlStringBuilder);
    }

    public synchronized int getApplicationInt(String userId, String key) {
        return readApplicationInt(userId, intColumn(key));
    }

    public synchronized int countList(String userId, String listType, int initial) {
        return countListUsers(userId, listType, initial, null, false);
    }

    public synchronized void recreateListTable(String userId, String listType, int initial) {

        String tableName = listTableName(userId, listType, initial);

        writeDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        createListTable(writeDatabase, userId, listType, initial);
    }

    /**
     * userId and type are inlined as quoted literals, so neither may contain a single quote. Every
     * row inserted gets STATUS 1 and the same CREATION_TIME, taken once before the query runs.
     */
    public synchronized void insertUserHistory(String userId, String type, int initial, int sortType, int period,
            boolean ascending, boolean excludeWhitelisted, boolean excludeProcessed, int offset, int limit,
            String filter) {

        boolean filtered = isFilterSet(filter);

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("INSERT INTO ");
        sqlStringBuilder.append("USER_HISTORY");
        sqlStringBuilder.append(" (");
        sqlStringBuilder.append("USER_ID");
        sqlStringBuilder.append(",");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append(",");
        sqlStringBuilder.append("STATUS");
        sqlStringBuilder.append(",");
        sqlStringBuilder.append("TYPE");
        sqlStringBuilder.append(",");
        sqlStringBuilder.append("CREATION_TIME");
        sqlStringBuilder.append(" ) ");
        // DISTINCT inserts each FK_USER_ID only once per call, even if the selection returns it on
        // several rows.
        sqlStringBuilder.append("SELECT DISTINCT '");
        sqlStringBuilder.append(userId);
        sqlStringBuilder.append("', SLCT.");
        sqlStringBuilder.append("FK_USER_ID");
        sqlStringBuilder.append(",");
        sqlStringBuilder.append(1);
        sqlStringBuilder.append(",'");
        sqlStringBuilder.append(type);
        sqlStringBuilder.append("', '");
        sqlStringBuilder.append(DateUtils.now());
        sqlStringBuilder.append("' ");

        appendHistoryFrom(userId, type, initial, sortType, period, filtered, ascending, excludeWhitelisted,
                excludeProcessed, offset, limit, sqlStringBuilder);

        // Filter bind arguments are supplied only when a filter is set, matching the placeholders
        // the FROM builder adds.
        String[] args = filterArgs(filtered, filter);

        writeDatabase.execSQL(sqlStringBuilder.toString(), args);
    }

    public void clearUserStatistics(String userId) {
        createStatisticsTables(writeDatabase, userId);
    }

    private String listIndexPrefix(String userId, String listType, int initial) {
        return "INX_" + (listType.equals("followed-by") ? "FLW_" : "FL_") + initial + "_" + userId;
    }

    private void createStatisticsTables(SQLiteDatabase db, String userId) {
        createStatisticsTable(db, "CUR_USER_STATISTICS", userId);
        createStatisticsTable(db, "TMP_USER_STATISTICS", userId);
    }

    public void createMediaListTable(SQLiteDatabase db, String userId) {

        String tableName = "CUR_MEDIA_LISTS_" + userId;

        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                " (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "MEDIA_ID TEXT, " +
                "LIKES_COUNT INTEGER, " +
                "COMMENTS_COUNT INTEGER, " +
                "TYPE INTEGER, " +
                "STANDARD_RESOLUTION TEXT, " +
                "SHORTCODE TEXT, " +
                "TAKEN_AT_TIMESTAMP DATE, " +
                "LOW_RESOLUTION TEXT" +
                ")");

        db.execSQL("CREATE INDEX IF NOT EXISTS INX_CUR_MEDIA_LIST_MD_" + userId + " ON " + tableName + " (MEDIA_ID)");
    }

    public synchronized void updateApplicationCursor(String userId, String identifier, String text) {

        String column = cursorColumn(identifier);

        ContentValues values = new ContentValues();
        values.put(column, text);
        writeDatabase.update("APPLICATION", values, "USER_ID=?", new String[]{userId});
    }

    /**
     * Drops "unanswereds=" history entries for users the account now follows. The TYPE literal
     * must match exactly as written, including the trailing "=".
     */
    public synchronized void deleteFollowedUnanswereds(String userId) {
        writeDatabase.execSQL("DELETE FROM USER_HISTORY WHERE USER_ID=?"
                + " AND TYPE='unanswereds=' AND FK_USER_ID IN (SELECT FK_USER_ID FROM CUR_FOLLOWS_USER_LISTS_" + userId
                + ")", new Object[]{userId});
    }

    private void createHourValuesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS HOUR_VALUES (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "COUNT INTEGER, " +
                "HOUR INTEGER" +
                ")");
    }

    public synchronized void updateApplicationInt(String userId, String identifier, int value) {

        String column = intColumn(identifier);

        ContentValues values = new ContentValues();
        values.put(column, Integer.valueOf(value));
        writeDatabase.update("APPLICATION", values, "USER_ID=?", new String[]{userId});
    }

    // Action type 1 needs both a like and a comment, 2 only a like, 3 only a comment
    public synchronized void deleteProcessedMedias(String userId) {

        StringBuilder sqlStringBuilder = new StringBuilder();

        // Only this account's rows are deleted. Rows with any action type other than 1, 2 or 3 are
        // never removed here.
        sqlStringBuilder.append("DELETE FROM ");
        sqlStringBuilder.append("TO_BE_PROCESSED_MEDIAS");
        sqlStringBuilder.append(" WHERE ");
        sqlStringBuilder.append("USER_ID");
        sqlStringBuilder.append("=? AND ((");
        sqlStringBuilder.append("ACTION_TYPE");
        sqlStringBuilder.append("=");
        sqlStringBuilder.append(1);
        sqlStringBuilder.append(" AND ");
        sqlStringBuilder.append("LIKED");
        sqlStringBuilder.append("=1 AND ");
        sqlStringBuilder.append("COMMENTED");
        sqlStringBuilder.append("=1) OR ");
        sqlStringBuilder.append("(");
        sqlStringBuilder.append("ACTION_TYPE");
        sqlStringBuilder.append("=");
        sqlStringBuilder.append(2);
        sqlStringBuilder.append(" AND ");
        sqlStringBuilder.append("LIKED");
        sqlStringBuilder.append("=1) OR");
        sqlStringBuilder.append("(");
        sqlStringBuilder.append("ACTION_TYPE");
        sqlStringBuilder.append("=");
        sqlStringBuilder.append(3);
        sqlStringBuilder.append(" AND ");
        sqlStringBuilder.append("COMMENTED");
        sqlStringBuilder.append("=1))");

        writeDatabase.execSQL(sqlStringBuilder.toString(), new Object[]{userId});
    }

    /**
     * totals is changed in place with the computed differences and returned.
     * previous.getComments() being null decides between inserting a new TOTALS row and updating
     * the existing one.
     */
    public synchronized UserTotals saveTotals(String userId, UserTotals totals) {

        UserTotals previous = getTotals(userId);

        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);

        values.put("LIKES", totals.getLikes());
        int likesDif = difference(totals.getLikes(), previous.getLikes());
        values.put("LIKES_DIF", Integer.valueOf(likesDif));
        totals.setLikesDif(Integer.valueOf(likesDif));

        values.put("COMMENTS", totals.getComments());
        int commentsDif = difference(totals.getComments(), previous.getComments());
        values.put("COMMENTS_DIF", Integer.valueOf(commentsDif));
        totals.setCommentsDif(Integer.valueOf(commentsDif));

        values.put("FOLLOWS", totals.getFollows());
        int followsDif = difference(totals.getFollows(), previous.getFollows());
        values.put("FOLLOWS_DIF", Integer.valueOf(followsDif));
        totals.setFollowsDif(Integer.valueOf(followsDif));

        values.put("FOLLOWED_BYS", totals.getFollowedBys());
        int followedBysDif = difference(totals.getFollowedBys(), previous.getFollowedBys());
        values.put("FOLLOWED_BYS_DIF", Integer.valueOf(followedBysDif));
        totals.setFollowedBysDif(Integer.valueOf(followedBysDif));

        values.put("POSTS", totals.getPosts());
        int postsDif = difference(totals.getPosts(), previous.getPosts());
        values.put("POSTS_DIF", Integer.valueOf(postsDif));
        totals.setPostsDif(Integer.valueOf(postsDif));

        values.put("CREATION_TIME", DateUtils.now());

        if (previous.getComments() == null) {
            insertNewTotals(values);
        } else {
            updateTotals(userId, values, totals);
        }

        return totals;
    }

    public synchronized int countFilteredUsers(String userId, String listType, int initial, int sortType,
            boolean ascending, String filter) {

        boolean filtered = isFilterSet(filter);

        int value = 0;

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("SELECT COUNT(A.");
        sqlStringBuilder.append("ID");
        sqlStringBuilder.append(") AS CNT ");

        appendUserListWhere(userId, initial, sortType, filtered, listType, true, ascending, sqlStringBuilder);

        if (readDatabase != null) {
            String[] args = filterArgs(filtered, filter);
            Cursor cursor = readDatabase.rawQuery(sqlStringBuilder.toString(), args);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getInt(cursor.getColumnIndex("CNT"));
                }
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Action type 2 sets LIKED; every other value, including 1 and 3, sets COMMENTED. A type 1 row
     * is only removed by deleteProcessedMedias after both flags are set, so it needs one call with
     * 2 and one with another type.
     */
    public synchronized void markMediaProcessed(String userId, String mediaId, int actionType) {

        ContentValues values = new ContentValues();
        values.put(actionType == 2 ? "LIKED" : "COMMENTED", Integer.valueOf(1));

        writeDatabase.update("TO_BE_PROCESSED_MEDIAS", values, "USER_ID=? AND MEDIA_ID=?",
                new String[]{userId, mediaId});
    }

    // VALUE can be too long to read at once, so it is read in chunks of 70000 characters
    private String readListValue(String userId, String listType, int initial, SQLiteDatabase db) {

        StringBuilder fromBuilder = new StringBuilder();

        fromBuilder.append("LISTS");
        fromBuilder.append(" WHERE ");
        fromBuilder.append("USER_ID");
        fromBuilder.append("=? AND ");
        fromBuilder.append("LIST_TYPE");
        fromBuilder.append("=? AND ");
        fromBuilder.append("INITIAL");
        fromBuilder.append("=?");

        Cursor cursor = db.rawQuery("SELECT LENGTH(VALUE) AS len FROM " + fromBuilder,
                new String[]{userId, listType, "" + initial});

        String value;

        // Returns null when no LISTS row matches.
        if (cursor != null && cursor.moveToFirst()) {

            int lastChunk = cursor.getInt(cursor.getColumnIndex("len")) / 70000;

            StringBuilder valueBuilder = new StringBuilder();

            int position = 1;
            int readChunks = 0;

            while (true) {
                Cursor chunkCursor = db.rawQuery("SELECT SUBSTR(VALUE," + position + "," + 70000
                        + ") AS partial FROM " + fromBuilder, new String[]{userId, listType, "" + initial});

                // If a chunk cannot be read, the loop stops and returns what has been collected so
                // far.
                if (chunkCursor != null && chunkCursor.moveToFirst()) {
                    valueBuilder.append(chunkCursor.getString(chunkCursor.getColumnIndex("partial")));
                    position += 70000;
                    readChunks++;
                    chunkCursor.close();

                    if (readChunks <= lastChunk) {
                        continue;
                    }
                }

                value = valueBuilder.toString();
                break;
            }
        } else {
            value = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return value;
    }

    /**
     * column is used both as a selected column name and as the key of the result. Returns null
     * when there is no row or the database is not open.
     */
    public synchronized String getApplicationValue(String userId, String column) {

        String value = null;

        String[] columns = {"USER_ID", column};

        if (readDatabase != null) {
            Cursor cursor = readDatabase.query("APPLICATION", columns, "USER_ID=?", new String[]{userId},
                    null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex(column));
                }
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Index 1 holds the initial list and index 0 holds the current one. FollowChange takes the
     * current count first.
     */
    public synchronized void saveFollowedByChange(String userId, String filter) {

        int initialCount = countListEntries(userId, "followed-by", 1, filter);
        int currentCount = countListEntries(userId, "followed-by", 0, filter);

        saveFollowChange(userId, new FollowChange(Integer.valueOf(currentCount), Integer.valueOf(initialCount),
                "followed-by"));
    }

    /**
     * The update only checks whether a row exists, since it writes the same FK_USER_ID back. A
     * first send inserts the row with CREATION_TIME; later sends keep that first time.
     */
    public synchronized void saveSentMessage(String userId, String targetUserId) {

        ContentValues values = new ContentValues();
        values.put("FK_USER_ID", targetUserId);

        if (writeDatabase.update("TBL_SEND_MESSAGE", values, "USER_ID=? AND FK_USER_ID=?",
                new String[]{userId, targetUserId}) <= 0) {
            values.put("USER_ID", userId);
            values.put("CREATION_TIME", DateUtils.now());
            writeDatabase.insert("TBL_SEND_MESSAGE", null, values);
        }
    }

    /**
     * One delete per target, not run as a single transaction. A failure partway through leaves the
     * earlier deletes in place.
     */
    private void deleteHistory(String userId, List<String> targetUserIds, String type) {
        for (String targetUserId : targetUserIds) {
            writeDatabase.delete("USER_HISTORY", "USER_ID=? AND FK_USER_ID=? AND TYPE=?",
                    new String[]{userId, targetUserId, type});
        }
    }

    /**
     * Check then write: updates the existing APPLICATION row, or inserts one with USER_ID and
     * CREATION_TIME. The where clause inlines userId, so it must not contain a single quote.
     */
    public synchronized void setUserEngagementInProgress(String userId, boolean inProgress) {

        boolean exists = hasApplicationRow(userId);

        String where = "USER_ID='" + userId + "'";

        ContentValues values = new ContentValues();
        values.put("USER_ENGAGEMENT_IN_PROGRESS", Integer.valueOf(inProgress ? 1 : 0));
        values.put("USER_ENGAGEMENT_LAST_UPDATE_TIME", DateUtils.now());

        if (exists) {
            updateApplication(values, where);
        } else {
            values.put("USER_ID", userId);
            values.put("CREATION_TIME", DateUtils.now());
            insertApplication(values);
        }
    }
}
