/*
 * Shows a bottom bar with delete and cancel buttons as its own window added directly to the
 * WindowManager, and reports the user's choice through a DeleteCallback. The constructor builds
 * the view, its listeners and the layout params up front. show adds the view to the window
 * manager, and dismiss removes it and drops the view reference, so the next show inflates and
 * binds a fresh one. A button click dismisses the bar first and then tells the listener true for
 * delete or false for cancel.
 */
package com.cmcm.onews.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.onews.AppContext;

import news.aggregator.food.R;

public class CollectDeleteWindow implements View.OnClickListener {

    private WindowManager windowManager;
    private ViewGroup contentView;
    private WindowManager.LayoutParams layoutParams;
    private TextView selectCountView;
    private DeleteCallback listener;

    public CollectDeleteWindow() {
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        contentView = createContentView();
        layoutParams = createLayoutParams();
        bindViews();
    }

    public ViewGroup createContentView() {
        return (ViewGroup) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.news_collect_delete_window, null);
    }

    public void bindViews() {
        contentView.findViewById(R.id.delete_btn).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        selectCountView = (TextView) contentView.findViewById(R.id.select_count_tv);
    }

    // Full-width overlay at the bottom of the screen that does not take focus
    public WindowManager.LayoutParams createLayoutParams() {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.width = -1;
        params.height = -2;
        params.format = 1;
        params.dimAmount = 0f;
        params.screenOrientation = 1;
        params.type = 2005;
        params.flags = 8;
        params.packageName = AppContext.getContext().getPackageName();
        params.gravity = 80;
        params.windowAnimations = R.style.collect_delete_window_anim;
        return params;
    }

    public void setSelectCount(int count) {
        // The count gets a fixed prefix, so 3 becomes ": 3". Nothing happens if the layout has no
        // count view.
        String countText = ": " + count;
        if (selectCountView != null) {
            selectCountView.setText(countText);
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any other view keeps this false, so the listener still gets called with
        // false without the bar being dismissed.
        boolean isDelete = false;
        if (v.getId() == R.id.delete_btn) {
            // The window is removed before the listener runs, so the callback always sees the bar
            // already gone.
            dismiss();
            isDelete = true;
        } else if (v.getId() == R.id.cancel_btn) {
            dismiss();
            isDelete = false;
        }
        if (listener != null) {
            listener.onConfirm(isDelete);
        }
    }

    public boolean show() {
        // dismiss sets contentView to null, so a window shown again has to re-inflate and re-bind
        // its buttons here.
        if (contentView == null) {
            contentView = createContentView();
            bindViews();
        }
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        if (contentView != null && layoutParams != null && windowManager != null) {
            try {
                windowManager.addView(contentView, layoutParams);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void dismiss() {
        if (contentView != null && windowManager != null) {
            try {
                windowManager.removeView(contentView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is dropped even if removeView threw. A second dismiss then does nothing,
            // and the next show builds a new view.
            contentView = null;
        }
    }

    public void setListener(DeleteCallback listener) {
        this.listener = listener;
    }

}
