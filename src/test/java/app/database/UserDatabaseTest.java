/*
 * Exercises UserDatabase directly, with no server or screens: table creation, stored user lists
 * with paging and search, bulk-operation queues, per-account parameters, history counts, and the
 * count, temp-table and reset helpers. openFreshDatabase forgets the singleton, opens it anew,
 * wipes account 100's data and marks its first login made, so every test starts with that
 * account's tables present and empty. users builds User objects whose names come from the pk, for
 * example pk "2" gives "user2" and "Name 2". A second account, 200, appears where a test shows
 * that one account's rows and tables stay apart from another's.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.TestStores;
import app.model.UserTotals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.net.lorlabex.instagram.entitygson.User;

@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {
    /**
     * ME is the account every test works on; OTHER only shows that settings, tables and totals are
     * kept per account.
     */
    private static final String ME = "100";
    private static final String OTHER = "200";

    private UserDatabase db;

    @Before
    public void openFreshDatabase() throws Exception {
        // getInstance keeps one helper per process; each test starts on its own new file.
        TestStores.forget(UserDatabase.class);
        db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        // deleteUserData also creates the account's per-account tables, which the first test
        // expects to find with ME's suffix.
        db.deleteUserData(ME);
        db.setFirstLoginMade(ME, true);
    }

    /**
     * Only pk, username, full name and picture URL are set; the lists below need no other field.
     */
    private static List<User> users(String... pks) {
        List<User> users = new ArrayList<>();
        for (String pk : pks) {
            User user = new User();
            user.setPk(pk);
            user.setUsername("user" + pk);
            user.setFull_name("Name " + pk);
            user.setProfile_pic_url("http://pic/" + pk);
            users.add(user);
        }
        return users;
    }

    private static List<String> usernames(List<User> users) {
        List<String> names = new ArrayList<>();
        for (User user : users) {
            names.add(user.getUsername());
        }
        return names;
    }

    private int readInt(String sql) {
        // Each query passed in has a single ? that is bound to ME; the value is column 0 of the
        // first row, so the query must return one.
        Cursor cursor = db.getReadableDatabase("").rawQuery(sql, new String[]{ME});
        cursor.moveToFirst();
        int value = cursor.getInt(0);
        cursor.close();
        return value;
    }

    @Test
    public void freshInstallCreatesTheGlobalAndPerAccountTables() {
        for (String table : new String[]{"APPLICATION", "PARAMETERS", "USER_HISTORY", "TBL_BULK_OPERATIONS_LIST",
                "STORY", "STORY_VIEWER", "GENDER", "IN_FOLLOWS_USER_LISTS_" + ME, "CUR_FOLLOWED_BYS_USER_LISTS_" + ME,
                "ALL_USER_LISTS_" + ME, "TMP_FOLLOWS_USER_LISTS_" + ME, "CUR_MEDIA_LISTS_" + ME,
                "CUR_USER_STATISTICS_" + ME, "TMP_USER_STATISTICS_" + ME}) {
            // The table name is the assertion message, so a failure names the missing table.
            assertTrue(table, db.tableExists(table));
        }
    }

    @Test
    public void accountListIsSavedCountedAndReadBackPageByPage() {
        List<User> follows = users("1", "2", "3");
        db.insertUserList(ME, "follows", follows);
        db.saveUsers(ME, follows);

        // An empty filter counts all three users, "user2" narrows it to one, and a list never
        // written counts zero.
        assertEquals(3, db.countUserList(ME, "follows", 0, Integer.MAX_VALUE, ""));
        assertEquals(1, db.countUserList(ME, "follows", 0, Integer.MAX_VALUE, "user2"));
        assertEquals(0, db.countUserList(ME, "followed-by", 0, Integer.MAX_VALUE, ""));

        List<User> page1 = db.getUserList(ME, "follows", 0, 2, "", false);
        assertEquals(Arrays.asList("user1", "user2"), usernames(page1));
        // Paging goes by key: the second page starts after the primary key of the first page's
        // last row, so with a page size of 2 it holds only user3.
        List<User> page2 = db.getUserList(ME, "follows", page1.get(1).getPrimaryKey(), 2, "", false);
        assertEquals(Collections.singletonList("user3"), usernames(page2));

        assertTrue(db.existsInUserList(ME, "2", "follows"));
        assertFalse(db.existsInUserList(ME, "2", "followed-by"));
    }

    @Test
    public void followingMovesUsersFromTheWaitingListIntoFollowsAndTotals() {
        UserTotals totals = new UserTotals();
        totals.setFollowsCount(10);
        db.saveTotals(ME, totals);
        List<User> waiting = users("7", "8");
        db.insertBulkOperations(ME, waiting, "waiting-to-be-followed", 2);
        assertTrue(db.existsBulkOperation(ME, "7", "waiting-to-be-followed"));

        // followUsers takes the users out of the waiting queue, adds them to follows and raises
        // the stored follows total from 10 by the two followed to 12.
        db.followUsers(Arrays.asList("7", "8"), waiting, ME, "");

        assertFalse(db.existsBulkOperation(ME, "7", "waiting-to-be-followed"));
        assertTrue(db.existsInUserList(ME, "7", "follows"));
        assertTrue(db.existsInUserList(ME, "8", "follows"));
        // followUsers hands the raised total to saveTotals.
        assertEquals(Integer.valueOf(12), db.getTotals(ME).getFollowsCount());
    }

    @Test
    public void settingsAndParametersAreKeptPerAccount() {
        db.setParameter(ME, "BULK_FOLLOW_ACTIVE", "true");
        db.setParameter(OTHER, "BULK_FOLLOW_ACTIVE", "false");
        // ME's value is written twice, with OTHER's write between; the reads below must still see
        // ME's own value and OTHER's apart.
        db.setParameter(ME, "BULK_FOLLOW_ACTIVE", "true");

        assertEquals("true", db.getPrefixedValue(ME, "BULK_FOLLOW_ACTIVE"));
        assertTrue(db.getBooleanParameter(ME, "BULK_FOLLOW_ACTIVE", false));
        assertFalse(db.getBooleanParameter(OTHER, "BULK_FOLLOW_ACTIVE", true));
        // An account that never had the parameter gives null, not a default.
        assertNull(db.getPrefixedValue("300", "BULK_FOLLOW_ACTIVE"));

        db.setShowAutoFollowedsNotif(ME, false);
        assertFalse(db.isShowAutoFollowedsNotif(ME));
        db.setAutoUnfollow(ME, true);
        assertTrue(db.isAutoUnfollowActive(ME));
    }

    @Test
    public void historyIsCountedPerPeriod() {
        db.insertUserHistory(ME, Arrays.asList("1", "2"), "follows", 1, "test");

        // The rows were just written, so a "-24 hours" window holds both, a "+1 hours" bound in
        // the future holds none, and status 0 or another account finds nothing.
        assertEquals(2, db.countRecentHistory(ME, "follows", 1, "-24 hours"));
        assertEquals(0, db.countRecentHistory(ME, "follows", 1, "+1 hours"));
        assertEquals(0, db.countRecentHistory(ME, "follows", 0, "-24 hours"));
        assertEquals(0, db.countRecentHistory(OTHER, "follows", 1, "-24 hours"));
    }

    @Test
    public void countColumnsListsAndResetsKeepToTheirAccountAndTable() {
        // updatedCountColumn: "media" writes UPDATED_MEDIA_COUNT, other lists UPDATED_FOLLOWS_COUNT.
        db.updateApplicationInt(ME, "media", 7);
        db.updateApplicationInt(ME, "follows", 3);
        // readInt binds ME, so each query reads ME's APPLICATION row.
        assertEquals(7, readInt("SELECT UPDATED_MEDIA_COUNT FROM APPLICATION WHERE USER_ID=?"));
        assertEquals(3, readInt("SELECT UPDATED_FOLLOWS_COUNT FROM APPLICATION WHERE USER_ID=?"));

        // deleteFollowedUnanswereds matches 'unanswereds'.
        db.insertUserList(ME, "follows", users("5"));
        db.insertUserHistory(ME, Arrays.asList("5", "6"), "unanswereds", 1, "test");
        // Only the unanswered entry of a user now in follows is removed: 5 is followed and goes, 6
        // is not and stays pending.
        db.deleteFollowedUnanswereds(ME);
        assertFalse(db.isActionPending(ME, "5", "unanswereds"));
        assertTrue(db.isActionPending(ME, "6", "unanswereds"));

        // getTempListCount counts the TMP table's rows.
        db.saveUsers(ME, users("1"));
        // ALL_USER_LISTS holds the one user saved above, so copying its ids leaves one row in the
        // TMP table.
        db.copyUserIds("TMP_FOLLOWS_USER_LISTS_" + ME, "ALL_USER_LISTS_" + ME);
        assertEquals(1, db.getTempListCount("follows", ME));

        // getListTable creates the list table and returns its name.
        assertEquals("IN_FOLLOWS_USER_LISTS_" + OTHER, db.getListTable(OTHER, "follows", 1, db.getWritableDatabase("")));
        assertTrue(db.tableExists("IN_FOLLOWS_USER_LISTS_" + OTHER));

        // Each account's TEMP_MEDIA_LISTS gets its own index (one shared name left the second without).
        db.deleteUserData(OTHER);
        assertTrue(db.tableExists("INX_TMP_MEDIA_LIST_MD_" + ME));
        assertTrue(db.tableExists("INX_TMP_MEDIA_LIST_MD_" + OTHER));

        // A data reset also clears the cursor the next sync resumes from, and keeps the other
        // account's totals.
        UserTotals otherTotals = new UserTotals();
        otherTotals.setFollowsCount(9);
        db.saveTotals(OTHER, otherTotals);
        db.updateApplicationText(ME, "follows", "cursor-1");
        db.setUserIntField(ME, "follows", 40);
        // ME's saved cursor reads back as an empty string and its statistic as 0, while OTHER's
        // follows total of 9 survives.
        db.deleteUserRecords(ME);
        assertEquals("", db.getTempTableName(ME, "follows"));
        assertEquals(0, db.getStatisticValue(ME, "follows"));
        assertEquals(Integer.valueOf(9), db.getTotals(OTHER).getFollowsCount());
    }
}
