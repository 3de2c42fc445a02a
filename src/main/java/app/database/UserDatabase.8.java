package app.database;

import android.content.Context;
import android.database.Cursor;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * SQLCipher-backed helper. Per-account tables are named by a base name plus "_" and the account
 * username, and every SQL text is assembled by hand, so identifiers and literals go through the
 * two quoting helpers below.
 */
public class UserDatabase extends SQLiteOpenHelper {

    private static UserDatabase instance;
    private static Context appContext;
    private SQLiteDatabase readDatabase;
    private SQLiteDatabase writeDatabase;

    /**
     * Makes a single-quoted SQL literal by doubling embedded quotes, e.g. O'Brien becomes
     * 'O''Brien'. A null value becomes the text 'null' through String.valueOf, not SQL NULL.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Quotes a table name as an identifier and doubles embedded double quotes, so usernames with
     * odd characters still form one table name. A null name throws.
     */
    private static String quoteTable(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Anti-join: keeps rows of list A with no matching user in list B. For FANS, A is followed-by
     * and B is follows; for any other type the two are swapped. The inner join with ALL_USER_LISTS
     * drops users with no profile row.
     */
    private void appendFansJoinClause(String username, int start, int limit, boolean hasSearch, String listType, boolean userOnly, boolean descending, StringBuilder sb) {
        String aList = "CUR_FOLLOWED_BYS_USER_LISTS";
        String bList = "CUR_FOLLOWS_USER_LISTS";
        if (!listType.equals("FANS")) {
            aList = "CUR_FOLLOWS_USER_LISTS";
            bList = "CUR_FOLLOWED_BYS_USER_LISTS";
        }
        aList += "_" + username;
        bList += "_" + username;
        sb.append(" FROM ");
        sb.append(quoteTable(aList)).append(" ").append("A");
        sb.append(" LEFT JOIN ").append(quoteTable(bList)).append(" ").append("B");
        sb.append(" ON A.").append("FK_USER_ID").append("=B.").append("FK_USER_ID");
        sb.append(" JOIN ").append(quoteTable("ALL_USER_LISTS_" + username)).append(" ").append("C");
        sb.append(" ON A.").append("FK_USER_ID").append("=C.").append("FK_USER_ID");
        sb.append(" WHERE ").append("B").append(".").append("FK_USER_ID").append(" IS NULL ");
        String dir = descending ? "DESC" : "ASC";
        if (hasSearch) {
            appendNameLikeClause(sb, "C");
        }
        // Ordering by A.ID before LIMIT/OFFSET keeps page boundaries stable between calls.
        sb.append(" ORDER BY A.ID ").append(dir).append(" LIMIT ").append(limit).append(" OFFSET ").append(start);
    }

    private void appendSelectUserColumns(String listOwner, int start, int limit, boolean hasSearch, boolean userOnly, StringBuilder sb) {
        sb.append("SELECT A.").append("ID");
        sb.append(",A.").append("FK_USER_ID");
        sb.append(",B.").append("CREATION_TIME");
        sb.append(",B.").append("USERNAME");
        sb.append(",B.").append("FULL_NAME");
        sb.append(",B.").append("PROFILE_URL");
        appendFollowedByQuery(listOwner, start, limit, hasSearch, userOnly, sb);
    }

    public synchronized int countListUsers(String username, int page, int limit, String searchQuery) {
        boolean hasSearch = this.hasText(searchQuery);
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(A.").append("ID").append(") AS CNT ");
        // The offset is page * 50 whatever limit is passed, e.g. page 2 gives OFFSET 100.
        appendFollowedByQuery(username, page * 50, limit, hasSearch, false, sb);
        // Returns 0 when the database is not open or no row comes back.
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            // buildLikeArgs must supply exactly as many values as the placeholders
            // appendNameLikeClause adds. The same holds for every query below that takes a search.
            Cursor c = this.readDatabase.rawQuery(sb.toString(), args);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(c.getColumnIndex("CNT"));
            }
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    public synchronized void updateUserLists(String username, List<String> followsList, List<String> followedByList, String listType) {
        // Deletes run before inserts, so a user present in both lists still ends with a fresh
        // history row.
        this.deleteHistoryForUsers(username, followedByList, listType);
        this.insertHistoryRows(username, followsList, listType);
    }

    public synchronized void insertUserHistory(String username, List<String> usernameList, String listType, int status, String source) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append("USER_HISTORY").append(" (").append("USER_ID");
        sb.append(",").append("FK_USER_ID").append(",").append("STATUS").append(",").append("TYPE")
          .append(",").append("CREATION_TIME").append(",").append("SOURCE").append(") VALUES (?, ?, ?, ?, ?, ?)");
        // All rows go in one transaction. If any execute throws, endTransaction runs without
        // setTransactionSuccessful and every row is rolled back. An empty list commits nothing.
        try {
            this.writeDatabase.beginTransaction();
            // Compiled once and rebound for each user. clearBindings resets the slots before the
            // next row.
            SQLiteStatement stm = this.writeDatabase.compileStatement(sb.toString());
            for (String user : usernameList) {
                stm.bindString(1, username);
                stm.bindString(2, user);
                stm.bindLong(3, status);
                stm.bindString(4, listType);
                // The timestamp is taken per row, so rows in one batch can differ slightly.
                stm.bindString(5, DateUtils.currentDateTime());
                // A null source is stored as the text "null", not as SQL NULL.
                stm.bindString(6, String.valueOf(source));
                stm.execute();
                stm.clearBindings();
            }
            stm.close();
            this.writeDatabase.setTransactionSuccessful();
        } finally {
            this.writeDatabase.endTransaction();
        }
    }

    private void appendDistinctFkSelect(StringBuilder sb, String username, int offset, int limit, boolean hasSearch, boolean useFull) {
        sb.append("SELECT DISTINCT ").append("A.").append("FK_USER_ID");
        appendFollowedByQuery(username, offset, limit, hasSearch, useFull, sb);
    }

    private void appendStoryViewerFrom(String username, String storyPk, int offset, int limit, boolean hasSearch, boolean ascending, StringBuilder sb) {
        sb.append(" FROM ").append(quoteTable("ALL_USER_LISTS" + "_" + username));
        sb.append(" B, ").append("STORY_VIEWER").append(" A");
        sb.append(" WHERE B.").append("FK_USER_ID").append("=A.").append("FK_USER_ID");
        // Username and story key are embedded as quoted literals, not bound, so they add no
        // entries to the search arguments.
        sb.append(" AND A.").append("USER_ID").append("=").append(quoteLiteral(username));
        sb.append(" AND A.").append("STORY_PK").append("=").append(quoteLiteral(storyPk));
        if (hasSearch) {
            appendNameLikeClause(sb, "B");
        }
        sb.append(" ORDER BY A.").append("CREATION_TIME");
        String ORDER = ascending ? " ASC" : " DESC";
        sb.append(ORDER);
        sb.append(" LIMIT ").append(limit);
        sb.append(" OFFSET ").append(offset);
    }

    public List<String> listUserIds(String username, String listType, int status, boolean isDistinct) {
        List<String> arrayList = new ArrayList<String>();
        // Empty distinct and suffix strings give a plain "SELECT A.FK_USER_ID". No search clause
        // is added, so no arguments are bound.
        StringBuilder sb = this.buildUserIdQuery(username, listType, status, "", "", isDistinct);
        if (this.readDatabase != null) {
            Cursor cursor = this.readDatabase.rawQuery(sb.toString(), new String[0]);
            while (cursor != null && cursor.moveToNext()) {
                String fkUserId = cursor.getString(cursor.getColumnIndex("FK_USER_ID"));
                arrayList.add(fkUserId);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    private synchronized int countUserIds(String username, String listType, int status, String searchQuery, boolean isDistinct) {
        boolean hasSearch = this.hasText(searchQuery);
        int count = 0;
        StringBuilder sb = new StringBuilder();
        String count1 = isDistinct ? "DISTINCT " : "";
        sb.append("SELECT COUNT(").append(count1).append("A.").append("FK_USER_ID").append(") AS CNT");
        // MAX_VALUE for lastId, with inclusive and descending set, yields "A.ID <= 2147483647",
        // which matches every row. MAX_VALUE as limit leaves the count effectively unbounded.
        appendUserJoin(username, listType, status, Integer.MAX_VALUE, Integer.MAX_VALUE, hasSearch, true, true, sb);
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            Cursor c = this.readDatabase.rawQuery(sb.toString(), args);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(c.getColumnIndex("CNT"));
            }
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * With status 1, selects users in the current (CUR_) snapshot who are absent from the IN_
     * snapshot. With any other status the tables swap, giving users in IN_ but no longer in CUR_.
     * Any listType other than "followed-by" uses the follows tables.
     */
    private StringBuilder buildUserIdQuery(String username, String listType, int status, String distinct, String columnSuffix, boolean flag) {
        String curList = "CUR_FOLLOWED_BYS_USER_LISTS";
        String satList = "IN_FOLLOWED_BYS_USER_LISTS";
        if (status == 1) {
            if (!listType.equals("followed-by")) {
                curList = "CUR_FOLLOWS_USER_LISTS";
                satList = "IN_FOLLOWS_USER_LISTS";
            }
        } else if (listType.equals("followed-by")) {
            satList = "CUR_FOLLOWED_BYS_USER_LISTS";
            curList = "IN_FOLLOWED_BYS_USER_LISTS";
        } else {
            satList = "CUR_FOLLOWS_USER_LISTS";
            curList = "IN_FOLLOWS_USER_LISTS";
        }
        curList += "_" + username;
        satList += "_" + username;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append(distinct).append("A.").append("FK_USER_ID").append(columnSuffix);
        sb.append(" FROM ").append(quoteTable(curList)).append(" A LEFT JOIN ").append(quoteTable(satList)).append(" B");
        sb.append(" ON A.").append("FK_USER_ID").append("=B.").append("FK_USER_ID");
        // The LEFT JOIN plus "IS NULL" turns the join into "in A but not in B".
        sb.append(" WHERE B.").append("FK_USER_ID").append(" IS NULL");
        return sb;
    }

    public List<User> getUsers(String username, String listType, int status, int lastId, int limit, String searchQuery, boolean includeStats) {
        // Always de-duplicates and always pages in descending ID order.
        return this.queryUsers(username, listType, status, lastId, limit, searchQuery, includeStats, true, true);
    }

    public List<User> getUsersFiltered(String username, String listType, int status, int lastId, int limit, String searchQuery, boolean includeStats, boolean descending) {
        return this.queryUsers(username, listType, status, lastId, limit, searchQuery, includeStats, true, descending);
    }

    private List<User> queryUsers(String username, String listType, int status, int lastId, int limit, String searchQuery, boolean includeStats, boolean distinct, boolean descending) {
        List<User> users = new ArrayList<User>();
        boolean hasSearch = this.hasText(searchQuery);
        StringBuilder sb = new StringBuilder();
        this.appendUserColumns(username, listType, status, lastId, limit, hasSearch, descending, sb);
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            net.sqlcipher.Cursor cursor = this.readDatabase.rawQuery(sb.toString(), args);
            while (cursor != null && cursor.moveToNext()) {
                User user = this.cursorToUser(username, cursor, includeStats);
                // The welcome-message flag is looked up only for status-1 followed-by rows.
                if (listType.equals("followed-by") && status == 1) {
                    user.setWelcomeMessageSent(this.hasSentMessage(username, user.getPk()));
                }
                // Duplicates are judged by List.contains, and so by User.equals. Each check scans
                // the list built so far.
                if (distinct && users.contains(user)) {
                    continue;
                }
                users.add(user);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    private void appendUserColumns(String username, String listType, int status, int lastId, int limit, boolean hasSearch, boolean descending, StringBuilder sb) {
        sb.append("SELECT A.").append("ID");
        sb.append(",A.").append("CREATION_TIME");
        sb.append(",A.").append("SOURCE");
        sb.append(",A.").append("FK_USER_ID");
        sb.append(",A.").append("CREATION_TIME");
        sb.append(",B.").append("USERNAME");
        sb.append(",B.").append("FULL_NAME");
        sb.append(",B.").append("PROFILE_URL");
        appendUserJoin(username, listType, status, lastId, limit, hasSearch, false, descending, sb);
    }

    /**
     * Keyset paging on A.ID. Descending uses "<" and ascending ">", and inclusive adds "=". For
     * example, descending with lastId 120 gives "A.ID < 120", or "A.ID <= 120" when inclusive.
     */
    private void appendUserJoin(String username, String listType, int status, int lastId, int limit, boolean hasSearch, boolean inclusive, boolean descending, StringBuilder sb) {
        sb.append(" FROM ").append("USER_HISTORY").append(" A, ").append(quoteTable("ALL_USER_LISTS_" + username)).append(" B");
        sb.append(" WHERE A.").append("FK_USER_ID").append("=B.").append("FK_USER_ID");
        sb.append(" AND A.").append("USER_ID").append("=").append(quoteLiteral(username));
        sb.append(" AND A.").append("TYPE").append("=").append(quoteLiteral(listType));
        sb.append(" AND A.").append("STATUS").append("=").append(status);
        String DIRECTION = descending ? "DESC" : "ASC";
        String ID_DIRECTION = descending ? "<" : ">";
        sb.append(" AND A.ID ").append(ID_DIRECTION);
        if (inclusive) {
            sb.append("=");
        }
        sb.append(" ").append(lastId);
        if (hasSearch) {
            appendNameLikeClause(sb, "B");
        }
        // Users with a status-1 "black" entry are hidden from every list except black,
        // waiting-to-be-unfollowed and unanswereds.
        if (!listType.equals("black") && !listType.equals("waiting-to-be-unfollowed") && !listType.equals("unanswereds")) {
            sb.append(" AND A.").append("FK_USER_ID").append(" NOT IN")
              .append("(SELECT ").append("FK_USER_ID")
              .append(" FROM ").append("USER_HISTORY")
              .append(" WHERE ")
              .append("USER_ID").append("=").append(quoteLiteral(username))
              .append(" AND ").append("TYPE").append("='").append("black").append("'")
              .append(" AND ").append("STATUS").append("=").append(1)
              .append(")");
        }
        // LIMIT applies after the ORDER BY, so the last row read is the page boundary used for the
        // next call.
        sb.append(" ORDER BY A.ID ").append(DIRECTION).append(" LIMIT ").append(limit);
    }

    /**
     * Reads the first page from the start of the range (0 ascending, MAX_VALUE descending,
     * inclusive) and returns the ID of its last row as the next lastId. For example, ascending
     * with limit 50 gives the ID of the 50th row. Returns MAX_VALUE when no row matches.
     */
    public int findLastHistoryId(String username, String listType, int status, int limit, boolean descending, String searchQuery) {
        boolean hasSearch = this.hasText(searchQuery);
        int lastId = Integer.MAX_VALUE;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A.").append("ID").append(",A.").append("FK_USER_ID");
        appendUserJoin(username, listType, status, descending ? Integer.MAX_VALUE : 0, limit, hasSearch, true, descending, sb);
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            Cursor cursor = this.readDatabase.rawQuery(sb.toString(), args);
            if (cursor != null && cursor.moveToLast()) {
                lastId = cursor.getInt(cursor.getColumnIndex("ID"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastId;
    }

    /**
     * Same page-end lookup for the current-follows query. Returns 0 when nothing matches.
     */
    public synchronized int findLastIdByList(String username, String listType, int limit, String searchQuery) {
        boolean hasSearch = this.hasText(searchQuery);
        int lastId = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A.").append("ID").append(",A.").append("FK_USER_ID");
        appendCurrentFollowsQuery(username, listType, 0, limit, hasSearch, true, sb);
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            Cursor c = this.readDatabase.rawQuery(sb.toString(), args);
            if (c != null && c.moveToLast()) {
                lastId = c.getInt(c.getColumnIndex("ID"));
            }
            if (c != null) {
                c.close();
            }
        }
        return lastId;
    }

    /**
     * Starts at 0 when ascending and at MAX_VALUE when descending. Returns 0 when nothing matches.
     */
    public synchronized int findLastIdFromOffset(String username, int limit, boolean ascending, String searchQuery) {
        boolean hasSearch = this.hasText(searchQuery);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A.").append("ID").append(",A.").append("FK_USER_ID");
        appendMutualFollowQuery(username, ascending ? 0 : Integer.MAX_VALUE, limit, hasSearch, true, ascending, sb);
        int lastId = 0;
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            Cursor cursor = this.readDatabase.rawQuery(sb.toString(), args);
            if (cursor != null && cursor.moveToLast()) {
                lastId = cursor.getInt(cursor.getColumnIndex("ID"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastId;
    }

    /**
     * Returns the ID of the last row in the first page of the statistics query, or 0 when empty.
     * With filterType 3 the offset argument acts as an "A.ID >" bound rather than an OFFSET.
     */
    public synchronized int findLastIdWithStats(String username, int limit, boolean mutualOnly, boolean useCurrentTable, boolean ascending, int fieldType, int filterType, String searchQuery) {
        boolean hasSearch = this.hasText(searchQuery);
        int lastId = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A.").append("ID").append(",A.").append("FK_USER_ID");
        appendStatisticsClause(username, 0, limit, hasSearch, mutualOnly, useCurrentTable, ascending, fieldType, filterType, sb);
        if (this.readDatabase != null) {
            Cursor cursor = this.readDatabase.rawQuery(sb.toString(), this.buildLikeArgs(hasSearch, searchQuery));
            if (cursor != null && cursor.moveToLast()) {
                lastId = cursor.getInt(cursor.getColumnIndex("ID"));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastId;
    }

    public synchronized int countWithStats(String username, String searchQuery, boolean mutualOnly, boolean useCurrentTable, boolean ascending, int fieldType, int filterType) {
        boolean hasSearch = this.hasText(searchQuery);
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(A.").append("ID").append(") AS CNT ");
        // Offset 0 and MAX_VALUE limit make the count cover the whole result.
        appendStatisticsClause(username, 0, Integer.MAX_VALUE, hasSearch, mutualOnly, useCurrentTable, ascending, fieldType, filterType, sb);
        if (this.readDatabase != null) {
            String[] args = this.buildLikeArgs(hasSearch, searchQuery);
            Cursor c = this.readDatabase.rawQuery(sb.toString(), args);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(c.getColumnIndex("CNT"));
            }
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    // filterType 3 selects followers without any statistics; the other values filter and sort by the counters
    private void appendStatisticsClause(String username, int offset, int limit, boolean hasSearch, boolean mutualOnly, boolean useCurrentTable, boolean ascending, int fieldType, int filterType, StringBuilder sb) {
        String statsTable = useCurrentTable ? "CUR_USER_STATISTICS" : "TMP_USER_STATISTICS";
        String likes = this.getLikeCountColumn(fieldType);
        String comments = this.getCommentCountColumn(fieldType);
        // filterType 1 keeps nonzero likes, 2 keeps nonzero comments, and 0 keeps a nonzero sum.
        // Any other value besides 3 applies no filter but still orders by the sum.
        if (filterType != 3) {
            StringBuilder sb2 = new StringBuilder();
            if (filterType == 1) {
                sb2.append(" AND ").append(likes).append("<>0");
            } else if (filterType == 2) {
                sb2.append(" AND ").append(comments).append("<>0");
            } else if (filterType == 0) {
                sb2.append(" AND (").append(comments).append(" + ").append(likes).append(") <> 0");
            }
            sb.append(" FROM ").append(quoteTable(statsTable + "_" + username)).append(" A, ").append(quoteTable("ALL_USER_LISTS_" + username)).append(" B");
            // Statistics rows are keyed by their USERNAME column, matched against the user id in
            // FK_USER_ID.
            sb.append(" WHERE A.").append("USERNAME").append("=B.").append("FK_USER_ID");
            sb.append(sb2);
            // Mutual means the user appears in both the current follows list and the current
            // followed-by list.
            if (mutualOnly) {
                sb.append(" AND A.").append("USERNAME").append(" IN (SELECT ").append("FK_USER_ID")
                  .append(" FROM ").append(quoteTable("CUR_FOLLOWS_USER_LISTS" + "_" + username)).append(")");
                sb.append(" AND A.").append("USERNAME").append(" IN (SELECT ").append("FK_USER_ID")
                  .append(" FROM ").append(quoteTable("CUR_FOLLOWED_BYS_USER_LISTS" + "_" + username)).append(")");
            }
            if (hasSearch) {
                appendNameLikeClause(sb, "B");
            }
            sb.append(" ORDER BY ");
            String orderDir = ascending ? "ASC" : "DESC";
            String orderExpr = likes;
            if (filterType != 1) {
                if (filterType == 2) {
                    orderExpr = comments;
                } else {
                    orderExpr = "(" + likes + "+" + comments + ")";
                }
            }
            // A.ID ASC breaks ties between equal counters, so OFFSET paging neither repeats nor
            // skips rows.
            sb.append(orderExpr).append(" ").append(orderDir).append(" ,").append("A.ID ASC");
            sb.append(" LIMIT ").append(limit);
            sb.append(" OFFSET ").append(offset);
        } else {
            sb.append(" FROM ").append(quoteTable("CUR_FOLLOWED_BYS_USER_LISTS_" + username));
            sb.append(" A JOIN ").append(quoteTable("ALL_USER_LISTS_" + username)).append(" B");
            sb.append(" ON A.").append("FK_USER_ID").append("=B.").append("FK_USER_ID");
            sb.append(" LEFT JOIN ").append(quoteTable("CUR_USER_STATISTICS" + "_" + username)).append(" C");
            sb.append(" ON B.").append("FK_USER_ID").append("=C.").append("USERNAME");
            // The nonzero test must stay in ON. Moving it to WHERE would drop every row the IS
            // NULL test is meant to keep.
            sb.append(" AND (C.").append(likes).append("+C.").append(comments).append(")").append("<>0");
            sb.append(" WHERE C.").append("USERNAME").append(" IS NULL");
            if (mutualOnly) {
                sb.append(" AND A.").append("FK_USER_ID").append(" IN (SELECT ").append("FK_USER_ID")
                  .append(" FROM ").append(quoteTable("CUR_FOLLOWS_USER_LISTS" + "_" + username)).append(")");
            }
            // This branch pages by ID bound, not OFFSET, and orders by A.ID to match.
            sb.append(" AND A.ID >");
            sb.append(" ").append(offset);
            if (hasSearch) {
                appendNameLikeClause(sb, "B");
            }
            sb.append(" ORDER BY A.ID LIMIT ").append(limit);
        }
    }

    private void appendFilteredSubquery(String username, String SOURCE, int STATUS, int LIMIT, int OFFSET, boolean hasText, boolean hasSearch, boolean descending, boolean ascending, int statsType, int listScope, StringBuilder sb) {
        sb.append(" FROM (");
        appendSourceClause(sb, username, STATUS, LIMIT, OFFSET, hasText, hasSearch, descending, ascending, statsType, listScope);
        sb.append(" ) AS SLCT ");
        // Sources outside this set are restricted to users in the current follows list through
        // table D. The same set is tested again at 432, so the two conditions must stay identical.
        if (!SOURCE.equals("white-list") && !SOURCE.equals("waiting-to-be-blocked") && !SOURCE.equals("waiting-to-be-unblocked")
                && !SOURCE.equals("black") && !SOURCE.equals("message-to-followers") && !SOURCE.equals("auto-watch-story")) {
            sb.append(",").append(quoteTable("CUR_FOLLOWS_USER_LISTS" + "_" + username)).append(" D ");
        }
        sb.append(" WHERE ");
        if (!SOURCE.equals("white-list") && !SOURCE.equals("waiting-to-be-blocked") && !SOURCE.equals("waiting-to-be-unblocked")
                && !SOURCE.equals("black") && !SOURCE.equals("message-to-followers") && !SOURCE.equals("auto-watch-story")) {
            sb.append("SLCT.").append("FK_USER_ID").append("=").append("D").append(".").append("FK_USER_ID");
            sb.append(" AND ");
        }
        sb.append(" SLCT.").append("FK_USER_ID");
        // For black, only users already blacklisted are excluded. For white-list,
        // waiting-to-be-blocked and waiting-to-be-unfollowed, white-listed users are excluded.
        if (SOURCE.equals("white-list") || SOURCE.equals("black") || SOURCE.equals("waiting-to-be-blocked")
                || SOURCE.equals("waiting-to-be-unfollowed")) {
            this.appendNotInHistory(sb, username, SOURCE.equals("black") ? "black" : "white-list");
        }
        // Every source except white-list also excludes users that already have a status-1 entry of
        // that same source type.
        if (!SOURCE.equals("white-list")) {
            sb.append(" AND SLCT.").append("FK_USER_ID");
            this.appendNotInHistory(sb, username, SOURCE);
        }
    }

    /**
     * Appends " NOT IN (...)" right after a column already written by the caller. Only status-1
     * history rows count.
     */
    private void appendNotInHistory(StringBuilder sb, String username, String source) {
        sb.append(" NOT IN (SELECT ").append("FK_USER_ID")
          .append(" FROM ").append("USER_HISTORY")
          .append(" WHERE ").append("USER_ID").append("=").append(quoteLiteral(username))
          .append(" AND ").append("TYPE").append("=").append(quoteLiteral(source))
          .append(" AND ").append("STATUS").append("=").append(1)
          .append(") ");
    }

    private void appendSourceClause(StringBuilder sb, String username, int sourceType, int limit, int offset, boolean hasText, boolean hasSearch, boolean isAscending, boolean useFull, int statsType, int listScope) {
        // Dispatch on the numeric source type. Types 4 and 5 share one builder, 14 and 15 select
        // follows and followed-by history, and any value not listed falls through to
        // appendRelationFilter.
        if (sourceType == 6) {
            this.appendDistinctSelectSimple(sb, username, limit, offset, hasText, isAscending);
        } else if (sourceType != 5 && sourceType != 4) {
            if (sourceType == 8) {
                // The ascending flag is inverted for this builder only.
                this.appendDistinctSelect(sb, username, limit, offset, hasText, hasSearch, useFull, !isAscending, statsType, listScope);
            } else if (sourceType == 14) {
                this.appendTypedFollowQuery(sb, username, "follows", limit, offset, hasText);
            } else if (sourceType == 18) {
                this.appendDistinctSelectOrdered(sb, username, limit, offset, isAscending, hasSearch, statsType, hasText);
            } else if (sourceType == 15) {
                this.appendTypedFollowQuery(sb, username, "followed-by", limit, offset, hasText);
            } else if (sourceType == 16) {
                this.appendDistinctUserSelect(sb, username, limit, offset, hasText, isAscending);
            } else if (sourceType == 28) {
                this.appendDistinctFkSelect(sb, username, limit, offset, hasText, isAscending);
            } else {
                this.appendRelationFilter(sb, username, sourceType, limit, offset, hasText, isAscending);
            }
        } else {
            this.appendDistinctSelectByType(sb, username, sourceType, limit, offset, hasText, isAscending);
        }
    }
}
