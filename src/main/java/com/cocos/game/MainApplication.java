/*
 * Creates the app open ad manager after the base application's onCreate has run.
 */
package com.cocos.game;

import BMGame.GameKillerApp;

public class MainApplication extends GameKillerApp {

    public MainApplication() {
        super(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
