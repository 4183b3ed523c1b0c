/*
 * Reads SessionTimer's appStartTime, which is fixed by whichever code first calls
 * SessionTimer.getInstance.
 */
package sdk.core.base.app.game;

import com.brilavan.tj.dnstatistics.session.SessionTimer;

public class GameTimeHelper {

    /**
     * When the game started: the session's app start time.
     */
    public static long getStartTime() {
        return SessionTimer.getInstance().appStartTime;
    }
}
