package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.model.MediaItem;
import app.model.UserSummary;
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
 * Data access over the SQLCipher database. Most per-account tables are named by appending "_" and
 * the account id, e.g. "ALL_USER_LISTS_" + "123" gives ALL_USER_LISTS_123. Readers check
 * readDatabase and return an empty list, zero or false when it is null; writers use writeDatabase
 * without that check.
 */
public class UserDatabase extends SQLiteOpenHelper {

	private static Context appContext;
	private static UserDatabase instance;

	private SQLiteDatabase writeDatabase;
	private SQLiteDatabase readDatabase;

	// The select helpers below start a "SELECT DISTINCT A.FK_USER_ID" statement
	// and leave the rest of it to the matching filter builder.
	private void appendUserIdSelect(StringBuilder query, String userId,
			int pageSize, int pageIndex, boolean activeUser, boolean searchMode,
			boolean favorite, boolean cursorDatas, int minFollower,
			int maxFollower) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendUserIdFilter(userId, pageSize, pageIndex, activeUser,
				searchMode, favorite, cursorDatas, minFollower, maxFollower,
				query);
	}

	private void appendRelationUserIdSelect(StringBuilder query,
			String userId, int listType, int pageSize, int pageIndex,
			boolean activeUser, boolean searchMode) {
		// list type 5 uses FANS, every other type NOT_FOLLOWED_BY
		String relation = listType == 5 ? "FANS" : "NOT_FOLLOWED_BY";
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendRelationUserIdFilter(userId, pageSize, pageIndex, activeUser,
				relation, true, searchMode, query);
	}

	private synchronized void appendListUserIdSelect(StringBuilder query,
			String userId, int pageSize, int pageIndex, boolean activeUser,
			boolean searchMode) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendListUserIdFilter(userId, pageSize, pageIndex, activeUser, true,
				searchMode, query);
	}

	private synchronized void appendSortedUserIdSelect(StringBuilder query,
			String userId, int pageSize, int pageIndex, boolean activeUser,
			boolean searchMode, int sortCriteria, boolean favorite) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendSortedUserIdFilter(userId, pageSize, pageIndex, favorite,
				activeUser, searchMode, sortCriteria, query);
	}

	private synchronized void appendTableUserIdSelect(StringBuilder query,
			String userId, String tableName, int pageSize, int pageIndex,
			boolean searchMode) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendTableUserIdFilter(userId, tableName, pageSize, pageIndex,
				searchMode, true, query);
	}

	public boolean hasHistoryEntry(String userId, String fkUserId, String type,
			int status) {
		StringBuilder query = new StringBuilder();
		// Arguments bind in column order: fkUserId first for FK_USER_ID, then userId for USER_ID.
		// This is the reverse of the parameter order.
		query.append("SELECT COUNT(ID) AS CNT FROM ")
				.append("USER_HISTORY")
				.append(" WHERE ").append("FK_USER_ID")
				.append("=? AND ").append("USER_ID").append("=? AND ")
				.append("TYPE").append("=? AND ").append("STATUS").append("=?");

		Cursor c = null;
		int count = 0;

		if (readDatabase != null) {
			c = readDatabase.rawQuery(query.toString(), new String[] {
					fkUserId, userId, type, String.valueOf(status) });
			if (c != null && c.moveToFirst()) {
				count = c.getInt(c.getColumnIndex("CNT"));
			}
			if (c != null) {
				c.close();
			}
		}

		// True if at least one row matches. A null readDatabase gives false.
		return count != 0;
	}

	public synchronized void saveMedia(
			List<MediaItem> gsonDatas, String userId) {
		String preInsert = "INSERT INTO " + "TEMP_MEDIA_LISTS"
				+ "_" + userId;
		preInsert += "" + " (" + "MEDIA_ID" + "," + "LIKES_COUNT" + ","
				+ "COMMENTS_COUNT" + "," + "TYPE" + ","
				+ "STANDARD_RESOLUTION" + "," + "SHORTCODE" + ","
				+ "TAKEN_AT_TIMESTAMP" + "," + "LOW_RESOLUTION"
				+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

		final String insertQuery = preInsert;

		try {
			// All rows go in one transaction. If a bind or execute throws,
			// setTransactionSuccessful is never reached and endTransaction rolls back the whole
			// batch.
			writeDatabase.beginTransaction();
			SQLiteStatement statement = writeDatabase
					.compileStatement(insertQuery);

			for (MediaItem temp : gsonDatas) {

				statement.bindString(1, temp.getMediaId());
				// Counts are truncated to int before binding. A null count throws on unboxing.
				statement.bindLong(2, temp.getLikesCount().intValue());
				statement.bindLong(3, temp.getCommentsCount().intValue());
				statement.bindLong(4, temp.getType());

				statement.bindString(5, temp.getStandardResolution());
				statement.bindString(6, temp.getShortcode());

				statement.bindString(7, DateUtils.formatDate(temp.getTakenAt()));

				statement.bindString(8, temp.getLowResolution());

				statement.execute();
				statement.clearBindings();
			}
			statement.close();
			writeDatabase.setTransactionSuccessful();
		} finally {
			writeDatabase.endTransaction();
		}
	}

	public void saveMediaFromTemp(String userId) {
		// The current list is emptied first so the copy below replaces it rather than appending to
		// it.
		clearCurrentMedia(userId);

		final String tempTableName = "TEMP_MEDIA_LISTS" + "_"
				+ userId;
		final String curTableName = "CUR_MEDIA_LISTS" + "_" + userId;

		String insQ = "INSERT INTO " + curTableName
				+ " (MEDIA_ID,LIKES_COUNT,COMMENTS_COUNT,"
				+ "TYPE,STANDARD_RESOLUTION,SHORTCODE,"
				+ "TAKEN_AT_TIMESTAMP,LOW_RESOLUTION)" + " SELECT "
				+ "MEDIA_ID,LIKES_COUNT,COMMENTS_COUNT,"
				+ "TYPE,STANDARD_RESOLUTION,SHORTCODE,TAKEN_AT_TIMESTAMP,"
				+ "LOW_RESOLUTION" + " FROM " + tempTableName + " ORDER BY "
				+ "ID";

		writeDatabase.execSQL(insQ, new String[0]);
	}

	public synchronized List<MediaItem> getMedias(String userId, int offset,
			int limit) {

		List<MediaItem> instaDatas = new ArrayList<MediaItem>();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ID").append(", ").append("MEDIA_ID").append(",")
				.append("LIKES_COUNT").append(",").append("COMMENTS_COUNT")
				.append(",").append("TYPE").append(",")
				.append("STANDARD_RESOLUTION").append(",").append("SHORTCODE")
				.append(",").append("TAKEN_AT_TIMESTAMP").append(",")
				.append("LOW_RESOLUTION");

		query.append(" FROM ");

		query.append("CUR_MEDIA_LISTS_" + userId);

		query.append(" ORDER BY ");
		query.append("ID DESC");
		// limit and offset are ints appended as literals. For example, limit 20 with offset 40
		// returns rows 41 to 60 of the ID DESC order.
		query.append(" LIMIT ").append(limit);
		query.append(" OFFSET ").append(offset);

		if (readDatabase != null) {
			net.sqlcipher.Cursor c = readDatabase.rawQuery(query.toString(), new String[0]);
			while (c != null && c.moveToNext()) {
				instaDatas.add(readMediaItem(c));
			}
			if (c != null) {
				c.close();
			}
		}

		return instaDatas;
	}

	public synchronized List<MediaItem> getFilteredMedias(String userId,
			int offset, int limit, boolean sortingAscending, int sorting) {

		List<MediaItem> instaDatas = new ArrayList<MediaItem>();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ID").append(", ").append("MEDIA_ID").append(",")
				.append("LIKES_COUNT").append(",").append("COMMENTS_COUNT")
				.append(",").append("TYPE").append(",")
				.append("STANDARD_RESOLUTION").append(",").append("SHORTCODE")
				.append(",").append("TAKEN_AT_TIMESTAMP").append(",")
				.append("LOW_RESOLUTION");

		query.append(" FROM ");

		query.append("CUR_MEDIA_LISTS_" + userId);

		query.append(" ORDER BY ");

		// 99 keeps the plain ID order, 1 sorts by likes, 2 by comments, others by both
		if (sorting != 99) {

			String asc = sortingAscending ? "ASC" : "DESC";

			String fieldName = "(LIKES_COUNT+COMMENTS_COUNT)";
			if (sorting == 1) {
				fieldName = "LIKES_COUNT";
			} else if (sorting == 2) {
				fieldName = "COMMENTS_COUNT";
			}

			// For example, sorting 1 with descending order gives "ORDER BY LIKES_COUNT DESC ,ID
			// ASC LIMIT 20 OFFSET 40". The trailing ID ASC breaks ties so paging stays stable when
			// counts are equal.
			query.append(fieldName).append(" ").append(asc).append(" ,");

		}

		// With sorting 99 this is the only key. Note it is ascending, while getMedias reads by ID
		// DESC.
		query.append("ID ASC");
		query.append(" LIMIT ").append(limit);
		query.append(" OFFSET ").append(offset);

		if (readDatabase != null) {
			net.sqlcipher.Cursor c = readDatabase.rawQuery(query.toString(), new String[0]);
			while (c != null && c.moveToNext()) {
				instaDatas.add(readMediaItem(c));
			}
			if (c != null) {
				c.close();
			}
		}

		return instaDatas;
	}

	public synchronized void saveProcessedMediaCount(String userId, int totalCount,
			boolean updateLastTaskFinishTime) {
		String whereClause = "USER_ID=?";

		ContentValues content = new ContentValues();
		content.put("USER_ID", userId);
		content.put("PROCESSED_MEDIA_COUNT", totalCount);
		
		if (updateLastTaskFinishTime) {
			content.put("LAST_SUCCESSFULL_UE_TIME", DateUtils.currentTimestamp());
		}

		// Update first and insert only when no row matched. CREATION_TIME is set only on insert.
		// LAST_SUCCESSFULL_UE_TIME is written only when the flag asks for it.
		int rows = writeDatabase.update("APPLICATION", content, whereClause,
				new String[] { String.valueOf(userId) });
		if (rows <= 0) {
			content.put("CREATION_TIME", DateUtils.currentTimestamp());
			writeDatabase.insert("APPLICATION", null, content);
		}
	}

	/**
	 * The cursor must carry every column read here. A missing column makes getColumnIndex return
	 * -1, and the getter then fails.
	 */
	private User readUser(net.sqlcipher.Cursor c) {
		User user = new User();

		user.setAccessString(c
				.getString(c.getColumnIndex("COOKIE")));

		user.setMd(c.getString(c.getColumnIndex("MID")));
		user.setCs(c.getString(c.getColumnIndex("CSCRF")));
		user.setSi(c.getString(c.getColumnIndex("SESSIONID")));
		user.setShbts(c.getString(c.getColumnIndex("SHBTS")));
		user.setShbid(c.getString(c.getColumnIndex("SHBID")));
		user.setRur(c.getString(c.getColumnIndex("RUR")));
		user.setUrlgen(c.getString(c.getColumnIndex("URLGEN")));
		user.setUuid(c.getString(c.getColumnIndex("UUID")));
		user.setDelta(c.getString(c.getColumnIndex("DELTA")));
		user.setCrendentialUpdated(c.getInt(c.getColumnIndex("CRE_UP")));

		user.setUsername(c.getString(c.getColumnIndex("USERNAME")));
		user.setFull_name(c.getString(c.getColumnIndex("FULL_NAME")));
		user.setProfile_pic_url(c.getString(c.getColumnIndex("PROFILE_URL")));
		user.setFollowing_count(c.getInt(c.getColumnIndex("FOLLOWS")));
		user.setFollower_count(c.getInt(c.getColumnIndex("FOLLOWED_BYS")));
		user.setMedia_count(c.getInt(c.getColumnIndex("POSTS")));
		user.setPk(c.getString(c.getColumnIndex("USER_ID")));

		user.setAccessCode(c.getString(c.getColumnIndex("ACCESS_CODE")));

		user.setCreationDate(DateUtils.parseDate(c.getString(c.getColumnIndex("CREATION_TIME"))));

		int FIRST_LOGIN = c.getInt(c.getColumnIndex("FIRST_LOGIN_MADE"));
		// Any non-zero value counts as true.
		user.setFirstLoginMade(FIRST_LOGIN == 0 ? false : true);
		
		String LAST_UNFOLLOW_RUN_TIME = c.getString(c.getColumnIndex("LAST_UNFOLLOW_RUN_TIME"));
		
		// A null column leaves the User's own default in place instead of parsing null.
		if (LAST_UNFOLLOW_RUN_TIME != null)
		{
			user.setLastUnfollowRunTime(DateUtils.parseDate(LAST_UNFOLLOW_RUN_TIME));
		}
		
		int FROM_INSTAGRAM = c.getInt(c.getColumnIndex("UPDATE_FROM_INSTAGRAM_ON_START"));
		user.setAlwaysUpdateFromInstagram(FROM_INSTAGRAM == 0 ? false : true);		
		
		int AUTO_UNFOLLOW_ACTIVE = c.getInt(c.getColumnIndex("AUTO_UNFOLLOW_ACTIVE"));
		user.setAutoUnfollowActive(AUTO_UNFOLLOW_ACTIVE == 0 ? false : true);

		String AUTO_UNFOLLOW_ACTIVATE_DATE = c.getString(c.getColumnIndex("AUTO_UNFOLLOW_ACTIVATE_DATE"));
		
		if (AUTO_UNFOLLOW_ACTIVATE_DATE != null)
		{
			user.setAutoUnfollowActivateDate(DateUtils.parseDate(AUTO_UNFOLLOW_ACTIVATE_DATE));
		}
		
		return user;
	}
	
	public synchronized List<User> getAllUsers() {
		return queryAllUsers(readDatabase);
	}

	private void updateApplication(ContentValues content, String whereClause) {
		// Arguments are null, so whereClause must be complete without "?" placeholders. A null
		// whereClause updates every APPLICATION row.
		writeDatabase.update("APPLICATION", content, whereClause, null);
	}

	private void insertApplication(ContentValues content) {
		// Unlike insert, this throws on a constraint failure instead of returning -1.
		writeDatabase.insertOrThrow("APPLICATION", null, content);
	}

	public synchronized void setFirstLoginMade(String userId, boolean firstLogin) {
		// Existence is checked first and the write follows. Both happen under this object's lock.
		boolean userExists = userExists(userId);

		ContentValues content = new ContentValues();
		content.put("FIRST_LOGIN_MADE", firstLogin ? 1 : 0);

		if (userExists) {
			updateApplicationByUser(userId, content);
		} else {
			// USER_ID and CREATION_TIME are added only when creating the row.
			content.put("USER_ID", userId);
			content.put("CREATION_TIME", DateUtils.currentTimestamp());
			
			insertNewApplication(content);
		}
	}

	private void updateApplicationByUser(String userId, ContentValues content) {
		String whereClause = "USER_ID=?";
		writeDatabase.update("APPLICATION", content, whereClause,
				new String[] { String.valueOf(userId) });
	}

	// Users followed back after the given date that are still followed and not white-listed
	public List<UserSummary> getUnfollowCandidates(String userId, Date creationDate) {

		List<UserSummary> result = new ArrayList<UserSummary>();

		StringBuilder instaDataQuery = new StringBuilder();

		// The LEFT JOIN together with "B.FK_USER_ID IS NOT NULL" keeps only users still in the
		// current follows list. The inner JOIN on ALL_USER_LISTS supplies USERNAME and drops ids
		// that have no row there.
		instaDataQuery.append("SELECT A.").append("FK_USER_ID").append(",C.")
				.append("USERNAME").append(" FROM ")
				.append("USER_HISTORY")
				.append(" A LEFT JOIN ")
				.append("CUR_FOLLOWS_USER_LISTS_"
						+ userId).append(" B ON A.").append("FK_USER_ID")
				.append("=B.").append("FK_USER_ID").append(" JOIN ")
				.append("ALL_USER_LISTS_" + userId).append(" C ON A.")
				.append("FK_USER_ID").append("=C.").append("FK_USER_ID")
				.append(" WHERE B.")
				.append("FK_USER_ID").append(" IS NOT NULL")
				.append(" AND A.").append("USER_ID").append("=?")
				.append(" AND ").append("A.").append("TYPE").append("=?")
				.append(" AND ").append("A.").append("STATUS").append("=?")
				.append(" AND ").append("A.").append("CREATION_TIME")
				.append(">= ?").append(" AND ").append("A.")
				.append("FK_USER_ID").append(" NOT IN(").append("SELECT ")
				.append("FK_USER_ID").append(" FROM ")
				.append("USER_HISTORY")
				.append(" WHERE ").append("USER_ID").append("=? ").append("AND ")
				.append("TYPE").append("=? ").append("AND ").append("STATUS")
				.append("=?)");

		if (readDatabase != null) {
			// These bind in placeholder order: account, type "followed-by", status 0, and the
			// start date, then account, "white-list" and status 1 for the exclusion subquery.
			// CREATION_TIME is compared as text to DateUtils.formatDate output, so stored times
			// must use that same format.
			Cursor c = readDatabase.rawQuery(instaDataQuery.toString(),
					new String[] { userId, "followed-by",
							Integer.toString(0), DateUtils.formatDate(creationDate),
							userId, "white-list",
							Integer.toString(1), });

			while (c != null && c.moveToNext()) {

				String FK_USER_ID = c.getString(c.getColumnIndex("FK_USER_ID"));
				String USERNAME = c.getString(c.getColumnIndex("USERNAME"));

				UserSummary itm = new UserSummary(FK_USER_ID, USERNAME);

				result.add(itm);
			}

			if (c != null) {
				c.close();
			}
		}

		return result;
	}

	public synchronized void removeUsersFromTable(String userId, List<String> users, String tableBase) {

		final String table = tableBase + "_"
				+ userId;

		StringBuilder builder = new StringBuilder();

		builder.append("DELETE FROM ").append(table).append(" WHERE ")
				.append("FK_USER_ID").append("=?");

		try {
			writeDatabase.beginTransaction();
			SQLiteStatement statement = writeDatabase.compileStatement(builder
					.toString());

			// All deletes share one transaction. An empty list commits an empty transaction.
			for (String itm : users) {
				statement.bindString(1, itm);
				statement.execute();
				statement.clearBindings();
			}
			statement.close();
			writeDatabase.setTransactionSuccessful();
		} finally {
			writeDatabase.endTransaction();
		}
	}

	public synchronized void saveUser(User instaResult) {

		String whereClause = "USER_ID=?";

		// Only these credential columns are written. Profile columns of an existing row stay
		// untouched. The row key is getPk().
		ContentValues content = new ContentValues();
		content.put("MID", instaResult.getMd());
		content.put("CSCRF", instaResult.getCs());
		content.put("SESSIONID", instaResult.getSi());
		content.put("SHBID", instaResult.getShbid());
		content.put("SHBTS", instaResult.getShbts());
		content.put("RUR", instaResult.getRur());
		content.put("URLGEN", instaResult.getUrlgen());
		content.put("UUID", instaResult.getUuid());
		content.put("DELTA", instaResult.getDelta());
		content.put("CRE_UP", instaResult.getCrendentialUpdated());

		int rows = writeDatabase.update("APPLICATION", content, whereClause,
				new String[] { String.valueOf(instaResult.getPk()) });

		if (rows <= 0) {
			content.put("USER_ID", instaResult.getPk());
			content.put("CREATION_TIME", DateUtils.currentTimestamp());
			writeDatabase.insert("APPLICATION", null, content);
		}
	}

	public synchronized void deleteFilteredUsers(
			String userId, String listType,
			int pageSize, int pageIndex, int sortCriteria,
			boolean justName, boolean favorite,
			boolean cursorDatas, int minFollower,
			int maxFollower, String searchString) {

		boolean searchMode = hasText(searchString);

		StringBuilder query = new StringBuilder();
		query.append("DELETE ");
		appendUserHistoryFilter(userId, listType, pageSize,
				pageIndex, sortCriteria, searchMode, justName,
				favorite, cursorDatas, minFollower,
				maxFollower, query);

		// The filter builder must emit exactly two placeholders when searching and none otherwise,
		// to match buildLikeArgs.
		writeDatabase.execSQL(query.toString(),
				buildLikeArgs(searchMode, searchString));
	}

	private String[] buildLikeArgs(boolean searchMode, String searchString) {
		String[] binds = new String[0];

		if (searchMode) {
			// For example, "ann" becomes "%ann%" twice, once for each LIKE in
			// appendNameLikeClause. A % or _ inside the search text also acts as a LIKE wildcard.
			binds = new String[] { "%" + searchString + "%",
					"%" + searchString + "%" };
		}
		return binds;
	}

	private void appendNameLikeClause(StringBuilder query, String tabel) {
		// This starts with " AND ", so it must follow an existing WHERE.
		query.append(" AND (").append(tabel).append(".")
				.append("USERNAME").append(" LIKE ? OR ").append(tabel)
				.append(".").append("FULL_NAME").append(" LIKE ?)");
	}

	public synchronized boolean getBooleanParameter(String userId, String paramName,
			boolean defaultValue) {
		String value = getPrefixedValue(userId, paramName);
		if (value != null) {
			// Boolean.valueOf is true only for "true", ignoring case. Any other stored text yields
			// false, not defaultValue.
			defaultValue = Boolean.valueOf(value);
		}
		return defaultValue;
	}

	/**
	 * Upsert keyed by PARAMETER_NAME. It writes through the passed db rather than writeDatabase.
	 */
	public synchronized void saveParameter(SQLiteDatabase db, String parameterName,
			String value) {
		String whereClause = "PARAMETER_NAME=?";

		ContentValues content = new ContentValues();
		content.put("PARAMETER_VALUE", value);
		int rows = db.update("PARAMETERS", content, whereClause,
				new String[] { String.valueOf(parameterName) });

		if (rows <= 0) {
			content.put("PARAMETER_NAME", parameterName);
			db.insert("PARAMETERS", null, content);
		}
	}

	public synchronized void saveParameterWithSuffix(SQLiteDatabase db, String suff,
			String parameterName, String value) {
		// For example, parameterName "LANG" with suff "123" is stored as "LANG_123".
		String newN = parameterName + "_" + suff;
		saveParameter(db, newN, value);
	}

	public synchronized int countRecentHistory(String userId, String type, Integer status,
			String timeRange) {

		final String TABLE = "USER_HISTORY";

		StringBuilder query = new StringBuilder();
		// Both sides are compared as epoch seconds. timeRange is an SQLite date modifier such as
		// "-24 hours". A CREATION_TIME that SQLite cannot parse gives NULL, and that row is not
		// counted.
		query.append("SELECT COUNT(").append("USER_ID").append(") AS CNT FROM ")
				.append(TABLE).append(" WHERE ").append("USER_ID").append("=? AND ")
				.append("TYPE").append("=? AND ").append("STATUS").append("=? AND ")
				.append("strftime('%s', CREATION_TIME)").append(">=")
				.append("strftime('%s', 'now', ?)");

		Cursor cursor = null;
		int count = 0;

		if (readDatabase != null) {
			cursor = readDatabase.rawQuery(query.toString(),
					new String[] { userId, type, status.toString(),
							String.valueOf(timeRange) });
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("CNT"));
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	public synchronized void insertBulkOperations(String userId, List followers,
			String type, Integer follow_type) {
		final String INST_QUERY =	"INSERT INTO " + "TBL_BULK_OPERATIONS_LIST" + " (" + "USER_ID"
				+ "," + "FK_USER_ID" + "," + "TYPE" + "," + "USERNAME" + ","
				+ "FULL_NAME" + "," + "PROFILE_URL" + "," + "FOLLOW_TYPE" + ","
				+ "CREATION_TIME" + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

		try {
			writeDatabase.beginTransaction();
			SQLiteStatement statement = writeDatabase.compileStatement(INST_QUERY);

			for (Object followerOBJ : followers) {

				// Elements must be InstagramUserV3 or User. Any other type throws
				// ClassCastException, and the whole batch rolls back.
				if (followerOBJ instanceof InstagramUserV3) {
					InstagramUserV3 follower2 = (InstagramUserV3) followerOBJ;

					// The id is preferred, and pk is used only when the id is null.
					statement.bindString(2, follower2.getId() != null ? follower2
							.getId() : follower2.getPk());

					String username = follower2.getUsername();
					// Null texts become "" so bindString always gets a value.
					username = username == null ? "" : username;
					statement.bindString(4, username);

					String full_name = follower2.getFull_name();
					full_name = full_name == null ? "" : full_name;
					statement.bindString(5, full_name);

					String profile_pic_url = follower2.getProfile_pic_url();
					profile_pic_url = profile_pic_url == null ? ""
							: profile_pic_url;
					statement.bindString(6, profile_pic_url);

					// The follow_type argument applies only to InstagramUserV3 rows. User rows
					// carry their own follow type.
					statement.bindLong(7, follow_type.intValue());

				} else {
					User follower = (User) followerOBJ;
					statement.bindString(2, follower.getPk());

					String username = follower.getUsername();
					username = username == null ? "" : username;
					statement.bindString(4, username);

					String full_name = follower.getFull_name();
					full_name = full_name == null ? "" : full_name;
					statement.bindString(5, full_name);

					String profile_pic_url = follower.getProfile_pic_url();
					profile_pic_url = profile_pic_url == null ? ""
							: profile_pic_url;
					statement.bindString(6, profile_pic_url);

					statement.bindLong(7, follower.getFollowType());
				}

				// Account, type and time are bound after the branch because they are the same for
				// every row.
				statement.bindString(3, type);
				statement.bindString(1, userId);
				statement.bindString(8, DateUtils.currentTimestamp());

				statement.execute();
				statement.clearBindings();
			}
			statement.close();
			writeDatabase.setTransactionSuccessful();
		} finally {
			writeDatabase.endTransaction();
		}
	}

	public synchronized boolean existsBulkOperation(String userId, String pk, String type) {
		String[] column = { "FK_USER_ID" };
		StringBuilder andWhereClause = new StringBuilder();
		andWhereClause.append("USER_ID").append("=? AND ").append("FK_USER_ID").append("=? AND ")
				.append("TYPE").append("=?");

		boolean exists = false;
		Cursor cursor = null;

		if (readDatabase != null) {
			// Only checks whether any row matches. The selected column value is not read.
			cursor = readDatabase.query("TBL_BULK_OPERATIONS_LIST", column,
					andWhereClause.toString(), new String[] { userId, pk, type }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				exists = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return exists;
	}

	public synchronized List<User> getUsersByFilter(String userId,
			String tableName, int pageSize, int pageIndex,
			boolean activeUser, String searchString,
			boolean fullDetails, boolean activeSecondFollowBys) {

		boolean searchMode = hasText(searchString);

		List<User> instaDatas = new ArrayList<>();

		StringBuilder query = new StringBuilder();
		appendUserSelectColumns(userId, pageSize, pageIndex,
				activeUser, searchMode, activeSecondFollowBys, query);

		if (readDatabase != null) {
			// The search arguments are built from the same searchMode passed to the query builder,
			// so the placeholder count matches.
			String[] params = buildLikeArgs(searchMode, searchString);
			net.sqlcipher.Cursor c = readDatabase.rawQuery(query.toString(), params);
			while (c != null && c.moveToNext()) {
				instaDatas.add(cursorToUser(userId, c,
						fullDetails));
			}
			if (c != null) {
				c.close();
			}
		}

		return instaDatas;
	}

	public synchronized void deleteBulkOperations(String userId, String type,
			List<User> users) {
		final String INST_QUERY = "DELETE FROM "
				+ "TBL_BULK_OPERATIONS_LIST"
				+ " WHERE "
				+ "USER_ID"
				+ "=? AND "
				+ "FK_USER_ID"
				+ "=? AND "
				+ "TYPE" + "=?";

		try {
			// All deletes run in one transaction keyed by account, user pk and type.
			writeDatabase.beginTransaction();
			SQLiteStatement statement = writeDatabase
					.compileStatement(INST_QUERY);

			for (User follower : users) {

				statement.bindString(1, userId);
				statement.bindString(2, follower.getPk());
				statement.bindString(3, type);

				statement.execute();
				statement.clearBindings();
			}
			statement.close();
			writeDatabase.setTransactionSuccessful();
		} finally {
			writeDatabase.endTransaction();
		}
	}

	public synchronized void saveListUser(String userId, User follower) {
		final String TABLE_NAME = "ALL_USER_LISTS_" + userId;

		ContentValues content = new ContentValues();

		content.put("USERNAME", follower.getUsername());
		content.put("FULL_NAME", follower.getFull_name());
		content.put("PROFILE_URL", follower.getProfile_pic_url());
		// Unlike the APPLICATION rows, CREATION_TIME is refreshed on every update as well as on
		// insert.
		content.put("CREATION_TIME", DateUtils.currentTimestamp());

		String whereClause = "FK_USER_ID" + "=?";

		// Upsert keyed by FK_USER_ID. The key is added only on the insert path.
		int rows = writeDatabase.update(TABLE_NAME, content, whereClause,
				new String[] { String.valueOf(follower.getPk()) });

		if (rows <= 0) {
			content.put("FK_USER_ID", follower.getPk());
			writeDatabase.insert(TABLE_NAME, null, content);
		}
	}

}
