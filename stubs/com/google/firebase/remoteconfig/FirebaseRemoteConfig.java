package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config, which is not served here. A key's value is the Java system
 * property of that name (-Dis_app_open_2=true); a key that is not set reads false, as the SDK's
 * default does.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return Boolean.getBoolean(key);
    }
}
