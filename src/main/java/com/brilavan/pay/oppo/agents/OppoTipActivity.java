/*
 * Shows a centred, full-width tip screen with two actions: opening the system settings or
 * restarting the app through AppRestarter. Back presses and touches the activity receives do not
 * close it, so the user leaves only by one of the two buttons.
 */
package com.brilavan.pay.oppo.agents;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import sdk.host.base.app.game.GameManager;
import sdk.pay.oppo.R;
import util.app.process.restart.AppRestarter;

public class OppoTipActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the host's activity setup are applied before super.onCreate, so the
        // screen follows the game's settings from the start.
        setRequestedOrientation(GameManager.getInstance().getOrientation());
        GameManager.getInstance().setupActivity(OppoTipActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oppo_tip_layout);

        findViewById(R.id.oppo_tip_check).setOnClickListener(this);
        findViewById(R.id.oppo_tip_restart).setOnClickListener(this);

        // Sized after setContentView so the window spans the full width but wraps its content
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.oppo_tip_check) {
            Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(settingIntent);
        } else if (v.getId() == R.id.oppo_tip_restart) {
            AppRestarter.restart(this);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false skips the default handling, which for dialog-styled activities can
        // finish the screen on a touch outside it.
        return false;
    }

    /**
     * Left empty without calling super, so back presses never close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
