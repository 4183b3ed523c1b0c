/*
 * The new task starts before finish and killProcess, and CLEAR_TASK drops the old task's
 * activities, so the launcher activity opens fresh.
 */
package util.app.process.restart;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

public class AppRestarter {

    /**
     * Starts the app's launcher activity in a new task and ends this process.
     */
    public static void restart(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Without a launch intent the activity is still finished and the process killed, so the
        // app simply closes.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(launch);
        }
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
