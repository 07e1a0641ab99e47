/*
 * Hosts the bookmark list fragment. It adds the fragment once under its class name as tag and
 * reuses an existing instance found under that tag. Back presses from the toolbar button, from
 * onBackPressed and from the back key are first offered to the fragment, which consumes them while
 * in edit mode; otherwise the activity finishes. Events from the base class are passed on to the
 * fragment. A timer measures the time from resume to pause and reports it on each pause.
 */
package com.cmcm.onews.collect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.report.ListActionReporter;
import com.cmcm.onews.ui.NewsSlideActivity;
import com.cmcm.onews.ui.swipeback.SwipeBackConfig;
import com.cmcm.onews.ui.video.cm.VideoPlayController;
import com.cmcm.onews.util.ScreenTimer;
import com.cmcm.onews.util.font.FontManager;

import news.aggregator.food.R;

public class NewsCollectActivity extends NewsSlideActivity {

    NewsCollectFragment fragment;
    private ScreenTimer statsReporter;

    public NewsCollectActivity() {
        // Created once per activity instance. It starts in onResume and pauses in onPause.
        statsReporter = new ScreenTimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onews_activity_collect);

        // Looking up by tag finds a fragment the fragment manager restored after recreation, so no
        // second copy gets added.
        fragment = (NewsCollectFragment) getSupportFragmentManager().findFragmentByTag(NewsCollectFragment.class.getName());
        if (fragment == null) fragment = NewsCollectFragment.newInstance();
        TextView backTv = (TextView) findViewById(R.id.common_back);
        backTv.setTypeface(FontManager.getInstance().getTypeface(this));
        backTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment returns true when it leaves edit mode; only otherwise does the
                // button close the screen.
                if (!fragment.onBackClicked()) {
                    NewsCollectActivity.this.finish();
                }
            }
        });

        // The fragment is added only if it is not yet attached. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved, without throwing.
        if (!fragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.news_fragment, fragment,NewsCollectFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void handleEvent(final NewsEvent event) {
        super.handleEvent(event);
        if (fragment != null){
            fragment.onEventInUiThread(event);
        }
    }

    @Override
    public void onBackPressed() {
        // While VideoPlayController reports a portrait video, the back press is dropped here.
        if(VideoPlayController.getInstance().isPortraitVideo()){
            return;
        }

        // The base handling runs before the fragment gets a chance to leave edit mode.
        super.onBackPressed();
        if (fragment.onBackClicked()) return;

        NewsCollectActivity.this.finish();
    }
    
    public static void start(Context context) {
        Intent intent = new Intent(context, NewsCollectActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // A back key-down is handled here without calling the superclass. The fragment may consume
        // it; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragment.onBackClicked()) return true;
            NewsCollectActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public SwipeBackConfig setupSlidePanel() {
        // slideConfig comes from NewsSlideActivity. The fragment turns swipe-back on and off
        // through it.
        return slideConfig;
    }


    @Override
    protected void onPause() {
        super.onPause();
        statsReporter.pause();
        // The timer's seconds are reported on every pause, after the timer is paused.
        reportAction(statsReporter.getSeconds());
    }

    @Override
    protected void onResume() {
        super.onResume();

        statsReporter.start();
    }

    private void reportAction(int stayTimeS) {
        ListActionReporter.report(24, null, stayTimeS ,1);
    }

}
