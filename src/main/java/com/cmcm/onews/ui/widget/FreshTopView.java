package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

/**
 * The header a CmPullToFreshView shows over its list during a refresh: the loading dots while the
 * refresh runs, then the message the refresh ended with (how many new stories, no network...).
 */
public class FreshTopView extends FrameLayout {

    private final NrLoadingView loadingView;
    private final TextView messageView;

    public FreshTopView(Context context) {
        this(context, null);
    }

    public FreshTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(context.getResources().getColor(R.color.onews_fresh_top_bg));
        int loadingSize = context.getResources().getDimensionPixelSize(R.dimen.onews_fresh_top_loading_size);

        loadingView = new NrLoadingView(context);
        LayoutParams loadingParams = new LayoutParams(loadingSize, loadingSize, Gravity.CENTER);
        addView(loadingView, loadingParams);

        messageView = new TextView(context);
        messageView.setTextColor(context.getResources().getColor(R.color.onews_fresh_top_text));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.onews_fresh_top_text_size));
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        reset();
    }

    /** The height the header takes while it is shown. */
    public int getHeaderHeight() {
        return getResources().getDimensionPixelSize(R.dimen.onews_fresh_top_height);
    }

    /** Nothing happens: the dots stand still and no message shows. */
    public void reset() {
        loadingView.stopLoading();
        loadingView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        messageView.setText("");
    }

    /** The refresh runs: the loading dots. */
    public void showLoading() {
        messageView.setVisibility(View.GONE);
        messageView.setText("");
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /** A pull under way, from 0 (just started) to 1 (far enough to refresh). */
    public void setPullProgress(float progress) {
        messageView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setProgress(progress);
    }

    /** The refresh ended with this message; an empty message leaves the header blank. */
    public void showMessage(String message) {
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE && loadingView.isLoading();
    }
}
