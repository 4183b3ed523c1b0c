/*
 * Answers questions about the game's activity using GameContextHolder. It finds the activity's
 * class from the package's launch intent, reads the orientation that activity requested, and puts
 * an activity into immersive full screen.
 */
package sdk.host.base.app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import ad.core.common.app.game.GameContextHolder;

/**
 * The game's activity as the host declares it: the package's launcher activity.
 */
public class GameManager {

    private static final GameManager instance = new GameManager();

    public static GameManager getInstance() {
        return instance;
    }

    public String getGameActivityName() {
        Context context = GameContextHolder.getInstance().getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Empty string when the package has no launch intent or the intent names no component.
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }

    /**
     * The orientation that the game's activity asked for.
     */
    public int getOrientation() {
        Activity game = GameContextHolder.getInstance().getActivity();
        // Falls back to unspecified while the holder has no activity.
        return game == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : game.getRequestedOrientation();
    }

    /**
     * Full screen with the system bars hidden, as the game runs.
     */
    public void setupActivity(Activity activity) {
        // With IMMERSIVE_STICKY, bars revealed by a swipe hide again on their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
