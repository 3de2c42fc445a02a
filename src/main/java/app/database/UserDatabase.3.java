package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.FollowChange;
import app.model.MediaTotals;
import app.util.DateUtils;
import app.util.SessionPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

public class UserDatabase extends SQLiteOpenHelper {
    private static Context appContext;
    private static UserDatabase instance;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    private void addApplicationColumns(SQLiteDatabase database) {
        // Each ALTER fails if the column already exists, so this may run only once. Existing
        // APPLICATION rows get NULL in both new columns.
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("APPLICATION").append(" ADD COLUMN ").append("PROCESSED_MEDIA_COUNT").append(" INTEGER").toString());
        database.execSQL(new StringBuilder().append("ALTER TABLE ").append("APPLICATION").append(" ADD COLUMN ").append("LAST_SUCCESSFULL_UE_TIME").append(" DATE").toString());
    }

    /**
     * Acts on the user SessionPrefs holds as current at the time of the call.
     */
    private void createCurrentUserTotalsTable(SQLiteDatabase database) {
        deleteStatistics(database, SessionPrefs.getInstance(appContext).getCurrentUserId());
    }

    public void prepareUserTables(String userId) {
        createUserTables(writeDatabase, userId);
    }

    /**
     * Uses the user SessionPrefs holds as current as the table suffix.
     */
    private void createDefaultUserTables(SQLiteDatabase database) {
        String userId = SessionPrefs.getInstance(appContext).getCurrentUserId();
        createMediaListTable(database, userId);
        createTempMediaTable(database, userId);
    }

    /**
     * The list type is set even when no TOTALS_DIF row matches, which leaves gained and lost at
     * the FollowChange defaults. When readDatabase is null, nothing is set at all. Only the first
     * matching row is used.
     */
    public synchronized FollowChange readTotalsDiff(String userId, String listId) {
        FollowChange change = new FollowChange();
        String[] columns = {"LOST_DIF", "GAINED_DIF"};
        String selection = new StringBuilder().append("USER_ID").append("=? AND ").append("LIST_TYPE").append("=?").toString();

        if (readDatabase != null) {
            net.sqlcipher.Cursor cursor = readDatabase.query("TOTALS_DIF", columns, selection, new String[]{userId, listId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                change.setGained(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("GAINED_DIF"))));
                change.setLost(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("LOST_DIF"))));
            }

            change.setListType(listId);
            if (cursor != null) {
                cursor.close();
            }
        }
        return change;
    }

    /**
     * An aggregate without GROUP BY always returns one row. On an empty table both sums are NULL,
     * which getInt reads as 0, so the totals come back as 0/0. CUR_MEDIA_LISTS_<connUserId> must
     * exist, or the query throws.
     */
    public synchronized MediaTotals getMediaTotals(String connUserId) {
        MediaTotals totals = new MediaTotals();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT SUM(").append("LIKES_COUNT").append(") AS SUM_LIKES, SUM(").append("COMMENTS_COUNT").append(") AS SUM_COMMENTS FROM ").append("CUR_MEDIA_LISTS").append("_").append(connUserId);

        if (readDatabase != null) {
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(builder.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                int sumLikes = cursor.getInt(cursor.getColumnIndex("SUM_LIKES"));
                int sumComments = cursor.getInt(cursor.getColumnIndex("SUM_COMMENTS"));
                totals.setLikes(sumLikes);
                totals.setComments(sumComments);
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return totals;
    }

    /**
     * Returns at once. The loader runs on a newly started thread that is handed the write
     * database, and each call starts another thread.
     */
    public void startBackgroundFetch(MaterialActivity act, int mode) {
        runBackgroundFetch(this.writeDatabase, act, mode);
    }

    /**
     * The argument is a LIKE pattern, a prefix match on "AUTO_COMMENT_CONTENT_<param>". In LIKE,
     * "_" matches any single character, so param "3" matches both AUTO_COMMENT_CONTENT_3 and
     * AUTO_COMMENT_CONTENT_31. Rows come back in ID order.
     */
    public synchronized List<app.model.Parameter> getAutoCommentParameters(String param) {
        List<app.model.Parameter> parameters = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("PARAMETER_VALUE").append(",").append("PARAMETER_NAME").append(" FROM ").append("PARAMETERS").append(" WHERE ").append("PARAMETER_NAME").append(" LIKE ? ORDER BY ID");

        if (readDatabase != null) {
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(builder.toString(),
                    new String[]{"AUTO_COMMENT_CONTENT" + "_" + param + "%"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    parameters.add(new app.model.Parameter(cursor.getString(cursor.getColumnIndex("PARAMETER_NAME")),
                            cursor.getString(cursor.getColumnIndex("PARAMETER_VALUE"))));
                }
                cursor.close();
            }
        }
        return parameters;
    }

    /**
     * Does nothing unless the version moves forward. The version-8 step runs only when coming from
     * below 9; the parameters table is then created on every forward upgrade.
     */
    private void migrateToVersion(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (oldVersion < 9) {
                upgradeToVersion8(database, oldVersion, newVersion);
            }
            createParametersTable(database);
        }
    }

    /**
     * The version-13 step runs only when coming from below 14. SQLite rejects adding a column that
     * already exists, so this ALTER must run only once per database.
     */
    private void addHistorySourceColumn(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            if (oldVersion < 14) {
                upgradeToVersion13(database, oldVersion, newVersion);
            }
            database.execSQL("ALTER TABLE USER_HISTORY ADD COLUMN SOURCE TEXT");
        }
    }

    /**
     * Dropping before creating leaves an empty table with the current column set, whatever was
     * stored there before.
     */
    public void resetTempMediaTable(String timestamp) {
        writeDatabase.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS TEMP_MEDIA_LISTS_").append(timestamp).toString());
        createTempMediaTable(writeDatabase, timestamp);
    }

    public synchronized boolean isAutoUnfollowActive(String param) {
        return getApplicationFlag(param, "AUTO_UNFOLLOW_ACTIVE");
    }

    /**
     * Loads every USER_HISTORY row for this user into memory and closes the cursor before creating
     * and writing the target table. Rows are then upserted by FK_USER_ID, so duplicate history
     * rows for one followed user collapse into a single row holding the last values read.
     */
    private void rebuildAllUserList(SQLiteDatabase database, String param) {
        StringBuilder builder = new StringBuilder();
        List<User> users = new ArrayList<>();
        builder.append("SELECT ").append("FK_USER_ID").append(",").append("USERNAME").append(",").append("FULL_NAME").append(",")
                .append("PROFILE_URL").append(",").append("CREATION_TIME").append(" FROM ").append("USER_HISTORY")
                .append(" WHERE ").append("USER_ID").append("=?");
        net.sqlcipher.Cursor cursor = database.rawQuery(builder.toString(), new String[]{param});

        while (cursor != null && cursor.moveToNext()) {
            User user = new User();
            user.setPk(cursor.getString(cursor.getColumnIndex("FK_USER_ID")));
            user.setUsername(cursor.getString(cursor.getColumnIndex("USERNAME")));
            user.setFull_name(cursor.getString(cursor.getColumnIndex("FULL_NAME")));
            user.setProfile_pic_url(cursor.getString(cursor.getColumnIndex("PROFILE_URL")));
            user.setCreationDate(DateUtils.toDate(cursor.getString(cursor.getColumnIndex("CREATION_TIME"))));
            users.add(user);
        }

        if (cursor != null) {
            cursor.close();
        }

        createListTable(database, "ALL_USER_LISTS_" + param, "INX_ALL_USER_" + param);

        for (User user : users) {
            ContentValues values = new ContentValues();
            values.put("FK_USER_ID", user.getPk());
            values.put("USERNAME", user.getUsername());
            values.put("FULL_NAME", user.getFull_name());
            values.put("PROFILE_URL", user.getProfile_pic_url());
            // CREATION_TIME is stamped with the time of the rebuild, not the CREATION_TIME read
            // from history.
            values.put("CREATION_TIME", DateUtils.currentDate());
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("FK_USER_ID").append("=?");
            // When update touches no row, the user has no entry yet, so a new row is inserted.
            if (database.update("ALL_USER_LISTS_" + param, values, whereBuilder.toString(), new String[]{user.getPk()}) <= 0) {
                database.insert("ALL_USER_LISTS_" + param, null, values);
            }
        }
    }

    private void runBackgroundFetch(SQLiteDatabase database, MaterialActivity activity, int mode) {
        (new Thread(new GenderLoader(this, database, activity, mode))).start();
    }

    private void createToBeProcessedLogTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS TO_BE_PROCESSED_MEDIAS_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID TEXT, MEDIA_ID TEXT, ACTION_TYPE INTEGER, CREATION_TIME DATE)");
        database.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_LOG_1 ON TO_BE_PROCESSED_MEDIAS_LOG (USER_ID,MEDIA_ID,ACTION_TYPE)");
    }

    private void initCurrentUserTables(SQLiteDatabase database) {
        createUserTables(database, SessionPrefs.getInstance(appContext).getCurrentUserId());
    }

    private void dropOldTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS LISTS");
        database.execSQL("DROP TABLE IF EXISTS MEDIA_DETAILS");
        database.execSQL("DROP TABLE IF EXISTS USER_ENGAGEMENT");
    }

    public synchronized String getTempTableName(String userId, String listId) {
        return getApplicationString(userId, nextMaxIdColumn(listId));
    }

    /**
     * Returns the distinct users this account has a "followed-by" row with status 1 for. Anyone
     * this account has a TBL_SEND_MESSAGE row for is left out, and so is anyone with a status-1
     * "message-to-followers" row.
     */
    public List<String> getUnfollowCandidates(String param) {
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        String fk = "FK_USER_ID";

        builder.append("SELECT DISTINCT A.").append(fk).append(" FROM ").append("USER_HISTORY").append(" A ")
                .append(" WHERE A.").append("USER_ID").append("=? AND A.").append("TYPE").append("=? AND A.")
                .append("STATUS").append("=? AND A.").append(fk).append(" NOT IN(SELECT ").append(fk)
                .append(" FROM ").append("TBL_SEND_MESSAGE").append(" WHERE ").append("USER_ID").append("=?)")
                .append(" AND ").append(fk).append(" NOT IN(SELECT ").append(fk).append(" FROM ")
                .append("USER_HISTORY").append(" WHERE ").append("USER_ID").append("=? AND ").append("TYPE")
                .append("=? AND ").append("STATUS").append("=?)");

        if (readDatabase != null) {
            // The seven values fill the placeholders strictly in order: param, "followed-by", "1",
            // param, param, "message-to-followers", "1". Reordering the SQL means reordering this
            // array.
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(builder.toString(),
                    new String[]{param, "followed-by", Integer.toString(1), param, param, "message-to-followers", Integer.toString(1)});
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex("FK_USER_ID")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * A null lookup result inserts a new row for this user and graph type; any other result
     * updates the existing one.
     */
    public synchronized void saveGraphValue(String userId, String param, String graph) {
        String tableName = getGraphData(userId, graph);
        ContentValues values = new ContentValues();
        values.put("USER_ID", userId);
        values.put("VALUE", param);
        values.put("GRAPH_TYPE", graph);

        if (tableName == null) {
            insertGraphData(values);
        } else {
            updateGraphData(values, userId, graph);
        }
    }

    private void createUserActivityTable(SQLiteDatabase database) {
        database.execSQL(new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append("USER_ACTIVITY").append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("USER_ID").append(" TEXT, ").append("FK_USER_ID").append(" TEXT, ").append("SUCCESSFUL_UPDATE")
                .append(" NUMBER DEFAULT 0, ").append("TEMP_SUCCESSFUL_UPDATE").append(" NUMBER DEFAULT 0, ")
                .append("POSTS").append(" NUMBER, ").append("IS_PRIVATE").append(" NUMBER, ").append("FOLLOWERS")
                .append(" NUMBER, ").append("FOLLOWINGS").append(" NUMBER, ").append("LAST_POST_DATE")
                .append(" DATE)").toString());
        database.execSQL(new StringBuilder().append("CREATE INDEX IF NOT EXISTS ").append("USER_ACTIVITY").append("_1 ON ")
                .append("USER_ACTIVITY").append(" (").append("USER_ID").append(", ").append("SUCCESSFUL_UPDATE")
                .append(")").toString());
    }

    public void createStoryViewerTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS STORY_VIEWER (ID INTEGER PRIMARY KEY AUTOINCREMENT, USER_ID TEXT, STORY_PK TEXT, CREATION_TIME DATE, FK_USER_ID TEXT)");
        database.execSQL("CREATE INDEX IF NOT EXISTS INX_STORY_VIEWER_1 ON STORY_VIEWER (USER_ID, FK_USER_ID)");
    }

    public synchronized boolean isCalculateEnabled(String userId) {
        return getApplicationFlag(userId, "CALCULATE");
    }

    // Recreates USER_HISTORY through a "_NEW" copy, keeping the existing rows.
    private void migrateUserHistory(SQLiteDatabase database) {
        createUserHistoryTable(database, "_NEW");
        for (String userId : getUserIds(database)) {
            rebuildAllUserList(database, userId);
        }
        // Copying in ID order keeps the rows' relative order under the new AUTOINCREMENT ids. The
        // old table is dropped only after the copy, and the rename then gives the copy the
        // original name.
        database.execSQL(new StringBuilder().append("INSERT INTO ").append("USER_HISTORY_NEW").append(" (")
                .append("USER_ID").append(",").append("FK_USER_ID").append(",").append("STATUS").append(",")
                .append("TYPE").append(",").append("CREATION_TIME").append(") SELECT ").append("USER_ID").append(",")
                .append("FK_USER_ID").append(",").append("STATUS").append(",").append("TYPE").append(",")
                .append("CREATION_TIME").append(" FROM ").append("USER_HISTORY").append(" ORDER BY ID").toString(),
                new String[0]);
        database.execSQL("DROP TABLE IF EXISTS USER_HISTORY");
        database.execSQL("ALTER TABLE USER_HISTORY_NEW RENAME TO USER_HISTORY");
    }

    /**
     * Returns true only when the stored value is exactly 1. A missing row, a NULL value (read as
     * 0), any other number, or a null readDatabase all give false. columnName goes into the query
     * as a column name, so it must name an existing APPLICATION column.
     */
    public synchronized boolean getApplicationFlag(String userId, String columnName) {
        String[] columns = new String[]{"USER_ID", columnName};
        String selection = new StringBuilder().append("USER_ID").append("=?").toString();
        boolean result = false;
        if (readDatabase != null) {
            net.sqlcipher.Cursor cursor = readDatabase.query("APPLICATION", columns, selection, new String[]{userId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int value = cursor.getInt(cursor.getColumnIndex(columnName));
                result = value == 1;
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The statistics table is <tableName>_<userId>. The unique index on USERNAME allows at most
     * one row per username, so inserting a second row for the same name fails.
     */
    private void createStatisticsTable(SQLiteDatabase database, String tableName, String userId) {
        String fullTableName = new StringBuilder().append(tableName).append("_").append(userId).toString();
        StringBuilder createBuilder = new StringBuilder();
        createBuilder.append("CREATE TABLE IF NOT EXISTS ").append(fullTableName)
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, USERNAME TEXT, ")
                .append("LIKES_COUNT INTEGER DEFAULT 0, ")
                .append("LIKES_COUNT_1_WEEK INTEGER DEFAULT 0, ")
                .append("LIKES_COUNT_1_MONTH INTEGER DEFAULT 0, ")
                .append("LIKES_COUNT_3_MONTHS INTEGER DEFAULT 0, ")
                .append("LIKES_COUNT_6_MONTHS INTEGER DEFAULT 0, ")
                .append("COMMENTS_COUNT_1_WEEK INTEGER DEFAULT 0, ")
                .append("COMMENTS_COUNT_1_MONTH INTEGER DEFAULT 0, ")
                .append("COMMENTS_COUNT_3_MONTHS INTEGER DEFAULT 0, ")
                .append("COMMENTS_COUNT_6_MONTHS INTEGER DEFAULT 0, ")
                .append("COMMENTS_COUNT INTEGER DEFAULT 0)");
        database.execSQL(createBuilder.toString());
        String indexBase;
        // Only the exact name CUR_USER_STATISTICS gets the INX_CUR_STATS prefix. Every other table
        // name gets INX_TEMP_STATS.
        if (tableName.equals("CUR_USER_STATISTICS")) {
            indexBase = "INX_CUR_STATS";
        } else {
            indexBase = "INX_TEMP_STATS";
        }
        database.execSQL(new StringBuilder().append("CREATE UNIQUE INDEX IF NOT EXISTS ").append(indexBase).append("_").append(userId).append("_1").append(" ON ").append(fullTableName).append(" (").append("USERNAME").append(")").toString());
        database.execSQL(new StringBuilder().append("CREATE INDEX IF NOT EXISTS ").append(indexBase).append("_").append(userId).append("_2").append(" ON ").append(fullTableName).append(" (ID,").append("USERNAME").append(")").toString());
    }

    /**
     * Per-user tables are named <prefix>_<userId>, and each must already exist; otherwise execSQL
     * throws and the deletes after it do not run. TBL_SEND_MESSAGE and TOTALS are emptied for
     * every user, not only this one.
     */
    public void deleteUserData2(String userId) {
        SQLiteDatabase db = writeDatabase;
        db.execSQL("DELETE FROM TBL_SEND_MESSAGE");
        db.execSQL("DELETE FROM TOTALS");
        db.execSQL(new StringBuilder().append("DELETE FROM USER_LISTS_COUNT WHERE USER_ID=").append("'").append(userId).append("'").toString());
        db.execSQL(new StringBuilder().append("DELETE FROM IN_FOLLOWS_USER_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM IN_FOLLOWED_BYS_USER_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM CUR_FOLLOWS_USER_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM CUR_FOLLOWED_BYS_USER_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM TMP_FOLLOWS_USER_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM TMP_FOLLOWED_BYS_USER_LISTS_").append(userId).toString());
        initApplicationRow(userId);
        // History rows of the listed types are kept, and every other type for this user is
        // removed.
        db.execSQL(new StringBuilder().append("DELETE FROM USER_HISTORY WHERE USER_ID=").append("'").append(userId).append("'")
                .append(" AND TYPE NOT IN(").append("'waiting-to-be-unfollowed','white-list','to-be-liked','waiting-to-be-followed','unanswereds','black','rejecteds')").toString());
        db.execSQL(new StringBuilder().append("DELETE FROM GRAPH_DATA WHERE USER_ID=").append("'").append(userId).append("'").toString());
        db.execSQL(new StringBuilder().append("DELETE FROM TOTALS_DIF WHERE USER_ID=").append("'").append(userId).append("'").toString());
        db.execSQL(new StringBuilder().append("DELETE FROM CUR_MEDIA_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM TEMP_MEDIA_LISTS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM CUR_USER_STATISTICS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM TMP_USER_STATISTICS_").append(userId).toString());
        db.execSQL(new StringBuilder().append("DELETE FROM HOUR_VALUES WHERE USER_ID=").append("'").append(userId).append("'").toString());
    }

    /**
     * Both lists are indexed into the same map, the second after the first.
     */
    private HashMap<String, User> mergeUserLists(List<User> firstList, List<User> secondList) {
        HashMap<String, User> usersByName = new HashMap<String, User>();
        indexUsersByUsername(firstList, usersByName);
        indexUsersByUsername(secondList, usersByName);
        return usersByName;
    }

    /**
     * For each user found in LISTS, creates the per-user tables and then saves the follows and
     * followed-by lists read with flag 1, merged into one map.
     */
    private void migrateUserLists(SQLiteDatabase database) {
        for (String userId : getUserIds(database)) {
            createUserTables(database, userId);
            saveAllUserList(userId, mergeUserLists(loadUserList(userId, "follows", 1, database),
                    loadUserList(userId, "followed-by", 1, database)), database);
        }
    }

    /**
     * The table is TEMP_MEDIA_LISTS_<param>. IF NOT EXISTS leaves an existing table and its rows
     * untouched.
     */
    private void createTempMediaTable(SQLiteDatabase db, String param) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("TEMP_MEDIA_LISTS").append("_").append(param)
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, MEDIA_ID TEXT, LIKES_COUNT INTEGER, ")
                .append("COMMENTS_COUNT INTEGER, ").append("TYPE INTEGER, ").append("STANDARD_RESOLUTION TEXT, ")
                .append("SHORTCODE TEXT, ").append("TAKEN_AT_TIMESTAMP DATE").append(", ")
                .append("LOW_RESOLUTION TEXT").append(")");
        db.execSQL(builder.toString());
        builder.setLength(0);
        builder.append("CREATE INDEX IF NOT EXISTS INX_TMP_MEDIA_LIST_MD ON ").append("TEMP_MEDIA_LISTS")
                .append("_").append(param).append(" (MEDIA_ID").append(")");
        db.execSQL(builder.toString());
    }

    private void refreshTempMediaTables(SQLiteDatabase database) {
        Iterator<String> iterator = this.getUserIds(database).iterator();

        while(iterator.hasNext()) {
            String userId = iterator.next();
            this.deleteStatistics(database, userId);
        }

    }

    /**
     * Lists the APPLICATION accounts that have a stored SESSIONID, excluding userId.
     */
    public synchronized List<User> getOtherUsers(String userId) {
        List<User> users = new ArrayList<>();
        String[] columns = this.getUserColumns();
        StringBuilder builder = new StringBuilder();
        builder.append("SESSIONID").append(" IS NOT NULL AND ").append("USER_ID").append("<>?");
        if(this.readDatabase != null) {
            net.sqlcipher.Cursor cursor = this.readDatabase.query("APPLICATION", columns, builder.toString(), new String[]{userId}, (String)null, (String)null, (String)null);

            while(cursor != null && cursor.moveToNext()) {
                users.add(this.readUser(cursor));
            }

            if(cursor != null) {
                cursor.close();
            }
        }

        return users;
    }

    /**
     * Reads user ids from the LISTS table, which dropOldTables removes. Callers must run before
     * that drop, or rawQuery throws. An empty or column-less result yields an empty list.
     */
    private List<String> getUserIds(SQLiteDatabase sqLiteDatabase) {
        List<String> userIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT DISTINCT(").append("USER_ID").append(") AS userIds FROM ").append("LISTS");
        Cursor cursor = sqLiteDatabase.rawQuery(builder.toString(), (String[])null);
        if(cursor != null && cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            while(cursor.moveToNext()) {
                userIds.add(cursor.getString(cursor.getColumnIndex("userIds")));
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return userIds;
    }

    private void createSendMessageTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("TBL_SEND_MESSAGE").append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, ").append("USER_ID").append(" TEXT, ").append("FK_USER_ID").append(" TEXT, ").append("CREATION_TIME").append(" DATE)");
        sqLiteDatabase.execSQL(builder.toString());
        builder.setLength(0);
        builder.append("CREATE INDEX IF NOT EXISTS ").append("IN_SEND_MESSAGE").append("_2 ON ").append("TBL_SEND_MESSAGE").append(" (").append("USER_ID").append(",").append("FK_USER_ID").append(")");
        sqLiteDatabase.execSQL(builder.toString());
    }

    /**
     * True as soon as one TBL_SEND_MESSAGE row exists for this pair. False when readDatabase is
     * null.
     */
    public boolean hasSentMessage(String userId, String targetUserId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ").append("FK_USER_ID").append(" FROM ").append("TBL_SEND_MESSAGE").append(" WHERE ").append("USER_ID").append("=? AND ").append("FK_USER_ID").append("=?");
        boolean sent = false;
        if(this.readDatabase != null) {
            Cursor cursor = this.readDatabase.rawQuery(builder.toString(), new String[]{userId, targetUserId});
            if(cursor != null && cursor.moveToNext()) {
                sent = true;
            }

            if(cursor != null) {
                cursor.close();
            }
        }

        return sent;
    }

    private void createUserTables(SQLiteDatabase db, String param) {
        createListTables(db, param);
        createFollowTables(db, param);
    }

    private void createListsCountTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("USER_LISTS_COUNT").append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, ").append("USER_ID").append(" TEXT, ").append("MUTUAL").append(" INTEGER, ").append("FAN").append(" INTEGER, ").append("NOT_FLW").append(" INTEGER)");
        db.execSQL(builder.toString());
    }

    public synchronized void updateCounts(String userId, String statusType) {
        this.updateFollowCounts(userId, statusType);
        this.updateFollowedByStats(userId, statusType);
    }

    private void createFollowTables(SQLiteDatabase database, String userId) {
        this.createListTable(database, "ALL_USER_LISTS_" + userId, "ALL_USER_DETAILS_UQ_" + userId);
        this.createListTable(database, "TMP_FOLLOWED_BYS_USER_LISTS_" + userId, "INX_TMP_FLW_" + userId);
        this.createListTable(database, "TMP_FOLLOWS_USER_LISTS_" + userId, "INX_TMP_FL_" + userId);
    }

    // A flag of 1 selects the IN_ list, any other value the CUR_ list.
    private String getListTableName(String userId, String listType, int flag) {
        if (listType.equals("followed-by")) {
            if (flag == 1) {
                return "IN_FOLLOWED_BYS_USER_LISTS_" + userId;
            }
            return "CUR_FOLLOWED_BYS_USER_LISTS_" + userId;
        }
        if (flag == 1) {
            return "IN_FOLLOWS_USER_LISTS_" + userId;
        }
        return "CUR_FOLLOWS_USER_LISTS_" + userId;
    }

    /**
     * Any listType other than "followed-by" selects the TMP follows table.
     */
    public synchronized int getTempListCount(String listType, String userId) {
        String tableName;
        if (listType.equals("followed-by")) {
            tableName = "TMP_FOLLOWED_BYS_USER_LISTS";
        } else {
            tableName = "TMP_FOLLOWS_USER_LISTS";
        }
        return this.getUserRowId(tableName + "_" + userId);
    }

    /**
     * This only updates. If TOTALS has no row for userId, nothing is written.
     */
    public synchronized void updateFollowedByTotals(String userId, int newTotal, int gainDiff) {
        ContentValues values = new ContentValues();
        values.put("FOLLOWED_BYS", Integer.valueOf(newTotal));
        values.put("FOLLOWED_BYS_DIF", Integer.valueOf(gainDiff));
        String whereClause = new StringBuilder().append("USER_ID").append("=?").toString();
        writeDatabase.update("TOTALS", values, whereClause, new String[]{userId});
    }

    /**
     * The flag-1 (IN_) lists are reset before the ids are copied between the IN_ and TMP_ tables.
     */
    public synchronized void resetUserLists(String userId) {
        resetRelationTable(userId, "followed-by", 1);
        resetRelationTable(userId, "follows", 1);
        copyUserIds(new StringBuilder().append("IN_FOLLOWS_USER_LISTS_").append(userId).toString(), new StringBuilder().append("TMP_FOLLOWS_USER_LISTS_").append(userId).toString());
        copyUserIds(new StringBuilder().append("IN_FOLLOWED_BYS_USER_LISTS_").append(userId).toString(), new StringBuilder().append("TMP_FOLLOWED_BYS_USER_LISTS_").append(userId).toString());
        this.getRawBoolean(userId, true);
    }

    public synchronized String getCurrentTableName(String userId, String listId) {
        String col = nextCursorColumn(listId);
        String value = getApplicationString(userId, col);
        return value;
    }

    /**
     * Counts the follows list twice, once with flag 1 (IN_ table) and once with flag 0 (CUR_
     * table), and stores both as a "follows" change.
     */
    public synchronized void updateFollowCounts(String userId, String statusType) {
        int inCount = this.countUsersInGroup(userId, "follows", 1, statusType);
        int curCount = this.countUsersInGroup(userId, "follows", 0, statusType);
        this.saveTotalsDif(userId, new FollowChange(Integer.valueOf(curCount), Integer.valueOf(inCount), "follows"));
    }

    /**
     * Returns 0 when readDatabase is null, no APPLICATION row matches, or the value is NULL.
     */
    private int readApplicationInt(String userId, String columnName) {
        String[] columns = new String[]{columnName};
        StringBuilder builder = new StringBuilder();
        builder.append("USER_ID").append("=?");
        int value = 0;
        if (this.readDatabase != null) {
            Cursor cursor = this.readDatabase.query("APPLICATION", columns, builder.toString(), new String[]{userId}, (String)null, (String)null, (String)null);
            if(cursor != null && cursor.moveToFirst()) {
                value = cursor.getInt(cursor.getColumnIndex(columnName));
            }

            if(cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Creates the media tables for param only if they are missing. Rows already in them are not
     * removed.
     */
    public void clearUserData(String param) {
        createMediaListTable(this.writeDatabase, param);
        createTempMediaTable(this.writeDatabase, param);
    }

}
