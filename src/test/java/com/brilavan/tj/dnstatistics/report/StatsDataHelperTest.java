/*
 * Tests StatsDataHelper under Robolectric. It covers the renaming of ad events before they are
 * logged under "tj-event", the time parameters added to events and custom parameters kept across a
 * restart. It also covers stored counters, gzip, the Umeng id, network checks and the location
 * lookup over HTTP. Each test calls GameHost.start(), which clears the singletons, so getInstance
 * holds only that test's state. The location test routes HTTP through a local server by setting
 * the JVM proxy properties. It waits for the asynchronous answer by polling while idling the main
 * looper.
 */
package com.brilavan.tj.dnstatistics.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavan.testing.GameHost;
import com.brilavan.tj.dnstatistics.event.EventTracker;
import com.brilavan.tj.dnstatistics.session.SessionTimer;
import com.sun.net.httpserver.HttpServer;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class StatsDataHelperTest {

    @Test
    public void adEventsReachTheSinkRenamed() {
        GameHost.start();
        ShadowLog.clear();
        // "0900" is expected to be logged as 900, and the non-numeric "n/a" kept as is. event_name
        // is dropped from the logged parameters.
        HashMap<String, String> a = new HashMap<>(Map.of("ad_type", "t", "ad_pos", "p", "event_name", "x",
                "show_duration", "0900", "load_duration", "n/a"));
        // ad, self_ad and clicked_ad each give two events, one by type and one by type and
        // position. The three load ids give one each, with default in place of the position.
        // game_start passes through unchanged, for ten names in all.
        for (String id : "ad self_ad clicked_ad loaded_ad load_ad load_fail".split(" ")) {
            StatsDataHelper.getInstance().trackAdEvent("dnwx_" + id, a);
        }
        StatsDataHelper.getInstance().trackAdEvent("game_start", a);
        List<String> logs = ShadowLog.getLogsForTag("tj-event").stream().map(l -> l.msg).collect(Collectors.toList());
        // Only the event name, the text before the first space, is compared.
        assertEquals(Arrays.asList("ad_t_showed", "ad_t_p_showed", "ad_t_show", "ad_t_p_show", "ad_t_click", "ad_t_p_click",
                        "ad_t_default_loaded", "ad_t_default_load", "ad_t_default_loadfail", "game_start"),
                logs.stream().map(m -> m.split(" ")[0]).collect(Collectors.toList()));
        String first = logs.get(0);
        assertTrue(first, first.contains("show_duration=900") && first.contains("load_duration=n/a") && !first.contains("event_name"));
    }

    @Test
    public void timeParamsCountFromTheStartsAndCapAt40() {
        GameHost.start();
        StatsDataHelper h = StatsDataHelper.getInstance();
        long now = System.currentTimeMillis();
        // The session started 25.5 s ago, so time is whole seconds, 25, with no time_error.
        // duration is the milliseconds since EventTracker's start, about 5000.
        EventTracker.getInstance().startTime = now - 5000;
        SessionTimer.getInstance().appStartTime = now - 25_500;
        HashMap<String, Object> m = h.buildTimeParams("e", 0);
        assertEquals(Arrays.asList(25, null), Arrays.asList(m.get("time"), m.get("time_error")));
        assertTrue((Integer) m.get("duration") >= 5000 && (Integer) m.get("duration") < 6000);
        // At 41 s, time is capped at 40 and time_error is set to "ad_time_error".
        SessionTimer.getInstance().appStartTime = now - 41_000;
        m = h.buildTimeParams("e", 0);
        assertEquals(Arrays.asList(40, "ad_time_error"), Arrays.asList(m.get("time"), m.get("time_error")));
    }

    @Test
    public void restartMarksTheStartAndKeepsTheCustomParameters() {
        GameHost host = GameHost.start();
        StatsDataHelper.getInstance().trackCustomParameters("{\"level\":3,\"role\":\"mage\"}");
        // A later call merges into the earlier parameters: role becomes knight and level 3 is
        // kept.
        StatsDataHelper.getInstance().trackCustomParameters("{\"role\":\"knight\"}");
        // Clearing the singletons and calling Application.onCreate again acts as a new process
        // start, which is expected to set appStartTime to now or later.
        GameHost.resetSingletons();
        SessionTimer.getInstance().appStartTime = 0;
        long now = System.currentTimeMillis();
        host.app.onCreate(); // the program starts again
        assertTrue(SessionTimer.getInstance().appStartTime >= now);
        StatsDataHelper.getInstance().trackCustomParameters("{\"gold\":5}");
        GameHost.resetSingletons();
        StatsDataHelper h = StatsDataHelper.getInstance();
        // After another reset, save then restore is expected to give the union of all three calls,
        // with later values winning.
        h.saveCustomParameters();
        h.restoreCustomParameters();
        assertEquals(Map.of("level", 3, "role", "knight", "gold", 5), h.customParameters);
    }

    @Test
    public void storeGzipUmengIdAndNetwork() throws Exception {
        GameHost host = GameHost.start();
        StatsDataHelper h = StatsDataHelper.getInstance();
        // Defaults when nothing is stored: 1, 60, 30 and an empty login id.
        assertEquals(Arrays.asList(1, 60, 30, ""), Arrays.asList(h.getBdEnable(), h.getBdGap(), h.getBdMount(), h.getLoginId()));
        // Increments start from 0, not from the default 30: 0 + 4 = 4, then 4 + 5 = 9. After that
        // getBdMount reads the stored 9.
        h.incrementStoredInt("mmkv_bd_mount", 4);
        assertEquals(9, h.incrementStoredInt("mmkv_bd_mount", 5));
        assertEquals(9, h.getBdMount());
        String s = "{\"event\":\"x\"}";
        // Unzipping the gzip output must give back the same text.
        assertEquals(s, new String(new GZIPInputStream(new ByteArrayInputStream(h.gzip(s))).readAllBytes()));
        // The first zid read is kept: changing UMConfigure's static zid afterwards does not change
        // what getUmengZid returns.
        String zid = h.getUmengZid(host.app);
        GameHost.setStatic(UMConfigure.class, "zid", "other");
        assertEquals(zid, h.getUmengZid(host.app));
        assertNotEquals("other", zid);
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        // Robolectric's default active network is connected. A disconnected network and no active
        // network (null) both read as unavailable.
        assertTrue(h.isNetworkAvailable(host.app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertFalse(h.isNetworkAvailable(host.app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(h.isNetworkAvailable(host.app));
    }

    @Test
    public void locationComesFromTheLookupOverHttp() throws Exception {
        GameHost.start();
        List<String> asked = new Vector<>();
        String[] body = {"{\"ip\":\"10.1.2.3\",\"location\":{\"city\":\"Hangzhou\"}}"};
        // Port 0 lets the system pick a free port. The handler records the Host header plus the
        // path of each request and answers with body[0]. An empty body is sent with length -1,
        // which HttpServer takes as no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath());
            byte[] b = body[0].getBytes();
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // HTTP clients that follow the JVM proxy settings send their requests to this server, and
        // the Host header still names the host they asked for.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            StatsDataHelper h = StatsDataHelper.getInstance();
            // A good body sets city and ip. An empty body and malformed JSON are each expected to
            // log and leave both values as they were. All three lookups ask the same host and
            // path.
            lookup(() -> "Hangzhou".equals(h.city));
            assertEquals("10.1.2.3", h.ip);
            body[0] = "";
            lookup(() -> logged("body is null"));
            body[0] = "{bad";
            lookup(() -> logged("is error"));
            assertEquals(Arrays.asList("Hangzhou", "10.1.2.3"), Arrays.asList(h.city, h.ip));
            assertEquals(Collections.nCopies(3, "api.myip.la/cn"), asked);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    /**
     * Starts a lookup and polls up to 200 times at 25 ms, about 5 s. It idles the main looper on
     * each pass so answers posted there are delivered, and it fails if done is still false.
     */
    private static void lookup(BooleanSupplier done) throws InterruptedException {
        StatsDataHelper.getInstance().initLocation();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            GameHost.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * True when any message logged under "tj-dnstatistics" contains text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("tj-dnstatistics").stream().anyMatch(l -> l.msg.contains(text));
    }
}
