package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Each test has its own account, so what the sign-in service remembers from another is not on the device. */
public class LoginTest extends AppTestBase {
    private final GoogleLoginManager manager = GoogleLoginManager.getInstance();

    /** Signs in, the picker answered with the account, or cancelled when it is null. */
    private void signIn(AppActivity activity, String account) {
        GoogleLoginManager.signIn();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9001, picker.requestCode);
        Intent answer = account == null ? null : new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        shadowOf(activity).receiveResult(picker.intent,
                account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    @Test
    public void pickedAccountLogsIntoServer() throws Exception {
        signIn(launch("picked@example.com"), "picked@example.com");

        assertEquals(1, scripts().size());
        String sent = scripts().get(0);
        assertTrue(sent, sent.startsWith("sdk.loginServer({") && sent.endsWith("})"));
        JSONObject login = new JSONObject(sent.substring("sdk.loginServer(".length(), sent.length() - 1));
        assertTrue(login.getString("token").contains("picked@example.com"));
        assertEquals("picked@example.com", login.getString("nick"));
        assertTrue(login.getString("deviceId").matches("[0-9a-f]{32}"));
        assertTrue(manager.isSignedIn());
    }

    @Test
    public void cancelledPickerSendsNothing() {
        signIn(launch("cancelled@example.com"), null);
        assertEquals(Collections.emptyList(), scripts());
        assertFalse(manager.isSignedIn());
    }

    @Test
    public void resumeLogsInAgainUntilLogOut() {
        signIn(launch("returning@example.com"), "returning@example.com");
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(1, scripts().size());
        assertTrue(scripts().get(0).startsWith("sdk.loginServer("));

        GoogleLoginManager.logOut();
        assertFalse(manager.isSignedIn());
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(Collections.emptyList(), scripts());
    }
}
