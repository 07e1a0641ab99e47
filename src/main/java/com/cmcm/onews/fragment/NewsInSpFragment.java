/*
 * Splash screen that opens the food news screen after a fixed pause. On view creation it shows the
 * default topic title, saves the English locale in ConfigManager and passes its tag to NewsSdk,
 * then posts a delayed task on the root view. When that task runs it applies window flags, starts
 * FoodActivity and finishes the host activity. Destroying the view removes the pending task, so it
 * cannot fire after teardown.
 */
package com.cmcm.onews.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.configmanger.LanguageSetting;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.topic.TopicDefaults;
import com.cmcm.onews.ui.FoodActivity;
import com.cmcm.onews.util.ActivityHelper;

import news.aggregator.food.R;

public class NewsInSpFragment extends NewsBaseSplFragment {

    private LinearLayout mRootView;
    private TextView appNameTv;
    /**
     * Splash delay in milliseconds, used when mIsShowGuide is false.
     */
    private long mSplashDuration = 3000;
    private boolean mIsShowGuide;
    private boolean mIsLoginTimeOut = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = (LinearLayout) inflater
                .inflate(R.layout.onews__activity_splash_fragment, container, false);
        appNameTv = (TextView) mRootView.findViewById(R.id.app_name);

        appNameTv.setText(TopicDefaults.getDefaultTitle());

        // The English setting is first saved to the config store, then its locale tag is handed to
        // the SDK.
        changeLaunguage();
        setLanguage(LanguageSetting.getEnglishSetting());

        postPendingToNews();

        return mRootView;
    }

    private void changeLaunguage() {
        ConfigManager.getInstance(getContext()).saveLocale(LanguageSetting.getEnglishSetting());
    }

    private void setLanguage(LanguageSetting languageSetting) {
        NewsSdk.INSTAMCE.setLocaleTag(languageSetting.getLocaleTag());
    }

    private void postPendingToNews() {
        if (mRootView != null) {
            // Removing the callback first means repeated calls leave only one pending navigation
            // on this view.
            mRootView.removeCallbacks(pendingToNews);
            // The delay is 1500 ms when mIsShowGuide is set, otherwise mSplashDuration, which
            // starts at 3000 ms.
            mRootView.postDelayed(pendingToNews, mIsShowGuide ? 1500 : mSplashDuration);
        }
    }

    private Runnable pendingToNews = new Runnable() {
        @Override
        public void run() {
            // Window flags are applied before the next activity starts, and finish() then drops
            // the splash from the back stack.
            ActivityHelper.applyWindowFlags(activity);
            startActivity(new Intent(activity, FoodActivity.class));
            activity.finish();
        }
    };

    @Override
    public void initReport() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventInUiThread(NewsEvent event) {
        super.onEventInUiThread(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the delayed task could still start FoodActivity after the view is gone.
        if (mRootView != null && pendingToNews != null) {
            mRootView.removeCallbacks(pendingToNews);
        }
    }

}
