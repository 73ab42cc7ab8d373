package com.weltarex.sniperheroEnglish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zennoza.dialog.AdDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts Sniper_English as the device would, with the promotion servers' hosts reached through a
 * loopback server of the tests' own (the JVM's proxy setting), and lets the app's threads run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String PARAMS = "/notify/index.php/notify/params";
    static final String STATS = "/notify/index.php/notify/stats";
    static final String PUTSTATS = "/pop/putstats";

    /** Requests the server got, as "METHOD path?query body". */
    static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Reply bodies by path; a path without one gets 404. */
    static final Map<String, String> replies = Collections.synchronizedMap(new HashMap<String, String>());
    private static HttpServer server;

    ActivityController<Sniper_English> controller;
    Sniper_English activity;

    @Before
    public void startApp() throws Exception {
        // One server for the whole run; requests and replies are cleared for each test instead.
        if (server == null) {
            // Port 0 takes any free port, bound to loopback only.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String path = exchange.getRequestURI().getPath();
                // A request with no query is recorded as path?null.
                requests.add(exchange.getRequestMethod() + " " + path + "?" + exchange.getRequestURI().getRawQuery()
                        + " " + body.toString(StandardCharsets.UTF_8));
                String reply = replies.get(path);
                byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
                // Length -1 means no body follows, while 0 would mean a chunked one. A path with
                // no reply set gets 404 with no body.
                exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            // Plain http to any host goes through this server as a proxy. The request names the
            // full URL, and getPath still gives just the path.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        requests.clear();
        replies.clear();
        // putstats always gets a reply; any other path needs one set by the test.
        replies.put(PUTSTATS, "ok");
        // The dialog keeps its first context for good; each test starts with a new one.
        setStatic(AdDialog.class, "mInstance", null);
        controller = Robolectric.buildActivity(Sniper_English.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() throws Exception {
        // The app's own threads (the ad init, the requests) run out here, not in the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Unnamed threads are the app's own, UnionsUtil's among them; the server's threads are
            // left running.
            if (thread.getName().matches("Thread-\\d+")) {
                waitFor(thread.getName(), () -> !thread.isAlive());
            }
        }
        // Its onDestroy releases the ads.
        controller.pause().stop().destroy();
    }

    /** What the native game does: a setSMS call, handled on the main looper. */
    void send(int id) {
        JniTestHelper.setSMS(id);
        // idle runs what setSMS posted to the main looper.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // On timeout the condition is checked once more, and a false result fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static boolean logged(String text) {
        return countLogged(text) > 0;
    }

    static int countLogged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A substring match, so one prefix counts many messages; entries with a null message
            // are skipped.
            if (item.msg != null && item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    static List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        // Iterating a synchronized list needs its lock, since the server thread may add at the
        // same time.
        synchronized (requests) {
            for (String request : requests) {
                // The leading space and the trailing ? make the match cover the whole path, so
                // STATS never matches a PUTSTATS request.
                if (request.contains(" " + path + "?")) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because the field is private.
        field.setAccessible(true);
        field.set(null, value);
    }
}
