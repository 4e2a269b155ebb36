/*
 * Checks ActivityBatch's logging wrappers through Robolectric's ShadowLog. Every call writes under
 * "LOG@" plus the given tag, debug output depends on the static debugEnabled flag, and an error
 * carries the stack trace inside its message.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityBatchLogTest {

    @After
    public void tearDown() {
        // debugEnabled is static, so resetting it keeps one test's setting from reaching the next.
        ActivityBatch.debugEnabled = false;
    }

    @Test
    public void infoWritesATaggedLine() {
        ActivityBatch.info("AssistRepository", "from device: pad");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LOG@AssistRepository");
        assertEquals(1, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("from device: pad", logs.get(0).msg);
    }

    @Test
    public void debugLinesOnlyWhenEnabled() {
        // d is called while debugEnabled is still false, so only the later debug call produces a
        // line.
        ActivityBatch.d("ChannelManagerImpl", "hidden");
        ActivityBatch.debugEnabled = true;
        ActivityBatch.debug("ChannelManagerImpl", "shown");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LOG@ChannelManagerImpl");
        assertEquals(1, logs.size());
        assertEquals("shown", logs.get(0).msg);
    }

    @Test
    public void errorCarriesTheStackTrace() {
        ActivityBatch.e("SessionManagerImpl", "onMsgReceived fail", new IllegalStateException("bad frame"));

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("LOG@SessionManagerImpl").get(0);
        assertEquals(Log.ERROR, item.type);
        // The throwable's stack trace is appended to the message after a newline, not logged as a
        // separate item.
        assertTrue(item.msg.startsWith("onMsgReceived fail\njava.lang.IllegalStateException: bad frame"));
    }

    @Test(expected = NullPointerException.class)
    public void nullMessageIsRejectedEvenWhenDebugIsOff() {
        // A null message throws even though debugEnabled is false in this test.
        ActivityBatch.logDebug("Any", null);
    }
}
