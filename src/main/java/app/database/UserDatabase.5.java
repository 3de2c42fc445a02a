package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.FollowChange;
import app.model.Parameter;
import app.model.UserStatistics;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;
import tr.net.lorlabex.instagram.entitygson.User;

public class UserDatabase extends SQLiteOpenHelper {
    private static UserDatabase instance;
    private static Context appContext;
    // Handle used for queries
    private SQLiteDatabase readDatabase;
    // Handle used for inserts, updates and deletes
    private SQLiteDatabase writeDatabase;

    public synchronized Parameter getAutoComment(String userId) {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT ");
        builder.append("PARAMETER_VALUE");
        builder.append(",");
        builder.append("PARAMETER_NAME");
        builder.append(" FROM ");
        builder.append("PARAMETERS");
        builder.append(" WHERE ");
        builder.append("PARAMETER_NAME");
        builder.append(" LIKE ?");
        builder.append(" ORDER BY ID DESC");
        // Prefix match, so an id of "42" gives "AUTO_COMMENT_CONTENT_42%" and any name that starts
        // that way is a candidate. In LIKE, "_" matches any single character, not only a literal
        // underscore.
        String pattern = "AUTO_COMMENT_CONTENT" + "_" + userId + "%";

        Parameter parameter = null;
        SQLiteDatabase database = this.readDatabase;
        if (database != null) {
            Cursor cursor = database.rawQuery(builder.toString(), new String[]{pattern});
            if (cursor != null) {
                // With ORDER BY ID DESC, the first row is the newest matching parameter. Only that
                // row is read. The method returns null when nothing matches or when there is no
                // read handle.
                if (cursor.moveToNext()) {
                    parameter = new Parameter(cursor.getString(cursor.getColumnIndex("PARAMETER_NAME")), cursor.getString(cursor.getColumnIndex("PARAMETER_VALUE")));
                }
                cursor.close();
            }
        }
        return parameter;
    }

    private String[] getUserColumns() {
        return new String[]{"USER_ID", "ACCESS_CODE", "CALCULATE", "REMOVE_ADS", "CREATION_TIME", "FIRST_LOGIN_MADE", "LAST_UNFOLLOW_RUN_TIME", "UPDATE_FROM_INSTAGRAM_ON_START", "AUTO_UNFOLLOW_ACTIVE", "AUTO_UNFOLLOW_ACTIVATE_DATE", "FOLLOWS", "FOLLOWED_BYS", "POSTS", "USERNAME", "FULL_NAME", "PROFILE_URL", "COOKIE", "MID", "CSCRF", "SESSIONID", "SHBID", "SHBTS", "RUR", "URLGEN", "UUID", "CRE_UP", "DELTA"};
    }

    public boolean isActionPending(String userId, String targetId, String type) {
        // Pending means a history entry of this type with status 1.
        return hasHistoryEntry(userId, targetId, type, 1);
    }

    public synchronized void setUserIntField(String userId, String name, int value) {
        String whereClause = "USER_ID=?";
        String column = processedCountColumn(name);
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, Integer.valueOf(value));
        // The stored column is the name mapped by processedCountColumn, not name itself. If no
        // APPLICATION row exists for userId, nothing is written and no row is created.
        this.writeDatabase.update("APPLICATION", contentValues, whereClause, new String[]{String.valueOf(userId)});
    }

    public synchronized void setShowAutoUnfollowNotif(String userId, boolean show) {
        saveApplicationFlag(userId, "SHOW_AUTO_UNFOLLOWEDS_NOTIF", show);
    }

    /**
     * Counts across all accounts, not one. It returns true if any account has CALCULATE set, and
     * false when there is no read handle.
     */
    public synchronized boolean isCalculating() {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT COUNT(");
        builder.append("USER_ID");
        builder.append(") AS CNT FROM ");
        builder.append("APPLICATION");
        builder.append(" WHERE ");
        builder.append("CALCULATE");
        builder.append("=1");
        int count = 0;
        SQLiteDatabase database = this.readDatabase;
        if (database != null) {
            Cursor cursor = database.rawQuery(builder.toString(), new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("CNT"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    public synchronized void deleteMessageHistory(String userId) {
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ");
        builder.append("USER_HISTORY");
        builder.append(" WHERE ");
        builder.append("USER_ID");
        builder.append("=? AND ");
        builder.append("TYPE");
        builder.append("=? AND ");
        builder.append("STATUS");
        builder.append("=? AND ");
        builder.append("FK_USER_ID");
        builder.append(" IN (SELECT ");
        builder.append("FK_USER_ID");
        builder.append(" FROM ");
        builder.append("TBL_SEND_MESSAGE");
        builder.append(" WHERE ");
        builder.append("USER_ID");
        builder.append("=?)");
        // userId is bound twice, once for the history row and once for the message list. Only
        // status-1 "message-to-followers" entries whose target is in that account's send list are
        // removed.
        this.writeDatabase.execSQL(builder.toString(), new Object[]{userId, "message-to-followers", 1, userId});
    }

    public synchronized String getPrefixedValue(String userId, String prefix) {
        // Reads the same key that setParameter writes, formed as prefix + "_" + userId. For
        // example, "P" and "7" give "P_7".
        return getStoredList(prefix + "_" + userId);
    }

    /**
     * Returns 0 whenever other is null, even if value is set. Otherwise value must be non-null.
     * For example, value 10 and other 3 give 7, and value 3 and other 10 give -7.
     */
    private int subtractNullable(Integer value, Integer other) {
        if (other == null) {
            return 0;
        }
        return value.intValue() - other.intValue();
    }

    public synchronized void deleteParameter(String name) {
        this.writeDatabase.delete("PARAMETERS", "PARAMETER_NAME=?", new String[]{String.valueOf(name)});
    }

    public synchronized void saveTotalsDif(String userId, FollowChange followChange) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("USER_ID", userId);
        contentValues.put("LOST_DIF", followChange.getLostDif());
        contentValues.put("LIST_TYPE", followChange.getListType());
        contentValues.put("GAINED_DIF", followChange.getGainedDif());
        contentValues.put("CREATION_TIME", DateUtils.now());
        String listType = followChange.getListType();
        // This is an upsert keyed by (USER_ID, LIST_TYPE). Update runs first, and a new row is
        // inserted only when no row was changed. When this is the only writer, each pair keeps a
        // single row, and each save refreshes its CREATION_TIME.
        if (this.writeDatabase.update("TOTALS_DIF", contentValues, "USER_ID=? AND LIST_TYPE=?", new String[]{String.valueOf(userId), String.valueOf(listType)}) <= 0) {
            this.writeDatabase.insertOrThrow("TOTALS_DIF", null, contentValues);
        }
    }

    /**
     * Besides counting, this records a history entry of the given type and status for every id
     * found, before returning the number of ids.
     */
    private synchronized int countListUsers(String userId, String type, int status, String text) {
        List<String> userIds = listUserIds(userId, type, status, true);
        insertUserHistory(userId, userIds, type, status, text);
        return userIds.size();
    }

    private void appendUserHistoryFilter(String userId, String histType, int histStatus,
                                         int sortType, int creationFlag, boolean hasFilter, boolean minFollowStats,
                                         boolean minFollowerStats, boolean excludeNoAvatar,
                                         int statSourceType, int statDateFilterType, StringBuilder out) {
        out.append(" FROM ").append("USER_HISTORY");
        // STATUS is always 1 here. histStatus is passed only to the inner source clause and does
        // not filter these history rows.
        out.append(" WHERE ").append("STATUS").append("=").append(1);
        out.append(" AND ").append("TYPE").append("='").append(histType).append("'");
        out.append(" AND ").append("FK_USER_ID").append(" IN (");
        appendSourceClause(out, userId, histStatus, sortType, creationFlag, hasFilter, minFollowStats, minFollowerStats, excludeNoAvatar, statSourceType, statDateFilterType);
        out.append(")");
    }

    public synchronized void setFollowedBysRateLimit(String userId, boolean limited) {
        saveApplicationFlag(userId, "FOLLOWED_BYS_UPDATE_RATE_LIMIT", limited);
    }

    public synchronized void setParameter(String userId, String prefix, String value) {
        initRelationTables(prefix + "_" + userId, value);
    }

    private void appendUserSelectColumns(String userId, int sortType, int sortOrder, boolean hasFilter, boolean countOnly, boolean extraFilter, StringBuilder sb) {
        sb.append("SELECT ");
        sb.append("ID");
        sb.append(",");
        sb.append("CREATION_TIME");
        sb.append(",");
        sb.append("FK_USER_ID");
        sb.append(",");
        sb.append("USERNAME");
        sb.append(",");
        sb.append("FULL_NAME");
        sb.append(",");
        sb.append("PROFILE_URL");
        sb.append(",");
        sb.append("FOLLOW_TYPE");
        appendBulkOperationWhere(userId, sortType, sortOrder, hasFilter, countOnly, extraFilter, sb);
    }

    public synchronized void copyUserIds(String targetTable, String sourceTable) {
        // Table names are joined directly into the SQL. Only FK_USER_ID is copied, and rows are
        // read newest first by source ID.
        this.writeDatabase.execSQL("INSERT INTO " + targetTable + " (FK_USER_ID) SELECT FK_USER_ID FROM " + sourceTable + " ORDER BY ID DESC", new String[0]);
    }

    /**
     * All rows for one call go into the per-account TMP_USER_STATISTICS table in a single
     * transaction. If any insert throws, endTransaction runs without setTransactionSuccessful and
     * nothing is kept. An empty map commits no rows.
     */
    public synchronized void saveUserStatistics(String userId, HashMap<String, UserStatistics> statistics) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append("TMP_USER_STATISTICS_" + userId);
        builder.append("(");
        builder.append("USERNAME");
        builder.append(",");
        builder.append("LIKES_COUNT");
        builder.append(",");
        builder.append("LIKES_COUNT_1_WEEK");
        builder.append(",");
        builder.append("LIKES_COUNT_1_MONTH");
        builder.append(",");
        builder.append("LIKES_COUNT_3_MONTHS");
        builder.append(",");
        builder.append("LIKES_COUNT_6_MONTHS");
        builder.append(",");
        builder.append("COMMENTS_COUNT");
        builder.append(",");
        builder.append("COMMENTS_COUNT_1_WEEK");
        builder.append(",");
        builder.append("COMMENTS_COUNT_1_MONTH");
        builder.append(",");
        builder.append("COMMENTS_COUNT_3_MONTHS");
        builder.append(",");
        builder.append("COMMENTS_COUNT_6_MONTHS");
        builder.append(") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        SQLiteDatabase database = this.writeDatabase;
        if (database != null) {
            try {
                database.beginTransaction();
                SQLiteStatement statement = this.writeDatabase.compileStatement(builder.toString());
                for (String username : statistics.keySet()) {
                    UserStatistics userStatistics = statistics.get(username);
                    // The username key becomes column 1, and the ten counts follow in the same
                    // order as the column list above.
                    statement.bindString(1, username);
                    statement.bindLong(2, userStatistics.getLikesCount());
                    statement.bindLong(3, userStatistics.getLikesCount1Week());
                    statement.bindLong(4, userStatistics.getLikesCount1Month());
                    statement.bindLong(5, userStatistics.getLikesCount3Months());
                    statement.bindLong(6, userStatistics.getLikesCount6Months());
                    statement.bindLong(7, userStatistics.getCommentsCount());
                    statement.bindLong(8, userStatistics.getCommentsCount1Week());
                    statement.bindLong(9, userStatistics.getCommentsCount1Month());
                    statement.bindLong(10, userStatistics.getCommentsCount3Months());
                    statement.bindLong(11, userStatistics.getCommentsCount6Months());
                    statement.execute();
                    // The compiled statement is reused for every entry, so bindings are cleared
                    // before the next row is bound.
                    statement.clearBindings();
                }
                statement.close();
                this.writeDatabase.setTransactionSuccessful();
            } finally {
                this.writeDatabase.endTransaction();
            }
        }
    }

    /**
     * DISTINCT makes a user with several history rows of this type count once. The result is 0
     * when there is no read handle.
     */
    public synchronized int countDistinctUsers(String userId, String type, int histStatus, int sortType, int creationFlag, boolean minFollowStats, boolean minFollowerStats, boolean excludeNoAvatar, int statSourceType, int statDateFilterType, String filter) {
        boolean hasFilter = hasText(filter);
        StringBuilder builder = new StringBuilder("SELECT COUNT(DISTINCT ");
        builder.append("FK_USER_ID");
        builder.append(") AS CNT ");

        appendUserHistoryFilter(userId, type, histStatus, sortType, creationFlag, hasFilter, minFollowStats, minFollowerStats, excludeNoAvatar, statSourceType, statDateFilterType, builder);

        int count = 0;
        if (this.readDatabase != null) {
            String[] likeParams = buildLikeArgs(hasFilter, filter);
            Cursor rawQuery = this.readDatabase.rawQuery(builder.toString(), likeParams);
            if (rawQuery != null && rawQuery.moveToFirst()) {
                count = rawQuery.getInt(rawQuery.getColumnIndex("CNT"));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return count;
    }

    /**
     * Counts the rows the mutual-follow query would return, with the same filter arguments, so it
     * stays in step with the list it describes.
     */
    public synchronized int countFilteredUsers(String userId, int sortType, int sortOrder, boolean extraFilter, String filter) {
        boolean hasFilter = hasText(filter);
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(");
        sb.append("A.");
        sb.append("ID");
        sb.append(") AS CNT ");
        appendMutualFollowQuery(userId, sortType, sortOrder, hasFilter, true, extraFilter, sb);
        if (this.readDatabase != null) {
            String[] likeArgs = buildLikeArgs(hasFilter, filter);
            Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), likeArgs);
            if (rawQuery != null && rawQuery.moveToFirst()) {
                count = rawQuery.getInt(rawQuery.getColumnIndex("CNT"));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return count;
    }

    public synchronized void insertBulkOperation(String userId, int histStatus, int sortType, int creationFlag, boolean minFollowStats, boolean minFollowerStats, boolean excludeNoAvatar, int statSourceType, int statDateFilterType, String filter) {
        boolean hasFilter = hasText(filter);
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append("TBL_BULK_OPERATIONS_LIST");
        sb.append(" (");
        sb.append("USER_ID");
        sb.append(",");
        sb.append("FK_USER_ID");
        sb.append(",");
        sb.append("TYPE");
        sb.append(",");
        sb.append("USERNAME");
        sb.append(",");
        sb.append("FULL_NAME");
        sb.append(",");
        sb.append("PROFILE_URL");
        sb.append(",");
        sb.append("CREATION_TIME");
        // INSERT ... SELECT DISTINCT copies each candidate once. userId and the current time are
        // written into the SQL as literals, so every row added by one call shares the same
        // CREATION_TIME.
        sb.append(") SELECT DISTINCT '");
        sb.append(userId);
        sb.append("',");
        sb.append("BLK.");
        sb.append("FK_USER_ID");
        sb.append(",'");
        sb.append("waiting-to-be-followed");
        sb.append("',");
        sb.append("BLK.");
        sb.append("USERNAME");
        sb.append(",");
        sb.append("BLK.");
        sb.append("FULL_NAME");
        sb.append(",");
        sb.append("BLK.");
        sb.append("PROFILE_URL");
        sb.append(",'");
        sb.append(DateUtils.now());
        sb.append("' ");

        // The same type string is used for the inserted TYPE and for the exclusion check. Calling
        // this again therefore skips users already queued, instead of adding them twice.
        appendFollowTypeFilter(userId, "waiting-to-be-followed", histStatus, sortType, creationFlag, hasFilter, minFollowStats, minFollowerStats, excludeNoAvatar, statSourceType, statDateFilterType, sb);

        String[] likeArgs = buildLikeArgs(hasFilter, filter);
        this.writeDatabase.execSQL(sb.toString(), likeArgs);
    }

    private void updateOutgoingRelation(String userId, User user) {
        // A pending "you-blocked" entry takes precedence over following. Without either, the user
        // is marked NOT_FOLLOWS.
        user.setOutgoingRelation(isActionPending(userId, user.getPk(), "you-blocked") ? User.RelationStatus.YOU_BLOCKED : isFollowing(userId, user.getPk(), "follows") ? User.RelationStatus.FOLLOWS : User.RelationStatus.NOT_FOLLOWS);
    }

    public synchronized void setCalculate(String userId, boolean calc) {
        saveApplicationFlag(userId, "CALCULATE", calc);
    }

    /**
     * Uses the same FROM and WHERE builder as getUserList, so the count matches the list for
     * identical arguments.
     */
    public synchronized int countUsersInList(String userId, String listType, int sortType, int sortOrder, String filter) {
        boolean hasFilter = hasText(filter);
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(");
        sb.append("A.");
        sb.append("ID");
        sb.append(") AS CNT ");
        appendDistinctSelectByType(userId, listType, sortType, sortOrder, hasFilter, true, sb);
        if (this.readDatabase != null) {
            String[] likeArgs = buildLikeArgs(hasFilter, filter);
            Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), likeArgs);
            if (rawQuery != null && rawQuery.moveToFirst()) {
                count = rawQuery.getInt(rawQuery.getColumnIndex("CNT"));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return count;
    }

    /**
     * Only accounts with a stored SESSIONID are returned. A null database gives an empty list.
     */
    public synchronized List<User> getAllUsers(SQLiteDatabase database) {
        net.sqlcipher.Cursor query;
        List<User> users = new ArrayList<>();
        String[] userColumns = getUserColumns();
        StringBuilder sb = new StringBuilder();
        sb.append("SESSIONID");
        sb.append(" IS NOT NULL");
        if (database != null) {
            query = database.query("APPLICATION", userColumns, sb.toString(), null, null, null, null);
            while (query != null && query.moveToNext()) {
                users.add(readUser(query));
            }
            if (query != null) {
                query.close();
            }
        }
        return users;
    }

    /**
     * True if any account has any of the three rate-limit flags set.
     */
    public synchronized boolean isAnyRateLimited() {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT COUNT(");
        builder.append("USER_ID");
        builder.append(") AS CNT FROM ");
        builder.append("APPLICATION");
        builder.append(" WHERE ");
        builder.append("FOLLOWS_UPDATE_RATE_LIMIT");
        builder.append("=1 OR ");
        builder.append("FOLLOWED_BYS_UPDATE_RATE_LIMIT");
        builder.append("=1 OR ");
        builder.append("MEDIAS_UPDATE_RATE_LIMIT");
        builder.append("=1");
        int count = 0;
        SQLiteDatabase database = this.readDatabase;
        if (database != null) {
            Cursor cursor = database.rawQuery(builder.toString(), new String[0]);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("CNT"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    public List<User> getUsersByHistory(String userId, int sortType, int userBlockId, boolean discardNoAvatar, boolean userHasExtraInfoColumns, int statSourceType, int statDateFilterType, String filter) {
        boolean hasFilter = hasText(filter);
        List<User> users = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        appendUserJoinColumns("FK_USER_ID", userId, sortType, userBlockId, hasFilter, discardNoAvatar, userHasExtraInfoColumns, false, statSourceType, statDateFilterType, sb);

        if (this.readDatabase != null) {
            String[] likeArgs = buildLikeArgs(hasFilter, filter);
            net.sqlcipher.Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), likeArgs);
            while (rawQuery != null && rawQuery.moveToNext()) {
                users.add(cursorToUserWithColumns(userId, rawQuery, true, "A.FK_USER_ID", "B.USERNAME"));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return users;
    }

    public synchronized List<User> getUserList(String userId, String listType, int sortType, int sortOrder, String filter, boolean detailed) {
        boolean hasFilter = hasText(filter);
        List<User> users = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A.");
        sb.append("ID");
        sb.append(",A.");
        sb.append("FK_USER_ID");
        sb.append(",B.");
        sb.append("CREATION_TIME");
        sb.append(",B.");
        sb.append("USERNAME");
        sb.append(",B.");
        sb.append("FULL_NAME");
        sb.append(",B.");
        sb.append("PROFILE_URL");

        appendDistinctSelectByType(userId, listType, sortType, sortOrder, hasFilter, false, sb);

        if (this.readDatabase != null) {
            String[] likeArgs = buildLikeArgs(hasFilter, filter);
            net.sqlcipher.Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), likeArgs);
            while (rawQuery != null && rawQuery.moveToNext()) {
                users.add(cursorToUser(userId, rawQuery, detailed));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return users;
    }

    private void appendUserJoinColumns(String alias, String userId, int sortType, int userBlockId, boolean hasFilter, boolean discardNoAvatar, boolean userHasExtraInfoColumns, boolean useClientFilter, int statSourceType, int statDateFilterType, StringBuilder out) {
        out.append("SELECT A.").append("ID");
        out.append(",A.").append(alias);
        out.append(",B.").append("CREATION_TIME");
        out.append(",B.").append("USERNAME");
        out.append(",B.").append("FULL_NAME");
        out.append(",B.").append("PROFILE_URL");
        appendStatisticsClause(userId, sortType, userBlockId, hasFilter, discardNoAvatar, userHasExtraInfoColumns, useClientFilter, statSourceType, statDateFilterType, out);
    }

    // Skips users already queued for this operation and users already followed
    private void appendFollowTypeFilter(String userId, String type, int histStatus, int sortType, int creationFlag, boolean hasFilter, boolean minFollowStats, boolean minFollowerStats, boolean excludeNoAvatar, int statSourceType, int statDateFilterType, StringBuilder sb) {
        sb.append(" FROM (");
        appendBulkFilter(sb, userId, histStatus, sortType, creationFlag, hasFilter, minFollowStats, minFollowerStats, excludeNoAvatar, statSourceType, statDateFilterType);
        sb.append(") BLK WHERE BLK.");
        sb.append("FK_USER_ID");
        sb.append(" NOT IN (SELECT ");
        sb.append("FK_USER_ID");
        sb.append(" FROM ");
        sb.append("TBL_BULK_OPERATIONS_LIST");
        sb.append(" WHERE ");
        sb.append("USER_ID");
        sb.append("='");
        sb.append(userId);
        sb.append("' AND ");
        sb.append("TYPE");
        sb.append("='");
        sb.append(type);
        sb.append("'");
        sb.append(") AND BLK.");
        sb.append("FK_USER_ID");
        sb.append(" NOT IN (SELECT ");
        sb.append("FK_USER_ID");
        sb.append(" FROM ");
        // The per-account follows table must already exist, or the whole statement fails.
        sb.append("CUR_FOLLOWS_USER_LISTS_" + userId);
        sb.append(")");
    }

    public boolean tableExists(SQLiteDatabase db, String tableName) {
        // name is compared after UPPER, so tableName must be given in upper case to match.
        // sqlite_master also lists indexes, views and triggers, so any schema object with that
        // name counts as existing.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master where UPPER(name)=?", new String[]{String.valueOf(tableName)});
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    public synchronized List<User> getUsersWithStatistics(String userId, int sortType, int userBlockId, int statDateFilterType, boolean useClientFilter, boolean userHasExtraInfoColumns, boolean discardNoAvatar, int period) {
        List<User> users = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append("A.");
        sb.append("ID");
        sb.append(",");
        sb.append("A.");
        sb.append("LIKES_COUNT");
        sb.append(",");
        sb.append("A.");
        sb.append("LIKES_COUNT_1_WEEK");
        sb.append(",");
        sb.append("A.");
        sb.append("LIKES_COUNT_1_MONTH");
        sb.append(",");
        sb.append("A.");
        sb.append("LIKES_COUNT_3_MONTHS");
        sb.append(",");
        sb.append("A.");
        sb.append("LIKES_COUNT_6_MONTHS");
        sb.append(",");
        sb.append("A.");
        sb.append("COMMENTS_COUNT");
        sb.append(",");
        sb.append("A.");
        sb.append("COMMENTS_COUNT_1_WEEK");
        sb.append(",");
        sb.append("A.");
        sb.append("COMMENTS_COUNT_1_MONTH");
        sb.append(",");
        sb.append("A.");
        sb.append("COMMENTS_COUNT_3_MONTHS");
        sb.append(",");
        sb.append("A.");
        sb.append("COMMENTS_COUNT_6_MONTHS");
        sb.append(",B.");
        sb.append("CREATION_TIME");
        sb.append(",");
        sb.append("B.");
        sb.append("FK_USER_ID");
        sb.append(",");
        sb.append("B.");
        sb.append("USERNAME");
        sb.append(",");
        sb.append("B.");
        sb.append("FULL_NAME");
        sb.append(",");
        sb.append("B.");
        sb.append("PROFILE_URL");
        // period selects which likes and comments columns are read back. It is also passed on as
        // the statistics source type.
        String likesColumn = likesColumn(period);
        String commentsColumn = commentsColumn(period);
        appendStatisticsClause(userId, sortType, userBlockId, false, discardNoAvatar, userHasExtraInfoColumns, useClientFilter, period, statDateFilterType, sb);
        if (this.readDatabase != null) {
            net.sqlcipher.Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), new String[0]);
            while (rawQuery != null && rawQuery.moveToNext()) {
                User user = cursorToUser(userId, rawQuery, true);
                // The column names must be among those selected above. getColumnIndex returns -1
                // for a name that is not in the result.
                int likes = rawQuery.getInt(rawQuery.getColumnIndex(likesColumn));
                int comments = rawQuery.getInt(rawQuery.getColumnIndex(commentsColumn));
                user.setTotalLikes(likes);
                user.setTotalComments(comments);
                users.add(user);
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return users;
    }

    public synchronized void insertUserList(String userId, String listType, List<User> list) {
        String tableName;
        // Any listType other than "follows" is written to the followed-bys table.
        if (listType.equals("follows")) {
            tableName = "CUR_FOLLOWS_USER_LISTS" + "_" + userId;
        } else {
            tableName = "CUR_FOLLOWED_BYS_USER_LISTS" + "_" + userId;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append(tableName);
        builder.append(" (");
        builder.append("FK_USER_ID");
        builder.append(") VALUES (?)");
        try {
            // The whole list is written in one transaction, so a failure part way leaves no
            // partial list. Duplicate pks are not filtered here.
            this.writeDatabase.beginTransaction();
            SQLiteStatement statement = this.writeDatabase.compileStatement(builder.toString());
            for (User user : list) {
                statement.bindString(1, user.getPk());
                statement.execute();
                statement.clearBindings();
            }
            statement.close();
            this.writeDatabase.setTransactionSuccessful();
        } finally {
            this.writeDatabase.endTransaction();
        }
    }

    private void appendUserStatsColumns(String userId, int sortType, int sortOrder, boolean hasFilter, boolean excludePrivate, boolean excludeNoPosts, int days, StringBuilder sb) {
        sb.append("SELECT ");
        sb.append("A.");
        sb.append("ID");
        sb.append(", ");
        sb.append("A.");
        sb.append("FK_USER_ID");
        sb.append(", ");
        sb.append("A.");
        sb.append("LAST_POST_DATE");
        sb.append(",");
        sb.append("B.");
        sb.append("CREATION_TIME");
        sb.append(",");
        sb.append("B.");
        sb.append("USERNAME");
        sb.append(",");
        sb.append("B.");
        sb.append("FULL_NAME");
        sb.append(",");
        sb.append("B.");
        sb.append("PROFILE_URL");
        appendActivityQuery(userId, sortType, sortOrder, hasFilter, excludePrivate, excludeNoPosts, days, sb);
    }

    public synchronized int countAllUsers(String userId, int sortType, int sortOrder, boolean includeAll) {
        StringBuilder sb = new StringBuilder();
        // The query yields a single count row, so moveToNext on the new cursor reads that row.
        sb.append("SELECT COUNT(*) CNT ");
        appendUnansweredQuery(userId, sortType, sortOrder, includeAll, sb);
        int count = 0;
        if (this.readDatabase != null) {
            Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), new String[0]);
            if (rawQuery != null && rawQuery.moveToNext()) {
                count = rawQuery.getInt(rawQuery.getColumnIndex("CNT"));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return count;
    }

    /**
     * Counts with the same activity query and filter arguments as appendUserStatsColumns.
     */
    public synchronized int countUsersWithStats(String userId, int sortType, int sortOrder, boolean excludePrivate, boolean excludeNoPosts, int days, String filter) {
        int count = 0;
        boolean hasFilter = hasText(filter);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(");
        sb.append("A.");
        sb.append("ID");
        sb.append(") AS CNT ");
        appendActivityQuery(userId, sortType, sortOrder, hasFilter, excludePrivate, excludeNoPosts, days, sb);
        if (this.readDatabase != null) {
            Cursor rawQuery = this.readDatabase.rawQuery(sb.toString(), buildLikeArgs(hasFilter, filter));
            if (rawQuery != null && rawQuery.moveToFirst()) {
                count = rawQuery.getInt(rawQuery.getColumnIndex("CNT"));
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return count;
    }
}
