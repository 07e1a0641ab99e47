package com.cmcm.onews.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.cmcm.onews.event.NewsEvent;

/**
 * The splash screen's fragment. The flags tell the host activity which overlay the splash shows,
 * so that the back key does not skip a login view or an ad; the host forwards its events and
 * results here.
 */
public abstract class NewsBaseSplFragment extends Fragment {
    public boolean mIsShowLanguage = false;
    public boolean mIsShowLoginView = false;
    public boolean mIsShowOrionAd = false;
    public boolean mIsShowNativeAd = false;

    /** The host activity, from attachment until detachment. */
    protected Activity activity;

    /** The app's splash. */
    public static NewsBaseSplFragment newInstance() {
        return new NewsInSpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /** Sends the splash's own reports when the host pauses. */
    public abstract void initReport();

    /** An event the host received, on the UI thread. */
    public void onEventInUiThread(NewsEvent event) {
    }
}
