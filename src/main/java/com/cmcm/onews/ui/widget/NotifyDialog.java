/*
 * Builds a custom dialog once, in the constructor, from an inflated layout that holds a
 * description and two buttons. Each button click logs a dialog report action, 1 for cancel and 2
 * for ok, and then calls the visibility listener. Neither click handler dismisses the dialog. show
 * resets the texts before it shows the dialog and does nothing if the dialog is already visible.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.report.DialogReport;

import news.aggregator.food.R;

public class NotifyDialog {

    private Context context;
    private CustomDialogBuilder dialogBuilder;
    private CustomDialog dialog;
    /**
     * May be null; both click handlers check for that before calling it.
     */
    VisibilityListener listener;
    private RelativeLayout buttonsContainer;
    private TextView cancelButton;
    private TextView okButton;
    private TextView descriptionText;

    public NotifyDialog(Context c,VisibilityListener l) {
        context = c;
        listener = l;
        buildView();
    }

    /**
     * Must run before show or dismiss, because they use the views and the dialog created here.
     */
    private void buildView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.onews__notify_dialog, null);
        dialogBuilder = new CustomDialogBuilder(context);
        cancelButton = (TextView) view.findViewById(R.id.dialog_cancle);
        cancelButton.setText(R.string.onews__cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogReport().setAction(1).report();
                if (listener != null) {
                    listener.onStop2();
                }
            }
        });
        okButton = (TextView) view.findViewById(R.id.dialog_ok);
        okButton.setText(R.string.onews__clear);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogReport().setAction(2).report();
                if (listener != null) {
                    listener.onStart2();
                }
            }
        });
        descriptionText = (TextView) view.findViewById(R.id.dialog_des);
        descriptionText.setText(R.string.onews__setting_notification_des);
        buttonsContainer = (RelativeLayout) view.findViewById(R.id.btns_container);
        buttonsContainer.setVisibility(View.VISIBLE);
        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();
        // Tapping outside the dialog closes it, and no report is sent for that.
        dialog.setCanceledOnTouchOutside(true);

    }

    public void show() {
        // Returning early when the dialog is already showing keeps repeated calls from showing it
        // again.
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        buttonsContainer.setVisibility(View.VISIBLE);
        String cancelText = context.getResources().getString(R.string.onews__cancle);
        // The labels are reset on every show, so the ok button's build-time clear label is
        // replaced with the yes string.
        String okText = context.getResources().getString(R.string.onews__yes);
        cancelButton.setText(cancelText);
        cancelButton.setTextColor(Color.parseColor("#D4101E"));
        okButton.setText(okText);
        descriptionText.setText(R.string.onews__setting_notification_des);
        dialog.show();
    }

    /**
     * Does nothing when the dialog is absent or already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
