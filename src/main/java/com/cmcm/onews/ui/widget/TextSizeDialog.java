/*
 * Shows a dialog with a seek bar for picking one of four text size levels. onProgressChanged maps
 * the bar's progress to a level and reports it, and releasing the thumb snaps it to 0, 33, 66 or
 * 99. A cancel or key event saves the current level to AppPrefs and calls the listener's onStop2.
 * The constructor loads the saved level and moves the bar to the matching stop.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.util.AppPrefs;

public class TextSizeDialog {
    VisibilityListener listener;
    Context context;
    /**
     * Level 1 to 4. The default of 2 holds only until initDialog reads the saved value.
     */
    int level = 2;
    /**
     * The last progress seen by onProgressChanged, which the release handler reads to choose a
     * snap stop.
     */
    int progress = 0;

    private CustomDialog dialog;
    private CustomDialogBuilder dialogBuilder;

    public TextSizeDialog(Context context, VisibilityListener listener) {
        this.context = context;
        this.listener = listener;
        initDialog();
    }

    private void initDialog() {
        View parentView = LayoutInflater.from(context).inflate(R.layout.D, null);
        dialogBuilder = new CustomDialogBuilder(context);
        dialogBuilder.setView(parentView);
        dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);

        final SeekBar seekBar = (SeekBar) parentView.findViewById(R.id.ef);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {

                // Snap the thumb to the nearest of the four positions.
                if (progress >= 0 && progress <= 33) {
                    // setProgress calls onProgressChanged again for the snapped value, which sets
                    // and reports the level. Releasing at 40 snaps to 33, giving level 2, and
                    // releasing at 12 snaps to 0, giving level 1.
                    if (progress < 17) {
                        seekBar.setProgress(0);
                    } else {
                        level = 2;
                        FontSizeReporter.reportLevel(level);
                        seekBar.setProgress(33);
                    }
                } else if (progress > 33 && progress <= 66) {
                    if (progress < 50) {
                        level = 2;
                        FontSizeReporter.reportLevel(level);
                        seekBar.setProgress(33);
                    } else {
                        level = 3;
                        FontSizeReporter.reportLevel(level);
                        seekBar.setProgress(66);
                    }
                } else if (progress > 66 && progress <= 99) {
                    // From 67 to 82 the thumb goes to 66, and from 83 to 99 it goes to 99. The
                    // level follows from the onProgressChanged call that setProgress triggers.
                    if (progress < 83) {
                        seekBar.setProgress(66);
                    } else {
                        seekBar.setProgress(99);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Stored for onStopTrackingTouch, which is not given the progress.
                TextSizeDialog.this.progress = progress;
                // 0 to 16 gives level 1, 17 to 49 level 2, 50 to 82 level 3 and 83 to 99 level 4.
                // Values outside 0 to 99 leave the level unchanged, and each change inside the
                // range reports the level.
                if (progress >= 0 && progress <= 33) {
                    if (progress < 17) {
                        level = 1;
                        FontSizeReporter.reportLevel(level);
                    } else {
                        level = 2;
                        FontSizeReporter.reportLevel(level);
                    }
                } else if (progress > 33 && progress <= 66) {
                    if (progress < 50) {
                        level = 2;
                        FontSizeReporter.reportLevel(level);
                    } else {
                        level = 3;
                        FontSizeReporter.reportLevel(level);
                    }
                } else if (progress > 66 && progress <= 99) {
                    if (progress < 83) {
                        level = 3;
                        FontSizeReporter.reportLevel(level);
                    } else {
                        level = 4;
                        FontSizeReporter.reportLevel(level);
                    }
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Runs for every key event, down and up alike. Returning false leaves the key to
                // the dialog, so Back still goes on to cancel it. Nothing is saved when no
                // listener was given.
                if (listener != null) {
                    AppPrefs.getInstance(context).setTextSizeLevel(level);
                    listener.onStop2();
                }
                return false;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    // As with keys, the level is saved only when a listener exists.
                    AppPrefs.getInstance(context).setTextSizeLevel(level);
                    listener.onStop2();
                }
            }
        });

        // Setting the progress triggers onProgressChanged, e.g. a saved 3 moves the bar to 66,
        // which gives level 3 again. A saved value outside 1 to 4 leaves the bar where it is.
        level = AppPrefs.getInstance(context).getTextSizeLevel();
        switch (level) {
            case 1:
                seekBar.setProgress(0);
                break;
            case 2:
                seekBar.setProgress(33);
                break;
            case 3:
                seekBar.setProgress(66);
                break;
            case 4:
                seekBar.setProgress(99);
                break;

            default:
                break;
        }
    }

    public void show() {
        // Showing or dismissing is skipped when the dialog is already in that state.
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
