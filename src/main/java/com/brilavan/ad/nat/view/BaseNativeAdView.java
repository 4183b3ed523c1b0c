/*
 * Base view for native ads, in which subclasses supply the layout and media through the abstract
 * hooks. The constructor keeps the ad data and calls createView only when both the data and its
 * AdParam exist. showAd checks that the view is not already attached and lets setShowLayoutParams
 * decide whether setAdResources runs. closeAd tears everything down in separate guarded stages,
 * and it nulls adParam last so that any later showAd or closeAd stops at its null check.
 */
package com.brilavan.ad.nat.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdBuilder;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.ViewUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
    * 原生广告view的基类
    */
    public abstract class BaseNativeAdView extends FrameLayout implements NativeAdView {
        /**
         * Cancelled and cleared by closeAd.
         */
        protected Animator animator;
        protected AdParam adParam;
        protected NativeAdData nativeAdData;
        protected NativeAdBuilder.Builder builder;
        protected OnCloseListener onCloseListener;
        /**
         * Views that the subclass registers as clickable with the ad data; emptied when the ad
         * closes.
         */
        protected List<View> mClickViewlist = new ArrayList<>();
        protected Bitmap iconBitmap;
        /**
         * Set by a subclass once an ad view or bitmap is in place, which allows registration and
         * display to go ahead.
         */
        protected boolean adResourcesReady;

        /**
         * Returning false makes showAd skip setAdResources.
         */
        protected abstract boolean setShowLayoutParams();

        protected abstract void setAdResources(AdContainer container);

        /**
         * Runs from the base constructor, before subclass field initializers, so it may only rely
         * on base fields such as mClickViewlist.
         */
        protected abstract void createView();

        protected abstract void setMediaViewParams(View adView);

        protected abstract void setImageViewParams(Bitmap image);

        protected abstract void registerView(NativeAdBuilder builder);

        protected abstract void addAdView(AdContainer container, String adType);

        protected abstract String adType();

    public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdData nativeData) {
        super(context, attrs, defStyleAttr);
        this.nativeAdData = nativeData;
        // Without data or an AdParam, adParam stays null and no view is created, so showAd later
        // logs an error and closeAd returns at once.
        if (nativeData == null || nativeData.getAdParam() == null) {
            return;
        }
        this.nativeAdData = nativeData;
        adParam = nativeData.getAdParam();
        createView();
    }

    public BaseNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdData nativeData) {
        this(context, attrs, 0, nativeData);
    }

    public BaseNativeAdView(@NonNull Context context, NativeAdData nativeData) {
        this(context, null, nativeData);
    }

    @Override
    public void showAd(AdContainer container) {
        if(adParam == null){
            LogUtil.error("IBaseNativeView", "showAd error adParam is null");
            return;
        }
        // The ad must be shown in a fresh view; if something has already attached it, the attempt
        // is reported with code "-10" and nothing is loaded.
        if (getParent() != null) {
            LogUtil.error("IBaseNativeView", "不知道从哪里来的parent：" + this);
            adParam.reportError("-10", "Please check that the view has a parent view", "", "");
            return;
        }
        if (setShowLayoutParams()) {
            setAdResources(container);
        }
    }

    @Override
    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick() {
    }

    @Override
    public void closeAd() {
        // Already closed: nothing left to tear down.
        if (adParam == null) {
            return;
        }
        LogUtil.debug("ad-manager", "closeAd() -- removeView id=" + adParam.getId() + " openType=" + adParam.getOpenType());
        // Each teardown stage has its own try, so an exception in one stage does not stop the
        // later stages.
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "closeAd() -- animator.cancel", e);
        }
        try {
            removeAllViews();
            ViewUtil.removeFromParent(this);
            mClickViewlist.clear();
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "closeAd() -- removeView error", e);
        }
        // The listener is notified before adParam is reported and released.
        try {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
            if (adParam != null) {
                // For an id of -1, reportClose is not used; instead load success, show and close
                // are each sent through AdParam.report with the agent name and ad id, in that
                // order.
                if (adParam.getId() != -1) {
                    adParam.reportClose();
                } else {
                    AdParam.report(adParam.getString("adAgentName"), AdParam.EventType.LOADSUCC, adParam.getAdId());
                    AdParam.report(adParam.getString("adAgentName"), AdParam.EventType.SHOW, adParam.getAdId());
                    AdParam.report(adParam.getString("adAgentName"), AdParam.EventType.CLOSE, adParam.getAdId());
                }
                adParam.release();
            }
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "closeAd() -- close callback error", e);
        }
        try {
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap = null;
            }
            if (nativeAdData != null) {
                nativeAdData.release();
                nativeAdData = null;
            }
            // Dropping the references ends the view's hold on the builder, the listener and the ad
            // parameters; adParam goes last.
            onCloseListener = null;
            builder = null;
            adParam = null;
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "closeAd() -- clean error", e);
        }
    }
}
