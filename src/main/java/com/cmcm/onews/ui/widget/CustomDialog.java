package com.cmcm.onews.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog without a title or frame that shows just its content view; where it sits (centre by
 * default, or e.g. the bottom edge at full width) comes from its WindowConfig, applied when it is
 * shown.
 */
public class CustomDialog extends Dialog {

    /** Placement of the dialog's window. */
    public static class WindowConfig {
        private int gravity = Gravity.CENTER;
        private boolean fillWidth;

        public WindowConfig setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public WindowConfig setFillWidth(boolean fillWidth) {
            this.fillWidth = fillWidth;
            return this;
        }

        void applyTo(Window window) {
            window.setGravity(gravity);
            if (fillWidth) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private final WindowConfig windowConfig = new WindowConfig();

    public CustomDialog(Context context, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (content != null) {
            setContentView(content);
        }
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public WindowConfig getWindowConfig() {
        return windowConfig;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            windowConfig.applyTo(window);
        }
        super.show();
    }
}
