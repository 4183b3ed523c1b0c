/*
 * Extends AdEventReporter, so report can be reached through it as well, and adds one static close
 * step that goes to GameManager's setupActivity.
 */
package ad.oppo.agents;

import android.app.Activity;

import sdk.host.base.app.game.GameManager;

public class OppoAdHelper extends AdEventReporter {

    /**
     * The ad's screen has gone: the game's window setup is put back.
     */
    public static void handleAdClose(Activity activity) {
        GameManager.getInstance().setupActivity(activity);
    }
}
