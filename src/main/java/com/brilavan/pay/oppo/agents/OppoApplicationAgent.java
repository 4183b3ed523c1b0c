/*
 * Hooks the application lifecycle for pay type 104. In the main process it resets the stored
 * compliance flags, then watches every created activity to spot the game screen and the channel's
 * plugin screens, and records what it sees in preferences. Spotting the game screen schedules a
 * token-and-ssoid request to the game center SDK ten seconds later. That request's success leads
 * to a verified-info request, whose age result sets the realname and adult preference strings and
 * sends analytics events. Results also land in public static fields, and while sOpInit is false
 * the login tracking does nothing.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.brilavan.core.common.CoreApp;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefUtil;
import com.brilavan.core.common.utils.ProcessUtil;
import com.brilavan.pay.manager.ApplicationAgent;
import com.brilavan.pay.oppo.config.OppoConfig;
import com.brilavan.pay.oppo.config.PlayTimeLimiter;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.core.common.app.game.GameContextHolder;
import sdk.host.base.app.game.GameManager;

public class OppoApplicationAgent extends ApplicationAgent {

    private static String TAG = "pay-oppo";

    /**
     * Filled from the ssoid field of the token response; it stays empty if no token request
     * succeeds or parsing fails.
     */
    public static String sUserSsoid = "";

    /**
     * -1 means no age known yet; it is replaced by the parsed verified age.
     */
    public static int sUserAge = -1;

    /**
     * Set true only after a successful token-and-ssoid request; this class never resets it.
     */
    public static boolean sLogined = false;

    /**
     * Set true whenever the verified-info call succeeds, even if its result is empty or not a
     * number.
     */
    public static boolean sRealName = false;

    /**
     * Gate for doTrackLoginSuccess; this class only reads it, so tracking stays off until some
     * other code sets it true.
     */
    public static boolean sOpInit = false;

    @Override
    public int getPayType() {
        return 104;
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
        // The reset runs only in the main process, so secondary processes that start up do not
        // wipe flags the main process has recorded.
        if (ProcessUtil.isMainProcess(base)) {
            LogUtil.i(TAG, "OppoApplicationAgent main init");
            // 默认设置初始值
            resetValue();
        }
        // Lifecycle callbacks exist from API 14; below that, no activity watching happens at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.AppTask> appTasks = null;
                    // getAppTasks needs API 21; below that, appTasks stays null and the else
                    // branch clears s_opa_finish instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        appTasks = activityManager.getAppTasks();
                    }

                    if (appTasks != null && appTasks.size() != 0) {
                        String topActivityClassName = "";
                        for (ActivityManager.AppTask appTask : appTasks) {
                            // topActivity is read only from API 23; on API 21-22
                            // topActivityClassName keeps its previous value, so the checks below
                            // compare against that.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Tasks with no info or no top activity are skipped rather than
                                // matched against a stale name.
                                if (appTask.getTaskInfo() == null || appTask.getTaskInfo().topActivity == null) {
                                    continue;
                                }
                                topActivityClassName = appTask.getTaskInfo().topActivity.getClassName();
                            }
                            LogUtil.d(TAG, "topActivityClassName：" + topActivityClassName);
                            // Each created activity that finds the game activity on top stores the
                            // game-opened flag and schedules another delayed login run, so several
                            // runs can queue.
                            if (GameManager.getInstance().getGameActivityName().equals(topActivityClassName)) {
                                LogUtil.i(TAG, "game activity");
                                PrefUtil.putBoolean(OppoConfig.K_GO_H_S, true);
                                processEnterGame();
                            }
                            // When the plugin host activity is on top, the plugin screen name is
                            // pulled from the saved state or the intent and mapped to compliance
                            // flags.
                            if (OppoConfig.A_PR_V.equals(topActivityClassName)) {
                                String pluginActivityName = PlayTimeLimiter.getOppoPluginActivityName(savedInstanceState, activity.getIntent());
                                LogUtil.d(TAG, "pluginActivityName：" + pluginActivityName);
                                setValueAndProcessTrack(pluginActivityName);
                            }
                        }
                    } else {
                        LogUtil.d(TAG, "activityManager empty");
                        PrefUtil.putBoolean("s_opa_finish", false);
                    }
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
        }
    }

    @Override
    public void onCreate(Application app) {
        // The dialog helper runs before the pay channel is initialised, and onInitFinish is called
        // only after init returns.
        PlayTimeLimiter.closeAndroidPDialog();
        new OppoPayChannel().init(app);
        onInitFinish();
    }

    /**
     * Returns every shown-screen flag to false and both status strings to -1, the default
     * trackUserInfo reads, so each main-process start begins with unknown status.
     */
    private void resetValue() {
        PrefUtil.putBoolean(OppoConfig.K_RN_H_S, false);
        PrefUtil.putBoolean(OppoConfig.K_AI_H_S, false);
        PrefUtil.putBoolean(OppoConfig.K_MM_T_O, false);
        PrefUtil.putBoolean(OppoConfig.K_CB_H_S, false);
        PrefUtil.putBoolean(OppoConfig.K_VER_H_S, false);
        PrefUtil.putBoolean(OppoConfig.K_LN_H_S, false);

        PrefUtil.putString("oppo_account_realname_status", "-1");
        PrefUtil.putString("oppo_account_adult_status", "-1");
    }

    /**
     * Maps a plugin screen name to the flag that records that screen was shown. The realname and
     * limit screens mark the user unverified (realname 0, adult -1), while the callback screen
     * sets both to 1; for example, a value equal to A_CB_V stores realname 1, adult 1 and sets
     * K_CB_H_S true. The other two screens set only their flag, and a null or unmatched name
     * changes nothing because equals is called on the constant.
     */
    private void setValueAndProcessTrack(String value) {
        String key = null;
        if (OppoConfig.A_RNAME_V.equals(value)) {
            PrefUtil.putString("oppo_account_realname_status", "0");
            PrefUtil.putString("oppo_account_adult_status", "-1");
            key = OppoConfig.K_RN_H_S;
        } else if (OppoConfig.A_LIM_V.equals(value)) {
            PrefUtil.putString("oppo_account_realname_status", "0");
            PrefUtil.putString("oppo_account_adult_status", "-1");
            key = OppoConfig.K_AI_H_S;
        } else if (OppoConfig.A_CB_V.equals(value)) {
            PrefUtil.putString("oppo_account_realname_status", "1");
            PrefUtil.putString("oppo_account_adult_status", "1");
            key = OppoConfig.K_CB_H_S;
        } else if (OppoConfig.A_LN_V.equals(value)) {
            key = OppoConfig.K_LN_H_S;
        } else if (OppoConfig.A_VER_V.equals(value)) {
            key = OppoConfig.K_VER_H_S;
        }
        if (key != null) {
            PrefUtil.putBoolean(key, true);
        }
    }

    // Runs the login tracking ten seconds after the game activity is created
    private void processEnterGame() {
        // Posted to the core handler, so the request runs on that handler's thread after 10000 ms;
        // nothing here cancels it if the game screen goes away sooner.
        CoreApp.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "enter game process");
                OppoApplicationAgent.doTrackLoginSuccess();
            }
        }, 10000);
    }

    /**
     * Failure sends login status 0. Success sends status 1, sets sLogined, saves the ssoid and
     * only then requests verified info, so the user-info step always follows a successful token
     * call.
     */
    public static void doTrackLoginSuccess() {
        if (!sOpInit) {
            return;
        }
        LogUtil.i(TAG, "doTrackLoginSuccess " + System.currentTimeMillis());
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.e(TAG, "processEnterGame doGetTokenAndSsoid content = " + resultMsg + " code =" + resultCode);
                trackLoginResult("0");
            }

            @Override
            public void onSuccess(String resultMsg) {
                LogUtil.i(TAG, "processEnterGame: doGetTokenAndSsoid success");
                trackLoginResult("1");
                sLogined = true;
                resolveSsoid(resultMsg);
                doTrackUserInfo();
            }
        });
    }

    /**
     * Sends the channel_login_status event with a single status entry: 1 for success, 0 for
     * failure.
     */
    private static void trackLoginResult(String status) {
        LogUtil.i(TAG, "-track channel_login_status ");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("status", status);
        TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "channel_login_status ", map);
    }

    /**
     * On success, sRealName is set before the result is checked. An empty result stops there, and
     * a non-numeric one is caught, leaving the age, the statuses and all events untouched.
     */
    private static void doTrackUserInfo() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.e(TAG, "LoginRunnable: result = " + resultMsg + "  code = " + resultCode);
            }

            @Override
            public void onSuccess(String resultMsg) {
                sRealName = true;
                if (TextUtils.isEmpty(resultMsg)) {
                    LogUtil.e(TAG, "processEnterGame: verifi info null");
                    return;
                }
                try {
                    // The result is read as a bare decimal age; for example, "16" stores 16,
                    // writes realname 1 and adult 0, sends no app_login_succ, and posts userinfo
                    // with age 16.
                    int age = Integer.parseInt(resultMsg);
                    sUserAge = age;
                    LogUtil.e(TAG, "processEnterGame: age= " + age);
                    processCompliance(age);
                    trackLoginSuccess(age);
                    trackUserInfo(age);
                } catch (Exception e) {
                    LogUtil.e(TAG, "processEnterGame: age parsel error = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Only ages 18 and over send app_login_succ; for 17, nothing is sent.
     */
    private static void trackLoginSuccess(int age) {
        if (age >= 18) {
            LogUtil.i(TAG, "-track app_login_succ");
            TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "app_login_succ");
        }
    }

    /**
     * Reads the statuses that processCompliance has just written, so it must run after it; age is
     * added only when positive, so 0 or a negative value posts without an age entry.
     */
    private static void trackUserInfo(int age) {
        String adult = PrefUtil.getString("oppo_account_adult_status", "-1");
        String realname = PrefUtil.getString("oppo_account_realname_status", "-1");

        Map<String, String> data = new HashMap<String, String>();
        data.put("realname", realname);
        data.put("adult", adult);
        data.put("", "-1");
        if (age > 0) {
            data.put("age", String.valueOf(age));
        }
        LogUtil.i(TAG, "-track app_userinfo_post");
        TJManager.getInstance().event(GameContextHolder.getInstance().getContext(), "app_userinfo_post", data);
    }

    // Stores the real-name and adult status derived from the verified age
    private static void processCompliance(int age) {
        // Ages 1 to 17 give realname 1 and adult 0, and 18 or over give 1 and 1; zero or a
        // negative age is treated as unverified, with realname 0 and adult -1.
        if (age > 0 && age < 18) {
            LogUtil.i(TAG, "processCompliance 0 < age < 18 nojup");
            PrefUtil.putString("oppo_account_realname_status", "1");
            PrefUtil.putString("oppo_account_adult_status", "0");
        } else if (age >= 18) {
            LogUtil.i(TAG, "processCompliance ad jump");
            PrefUtil.putString("oppo_account_realname_status", "1");
            PrefUtil.putString("oppo_account_adult_status", "1");
        } else {
            LogUtil.i(TAG, "processCompliance no re");
            PrefUtil.putString("oppo_account_realname_status", "0");
            PrefUtil.putString("oppo_account_adult_status", "-1");
        }
    }

    /**
     * Expects a JSON object with a string ssoid field; if the text is not JSON or lacks the field,
     * the stack trace is printed and sUserSsoid keeps its earlier value.
     */
    private static void resolveSsoid(String result) {
        try {
            JSONObject json = new JSONObject(result);
            sUserSsoid = json.getString("ssoid");
            LogUtil.e(TAG, "获取用户唯一标识成功，ssoid：" + sUserSsoid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
