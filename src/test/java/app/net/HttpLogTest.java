/*
 * Checks HttpLog's output through Robolectric's ShadowLog, with each entry under the
 * Mbgl-HttpRequest tag reduced to its numeric priority and message.
 */
package app.net;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpLogTest {
    private static List<String> logged() {
        return ShadowLog.getLogsForTag("Mbgl-HttpRequest").stream().map(l -> l.type + " " + l.msg).collect(Collectors.toList());
    }

    @After
    public void restoreFlags() {
        // The flags are static, so each test's changes are undone; otherwise the next test could
        // start muted or verbose.
        HttpLog.enabled = true;
        HttpLog.verbose = false;
    }

    @Test
    public void logsUnderItsTagWhileEnabled() {
        HttpLog.log(Log.INFO, "request sent");
        HttpLog.enabled = false;
        HttpLog.log(Log.INFO, "not written");
        // Log.INFO is 4, and the line written while disabled is absent.
        assertEquals(List.of("4 request sent"), logged());
    }

    @Test
    public void logsEachFailureTypeAtItsLevel() {
        HttpLog.logFailure(1, "timeout", "https://a");
        HttpLog.logFailure(0, "refused", "https://a");
        HttpLog.verbose = true;
        // The failure type picks both level and wording. The URL is appended only once verbose is
        // on; otherwise the message ends in a space.
        HttpLog.logFailure(7, "not found", "https://a");
        assertEquals(List.of(
                Log.DEBUG + " Request failed due to a temporary error: timeout ",
                Log.INFO + " Request failed due to a connection error: refused ",
                Log.WARN + " Request failed due to a permanent error: not found https://a"), logged());
    }
}
