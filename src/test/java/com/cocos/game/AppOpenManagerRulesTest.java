/*
 * Takes one launched app through the app-open ad refusal paths and counts log lines to see what
 * happened. Each showPreroll from the script must still get a finishPreroll back, whether ads are
 * off, the device is offline, an ad is already on screen or showing fails. The counts add up
 * across the whole test.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static com.cocos.game.AppOpenManagerTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cocos.lib.JsbBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerRulesTest {

    @Test
    public void gatesRefusesAndSkips() {
        AppActivity activity = Start.launch().get();
        shadowOf(getMainLooper()).idle();
        assertEquals("is_app_open_2 unset: nothing loaded",
                0, logged("AppOpenManager", "AD LOADED"));
        assertFalse(AppOpenManager.Instance.isAdAvailable());
        JsbBridge.callByScript("showPreroll", "");
        assertEquals("preroll with ads off", 1, logged("JsbBridge", "finishPreroll"));

        // Remote config reads this system property, so ads are switched on partway through. The
        // launch above ran with the property unset.
        System.setProperty("is_app_open_2", "true");
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, AppOpenAd.load posts a load error to the main looper. Idling
        // lets that answer run before the count is checked.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        JsbBridge.callByScript("showPreroll", "");
        shadowOf(getMainLooper()).idle();
        assertEquals("offline preroll", 2, logged("JsbBridge", "finishPreroll"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the posted load answers with an ad once the looper is idled.
        AppOpenManager.Instance.fetchAd();
        shadowOf(getMainLooper()).idle();
        // Set the way ShareManager sets it. The next show that is not a preroll is expected to
        // clear the flag and show nothing.
        AppActivity.watchedAds = true;
        AppOpenManager.Instance.showAdIfAvailable(false);
        assertFalse(AppActivity.watchedAds);
        assertEquals("skipped after a share", 0, logged("AppOpenManager", "ANR_AppOpen_Show"));

        // The first call shows the ad, and AppOpenAd.show posts the dismissal to a looper that is
        // not idled. So the preroll call arrives while the ad is still up and is expected to log
        // AlreadyShow and answer finishPreroll at once.
        AppOpenManager.Instance.showAdIfAvailable(false);
        AppOpenManager.Instance.showAdIfAvailable(true);
        assertEquals(1, logged("AppOpenManager", "ANR_AppOpen_Show"));
        assertEquals(1, logged("AppOpenManager", "ANR_AppOpen_AlreadyShow"));
        assertEquals("refused while showing", 3, logged("JsbBridge", "finishPreroll"));

        // Idling runs the pending dismissal. The test then expects the destroyed plain Activity to
        // leave nothing to show the ad in, and AppOpenAd.show reports a failure for a null
        // activity.
        shadowOf(getMainLooper()).idle();
        Robolectric.buildActivity(Activity.class).setup().destroy();
        JsbBridge.callByScript("showPreroll", "");
        assertEquals("failed to show", 4, logged("JsbBridge", "finishPreroll"));
    }
}
