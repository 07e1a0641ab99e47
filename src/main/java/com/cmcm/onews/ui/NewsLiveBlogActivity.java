/*
 * Opens a live blog from a news item and shows it as two pager tabs, entries and comments. start
 * packs the item and scenario into the intent. onCreate reads them back, finishes when the item
 * has no content id, and then builds the pager with both fragments. selectTab keeps the tab
 * highlights and the comment bar matched to the page shown. Comment results from the
 * NewsCommentActivity callbacks are passed to the comment fragment, and sending or replying
 * updates the comment bar.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.b.model.CommentResponse;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.fragment.NewsLiveBlogCommentFragment;
import com.cmcm.onews.fragment.NewsLiveBlogFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.NewsReport;
import com.cmcm.onews.sdk.R;

/**
 * A live blog: its entries (NewsLiveBlogFragment, newest first, newer ones by pull or by the
 * minute's check, older ones by load more) and its comments (NewsLiveBlogCommentFragment), two
 * tabs of one pager. The comment bar under the comments tab posts a comment, or a reply to the
 * comment the reader picked.
 */
public class NewsLiveBlogActivity extends NewsCommentActivity {

    /**
     * Pager positions. getItem treats any position other than PAGE_LIVE as the comments page.
     */
    static final int PAGE_LIVE = 0;
    static final int PAGE_COMMENTS = 1;

    /**
     * Read from the intent in onCreate, falling back to the home scenario. The same object is also
     * stored in the inherited scenario field.
     */
    ONewsScenario newsScenario;
    /** The upack of the latest entries the server sent, for the reports of this page. */
    String upack;

    NewsLiveBlogFragment liveFragment;
    NewsLiveBlogCommentFragment commentFragment;
    ViewPager pager;
    private TextView liveTab;
    private TextView commentsTab;
    private View commentBar;
    EditText commentEdit;
    TextView sendButton;

    /** Opens the live blog of the item; nothing happens without a context, an item or a scenario. */
    public static void start(Context context, NewsItem item, ONewsScenario scenario, int from) {
        if (context == null || item == null || scenario == null) {
            return;
        }
        Intent intent = IntentBuilder.fillIntentExtras(new Intent(context, NewsLiveBlogActivity.class),
                item, scenario, from, null);
        // Android requires a new task when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any failure while reading the extras is only logged. newsItem then stays null, and the
        // check below closes the screen.
        try {
            Bundle bundle = intent.getBundleExtra(":bundle");
            if (bundle != null) {
                // The bundle needs this class loader to rebuild the parcelled ONewsScenario.
                bundle.setClassLoader(ONewsScenario.class.getClassLoader());
                newsScenario = bundle.getParcelable(":scenario");
            }
            newsItem = NewsItem.fromContentValues((ContentValues) intent.getParcelableExtra(":news"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return stops setup here, so no layout or fragments are created for a screen that is
        // finishing.
        if (newsItem == null || TextUtils.isEmpty(newsItem.getContentId())) {
            finish();
            return;
        }
        if (newsScenario == null) {
            newsScenario = ONewsScenario.getHomeScenario();
        }
        scenario = newsScenario;
        setContentView(R.layout.onews_liveblog_activity);

        ((TextView) findViewById(R.id.onews_liveblog_title)).setText(newsItem.getTitle());
        findViewById(R.id.onews_liveblog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        liveTab = (TextView) findViewById(R.id.onews_liveblog_tab_live);
        commentsTab = (TextView) findViewById(R.id.onews_liveblog_tab_comments);
        liveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(PAGE_LIVE);
            }
        });
        commentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(PAGE_COMMENTS);
            }
        });
        // The comment bar is set up before the pager, because selectTab below hides or shows it.
        initCommentBar();

        // getItem hands out these instances the first time each page is built.
        liveFragment = NewsLiveBlogFragment.newInstance(newsScenario, newsItem, fromSource);
        commentFragment = NewsLiveBlogCommentFragment.newInstance(newsScenario, newsItem, fromSource);
        pager = (ViewPager) findViewById(R.id.onews_liveblog_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == PAGE_LIVE ? liveFragment : commentFragment;
            }

            // After a restore, FragmentPagerAdapter may return fragments that the FragmentManager
            // kept rather than calling getItem. Re-pointing the fields here makes the comment
            // callbacks reach the fragment the pager really shows.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == PAGE_LIVE) {
                    liveFragment = (NewsLiveBlogFragment) item;
                } else {
                    commentFragment = (NewsLiveBlogCommentFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Called by hand because the pager reports no page selection for its first page. Without
        // it, both tabs would stay unselected and the bar would keep its layout state.
        selectTab(PAGE_LIVE);
        NewsReport.reportOpen(fromSource, newsItem);
    }

    private void initCommentBar() {
        commentBar = findViewById(R.id.onews_liveblog_comment_bar);
        commentEdit = (EditText) findViewById(R.id.onews_liveblog_comment_edit);
        sendButton = (TextView) findViewById(R.id.onews_liveblog_comment_send);
        // Stays disabled until the field holds text other than whitespace.
        sendButton.setEnabled(false);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a text of only spaces, such as "  ", leaves send disabled.
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = commentEdit.getText().toString();
                // Checked again at click time, so blank text is never sent.
                if (!TextUtils.isEmpty(text.trim())) {
                    sendComment(text);
                }
            }
        });
    }

    /**
     * Only the comments page shows the comment bar. The live page sets it to GONE, so it takes no
     * space.
     */
    final void selectTab(int position) {
        liveTab.setSelected(position == PAGE_LIVE);
        commentsTab.setSelected(position == PAGE_COMMENTS);
        commentBar.setVisibility(position == PAGE_COMMENTS ? View.VISIBLE : View.GONE);
    }

    /** The upack of the newest answer of the live list; empty ones are not passed here. */
    public void setUpack(String upack) {
        this.upack = upack;
    }

    public String getUpack() {
        return upack;
    }

    @Override
    public ONewsScenario getScenario() {
        return newsScenario;
    }

    @Override
    public void onCommentsLoaded(CommentResponse response, int type) {
        // A response that arrives before the fragment is attached is dropped.
        if (commentFragment != null && commentFragment.isAdded()) {
            commentFragment.displayComments(response, type);
        }
    }

    @Override
    public void onMoreFloorComments(CommentResponse response, String rootId) {
        // Same attachment check for more replies under the floor rooted at rootId.
        if (commentFragment != null && commentFragment.isAdded()) {
            commentFragment.displayMoreFloorComments(response, rootId);
        }
    }

    @Override
    public void onReplyAdded(UserProfile replyComment, UserProfile selectedComment) {
        super.onReplyAdded(replyComment, selectedComment);
        // Switches to the comments page so that the comment bar is visible for the reply. The hint
        // then names the shortened nickname of the comment being replied to.
        pager.setCurrentItem(PAGE_COMMENTS);
        commentEdit.setHint(getString(R.string.onews_liveblog_reply_hint) + " " + shortenText(replyComment.getNickname()));
        commentEdit.requestFocus();
    }

    @Override
    protected void onCommentSent(String content) {
        super.onCommentSent(content);
        // Clearing the text disables send through the text watcher. Resetting the hint and
        // replyComment makes the next send a plain comment rather than a reply.
        commentEdit.setText("");
        commentEdit.setHint(R.string.onews_liveblog_comment_hint);
        replyComment = null;
        Toast.makeText(this, R.string.onews_liveblog_comment_sent, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCommentError(String content, int latency) {
        // The typed text is kept, so the reader can retry after the failure toast.
        super.onCommentError(content, latency);
        Toast.makeText(this, R.string.onews_liveblog_comment_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen.
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the stay with type 2 and the seconds from pageTimer, but only when the scenario
        // enables stay reports.
        if (newsScenario != null && newsScenario.isStayReportEnabled()) {
            reportStayDuration(2, pageTimer.getSeconds());
        }
    }
}
