/*
 * Shows the server's detail for one content id. start() packs the id and scenario into the intent,
 * onCreate reads them back, builds a query by id and runs it, and describe() turns the result into
 * text that is put on screen on the UI thread. The result view reads "loading..." until the query
 * answers, and it is left as it is if the screen is already finishing by then.
 */
package com.cmcm.onews.ui.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.loader.NewsQueryParams;
import com.cmcm.onews.loader.NewsQueryResult;
import com.cmcm.onews.loader.NewsQueryTask;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.font.FontManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Debug screen for one content id (opened from the content-id popup of a list or detail page):
 * asks the news server for the item's detail and shows the main fields and the server's answer
 * as it came.
 */
public class NewsDebugDetailResultActivity extends Activity implements View.OnClickListener {
    /**
     * Keys of the intent extras that start() writes and onCreate reads; the two must stay equal.
     */
    static final String EXTRA_CONTENT_ID = ":content_id";
    static final String EXTRA_SCENARIO = ":scenario";

    private TextView resultView;
    private String contentId;

    public static void start(Context context, String contentId, ONewsScenario scenario) {
        Intent intent = new Intent(context, NewsDebugDetailResultActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_SCENARIO, scenario);
        // Android will not start an activity from a context that is not an activity, such as an
        // application or service context, unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_debug_detail_result);
        TextView back = (TextView) findViewById(R.id.title_back);
        back.setTypeface(FontManager.getInstance().getTypeface(this));
        back.setOnClickListener(this);
        resultView = (TextView) findViewById(R.id.debug_detail_result);

        contentId = getIntent().getStringExtra(EXTRA_CONTENT_ID);
        ((TextView) findViewById(R.id.debug_detail_content_id)).setText("contentid: " + contentId);
        // With no id there is nothing to ask for, so the screen stops at a message and no task is
        // started.
        if (TextUtils.isEmpty(contentId)) {
            resultView.setText("no content id");
            return;
        }
        // getParcelableExtra gives null when no scenario was put in the intent, and that null is
        // what the query params are built with.
        ONewsScenario scenario = getIntent().getParcelableExtra(EXTRA_SCENARIO);
        NewsQueryParams params = new NewsQueryParams(scenario);
        params.getContentIds().add(contentId);
        // Marks the query as a lookup by the ids just added, which here is the single content id.
        params.setQueryById(true);
        resultView.setText("loading...");
        new NewsQueryTask() {
            @Override
            protected void onResult(final NewsQueryResult result) {
                // The result is put on the view only through runOnUiThread, and the isFinishing
                // check skips the update once the screen is closing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            resultView.setText(describe(result));
                        }
                    }
                });
            }
        }.execute(params);
    }

    /** The item's main fields, then the server's answer indented; or why there is none. */
    static String describe(NewsQueryResult result) {
        // Both a missing result and a result without a response mean the server gave nothing to
        // show.
        if (result == null || result.response == null) {
            return "no answer from the server";
        }
        StringBuilder text = new StringBuilder();
        List<NewsItem> items = result.response.getNewsList();
        // An answer with no items still goes on to show the server's raw text below.
        if (items == null || items.isEmpty()) {
            text.append("no news with this content id\n");
        } else {
            for (NewsItem item : items) {
                text.append("title: ").append(item.getTitle()).append('\n');
                text.append("display: ").append(item.getDisplay()).append('\n');
                text.append("type: ").append(item.getType()).append('\n');
                text.append("url: ").append(item.getUrl()).append('\n');
                text.append('\n');
            }
        }
        String raw = result.response.getRawResult();
        if (!TextUtils.isEmpty(raw)) {
            // toString(2) re-indents the JSON with two spaces per level; text that is not a JSON
            // object throws JSONException and is appended unchanged.
            try {
                raw = new JSONObject(raw).toString(2);
            } catch (JSONException e) {
                // shown as it came
            }
            text.append(raw);
        }
        return text.toString();
    }

    @Override
    public void onClick(View v) {
        // Of the views shown, only the back view is given this activity as its click listener.
        if (v.getId() == R.id.title_back) {
            finish();
        }
    }
}
