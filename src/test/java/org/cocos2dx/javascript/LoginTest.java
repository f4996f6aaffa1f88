/*
 * Drives Google sign-in through the account picker and checks what GoogleLoginManager sends to the
 * script. A picked account gives one sdk.loginServer call carrying token, nick and device id. A
 * cancelled picker gives nothing, and each resume sends the call again until logOut. signIn
 * expects the picker to have been started with request code 9001.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Each test has its own account, so what the sign-in service remembers from another is not on the device. */
public class LoginTest extends AppTestBase {
    private final GoogleLoginManager manager = GoogleLoginManager.getInstance();

    /** Signs in, the picker answered with the account, or cancelled when it is null. */
    private void signIn(AppActivity activity, String account) {
        GoogleLoginManager.signIn();
        assertEquals(9001, answerStartedScreen(activity, account));
    }

    @Test
    public void pickedAccountLogsIntoServer() throws Exception {
        signIn(launch("picked@example.com"), "picked@example.com");

        assertEquals(1, scripts().size());
        JSONObject login = argument(scripts().get(0), "sdk.loginServer");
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
        // Clearing the log leaves only scripts sent by the resume below to be counted.
        ShadowLog.clear();
        controller.pause().resume();
        assertEquals(1, scripts().size());
        assertTrue(scripts().get(0).startsWith("sdk.loginServer("));

        GoogleLoginManager.logOut();
        assertFalse(manager.isSignedIn());
        ShadowLog.clear();
        // After logOut the silent sign-in on resume sends no script.
        controller.pause().resume();
        assertEquals(Collections.emptyList(), scripts());
    }
}
