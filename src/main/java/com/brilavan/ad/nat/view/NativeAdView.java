/*
 * Contract for native ad views: showAd places the ad, optionally through a container; closeAd
 * tears it down and notifies the close listener.
 */
package com.brilavan.ad.nat.view;

import com.brilavan.ad.common.AdContainer;

/**
 * 原生广告view
 */
public interface NativeAdView {
    /**
     * 展示广告
     *
     * @param container 可用于广告view容器添加
     */
    void showAd(AdContainer container);

    /**
     * 关闭广告
     */
    void closeAd();

    void onClick();

    /**
     * 设置关闭监听器
     */
    void setOnCloseListener(OnCloseListener listener);
}
