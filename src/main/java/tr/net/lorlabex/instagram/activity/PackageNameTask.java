/*
 * Reads "package_name" from the given JSON and passes it to the activity's handlePackageName. If
 * the key is missing, getString throws JSONException; the stack trace is printed and the activity
 * is not called.
 */
package tr.net.lorlabex.instagram.activity;

import org.json.JSONException;
import org.json.JSONObject;

class PackageNameTask implements Runnable {
    final ApplicationInfoChecker owner;
    final JSONObject packageJson;

    PackageNameTask(ApplicationInfoChecker owner, JSONObject packageJson) {
        this.owner = owner;
        this.packageJson = packageJson;
    }

    @Override
    public void run() {
        try {
            this.owner.activity.handlePackageName(this.packageJson.getString("package_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
