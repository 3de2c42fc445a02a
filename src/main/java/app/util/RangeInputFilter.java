package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Lets a numeric field hold only whole numbers from min to max. An edit is kept when the new text
 * is empty, a number in the range, or a number below min that more typed digits can still bring
 * into the range (so "2" may be typed on the way to "25" when min is 20); otherwise it is dropped.
 */
public class RangeInputFilter implements InputFilter {

    private final long min;
    private final long max;

    public RangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** The minimum is read from the remote config value with the given key. */
    public RangeInputFilter(String minKey, int max) {
        this((int) FirebaseRemoteConfig.getInstance().getLong(minKey), max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || accepts(result)) {
            return null;
        }
        return dest.subSequence(dstart, dend);
    }

    private boolean accepts(String text) {
        if (text.length() > 10) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        long value = Long.parseLong(text);
        if (value > max) {
            return false;
        }
        if (value >= min) {
            return true;
        }
        // Below min: keep it if appending digits can reach [min, max].
        long low = value;
        long high = value;
        while (high < max) {
            low = low * 10;
            high = high * 10 + 9;
            if (low > max) {
                return false;
            }
            if (high >= min) {
                return true;
            }
        }
        return false;
    }
}
