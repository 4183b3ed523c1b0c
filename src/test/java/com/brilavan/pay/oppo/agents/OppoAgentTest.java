/*
 * Exercises the OPPO pay agent: the app-start login flow, the account data taken from a signed-in
 * player, and the tip screen that restarts the app. startGame fakes the ActivityManager's app task
 * so that the game's activity is on top, then starts the game. The agent's delayed account check
 * then runs once the clock is advanced. Static sign-in state on GameCenterSDK and
 * OppoApplicationAgent is cleared before and after each test, so no account leaks between tests.
 */
package com.brilavan.pay.oppo.agents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.brilavan.core.common.utils.PrefUtil;
import com.brilavan.testing.GameHost;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import sdk.pay.oppo.R;

@RunWith(RobolectricTestRunner.class)
public class OppoAgentTest {

    static List<String> events() {
        return ShadowLog.getLogsForTag("tj-event").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Before
    @After
    public void signOut() {
        // Runs both before and after each test, so a sign-in or a changed static value never
        // reaches the next test.
        GameCenterSDK.signOut();
        OppoApplicationAgent.sUserSsoid = "";
        OppoApplicationAgent.sUserAge = -1;
    }

    /** The game's activity on top of the app's task, as the system reports it; then the game starts. */
    static GameHost startGame() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, GameHost.GameActivity.class);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        // The agent reads the top activity of the app's tasks, so a single task with GameActivity
        // on top is enough.
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        return GameHost.start();
    }

    @Test
    public void appStartResetsFlagsAndAsksForTheAccountTenSecondsAfterTheGameStarts() {
        startGame();
        assertTrue(events().contains("pay_agent_init_finish {pay_type=104}"));
        // App start resets the real-name status to "-1" before any account is known.
        assertEquals("-1", PrefUtil.getString("oppo_account_realname_status", null));
        // The account query runs exactly 10 seconds after start: no login status at 9 s, a status
        // of 0 one second later.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(events().contains("channel_login_status  {status=0}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(events().contains("channel_login_status  {status=0}"));
    }

    @Test
    public void signedInAccountGivesSsoidAgeFlagsAndEvents() {
        GameCenterSDK.signIn("ss-1", 20);
        startGame();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("ss-1", OppoApplicationAgent.sUserSsoid);
        assertEquals(20, OppoApplicationAgent.sUserAge);
        // The signed-in account sets the static ssoid and age, and age 20 is reported as adult=1
        // with realname=1.
        assertTrue(events().containsAll(List.of("channel_login_status  {status=1}", "app_login_succ {}",
                "app_userinfo_post {=-1, adult=1, age=20, realname=1}")));

        ShadowLog.clear();
        GameCenterSDK.signIn("ss-2", 12);
        // A later login re-reads the account: age 12 stores the adult status "0" and logs only the
        // login status and user-info events.
        OppoApplicationAgent.doTrackLoginSuccess();
        assertEquals("0", PrefUtil.getString("oppo_account_adult_status", null));
        assertEquals(List.of("channel_login_status  {status=1}", "app_userinfo_post {=-1, adult=0, age=12, realname=1}"), events());

        ShadowLog.clear();
        OppoApplicationAgent.sOpInit = false;
        // With the op-init flag off, the login tracking logs nothing.
        OppoApplicationAgent.doTrackLoginSuccess();
        assertEquals(List.of(), events());
    }

    @Test
    public void tipScreenOpensSettingsAndRestartsTheApp() {
        GameHost.start();
        OppoTipActivity tip = Robolectric.buildActivity(OppoTipActivity.class).setup().get();
        // The check button opens system settings; the restart button launches GameActivity,
        // finishes the tip screen and kills the process.
        tip.findViewById(R.id.oppo_tip_check).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(tip).getNextStartedActivity().getAction());
        tip.findViewById(R.id.oppo_tip_restart).performClick();
        Intent launch = shadowOf(tip).getNextStartedActivity();
        assertEquals(GameHost.GameActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(tip.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
