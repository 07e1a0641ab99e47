/*
 * Shows a web page from the ":url" extra. open starts the page only when there are a context, a
 * bundle and a non-empty address. onCreate finishes without an address, titles the bar with the
 * address's host and adds a NewsWebViewFragment once under a fixed tag. onDestroy reports how long
 * the page stayed open.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cmcm.onews.fragment.NewsWebViewFragment;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.font.FontManager;

/**
 * A web page by its address (":url"): a link of an article, an address typed in the address
 * bar of a detail page (":web_type" 1), the writers' page of the settings. The page itself is a
 * NewsWebViewFragment; the bar above it shows the page's host and leads back.
 */
public class NewsWebViewDetailActivity extends NewsBaseUIActivity {

    public static final String KEY_URL = ":url";
    public static final String KEY_FROM = ":from";

    private static final String FRAGMENT_TAG = NewsWebViewFragment.class.getName();

    private String url;

    /** Opens the page the bundle names (":url", ":from", ":web_type"). */
    public static void open(Context context, Bundle bundle) {
        if (context == null || bundle == null || TextUtils.isEmpty(bundle.getString(KEY_URL))) {
            return;
        }
        Intent intent = new Intent(context, NewsWebViewDetailActivity.class);
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * This wraps the address and source in a bundle, so it passes through the same checks as the
     * bundle form.
     */
    public static void open(Context context, String url, int from) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putInt(KEY_FROM, from);
        open(context, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent is treated like a missing address.
        url = intent == null ? null : intent.getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.onews_web_detail_activity);

        TextView back = (TextView) findViewById(R.id.onews_web_detail_back);
        back.setTypeface(FontManager.getInstance().getTypeface(this));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.onews_web_detail_title);
        // An address parsed without a scheme has no host, so the title falls back to the whole
        // address.
        String host = Uri.parse(url).getHost();
        title.setText(TextUtils.isEmpty(host) ? url : host);

        // After recreation the fragment manager restores the earlier fragment under this tag, so a
        // second one is not added on top of it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.onews_web_detail_container, NewsWebViewFragment.newInstance(url, fromSource),
                            FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page that closed in onCreate for lack of an address reports no stay.
        if (!TextUtils.isEmpty(url)) {
            reportStayDuration(fromSource, pageTimer.getSeconds());
        }
    }
}
