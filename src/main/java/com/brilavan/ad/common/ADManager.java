/*
 * A single shared instance, reached through AdManager, keeps adapters by name and shown views by
 * ad type. BaseAdapter.init registers adapters here, and closeAD routes a close to the adapter
 * whose name equals the param's platform. show adds a view to an activity's content frame and
 * records it, and hideAD hides the views recorded for a type.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.common.ui.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.core.common.app.game.GameContextHolder;

/**
 * Knows the adapters that were started (by name) and the ad views shown (by ad type).
 */
public class ADManager {

    private final HashMap<String, BaseAdapter> adapters = new HashMap<>();
    private final HashMap<String, List<View>> shownViews = new HashMap<>();

    /**
     * Returns the lazily made AdManager instance, so calls through either class name share one map
     * of adapters and one map of views.
     */
    public static ADManager getInstance() {
        return AdManager.getInstance();
    }

    void register(BaseAdapter adapter) {
        // A second adapter with the same name replaces the first one.
        adapters.put(adapter.getName(), adapter);
    }

    public Activity getCurrentActivity() {
        return GameContextHolder.getInstance().getCurrentActivity();
    }

    /**
     * Hands the close to the adapter named by the param's platform, the one that loaded it.
     */
    public void closeAD(ADParam param) {
        BaseAdapter adapter = adapters.get(param.getValue("platform"));
        // A missing or unknown platform makes the close do nothing; the param must be an AdParam,
        // or the cast throws ClassCastException.
        if (adapter != null) {
            adapter.closeAD((AdParam) param);
        }
    }

    public void hideAD(String adType) {
        List<View> views = shownViews.get(adType);
        if (views != null) {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showAdView(View view, String adType) {
        // Needs a resumed activity: with none, getCurrentActivity gives null and show throws on
        // findViewById.
        show(getCurrentActivity(), view, adType);
    }

    void show(Activity activity, View view, String adType) {
        // The view is detached first because a view can have only one parent, and addView throws
        // if it already has one.
        ViewUtil.removeFromParent(view);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view's own layout params are kept; otherwise it gets full width and wrap-content
        // height.
        content.addView(view, params != null ? params : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        List<View> views = shownViews.get(adType);
        if (views == null) {
            views = new ArrayList<>();
            shownViews.put(adType, views);
        }
        // Views that were detached since the last show are dropped before the new one is added, so
        // hideAD only hides views that were still attached at that time.
        views.removeIf(shown -> shown.getParent() == null);
        views.add(view);
    }
}
