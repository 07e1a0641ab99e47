package com.cmcm.onews.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.FontSize;

/**
 * Preview of the article page in one of its four text styles, for the detail style debug page
 * (NewsDebugDetailStyleActivity): the "from" argument 1 to 4 is the text size level (small,
 * normal, large, xlarge), which scales the title, info line and body the way the article page
 * scales them. Without the argument the normal style is shown.
 */
public class NewsDetailStyleFragment extends Fragment {
    public static final String KEY_FROM = "from";
    /** Base sizes in sp of the title, the info line and the body at ratio 1. */
    static final float TITLE_SP = 20f;
    static final float INFO_SP = 12f;
    static final float BODY_SP = 16f;

    private int style = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            style = getArguments().getInt(KEY_FROM, 2);
        }
    }

    /** The text size level shown; out-of-range levels show the normal style. */
    public FontSize getFontSize() {
        FontSize[] sizes = FontSize.values();
        return style >= 1 && style <= sizes.length ? sizes[style - 1] : FontSize.normal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_detail_style_fragment, container, false);
        float ratio = getFontSize().getRatio();
        ((TextView) view.findViewById(R.id.style_title)).setTextSize(TITLE_SP * ratio);
        ((TextView) view.findViewById(R.id.style_info)).setTextSize(INFO_SP * ratio);
        ((TextView) view.findViewById(R.id.style_body)).setTextSize(BODY_SP * ratio);
        ((TextView) view.findViewById(R.id.style_name)).setText(getFontSize().name());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The debug page's layout keeps its back button and style choice hidden (the layout is
        // shared with a list item); the preview shows them on its page.
        FragmentActivity activity = getActivity();
        showView(activity.findViewById(R.id.es));
        showView(activity.findViewById(R.id.al));
    }

    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
