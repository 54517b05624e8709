/*
 * Base activity that gives subclasses a banner ad, an interstitial ad and helpers for toasts, a
 * progress dialog and starting activities. A subclass calls setBannerContainer with a layout id
 * once its content view exists, which builds an adaptive banner inside that layout; the banner
 * then follows the activity's pause, resume and destroy. For full-screen ads it calls
 * loadInterstitial, then showInterstitial or showAdWithMessage, and may override the empty
 * onInterstitialLoaded and onInterstitialClosed hooks. The keepInterstitial flag, set by each
 * load, decides whether the ad survives pause and back, and whether the loaded hook fires.
 */
package com.briritec.beautymakeupstudio.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.briritec.beautymakeupstudio.R;

import studio.lib.common.util.ImageState;

public class AdActivity extends AppCompatActivity {
    private AdView bannerAd;
    private LinearLayout bannerContainer;
    private InterstitialAd interstitialAd;
    /**
     * When true, the loaded interstitial is kept across onPause and onBackPressed and
     * onInterstitialLoaded is not called; each loadInterstitial call overwrites it.
     */
    private boolean keepInterstitial;
    /**
     * Holds only the most recent dialog from showProgress, so a second showProgress before
     * dismissal leaves the earlier dialog out of reach of dismissProgress.
     */
    private ProgressDialog progressDialog;

    public AdActivity() {
        keepInterstitial = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // Adaptive banner size for the current screen width in dp.
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Width in dp is pixels divided by density, truncated: 1080 px at density 2.75 gives
        // 392.7, passed as 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / outMetrics.density));
    }

    @Override
    public void onDestroy() {
        // Stays null when setBannerContainer was never called, so activities without a banner skip
        // this.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Closes any dialog still showing before the activity goes away.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the home item is handled: it finishes the activity and returns true; every other id
        // returns false, whatever super returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    finish();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onPause() {
        BaseApplication.initStartup();
        if (bannerAd != null) {
            bannerAd.pause();
        }
        // Dropping the reference makes showInterstitial and showAdWithMessage do nothing until
        // loadInterstitial runs again.
        if (!keepInterstitial) {
            interstitialAd = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        BaseApplication.initCache();
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(String message) {
        // Shown with an empty title, as indeterminate and not cancelable, so the user cannot close
        // it with back.
        progressDialog = ProgressDialog.show(this, "", message, true, false);
    }

    protected void dismissProgress() {
        try {
            // Does nothing when no dialog was shown or it is already closed, so callers can call
            // it at any time.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * onInterstitialLoaded is called from the listener only when isKeep is false.
     */
    public void loadInterstitial(boolean isKeep) {
        // The listener reads keepInterstitial and interstitialAd when a callback fires, not the
        // values from this call, so a later load or an onPause that clears the field changes what
        // a pending callback sees.
        keepInterstitial = isKeep;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        interstitialAd.loadAd(ImageState.buildAdRequest());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!keepInterstitial) {
                    onInterstitialLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad also closes the dialog opened by showAdWithMessage before the
                // subclass hook runs.
                dismissProgress();
                onInterstitialClosed(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Empty hook for subclasses, called after the ad closes with the current field value.
     */
    public void onInterstitialClosed(InterstitialAd interstitialAd) {
    }

    /**
     * Empty hook for subclasses, called only when the ad was loaded with isKeep false.
     */
    public void onInterstitialLoaded(InterstitialAd interstitialAd) {
    }

    public void showInterstitial() {
        try {
            // Nothing is shown until loading finished; an early call is a silent no-op.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a loaded ad exists, shows the message in a progress dialog, then after 2000 ms shows
     * the ad and closes the dialog; when not loaded, neither appears. The Handler binds to the
     * calling thread's looper, so this must run on a thread that has one, such as the main thread.
     */
    public void showAdWithMessage(String message) {
        try {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                showProgress(message);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pause and back drop the ad when it is not kept.
                        if (interstitialAd != null) {
                            // Only null is checked here, not isLoaded, since the ad was loaded
                            // when the delay started.
                            interstitialAd.show();
                        }
                        dismissProgress();
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same rule as onPause: an ad loaded without keep is dropped when leaving by back.
        if (!keepInterstitial) {
            interstitialAd = null;
        }
    }

    /**
     * Must run after setContentView so findViewById finds the container; each call builds a new
     * AdView and replaces the bannerAd reference.
     */
    public void setBannerContainer(int id) {
        bannerContainer = findViewById(id);
        loadBanner();
    }

    private void loadBanner() {
        // Hidden until the listener's onAdLoaded callback makes it visible and sets its background color.
        bannerContainer.setVisibility(View.GONE);
        bannerAd = new AdView(getActivity());
        bannerAd.setAdSize(buildAdSize());
        // The banner uses its own unit id resource, ad_unit_idb, separate from the interstitial's
        // ad_unit_id.
        bannerAd.setAdUnitId(getResources().getString(R.string.ad_unit_idb));
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.setBackgroundColor(ContextCompat.getColor(AdActivity.this.getActivity(), R.color.colorBanner));
                super.onAdLoaded();
            }
        });
        bannerAd.loadAd(ImageState.buildAdRequest());
        // The view is added while the container is still hidden, so nothing shows if the load
        // never succeeds.
        bannerContainer.addView(bannerAd);
    }
}
