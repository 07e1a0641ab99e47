package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.cmcm.onews.sdk.R;

/**
 * Shown on an article opened while lock-screen news is on, wherever it was opened from: it offers
 * to share the story. Share closes the dialog and hands over to the listener; close only closes it.
 */
public class LockScreenDialog {

    public interface DialogListener {
        void onShared();
    }

    private final CustomDialog dialog;
    final DialogListener listener;

    public LockScreenDialog(Context context, DialogListener listener) {
        this.listener = listener;
        View content = LayoutInflater.from(context).inflate(R.layout.onews_lock_screen_dialog, null);
        content.findViewById(R.id.onews_lock_dialog_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (LockScreenDialog.this.listener != null) {
                    LockScreenDialog.this.listener.onShared();
                }
            }
        });
        content.findViewById(R.id.onews_lock_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = new CustomDialogBuilder(context).setView(content).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindowConfig().setGravity(Gravity.BOTTOM).setFillWidth(true);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
