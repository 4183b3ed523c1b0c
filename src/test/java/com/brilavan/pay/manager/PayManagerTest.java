/*
 * Tests the payment limits and the OPPO payment channel behind PayManager. PayRecord keeps totals
 * under the "oppo" preferences, so each record() call builds a fresh record that reads what
 * earlier calls stored. The limit depends on the age property and the persisted month and all-time
 * totals, and the Before method switches limits on for every test. PayManager's channel and the
 * login events come from app start, and results are read from tj-event log lines.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.brilavan.ad.R;
import com.brilavan.core.common.utils.PrefUtil;
import com.brilavan.core.common.utils.PropertyUtil;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;
import com.brilavan.pay.oppo.agents.OppoPayChannel;
import com.brilavan.pay.oppo.config.OppoConfig;
import com.brilavan.testing.GameHost;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Before
    public void limitsOn() {
        // Each test starts with limits enabled; ageAndAmountLimits turns them off briefly and back
        // on.
        PropertyUtil.putBoolean("pay_limit_enabled", true);
    }

    static List<String> events() {
        return ShadowLog.getLogsForTag("tj-event").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    static PayRecord record(String age) {
        // The age is read when the record is built, so it has to be set before init.
        PropertyUtil.putString("antiaddiction_userAge", age);
        PayRecord record = new PayRecord();
        record.init("oppo");
        return record;
    }

    static boolean blocked(String age, int price) {
        // true means the payment is refused.
        return record(age).checkPayLimit(price);
    }

    @Test
    public void unverifiedPlayerIsBlockedWithTheDialogAndOnlyPaidPaymentsCount() {
        PayRecord record = record("");
        // An empty age counts as unverified: any amount is refused and a dialog is shown.
        assertTrue(record.checkPayLimit(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("未实名认证"));
        record.recordPayment(new PayParams(600, 0));
        // Only the 600 payment is added; the PayParams whose second value is 1 is left out of both
        // totals.
        record.recordPayment(new PayParams(900, 1));
        assertEquals(600, record.getMonthPrice());
        // A fresh record reads the stored total, showing the 600 was persisted and not kept only
        // in memory.
        assertEquals(600, record("").getAllPrice());
    }

    @Test
    public void ageAndAmountLimits() {
        // Single-payment caps by age: under 8 nothing; 8 to 15 up to 5000; 16 and 17 up to 10000;
        // 18 and over no cap, checked at 1000000.
        assertTrue(blocked("7", 1));
        assertFalse(blocked("8", 5000));
        assertTrue(blocked("15", 5001));
        assertFalse(blocked("16", 10000));
        assertTrue(blocked("17", 10001));
        assertFalse(blocked("18", 1000000));
        PropertyUtil.putBoolean("pay_limit_enabled", false);
        assertFalse(blocked("5", 100));
        PropertyUtil.putBoolean("pay_limit_enabled", true);

        // The 16000 is stored under an adult record but counts for every later age: with a 20000
        // month cap for ages 8 to 15, 4000 more passes and 4001 is refused.
        record("20").recordPayment(new PayParams(16000, 0));
        assertFalse(blocked("12", 4000));
        assertTrue(blocked("12", 4001));
        // The month total is now 36000, so with a 40000 cap at age 16, 4000 passes and 4001 is
        // refused.
        record("20").recordPayment(new PayParams(20000, 0));
        assertFalse(blocked("16", 4000));
        assertTrue(blocked("16", 4001));
    }

    @Test
    public void monthTotalResetsInANewMonth() {
        Calendar sameMonthLastYear = Calendar.getInstance();
        sameMonthLastYear.add(Calendar.YEAR, -1);
        record("12").recordPayment(new PayParams(16000, 0));
        // The last payment is moved to the same month a year back; the total still resets, so the
        // year is compared as well as the month.
        RuntimeEnvironment.getApplication().getSharedPreferences("oppo", 0).edit()
                .putLong("LastPayMillis", sameMonthLastYear.getTimeInMillis()).apply();
        assertEquals(0, record("12").getMonthPrice());
        record("12").recordPayment(new PayParams(16000, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("oppo", 0).edit()
                .putLong("LastPayMillis", System.currentTimeMillis() - 40 * 24 * 3600 * 1000L).apply();
        PropertyUtil.putString("login_recharge_month", "2000-01");
        PayRecord record = record("12");
        assertEquals(0, record.getMonthPrice());
        // With the stored month older than the current one, the total reads 0 and a 5000 payment
        // passes for age 12.
        assertFalse(record.checkPayLimit(5000));
    }

    @Test
    public void theStartInitialisesTheOppoChannel() throws InterruptedException {
        // The channel already exists from app start; no test code creates it.
        PayChannel channel = PayManager.getInstance().payChannel;
        assertTrue(channel instanceof OppoPayChannel);
        // Fee item 2 exists, both alone and with the extra argument 1; 3 and (1, 1) do not.
        assertTrue(channel.haveFeeItem(2) && channel.haveFeeItem(2, 1));
        assertFalse(channel.haveFeeItem(3) || channel.haveFeeItem(1, 1));
        assertTrue(events().contains("pay_channel_init_finish {pay_type=104}"));
        assertTrue(OppoApplicationAgent.sOpInit);
        PrefUtil.putBoolean(OppoConfig.K_LN_H_S, true);
        // The login UI event is posted after the preference is set, so the loop polls for up to
        // about 3 seconds (100 rounds of 30 ms plus an idle).
        for (int i = 0; i < 100 && !events().contains("app_login_ui_pop {}"); i++) {
            Thread.sleep(30);
            GameHost.idle();
        }
        assertTrue(events().contains("app_login_ui_pop {}"));
        channel.showText("paid");
        assertEquals("paid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gamePaymentPassesTheLimitThenTheGameCentre() {
        // With no age set, the first payment is refused with the limit dialog.
        PayManager.getInstance().pay(null, new PayParams(600, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        PropertyUtil.putString("antiaddiction_userAge", "20");
        PayManager.getInstance().pay(null, new PayParams(600, 0));
        GameCenterSDK.setPaying(true);
        PayManager.getInstance().pay(null, new PayParams(600, 0));
        GameCenterSDK.setPaying(false);
        // The three calls report 1, 1004 and 0 in order, and only one of them adds its 600 to the
        // stored total.
        assertEquals(List.of("pay_finish {result=1, price=600}", "pay_finish {result=1004, price=600}", "pay_finish {result=0, price=600}"),
                events().stream().filter(e -> e.startsWith("pay_finish")).collect(Collectors.toList()));
        assertEquals(600, record("20").getAllPrice());
    }

    @Test
    public void approveDialogLeavesOnlyThroughOk() {
        GameHost host = GameHost.start();
        ApproveDialog dialog = new ApproveDialog(host.activity, android.R.style.Theme_Dialog);
        dialog.show();
        // Back does nothing and touching outside cannot cancel, so the OK button is the only way
        // out.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.approve_ok).performClick();
        assertFalse(dialog.isShowing());
        // OK also stores the health flag under "healthFlag" and logs the close event.
        assertTrue(host.app.getSharedPreferences("healthFlag", 0).getBoolean("isHealthFlag", false));
        assertTrue(events().contains("app_frealname_authed_close {}"));
    }
}
