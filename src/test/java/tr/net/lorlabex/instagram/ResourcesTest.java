/*
 * Checks that the app's string resources resolve in the Robolectric runtime by reading app_name
 * from the application context and comparing it with its exact text.
 */
package tr.net.lorlabex.instagram;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesAreCompiledIn() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Follower Manager", context.getString(R.string.app_name));
    }
}
