/*
 * Decides whether the running process is the app's main one.
 */
package com.brilavan.core.common.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtil {

    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        String processName = Application.getProcessName();
        // A null process name counts as the main process, so the answer is true whenever the name
        // is unknown.
        return processName == null || processName.equals(context.getPackageName());
    }
}
