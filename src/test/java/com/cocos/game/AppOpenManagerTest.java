/*
 * Checks the ad lifecycle on a normal start with the remote flag on. The first start only preloads
 * an ad. Returning from the background shows it, then runs the posted dismissal, and a second ad
 * is loaded.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * Counts the lines logged under a tag whose message starts with the given text. For example,
     * JsbBridge logs "finishPreroll " followed by its argument, and that line still matches
     * "finishPreroll".
     */
    static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream()
                .filter(log -> log.msg.startsWith(message)).count();
    }

    @Test
    public void preloadsOnFirstStartAndShowsOnReturn() {
        System.setProperty("is_app_open_2", "true");
        ActivityController<AppActivity> app = Start.launch();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logged("AppOpenManager", "AD LOADED"));
        assertEquals(0, logged("AppOpenManager", "ANR_AppOpen_Show"));

        app.pause().stop();
        // The stop and restart stand for leaving and returning to the app. The ad's dismissal is
        // posted by AppOpenAd.show, so the idle() after resume runs it before the counts are
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.start().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, logged("AppOpenManager", "ANR_AppOpen_Show"));
        assertEquals(1, logged("AppOpenManager", "ANR_AppOpen_Dismiss"));
        assertEquals(2, logged("AppOpenManager", "AD LOADED"));
    }
}
