/*
 * Tracks the application and two activities through Application lifecycle callbacks. attach
 * registers the callbacks; create records the game activity when its class name matches
 * GameManager's game activity name; resume records the front activity; destroy clears whichever
 * record matches. Activities are held by weak references, so a getter can return null once an
 * activity has been collected, even before its destroy arrives. attach must run before the game
 * activity is created, or that activity is never recorded.
 */
package ad.core.common.app.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import sdk.host.base.app.game.GameManager;

/**
 * The game's application, its activity (the launcher activity) and the activity in front.
 */
public class GameContextHolder implements Application.ActivityLifecycleCallbacks {

    private static final GameContextHolder instance = new GameContextHolder();

    private Application application;
    /**
     * Both references start out empty, so get() returns null and the fields themselves are never
     * null.
     */
    private WeakReference<Activity> gameActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static GameContextHolder getInstance() {
        return instance;
    }

    public void attach(Application app) {
        // Attaching again first removes the callbacks from the previous application, so events are
        // not heard twice.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The activity in front (dialogs need one), else the application.
     */
    public Context getContext() {
        // Before any activity has resumed, this returns the application; it is null as well if
        // attach has not run.
        Activity current = getCurrentActivity();
        return current != null ? current : application;
    }

    public Activity getActivity() {
        return gameActivity.get();
    }

    public Activity getMainActivity() {
        return getActivity();
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // equals is called on GameManager's name, so that name must not be null when any activity
        // is created.
        if (GameManager.getInstance().getGameActivityName().equals(activity.getClass().getName())) {
            gameActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each record is cleared only when it is the destroyed activity itself, so destroying some
        // other activity leaves both records as they are.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (gameActivity.get() == activity) {
            gameActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
