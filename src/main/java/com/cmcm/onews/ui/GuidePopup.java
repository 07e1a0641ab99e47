/*
 * Shows a dislike guide as a drop-down popup under an anchor view, with its arrow shifted to a
 * given x offset. The popup is built once in the constructor, and its dismissal, whether through
 * dismiss() or from the window itself, is forwarded to the FeedbackListener.
 */
package com.cmcm.onews.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.widget.FeedbackListener;
import com.cmcm.onews.ui.widget.PopupHelper;
import com.cmcm.onews.util.DimenUtil;

import news.aggregator.food.R;

public class GuidePopup {
    private static final int verticalOffset = DimenUtil.dpToPx(5);
    private ImageView upArrow;
    private TextView titleText;
    private PopupWindow popupWindow;
    FeedbackListener listener;

    public GuidePopup( FeedbackListener listener) {
        // initPopup runs before the listener is stored; this works because the dismiss callback
        // reads the field only when dismissal happens.
        initPopup();
        this.listener = listener;
    }

    private void initPopup() {
        popupWindow = PopupHelper.createPopup(R.layout.onews__guide_popup, NewsSdk.INSTAMCE.getAppContext(),
                DimenUtil.getScreenWidth() - 1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View rootView = popupWindow.getContentView();
        upArrow = (ImageView) rootView.findViewById(R.id.guide_up);
        titleText = (TextView) rootView.findViewById(R.id.guide_title);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void showAt(View anchorView, int offsetX) {
        // A popup that is already showing is left as it is, so repeated calls do not reposition
        // it.
        if (popupWindow != null && popupWindow.isShowing() == false) {
            this.titleText.setText(R.string.onews__dislike_guide);
            // A zero duration makes the arrow jump to offsetX immediately instead of animating.
            this.upArrow.animate().setDuration(0)
                    .translationX(offsetX);

            popupWindow.showAsDropDown(anchorView,0, verticalOffset);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
