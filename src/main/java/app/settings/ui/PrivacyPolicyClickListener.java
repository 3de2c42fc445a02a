package app.settings.ui;

import android.view.View;

class PrivacyPolicyClickListener implements android.view.View.OnClickListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    PrivacyPolicyClickListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onClick(View view) {
        // The policy loads from the app's bundled assets, then the other views are hidden.
        settingsPagerAdapter.privacyPolicyWebView.setVisibility(View.VISIBLE);
        settingsPagerAdapter.privacyPolicyWebView.loadUrl("file:///android_asset/privacy_policy.htm");
        settingsPagerAdapter.hideDeleteAndPrivacyViews();
    }
}
