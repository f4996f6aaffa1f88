/*
 * Hosts the Cocos2d-x game and wires its SDK managers into the Android lifecycle. onCreate
 * initialises the cache, analytics, Google login, Google Pay and Play Games singletons with this
 * activity. It then starts Adjust in its sandbox environment with verbose logging. Resume, pause,
 * stop and activity results are passed on to Adjust and GoogleLoginManager, each after the super
 * call. InfoToJs is the way back to the game: it queues a script for the JavaScript engine.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    // Adjust accepts only a 12-character app token.
    private static final String ADJUST_APP_TOKEN = "YOURAPPTOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheData.getInstance().init(this);
        AnalyticsManager.getInstance().init(this);
        GoogleLoginManager.getInstance().init(this);
        GoogleLoginManager.getInstance().onCreate(savedInstanceState);
        GooglePayManager.getInstance().init(this);
        GooglePlayGamesManager.getInstance().init(this);

        AdjustConfig config = new AdjustConfig(this, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_SANDBOX);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
        GoogleLoginManager.getInstance().onResume();
        // Silent sign-in runs on every resume, so a signed-in player is logged into the server
        // again each time, until logOut.
        GoogleLoginManager.getInstance().signInSilently();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleLoginManager.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, including the account picker's, which LoginTest expects under
        // request code 9001.
        GoogleLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands a script to the JavaScript engine on its GL thread, e.g. "sdk.loginServer({...})".
     */
    public void InfoToJs(String script) {
        runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }
}
