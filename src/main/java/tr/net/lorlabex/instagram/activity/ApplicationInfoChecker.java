/*
 * Checks whether the app is outdated or has moved to a new package. It compares the installed
 * version code with the remote config value "latest_build_version" and shows an update dialog when
 * the remote value is larger. Otherwise it fetches a JSON status at most once a day; a "moved"
 * status is saved to preferences and handed to a PackageNameTask on the UI thread. Any exception
 * is printed and swallowed, so a failed check simply leaves the state as it was.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;

import org.json.JSONObject;

import app.util.ApiClient;
import app.util.DateUtils;
import androidx.core.content.pm.PackageInfoCompat;

class ApplicationInfoChecker implements Runnable {
	
	final MaterialActivity activity;

	ApplicationInfoChecker(MaterialActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void run() {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // PackageInfoCompat gives the version code as a long on every platform level, matching
            // the remote config type.
            long versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
            // Remote config returns 0 for a missing long key, so an unset value never exceeds a
            // real version code.
            long latestVersion = FirebaseRemoteConfig.getInstance().getLong("latest_build_version");
            if (latestVersion > versionCode) {
                activity.showUpdateDialog(packageInfo, latestVersion);
            } else {
                String lastCheckTime = activity.preferences.getString("LAST_APPLICATION_STATUS_CHECK_TIME");
                // The application status is fetched at most once a day (1440 minutes)
                if ((lastCheckTime != null ? DateUtils.minutesBetween(DateUtils.parseDate(lastCheckTime), new Date()) : Integer.MAX_VALUE) > 1440L) {
                    ApiClient apiClient = new ApiClient();
                    JSONObject response = apiClient.getJson("https://www.updates.example/application_info.txt");
                    if (response != null) {
                        if ("moved".equals(response.getString("status"))) {
                            activity.preferences.putBoolean("APPLICATION_MOVED", true);
                            activity.preferences.putString("APPLICATION_NEW_PACKAGE_NAME", response.getString("package_name"));
                            activity.runOnUiThread(new PackageNameTask(this, response));
                        }
                    }
                    // The time is stored whenever the fetch completes without throwing, even when
                    // the response is null or not "moved". An exception such as a missing
                    // "package_name" skips this, so the next run tries again.
                    activity.preferences.putString("LAST_APPLICATION_STATUS_CHECK_TIME", DateUtils.now());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
