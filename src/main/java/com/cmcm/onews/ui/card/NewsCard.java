package com.cmcm.onews.ui.card;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.GuidePopup;
import com.cmcm.onews.ui.NewsBaseActivity;
import com.cmcm.onews.util.TextFormatter;
import com.cmcm.onews.util.font.FontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A card that shows one news item of a scenario. It keeps the holder it is bound to, so that
 * later events (downloads, votes, playback) reach the row that shows it.
 */
public class NewsCard extends CardData {

    /** Highlight of the search keywords in titles. */
    private static final int KEYWORD_COLOR = 0xFF2F7FE0;

    /** The news the card shows. */
    public NewsItem newsData;

    /** The holder the card was last bound to; null before its first bind. */
    public BaseViewHolder viewHolder;

    /** The vote of this session: "1" up, "-1" down, "" none yet. */
    public String userAction = "";

    /** Whether the row is selected in the select mode of a list. */
    public boolean selected;

    private ONewsScenario scenario;
    private String keywords;
    private int position;
    private boolean selectable;
    private boolean selectMode;

    public NewsCard(NewsItem news, ONewsScenario scenario) {
        this.newsData = news;
        this.scenario = scenario;
    }

    @Override
    public NewsItem getNews() {
        return newsData;
    }

    public NewsItem getNewsItem() {
        return newsData;
    }

    /** The item the show and play reports name. */
    public NewsItem getReportNews() {
        return newsData;
    }

    public void setNews(NewsItem news) {
        this.newsData = news;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public String getContentId() {
        return newsData == null ? null : newsData.getContentId();
    }

    /** The report data the server gave the item (its content id, types and report pack). */
    public String getExtraData() {
        return newsData == null ? "" : newsData.getReportData();
    }

    /** The report pack of the item, which click reports carry as its source. */
    public String getSourceId() {
        return newsData == null ? null : newsData.getReportTag();
    }

    public String getReportKey() {
        return getKey();
    }

    /** Keywords to mark in the title, e.g. those of a search; null for none. */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** The title, with the keywords marked when the card has them. */
    public CharSequence getTitle() {
        String title = newsData == null ? null : newsData.getTitle();
        if (title == null) {
            return "";
        }
        return highlight(title, keywords);
    }

    /** The image of the card: its news's first image, else its cover; "" when none. */
    public String getImageUrl() {
        if (newsData == null) {
            return "";
        }
        ArrayList<String> images = newsData.getImages();
        if (images != null && !images.isEmpty() && !TextUtils.isEmpty(images.get(0))) {
            return images.get(0);
        }
        return newsData.getCoverUrl();
    }

    /** The images of the card, up to count of them. */
    public List<String> getImageUrls(int count) {
        List<String> urls = new ArrayList<String>();
        if (newsData != null && newsData.getImages() != null) {
            for (String url : newsData.getImages()) {
                if (urls.size() >= count) {
                    break;
                }
                urls.add(url);
            }
        }
        return urls;
    }

    public CharSequence getSourceName() {
        if (newsData == null) {
            return "";
        }
        String source = TextUtils.isEmpty(newsData.getSourceName()) ? newsData.getSource() : newsData.getSourceName();
        return source == null ? "" : source;
    }

    /** The line under the title: the source, and how long ago the item was published. */
    public CharSequence getSubtitle() {
        CharSequence source = getSourceName();
        String age = getAgeText();
        if (TextUtils.isEmpty(age)) {
            return source;
        }
        return TextUtils.isEmpty(source) ? age : source + " · " + age;
    }

    /** How long ago the item was published ("3h ago"); "" when its time is unknown. */
    public String getAgeText() {
        long published = newsData == null ? 0 : newsData.getPublishTime();
        if (published <= 0) {
            return "";
        }
        return TextFormatter.format(Math.max(0, System.currentTimeMillis() - published * 1000L));
    }

    /** The label the list divider shows for this card: how long ago it was published. */
    public String getLabel() {
        return getAgeText();
    }

    public Extra getExtra() {
        return new Extra(newsData);
    }

    public int getPosition() {
        return position;
    }

    /** The 1-based place of the card in its list. */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    /** Keeps the holder that shows the card now. */
    public void attachHolder(BaseViewHolder holder) {
        this.viewHolder = holder;
    }

    public void attachViewHolder(BaseViewHolder holder) {
        attachHolder(holder);
    }

    /** The list became visible; cards that run something while shown resume it. */
    public void onShow() {
    }

    /** The list went out of sight; cards that run something while shown pause it. */
    public void onHide() {
    }

    public void onResume() {
        onShow();
    }

    public void onPause() {
        onHide();
    }

    /** Hooks the card to the services that report to it; cards without any do nothing. */
    public void registerListener() {
    }

    // ---------------------------------------------------------------- binding helpers

    /** The title (dimmed once read), the source, and the time when it is shown. */
    public void bindHeadline(TextView titleView, TextView sourceView, TextView timeView, boolean showTime) {
        NewsItem news = newsData;
        titleView.setText(getTitle());
        titleView.setTextColor(news != null && news.isRead() ? 0x80212121 : 0xFF1E1E1E);
        sourceView.setText(getSourceName());
        bindTime(timeView, showTime, news == null ? null : news.getTimeText(), news == null ? 0 : news.getPublishTime());
    }

    /** The info line of a card, with its icon shown when the flag is set. */
    public void bindInfo(TextView infoText, ImageView infoIcon, String text, int flag) {
        if (infoText != null) {
            infoText.setText(text == null ? "" : text);
        }
        CardData.setVisibility(infoIcon, flag != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tag of a card (e.g. "Hot"), shown only when the item has one. Tag type "1" is the
     * highlighted kind; the first card of a list shows its tag in bold.
     */
    public void bindTag(TextView tagView, boolean isFirst, String tagName, String tagType) {
        if (tagView == null) {
            return;
        }
        if (TextUtils.isEmpty(tagName)) {
            CardData.setVisibility(tagView, View.GONE);
            return;
        }
        CardData.setVisibility(tagView, View.VISIBLE);
        tagView.setText(tagName);
        tagView.setTextColor("1".equals(tagType) ? 0xFFE53935 : 0xFF727272);
        tagView.setTypeface(null, isFirst ? Typeface.BOLD : Typeface.NORMAL);
    }

    /** The info layout is hidden when its text is empty. */
    public void bindInfoLayout(View infoLayout, TextView infoText) {
        boolean empty = infoText == null || TextUtils.isEmpty(infoText.getText());
        CardData.setVisibility(infoLayout, empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Points at the card's "not interested" button with the guide popup, once per card, while
     * the card's row is on screen.
     */
    @Override
    public boolean showDislikeGuide() {
        View button = viewHolder == null ? null : viewHolder.itemView.findViewById(R.id.onews_item_dislike);
        if (button == null || button.getVisibility() != View.VISIBLE || button.getWindowToken() == null) {
            return false;
        }
        if (markDislikeGuideShown()) {
            return false;
        }
        new GuidePopup(null).showAt(button, 0);
        return true;
    }

    /** The "not interested" button: it opens the feedback popup of the list's screen. */
    public void bindAction(View actionView) {
        if (actionView == null) {
            return;
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedback(v);
            }
        });
    }

    /**
     * Opens the "not interested" popup of the screen that shows the card, anchored where the
     * view is. Returns false when the card has no news or the screen has no popup.
     */
    public boolean showFeedback(View anchor) {
        NewsBaseActivity activity = findActivity(anchor.getContext());
        if (activity == null || newsData == null) {
            return false;
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        activity.showPopup(newsData, scenario, location);
        return true;
    }

    private static NewsBaseActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof NewsBaseActivity) {
                return (NewsBaseActivity) context;
            }
            if (context instanceof Activity) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The source of the card, with the ad mark shown only for promoted entries. */
    public void bindSource(TextView labelView, TextView sourceView, String source, String adType) {
        if (sourceView != null) {
            sourceView.setText(source == null ? "" : source);
        }
        boolean ad = !TextUtils.isEmpty(adType) && !"0".equals(adType) && !"10".equals(adType);
        if (labelView != null && labelView != sourceView) {
            CardData.setVisibility(labelView, ad ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The time of the card: its own time text when the server gave one that is not a plain
     * number, else the age of the publish time (seconds); hidden when not shown or unknown.
     */
    public void bindTime(TextView timeView, boolean show, String timeText, long publishTime) {
        if (timeView == null) {
            return;
        }
        String text = "";
        if (!TextUtils.isEmpty(timeText) && !TextUtils.isDigitsOnly(timeText)) {
            text = timeText;
        } else if (publishTime > 0) {
            text = TextFormatter.format(Math.max(0, System.currentTimeMillis() - publishTime * 1000L));
        }
        if (!show || TextUtils.isEmpty(text)) {
            CardData.setVisibility(timeView, View.GONE);
        } else {
            CardData.setVisibility(timeView, View.VISIBLE);
            timeView.setText(text);
        }
    }

    /** Marks the up or down button that matches the vote ("1" up, "-1" down). */
    public void bindLikeState(TextView countView, TextView likeView, TextView dislikeView, String state) {
        boolean up = "1".equals(state);
        boolean down = "-1".equals(state);
        if (likeView != null) {
            likeView.setSelected(up);
        }
        if (dislikeView != null) {
            dislikeView.setSelected(down);
        }
        if (countView != null) {
            countView.setSelected(up || down);
        }
    }

    /** Counts the card as shown once: in the show reports of the list and in the read numbers. */
    public void reportImpression() {
        if (!exposed) {
            exposed = true;
            ReportManager.getInstance().reportShowMap.put(getKey(), this);
            if (getNews() != null) {
                ReadRecordManager.getInstance().markShown(getNews().getContentId());
            }
        }
    }

    /** Reports a vote on the item: "1" up, "-1" down. */
    public void reportLike(String key, NewsItem news, String action) {
        if (news == null) {
            return;
        }
        if ("1".equals(action)) {
            NewsReporter.reportCommentUp(news, scenario, null, position, 1);
        } else {
            NewsReporter.reportRedditDown(news, scenario, null, position, 1);
        }
    }

    public void showToast(String text) {
        Toast.makeText(NewsSdk.INSTAMCE.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    // ---------------------------------------------------------------- static helpers

    /** The title view of a card row: the list's typeface. */
    public static void setupTitleView(TextView title) {
        if (title != null) {
            title.setTypeface(FontManager.getInstance().getTypeface(title.getContext()));
        }
    }

    /** Two cards show the same news when their items have the same id. */
    public static boolean isSameNews(NewsCard a, NewsCard b) {
        if (a == null || b == null || a.getNews() == null || b.getNews() == null) {
            return false;
        }
        String id = a.getNews().getId();
        return !TextUtils.isEmpty(id) && id.equals(b.getNews().getId());
    }

    /**
     * Whether the card shows the item: same id, and the same scenario category when a scenario
     * is given and the card has one.
     */
    public static boolean matchesCard(NewsItem item, ONewsScenario scenario, NewsCard card) {
        if (item == null || card == null || card.getNews() == null || TextUtils.isEmpty(item.getId())) {
            return false;
        }
        if (!item.getId().equals(card.getNews().getId())) {
            return false;
        }
        return scenario == null || card.getScenario() == null
                || scenario.getCategory() == card.getScenario().getCategory();
    }

    /** Marks every occurrence of each keyword (space separated), ignoring case. */
    static CharSequence highlight(String text, String keywords) {
        if (TextUtils.isEmpty(keywords) || TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase(Locale.US);
        for (String word : keywords.trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            String key = word.toLowerCase(Locale.US);
            int from = 0;
            int at;
            while ((at = lower.indexOf(key, from)) >= 0) {
                spannable.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), at, at + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = at + key.length();
            }
        }
        return spannable;
    }

    /** What a card shows beside its info line: whether the item has comments to show. */
    public static class Extra {
        private final int infoFlag;

        Extra(NewsItem news) {
            this.infoFlag = news != null && news.getCommentCount() > 0 ? 1 : 0;
        }

        public int getInfoFlag() {
            return infoFlag;
        }
    }
}
