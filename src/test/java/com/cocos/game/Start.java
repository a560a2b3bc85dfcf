package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app with Robolectric as the host, which has already created MainApplication from the
 * manifest: mvn test -Dtest=Start. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The host's part: installs the startup provider, which Android installs before
     * Application.onCreate and Robolectric does not, then launches AppActivity.
     */
    static ActivityController<AppActivity> launch() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cocos.game.androidx-startup");
        return Robolectric.buildActivity(AppActivity.class).create().start().resume();
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        launch();
        shadowOf(getMainLooper()).idle();
    }
}
