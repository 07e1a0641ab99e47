package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import news.aggregator.food.R;

/**
 * A question with confirm and cancel buttons. Confirm tells the listener onStart2, cancel
 * onStop2; either closes the dialog. Touching outside closes it only when cancelling is enabled.
 */
public class ConfirmDialog {
    private final Context context;
    private final VisibilityListener listener;
    private CustomDialog dialog;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    public ConfirmDialog(Context context, VisibilityListener listener, String message) {
        this.context = context;
        this.listener = listener;
        buildView(message);
    }

    private void buildView(String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.settings_confirm_dialog, null);
        titleView = (TextView) view.findViewById(R.id.confirm_title);
        messageView = (TextView) view.findViewById(R.id.confirm_message);
        confirmButton = (TextView) view.findViewById(R.id.confirm_ok);
        cancelButton = (TextView) view.findViewById(R.id.confirm_cancel);
        messageView.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onStart2();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onStop2();
                }
            }
        });
        dialog = new CustomDialogBuilder(context).setView(view).create();
    }

    /** Whether back and a touch outside close the dialog. */
    public void setCancelEnabled(boolean enabled) {
        dialog.setCancelable(enabled);
        dialog.setCanceledOnTouchOutside(enabled);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Colour of the confirm button, a colour resource id. */
    public void setConfirmColor(int colorRes) {
        confirmButton.setTextColor(context.getResources().getColor(colorRes));
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
