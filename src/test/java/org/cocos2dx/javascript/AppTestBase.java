package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Assert;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as Android does and reads what reached the game's script. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;

    /** Grants INTERNET as an install does, adds the Google accounts, then creates, starts and resumes. */
    protected AppActivity launch(String... googleAccounts) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET);
        for (String name : googleAccounts) {
            shadowOf(AccountManager.get(application)).addAccount(new Account(name, "com.google"));
        }
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        return controller.get();
    }

    /**
     * Answers the screen that the activity started for a result, as the account picker: with the
     * account, or cancelled when it is null. Returns the request code, or -1 when none was started.
     */
    protected static int answerStartedScreen(AppActivity activity, String account) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        if (screen == null) {
            return -1;
        }
        Intent answer = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(activity).receiveResult(screen.intent,
                account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return screen.requestCode;
    }

    /** Runs what the main thread has been handed, as the app's looper would. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).toList();
    }

    protected static List<String> scripts() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** The JSON argument of a script that calls the function, e.g. sdk.loginServer({...}). */
    protected static JSONObject argument(String script, String function) throws JSONException {
        Assert.assertTrue(script, script.startsWith(function + "({") && script.endsWith("})"));
        return new JSONObject(script.substring(function.length() + 1, script.length() - 1));
    }
}
