package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.UserEngagement;
import app.model.UserListCounts;
import app.model.UserStatistics;
import app.model.UserTotals;
import app.util.AppConfig;
import app.util.DateUtils;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import tr.net.lorlabex.instagram.entitygson.User;

// Encrypted database helper holding the application, totals and per-user list tables.
public class UserDatabase extends SQLiteOpenHelper {
    private static UserDatabase instance;
    private static Context appContext;
    private SQLiteDatabase writeDatabase;

    private SQLiteDatabase readDatabase;

    /**
     * Never returns null. When the database is not open or the user has no TOTALS row, the result
     * keeps the defaults of a new UserTotals. Only the first matching row is read.
     */
    public synchronized UserTotals getTotals(String userId){
        String tableName = "TOTALS";

        UserTotals instaTotals = new UserTotals();

        String[] projection = {"COMMENTS", "LIKES", "FOLLOWS",
                "FOLLOWED_BYS", "POSTS", "COMMENTS_DIF",
                "LIKES_DIF", "FOLLOWS_DIF", "FOLLOWED_BYS_DIF",
                "POSTS_DIF"};
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("USER_ID=")
            .append("?");

        if(readDatabase!=null) {
            Cursor cursor = readDatabase.query(tableName,
                projection, // The array of columns to return (pass null to get all)
                sbQuery.toString(), // The columns for the WHERE clause
                new String[]{String.valueOf(userId)}, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null); // The sort order


            if (cursor != null && cursor.moveToFirst()) {
                instaTotals.setComments(cursor.getInt(cursor.getColumnIndex("COMMENTS")));
                instaTotals.setLikes(cursor.getInt(cursor.getColumnIndex("LIKES")));
                instaTotals.setFollows(cursor.getInt(cursor.getColumnIndex("FOLLOWS")));
                instaTotals.setFollowedBys(cursor.getInt(cursor.getColumnIndex("FOLLOWED_BYS")));
                instaTotals.setPosts(cursor.getInt(cursor.getColumnIndex("POSTS")));
                instaTotals.setCommentsDif(cursor.getInt(cursor.getColumnIndex("COMMENTS_DIF")));
                instaTotals.setLikesDif(cursor.getInt(cursor.getColumnIndex("LIKES_DIF")));
                instaTotals.setFollowsDif(cursor.getInt(cursor.getColumnIndex("FOLLOWS_DIF")));
                instaTotals.setFollowedBysDif(cursor.getInt(cursor.getColumnIndex("FOLLOWED_BYS_DIF")));
                instaTotals.setPostsDif(cursor.getInt(cursor.getColumnIndex("POSTS_DIF")));
            }

            if (cursor != null)
                cursor.close();
        }
        return instaTotals;

    }

    /**
     * Same rules as getTotals: a new UserEngagement is returned when there is no row or no open
     * database.
     */
    public synchronized UserEngagement getEngagement(String userId){
        String tableName = "APPLICATION";

        UserEngagement instaEngagement = new UserEngagement();

        String[] projection = {"USER_ENGAGEMENT_IN_PROGRESS", "USER_ENGAGEMENT_LAST_UPDATE_TIME","PROCESSED_MEDIA_COUNT","LAST_SUCCESSFULL_UE_TIME"};
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("USER_ID=")
                .append("?");
        if(readDatabase!=null) {
            Cursor cursor = readDatabase.query(tableName,
                    projection, // The array of columns to return (pass null to get all)
                    sbQuery.toString(), // The columns for the WHERE clause
                    new String[]{String.valueOf(userId)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null); // The sort order


            if (cursor != null && cursor.moveToFirst()) {
                // Stored as an integer flag, and only 1 counts as in progress.
                instaEngagement.setInProgress(cursor.getInt(cursor.getColumnIndex("USER_ENGAGEMENT_IN_PROGRESS")) == 1);
                String engagementLastUpdate = cursor.getString(cursor.getColumnIndex("USER_ENGAGEMENT_LAST_UPDATE_TIME"));
                // A NULL date stays null instead of being passed to DateUtils.parseDate.
                instaEngagement.setLastUpdateTime(engagementLastUpdate != null ? DateUtils.parseDate(engagementLastUpdate) : null);
                instaEngagement.setProcessedMediaCount(cursor.getInt(cursor.getColumnIndex("PROCESSED_MEDIA_COUNT")));
                String lastSuccessfulUeTime = cursor.getString(cursor.getColumnIndex("LAST_SUCCESSFULL_UE_TIME"));
                instaEngagement.setLastSuccessfulTime(lastSuccessfulUeTime != null ? DateUtils.parseDate(lastSuccessfulUeTime) : null);
            }

            if (cursor != null)
                cursor.close();
        }
        return instaEngagement;

    }

    public HashMap<String,UserStatistics> getUserStatistics(String userId){
        String tableName = "TMP_USER_STATISTICS";

        HashMap<String,UserStatistics> userStatisticsList = new HashMap<String,UserStatistics>();

        StringBuilder sbQuery = new StringBuilder();
        // Table names cannot be bound as parameters, so the per-user table is chosen by appending
        // userId to the name. rawQuery throws if that user's table does not exist.
        sbQuery.append("SELECT ")
                .append("USERNAME")
                .append(",")
                .append("LIKES_COUNT")
                .append(",")
                .append("COMMENTS_COUNT")
                .append(" FROM ")
                .append(tableName)
                .append("_")
                .append(userId);

        if(readDatabase!=null) {
            Cursor cursor = readDatabase.rawQuery(sbQuery.toString(), new String[]{});

            while (cursor != null && cursor.moveToNext()) {
                UserStatistics userStatistics = new UserStatistics();

                String username = cursor.getString(cursor.getColumnIndex("USERNAME"));
                userStatistics.setUsername(username);
                userStatistics.setLikesCount(cursor.getInt(cursor.getColumnIndex("LIKES_COUNT")));
                userStatistics.setCommentsCount(cursor.getInt(cursor.getColumnIndex("COMMENTS_COUNT")));

                // Keyed by username, so a repeated username keeps only the last row read.
                userStatisticsList.put(username,userStatistics);
            }

            if (cursor != null)
                cursor.close();
        }
        return userStatisticsList;
    }


    /**
     * Returns a default UserListCounts when there is no row or the database is not open. USER_ID
     * is selected but not copied into the result.
     */
    public UserListCounts getUserListCounts(String userId){
        String tableName = "USER_LISTS_COUNT";

        UserListCounts userListsCount = new UserListCounts();

        String[] projection = {"USER_ID", "MUTUAL", "FAN",
                "NOT_FLW"};
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("USER_ID=")
                .append("?");

        if(readDatabase!=null) {
            Cursor cursor = readDatabase.query(tableName,
                    projection, // The array of columns to return (pass null to get all)
                    sbQuery.toString(), // The columns for the WHERE clause
                    new String[]{String.valueOf(userId)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null); // The sort order


            if (cursor != null && cursor.moveToFirst()) {
                userListsCount.setMutualCount(cursor.getInt(cursor.getColumnIndex("MUTUAL")));
                userListsCount.setFanCount(cursor.getInt(cursor.getColumnIndex("FAN")));
                userListsCount.setNotFollowedCount(cursor.getInt(cursor.getColumnIndex("NOT_FLW")));
            }

            if (cursor != null)
                cursor.close();
        }
        return userListsCount;
    }

    /**
     * Returns null when no APPLICATION row has this id or the database has not been opened. With
     * several matching rows, only the first is read.
     */
    public synchronized User getUserById(String userId){
        User user = null;
        String tableName = "APPLICATION";

        String[] projection = getUserColumns();

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("USER_ID=")
                .append("?");

        if(readDatabase!=null) {
            net.sqlcipher.Cursor cursor = readDatabase.query(tableName,
                    projection, // The array of columns to return (pass null to get all)
                    sbQuery.toString(), // The columns for the WHERE clause
                    new String[]{String.valueOf(userId)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null); // The sort order

            if (cursor != null && cursor.moveToFirst())
                user = readUser(cursor);

            if (cursor != null)
                cursor.close();
        }
        return user;
    }

    public synchronized User getUserByUsername(String username){
        User user = null;
        String tableName = "APPLICATION";

        String[] projection = getUserColumns();

        // Only rows with a stored SESSIONID match, so an entry without a session is not returned
        // even when the username is present.
        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("USERNAME=")
                .append("?")
                .append(" AND ")
                .append("SESSIONID")
                .append(" IS NOT NULL");

        if(readDatabase!=null) {
            net.sqlcipher.Cursor cursor = readDatabase.query(tableName,
                    projection, // The array of columns to return (pass null to get all)
                    sbQuery.toString(), // The columns for the WHERE clause
                    new String[]{String.valueOf(username)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null); // The sort order

            if (cursor != null && cursor.moveToFirst())
                user = readUser(cursor);

            if (cursor != null)
                cursor.close();
        }

        return user;
    }

    public synchronized void copyFollowedBysToActivity(String userId){
        // The list table name is concatenated, while USER_ID is bound twice. Only followers not
        // yet in USER_ACTIVITY for this user are added, so repeated calls do not add them again.
        // Rows are inserted from the highest list ID down. This uses writeDatabase directly, so
        // openDatabases must have run.
        writeDatabase.execSQL("INSERT INTO USER_ACTIVITY (USER_ID,FK_USER_ID) SELECT ?,FK_USER_ID FROM CUR_FOLLOWED_BYS_USER_LISTS_"+userId+" WHERE FK_USER_ID NOT IN (SELECT FK_USER_ID FROM USER_ACTIVITY WHERE USER_ID=?) ORDER BY ID DESC",
                new Object[]{String.valueOf(userId), String.valueOf(userId)});
    }

    /**
     * Counts rows still marked SUCCESSFUL_UPDATE = 0 and returns true only when there are none,
     * which includes a user with no USER_ACTIVITY rows at all. Returns false when the database is
     * not open.
     */
    public synchronized boolean hasNoSuccessfulActivity(String userId){
        String sql = new StringBuilder()
                .append("SELECT COUNT(*) CNT FROM ")
                .append("USER_ACTIVITY")
                .append(" WHERE ")
                .append("USER_ID").append("=? AND ")
                .append("SUCCESSFUL_UPDATE").append("=?")
                .toString();

        boolean result = false;

        if(readDatabase!=null) {
            Cursor cursor = readDatabase.rawQuery(sql, new String[]{userId, String.valueOf(0)});

            if (cursor != null && cursor.moveToNext()) {
                int cnt = cursor.getInt(cursor.getColumnIndex("CNT"));
                result = cnt == 0;
            }

            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    public synchronized boolean allListTablesExist(String userId){
        // All seven checks run before they are combined, so every table is probed even after one
        // is found missing.
        boolean inFollows = tableExists("IN_FOLLOWS_USER_LISTS_" +userId),
                inFollowers = tableExists("IN_FOLLOWED_BYS_USER_LISTS_" +userId),
                follows = tableExists("CUR_FOLLOWS_USER_LISTS_" +userId),
                followers = tableExists("CUR_FOLLOWED_BYS_USER_LISTS_" +userId),
                tmpFollows = tableExists("TMP_FOLLOWS_USER_LISTS_" +userId),
                tmpFollowers = tableExists("TMP_FOLLOWED_BYS_USER_LISTS_" +userId),
                allLists = tableExists("ALL_USER_LISTS_" +userId);


        return inFollows && inFollowers && follows && followers && tmpFollows && tmpFollowers && allLists;
    }

    public synchronized boolean isFollowedBysRateLimited(String userId) {
        return getApplicationFlag(userId, "FOLLOWED_BYS_UPDATE_RATE_LIMIT");
    }

    public synchronized boolean isFollowsRateLimited(String userId) {
        return getApplicationFlag(userId, "FOLLOWS_UPDATE_RATE_LIMIT");
    }

    public synchronized boolean isMediasRateLimited(String userId) {
        return getApplicationFlag(userId, "MEDIAS_UPDATE_RATE_LIMIT");
    }

    public boolean tableExists(String tableName) {
        return tableExists(readDatabase, tableName);
    }

    /**
     * Updates every USER_ACTIVITY row of the user and clears TEMP_SUCCESSFUL_UPDATE in the same
     * write. Afterwards no row is left at 0, so hasNoSuccessfulActivity returns true for this
     * user.
     */
    public synchronized void markActivitySuccessful(String userId) {
        String whereClause = new StringBuilder().append("USER_ID").append("=?").toString();

        ContentValues contentValues = new ContentValues();
        contentValues.put("SUCCESSFUL_UPDATE",1);
        contentValues.put("TEMP_SUCCESSFUL_UPDATE",0);
        writeDatabase.update("USER_ACTIVITY", contentValues, whereClause, new String[]{userId});
    }

    public synchronized boolean userExists(String userId){
        boolean result = false;
        String tableName = "APPLICATION";

        String[] projection = {"USER_ID"};

        StringBuilder sbQuery = new StringBuilder();
        sbQuery.append("USER_ID=")
                .append("?");

        if(readDatabase!=null) {
            Cursor cursor = readDatabase.query(tableName,
                    projection, // The array of columns to return (pass null to get all)
                    sbQuery.toString(), // The columns for the WHERE clause
                    new String[]{String.valueOf(userId)}, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null); // The sort order

            // Any matching row counts. The cursor is only checked for a first row, not read.
            if (cursor != null && cursor.moveToFirst())
                result = true;
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Opens the read and write handles with the database password.
    public void openDatabases(){
        // Both handles use the same password. Every read method returns a default or null while
        // readDatabase is unset, so this must run before any lookup. The first open of the file is
        // what triggers onCreate or onUpgrade.
        readDatabase = this.getReadableDatabase(AppConfig.appIdPrimary);
        writeDatabase = getWritableDatabase(AppConfig.appIdPrimary);

    }



    /**
     * A fresh install builds the latest schema here and never runs onUpgrade, so every table,
     * column and index added by an upgrade step must also be created here or in the helpers called
     * below.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_APPLICATION_TABLE= "CREATE TABLE IF NOT EXISTS APPLICATION (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "FIRST_LOGIN_MADE INTEGER, " +
                "USER_ENGAGEMENT_IN_PROGRESS INTEGER, " +
                "USER_ENGAGEMENT_LAST_UPDATE_TIME DATE, " +
                "CALCULATE INTEGER, " +
                "REMOVE_ADS INTEGER, " +
                "UPDATE_FROM_INSTAGRAM_ON_START INTEGER DEFAULT 1, " +
                "LAST_UNFOLLOW_RUN_TIME DATE, " +
                "CREATION_TIME DATE, " +
                "LAST_SUCCESSFULL_UE_TIME DATE, " +
                "USER_INFORMATION TEXT, " +
                "ACCESS_CODE TEXT, " +
                "MEDIAS_UPDATE_RATE_LIMIT INTEGER, " +
                "FOLLOWS_UPDATE_RATE_LIMIT INTEGER, " +
                "FOLLOWED_BYS_UPDATE_RATE_LIMIT INTEGER, " +
                "UPDATED_FOLLOWED_BYS_COUNT INTEGER DEFAULT 0, " +
                "UPDATED_FOLLOWS_COUNT INTEGER DEFAULT 0, " +
                "UPDATED_MEDIA_COUNT INTEGER DEFAULT 0, " +
                "FOLLOWED_BYS_NEXT_URL TEXT, " +
                "FOLLOWS_NEXT_URL TEXT, " +
                "MEDIAS_NEXT_URL TEXT, " +
                "FOLLOWED_BYS_NEXT_CURSOR TEXT, " +
                "FOLLOWS_NEXT_CURSOR TEXT, " +
                "MEDIAS_NEXT_CURSOR TEXT, " +
                "FOLLOWED_BYS_NEXT_MAX_ID TEXT, " +
                "FOLLOWS_NEXT_MAX_ID TEXT, " +
                "NEW_API_FOLLOWED_BYS_PROCESSED_COUNT INTEGER DEFAULT 0, " +
                "NEW_API_FOLLOWS_PROCESSED_COUNT INTEGER DEFAULT 0, " +
                "COOKIE TEXT, " +
                "FOLLOWS INTEGER, " +
                "FOLLOWED_BYS INTEGER, " +
                "POSTS INTEGER, " +
                "USERNAME TEXT, " +
                "FULL_NAME TEXT, " +
                "PROFILE_URL TEXT, " +
                "MID TEXT, " +
                "CSCRF TEXT, " +
                "SESSIONID TEXT, " +
                "SHBID TEXT, " +
                "RUR TEXT, " +
                "SHBTS TEXT, " +
                "URLGEN TEXT, " +
                "UUID TEXT, " +
                "DELTA TEXT, "+
                "CRE_UP INTEGER DEFAULT 0, "+
                "AUTO_UNFOLLOW_ACTIVE INTEGER DEFAULT 0, "+
                "AUTO_UNFOLLOW_ACTIVATE_DATE DATE, "+
                "SHOW_AUTO_UNFOLLOWEDS_NOTIF INTEGER DEFAULT 1, "+
                "SHOW_AUTO_FOLLOWEDS_NOTIF INTEGER DEFAULT 1, "+
                "SHOW_LOST_FOLLOWED_BYS_NOTIF INTEGER DEFAULT 1, "+
                "SHOW_USER_ENGAGEMENTS_NOTIF INTEGER DEFAULT 1, "+
                "PROCESSED_MEDIA_COUNT INTEGER"
                + ")";

        String CREATE_TOTAL_TABLE= "CREATE TABLE IF NOT EXISTS TOTALS (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "LIKES INTEGER, " +
                "LIKES_DIF INTEGER, " +
                "COMMENTS INTEGER, " +
                "COMMENTS_DIF INTEGER, " +
                "FOLLOWS INTEGER, " +
                "FOLLOWS_DIF INTEGER, " +
                "FOLLOWED_BYS INTEGER, " +
                "FOLLOWED_BYS_DIF INTEGER, " +
                "POSTS INTEGER, " +
                "POSTS_DIF INTEGER, " +
                "CREATION_TIME DATE" +
                ")";

        String CREATE_TOTAL_DIF_TABLE= "CREATE TABLE IF NOT EXISTS TOTALS_DIF (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "GAINED_DIF INTEGER, " +
                "LOST_DIF INTEGER, " +
                "LIST_TYPE TEXT, " +
                "CREATION_TIME DATE" +
                ")";

        String CREATE_GRAPH_DATA_TABLE= "CREATE TABLE IF NOT EXISTS GRAPH_DATA (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "GRAPH_TYPE TEXT, " +
                "VALUE TEXT, " +
                "CREATION_TIME DATE" +
                ")";

        db.execSQL(CREATE_APPLICATION_TABLE);
        db.execSQL(CREATE_TOTAL_TABLE);
        db.execSQL(CREATE_TOTAL_DIF_TABLE);
        db.execSQL(CREATE_GRAPH_DATA_TABLE);

        createParametersTable(db);
        initCurrentUserTables(db);
        createListsCountTable(db);
        createDefaultUserTables(db);
        createCurrentUserTotalsTable(db);
        createUserHistoryTable(db,"");
        createHourValuesTable(db);
        createBulkOperationsTable(db);
        createSendMessageTable(db);
        createToBeProcessedMediasTable(db);
        createToBeProcessedLogTable(db);
        createGenderTable(db);
        createUserActivityTable(db);
        createStoryTable(db);
        createStoryViewerTable(db);

    }

    /**
     * Selects a branch by the target version only. Each handler first calls the handler for the
     * step before it when oldVersion is older than that step, so one call walks the chain back to
     * the database's version. For example, going from 12 to 14 runs addShortcodeColumns, which
     * runs addBulkParameters because 12 is below 13, which skips upgradeToVersion11 because 12 is
     * not below 12.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 has no earlier step to chain to, so it only adds the hour values table when
        // the database really is older.
        if(newVersion==2) {
            if(newVersion>oldVersion)
                createHourValuesTable(db);
        }
        else if(newVersion==3){
            upgradeToVersion2(db,oldVersion,newVersion);
        }
        else if(newVersion==4){
            upgradeToVersion3(db,oldVersion,newVersion);
        }
        else if(newVersion==5){
            upgradeToVersion4(db,oldVersion,newVersion);
        }
        else if(newVersion==6){
            upgradeToVersion5(db,oldVersion,newVersion);
        }
        else if(newVersion==7){
            upgradeToVersion6(db,oldVersion,newVersion);
        }
        else if(newVersion==8){
            upgradeToVersion7(db,oldVersion,newVersion);
        }
        else if(newVersion==9){
            upgradeToVersion8(db,oldVersion,newVersion);
        }
        else if(newVersion==10){
            migrateToVersion(db,oldVersion,newVersion);
        }
        else if(newVersion==11){
            upgradeToVersion10(db,oldVersion,newVersion);
        }
        else if(newVersion==12){
            upgradeToVersion11(db,oldVersion,newVersion);
        }
        else if(newVersion==13){
            addBulkParameters(db,oldVersion,newVersion);
        }
        else if(newVersion==14){
            addShortcodeColumns(db,oldVersion,newVersion);
        }
        else if(newVersion==15){
            upgradeUserHistory(db,oldVersion,newVersion);
        }
        else if(newVersion==16){
            upgradeToVersion16(db,oldVersion,newVersion);
        }
        else if(newVersion==17) {
            upgradeToVersion162(db, oldVersion, newVersion);
        }
        else if(newVersion==18){
            upgradeToVersion18(db,oldVersion,newVersion);
        }
        else if(newVersion==19){
            addFollowTypeColumn(db,oldVersion,newVersion);
        }
        else if(newVersion==20){
            upgradeToVersion19(db,oldVersion,newVersion);
        }
        else if(newVersion==21){
            upgradeToVersion20(db,oldVersion,newVersion);
        }
        else if(newVersion==22){
            upgradeToVersion21(db,oldVersion,newVersion);
        }
        else if(newVersion==23){
            upgradeToVersion22(db,oldVersion,newVersion);
        }
        else if(newVersion==24){
            upgradeToVersion23(db,oldVersion,newVersion);
        }
        else if(newVersion==26){
            upgradeToVersion24(db,oldVersion,newVersion);

        }
        else if(newVersion==27){
            upgradeToVersion25(db,oldVersion,newVersion);
        }

    }


    public synchronized boolean isShowAutoFollowedsNotif(String userId){
        return getApplicationFlag(userId, "SHOW_AUTO_FOLLOWEDS_NOTIF");
    }

    public synchronized boolean isShowAutoUnfollowedsNotif(String userId){
        return getApplicationFlag(userId, "SHOW_AUTO_UNFOLLOWEDS_NOTIF");
    }


    private void addBulkParameters(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {

            // Databases older than 12 go through the earlier steps first, so those schema changes
            // are in place before the per-user copies below.
            if(oldc<12)
                upgradeToVersion11(db,oldc,newc);

            List<User> userList = getAllUsers(db);

            // Copies each global BULK_* parameter into a parameter saved with the user's pk as
            // suffix, so every existing user starts with the current global values. With no users,
            // nothing is copied.
            for (User user : userList) {
                saveParameterWithSuffix(db, user.getPk(), "BULK_UNFOLLOW_AMOUNT", getParameterValue(db, "BULK_UNFOLLOW_AMOUNT"));
                saveParameterWithSuffix(db, user.getPk(), "BULK_UNFOLLOW_INTERVAL", getParameterValue(db, "BULK_UNFOLLOW_INTERVAL"));
                saveParameterWithSuffix(db, user.getPk(), "BULK_FOLLOW_AMOUNT", getParameterValue(db, "BULK_FOLLOW_AMOUNT"));
                saveParameterWithSuffix(db, user.getPk(), "BULK_FOLLOW_INTERVAL", getParameterValue(db, "BULK_FOLLOW_INTERVAL"));
            }


            createSendMessageTable(db);
            StringBuilder sbQueryExec = new StringBuilder()
                    .append("CREATE INDEX IF NOT EXISTS IN_PARAMETERS_1 ON PARAMETERS (PARAMETER_NAME)");

            // IF NOT EXISTS lets this step repeat without failing when the index is already there.
            db.execSQL(sbQueryExec.toString());
        }

    }

    private void createUserHistoryIndex(SQLiteDatabase db) {

        StringBuilder sbQueryExec = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS USER_HISTORY_4 ON USER_HISTORY (USER_ID,FK_USER_ID,STATUS,TYPE)");

        db.execSQL(sbQueryExec.toString());
    }



    /**
     * Creates one per-user list table with four indexes. Their names come from
     * followsListIndexName; a base name X gives X, X_1, X_2 and X_3.
     */
    private void createListTable(SQLiteDatabase db, String followsListTableName, String followsListIndexName) {
        StringBuilder sbQueryExec = new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS ")
                .append(followsListTableName)
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append("FK_USER_ID TEXT, ")
                .append("USERNAME TEXT, ")
                .append("FULL_NAME TEXT, ")
                .append("PROFILE_URL TEXT, ")
                .append("CREATION_TIME DATE")
                .append(")");


        db.execSQL(sbQueryExec.toString());

        // Unique on FK_USER_ID, so a user can appear only once in each list table, and a second
        // insert of the same FK_USER_ID violates the constraint.
        sbQueryExec = new StringBuilder()
                .append("CREATE UNIQUE INDEX IF NOT EXISTS ")
                .append(followsListIndexName)
                .append("_1 ON ")
                .append(followsListTableName)
                .append(" (FK_USER_ID)");

        db.execSQL(sbQueryExec.toString());

        sbQueryExec = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS ")
                .append(followsListIndexName)
                .append(" ON ")
                .append(followsListTableName)
                .append(" (ID,FK_USER_ID)");

        db.execSQL(sbQueryExec.toString());

        sbQueryExec = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS ")
                .append(followsListIndexName)
                .append("_2 ON ")
                .append(followsListTableName)
                .append(" (USERNAME)");

        db.execSQL(sbQueryExec.toString());

        sbQueryExec = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS ")
                .append(followsListIndexName)
                .append("_3 ON ")
                .append(followsListTableName)
                .append(" (USERNAME,FULL_NAME)");

        db.execSQL(sbQueryExec.toString());
    }

    // Parses the stored list and, when one was found, writes its users back.
    private List<User> loadUserList(String userId, String listName, int listType, SQLiteDatabase db) {
        String userListData = readUserListData(userId, listName, listType, db);
        List<User> userList = DateUtils.parseUserList(userListData);
        // Null data means no stored list was found. The parsed result is still returned, but
        // nothing is written back.
        if(userListData != null)
            insertUserIds(userId, userList, listName, listType, db);
        return userList;
    }

    private void addShortcodeColumns(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {

            if(oldc<13)
                addBulkParameters(db,oldc,newc);

            createToBeProcessedMediasTable(db);
            createToBeProcessedLogTable(db);

            List<User> userList = getAllUsers(db);

            for (User user : userList) {
                // Per-user media tables may be absent, and ALTER TABLE on a missing table throws,
                // hence the checks. SQLite also rejects adding a column that already exists, so
                // this step must run only once per table.
                if(tableExists(db, "CUR_MEDIA_LISTS_"+user.getPk()))
                    db.execSQL("ALTER TABLE CUR_MEDIA_LISTS_"+user.getPk()+" ADD COLUMN SHORTCODE TEXT");
                if(tableExists(db, "TEMP_MEDIA_LISTS_"+user.getPk()))
                    db.execSQL("ALTER TABLE TEMP_MEDIA_LISTS_"+user.getPk()+" ADD COLUMN SHORTCODE TEXT");
            }
        }
    }

    private void createBulkOperationsTable(SQLiteDatabase db) {
        String CREATE_BULK_OPERATIONS_TABLE= "CREATE TABLE IF NOT EXISTS TBL_BULK_OPERATIONS_LIST (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "FK_USER_ID TEXT, " +
                "TYPE TEXT, " +
                "USERNAME TEXT, " +
                "FULL_NAME TEXT, " +
                "PROFILE_URL TEXT, " +
                "FOLLOW_TYPE NUMBER DEFAULT 0, " +
                "CREATION_TIME DATE" +
                ")";

        db.execSQL(CREATE_BULK_OPERATIONS_TABLE);
        db.execSQL("CREATE INDEX IF NOT EXISTS BULK_U_TYPE_1 ON TBL_BULK_OPERATIONS_LIST (USER_ID,TYPE)");
        db.execSQL("CREATE INDEX IF NOT EXISTS BULK_U_FU_TYPE_1 ON TBL_BULK_OPERATIONS_LIST (USER_ID,FK_USER_ID,TYPE)");
    }

    private void upgradeToVersion16(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {
            // Databases older than 15 run the version 15 step first, so USER_HISTORY is upgraded
            // before its index is added.
            if(oldc<15)
                upgradeUserHistory(db,oldc,newc);

            createUserHistoryIndex(db);
        }
    }

    private void upgradeToVersion18(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {
            if(oldc<17)
                upgradeToVersion162(db,oldc,newc);

            createGenderTable(db);
        }
    }

    private void addFollowTypeColumn(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {
            // Databases older than 18 first run the earlier steps, which include creating the
            // gender table.
            if(oldc<18)
                upgradeToVersion18(db,oldc,newc);

            createUserActivityTable(db);
            // SQLite throws if FOLLOW_TYPE is already present, so this relies on the table lacking
            // the column at this point. Fresh installs get it from createBulkOperationsTable
            // instead.
            db.execSQL("ALTER TABLE TBL_BULK_OPERATIONS_LIST ADD COLUMN FOLLOW_TYPE NUMBER DEFAULT 0");
        }
    }

    public synchronized int getStatisticValue(String userId,String columnName){
        return readApplicationInt(userId, processedCountColumn(columnName));
    }

    private void createToBeProcessedMediasTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE IF NOT EXISTS TO_BE_PROCESSED_MEDIAS (" +
                "ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "USER_ID TEXT, " +
                "MEDIA_ID TEXT, " +
                "SHORTCODE TEXT, " +
                "ACTION_TYPE INTEGER, "+
                "LIKED INTEGER DEFAULT 0, "+
                "COMMENTED INTEGER DEFAULT 0, "+
                "STANDARD_RESOLUTION TEXT, "+
                "LOW_RESOLUTION TEXT, "+
                "COMMENT_TEXT TEXT, "+
                "CREATION_TIME DATE" +
                ")");

        sqLiteDatabase.execSQL(query.toString());

        // Every index leads with USER_ID and ACTION_TYPE. The longer ones add LIKED or COMMENTED
        // and then MEDIA_ID, so each serves queries filtering on a prefix of its columns.
        query = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS TBP_MEDIA_1 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE)");
        sqLiteDatabase.execSQL(query.toString());

        query = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS TBP_MEDIA_3 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,LIKED)");
        sqLiteDatabase.execSQL(query.toString());

        query = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS TBP_MEDIA_5 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,LIKED,MEDIA_ID)");
        sqLiteDatabase.execSQL(query.toString());

        query = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS TBP_MEDIA_4 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,COMMENTED)");
        sqLiteDatabase.execSQL(query.toString());

        query = new StringBuilder()
                .append("CREATE INDEX IF NOT EXISTS TBP_MEDIA_6 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,COMMENTED,MEDIA_ID)");
        sqLiteDatabase.execSQL(query.toString());

    }



}
