/*
 * Keeps a running total with a month stamp in MMKVUtils under login_recharge_month and
 * login_recharge_num. getInstance reloads the total from those keys, and eventFee adds to it,
 * saves both keys and reports an app_fee event.
 */
package com.brilavan.extensions.login;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.TJManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ad.core.common.app.game.GameContextHolder;

/**
 * The login module's payment total of the current month, kept in the SDK's store.
 */
public class LoginUtils {

    private static LoginUtils instance;

    /**
     * This month's paid total, read again from the store on each getInstance.
     */
    public int mRechageNum;

    public static synchronized LoginUtils getInstance() {
        if (instance == null) {
            instance = new LoginUtils();
        }
        // The stored total only counts while its stamp equals the current yyyy-MM; a stamp from an
        // earlier month reads as 0, so the total restarts without clearing the store.
        instance.mRechageNum = thisMonth().equals(MMKVUtils.getString("login_recharge_month", ""))
                ? MMKVUtils.getInt("login_recharge_num", 0) : 0;
        return instance;
    }

    private static String thisMonth() {
        // Uses the device clock and default time zone; Locale.US keeps the digits ASCII so stamps
        // compare as plain strings.
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
    }

    public void eventFee(int fee, Map<String, String> extra) {
        // Example: a stored 600 for this month plus a fee of 300 saves 900 with this month's
        // stamp.
        mRechageNum += fee;
        MMKVUtils.putString("login_recharge_month", thisMonth());
        MMKVUtils.putInt("login_recharge_num", mRechageNum);
        HashMap<String, String> data = new HashMap<>();
        if (extra != null) {
            data.putAll(extra);
        }
        // Put after the copy, so the fee key overrides any fee entry in extra.
        data.put("fee", String.valueOf(fee));
        TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "app_fee", data);
    }
}
