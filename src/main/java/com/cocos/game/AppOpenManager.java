package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;

/**
 * Loads and shows app open ads.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it holds across AppOpenManager instances. The first process ON_START only
     * preloads an ad. Every later one tries to show.
     */
    static boolean BREAK_FIRST_TIME = true;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static AppOpenManager Instance;

    private long loadTime = 0;
    private final MainApplication myApplication;
    /**
     * Static and set only by the show/dismiss callbacks. While it is true, show requests are
     * refused.
     */
    private static boolean isShowingAd = false;
    /**
     * Set when a show is requested with no usable ad. The next load result, or the remote-config
     * gate when it is off, then either shows the ad or sends finishPreroll, and the flag is cleared
     * either way.
     */
    private boolean firstForce = false;
    private Activity currentActivity;

    /**
     * The static Instance always points at the most recently constructed manager.
     */
    public AppOpenManager(MainApplication myApplication) {
        Instance = this;
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        // Remote-config gate. When "is_app_open_2" is false, no load is started and a pending
        // request is finished at once.
        if( !FirebaseRemoteConfig.getInstance().getBoolean("is_app_open_2")){
            if(firstForce) {
                firstForce = false;
                JsbBridge.sendToScript("finishPreroll", "");
            }
            return;
        }
        // A loaded ad less than four hours old is kept, not replaced.
        if(isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Wall-clock milliseconds, used only for the four-hour expiry check.
                        loadTime = (new Date()).getTime();
                        Log.d(LOG_TAG, "AD LOADED");
                        if(firstForce) {
                            firstForce = false;
                            // Replays the pending request with sendFinishPreroll true, so the
                            // script hears finishPreroll when this ad is dismissed.
                            showAdIfAvailable(true);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(LOG_TAG, loadAdError.getMessage());
                        if(firstForce) {
                            firstForce = false;
                            // The load failed, so the script is released straight away instead of
                            // waiting for an ad.
                            JsbBridge.sendToScript("finishPreroll", "");
                        }
                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                loadCallback);
    }

    private void logEvent(String name, String value){
        Log.d(LOG_TAG, name + " " + value);
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3 h ago gives 10,800,000 ms, below 4 × 3,600,000 = 14,400,000, so
        // the result is true.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad counts as available only when it is loaded and younger than four hours.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // show() needs a live activity, so the latest started or resumed one is tracked.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared when any activity is destroyed, not only the tracked one. The next start or
        // resume sets it again.
        currentActivity = null;
    }

    /**
     * Process-wide ON_START fires when the app as a whole comes to the foreground, not for each
     * activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if(BREAK_FIRST_TIME) {
            BREAK_FIRST_TIME = false;
            fetchAd();
        }else {
            showAdIfAvailable(false);
        }
        Log.d(LOG_TAG, "onStart");
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(boolean sendFinishPreroll) {
        logEvent("ANR_AppOpen_Try", "");
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            logEvent("ANR_AppOpen_AlreadyShow", "");
            if(sendFinishPreroll){
                JsbBridge.sendToScript("finishPreroll", "");
            }
            return;
        }
        // ShareManager sets this before opening the share chooser. Coming back from sharing uses
        // up the flag and skips exactly one show.
        if(AppActivity.watchedAds) {
            AppActivity.watchedAds = false;
            return;
        }

        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            logEvent("ANR_AppOpen_NoAds", "");
            // Marks the request as pending so the load callback finishes it.
            firstForce = true;
            fetchAd();
            return;
        }

        logEvent("ANR_AppOpen_Show", "");
        /**
         * Android calls this class when the full screen content is dismissed or fails to
         * show.
         */
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing both the ad and the flag lets the next fetch load a fresh
                            // ad and the next show proceed.
                            isShowingAd = false;
                            logEvent("ANR_AppOpen_Dismiss", "");
                            if(sendFinishPreroll){
                                JsbBridge.sendToScript("finishPreroll", "");
                            }
                            // Preloads the next ad for the following foreground.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show. No dismissal
                            // follows, so the waiting script is released here.
                            if(sendFinishPreroll){
                                JsbBridge.sendToScript("finishPreroll", "");
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            isShowingAd = true;
                        }
                    };
            // The callback must be set before show(), or the shown and dismissed events that
            // maintain isShowingAd are never delivered.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

    }
}
