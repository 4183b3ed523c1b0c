/*
 * Checks that LocalScreenHelper's debug dialog opens the local screen on the activity it was
 * given. When the module it loads by reflection is absent, the helper only logs the failure. The
 * ModuleMissing shadow makes ReflectNameMapper return names that resolve to no class, which
 * simulates a build without that module.
 */
package com.brilavan.game.debug;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.brilavan.testing.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ad.core.base.api.reflect.ReflectNameMapper;

@RunWith(RobolectricTestRunner.class)
public class LocalScreenHelperTest {

    /** The module missing from the build: the mapped class name resolves to nothing. */
    @Implements(ReflectNameMapper.class)
    public static class ModuleMissing {
        @Implementation
        public String getClassName(String className) {
            // Appending a suffix gives a class name that cannot be loaded, so the helper's
            // reflective lookup throws ClassNotFoundException.
            return className + "Missing";
        }
    }

    @Test
    public void debugDialogOpensTheLocalScreenOnTheActivitySet() {
        GameHost host = GameHost.start();
        // The activity must be set before showDebugDialog; the dialog's message names that
        // activity's class.
        LocalScreenHelper.getInstance().setActivity(host.activity);
        LocalScreenHelper.getInstance().showDebugDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Shown on " + GameHost.GameActivity.class.getName(), shadowOf(dialog).getMessage().toString());
    }

    @Test
    @Config(shadows = ModuleMissing.class)
    public void withoutTheModuleItOnlyLogs() {
        GameHost host = GameHost.start();
        LocalScreenHelper.getInstance().setActivity(host.activity);
        LocalScreenHelper.getInstance().showDebugDialog();
        // No dialog may appear when the class is missing, and the ClassNotFoundException must
        // reach the YXHelper log as its throwable.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("YXHelper").stream().anyMatch(l -> l.throwable instanceof ClassNotFoundException));
    }
}
