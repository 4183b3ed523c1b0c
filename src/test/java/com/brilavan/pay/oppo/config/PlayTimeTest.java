/*
 * Tests PlayTimeLimiter's per-user play-time and monthly amount counters, their day and month
 * resets, its holiday lookup and its launch-component lookup, and TrackLooper's one-event-per-run
 * sending, under Robolectric. A shadow replaces GameCenterSDK.init, so starting the SDK only
 * records the secret it was given. Each test begins in fresh(), which clears the reflected
 * singletons, the shadow's record and the log. It then takes the limiter from getInstance and
 * points the shared looper at this test's future. Sent events are read back from the "tj-event"
 * log tag.
 */
package com.brilavan.pay.oppo.config;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilavan.core.common.utils.PrefUtil;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.testing.GameHost;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayTimeTest.SdkShadow.class, instrumentedPackages = "com.nearme.game.sdk")
public class PlayTimeTest {

    @Implements(GameCenterSDK.class)
    public static class SdkShadow {
        /**
         * Static because the shadowed init is static; fresh() empties it so each test sees only
         * its own init calls.
         */
        static final List<String> secrets = new ArrayList<>();

        /**
         * Replaces the SDK's init entirely: none of its code runs, and the secret passed in is
         * only recorded.
         */
        @Implementation
        protected static void init(String secret, Context ctx) {
            secrets.add(secret);
        }
    }

    /**
     * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000.
     */
    static final long DAY = 24 * 3600 * 1000L;
    PlayTimeLimiter limiter;
    /**
     * Completes to null and is never run; the tests expect the looper to cancel it when it stops
     * and read that with isCancelled().
     */
    FutureTask<Void> future = new FutureTask<>(() -> null);
    TrackLooper looper = new TrackLooper();

    @Before
    public void fresh() {
        // Must come before getInstance below, or the limiter would be the static instance left by
        // an earlier test, with its counters.
        GameHost.resetSingletons();
        SdkShadow.secrets.clear();
        ShadowLog.clear();
        limiter = PlayTimeLimiter.getInstance();
        looper.setFuture(future);
    }

    static List<String> events() {
        // Keeps only the message text of each entry logged under "tj-event", in logging order.
        return ShadowLog.getLogsForTag("tj-event").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void countersAddUpPerUserAndInitStartsTheSdkOnce() {
        // Cleared first so the test can see init set it.
        OppoApplicationAgent.sOpInit = false;
        limiter.init(RuntimeEnvironment.getApplication());
        limiter.init(RuntimeEnvironment.getApplication());
        // Two init calls but one recorded secret, so init is expected to start the SDK only once.
        assertEquals(List.of("your_oppo_app_secret"), SdkShadow.secrets);
        assertTrue(OppoApplicationAgent.sOpInit);
        // An empty user id and "Visitor" read the same counter, 30 + 20 = 50, while u1's 7 is kept
        // apart.
        limiter.saveTotalGameTimeToday("", 30);
        limiter.saveTotalGameTimeToday("", 20);
        limiter.saveTotalGameTimeToday("u1", 7);
        // Monthly amounts add the same way: 600 + 300 = 900.
        limiter.saveThisMonthAmount("", 600);
        limiter.saveThisMonthAmount("", 300);
        assertEquals(50, limiter.getTotalGameTimeToday("Visitor"));
        assertEquals(7, limiter.getTotalGameTimeToday("u1"));
        assertEquals(900, limiter.getThisMonthAmount("Visitor"));
        // A LAUNCH_COMPONENT in the saved bundle wins over the intent's; with a null bundle the
        // intent's value is used.
        Bundle saved = new Bundle();
        saved.putString("LAUNCH_COMPONENT", "from-bundle");
        Intent intent = new Intent().putExtra("LAUNCH_COMPONENT", "from-intent");
        assertEquals("from-bundle", PlayTimeLimiter.getOppoPluginActivityName(saved, intent));
        assertEquals("from-intent", PlayTimeLimiter.getOppoPluginActivityName(null, intent));
    }

    @Test
    public void countersResetOnANewDayAndANewMonth() {
        limiter.saveTotalGameTimeToday("u1", 40);
        limiter.saveThisMonthAmount("u1", 600);
        // Moves the stored day two days back and the stored month 40 days back, so the next saves
        // see a new day and a new month.
        limiter.setDate(System.currentTimeMillis() - 2 * DAY);
        limiter.setMonth(System.currentTimeMillis() - 40 * DAY);
        // After the reset the day reads 0, not 5, so the first save on a new day is dropped. The
        // month reads 300, not 900, so the first save in a new month is kept.
        limiter.saveTotalGameTimeToday("u1", 5);
        limiter.saveThisMonthAmount("u1", 300);
        assertEquals(0, limiter.getTotalGameTimeToday("u1"));
        assertEquals(300, limiter.getThisMonthAmount("u1"));
        // Once the day is current again, saves count normally: 0 + 5 = 5.
        limiter.saveTotalGameTimeToday("u1", 5);
        assertEquals(5, limiter.getTotalGameTimeToday("u1"));
    }

    @Test
    public void holidaysComeFromTheListOfTheirYear() {
        // GregorianCalendar months count from 0. The same month and day is expected to be a
        // holiday in one year and not the next, so the lookup goes by each year's list. A year the
        // test expects to have no list gives false rather than an error.
        assertTrue(PlayTimeLimiter.isHoliday(new GregorianCalendar(2026, 9, 1).getTime()));
        assertTrue(PlayTimeLimiter.isHoliday(new GregorianCalendar(2025, 5, 1).getTime()));
        assertFalse(PlayTimeLimiter.isHoliday(new GregorianCalendar(2026, 5, 1).getTime()));
        assertFalse(PlayTimeLimiter.isHoliday(new GregorianCalendar(2030, 0, 1).getTime()));
    }

    @Test
    public void trackLooperSendsOneEventPerTickEachOnce() {
        // With this flag set, four runs are expected to send three different events, each once and
        // in this order. The fourth run sends nothing and the future stays uncancelled.
        PrefUtil.putBoolean(OppoConfig.K_LN_H_S, true);
        for (int i = 0; i < 4; i++) {
            looper.run();
        }
        assertEquals(List.of("app_login_ui_pop {}", "app_realname_pop {}", "app_antiaddiction_pop {playable=0}"), events());
        assertFalse(future.isCancelled());
    }

    @Test
    public void trackLooperStopsAfter120TicksOrWhenLoginCloses() {
        // 119 runs leave the future running, and the 120th cancels it.
        for (int i = 0; i < 119; i++) {
            looper.run();
        }
        assertFalse(future.isCancelled());
        looper.run();
        assertTrue(future.isCancelled());

        FutureTask<Void> second = new FutureTask<>(() -> null);
        TrackLooper closed = new TrackLooper();
        closed.setFuture(second);
        // With login_open false, a single run cancels at once and sends no event, even with the
        // flag set.
        PrefUtil.putBoolean("login_open", false);
        PrefUtil.putBoolean(OppoConfig.K_LN_H_S, true);
        closed.run();
        assertTrue(second.isCancelled());
        assertEquals(List.of(), events());
    }
}
