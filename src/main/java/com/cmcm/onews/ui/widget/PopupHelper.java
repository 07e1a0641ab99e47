/*
 * Builds PopupWindow instances from layout resources. createPopup gives a focusable popup that
 * closes on touches reaching its content view or on back or menu key-down; createSimplePopup gives
 * a wrap-height popup with an empty bitmap background; createContentIdPopup builds on the simple
 * variant to show a news item's content id for debugging.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.DisplayUtils;

public class PopupHelper {

    public static PopupWindow createPopup(int layoutId, Context context, int width, int height, int bgRes) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(layoutId, null);
        // A bgRes of zero or below leaves the inflated layout's own background in place.
        if (bgRes > 0) {
            convertView.setBackgroundResource(bgRes);
        }
        final PopupWindow popupWindow = new PopupWindow(convertView, width, height, true);

        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.popup_window_animation);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // The content view must be focusable in touch mode for its key listener to receive the
        // back and menu presses.
        convertView.setFocusableInTouchMode(true);
        convertView.setOnTouchListener(new PopupTouchDismissListener(popupWindow));
        convertView.setOnKeyListener(new PopupKeyDismissListener(popupWindow));

        popupWindow.update();

        return popupWindow;
    }

    public static PopupWindow createSimplePopup(Context context, int layoutId, int width) {
        LayoutInflater inflate = LayoutInflater.from(context);
        View contentView = inflate.inflate(layoutId, null);
        PopupWindow popupWindow = new PopupWindow(contentView, width,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    public static PopupWindow createContentIdPopup(Context context, NewsItem newsItem, ONewsScenario scenario) {
        PopupWindow popupWindow = createSimplePopup(context, R.layout.news_debug_popup, DisplayUtils.dpToPx(context, 300.0F));
        // Made non-focusable after creation, so the window behind the popup keeps key focus.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        View contentView = popupWindow.getContentView();
        TextView tv_title = (TextView) contentView.findViewById(R.id.debug_content_id);
        // With no content id the text shows an error message and gets no click listener, so no
        // detail screen can be opened.
        if (!TextUtils.isEmpty(newsItem.getContentId())) {
            tv_title.setText(String.format("onews contentid:\n%s", newsItem.getContentId()));
            tv_title.setOnClickListener(new DebugDetailClickListener(popupWindow, newsItem, scenario));
        } else {
            tv_title.setText("the onews data exception");
        }
        return popupWindow;
    }
}
