/*
 * Shows a RedditItem as a post row with a score, vote buttons, body text, source and time, and
 * lets the user vote on it. bind stores the item in a field, fills the views, reports an
 * impression and only then attaches this holder as the click listener, so onClick sees the item
 * bound last. A vote updates the news item's up and down counts and its like state, sets the
 * item's userAction, redraws the score and sends a like report.
 */
package com.cmcm.onews.ui.card;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.report.ReportSender;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.font.FontManager;

public class RedditViewHolder extends BaseViewHolder implements View.OnClickListener {
    /**
     * Set by each bind; onClick reads votes and counts from it.
     */
    private RedditItem item;

    private final TextView likeView;
    private final TextView dislikeView;
    private final TextView countView;
    private final TextView titleView;
    private final TextView sourceView;
    private final TextView timeView;
    private final TextView bodyView;

    public RedditViewHolder(View view) {
        super(view);

        likeView = (TextView)view.findViewById(R.id.cD);
        dislikeView = (TextView)view.findViewById(R.id.cB);
        countView = (TextView)view.findViewById(R.id.cC);
        titleView = (TextView)view.findViewById(R.id.bX);
        sourceView = (TextView)view.findViewById(R.id.ca);
        timeView = (TextView)view.findViewById(R.id.cr);
        bodyView = (TextView)view.findViewById(R.id.cu);

        Typeface typeface = FontManager.getInstance().getTypeface(view.getContext());
        likeView.setTypeface(typeface);
        dislikeView.setTypeface(typeface);
        sourceView.setTypeface(typeface);
        timeView.setTypeface(typeface);
    }

    @Override
    public void bind(CardData item, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefush, boolean fromFavorite, RequestListener imgOptions) {
        super.bind(item, imgFlag, timeFlag, footFlag, fromRefush, fromFavorite, imgOptions);
        RedditItem redditItem = this.item = (RedditItem)item;

        likeView.setText(NewsSdk.INSTAMCE.getContext().getString(R.string.al));
        dislikeView.setText(NewsSdk.INSTAMCE.getContext().getString(R.string.ak));
        redditItem.bindLikeState(countView, likeView, dislikeView, redditItem.getNewsItem().getLikeState());

        try {
            // The score is the up count minus the down count, both kept as strings; for example
            // "12" and "3" give 9. A missing or non-numeric count shows 0.
            int countNumber = Integer.parseInt(redditItem.getNewsItem().getUpCount()) - Integer.parseInt(redditItem.getNewsItem().getDownCount());
            countView.setText(String.valueOf(countNumber));
        } catch (NumberFormatException exception) {
            countView.setText("0");
        }

        bodyView.setMaxLines(7);
        bodyView.setText(redditItem.getTitle());
        if (redditItem.getNewsItem().isRead()) {
            bodyView.setTextColor(0x80212121);
        } else {
            bodyView.setTextColor(0xFF1E1E1E);
        }

        // An empty or null source falls back to the literal "r/Redd".
        String source = TextUtils.isEmpty(redditItem.getNewsItem().getSource()) ? "r/Redd" : redditItem.getNewsItem().getSource();

        redditItem.bindSource(titleView, sourceView, source, redditItem.getAdInfo().getAdType());
        redditItem.bindTime(timeView, timeFlag, redditItem.getNewsItem().getTimeText(), redditItem.getNewsItem().getPublishTime());
        redditItem.reportImpression();
                            
        likeView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NewsItem newsItem = item.getNewsItem();

        if (v.getId() == R.id.cD) {
            try {
                // A repeat like is refused with a toast and sends no report; either the in-memory
                // userAction or the stored like state counts as already liked.
                if (item.userAction.equals("1") || "1".equals(newsItem.getLikeState())) {
                    item.showToast(NewsSdk.INSTAMCE.getContext().getString(R.string.aj));
                    return;
                }
                // Switching from dislike to like first takes back the old down vote: with up 5,
                // down 3 and a prior dislike, down becomes 2, up becomes 6 and the score becomes
                // 4.
                if (item.userAction.equals("-1") || "-1".equals(newsItem.getLikeState())) {
                    newsItem.setDownCount(String.valueOf(Integer.parseInt(newsItem.getDownCount()) - 1));
                }

                Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.f);
                likeView.startAnimation(anim);

                // userAction changes before the count parsing below, so a NumberFormatException
                // leaves the item marked as liked while the score reads 0.
                item.userAction = "1";
                item.bindLikeState(countView, likeView, dislikeView, item.userAction);
                String value = String.valueOf(Integer.parseInt(newsItem.getUpCount()) + 1);
                newsItem.setUpCount(value);
                newsItem.setLikeState(item.userAction);
                int countNumber = Integer.parseInt(value) - Integer.parseInt(newsItem.getDownCount());
                countView.setText(String.valueOf(countNumber));
            } catch (NumberFormatException exception) {
                countView.setText("0");
            }

            // The like report comes after the try block, so it also goes out when a count failed
            // to parse; only the early return skips it.
            item.reportLike(item.getReportKey(), newsItem, "1");
            ReportSender.send(1, 1);
        } else if (v.getId() == R.id.cB) {
            try {
                // This mirrors the like branch: a repeat dislike is refused with a toast, and a
                // prior like is taken off the up count before the down count grows by one.
                if (item.userAction.equals("-1") || "-1".equals(newsItem.getLikeState())) {
                    item.showToast(NewsSdk.INSTAMCE.getContext().getString(R.string.ai));
                    return;
                }
                if (item.userAction.equals("1") || "1".equals(newsItem.getLikeState())) {
                    newsItem.setUpCount(String.valueOf(Integer.parseInt(newsItem.getUpCount()) - 1));
                }

                Animation anim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.f);
                dislikeView.startAnimation(anim);

                item.userAction = "-1";
                item.bindLikeState(countView, likeView, dislikeView, item.userAction);

                String value = String.valueOf(Integer.parseInt(newsItem.getDownCount()) + 1);
                newsItem.setDownCount(value);
                newsItem.setLikeState(item.userAction);
                // Example: up 6 and down 2 with a prior like become up 5 and down 3, giving a
                // score of 2.
                int countNumber = Integer.parseInt(newsItem.getUpCount()) - Integer.parseInt(value);
                countView.setText(String.valueOf(countNumber));
            } catch (NumberFormatException exception) {
                countView.setText("0");
            }

            // As with likes, the dislike report is sent after a failed parse too.
            item.reportLike(item.getReportKey(), newsItem, "-1");
            ReportSender.send(2, 1);
        }
    }
}
