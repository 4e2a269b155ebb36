/*
 * Tests the error-reporting path end to end. ErrorReporter.report appends each event as a JSON
 * line to one file per code under eventsDir. A UserEventReporter run over that directory sends
 * every stored line through HiAnalyticsChannel and deletes the file once it is sent. Files it
 * cannot read, such as one named without a numeric code or one holding an event with only
 * key_result, stay in place and are not sent.
 */
package reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.dfx.UserEventReporter;
import app.dfx.ViewEvent;

import codec.JsonCodec;

import com.hihonor.hianalytics.HiAnalyticsChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {
    private File dir;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // A long delay keeps the reporter that start() launches from sending during the test.
        ErrorReporter.start(context, 60_000L);
        // Taken after start() so the test works on the directory the reporter was started with.
        dir = ErrorReporter.eventsDir;
        // sent is static and outlives each test, so it is emptied before every run.
        HiAnalyticsChannel.sent.clear();
    }

    private static void await(Job job) throws InterruptedException {
        // Blocks the test thread until the job that report returns finishes, so its file write is
        // done before the directory is listed.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> job.join(continuation));
    }

    private void sendStoredEvents() throws InterruptedException {
        // Runs one pass of a UserEventReporter with zero delay over the same directory, in place
        // of waiting for the one that start() launched.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new UserEventReporter(0L, dir).invokeSuspend(continuation));
    }

    @Test
    public void reportedErrorIsStoredThenSentAndItsFileDeleted() throws Exception {
        // Two events with the same code 907800005, results 2 then 1, go to one file, one line
        // each, in report order.
        await(ErrorReporter.instance.report(907800005, 2));
        await(ErrorReporter.instance.report(907800005, 1));

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("907800005_UE_"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertEquals(2, lines.size());
        ViewEvent first = JsonCodec.json.decodeFromString(ViewEvent.Companion.serializer(), lines.get(0));
        assertEquals("2", first.result);

        sendStoredEvents();

        // Both lines are sent in file order, so index 1 is the event with result 1.
        assertEquals(2, HiAnalyticsChannel.sent.size());
        assertEquals(907800005, HiAnalyticsChannel.sent.get(0).type);
        ViewEvent sent = JsonCodec.json.decodeFromString(ViewEvent.Companion.serializer(),
                HiAnalyticsChannel.sent.get(1).content);
        assertEquals("1", sent.result);
        assertFalse(files[0].exists());
    }

    @Test
    public void filesThatCannotBeReadStayAndSendNothing() throws Exception {
        // A name with letters where the numeric code should be.
        File noCode = new File(dir, "abc_UE_2026-12-14");
        Files.write(noCode.toPath(), "{}\r\n".getBytes());
        File noStartTime = new File(dir, "907800001_UE_2026-12-14");
        Files.write(noStartTime.toPath(), "{\"key_result\":\"1\"}\r\n".getBytes());

        // Neither file yields an event: nothing is sent and both files stay, so unreadable files
        // are kept rather than dropped.
        sendStoredEvents();

        assertTrue(HiAnalyticsChannel.sent.isEmpty());
        assertTrue(noCode.exists());
        assertTrue(noStartTime.exists());
    }
}
