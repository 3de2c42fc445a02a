/*
 * Exercises static DateUtils methods under Robolectric in five tests: date text parsing and
 * formatting, age flags for post dates, the keys that link working-hour settings to scheduled
 * jobs, recognition of failure bodies in JSON replies, and the daily page budget for list
 * fetching. The first four only call DateUtils and compare results. The last one shares state
 * through the UserDatabase singleton. It relies on each checkActionLimit call using one unit of
 * the account's daily budget, so syncUser is refused once that budget is spent.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import app.database.UserDatabase;
import app.error.ListLimitException;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * The Robolectric runner supplies the application context that UserDatabase and getAccountLimit
 * need in the last test.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void storedDatesRoundTripSortAndMeasureMinutes() {
        // parseDate and formatDate round-trip the stored text form, so formatting the parsed value
        // gives back the same string.
        Date start = DateUtils.parseDate("2026-01-31 10:00:00");
        assertEquals("2026-01-31 10:00:00", DateUtils.formatDate(start));
        // The span from 10:00:00 to 11:30:59 is 90 minutes and 59 seconds, and elapsedBetween
        // returns 90, so a partial minute is dropped rather than rounded up.
        assertEquals(90L, DateUtils.elapsedBetween(start, DateUtils.parseDate("2026-01-31 11:30:59")));
        assertNull(DateUtils.parseDate("not a date"));
        // Unparseable text gives null from parseDate, and minutesSince reports Integer.MAX_VALUE
        // instead of throwing, so a bad stored time reads as the largest possible age.
        assertEquals(Integer.MAX_VALUE, DateUtils.minutesSince("garbage"));
        // text order is time order, which the database's string comparisons rely on
        assertTrue(DateUtils.format(DateUtils.monthsAgo(6)).compareTo(DateUtils.format(DateUtils.daysAgo(1))) < 0);
        // 3 of 6 is 50 percent; a zero total gives 0 rather than an ArithmeticException from
        // dividing by zero.
        assertEquals(50, DateUtils.getPercent(3, 6));
        assertEquals(0, DateUtils.getPercent(3, 0));
    }

    @Test
    public void periodFlagsFollowThePostDate() {
        // The like flag holds at 6 days and is gone at 8, so its cutoff lies between those two
        // ages.
        assertTrue(DateUtils.hasLikeFlag(DateUtils.daysAgo(6)));
        assertFalse(DateUtils.hasLikeFlag(DateUtils.daysAgo(8)));
        // The second argument picks the period: a 20-day-old date passes with 1, a four-month-old
        // date fails with 3, and a null date fails without throwing.
        assertTrue(DateUtils.hasFlag(DateUtils.daysAgo(20), 1));
        assertFalse(DateUtils.hasFlag(DateUtils.monthsAgo(4), 3));
        assertFalse(DateUtils.hasFlag(null, 6));
    }

    @Test
    public void workingHourKeysAgreeBetweenSettingsAndJobs() {
        // Only the hour is changed, so dailyKey below sees today at 13 o'clock, the same hour the
        // tag is built for.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 13);
        String tag = (String) DateUtils.workingHourTag("follow", 13);
        // Both conversions of one tag must give the same key, so a value saved under one form is
        // found under the other.
        assertEquals(DateUtils.toSettingKey(tag), DateUtils.toWorkingHourKey(tag));
        // The key built from a job's date and time must equal the settings key for that hour, or
        // the job would not find its hour's setting.
        assertEquals(DateUtils.toSettingKey(tag), DateUtils.toKey(DateUtils.dailyKey("follow", at.getTime())));
        assertEquals(DateUtils.toKey(DateUtils.dailyKey("like", new Date())),
                DateUtils.normalizeKey(DateUtils.buildKey("like", DateUtils.currentTimeSlot())));
    }

    @Test
    public void errorBodiesAreRecognised() throws Exception {
        // Each failure body carries status fail and a message; the ok body carries the paging
        // fields next_max_id and more_available.
        JSONObject login = new JSONObject("{\"status\":\"fail\",\"message\":\"login_required\"}");
        JSONObject challenge = new JSONObject("{\"status\":\"fail\",\"message\":\"challenge_required\",\"challenge\":{\"api_path\":\"/c/\"}}");
        JSONObject blocked = new JSONObject("{\"status\":\"fail\",\"message\":\"feedback_required\",\"spam\":true}");
        JSONObject rate = new JSONObject("{\"status\":\"fail\",\"message\":\"Please wait a few minutes before you try again.\"}");
        JSONObject follow = new JSONObject("{\"status\":\"fail\",\"message\":\"follow_limit_reached\"}");
        JSONObject list = new JSONObject("{\"status\":\"fail\",\"message\":\"list_limit_reached\"}");
        JSONObject ok = new JSONObject("{\"status\":\"ok\",\"next_max_id\":\"abc\",\"more_available\":true}");

        assertTrue(DateUtils.isLoginRequired(login) && DateUtils.isSessionExpired(login) && DateUtils.isGraphqlLoginRequired(login));
        // challenge_required counts as needing login, yet the next line shows it does not ask for
        // a relogin.
        assertTrue(DateUtils.isChallengeRequired(challenge) && DateUtils.isLoginRequired(challenge));
        assertFalse(DateUtils.isReloginRequired(challenge));
        // feedback_required with spam true is an action block, not a rate limit.
        assertTrue(DateUtils.isActionBlocked(blocked) && !DateUtils.isRateLimited(blocked));
        // The rate limit is recognised from the message text alone.
        assertTrue(DateUtils.isRateLimited(rate) && DateUtils.isTemporarilyBlocked(rate));
        assertTrue(DateUtils.isFollowLimitReached(follow) && DateUtils.isLimitReached(follow));
        assertTrue(DateUtils.isListLimitReached(list) && !DateUtils.isLoginRequired(list));
        // A null body makes isRateLimited return false rather than throw.
        assertFalse(DateUtils.isLoginRequired(ok) || DateUtils.isActionBlocked(ok) || DateUtils.isRateLimited(null));
        assertEquals("abc", DateUtils.getNextMaxId(ok));
        // With more_available false the cursor is null even though next_max_id is present, so
        // paging stops.
        assertNull(DateUtils.getNextCursor(new JSONObject("{\"next_max_id\":\"abc\",\"more_available\":false}")));
    }

    @Test
    public void listPagesStopAtTheDailyLimit() throws Exception {
        UserDatabase db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setPk("4242");
        // The loop calls checkActionLimit exactly limit times and has no catch, so a throw before
        // the budget is spent fails the test.
        int limit = DateUtils.getAccountLimit(RuntimeEnvironment.getApplication());
        for (int i = 0; i < limit; i++) {
            DateUtils.checkActionLimit(RuntimeEnvironment.getApplication(), db, user);
        }
        try {
            // The next page after the budget must raise ListLimitException; reaching fail means it
            // was allowed.
            DateUtils.syncUser(RuntimeEnvironment.getApplication(), db, user);
            fail("the page past the daily budget must be refused");
        } catch (ListLimitException expected) {
            // the job stops and reports the limit
        }
    }
}
