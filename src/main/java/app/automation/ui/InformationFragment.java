/*
 * Ad-bearing fragment that shows a bundled HTML information page in a WebView, loaded from the
 * app's assets as UTF-8.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Locale;

import tr.net.lorlabex.instagram.R;

public class InformationFragment extends AdFragment
{
    public InformationFragment()
    {
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.information_fragment, viewGroup, false);
        String url = "information.htm";

        // Only a device language of exactly "tr" keeps the default page; every other language
        // switches to the English page.
        if(!Locale.getDefault().getLanguage().equals("tr")) {
            url = "information_en.htm";
        }

        WebView webView = (WebView)view.findViewById(R.id.wvInformation);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl("file:///android_asset/" + url);

        return view;
    }
}
