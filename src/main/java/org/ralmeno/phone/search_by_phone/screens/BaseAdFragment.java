/*
 * Base class for pages that carry a banner AdView and an interstitial that moves the pager
 * forward. A subclass calls bindAdView from onCreateView, and the lifecycle overrides then pass
 * pause, resume and destroy to the banner through b, a and c. showInterstitial either calls a on a
 * loaded interstitial or requests one and loads it. The listener's c callback resets the state,
 * reloads and broadcasts NEXT_PAGE unless isLastPage returns true.
 */
package org.ralmeno.phone.search_by_phone.screens;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.ralmeno.phone.search_by_phone.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdFragment extends Fragment {

    /**
     * Set when showInterstitial finds no loaded ad; the listener's a callback reads it.
     */
    private AtomicBoolean loadRequested = new AtomicBoolean(false);
    private AtomicBoolean adLoaded = new AtomicBoolean(false);
    private InterstitialAd interstitialAd;

    private AdView adView;

    /**
     * Each call creates a new InterstitialAd and replaces the field. The listener is attached
     * after loadAd is called.
     */
    protected void loadInterstitial() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                adLoaded.set(true);
                if (loadRequested.get()) {
                    interstitialAd.a();
                }
            }

            @Override
            public void c() {
                super.c();
                loadRequested.set(false);
                adLoaded.set(false);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // Closing the interstitial moves on to the next page
                if (!isLastPage()) {
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("org.serfeo.android.prank_application.NEXT_PAGE"));
                }
            }
        });
    }

    /**
     * Subclasses need not call loadInterstitial first: while adLoaded is false this branch creates
     * the object, and the a callback completes the request once loading finishes.
     */
    protected void showInterstitial() {
        if (adLoaded.get()) {
            interstitialAd.a();
        } else {
            loadRequested.set(true);
            loadInterstitial();
        }
    }

    /**
     * Subclasses return true to stay on the current page after the c callback.
     */
    protected boolean isLastPage() {
        return false;
    }

    /**
     * The layout must contain R.id.adView; the lifecycle overrides below act on the banner only
     * after this has run.
     */
    protected void bindAdView(View view) {
        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // Null check for pages that never called bindAdView, or that pause before onCreateView.
        if (adView != null) {
            adView.b();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.c();
        }
        super.onDestroy();
    }
}
