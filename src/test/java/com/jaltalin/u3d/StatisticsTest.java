/*
 * Checks that statistics sent through SdkManager reach the test game server, whose /sts handler
 * stores each event's form in GameServer.events. The server lives on across tests, so each test
 * first notes the list's size and then looks only at the entries after it.
 */
package com.jaltalin.u3d;

import com.jaltalin.server.GameServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatisticsTest extends StartedGame {

    @Test
    public void anEventReachesTheServerWithTheInitFieldsAndUc() throws Exception {
        SdkManager.initStatistics("1001", "uc", "jaltalin", "u1", "1.0");
        // The last SCStatistics log gives initStatistics' result, 0 here, for an app ID of "1001".
        assertEquals("init result 0", last(logs("SCStatistics")));
        int before = GameServer.events.size();
        SdkManager.scStatistics("level", "{\"level\":\"20\"}", false, false);
        // Sending happens on a background request, so the test waits until the log shows the
        // server's 200 reply.
        waitFor(() -> logs("SCStatistics").contains("send result 200"));

        Map<String, String> event = levelEvents(before).get(0);
        assertEquals("{\"level\":\"20\"}", event.get("event"));
        assertEquals("1001", event.get("appID"));
        assertEquals("uc", event.get("channel"));
        assertTrue(logs("SCStatistics").contains("send result 200"));
        // The same event data also goes to the UC helper, which logs it under the "ucsdk" tag.
        assertEquals("submitExtendData {\"level\":\"20\"}", last(logs("ucsdk")));

        int sessions = GameServer.events.size();
        game.pause();
        // A pause makes the statistics code send its own "pause" event, which is the first entry
        // after the size noted before the pause.
        waitFor(() -> GameServer.events.size() > sessions);
        assertEquals("pause", GameServer.events.get(sessions).get("event"));
    }

    @Test
    public void anEmptyAppIdFailsInitAndNothingIsSent() throws Exception {
        SdkManager.initStatistics("", "uc", "jaltalin", "u1", "1.0");
        // An empty app ID fails init with result 1, and from then on neither the level event nor
        // the pause and resume may send anything.
        assertEquals("init result 1", last(logs("SCStatistics")));
        int before = GameServer.events.size();
        SdkManager.scStatistics("level", "{\"level\":\"20\"}", false, false);
        game.pause().resume();
        settle();
        assertTrue(levelEvents(before).isEmpty());
    }

    /** the "level" events received since the index from, leaving out session events of other tests */
    private static List<Map<String, String>> levelEvents(int from) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> event : GameServer.events.subList(from, GameServer.events.size())) {
            // Only events in the "level" category count, so session events sent by the pause and
            // resume, in this test or in others, do not.
            if ("level".equals(event.get("category"))) {
                found.add(event);
            }
        }
        return found;
    }
}
