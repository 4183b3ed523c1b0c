/*
 * Reads the orientation from the configuration of GameContextHolder's context, which is the front
 * activity when one is recorded and the application otherwise.
 */
package ad.core.common.app.config;

import ad.core.common.app.game.GameContextHolder;

public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * 1 portrait, 2 landscape (Configuration.ORIENTATION_*).
     */
    public int getOrientation() {
        return GameContextHolder.getInstance().getContext().getResources().getConfiguration().orientation;
    }
}
