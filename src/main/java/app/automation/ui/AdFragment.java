/*
 * Builds the subclass's content view and may add a Google Mobile Ads banner to it. A banner is
 * added only when the subclass allows ads and the user owns neither the remove-ads pack nor the
 * premium pack. onCreateView stores the activity before it creates the content, because loadAd
 * reads that activity. hideAd and showAd do something only once a banner exists. On detach,
 * reflection clears one fragment-manager field of the support Fragment class.
 */
package app.automation.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

import app.database.UserDatabase;
import app.util.SubscriptionPacks;

public abstract class AdFragment extends androidx.fragment.app.Fragment {
    /**
     * Stays null when no banner is created, and the show and hide methods rely on that.
     */
    private AdView adView;
    private Activity activity;

    public void hideAd() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void showAd() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before loadAd runs, since loadAd uses it for the settings store and for the
        // AdView.
        this.activity = getActivity();
        View v = createContentView(inflater, container, savedInstanceState);
        loadAd(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // clear the fragment manager reference held by the base fragment
        try {
            Field childFragmentManager;
            // On API 17 and later the child fragment manager field is cleared; on older releases
            // the fragment manager field is cleared instead.
            if(Build.VERSION.SDK_INT >= 17){
                childFragmentManager = androidx.fragment.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            }else{
                childFragmentManager = androidx.fragment.app.Fragment.class.getDeclaredField("mFragmentManager");
            }
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected void loadAd(View v) {
        UserDatabase settings = UserDatabase.getInstance(activity);

        // The default shouldShowAds returns false, so a subclass gets a banner only by overriding
        // it.
        if (shouldShowAds() && !SubscriptionPacks.hasRemoveAds(settings) && !SubscriptionPacks.hasPremium(settings)) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);

            // The ad unit id is read from the Firebase Remote Config key general_ban_id.
            adView.setAdUnitId(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("general_ban_id"));
            ((ViewGroup) v).addView(adView);

            // The content root is cast to ViewGroup. The banner is centred at the bottom only when
            // its params are RelativeLayout ones; otherwise it keeps the parent's default params.
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The edited params are set again so the banner asks for a new layout with the
                // added rules.
                adView.setLayoutParams(params);
            }

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected boolean shouldShowAds() {
        return false;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onViewAttached(View view, int i) {

    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
