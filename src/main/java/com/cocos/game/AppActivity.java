package com.cocos.game;

import android.os.Bundle;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.JsbBridge;

public class AppActivity extends CocosActivity {
    /**
     * Set by ShareManager before the share chooser opens, so that coming back skips one app-open
     * ad.
     */
    public static boolean watchedAds = false;
    private ShareManager shareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareManager = new ShareManager(this);
        // Messages from the game script. The script waits for "finishPreroll" after "showPreroll".
        JsbBridge.setCallback((arg0, arg1) -> {
            if ("showPreroll".equals(arg0)) {
                AppOpenManager.Instance.showAdIfAvailable(true);
            } else if ("shareScreenshot".equals(arg0)) {
                shareManager.shareScreenshot(arg1);
            }
        });
    }
}
