/*
 * Drives GrsInitTask in two forms. Given a GrsManager, it prunes and loads the cached lookups in a
 * SharedPrefsStore. Given a GrsClientHolder and a GrsUrlBuilder, it fetches from a server. A JDK
 * HttpServer on a free loopback port answers the fetches; its address reaches the code through the
 * grs.server.url system property, cleared before and after every test. Each cached lookup is
 * stored under a key with a companion key + "time" entry that holds epoch milliseconds.
 */
package grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.sun.net.httpserver.HttpServer;

import app.receiver.GrsUrlBuilder;
import grscache.SharedPrefsStore;
import grsrequest.GrsClientHolder;
import grsrequest.HttpResponse;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsInitTaskTest {
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Maps service "svc" to a "ROOT" URL; the first test reads that URL back from the manager's
     * in-memory cache.
     */
    private static final String ANSWER = "{\"svc\":{\"ROOT\":\"http://127.0.0.1/svc\"}}";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server thread appends to this list while the test thread reads it, so it uses a
     * concurrent list.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** Answers /grs/v2 with v2Code and /grs/v1 with 200, ANSWER going with a 200; records "path body" of each request. */
    private void startServer(int v2Code) throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/grs/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requested.add(exchange.getRequestURI().getPath() + " " + body);
            int code = exchange.getRequestURI().getPath().equals("/grs/v2") ? v2Code : 200;
            // Only a 200 carries ANSWER; every other code gets an empty body.
            byte[] answer = (code == 200 ? ANSWER : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that there is no response body.
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            // Closing the body stream finishes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The real port is known only after binding, so the URL is built from the server's
        // address.
        System.setProperty("grs.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Before
    public void clearSettings() {
        System.clearProperty("grs.server.url");
        System.clearProperty("grs.server.appName");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        clearSettings();
    }

    private SharedPrefsStore confStore() {
        // Opens the store whose name is the brand from GrsApp followed by "share_pre_grs_conf_";
        // the task is expected to read and prune the same store.
        return new SharedPrefsStore(context, GrsApp.getInstance().getBrand("_") + "share_pre_grs_conf_");
    }

    @Test
    public void initDropsEntriesPastTheirAgeAndLoadsTheLookupIntoMemory() throws Exception {
        GrsBaseInfo info = new GrsBaseInfo("app", "CN", "CN", "CN");
        String key = info.getGrsParasKey(false, true, context);
        long now = System.currentTimeMillis();
        SharedPrefsStore conf = confStore();
        conf.put("old", "{}");
        // Eight days past: this entry and its time are expected to be removed.
        conf.put("oldtime", String.valueOf(now - 8 * DAY));
        conf.put("recent", "{}");
        // One day past: this entry is expected to be kept.
        conf.put("recenttime", String.valueOf(now - DAY));
        conf.put("broken", "{}");
        // "soon" cannot be parsed as a number, and the entry is expected to be dropped along with
        // its time.
        conf.put("brokentime", "soon");
        conf.put(key, ANSWER);
        // A time one day ahead keeps this lookup current, so it is loaded into memory rather than
        // fetched.
        conf.put(key + "time", String.valueOf(now + DAY));
        GrsManager manager = new GrsManager(info);

        // The manager form of call() returns Boolean.TRUE.
        assertEquals(Boolean.TRUE, new GrsInitTask(manager, context, info, context).call());

        Map<String, ?> left = conf.prefs.getAll();
        assertFalse(left.containsKey("old") || left.containsKey("oldtime"));
        assertFalse(left.containsKey("broken") || left.containsKey("brokentime"));
        assertTrue(left.containsKey("recent") && left.containsKey("recenttime"));
        // The in-memory cache is nested: lookup key, then service, then "ROOT", then URL.
        assertEquals("http://127.0.0.1/svc", manager.urlCache.urls.get(key).get("svc").get("ROOT"));
        assertTrue(manager.initialized);
    }

    @Test
    public void initRefreshesAnExpiredLookupFromTheServer() throws Exception {
        startServer(200);
        GrsBaseInfo info = new GrsBaseInfo("app", "DE", "DE", "DE");
        String key = info.getGrsParasKey(false, true, context);
        SharedPrefsStore conf = confStore();
        // Only a time one day in the past is stored, with no lookup body, so the task treats the
        // lookup as expired and fetches.
        conf.put(key + "time", String.valueOf(System.currentTimeMillis() - DAY));

        new GrsInitTask(new GrsManager(info), context, info, context).call();

        // The refresh finishes off the test thread; the loop polls every 50 ms for up to 100
        // tries, about 5 s, until the answer is stored.
        for (int i = 0; i < 100 && !ANSWER.equals(conf.get(key, "")); i++) {
            Thread.sleep(50);
        }
        assertEquals(ANSWER, conf.get(key, ""));
        // The stored time moves into the future once the refresh is saved.
        assertTrue(Long.parseLong(conf.get(key + "time", "0")) > System.currentTimeMillis());
    }

    @Test
    public void fetchFallsBackFromThe20To10InterfaceOn404() throws Exception {
        startServer(404);
        SharedPrefsStore services = new SharedPrefsStore(context, "test_services");
        // The body of each request is the "svc" value stored here.
        services.put("services", "svc");
        GrsBaseInfo info = new GrsBaseInfo("app", "CN", "CN", "CN");

        HttpResponse response = (HttpResponse) new GrsInitTask(new GrsClientHolder(), new GrsUrlBuilder(context, info), null, services, 2).call();

        assertEquals(200, response.code);
        assertEquals(ANSWER, response.body);
        // The order shows that v2 is tried first and v1 is tried only after v2's 404.
        assertEquals(List.of("/grs/v2 svc", "/grs/v1 svc"), requested);
    }

    @Test
    public void fetchGivesNothingWithoutAppNameForThe10InterfaceOrWithoutServer() throws Exception {
        SharedPrefsStore services = new SharedPrefsStore(context, "test_services");
        GrsBaseInfo noName = new GrsBaseInfo(null, "CN", "CN", "CN");
        GrsUrlBuilder builder = new GrsUrlBuilder(context, noName);

        // With no grs.server.url set, nothing is sent and the result is null.
        assertNull(new GrsInitTask(new GrsClientHolder(), builder, "svc", services, 2).call());

        startServer(401);
        // The v2 request gets a 401, and with no app name the v1 request is never sent, as the
        // single recorded path shows.
        assertNull(new GrsInitTask(new GrsClientHolder(), builder, "svc", services, 2).call());
        assertEquals(List.of("/grs/v2 svc"), requested);
    }
}
