/*
 * Checks which events reach Adjust and Firebase Analytics, and how CacheData treats empty files
 * and removed entries. Adjust tracks on another thread, so its test polls the Adjust log. The
 * other tests read their results at once.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

public class EventsTest extends AppTestBase {
    @Test
    public void adjustTracksListedKeysOnly() throws Exception {
        launch();
        // The unlisted key yields no package; click_vehicle and login become event tokens rej2nd
        // and 7p0j7b, in that order.
        AdjustManager.onTrackSimpleEventClick("unlisted", 1);
        AdjustManager.onTrackSimpleEventClick("click_vehicle", 7);
        AdjustManager.onTrackSimpleEventClick("login", 42);

        // Adjust tracks on its own thread, in order: wait for the last event's package.
        Pattern login = Pattern.compile("(?s).*callback_params\\s+\\{\"id\":\"42\"}.*event_token\\s+7p0j7b\n.*");
        // Polls up to 100 times at 200 ms, about 20 seconds, for the login package whose callback
        // id is 42 as a string.
        for (int i = 0; i < 100 && logs("Adjust").stream().noneMatch(m -> login.matcher(m).matches()); i++) {
            Thread.sleep(200);
        }
        List<String> events = logs("Adjust").stream().filter(m -> m.startsWith("Added package")
                && m.contains("event")).map(m -> m.replaceFirst("Added package \\d+ ", "")).toList();
        assertEquals(Arrays.asList("(event'rej2nd')", "(event'7p0j7b')"), events);
        assertTrue(logs("Adjust").stream().anyMatch(m -> login.matcher(m).matches()));
    }

    @Test
    public void analyticsLogsNamedEventsOnly() {
        launch();
        // The empty name is skipped; shop is logged with its value under the same key, as
        // Bundle[{shop=3}] shows.
        AnalyticsManager.onTrackSimpleEventClick("", 5);
        AnalyticsManager.onTrackSimpleEventClick("shop", 3);
        assertEquals(Arrays.asList("logEvent shop Bundle[{shop=3}]"), logs("FirebaseAnalytics"));
    }

    @Test
    public void cacheFileNeverWrittenOrEmptyReadsNull() {
        launch();
        CacheData.getInstance().addData2File("", "empty");
        assertEquals(null, CacheData.getInstance().readDataFromFile("empty"));
        assertEquals(null, CacheData.getInstance().readDataFromFile("never"));
    }

    @Test
    public void cacheRemoveStripsEveryCopyAndLeavesOtherLines() throws Exception {
        launch();
        CacheData cache = CacheData.getInstance();
        cache.addData2File("\n{\"token\":\"a\"}\nother\n{\"token\":\"a\"}\n{\"token\":\"b\"}", "tokens");
        cache.removeDataFromFile(Arrays.asList(new JSONObject("{\"token\":\"a\"}")), "tokens");
        // Each copy of token a goes together with the newline before it, while other and token b
        // keep theirs.
        assertEquals("\nother\n{\"token\":\"b\"}", cache.readDataFromFile("tokens"));
    }
}
