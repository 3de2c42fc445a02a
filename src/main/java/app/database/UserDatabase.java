package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.util.AppConfig;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * A single helper shared through getInstance. It keeps separate write and read database handles,
 * which the constructor opens.
 */
public class UserDatabase extends SQLiteOpenHelper {
	
	// Veritabanı Context
	private static Context appContext;
	// Geçerli veritabanı versiyonu
	private static final int DATABASE_VERSION = 27;
	// Tekil sınıf nesnesi
	private static UserDatabase instance = null;
	// Veritabanı nesneleri
	private SQLiteDatabase writeDatabase;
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
            return "UPDATED_FOLLOWS_COUNT";
        }

        return "UPDATED_MEDIA_COUNT";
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
        values.put("FIRST_LOGIN_MADE", 0);
        
        // The row is updated first and inserted only when no row matched. An existing row keeps
        // its USER_ID and CREATION_TIME, while counters, rate limits and next URLs go back to 0
        // and empty.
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
		String primaryAppId = AppConfig.primaryAppId;
		if(primaryAppId == null || primaryAppId.isEmpty() || AppConfig.primaryAppId.equals(AppConfig.secondaryAppId))
			DateUtils.init(appContext);
	}
	
	private void createGenderTable(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS GENDER (" 
                			+ "NAME TEXT, "
                			+ "GENDER TEXT)");
    	
    	// GENDER has no key and this index is not unique, so one name may have several rows.
    	db.execSQL("CREATE INDEX IF NOT EXISTS GENDER_1 ON GENDER (NAME)");
    }

	private void upgradeToVersion162(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion) {
			if(oldVersion < 16) {
				upgradeToVersion16(db, oldVersion, newVersion);
			}
			
			List<User> users = getAllUsers(db);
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
          	db.execSQL("ALTER TABLE TO_BE_PROCESSED_MEDIAS ADD COLUMN LIKED NUMBER DEFAULT 0");
        	db.execSQL("ALTER TABLE TO_BE_PROCESSED_MEDIAS ADD COLUMN COMMENTED NUMBER DEFAULT 0");
        	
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
            
			List<User> users = getAllUsers(db);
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
            
            createStoryTable(db);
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
            refreshAllUserLists(db);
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
	
}
