/*
 * A dialog with a title and two text buttons. The constructor inflates the layout and routes
 * clicks on both buttons to this class's onClick. create builds a fresh instance and labels it
 * from a title and up to two action strings. A click on either button calls a stored listener when
 * one is set, otherwise calls cancel(), and in both cases then dismisses the dialog.
 */
package com.cmcm.osvideo.sdk.player.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.view.SingleDialog;

public class ActionDialog extends SingleDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;

    private ConfirmListener confirmListener;

    private CancelListener cancelListener;

    public ActionDialog(Context context) {
        super(context, R.style.a);

        initViews();
    }

    private void initViews() {
        // The content view must be set before the findViewById calls below, or they cannot find
        // the three views and the listener wiring fails.
        setContentView(R.layout.g);

        titleView = findViewById(R.id.Y);
        confirmView = findViewById(R.id.ag);
        cancelView = findViewById(R.id.Z);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Returns a new dialog and leaves this one unchanged. actions[0] labels the confirm view and
     * actions[1] the cancel view; null entries and any further entries are ignored. For example,
     * create(ctx, "Delete?", "OK") labels only the confirm view.
     */
    public ActionDialog create(Context context,
                               CharSequence title,
                               CharSequence... actions) {
        ActionDialog dialog = new ActionDialog(context);
        dialog.setTitle(title);

        if (actions.length > 0 && actions[0] != null) {
            dialog.setConfirmText(actions[0]);
        }
        if (actions.length > 1 && actions[1] != null) {
            dialog.setCancelText(actions[1]);
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both branches end in dismiss(), so the dialog closes whichever button is pressed and
        // whether or not a listener was set.
        if (v.getId() == R.id.ag) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            } else {
                cancel();
            }

            dismiss();
        } else if (v.getId() == R.id.Z) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            } else {
                cancel();
            }

            dismiss();
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    private void setConfirmText(CharSequence text) {
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(text);
    }

    private void setCancelText(CharSequence text) {
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText(text);
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }
}
