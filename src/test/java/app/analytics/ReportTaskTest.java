package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppEnv;
import storage.Checks;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Answers every request with code and keeps "path servicetag body" of each. */
    private void startServer(int code) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("servicetag") + " " + body);
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        InstanceConfig sender = new InstanceConfig();
        sender.operConfig = new ReportConfig();
        sender.operConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        SenderRegistry.senders.put("shop", sender);
    }

    @Before
    public void setUp() {
        SenderRegistry.senders.clear();
        Settings2 settings = SenderRegistry.getInstance().settings;
        settings.context = context;
        settings.appId = "app-1";
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Runs the report the way the SDK does, on the backup executor, and waits for it and then for
     * the senders it queued there.
     */
    private void report() throws Exception {
        AppEnv.executeTask(new ReportTask(context, "", "", "app-1", false));
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ExecutorHolder.backupInstance.executor.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    private void storeTwoEvents() {
        new AnalyticsEvent(context, "shop", "$AppOnResume", "{\"_activity_name\":\"Main\"}", 1000L).run();
        new AnalyticsEvent(context, "shop", "$AppOnPause", "{\"_activity_name\":\"Main\"}", 6000L).run();
    }

    @Test
    public void reportSendsTheStoredRecordsToTheConfiguredServer() throws Exception {
        startServer(200);
        storeTwoEvents();

        report();

        assertEquals(1, received.size());
        String request = received.get(0);
        assertTrue(request, request.startsWith("/common/hioperqrt shop "));
        assertTrue(request.contains("$AppOnResume") && request.contains("$AppOnPause"));
        assertEquals("", Checks.getString("stat_v2_1", "shop-oper"));
        assertEquals("", Checks.getString("cached_v2_1", "shop-oper"));
    }

    @Test
    public void refusedBatchIsKeptForTheNextReport() throws Exception {
        startServer(500);
        storeTwoEvents();

        report();

        assertEquals(1, received.size());
        assertEquals("", Checks.getString("stat_v2_1", "shop-oper"));
        String cached = Checks.getString("cached_v2_1", "shop-oper");
        assertTrue(cached, cached.contains("$AppOnResume") && cached.contains("$AppOnPause"));
    }

    @Test
    public void eventsOfATagWithoutServerUrlAreNotPosted() {
        assertFalse(MiscHelper.postEvents(new byte[] {1}, "oper", "unknown", "r1"));
    }
}
