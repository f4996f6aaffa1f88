package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's bridge into its JavaScript engine, which is not rebuilt here: each
 * script is logged under one tag, and that log line is what the game's script receives.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "JsBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
