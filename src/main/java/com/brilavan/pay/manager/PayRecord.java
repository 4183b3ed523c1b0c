/*
 * Tracks how much a player has paid and blocks payments that break age-based limits. Amounts are
 * in hundredths of a yuan: a limit of 20000 is shown as 200 yuan. init opens the channel's
 * SharedPreferences and loads the month total. recordPayment adds each successful payment to the
 * month and all-time totals. checkPayLimit uses age, month total and price to decide whether to
 * show a notice and refuse. The month total lives in both monthPrice and Price_Month, and
 * checkMonthReset zeroes both when the last payment fell in another calendar month.
 */
package com.brilavan.pay.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.core.base.api.config.ConfigManager;
import ad.core.common.app.game.GameContextHolder;

import com.brilavan.ad.R;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PropertyUtil;
import com.brilavan.core.common.utils.ScreenUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.extensions.login.LoginUtils;

import java.util.Calendar;

public class PayRecord {

    private SharedPreferences prefs = null;
    /**
     * -1 means not yet read. checkPayLimit loads it once from properties and keeps it for later
     * calls.
     */
    private int userAge = -1;
    /**
     * Month total in the same units as price. checkPayLimit and recordPayment may replace it with
     * the login module's mRechageNum.
     */
    private int monthPrice = 0;

    private void showDialog(final String text) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(GameContextHolder.getInstance().getContext(), R.style.wb_PayDialog);
                // Back can close this dialog but outside taps cannot; tapping OK cancels it.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                    }
                    window.setAttributes(lp);
                }

                LinearLayout layout = (LinearLayout) LayoutInflater.from(GameContextHolder.getInstance().getContext()).inflate(R.layout.wb_pay_dialog_selection, null);
                TextView tvContent = layout.findViewById(R.id.tv_content);
                TextView tvOK = layout.findViewById(R.id.tv_OK);
                int width = ScreenUtil.getInstance(GameContextHolder.getInstance().getContext()).getScreenWidth();
                // The content is 4/5 of the screen width, for example 864 px on a 1080 px wide
                // screen.
                dialog.setContentView(layout, new LinearLayout.LayoutParams(width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                tvContent.setText(text);
                dialog.show();
            }
        });
    }

    void checkMonthReset() {
        Calendar c = Calendar.getInstance();
        long curMillis = System.currentTimeMillis();
        c.setTimeInMillis(curMillis);
        // Months are counted as year*12+month, so the same month a year apart gives values 12
        // apart and still counts as a change.
        int monthNow = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        // With no saved payment time the default is now, so the first check never resets the
        // total.
        long lastMillis = prefs.getLong("LastPayMillis", curMillis);
        c.setTimeInMillis(lastMillis);
        int monthLast = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        if (monthNow != monthLast) {
            prefs.edit().putInt("Price_Month", 0).apply();
            monthPrice = 0;
        }
    }

    public int getAllPrice() {
        return prefs.getInt("Price_All", 0);
    }

    public int getMonthPrice() {
        return monthPrice;
    }

    /**
     * Must run before any other method, since prefs is null until then; the stored month total is
     * reset if the last payment was in another month, of this year or another.
     */
    public void init(String channelName) {
        prefs = PayManager.getInstance().getApplication().getApplicationContext().getSharedPreferences(channelName, Context.MODE_PRIVATE);
        monthPrice = prefs.getInt("Price_Month", 0);
        checkMonthReset();
    }

    public boolean checkPayLimit(int price) {
        String value = MmChnlManager.nativeGetValue("PayLimit");
        // Limits apply only if the native value is set and not "false", or if config enables them.
        // With both off, every price is allowed.
        if ((value == null || value.equalsIgnoreCase("false")) && !ConfigManager.getInstance().isPayLimitEnabled()) {
            return false;
        }

        try {
            // The login module's count replaces the local month total when it can be read; any
            // error keeps the local value.
            this.monthPrice = LoginUtils.getInstance().mRechageNum;
        } catch (Throwable throwable) {

        }

        if(userAge == -1) {
            // Reads antiaddiction_userAge if that property is non-empty, otherwise
            // dn_antiaddiction_userAge. Either falls back to -1 when absent, and a non-numeric
            // value makes parseInt throw.
            String age = PropertyUtil.getString("antiaddiction_userAge", "");
            if(TextUtils.isEmpty(age)) {
                age = "dn_antiaddiction_userAge";
            } else {
                age = "antiaddiction_userAge";
            }
            age = PropertyUtil.getString(age, "-1");
            userAge = Integer.parseInt(age);
        }
        LogUtil.debug("Pay", "monthPrice:" + monthPrice + ",userAge:" + userAge);

        String tip = "";
        // A negative age or an age under 8 is always refused. Ages 8 to 15 allow at most 5000 per
        // payment and 20000 per month. Ages 16 to 17 allow 10000 and 40000. Ages 18 and over are
        // never limited here.
        if(userAge < 0) {
            //未实名认证的用户
            tip = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，不可向未实名认证玩家提供付费服务";
        } else if(userAge < 8) {
            //小于8岁的用户
            tip = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，不可向8岁以下玩家提供付费服务";
        } else if(userAge < 16) {
            //8-16岁的用户
            if(price > 5000 || monthPrice + price > 20000) {
                // Example: at age 12 with monthPrice 15000, a price of 6000 exceeds the single
                // limit; rest is 5000, shown as 50.0 yuan. A month total above 20000 clamps rest
                // to 0.
                int rest = 20000 - monthPrice;
                if(rest < 0) {
                    rest = 0;
                }
                tip = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，8到16岁玩家单次付费不能超过50元，单月不能超过200元。当月剩余可付费金额" + (float)rest / 100 + "元";
            }
        } else if(userAge < 18) {
            //16-18岁的用户
            if(price > 10000 || monthPrice + price > 40000) {
                int rest = 40000 - monthPrice;
                if(rest < 0) {
                    rest = 0;
                }
                tip = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，16到18岁玩家单次付费金额不能超过100元，单月不能超过400元。当月剩余可付费金额" + (float)rest / 100 + "元";
            }
        } else {
            //成年玩家
            return false;
        }

        // The tip is still empty only when a minor's payment is within both limits, so the payment
        // is allowed.
        if(!tip.isEmpty()) {
            showDialog(tip);
            return true;
        }
        return false;
    }

    public void recordPayment(PayParams payParams) {
        // Month reset runs first so a payment in any other month (or year) starts from zero.
        checkMonthReset();
        // Only result code 0 counts. Other results leave the totals and LastPayMillis unchanged,
        // though the month reset above still applies.
        if (payParams.getPayResult() == 0) {
            addPrice(payParams.getPrice());
            // Saved after the totals are updated, so the next checkMonthReset compares against
            // this payment's month.
            prefs.edit().putLong("LastPayMillis", System.currentTimeMillis()).apply();

            try {
                LoginUtils.getInstance().eventFee(payParams.getPrice(), null);
                // 更新月付费金额
                this.monthPrice = LoginUtils.getInstance().mRechageNum;
            } catch (Throwable throwable) {

            }
        }
    }

    public void addPrice(int price) {
        // The stored month total comes from the field, which the login count may have replaced.
        // The all-time total is read from prefs and increased, for example Price_All 3000 plus a
        // price of 600 stores 3600.
        this.monthPrice += price;
        prefs.edit().putInt("Price_Month", this.getMonthPrice()).apply();
        prefs.edit().putInt("Price_All", this.getAllPrice() + price).apply();
    }
}
