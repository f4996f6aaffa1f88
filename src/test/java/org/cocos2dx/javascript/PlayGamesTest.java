/*
 * Checks GooglePlayGamesManager.doLogin through its checkLogin lines under UM.GooglePlayGames and
 * the scripts sent. With an account on the device there are two checks, the second ending true,
 * then one sdk.loginGpGamesServer call. Without an account there are three checks and no script.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PlayGamesTest extends AppTestBase {
    private static List<String> checks() {
        return logs("UM.GooglePlayGames").stream().filter(m -> m.startsWith("checkLogin")).toList();
    }

    @Test
    public void doLoginSignsInOnceAndLogsIntoServer() throws Exception {
        launch("player@example.com");
        GooglePlayGamesManager.doLogin();
        idle();

        assertEquals(Arrays.asList("checkLogin  true    false", "checkLogin  true    true"), checks());
        assertEquals(1, scripts().size());
        JSONObject login = argument(scripts().get(0), "sdk.loginGpGamesServer");
        assertTrue(login.getString("token").length() > 0);
        assertTrue(login.getString("playerId").length() > 0);
        assertTrue(login.getString("deviceId").matches("[0-9a-f]{32}"));
    }

    @Test
    public void doLoginWithoutAccountChecksThreeTimesAndSendsNothing() {
        launch();
        GooglePlayGamesManager.doLogin();
        idle();
        // Without an account the check is made exactly three times and never succeeds.
        assertEquals(Collections.nCopies(3, "checkLogin  true    false"), checks());
        assertEquals(Collections.emptyList(), scripts());
    }
}
