/*
 * Checks RangeInputFilter one typed character at a time through the type helper. The helper wraps
 * the current field text in a SpannedString. Under Android's InputFilter contract, a null result
 * keeps the typed text and an empty string drops it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    /** Appends typed text to the current field text; null means kept, "" means dropped. */
    private static String type(RangeInputFilter filter, String current, String typed) {
        SpannedString dest = new SpannedString(current);
        // dstart and dend both equal the text length, so the typed text is appended at the end and
        // nothing is replaced.
        CharSequence kept = filter.filter(typed, 0, typed.length(), dest, current.length(), current.length());
        return kept == null ? null : kept.toString();
    }

    @Test
    public void keepsNumbersThatAreOrCanStillBecomeInRange() {
        RangeInputFilter filter = new RangeInputFilter(20, 150);
        assertNull(type(filter, "", "2"));      // on the way to 20..29
        assertNull(type(filter, "2", "5"));
        // 150 is exactly the maximum, so it is kept.
        assertNull(type(filter, "15", "0"));
        assertEquals("", type(filter, "15", "1"));   // 151 > max
        assertEquals("", type(filter, "", "x"));
    }

    @Test
    public void dropsPrefixesThatCanNoLongerReachTheRange() {
        RangeInputFilter filter = new RangeInputFilter(50, 60);
        // With a 50..60 range, 5 can still grow into 50..59, while 7 can only become 70 or more.
        assertNull(type(filter, "", "5"));
        assertEquals("", type(filter, "", "7"));     // 70.. > 60

        // The default is set before the filter is built from this key, giving a minimum of 30 with
        // a maximum of 99.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("range_filter_test_min", 30));
        RangeInputFilter fromConfig = new RangeInputFilter("range_filter_test_min", 99);
        assertEquals("", type(fromConfig, "2", "9"));   // 29 < 30, full
        // 30 equals the minimum and is kept.
        assertNull(type(fromConfig, "3", "0"));
    }
}
