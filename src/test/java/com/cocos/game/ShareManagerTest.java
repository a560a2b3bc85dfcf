/*
 * Sends a screenshot share through the script bridge the way the game does, then inspects the
 * saved PNG and the chooser intent the activity started. A second test sends malformed JSON and
 * expects no activity to start.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.cocos.lib.JsbBridge;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    @Test
    public void sharesTheScreenshotFlipped() {
        AppActivity activity = Start.launch().get();
        // A 2x2 image as four ARGB ints in row order: red and green on the first row, blue and
        // yellow on the second.
        JsbBridge.callByScript("shareScreenshot", "{\"text\":\"My score\",\"w\":2,\"h\":2,\"image\":["
                + Color.RED + "," + Color.GREEN + "," + Color.BLUE + "," + Color.YELLOW + "]}");

        Bitmap png = BitmapFactory.decodeFile(
                new File(activity.getCacheDir(), "PM_FOTO/shareScreenShot.png").getPath());
        // Rows are flipped vertically: the second input row, blue then yellow, becomes row 0,
        // while the order within each row is kept.
        assertEquals(Color.BLUE, png.getPixel(0, 0));
        assertEquals(Color.YELLOW, png.getPixel(1, 0));
        assertEquals(Color.RED, png.getPixel(0, 1));
        assertEquals(Color.GREEN, png.getPixel(1, 1));

        // The share intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The JSON text "My score" comes back with a link appended after one space.
        assertEquals("My score https://games.example/share", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.hasExtra(Intent.EXTRA_TITLE));
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is sent as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.cocos.game.provider", stream.getAuthority());
        assertEquals("image/*", share.getType());
        assertTrue(AppActivity.watchedAds);
    }

    @Test
    public void malformedJsonStartsNothing() {
        AppActivity activity = Start.launch().get();
        // The flag is static, so it is cleared here to make the last assertion depend only on this
        // call.
        AppActivity.watchedAds = false;
        JsbBridge.callByScript("shareScreenshot", "{\"text\":");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The flag is expected to be set even though parsing failed and no chooser opened.
        assertTrue(AppActivity.watchedAds);
    }
}
