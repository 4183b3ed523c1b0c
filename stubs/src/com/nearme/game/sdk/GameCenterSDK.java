// Stand-in for the Oppo game-centre SDK's GameCenterSDK (sign-in and pay): written for this project's tests/example,
// not the real SDK. Answers "not signed in" unless a test signed an account in with signIn(). A billing stand-in:
// every payment answers unpaid unless a test's own call setPaying(true) makes it pay.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static final int NOT_SIGNED_IN = 1001;
    private static final int NOT_PAID = 1004;

    private static String ssoid;
    private static int age;
    private static boolean paying;

    /**
     * The app secret and context are ignored in this stub, unlike the real SDK, which sets itself
     * up with them.
     */
    public static void init(String appSecret, Context ctx) {
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    // For tests only: signs an account in.
    public static void signIn(String ssoid, int age) {
        GameCenterSDK.ssoid = ssoid;
        GameCenterSDK.age = age;
    }

    // For tests only: signs the account out.
    public static void signOut() {
        ssoid = null;
        age = 0;
    }

    // For tests only: the payments that follow are paid (true) or unpaid (false).
    public static void setPaying(boolean paying) {
        GameCenterSDK.paying = paying;
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        if (!paying) {
            callback.onFailure("not paid", NOT_PAID);
            return;
        }
        callback.onSuccess("paid");
    }

    /**
     * The token is built here from the ssoid alone, rather than issued by the game-centre servers.
     */
    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null) {
            callback.onFailure("not signed in", NOT_SIGNED_IN);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("token", "token-" + ssoid);
            json.put("ssoid", ssoid);
            callback.onSuccess(json.toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), -1);
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (ssoid == null) {
            callback.onFailure("not signed in", NOT_SIGNED_IN);
            return;
        }
        callback.onSuccess(String.valueOf(age));
    }
}
