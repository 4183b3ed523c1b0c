/*
 * Sets up the app state that the OppoAdapter tests run against. start() clears static singletons
 * by reflection, registers GameActivity as the launcher activity, brings it up with Robolectric
 * and calls the adapter's init on it. Results reported through ADParam's listener are gathered in
 * results as "id:status" or "id:status:code". Helpers build AdParam maps, AdContainers on the
 * activity and ad sources. idle() runs the main looper's queued tasks, which posted callbacks need
 * before a test can assert on them.
 */
package com.brilavan.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdContainer;
import com.brilavan.ad.common.AdParam;
import com.brilavan.ad.common.AdSource;
import com.brilavan.oppo.adapter.OppoAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The game's part in the tests: its launcher activity, the ad framework's calls of OppoAdapter and
 * the results that reach the game ("id:status[:code]").
 */
public class GameHost {

    /**
     * A bare activity whose content view is an empty FrameLayout, so ad views have a view tree in
     * the activity.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /**
     * Filled in the order the listener is called; a null or empty code leaves off the third part.
     */
    public final List<String> results = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    public final OppoAdapter adapter = new OppoAdapter();

    /**
     * A fresh process's singletons, the game's activity in front, the adapter started.
     */
    public static GameHost start() {
        resetSingletons();
        GameHost host = new GameHost();
        // The listener is set before the adapter's init, so results reported during init are also
        // collected.
        ADParam.setListener((param, status, code, msg) ->
                host.results.add(param.getId() + ":" + status + (code == null || code.isEmpty() ? "" : ":" + code)));
        // Registers GameActivity with a MAIN/LAUNCHER filter in the shadow package manager, so a
        // query for the app's launcher activity finds it.
        ComponentName game = new ComponentName(host.app, GameActivity.class);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        // setup() drives the activity through create, start and resume before the adapter sees it.
        host.controller = Robolectric.buildActivity(GameActivity.class).setup();
        host.activity = host.controller.get();
        host.adapter.init(host.activity);
        return host;
    }

    /**
     * Runs idle() so work posted while the source loads is done before this returns.
     */
    public GameHost withAdSource(String appId) {
        adapter.loadAdSource(new AdSource(appId));
        idle();
        return this;
    }

    public AdContainer container() {
        return new AdContainer(activity);
    }

    /**
     * keyValues are read as pairs, and a last key without a value is dropped: ("a", "1", "b") adds
     * only a=1. The pairs go in after the fixed keys, so they can overwrite type, id, code or
     * platform.
     */
    public static AdParam param(String type, int id, String code, String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", String.valueOf(id));
        map.put("code", code);
        map.put("platform", OppoAdapter.adapterName);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new AdParam(map);
    }

    public static void idle() {
        // Runs every task due at the current clock on the main looper; tasks delayed past it stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the static field "instance" of each named class to null, then sets
     * OppoInitializer.initStarted to true. A class or field that cannot be found fails the test
     * with an AssertionError.
     */
    public static void resetSingletons() {
        try {
            for (String name : new String[]{"ad.oppo.agents.OppoAdManager", "com.brilavan.oppo.adapter.OppoInitializer",
                    "com.brilavan.ad.common.AdManager", "com.brilavan.pay.oppo.config.PlayTimeLimiter",
                    "com.brilavan.tj.dnstatistics.report.StatsDataHelper", "com.brilavan.game.debug.LocalScreenHelper"}) {
                setStatic(Class.forName(name), "instance", null);
            }
            setStatic(Class.forName("com.brilavan.oppo.adapter.OppoInitializer"), "initStarted", true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * setAccessible lets private fields be written; a static final field would still throw
     * IllegalAccessException here.
     */
    public static void setStatic(Class<?> cls, String field, Object value) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
