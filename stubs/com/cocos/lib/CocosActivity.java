package com.cocos.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos engine's activity. The engine is not rebuilt: a plain Activity.
 */
public class CocosActivity extends Activity {
}
