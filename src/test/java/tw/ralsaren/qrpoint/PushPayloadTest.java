/*
 * Checks which pushed data maps make the app show its notify dialog. Each push goes through the
 * shared FCMRefreshCenter and then idles briefly. The dialog must stay empty for three inputs: a
 * JSON payload with no SNO, a truncated payload, and a valid payload under a key other than
 * "Payload".
 */
package tw.ralsaren.qrpoint;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import tw.ralsaren.qrpoint.util.fcm.FCMRefreshCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushPayloadTest extends AppTest {

    /**
     * Wraps one key/value pair in a map and hands it to the refresh center with a fixed body; the
     * 50 ms idle lets any dialog it triggers appear before the caller reads dialogText.
     */
    private static void push(String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        FCMRefreshCenter.getInstance().sendNotify(data, "body");
        idle(50);
    }

    @Test
    public void payloadShowsTheNotifyDialog() {
        start(WelcomeActivity.class, null);
        // A title alone is not enough; without an SNO field no dialog may appear.
        push("Payload", "{\"Title\":\"兌換時間延長\"}");
        assertEquals("", dialogText());
        push("Payload", "{SNO:");
        assertEquals("", dialogText());
        push("message", "{\"SNO\":2,\"Title\":\"兌換時間延長\"}");
        assertEquals("", dialogText());

        // Only the "Payload" key carrying both SNO and Title brings up a dialog, and its text must
        // include the title.
        push("Payload", "{\"SNO\":2,\"Title\":\"兌換時間延長\"}");
        assertTrue(dialogText(), dialogText().contains("兌換時間延長"));
    }
}
