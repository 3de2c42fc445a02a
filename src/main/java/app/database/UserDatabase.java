package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import app.model.FollowChange;
import app.model.MediaItem;
import app.model.MediaTotals;
import app.model.Parameter;
import app.model.StoryItem;
import app.model.UserEngagement;
import app.model.UserListCounts;
import app.model.UserStatistics;
import app.model.UserSummary;
import app.model.UserTotals;
import app.util.AppConfig;
import app.util.DateUtils;
import app.util.SessionPrefs;
import app.util.SubscriptionPacks;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteStatement;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;
import tr.net.lorlabex.instagram.entitygson.InstagramUserWrapper;
import tr.net.lorlabex.instagram.entitygson.User;

// Encrypted database helper holding the application, totals and per-user list tables.
/**
 * A single helper shared through getInstance. It keeps separate write and read database handles,
 * which the constructor opens.
 * <p>
 * SQLCipher-backed store for per-account data. Many tables are created per account and named
 * "<PREFIX>_<userId>", with the id pasted into the SQL, so userId must be valid inside an
 * identifier. Most methods are synchronized on this instance, which keeps writes through
 * writeDatabase in order.
 * <p>
 * Singleton SQLCipher helper holding per-user lists and application state.
 * <p>
 * Helper for the SQLCipher database. Per-account tables are named by a prefix followed by the
 * account's user ID.
 * <p>
 * SQLCipher-backed helper. Per-account tables are named by a base name plus "_" and the account
 * id, and every SQL text is assembled by hand, so identifiers and literals go through the
 * two quoting helpers below.
 * <p>
 * Data access over the SQLCipher database. Most per-account tables are named by appending "_" and
 * the account id, e.g. "ALL_USER_LISTS_" + "123" gives ALL_USER_LISTS_123. Readers check
 * readDatabase and return an empty list, zero or false when it is null; writers use writeDatabase
 * without that check.
 * <p>
 * SQLCipher-backed store. Methods marked synchronized lock on this instance. followUsers,
 * unfollowUsers, replaceUserList, loadFollowedByUsers and loadUsersInList do not take that lock
 * themselves.
 */
public class UserDatabase extends SQLiteOpenHelper {
	
	// Veritabanı Context
	private static Context appContext;
	// Geçerli veritabanı versiyonu
	private static final int DATABASE_VERSION = 27;
	// Tekil sınıf nesnesi
	private static UserDatabase instance = null;
	// Veritabanı nesneleri
	// Handle used for inserts, updates and deletes
	private SQLiteDatabase writeDatabase;
	// Handle used for queries
	/**
	 * May be null. The read methods then return an empty list, 0 or false without querying.
	 * Read methods return empty lists, 0 or null while readDatabase is null.
	 */
	private SQLiteDatabase readDatabase;
	
	/**
	 * prefix becomes part of the table name. Afterwards the table exists again but is empty.
	 */
	private void dropMediaListTable(String prefix) {
		writeDatabase.execSQL("DROP TABLE IF EXISTS CUR_MEDIA_LISTS_" + prefix);
		createMediaListTable(writeDatabase, prefix);
	}
	
	/**
	 * "followed-by" and "media" each select their own column. Any other value, including a
	 * misspelled one, falls back to the FOLLOWS column. A null listType throws
	 * NullPointerException.
	 */
	private String nextCursorColumn(String listType) {
        if (listType.equals("followed-by")) {
            return "FOLLOWED_BYS_NEXT_CURSOR";
        }

        if (listType.equals("media")) {
            return "MEDIAS_NEXT_CURSOR";
        }

        return "FOLLOWS_NEXT_CURSOR";
    }
	
	/**
	 * There is no media column here. Every type other than "followed-by" maps to
	 * FOLLOWS_NEXT_MAX_ID.
	 */
	private String nextMaxIdColumn(String listType) {
        if (listType.equals("followed-by")) {
            return "FOLLOWED_BYS_NEXT_MAX_ID";
        }

        return "FOLLOWS_NEXT_MAX_ID";
    }
	
	private String updatedCountColumn(String listType) {
        if (listType.equals("followed-by")) {
            return "UPDATED_FOLLOWED_BYS_COUNT";
        }

        if (listType.equals("media")) {
            return "UPDATED_MEDIA_COUNT";
        }

        return "UPDATED_FOLLOWS_COUNT";
    }

    /**
     * Every type other than "followed-by", including "media", maps to the FOLLOWS column.
     */
    private String processedCountColumn(String listType) {
        if (listType.equals("followed-by")) {
            return "NEW_API_FOLLOWED_BYS_PROCESSED_COUNT";
        }

        return "NEW_API_FOLLOWS_PROCESSED_COUNT";
    }
	
	/**
	 * Only null and "" count as empty; a string of spaces counts as text.
	 */
	private boolean hasText(String value) {
		return value != null && !value.isEmpty();
	}
	
	
	private UserDatabase(Context context) {
		// Raising DATABASE_VERSION makes SQLiteOpenHelper run the upgrade path on the next open,
		// passing in the stored version and the new one.
		super(context, "instagram_analysis.db", null, DATABASE_VERSION);
		openDatabases();
	}
	
	/**
	 * Resets the per-user paging and counter state in APPLICATION, and creates the row if it does
	 * not exist.
	 */
	private synchronized void initApplicationRow(String userId) 
	{
		ContentValues values = new ContentValues();

        values.put("FOLLOWS_UPDATE_RATE_LIMIT", 0);
        values.put("FOLLOWED_BYS_UPDATE_RATE_LIMIT", 0);
        values.put("MEDIAS_UPDATE_RATE_LIMIT", 0);
        values.put("UPDATED_FOLLOWED_BYS_COUNT", 0);
        values.put("UPDATED_FOLLOWS_COUNT", 0);
        values.put("UPDATED_MEDIA_COUNT", 0);
        values.put("FOLLOWS_NEXT_URL", "");
        values.put("FOLLOWED_BYS_NEXT_URL", "");
        values.put("MEDIAS_NEXT_URL", "");
        values.put("FOLLOWS_NEXT_CURSOR", "");
        values.put("FOLLOWED_BYS_NEXT_CURSOR", "");
        values.put("MEDIAS_NEXT_CURSOR", "");
        values.put("FOLLOWS_NEXT_MAX_ID", "");
        values.put("FOLLOWED_BYS_NEXT_MAX_ID", "");
        values.put("NEW_API_FOLLOWS_PROCESSED_COUNT", 0);
        values.put("NEW_API_FOLLOWED_BYS_PROCESSED_COUNT", 0);
        values.put("FIRST_LOGIN_MADE", 0);
        
        // The row is updated first and inserted only when no row matched. An existing row keeps
        // its USER_ID and CREATION_TIME, while counters, rate limits, next URLs, cursors and max
        // ids go back to 0 and empty.
        if(writeDatabase.update("APPLICATION", values, "USER_ID=?", new String[] { String.valueOf(userId) }) <= 0)
        {
            values.put("USER_ID", userId);
            values.put("CREATION_TIME", DateUtils.now());
            writeDatabase.insert("APPLICATION", null, values);
        }
    }

	
	public static synchronized UserDatabase getInstance(Context context) {
		
		appContext = context;
		// ensureAppIds reads appContext, so the assignment above must come first. Both lines run
		// on every call, not only the one that creates the instance.
		ensureAppIds();
		
		// A SQLiteException leaves instance null. That call then returns null, and the next call
		// tries to create the instance again.
		if(instance == null) {
			try {
				// SQLCipher needs its native libraries loaded before any database object is
				// created.
				SQLiteDatabase.loadLibs(context);
				instance = new UserDatabase(context);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		
		return instance;
	}
	
    /**
     * Each upgradeToVersionN first runs the earlier steps when the stored version is below N. A
     * database several versions behind therefore gets the changes in version order. Nothing runs
     * unless newVersion is greater than oldVersion.
     */
    private void upgradeToVersion10(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 10) {
                migrateToVersion(db, oldVersion, newVersion);
            }
            createBulkOperationsTable(db);
       } 
    }
    
    private void upgradeToVersion11(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 11) {
            	upgradeToVersion10(db, oldVersion, newVersion);
            }
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SHOW_AUTO_FOLLOWEDS_NOTIF INTEGER DEFAULT 1");
        } 
    }
    
    private void createUserDetailsIndex(SQLiteDatabase db, String suffix) {
    	// Building this index fails if the table already holds two rows with the same FK_USER_ID.
    	// Once it exists, inserting a second row for an FK_USER_ID fails instead of adding a
    	// duplicate.
    	db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ALL_USER_DETAILS_UQ_" + suffix + "_1 ON ALL_USER_LISTS_" + suffix + " (FK_USER_ID)");
    }

	// Uygulama kimlikleri eksikse ya da birbirinin aynısıysa yeniden yüklenir
	private static void ensureAppIds() {
		String primaryAppId = AppConfig.appIdPrimary;
		if(primaryAppId == null || primaryAppId.isEmpty() || AppConfig.appIdPrimary.equals(AppConfig.secondaryAppId))
			DateUtils.init(appContext);
	}
	
	private void createGenderTable(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS GENDER (" 
                			+ "NAME TEXT, "
                			+ "GENDER TEXT)");
    	
    	// GENDER has no key and this index is not unique, so one name may have several rows.
    	db.execSQL("CREATE INDEX IF NOT EXISTS GENDER_1 ON GENDER (NAME)");
    }

	private void upgradeToVersion17(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion) {
			if(oldVersion < 16) {
				upgradeToVersion16(db, oldVersion, newVersion);
			}
			
			List<User> users = getUpgradeUsers(db);
			for(User user : users)
			{
				// Per-user tables exist only for some users, so each ALTER is guarded by
				// tableExists. ALTER TABLE ADD COLUMN fails if the column is already present.
				if(tableExists(db, "CUR_MEDIA_LISTS_" + user.getPk()))
					db.execSQL("ALTER TABLE CUR_MEDIA_LISTS_" + user.getPk() + " ADD COLUMN TAKEN_AT_TIMESTAMP DATE");
				if(tableExists(db, "TEMP_MEDIA_LISTS_" + user.getPk()))
					db.execSQL("ALTER TABLE TEMP_MEDIA_LISTS_" + user.getPk() + " ADD COLUMN TAKEN_AT_TIMESTAMP DATE");
				
				if(tableExists(db, "CUR_USER_STATISTICS_" + user.getPk()))
				{
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_1_WEEK INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_1_MONTH INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_3_MONTHS INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_6_MONTHS INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_1_WEEK INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_1_MONTH INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_3_MONTHS INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE CUR_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_6_MONTHS INTEGER DEFAULT 0");
				}
				if(tableExists(db, "TMP_USER_STATISTICS_" + user.getPk()))
				{
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_1_WEEK INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_1_MONTH INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_3_MONTHS INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN LIKES_COUNT_6_MONTHS INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_1_WEEK INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_1_MONTH INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_3_MONTHS INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE TMP_USER_STATISTICS_" + user.getPk() + " ADD COLUMN COMMENTS_COUNT_6_MONTHS INTEGER DEFAULT 0");
				}
			}
		} 
	}
    
	private void createUserHistoryTable(SQLiteDatabase db, String suffix) {
		// A null suffix creates the plain USER_HISTORY table. Any other suffix is appended
		// directly to the table name.
		db.execSQL("CREATE TABLE IF NOT EXISTS USER_HISTORY" + (suffix == null ? "" : suffix)  + " ("
			+ "ID " + "INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "USER_ID " + "TEXT, "
			+ "FK_USER_ID " + "TEXT, "
			+ "STATUS " + "INTEGER, "
			+ "TYPE " + "TEXT, "
			+ "SOURCE " + "TEXT, "
			+ "CREATION_TIME " + "DATE)"
		);

		createUserHistoryIndex(db);
	}
	
    private void createParametersTable(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS PARAMETERS (" + 
    			"ID " + "INTEGER PRIMARY KEY AUTOINCREMENT, " + 
               	"PARAMETER_NAME " + "TEXT, " + 
               	"PARAMETER_VALUE " + "TEXT)");

    	// This index is not unique, so the same PARAMETER_NAME can be stored more than once.
    	db.execSQL("CREATE INDEX IF NOT EXISTS IN_PARAMETERS_1 ON PARAMETERS (PARAMETER_NAME)");
    }
	
    private void upgradeToVersion19(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 19) {
            	addFollowTypeColumn(db, oldVersion, newVersion);
            }
            if(oldVersion >= 14) {
          	    db.execSQL("ALTER TABLE TO_BE_PROCESSED_MEDIAS ADD COLUMN LIKED NUMBER DEFAULT 0");
        	    db.execSQL("ALTER TABLE TO_BE_PROCESSED_MEDIAS ADD COLUMN COMMENTED NUMBER DEFAULT 0");
            }
        	
        	db.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_2 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,LIKED,COMMENTED)");
        } 
    }
    
    private void upgradeToVersion20(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 20) {
            	upgradeToVersion19(db, oldVersion, newVersion);
            }
        	// TBP_MEDIA_LOG_1 is dropped first because CREATE INDEX IF NOT EXISTS would otherwise
        	// keep an older index of that name with its old column list. TBP_MEDIA_2 from the
        	// version 19 step is replaced by TBP_MEDIA_3 to TBP_MEDIA_6.
        	db.execSQL("DROP INDEX IF EXISTS TBP_MEDIA_LOG_1");
        	db.execSQL("DROP INDEX IF EXISTS TBP_MEDIA_2");
        	
        	db.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_LOG_1 ON TO_BE_PROCESSED_MEDIAS_LOG (USER_ID,MEDIA_ID,ACTION_TYPE)");
        	db.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_3 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,LIKED)");
        	db.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_5 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,LIKED,MEDIA_ID)");
        	db.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_4 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,COMMENTED)");
        	db.execSQL("CREATE INDEX IF NOT EXISTS TBP_MEDIA_6 ON TO_BE_PROCESSED_MEDIAS (USER_ID,ACTION_TYPE,COMMENTED,MEDIA_ID)");
        } 
    }
    
    private void upgradeToVersion21(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 21) {
            	upgradeToVersion20(db, oldVersion, newVersion);
            }
            
			List<User> users = getUpgradeUsers(db);
			for(User user : users)
			{
				// Her FK_USER_ID için yalnızca en son kayıt bırakılır
				db.execSQL("DELETE FROM ALL_USER_LISTS" + "_" + user.getPk() +
						   " WHERE ID NOT IN(" +
						   		"SELECT MAX(ID)" +
						   		" FROM ALL_USER_LISTS" + "_" + user.getPk() +
						   		" GROUP BY FK_USER_ID" +
						   ")");
				
				db.execSQL("DROP INDEX IF EXISTS INX_ALL_USER_" + user.getPk() + "_1");
				// The unique index on FK_USER_ID can only be built once no FK_USER_ID appears
				// twice, so the DELETE above has to run before it.
				createUserDetailsIndex(db, user.getPk());
			}
        } 
    }
    
    private void upgradeToVersion22(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 22) {
            	upgradeToVersion21(db, oldVersion, newVersion);
            }
            
            createStory(db);
            createStoryViewerTable(db);
        } 
    }
    
    private void upgradeToVersion23(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 23) {
            	upgradeToVersion22(db, oldVersion, newVersion);
            }
        
	    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SHBID TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN RUR TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SHBTS TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN URLGEN TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN UUID TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN CRE_UP INTEGER DEFAULT 0");
        } 
    }
    
    private void upgradeToVersion24(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 24) {
            	upgradeToVersion23(db, oldVersion, newVersion);
            }
        
	    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN DELTA TEXT");
	    	
			List<User> users = getAllUsers(db);
			for(User user : users)
			{
				// Each user returned by getAllUsers gets CRE_UP set to 0, with the row matched on
				// USER_ID equal to the user's pk. APPLICATION rows that match no such user keep
				// their value.
				ContentValues values = new ContentValues();
		        values.put("CRE_UP", 0);
		        
		        db.update(
		        	"APPLICATION",
		        	values,
		        	"USER_ID" + "=?",
		        	new String[] { String.valueOf(user.getPk()) }
		        );
			}
			
        } 
    }
    
    private void upgradeToVersion25(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 26) {
            	upgradeToVersion24(db, oldVersion, newVersion);
            }
        } 
    }
    
    
    /**
     * This is the first step of the chain. The hour values table is created only for a database
     * stored at version 1.
     */
    private void upgradeToVersion2(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion == 1) {
            	createHourValuesTable(db);
            }
            migrateUserLists(db);
            createDefaultUserTables(db);
	        refreshTempMediaTables(db);
	        addApplicationColumns(db);
	        migrateUserHistory(db);
	        createListsCountTable(db);
	        dropOldTables(db);
	   } 
    }
    
    private void upgradeToVersion3(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 3) {
            	upgradeToVersion2(db, oldVersion, newVersion);
            }
	        
		    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN USER_INFORMATION TEXT");
		    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN ACCESS_CODE TEXT");
		    	// REMOVE_ADS has no default, so rows that already exist read NULL here.
		    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN REMOVE_ADS INTEGER");
		    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN UPDATE_FROM_INSTAGRAM_ON_START INTEGER DEFAULT 1");
		    	db.execSQL("ALTER TABLE APPLICATION ADD COLUMN LAST_UNFOLLOW_RUN_TIME DATE");
        } 
    }
    
    private void upgradeToVersion4(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 4) {
            	upgradeToVersion3(db, oldVersion, newVersion);
            }
            // These three rate limit columns have no default, so rows that already exist read NULL
            // until initApplicationRow writes 0. The count columns below default to 0.
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN MEDIAS_UPDATE_RATE_LIMIT INTEGER");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWS_UPDATE_RATE_LIMIT INTEGER");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWED_BYS_UPDATE_RATE_LIMIT INTEGER");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN UPDATED_FOLLOWED_BYS_COUNT INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN UPDATED_FOLLOWS_COUNT INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN UPDATED_MEDIA_COUNT INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWED_BYS_NEXT_URL TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWS_NEXT_URL TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN MEDIAS_NEXT_URL TEXT");
        } 
    }
    
    private void upgradeToVersion5(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 5) {
            	upgradeToVersion4(db, oldVersion, newVersion);
            }
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN AUTO_UNFOLLOW_ACTIVE INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN AUTO_UNFOLLOW_ACTIVATE_DATE DATE");
       } 
	}

	private void upgradeToVersion6(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 6) {
            	upgradeToVersion5(db, oldVersion, newVersion);
            }
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SHOW_USER_ENGAGEMENTS_NOTIF INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SHOW_LOST_FOLLOWED_BYS_NOTIF INTEGER DEFAULT 1");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SHOW_AUTO_UNFOLLOWEDS_NOTIF INTEGER DEFAULT 1");
        } 
    }
    
    private void upgradeToVersion7(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 7) {
            	upgradeToVersion6(db, oldVersion, newVersion);
            }
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN COOKIE TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWS INTEGER");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWED_BYS INTEGER");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN POSTS INTEGER");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN USERNAME TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FULL_NAME TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN PROFILE_URL TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWED_BYS_NEXT_CURSOR TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWS_NEXT_CURSOR TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN MEDIAS_NEXT_CURSOR TEXT");
       } 
    }
    
    private void upgradeToVersion8(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(newVersion > oldVersion) {
            if(oldVersion < 8) {
            	upgradeToVersion7(db, oldVersion, newVersion);
            }
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWED_BYS_NEXT_MAX_ID TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN FOLLOWS_NEXT_MAX_ID TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN NEW_API_FOLLOWED_BYS_PROCESSED_COUNT INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN NEW_API_FOLLOWS_PROCESSED_COUNT INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN MID TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN CSCRF TEXT");
            db.execSQL("ALTER TABLE APPLICATION ADD COLUMN SESSIONID TEXT");
       } 
    }
    

	public synchronized boolean isLostFollowedBysNotifEnabled(String userId) 
	{
		return getApplicationFlag(userId, "SHOW_LOST_FOLLOWED_BYS_NOTIF");
	}
    
	public synchronized boolean isUserEngagementsNotifEnabled(String userId) 
	{
		return getApplicationFlag(userId, "SHOW_USER_ENGAGEMENTS_NOTIF");
	}
	
	public synchronized int getUserRowId(String userId) 
	{
		return readApplicationInt(userId, "ID");
	}
	
	public synchronized List<String> listPendingFkUserIds(String userId)
	{
        List<String> ids = new ArrayList<String>();
        StringBuilder sbQuery = new StringBuilder()
            .append("SELECT ").append("FK_USER_ID").append(" FROM ").append("USER_ACTIVITY")
            .append(" WHERE ").append("USER_ID").append("=? AND ")
                .append("TEMP_SUCCESSFUL_UPDATE").append("=?");
        
        // With no read database or no matching rows, the result is an empty list, never null.
        if(readDatabase != null) {
            // Only rows whose TEMP_SUCCESSFUL_UPDATE equals 0 are returned.
            Cursor cursor = readDatabase.rawQuery(sbQuery.toString(), new String[] {
                    userId,
                    String.valueOf(0)
            });

            if(cursor != null) {
                while(cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndex("FK_USER_ID")));
                }
            }

            if(cursor != null) {
                cursor.close();
            }
        }
        
        return ids;
	}
	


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
        createStory(db);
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
            addHistorySourceColumn(db,oldVersion,newVersion);
        }
        else if(newVersion==16){
            upgradeToVersion16(db,oldVersion,newVersion);
        }
        else if(newVersion==17) {
            upgradeToVersion17(db, oldVersion, newVersion);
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

            List<User> userList = getUpgradeUsers(db);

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

    private List<User> getUpgradeUsers(SQLiteDatabase db) {
        List<User> users = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT USER_ID FROM APPLICATION WHERE SESSIONID IS NOT NULL", null);
        while (cursor != null && cursor.moveToNext()) {
            User user = new User();
            user.setPk(cursor.getString(0));
            users.add(user);
        }
        if (cursor != null) {
            cursor.close();
        }
        return users;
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
        String userListData = readListValue(userId, listName, listType, db);
        List<User> userList = DateUtils.parseUserList(userListData);
        // Null data means no stored list was found. The parsed result is still returned, but
        // nothing is written back.
        if(userListData != null)
            insertListUsers(userId, userList, listName, listType, db);
        return userList;
    }

    private void addShortcodeColumns(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {

            if(oldc<13)
                addBulkParameters(db,oldc,newc);

            createToBeProcessedMediasTable(db);
            createToBeProcessedLogTable(db);

            List<User> userList = getUpgradeUsers(db);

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
                addHistorySourceColumn(db,oldc,newc);

            createUserHistoryIndex(db);
        }
    }

    private void upgradeToVersion18(SQLiteDatabase db, int oldc, int newc) {
        if(newc>oldc) {
            if(oldc<17)
                upgradeToVersion17(db,oldc,newc);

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
            if(oldc>=11)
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
        createStatisticsTables(database, SessionPrefs.getInstance(appContext).getCurrentUserId());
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
                addShortcodeColumns(database, oldVersion, newVersion);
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
        return getApplicationValue(userId, nextMaxIdColumn(listId));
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
        String tableName = getGraphValue(userId, graph);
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
     * throws and the deletes after it do not run. TBL_SEND_MESSAGE and TOTALS lose only this
     * user's rows.
     */
    public void deleteUserRows(String userId) {
        SQLiteDatabase db = writeDatabase;
        db.execSQL("DELETE FROM TBL_SEND_MESSAGE WHERE USER_ID=?", new Object[]{userId});
        db.execSQL("DELETE FROM TOTALS WHERE USER_ID=?", new Object[]{userId});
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
        putUsersByUsername(firstList, usersByName);
        putUsersByUsername(secondList, usersByName);
        return usersByName;
    }

    /**
     * For each user found in LISTS, creates the per-user tables and then saves the follows and
     * followed-by lists read with flag 1, merged into one map.
     */
    private void migrateUserLists(SQLiteDatabase database) {
        for (String userId : getUserIds(database)) {
            createUserTables(database, userId);
            insertUserLists(userId, mergeUserLists(loadUserList(userId, "follows", 1, database),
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
        builder.append("CREATE INDEX IF NOT EXISTS INX_TMP_MEDIA_LIST_MD_" + param + " ON ").append("TEMP_MEDIA_LISTS")
                .append("_").append(param).append(" (MEDIA_ID").append(")");
        db.execSQL(builder.toString());
    }

    private void refreshTempMediaTables(SQLiteDatabase database) {
        Iterator<String> iterator = this.getUserIds(database).iterator();

        while(iterator.hasNext()) {
            String userId = iterator.next();
            this.createStatisticsTables(database, userId);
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
        createUserListTables(db, param);
        createFollowTables(db, param);
    }

    private void createListsCountTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append("USER_LISTS_COUNT").append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT, ").append("USER_ID").append(" TEXT, ").append("MUTUAL").append(" INTEGER, ").append("FAN").append(" INTEGER, ").append("NOT_FLW").append(" INTEGER)");
        db.execSQL(builder.toString());
    }

    public synchronized void updateCounts(String userId, String statusType) {
        this.updateFollowCounts(userId, statusType);
        this.saveFollowedByChange(userId, statusType);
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
        return this.countColumn(tableName + "_" + userId, "ID");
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
        recreateListTable(userId, "followed-by", 1);
        recreateListTable(userId, "follows", 1);
        copyUserIds(new StringBuilder().append("IN_FOLLOWS_USER_LISTS_").append(userId).toString(), new StringBuilder().append("TMP_FOLLOWS_USER_LISTS_").append(userId).toString());
        copyUserIds(new StringBuilder().append("IN_FOLLOWED_BYS_USER_LISTS_").append(userId).toString(), new StringBuilder().append("TMP_FOLLOWED_BYS_USER_LISTS_").append(userId).toString());
        this.setFirstLoginMade(userId, true);
    }

    public synchronized String getCurrentTableName(String userId, String listId) {
        String col = nextCursorColumn(listId);
        String value = getApplicationValue(userId, col);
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


    public void deleteUserData(String userId) {
        prepareUserTables(userId);
        clearUserData(userId);
        clearUserStatistics(userId);
    }

    /**
     * Deletes this account's stored data. The per-user tables are made first, as deleteUserRows
     * needs every one of them.
     */
    public void deleteUserRecords(String userId) {
        deleteUserData(userId);
        deleteUserRows(userId);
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

    /**
     * Forgets where the sync of listType stopped, so the next sync starts that list again.
     */
    public synchronized void resetListProgress(String userId, String listType) {
        updateApplicationText(userId, listType, "");
        setUserIntField(userId, listType, 0);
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

        String tableName = getListTableName(userId, listType, initial);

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
        return getParameterValue(readDatabase, userId);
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
        createListTable(writeDatabase, tableName, indexName);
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

        appendMutualFollowQuery(userId, initial, sortType, filtered, ascending, limited, sqlStringBuilder);
    }

    public synchronized int getApplicationInt(String userId, String key) {
        return readApplicationInt(userId, updatedCountColumn(key));
    }

    public synchronized int countList(String userId, String listType, int initial) {
        return countUserIds(userId, listType, initial, null, false);
    }

    public synchronized void recreateListTable(String userId, String listType, int initial) {

        String tableName = getListTableName(userId, listType, initial);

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

        boolean filtered = hasText(filter);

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

        appendFilteredSubquery(userId, type, initial, sortType, period, filtered, ascending, excludeWhitelisted,
                excludeProcessed, offset, limit, sqlStringBuilder);

        // Filter bind arguments are supplied only when a filter is set, matching the placeholders
        // the FROM builder adds.
        String[] args = buildLikeArgs(filtered, filter);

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

        String column = nextCursorColumn(identifier);

        ContentValues values = new ContentValues();
        values.put(column, text);
        writeDatabase.update("APPLICATION", values, "USER_ID=?", new String[]{userId});
    }

    /**
     * Drops "unanswereds" history entries for users the account now follows.
     */
    public synchronized void deleteFollowedUnanswereds(String userId) {
        writeDatabase.execSQL("DELETE FROM USER_HISTORY WHERE USER_ID=?"
                + " AND TYPE='unanswereds' AND FK_USER_ID IN (SELECT FK_USER_ID FROM CUR_FOLLOWS_USER_LISTS_" + userId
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

        String column = updatedCountColumn(identifier);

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
        int likesDif = subtractNullable(totals.getLikes(), previous.getLikes());
        values.put("LIKES_DIF", Integer.valueOf(likesDif));
        totals.setLikesDif(Integer.valueOf(likesDif));

        values.put("COMMENTS", totals.getComments());
        int commentsDif = subtractNullable(totals.getComments(), previous.getComments());
        values.put("COMMENTS_DIF", Integer.valueOf(commentsDif));
        totals.setCommentsDif(Integer.valueOf(commentsDif));

        values.put("FOLLOWS", totals.getFollows());
        int followsDif = subtractNullable(totals.getFollows(), previous.getFollows());
        values.put("FOLLOWS_DIF", Integer.valueOf(followsDif));
        totals.setFollowsDif(Integer.valueOf(followsDif));

        values.put("FOLLOWED_BYS", totals.getFollowedBys());
        int followedBysDif = subtractNullable(totals.getFollowedBys(), previous.getFollowedBys());
        values.put("FOLLOWED_BYS_DIF", Integer.valueOf(followedBysDif));
        totals.setFollowedBysDif(Integer.valueOf(followedBysDif));

        values.put("POSTS", totals.getPosts());
        int postsDif = subtractNullable(totals.getPosts(), previous.getPosts());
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

        boolean filtered = hasText(filter);

        int value = 0;

        StringBuilder sqlStringBuilder = new StringBuilder();

        sqlStringBuilder.append("SELECT COUNT(A.");
        sqlStringBuilder.append("ID");
        sqlStringBuilder.append(") AS CNT ");

        appendFansJoinClause(userId, initial, sortType, filtered, listType, true, ascending, sqlStringBuilder);

        if (readDatabase != null) {
            String[] args = buildLikeArgs(filtered, filter);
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

        int initialCount = countUsersInGroup(userId, "followed-by", 1, filter);
        int currentCount = countUsersInGroup(userId, "followed-by", 0, filter);

        saveTotalsDif(userId, new FollowChange(Integer.valueOf(currentCount), Integer.valueOf(initialCount),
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

        boolean exists = userExists(userId);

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
        return getUserValue(prefix + "_" + userId);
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
    private synchronized int countUsersInGroup(String userId, String type, int status, String text) {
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
    public synchronized int countUserList(String userId, String listType, int sortType, int sortOrder, String filter) {
        boolean hasFilter = hasText(filter);
        int count = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT COUNT(");
        sb.append("A.");
        sb.append("ID");
        sb.append(") AS CNT ");
        appendCurrentFollowsQuery(userId, listType, sortType, sortOrder, hasFilter, true, sb);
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

        appendCurrentFollowsQuery(userId, listType, sortType, sortOrder, hasFilter, false, sb);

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
        appendFollowTypeFilter(sb, userId, histStatus, sortType, creationFlag, hasFilter, minFollowStats, minFollowerStats, excludeNoAvatar, statSourceType, statDateFilterType);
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

            writeDatabase.beginTransaction();
            SQLiteStatement stmt = writeDatabase.compileStatement(sql);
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
            writeDatabase.setTransactionSuccessful();
        } finally {
            writeDatabase.endTransaction();
        }
    }

    /**
     * Returns 0 when readDatabase is null or the query gives no row.
     */
    public synchronized int countUsersInList(String appUserId, int operation, int typeOfList, int tab, boolean contains, boolean excludeRestrictedUsers, boolean findInSelectedUserList, int dayNum, int olderThanDayNum, final String search) {
        boolean filter = hasText(search);

        StringBuilder query = new StringBuilder();
        // BLK has to be the alias that the appended FROM clause gives its subquery.
        query.append("SELECT COUNT(DISTINCT BLK.").append("FK_USER_ID").append(") AS CNT ");
        appendFollowTypeFilter(appUserId, "waiting-to-be-followed", operation, typeOfList, tab, filter, contains, excludeRestrictedUsers, findInSelectedUserList, dayNum, olderThanDayNum, query);

        int count = 0;
        if (readDatabase != null) {
            // The appended SQL and buildLikeArgs both depend on filter, so they must agree on how
            // many placeholders the query holds.
            Cursor cursor = readDatabase.rawQuery(query.toString(), buildLikeArgs(filter, search));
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
     * Returns a fragment that starts with a space and ends with a closing parenthesis, so the
     * caller must put the date column before it and an open parenthesis earlier. 0 matches only
     * users with no date and zero posts. 1, 2 and 3 mean older than one week, one month and three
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
            u.append("<'").append(DateUtils.format(DateUtils.daysAgo(7))).append("' OR (A.").append("POSTS").append("=0 AND ").append("LAST_POST_DATE").append(" IS NULL))");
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
        writeDatabase.update("GRAPH_DATA", cv, "USER_ID=? AND GRAPH_TYPE=?", new String[]{appUserId, typeOfGraph});
    }

    public synchronized List<User> queryUserList(String appUserId, String type, int typeOfList, int tab, boolean viewsOrder, final String search) {
        boolean filter = hasText(search);

        List<User> users = new ArrayList<User>();
        StringBuilder query = new StringBuilder();
        appendStoryViewerColumns(appUserId, type, typeOfList, tab, filter, false, viewsOrder, query);

        if (readDatabase != null) {
            String[] args = buildLikeArgs(filter, search);
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(query.toString(), args);
            while (cursor != null && cursor.moveToNext()) {
                users.add(cursorToUser(appUserId, cursor, true));
            }
            if (cursor != null) {
                cursor.close();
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
        writeDatabase.execSQL(sql.toString(), new Object[]{appUserId, DateUtils.now(), appUserId});
    }

    private synchronized void updateTotals(String appUserId, ContentValues cv, UserTotals userTotals) {
        writeDatabase.update("TOTALS", cv, "USER_ID=?", new String[]{appUserId});
    }

    public synchronized boolean hasMediaActionLog(String appUserId, String mediaId, int typeOfAction) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) CNT FROM ").append("TO_BE_PROCESSED_MEDIAS_LOG").append(" WHERE ").
                append("USER_ID").append("=? AND ").append("MEDIA_ID").append("=? AND ").append("ACTION_TYPE").append("=?");
        boolean result = false;
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sql.toString(), new String[]{appUserId, mediaId, String.valueOf(typeOfAction)});
            if (cursor != null && cursor.moveToNext()) {
                // Any count above zero means at least one matching log entry exists.
                result = (cursor.getInt(cursor.getColumnIndex("CNT")) > 0 ? true : false);
            }
            if (cursor != null) {
                cursor.close();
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
        int numberOfRowsUpdated = writeDatabase.update("USER_LISTS_COUNT", cv, "USER_ID=?", new String[]{appUserId});
        if (numberOfRowsUpdated <= 0) {
            writeDatabase.insert("USER_LISTS_COUNT", null, cv);
        }
    }

    public synchronized String getListTable(String appUserId, String srcType, int typeOfList, SQLiteDatabase db) {
        createListTable(db, appUserId, srcType, typeOfList);
        String tableName = getListTableName(appUserId, srcType, typeOfList);
        return tableName;
    }

    /**
     * Runs on the database handle passed in, inside its own transaction on that handle.
     */
    private synchronized void insertListUsers(String appUserId, List<User> users, String srcType, int typeOfList, SQLiteDatabase db) {
        String tableName = getListTableName(appUserId, srcType, typeOfList);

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
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sql.toString(), new String[]{username, gender});
            if (cursor != null && cursor.moveToNext()) {
                result = (cursor.getInt(cursor.getColumnIndex("CNT")) > 0 ? true : false);
            }
            if (cursor != null) {
                cursor.close();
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
            writeDatabase.insertOrThrow("USER_HISTORY", null, cv);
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

        if (readDatabase != null) {
            net.sqlcipher.Cursor cursor = readDatabase.rawQuery(query.toString(), new String[]{appUserId});
            while (cursor != null && cursor.moveToNext()) {
                User user = cursorToUser(appUserId, cursor, true);
                user.setNumberOfStoryViewed(cursor.getInt(cursor.getColumnIndex("S.NO_VIEWS")));
                users.add(user);
            }
            if (cursor != null) {
                cursor.close();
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
        return queryUsers(appUserId, type, cmd, tab, actionType, search, bulkOperation, false, mediaAction);
    }

    public synchronized int countFilteredUsers(String appUserId, String type, int cmd, int tab, final int actionType, boolean bulkOperation, boolean mediaAction, boolean follows, int dayNum, int olderThanDayNum, final String search) {
        boolean filter = hasText(search);
        StringBuilder query = new StringBuilder();
        query.append("SELECT COUNT(DISTINCT SLCT.").append("FK_USER_ID").append(") AS CNT ");
        appendFilteredSubquery(appUserId, type, cmd, tab, actionType, filter, bulkOperation, mediaAction, follows, dayNum, olderThanDayNum, query);
        int count = 0;
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(query.toString(), buildLikeArgs(filter, search));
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

    private MediaItem readMediaItem(net.sqlcipher.Cursor cursor) {
        MediaItem mi = new MediaItem();
        mi.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        mi.setMediaId(cursor.getString(cursor.getColumnIndex("MEDIA_ID")));
        mi.setLikesCount(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("LIKES_COUNT"))));
        mi.setCommentsCount(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("COMMENTS_COUNT"))));
        mi.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        mi.setStandardResolution(cursor.getString(cursor.getColumnIndex("STANDARD_RESOLUTION")));
        mi.setShortcode(cursor.getString(cursor.getColumnIndex("SHORTCODE")));
        mi.setTakenAtTimestamp(DateUtils.parse(cursor.getString(cursor.getColumnIndex("TAKEN_AT_TIMESTAMP"))));
        mi.setLowResolution(cursor.getString(cursor.getColumnIndex("LOW_RESOLUTION")));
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
        writeDatabase.execSQL(sql2, new Object[0]);
    }

    /**
     * The flag is stored as 1 or 0. USER_ID and CREATION_TIME are added only when a new
     * APPLICATION row has to be created.
     */
    private synchronized void saveApplicationFlag(String appUserId, final String fieldName, final boolean value) {

        StringBuilder whereSql = new StringBuilder().append("USER_ID").append("=?");
        ContentValues cv = new ContentValues();
        cv.put(fieldName, value ? 1 : 0);
        int numberOfRowsUpdated = writeDatabase.update("APPLICATION", cv, whereSql.toString(), new String[]{appUserId});
        if (numberOfRowsUpdated <= 0) {
            cv.put("USER_ID", appUserId);
            cv.put("CREATION_TIME", DateUtils.now());
            writeDatabase.insert("APPLICATION", null, cv);
        }
    }

    public synchronized void setAutoUnfollow(final String appUserId, boolean flag) {
        ContentValues cv = new ContentValues();
        // AUTO_UNFOLLOW_ACTIVATE_DATE is reset on every call, whether the flag is turned on or
        // off.
        cv.put("AUTO_UNFOLLOW_ACTIVE", flag);
        cv.put("AUTO_UNFOLLOW_ACTIVATE_DATE", DateUtils.now());
        int numberOfRowsUpdated = writeDatabase.update("APPLICATION", cv, "USER_ID=?", new String[]{appUserId});
        if (numberOfRowsUpdated <= 0) {
            cv.put("USER_ID", appUserId);
            cv.put("CREATION_TIME", DateUtils.now());
            writeDatabase.insert("APPLICATION", null, cv);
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
        if (readDatabase != null) {
            net.sqlcipher.Cursor cursor = readDatabase.query("APPLICATION", projectedColumns, where.toString(), null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                User user = readUser(cursor);
                users.put(user.getPk(), user);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    private void insertApplicationOrThrow(ContentValues cv) {
        writeDatabase.insertOrThrow("APPLICATION", null, cv);
    }

    public boolean existsInUserList(String appUserId, final String userId, String typeOfList) {
        // Any list type other than followed-by reads from the follows table. A single matching row
        // makes the result true.
        String listName = typeOfList.equals("followed-by") ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS";
        String tableName = listName + "_" + appUserId;

        StringBuilder sql = new StringBuilder("SELECT ").append("FK_USER_ID").append(" FROM ").append(tableName).
                append(" WHERE ").append("FK_USER_ID").append("=?");

        boolean result = false;
        if (readDatabase != null) {
            Cursor cursor = readDatabase.rawQuery(sql.toString(), new String[]{userId});
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
            if (cursor != null) {
                cursor.close();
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
            writeDatabase.beginTransaction();
            SQLiteStatement InsertStmt = writeDatabase.compileStatement(sql.toString());

            for (InstagramUserWrapper wrapper : userWrappers) {
                InsertStmt.bindString(1, wrapper.getNode().getId());
                String username = wrapper.getNode().getUsername();
                InsertStmt.bindString(2, (username == null) ? "" : username);
                String fullname = wrapper.getNode().getFull_name();
                // A missing full name is stored as an empty string.
                InsertStmt.bindString(3, (fullname == null) ? "" : fullname);
                String profileUrl = wrapper.getNode().getProfile_pic_url();
                InsertStmt.bindString(4, (profileUrl == null) ? "" : profileUrl);
                InsertStmt.bindString(5, DateUtils.now());
                InsertStmt.execute();
                InsertStmt.clearBindings();
            }

            InsertStmt.close();
            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDatabase.endTransaction();
        }
    }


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
                String username = insertUser.getUsername();
                insertStatement.bindString(2, username == null ? "" : username);
                String fullName = insertUser.getFull_name();
                // bindString does not accept null, so a missing full name is stored as an empty
                // string.
                if (fullName == null)
                    fullName = "";
                insertStatement.bindString(3, fullName);
                String profileUrl = insertUser.getProfile_pic_url();
                insertStatement.bindString(4, profileUrl == null ? "" : profileUrl);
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
            appendUserListSelect(listId, searchpk, maxUsername, hasIndex, true, hasSearchTerm, query);
        } else if (followType == 5 || followType == 4) {
            // Code 5 passes "FANS" and code 4 passes "NOT_FOLLOWED_BY" to the story viewer query.
            appendStoryViewerColumns(listId, followType == 5 ? "FANS" : "NOT_FOLLOWED_BY", searchpk, maxUsername, hasIndex, true, hasSearchTerm, query);
        } else if (followType == 8) {
            appendUserJoinColumns(COL_FK_USER_ID, listId, searchpk, maxUsername, hasIndex, hasSortOrder, hasText, !hasSearchTerm, followTypeFilter, followType2, query);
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
            appendUserColumns(listId, singleType, listMode, searchpk, maxUsername, hasIndex, hasSearchTerm, query);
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
        appendUserListSelect(userId, searchpk, maxUsername, hasText, false, isReverse, query);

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
     * columns. SOURCE and FOLLOW_TYPE are set only when getColumnIndex returns 0 or more. It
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

        if (cursor.getColumnIndex(COL_SOURCE) >= 0) {
            user.setSource(cursor.getString(cursor.getColumnIndex(COL_SOURCE)));
        }

        if (cursor.getColumnIndex(COL_FOLLOW_TYPE) >= 0) {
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
        // COUNT yields a single row, so it is read at offset 0 whatever page is passed.
        appendFollowedByQuery(username, 0, limit, hasSearch, false, sb);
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
        this.deleteHistory(username, followedByList, listType);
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
        String likes = this.likesColumn(fieldType);
        String comments = this.commentsColumn(fieldType);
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
            this.appendListUserIdSelect(sb, username, limit, offset, hasText, isAscending);
        } else if (sourceType != 5 && sourceType != 4) {
            if (sourceType == 8) {
                // The ascending flag is inverted for this builder only.
                this.appendUserIdSelect(sb, username, limit, offset, hasText, hasSearch, useFull, !isAscending, statsType, listScope);
            } else if (sourceType == 14) {
                this.appendTableUserIdSelect(sb, username, "follows", limit, offset, hasText);
            } else if (sourceType == 18) {
                this.appendSortedUserIdSelect(sb, username, limit, offset, isAscending, hasSearch, statsType, hasText);
            } else if (sourceType == 15) {
                this.appendTableUserIdSelect(sb, username, "followed-by", limit, offset, hasText);
            } else if (sourceType == 16) {
                this.appendDistinctUserSelect(sb, username, limit, offset, hasText, isAscending);
            } else if (sourceType == 28) {
                this.appendDistinctFkSelect(sb, username, limit, offset, hasText, isAscending);
            } else {
                this.appendRelationFilter(sb, username, sourceType, limit, offset, hasText, isAscending);
            }
        } else {
            this.appendRelationUserIdSelect(sb, username, sourceType, limit, offset, hasText, isAscending);
        }
    }


	// The select helpers below start a "SELECT DISTINCT A.FK_USER_ID" statement
	// and leave the rest of it to the matching filter builder.
	private void appendUserIdSelect(StringBuilder query, String userId,
			int pageSize, int pageIndex, boolean activeUser, boolean searchMode,
			boolean favorite, boolean cursorDatas, int minFollower,
			int maxFollower) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendStatisticsClause(userId, pageSize, pageIndex, activeUser,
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
		appendFansJoinClause(userId, pageSize, pageIndex, activeUser,
				relation, true, searchMode, query);
	}

	private synchronized void appendListUserIdSelect(StringBuilder query,
			String userId, int pageSize, int pageIndex, boolean activeUser,
			boolean searchMode) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendMutualFollowQuery(userId, pageSize, pageIndex, activeUser, true,
				searchMode, query);
	}

	private synchronized void appendSortedUserIdSelect(StringBuilder query,
			String userId, int pageSize, int pageIndex, boolean activeUser,
			boolean searchMode, int sortCriteria, boolean favorite) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendActivityQuery(userId, pageSize, pageIndex, favorite,
				activeUser, searchMode, sortCriteria, query);
	}

	private synchronized void appendTableUserIdSelect(StringBuilder query,
			String userId, String tableName, int pageSize, int pageIndex,
			boolean searchMode) {
		query.append("SELECT DISTINCT A.");
		query.append("FK_USER_ID");
		appendCurrentFollowsQuery(userId, tableName, pageSize, pageIndex,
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
		dropMediaListTable(userId);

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
		return getAllUsers(readDatabase);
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
			
			insertApplication(content);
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
		// The whole Cookie header, which readUser gives back as the access string.
		content.put("COOKIE", instaResult.getAccessString());
		content.put("ACCESS_CODE", instaResult.getAccessCode());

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
                saveTotals(userId, userTotals);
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
            if (userTotals != null && userTotals.getFollowsCount() != null) {
                userTotals.setFollowsCount(userTotals.getFollowsCount() + userIdList.size());
                saveTotals(sUserId, userTotals);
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
        // COUNT yields a single row, so it is read at offset 0 whatever page is passed.
        appendStoryViewerFrom(sUserId, sListType, 0, iEnd, bSearch, false, sb);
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
