package com.cmcm.onews.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.fragment.NewsResultListFragment;
import com.cmcm.onews.model.ONewsScenario;

import news.aggregator.food.R;

/**
 * The news search that the search box of the hot list opens: the user types a keyword and
 * NewsResultListFragment shows what the news server finds for it. Each keyword gets a result list
 * of its own in place of the last one; back returns to the list.
 */
public class NewsSearchActivity extends NewsBaseUIActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, NewsSearchActivity.class));
    }

    private NewsResultListFragment results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onews__activity_search);
        TextView keywordView = (TextView) findViewById(R.id.search_news_edit);
        keywordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = v.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
                return true;
            }
        });
    }

    private void search(String keyword) {
        ONewsScenario scenario = ONewsScenario.of(ONewsScenario.TYPE_SEARCH, ONewsScenario.CATEGORY_HOT,
                ONewsScenario.CHANNEL_NORMAL);
        results = NewsResultListFragment.newInstance(scenario, keyword);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.news_fragment, results)
                .commitAllowingStateLoss();
    }

    @Override
    protected void handleEvent(NewsEvent event) {
        super.handleEvent(event);
        if (results != null && !isFinishing()) {
            results.onEventInUiThread(event);
        }
    }
}
