/*
 * Shows one native ad as a dimmed, full-screen dialog. createView picks and inflates a layout by
 * the ad's sub-style, fills the title, description and button (using defaults when the ad has
 * none) and registers the views with a NativeViewBinder. Media then comes in through
 * setImageViewParams (a bitmap) or setMediaViewParams (a ready view). Each places the content, a
 * blurred background and a logo holder inside the ratio-keeping media frame. In landscape, a
 * pre-draw listener resizes the dialog before it is drawn. addAdView reveals the close control and
 * starts an animation, and setShowLayoutParams applies an optional top offset.
 */
package com.brilavan.ad.nat.plaque;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilavan.ad.R;
import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.binder.NativeViewBinder;
import com.brilavan.ad.nat.view.ImageNativeAdView;
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.ui.DensityUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ScreenUtil;

/**
 * This view's own background is the dim layer, and the inflated dialog is added as its only child.
 * Sub-style, screen size and orientation fields are written in createView and read by the media,
 * animation and click methods.
 */
public class NativePlaqueView extends ImageNativeAdView {
    private static final String TAG = "NewNativePlaqueView";

    /**
     * Built in code rather than taken from the layout; both media paths attach it to the
     * bottom-right corner of the media frame.
     */
    private LinearLayout logoView;
    /**
     * closeLayout wraps the close control: setCloseViewLayout hides it and addAdView shows it.
     * closeView is the tap target, resized for styles 19 to 21.
     */
    private View closeView, closeLayout;
    private TextView titleView, descView, buttonView;
    private RatioFrameLayout mediaLayout;
    /**
     * Inner box with id dialog_layout. The landscape pass sets its width, and style 15 slides it
     * in.
     */
    private View dialogLayout;
    /**
     * Root of the inflated layout, added to this view as its child.
     */
    private View dialogView;
    /**
     * Effective style number. Unknown values are replaced by 3, and every style check in this
     * class reads this field.
     */
    private int substyle;
    /**
     * Top offset in pixels taken from the "y" value; 0 means no offset.
     */
    private int layoutY;

    public NativePlaqueView(@NonNull Context context, @NonNull NativeAdData nativeAdParam) {
        super(context, nativeAdParam);
    }

    /*
    根据当前样式决定显示哪个view
     */
    private void initViewBySubtype() {
        int layoutView;
        substyle = adParam.getSubStyle();
        // Styles 9/10, 11/12 and 13/14 share a layout each; 10, 12 and 14 then differ by hiding
        // the title strip. Styles 19, 20 and 21 reuse layout 3 and only change the close button
        // size.
        switch (substyle) {
            case 1:
                layoutView = R.layout.native_plaque_dialog1;
                break;
            case 2:
                layoutView = R.layout.native_plaque_dialog2;
                break;
            case 4:
                layoutView = R.layout.native_plaque_dialog4;
                break;
            case 5:
                layoutView = R.layout.native_plaque_dialog5;
                break;
            case 6:
                layoutView = R.layout.native_plaque_dialog6;
                break;
            case 7:
                layoutView = R.layout.native_plaque_dialog7;
                break;
            case 8:
                layoutView = R.layout.native_plaque_dialog8;
                break;
            case 9:
            case 10:
                layoutView = R.layout.native_plaque_dialog910;
                break;
            case 11:
            case 12:
                layoutView = R.layout.native_plaque_dialog1112;
                break;
            case 13:
            case 14:
                layoutView = R.layout.native_plaque_dialog1314;
                break;
            case 15:
                layoutView = R.layout.native_plaque_dialog15;
                break;
            default:
                // 未知样式改用样式3
                adParam.putValue("subStyle", "3");
                // The default branch has no break, so after rewriting both the field and the
                // stored value to 3 it falls into the case 3 branch and takes layout 3.
                substyle = 3;
            case 3:
            case 19:
            case 20:
            case 21:
                layoutView = R.layout.native_plaque_dialog3;
                break;
        }

        // With a null parent, the root's own layout attributes are not applied; createView
        // supplies params when it adds the view.
        dialogView = LayoutInflater.from(getContext()).inflate(layoutView, null);

        // Half-transparent black fill over the whole view dims everything behind the dialog.
        setBackgroundColor(Color.parseColor("#80000000"));
    }

    /*
    关闭按钮的大小与点击范围
     */
    private void setCloseViewLayout() {
        // A size of 0 keeps the layout's own size. Styles 19, 20 and 21 shrink the button to 11,
        // 15 and 20 dp, and onClick later widens it to 25 dp.
        int size = 0;
        if (substyle == 19) {
            size = DensityUtil.dpToPx(getContext(), 11);
            LogUtil.d(TAG, "关闭按钮点击范围11dp");
        } else if (substyle == 20) {
            size = DensityUtil.dpToPx(getContext(), 15);
            LogUtil.d(TAG, "关闭按钮点击范围15dp");
        } else if (substyle == 21) {
            size = DensityUtil.dpToPx(getContext(), 20);
            LogUtil.d(TAG, "关闭按钮点击范围20dp");
        } else {
            LogUtil.d(TAG, "关闭按钮点击范围按样式布局大小");
        }
        if (size > 0) {
            // Any exception here, for example from a null closeView, is swallowed and the button
            // keeps its layout size.
            try {
                ViewGroup.LayoutParams vlp = closeView.getLayoutParams();
                vlp.width = size;
                vlp.height = size;
                closeView.setLayoutParams(vlp);
            } catch (Exception e) {
            }
        }

        // INVISIBLE rather than GONE keeps the control's space, so the dialog does not shift when
        // addAdView makes it visible.
        if (closeLayout != null) {
            closeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Screen size in pixels from the default display. screenOrientation holds one of the two
     * ActivityInfo constants set below. screenH is also the start offset of the style 15 slide.
     */
    private int screenH, screenW, screenOrientation;
    private int preDrawPasses;

    /*
    布局参数，需要考虑屏幕的方向，ratio,比例等等
     */
    private void setScreenOrientation(final RatioFrameLayout layout, FrameLayout.LayoutParams layoutParams) {
        //获取屏幕的相关参数
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // A display wider than tall counts as landscape; equal width and height counts as
        // portrait.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        screenH = dm.heightPixels;
        if (screenW > screenH) {
            LogUtil.d(TAG, "横屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // In landscape the media frame takes the full height, and its width is settled by the
            // pre-draw pass below.
            ViewGroup.LayoutParams mediaParams = layout.getLayoutParams();
            mediaParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(mediaParams);
        } else {
            LogUtil.d(TAG, "竖屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        layout.setScreenOrientation(screenOrientation);

        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // The params built in createView switch from full width and content height to content
            // width and full height.
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            LogUtil.d(TAG, "mediaLayout.getViewTreeObserver");
            // The counter is reset each time a listener is added, so the new listener gets its
            // full run of passes.
            preDrawPasses = 0;
            // Styles 2 and 5 have an inner container, dialog_layout_2, which is also switched to
            // content width.
            if (substyle == 2 || substyle == 5) {
                View innerLayout = dialogView.findViewById(R.id.dialog_layout_2);
                if (innerLayout != null) {
                    ViewGroup.LayoutParams innerParams = innerLayout.getLayoutParams();
                    innerParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    innerLayout.setLayoutParams(innerParams);
                }
            }
            // Returning false from onPreDraw cancels the current frame, so the new params take
            // effect before anything is shown.
            layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed on the pass where the counter is already 2. That
                    // pass still runs the body, so the body runs at most three times, with counts
                    // 0, 1 and 2.
                    if (preDrawPasses > 1) {
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);//防止重复调用
                    }
                    ViewGroup.LayoutParams layoutParams = dialogLayout.getLayoutParams();
                    if (layoutParams != null) {
                        int padding = dialogLayout.getPaddingLeft() + dialogLayout.getPaddingRight();
                        int layoutWidth;
                        // Styles 9 to 17 also count two 10 dp side margins around the media frame.
                        if (substyle >= 9 && substyle <= 17) {
                            int marginStart = DensityUtil.dpToPx(getContext(), 10) * 2;
                            layoutWidth = layout.getWidth() + padding + marginStart;
                        } else {
                            layoutWidth = layout.getWidth() + padding;
                        }
                        // The dialog must be at least 90 percent as wide as the dialog root is
                        // tall. For example, a root height of 1000 px gives a minimum width of 900
                        // px.
                        int layoutMinWidth = dialogView.getHeight() * 9 / 10;
                        ViewGroup.LayoutParams mediaParams = layout.getLayoutParams();
                        LogUtil.d(TAG, "mediaLayout.getWidth=" + layoutWidth + " -- getHeight=" + layout.getHeight()
                                + " -- ratio=" + layout.getRatio());
                        LogUtil.d(TAG, "w=" + layoutWidth + " -- layoutMinWidth=" + layoutMinWidth);
                        // Example: media width 600 plus padding 40 gives 640, which is below 900.
                        // The media width becomes 900 - 40 = 860, the ratio becomes 860 / height,
                        // and the dialog width becomes 900.
                        if (layoutWidth < layoutMinWidth) {
                            int mediaWidth;
                            if (substyle >= 9 && substyle <= 17) {
                                int marginStart = padding + DensityUtil.dpToPx(getContext(), 10) * 2;
                                mediaWidth = layoutMinWidth - marginStart;
                            } else {
                                mediaWidth = layoutMinWidth - padding;
                            }
                            mediaParams.width = mediaWidth;
                            LogUtil.d(TAG, "mediaLayout.width=" + mediaParams.width);
                            // The ratio is recomputed from the new width and the current height,
                            // so the frame keeps the widened shape.
                            layout.setRatio(mediaParams.width / (float) layout.getHeight());
                            layout.setLayoutParams(mediaParams);
                            layoutWidth = layoutMinWidth;
                        } else {
                            // If the measured shape is more than 1.0 away from the set ratio, the
                            // width is rebuilt from the height. Example: ratio 1.6, height 500,
                            // width 1400 gives 2.8, which is above 2.6, so the width becomes 800.
                            // The ratio is then set to 0, which skips this check on later passes.
                            float measuredRatio = (float) layout.getWidth() / layout.getHeight();
                            float diff = 1.0f;
                            if (layout.getRatio() != 0f
                                    && (measuredRatio > layout.getRatio() + diff || measuredRatio < layout.getRatio() - diff)) {
                                mediaParams.width = (int) (layout.getHeight() * layout.getRatio());
                                layout.setRatio(0);
                                layout.setLayoutParams(mediaParams);
                                if (substyle >= 9 && substyle <= 17) {
                                    int marginStart = DensityUtil.dpToPx(getContext(), 10) * 2;
                                    layoutWidth = mediaParams.width + padding + marginStart;
                                } else {
                                    layoutWidth = mediaParams.width + padding;
                                }
                            }
                        }
                        // The width from whichever branch ran is applied, and the height always
                        // fills the screen.
                        layoutParams.width = layoutWidth;
                        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        dialogLayout.setLayoutParams(layoutParams);
                    }
                    ++preDrawPasses;
                    return false;
                }
            });
        }
    }

    /*
    设置关闭事件与下载事件
     */
    private void setViewListener() {
        // A tap on the close button goes to the inherited closeAd; the button is then handed to
        // the inherited setDownloadListener.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        setDownloadListener(buttonView);
        //拦截空白处的点击
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected String adType() {
        return "plaque";
    }

    @Override
    protected void addAdView(AdContainer container, String adType) {
        // The superclass runs first, then the close control and the animation are set up.
        super.addAdView(container, adType);
        // The delay is in milliseconds, as postDelayed expects; zero or a negative value shows the
        // close control at once.
        int time = getXDelay(adParam);

        if (time > 0) {
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (closeLayout != null) {
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, time);
        } else if (closeLayout != null) {
            closeLayout.setVisibility(View.VISIBLE);
        }

        /*
        上下移动动画，缩放动画
         */
        if (substyle == 15) {
            // Style 15 slides the dialog up from one screen height below. screenH is only set by
            // setScreenOrientation, so createView must have run first.
            animator = ObjectAnimator.ofFloat(dialogView.findViewById(R.id.dialog_layout), "translationY", screenH, 0f);
            animator.setDuration(500);
        } else {
            // The AnimatorSet's duration replaces each child's duration, and play().with() runs
            // the X and Y scale together.
            animator = new AnimatorSet();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(buttonView, "scaleX", 1f, 0.8f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(buttonView, "scaleY", 1f, 0.8f, 1f);
            // The button keeps pulsing 1 → 0.8 → 1, each cycle lasting one second.
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1 * 1000);
            ((AnimatorSet) animator).play(scaleXAnimator).with(scaleYAnimator);
        }
        // animator is an inherited field, so the superclass can reach whichever animation was
        // built here.
        animator.start();
    }

    @Override
    protected void createView() {
        //根据不同样式不同view
        initViewBySubtype();
        // The binder looks these ids up inside dialogView. Some ids are registered again later,
        // once the matching views are confirmed to exist.
        builder = new NativeViewBinder(dialogView);
        builder.setMediaViewId(R.id.fl_mediaViewContainer);

        // The logo id is registered before any view carries it; logoView gets this id below and
        // joins the media frame only when media arrives.
        builder.setLogoViewId(R.id.logo_view);

        builder.setCallToActionId(R.id.dialog_btn);
        builder.setTitleId(R.id.title_text);
        builder.setDescId(R.id.desc_text);

        /*
        填写各个部件
         */
        titleView = dialogView.findViewById(R.id.title_text);
        closeView = dialogView.findViewById(R.id.close_view);
        closeLayout = dialogView.findViewById(R.id.close_layout);
        mediaLayout = dialogView.findViewById(R.id.fl_mediaViewContainer);
        descView = dialogView.findViewById(R.id.desc_text);
        // 下载按钮
        buttonView = dialogView.findViewById(R.id.dialog_btn);
        // Some layouts have no dialog_btn. In that case, the inner button of a DYButtonView is
        // used and given the id dialog_btn, so the call-to-action id registered below still
        // matches.
        if (buttonView == null) {
            DYButtonView dyButtonView = dialogView.findViewById(R.id.dialog_dy_btn);
            buttonView = dyButtonView.getButtonView();
            buttonView.setId(R.id.dialog_btn);
            dyButtonView.setButtonColor(Color.parseColor("#0099FF"));
            dyButtonView.setRipplesColor(Color.parseColor("#800099FF"));
        }
        // A horizontal container, filled later by setGGLogo.
        logoView = new LinearLayout(getContext());
        logoView.setOrientation(LinearLayout.HORIZONTAL);
        logoView.setId(R.id.logo_view);

        //装饰带
        View titleStrip = dialogView.findViewById(R.id.p_titleveiw);
        dialogLayout = dialogView.findViewById(R.id.dialog_layout);
        // The dialog box, the media frame, the title strip (unless hidden) and the button all go
        // into the inherited click list.
        mClickViewlist.add(dialogLayout);
        mClickViewlist.add(mediaLayout);
        if (titleStrip != null) {
            // Styles 10, 12 and 14 hide the decorative strip and remove the top margin reserved
            // for it. The cast assumes dialog_layout sits in a RelativeLayout in those layouts.
            if (substyle == 10 || substyle == 12 || substyle == 14) {
                titleStrip.setVisibility(GONE);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
                rlp.topMargin = 0;
                dialogLayout.setLayoutParams(rlp);
            } else {
                mClickViewlist.add(titleStrip);
            }
        }

        // Style 15 shows the ad icon only when a URL exists; it is loaded asynchronously and kept
        // in the inherited iconBitmap field.
        if (substyle == 15) {
            String iconUrl = nativeAdData.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                final ImageView icon = dialogView.findViewById(R.id.img_icon);
                icon.setVisibility(VISIBLE);
                builder.setIconId(R.id.img_icon);
                ImageLoader.getInstance().loadImage(getContext(), iconUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onFailure(String url, String error) {
                    }

                    @Override
                    public void onSuccess(String loadUrl, Bitmap bitmap) {
                        if (icon != null) {
                            iconBitmap = bitmap;
                            icon.setImageBitmap(iconBitmap);
                        }
                    }
                });
            }
        }

        /*填内容*/
        String desc = "";
        // Description defaults to empty; title and button text fall back to fixed strings when the
        // ad lacks them.
        if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
            desc = nativeAdData.getDesc();
        }
        String title = "猜你喜欢";
        if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
            title = nativeAdData.getTitle();
        }

        String buttonStr = "点击查看";
        if (!TextUtils.isEmpty(nativeAdData.getButtonText())) {
            buttonStr = nativeAdData.getButtonText();
        }

        if (titleView != null) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            builder.setTitleId(R.id.title_text);
        }

        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            String content = desc;
            // Styles 3 and 6 join title, two spaces and description, so title "A" with an empty
            // description gives "A  ". Other styles show the description, or the title when the
            // description is empty.
            if (substyle == 3 || substyle == 6) {
                content = title + "  " + desc;
            } else if (TextUtils.isEmpty(content)) {
                content = title;
            }
            if (descView != null) {
                descView.setVisibility(View.VISIBLE);
                descView.setText(content);
                builder.setDescId(R.id.desc_text);
            }
        }

        // The button is put in the click list, given its text, and its id (dialog_btn in both
        // cases above) is re-registered as the call-to-action.
        if (buttonView != null) {
            mClickViewlist.add(buttonView);
            buttonView.setText(buttonStr);
            builder.setCallToActionId(buttonView.getId());
        }
        // Both calls need closeView, closeLayout and buttonView, which are looked up above.
        setViewListener();
        setCloseViewLayout();

        // Portrait default: full width, content height. setScreenOrientation may rewrite this to
        // landscape form.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                        , FrameLayout.LayoutParams.WRAP_CONTENT);
        // This must come after dialogLayout and mediaLayout are assigned, because the pre-draw
        // listener reads both.
        setScreenOrientation(mediaLayout, layoutParams);//设置屏幕的方向和比例等
        // Style 15 fills the screen's height below the status bar, centred across.
        if (substyle == 15) {
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.topMargin = ScreenUtil.getStatusBarHeight(getContext());
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.gravity = Gravity.CENTER;
            // In portrait, these platform values add 10 dp side margins. An exception, such as a
            // null platform, is caught and leaves no margins.
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                try {
                    String vendor = adParam.getPlatform().toLowerCase();
                    if (TextUtils.equals(vendor, "huawei") || TextUtils.equals(vendor, "oppo")
                            || TextUtils.equals(vendor, "vivo") || TextUtils.equals(vendor, "mi")) {
                        layoutParams.leftMargin = layoutParams.rightMargin =
                                DensityUtil.dpToPx(getContext(), 10);
                    }
                } catch (Exception ignore) {
                }
            }
        }
        addView(dialogView, layoutParams);
    }

    @Override
    public void onClick() {
        // After the superclass handles the click, styles 19 to 21 grow the shrunken close button
        // to 25 dp.
        super.onClick();
        try {
            if (substyle == 19 || substyle == 20 || substyle == 21) {
                int size = DensityUtil.dpToPx(getContext(), 25);
                ViewGroup.LayoutParams vlp = closeView.getLayoutParams();
                vlp.width = size;
                vlp.height = size;
                closeView.setLayoutParams(vlp);
                LogUtil.d(TAG, "关闭按钮点击范围还原25dp");
            }
        } catch (Exception e) {
        }
    }

    /*
    图片广告：添加大图、背景和广告标识
     */
    @Override
    protected void setImageViewParams(Bitmap bitmap) {
        // FIT_CENTER shows the whole image inside the frame without cropping.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.img_big);
        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // A square image under 150 px per side, for example 100x100, keeps its natural pixel size
        // and is centred instead of filling the frame.
        if (imgW == imgH && (imgW < 150 || imgH < 150)) {
            layoutParams.width = imgW;
            layoutParams.height = imgH;
        }

        // Styles 9 to 17 leave the frame ratio alone. Style 15 also pads the image by 2 dp
        // horizontally and 4 dp vertically and draws a framed background behind it.
        if (substyle >= 9 && substyle <= 17) {
            if (substyle == 15) {
                int verticalPadding = DensityUtil.dpToPx(getContext(), 4);
                int horizontalPadding = DensityUtil.dpToPx(getContext(), 2);
                imageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                imageView.setBackgroundResource(R.drawable.plaque_media_bg15);
            }
        } else {
            // Other styles match the frame to the image, so a 1200x628 image gives about 1.91; in
            // portrait, setMediaBG may override this with 1.25.
            mediaLayout.setRatio((float) imgW / imgH);

        }
        LogUtil.d(TAG, "substyle=" + substyle + " -- Ratio=" + mediaLayout.getRatio());
        /*
        背景图的设置
         */

        if (substyle != 15) {
            // Every style except 15 gets a background. A mutable RGB_565 copy, which has no alpha,
            // is stored on the ad data and used for the blurred background.
            Bitmap bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            nativeAdData.setBgBitmap(bgBitmap);

            setMediaBG(mediaLayout, bgBitmap);
        }

        // The image is added after the background layers, so the FrameLayout draws it above them.
        mediaLayout.addView(imageView, layoutParams);

        //广告标识
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The logo holder is added last, so it sits on top in the bottom-right corner; the
        // inherited setGGLogo fills it.
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(logoView, logoParams);

        setGGLogo(logoView);
    }

    /*
    加载视频广告并设置背景
     */
    @Override
    protected void setMediaViewParams(View mediaView) {
        // Media views fill the frame, centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Media views always get a fixed 1.6 frame ratio, since no bitmap size is known here.
        float ratio = 1.6f;
        mediaLayout.setRatio(ratio);
        LogUtil.d(TAG, "createView has mediaView, ratio=" + ratio);
        // Uses the stored background bitmap; when it is null, setMediaBG falls back to loading the
        // ad's image URL.
        setMediaBG(mediaLayout, nativeAdData.getBgBitmap());
        mediaLayout.addView(mediaView, layoutParams);
        //广告标识
        FrameLayout.LayoutParams logoParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(logoView, logoParams);

        setGGLogo(logoView);
        // In landscape the box fills the top area's height, so a top area sized to it would leave
        // the texts no room: there both areas keep their halves.
        if (substyle == 15 && screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setDialog15TopLayoutParams(mediaLayout);
        }
    }

    private void setDialog15TopLayoutParams(RatioFrameLayout mediaLayout) {
        // Pushes the media frame 44 dp further down on top of any existing margin. The top area
        // then shrinks to its content (WRAP_CONTENT with weight 0) and the bottom area fills the
        // rest. The casts require RelativeLayout and LinearLayout parents in the style 15 layout.
        int topMargins = DensityUtil.dpToPx(getContext(), 44);
        RelativeLayout.LayoutParams mediaLayoutParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        mediaLayoutParams.topMargin = mediaLayoutParams.topMargin + topMargins;
        mediaLayout.setLayoutParams(mediaLayoutParams);
        RelativeLayout topLayout = dialogView.findViewById(R.id.top_layout);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        topLayoutParams.weight = 0;
        topLayout.setLayoutParams(topLayoutParams);

        RelativeLayout bottomLayout = dialogView.findViewById(R.id.bottom_layout);
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    /*
    置换背景函数，用于所有图片
     */
    private void setMediaBG(final RatioFrameLayout layout, Bitmap bitmap) {
        // Layers a background image and a stretched blur cover under the media. With no bitmap, it
        // loads the ad's image URL into a placeholder, or falls back to a plain translucent fill.
        ImageView BGImg;
        ImageView bgCover;
        FrameLayout.LayoutParams BGParams;
        if (bitmap != null) {
            float imgWidth = bitmap.getWidth();
            float imgHeight = bitmap.getHeight();
            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                //竖屏
                if (substyle >= 9 && substyle <= 17) {
                    BGImg = createBGImageView(getContext(), bitmap);
                    layout.addView(BGImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                    bgCover = new ImageView(getContext());
                    bgCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    bgCover.setImageResource(R.drawable.blur);
                    BGParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layout.addView(bgCover, BGParams);
                } else {
                    // Other portrait styles get layers only when the image is narrower than 1.25
                    // or either side is under 150 px; the frame ratio is then forced to 1.25. For
                    // example, 600x800 gives 0.75 and becomes 1.25, while 1200x628 gets no layers.
                    float imgRatio = imgWidth / imgHeight;
                    float ratio = 1.25f;
                    if (imgRatio < ratio || imgWidth < 150 || imgHeight < 150) {
                        LogUtil.d(TAG, "screenOrientation is SCREEN_ORIENTATION_PORTRAIT, ratio=" + ratio);
                        layout.setRatio(ratio);
                        BGImg = createBGImageView(getContext(), bitmap);
                        BGImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        layout.addView(BGImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        bgCover = new ImageView(getContext());
                        bgCover.setScaleType(ImageView.ScaleType.FIT_XY);
                        bgCover.setImageResource(R.drawable.blur);
                        BGParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        layout.addView(bgCover, BGParams);
                    }
                }
            } else {
                // In landscape, every style gets both layers.
                BGImg = createBGImageView(getContext(), bitmap);
                layout.addView(BGImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                bgCover = new ImageView(getContext());
                bgCover.setScaleType(ImageView.ScaleType.FIT_XY);
                bgCover.setImageResource(R.drawable.blur);
                BGParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layout.addView(bgCover, BGParams);
            }
        } else {
            String bgUrl = getImageUrl();
            if (!TextUtils.isEmpty(bgUrl)) {
                // The placeholder and cover are added immediately, so the layer order is fixed
                // before the load finishes.
                final ImageView bgImg = createBGImageView(getContext(), null);
                layout.addView(bgImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                bgCover = new ImageView(getContext());
                bgCover.setScaleType(ImageView.ScaleType.FIT_XY);
                bgCover.setImageResource(R.drawable.blur);
                BGParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layout.addView(bgCover, BGParams);

                loadImage(bgUrl, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onFailure(String url, String error) {
                        // When adParam is null, the callback only logs and returns without
                        // touching the view.
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        LogUtil.d(TAG, "load bgimg failed: " + error);
                        layout.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onSuccess(String url, Bitmap b) {
                        if (adParam == null) {
                            LogUtil.e("ad-manager", "loadImage error adParam is null");
                            return;
                        }
                        // A null bitmap is handled like a failure: the frame gets the translucent
                        // black fill.
                        if (b == null) {
                            LogUtil.d(TAG, "load bgimg failed: bitmap is null");
                            layout.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.d(TAG, "load bgimg Success");
                        // The stored bitmap lets later callers such as setMediaViewParams reuse
                        // it.
                        nativeAdData.setBgBitmap(b);
                        bgImg.setImageBitmap(b);
                    }
                });
            } else {
                // With neither a bitmap nor a URL, the frame just gets the translucent black fill.
                layout.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.d(TAG, "setMediaBG end");
    }

    @Override
    protected boolean setShowLayoutParams() {
        // "y" is parsed as whole pixels; when it is absent, the previous value stays.
        if (!TextUtils.isEmpty(adParam.getValue("y"))) {
            this.layoutY = Integer.parseInt(adParam.getValue("y"));
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Only when the dialog is the sole child and the offset is positive is it centred
        // horizontally and pushed down by layoutY; otherwise it keeps the placement from
        // createView.
        if (getChildCount() == 1 && this.layoutY > 0) {
            FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            vlp.gravity = Gravity.CENTER_HORIZONTAL;
            vlp.topMargin = this.layoutY;
        }
        // This view itself always fills its parent, keeping the dim layer full-screen.
        setLayoutParams(layoutParams);
        return true;
    }

}
