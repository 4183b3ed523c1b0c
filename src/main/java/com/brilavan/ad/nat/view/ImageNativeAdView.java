/*
 * Native ad view that shows one full image, or a ready-made ad view supplied by the ad data.
 * setAdResources chooses the media: the data's own view first, then a bitmap the data already
 * holds, and otherwise the first usable image URL, which is loaded asynchronously. Once the media
 * is set, the builder's view is registered for clicks, and addAdView reports the request, load and
 * show before it attaches the view to the given container or to AdManager. The remaining helpers
 * build the background image, the source label and the logo row, and pick the close delay.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.nat.res.gen.R;
import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdManager;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.NativeAdBuilder;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.image.ImageLoader.ImageLoadCallback;
import com.brilavan.core.common.ui.DensityUtil;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

/**
 * name:ImageNativeAdView</br>
 * desc:展示整张图片的原生广告</br>
 */
public abstract class ImageNativeAdView extends BaseNativeAdView {


    public ImageNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, NativeAdData nativeData) {
        super(context, attrs, defStyleAttr, nativeData);
    }

    public ImageNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, NativeAdData nativeData) {
        this(context, attrs, 0, nativeData);
    }

    public ImageNativeAdView(@NonNull Context context, NativeAdData nativeData) {
        this(context, null, nativeData);
    }

    @Override
    protected void addAdView(AdContainer container, String adType) {
        // Reporting happens before the view is attached, so the show is counted even if attaching
        // fails; a -1 id goes through the static report with SELFSHOW.
        if (adParam != null) {
            adParam.onRequest();
            adParam.onLoad();
            if (adParam.getId() != -1) {
                adParam.reportShow();
            } else {
                AdParam.report(adParam.getString("adAgentName"),  AdParam.EventType.SELFSHOW, adParam.getAdId());
            }
        }
        try {
            // With no container, the view is handed to the global AdManager under the same ad
            // type.
            if (container != null) {
                container.addAdView(this, adType);
            } else {
                AdManager.getInstance().showAdView(this, adType);
            }
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "addAdView() -- add View error", e);
        }
    }

    /**
     * 初始化图片ImageView
     *
     * @return ImageView
     */
    protected ImageView createBGImageView(Context context, Bitmap bgBitmap) {
        // The tag lets other code find this view with findViewWithTag; a missing bitmap leaves a
        // half-transparent black placeholder.
        ImageView bgImageView = new ImageView(context);
        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgImageView.setTag("bgImage");
        if (bgBitmap != null) {
            bgImageView.setImageBitmap(bgBitmap);
        } else {
            bgImageView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        return bgImageView;
    }

    /**
     * 获取图片url
     *
     * @return url
     */
    protected String getImageUrl() {
        // Takes the first non-empty entry of the image URL list and falls back to the main image
        // URL only if none exists. For example, ["", "b"] gives "b" and an empty list gives the
        // main URL. Returns null when there is no ad data.
        String imageUrl = null;
        if (nativeAdData != null) {
            List<String> imageUrls = nativeAdData.getImageUrls();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (String url : imageUrls) {
                    if (!TextUtils.isEmpty(url)) {
                        imageUrl = url;
                        break;
                    }
                }
            }
            if (imageUrl == null) {
                imageUrl = nativeAdData.getMainImageUrl();
            }
        }
        return imageUrl;
    }

    protected int getXDelay(AdParam adParam) {
        // Only a negative value is replaced with 1000, so a stored 0 stays 0.
        int xdelay = adParam.getInt("xdelay");
        if (xdelay < 0) {
            xdelay = 1000;
        }
        return xdelay;
    }

    protected void loadImage(String imageUrl, ImageLoadCallback imageLoadCallback) {
        ImageLoader.getInstance().loadImage(getContext(), imageUrl, imageLoadCallback);
    }

    @Override
    protected void registerView(NativeAdBuilder builder) {
        // The new and the old registration are both attempted, each in its own try, so a failure
        // in one, including the layout-params or ViewGroup cast, does not block the other.
        try {
            // 新接口注册view
            nativeAdData.registerNewView(builder, mClickViewlist, (FrameLayout.LayoutParams) builder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "registerView() -- new registerView error", e);
        }
        try {
            // 旧接口注册view
            nativeAdData.registerOldView((ViewGroup) builder.getView(), mClickViewlist, builder.getView().getLayoutParams());
        } catch (Exception e) {
            LogUtil.exception("ad-manager", "registerView() -- old registerView error", e);
        }
    }

    @Override
    protected void setAdResources(AdContainer container) {
        // Precondition: nativeAdData and adParam are non-null, which holds when this is called
        // from showAd after its adParam check.
        View adView = nativeAdData.getAdView();
        if (adView != null) {
            // A View can have only one parent, so the data's view is detached from any previous
            // holder before the subclass places it.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adResourcesReady = true;
            setMediaViewParams(adView);
        } else {
            String imageUrl = getImageUrl();
            if (nativeAdData.getImageBitmap() == null) {
                // With no bitmap and no URL, the failure is reported and the method returns
                // without showing anything.
                if (TextUtils.isEmpty(imageUrl)) {
                    if (adParam.getId() != -1) {
                        adParam.reportError("-12", "image url is null", "", "");
                    } else {
                        AdParam.report(adParam.getString("adAgentName"), AdParam.EventType.LOADFAIL, adParam.getAdId());
                    }
                } else {
                    // The load finishes later, and closeAd may null adParam in the meantime, which
                    // is why both callbacks check it first.
                    loadImage(imageUrl, new ImageLoadCallback() {
                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            if(adParam == null){
                                LogUtil.error("ad-manager", "loadImage error adParam is null");
                                return;
                            }
                            if (bitmap != null) {
                                if (bitmap.isRecycled()) {
                                    adParam.reportError("-13", "image is recycled", "", "");
                                } else {
                                    // Keeping the bitmap in the ad data means a later call takes
                                    // the cached-bitmap branch instead of loading again.
                                    nativeAdData.setImageBitmap(bitmap);
                                    adResourcesReady = true;
                                    setImageViewParams(bitmap);
                                    if (builder != null) {
                                        // The callback repeats the registration and display steps
                                        // itself, because the method has already returned.
                                        registerView(builder.build());
                                    }
                                    addAdView(container, adType());
                                }
                            } else {
                                adParam.reportError("-13", "image url is null", "", "");
                            }
                        }

                        @Override
                        public void onFailure(String url, String reason) {
                            if(adParam == null){
                                LogUtil.error("ad-manager", "loadImage error adParam is null");
                                return;
                            }
                            if (adParam.getId() != -1) {
                                adParam.reportError("-13", reason, "", "");
                            } else {
                                AdParam.report(adParam.getString("adAgentName"), AdParam.EventType.LOADFAIL, adParam.getAdId());
                            }
                        }
                    });
                }
                // Returns so that registration and display wait for the image callback instead of
                // running now.
                return;
            } else {
                adResourcesReady = true;
                setImageViewParams(nativeAdData.getImageBitmap());
            }
        }
        // Reached only for the ad-view path or the cached-bitmap path, both of which set
        // adResourcesReady.
        if (adResourcesReady) {
            if (builder != null) {
                registerView(builder.build());
            }
            addAdView(container, adType());
        }
    }

    protected void setDownloadListener(TextView btnDownload) {
        nativeAdData.setDownloadListener(new NativeAdData.DownloadListener() {
        });
    }

    protected void setGGLogo(LinearLayout iconContent) {
        if (nativeAdData == null) {
            return;
        }
        //设置 显示广告来源
        if (!TextUtils.isEmpty(nativeAdData.getSourceText())) {
            TextView sourceView = new TextView(getContext());
            sourceView.setId(R.id.tv_source);
            sourceView.setBackgroundColor(Color.parseColor("#80000000"));
            sourceView.setText(nativeAdData.getSourceText());
            sourceView.setPadding(DensityUtil.dip2px(getContext(), 5.0F), 0, DensityUtil.dip2px(getContext(), 5.0F), 0);
            sourceView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            sourceView.setTextColor(Color.WHITE);
            sourceView.setTextSize(10);
            sourceView.setText(nativeAdData.getSourceText());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconContent.addView(sourceView, params);
        }

        int logoHeight = DensityUtil.dip2px(getContext(), 15.0F);
        int logoWidth = DensityUtil.dip2px(getContext(), 30.0F);
        //设置广告图标
        ImageView logoIconView = new ImageView(getContext());
        if (nativeAdData.getLogoBitmap() != null) {
            // Keeps the logo's aspect ratio at the fixed height in integer pixels. For example, a
            // 60x30 bitmap with logoHeight 45 gives a width of 60*45/30 = 90. Without a bitmap,
            // the default drawable uses the preset width.
            logoWidth = nativeAdData.getLogoBitmap().getWidth() * logoHeight / nativeAdData.getLogoBitmap().getHeight();
            logoIconView.setImageBitmap(nativeAdData.getLogoBitmap());
        } else {
            logoIconView.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        logoIconView.setId(R.id.img_logo);
        // The height is computed from the same 15dp as logoHeight, so the scaled width matches the
        // height actually used.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(logoWidth, DensityUtil.dip2px(getContext(), 15.0F));
        logoParams.leftMargin = DensityUtil.dip2px(getContext(), 10.0F);
        iconContent.addView(logoIconView, logoParams);
    }
}
