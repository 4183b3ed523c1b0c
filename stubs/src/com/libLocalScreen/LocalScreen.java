// Stand-in for the outside libLocalScreen SDK's LocalScreen: written for this project's tests/example, not the real SDK.
package com.libLocalScreen;

import android.app.Activity;
import android.app.AlertDialog;

public class LocalScreen {
    public LocalScreen() {
    }

    public void test(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Local screen")
                .setMessage("Shown on " + activity.getClass().getName())
                .setPositiveButton("OK", null)
                .show();
    }
}
