/*
 * Holds what one param's native ad has loaded: its view, two bitmaps, and callbacks for clicks and
 * destroy. registerNewView and registerOldView install one click listener on the given views. A
 * click goes first to the click callback, then to the param's click status, then to the nearest
 * enclosing NativeAdView. handleCallback places the ad view in a container the game hands over,
 * and release clears it all after telling the destroy callback. The url and text getters return
 * null or an empty list, so callers must handle those.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.nat.view.NativeAdView;
import com.brilavan.core.common.ValueCallback;
import com.brilavan.core.common.ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded native ad of a param: its view or its material (image, title, description, button,
 * logo), and its clicks.
 */
public class NativeAdData {

    /**
     * Download progress of an app ad; none of its events are needed here.
     */
    public interface DownloadListener {
    }

    private final ADParam adParam;
    private View adView;
    private Bitmap imageBitmap;
    private Bitmap bgBitmap;
    private DownloadListener downloadListener;
    private ValueCallback<View> clickCallback;
    private ValueCallback<Object> destroyCallback;

    public NativeAdData(Context context, ADParam adParam) {
        this.adParam = adParam;
    }

    /**
     * The param must be an AdParam; for a plain ADParam the cast throws, and this also happens on
     * every click.
     */
    public AdParam getAdParam() {
        return (AdParam) adParam;
    }

    public void setMediaView(View view) {
        adView = view;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * A new empty list is returned on each call.
     */
    public List<String> getImageUrls() {
        return new ArrayList<>();
    }

    public String getMainImageUrl() {
        return null;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
    }

    public Bitmap getLogoBitmap() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getButtonText() {
        return null;
    }

    public String getSourceText() {
        return null;
    }

    /**
     * The listed views and the builder's call-to-action and media views are ad clicks.
     */
    public void registerNewView(NativeAdBuilder builder, List<View> clickViews, FrameLayout.LayoutParams params) {
        // The caller's list is copied, so adding the builder's views leaves it unchanged.
        List<View> views = new ArrayList<>(clickViews);
        // When the builder's view has no child with that id, findViewById gives null, and
        // registerClicks skips it.
        views.add(builder.getView().findViewById(builder.callToActionId));
        views.add(builder.getView().findViewById(builder.mediaViewId));
        registerClicks(views);
    }

    public void registerOldView(ViewGroup container, List<View> clickViews, ViewGroup.LayoutParams params) {
        registerClicks(clickViews);
    }

    private void registerClicks(List<View> views) {
        // One listener object is shared by all the views, so each click takes the same path
        // whichever view was hit.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick(v);
            }
        };
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    private void onAdClick(View view) {
        // The click callback runs before the param reports the click to the game listener.
        if (clickCallback != null) {
            clickCallback.onResult(view);
        }
        getAdParam().onClick();
        // Walks up from the clicked view and stops at the first NativeAdView, so an outer one is
        // not told; with none, the walk ends at the root.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof NativeAdView) {
                ((NativeAdView) parent).onClick();
                break;
            }
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setClickCallback(ValueCallback<View> callback) {
        clickCallback = callback;
    }

    public void setDestroyCallback(ValueCallback<Object> callback) {
        destroyCallback = callback;
    }

    /**
     * The game hands a container: the ad's view is shown in it (the SDK reports the show).
     */
    public void handleCallback(Object obj) {
        // Only a ViewGroup takes the view, and only once a view exists; any other object does
        // nothing. The view leaves its old parent first, since addView throws when it still has
        // one.
        if (obj instanceof ViewGroup && adView != null) {
            ViewUtil.removeFromParent(adView);
            ((ViewGroup) obj).addView(adView);
        }
    }

    public void release() {
        // The destroy callback gets this object before the fields are cleared, so it can still
        // read the view and bitmaps.
        if (destroyCallback != null) {
            destroyCallback.onResult(this);
        }
        ViewUtil.removeFromParent(adView);
        adView = null;
        imageBitmap = null;
        bgBitmap = null;
        // The callbacks are cleared, so a second release does not call the destroy callback again.
        clickCallback = null;
        destroyCallback = null;
    }
}
