package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' banner view (an ad service that can't be reached here): it takes
 * its size and unit id and, once an ad is requested, keeps the banner's height free; it shows no ad.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private boolean loaded;

    public AdView(Context context) { super(context); }

    public AdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (adSize != null) {
            setMinimumHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
        }
    }

    public boolean isLoaded() { return loaded; }
}
