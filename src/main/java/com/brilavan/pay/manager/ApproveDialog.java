/*
 * Shows a modal notice that can be left only through its OK button. Pressing OK stores a true
 * healthFlag preference, sends an analytics event and dismisses the dialog.
 */
package com.brilavan.pay.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.brilavan.ad.R;
import com.brilavan.core.common.utils.PreferenceUtil;
import com.brilavan.core.kinetic.jni.UmengNative;

public class ApproveDialog extends Dialog {
    public ApproveDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        initView();
    }

    void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.approve_dialog, null);

        View okView = view.findViewById(R.id.approve_ok);
        okView.setOnClickListener(new ApproveClick());
        // Both calls are needed so that neither the back key nor an outside tap closes the dialog,
        // leaving OK, which records the flag, as the only exit.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(view);
    }

    class ApproveClick implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            PreferenceUtil.putBoolean("healthFlag","isHealthFlag",true);
            UmengNative.event("app_frealname_authed_close");
            ApproveDialog.this.dismiss();
        }
    }
}
