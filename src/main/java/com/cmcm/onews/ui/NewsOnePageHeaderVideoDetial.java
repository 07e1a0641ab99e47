/*
 * Shows a video's title and one info line built from its source name and play count. The two text
 * views are bound on inflation, and bindNews fills them from a NewsItem. The showCount flag,
 * chosen at construction, decides whether the source name leads the info line.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.DimenUtil;

public class NewsOnePageHeaderVideoDetial extends LinearLayout {
	private TextView titleView;
	private TextView infoView;
	private boolean showCount = false;
	VisibilityUtil viewHelper = new VisibilityUtil();

	public NewsOnePageHeaderVideoDetial(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.onews_header_video_detail, this);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(DimenUtil.dp(18), DimenUtil.dp(10), DimenUtil.dp(18), DimenUtil.dp(10));
		bindViews();
	}

	/**
	 * @param showCount true 时在播放数前显示来源
	 */
	public NewsOnePageHeaderVideoDetial(Context context, boolean showCount) {
		this(context, null);
		// Set after the delegated constructor has finished, so it only affects later bindNews
		// calls.
		this.showCount = showCount;
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.onews_video_title);
		infoView = (TextView) findViewById(R.id.onews_video_info);
	}

	/**
	 * 设置新闻标题 /来源/播放数
	 * 
	 * @param newsItem
	 */
	public void bindNews(NewsItem newsItem) {

		titleView.setText(newsItem.getTitle());
		// Stays 0 when the item has no video info, which drops the count part of the line.
		long playcount = 0;
		if (newsItem.getVideoInfo() != null) {
			playcount = newsItem.getVideoInfo().playCount;
		}
		if (showCount) {
			// With a play count of 1200, the line reads the source name, then " · 1200 " and the
			// suffix string; with a count of 0, only the source name.
			infoView.setText(newsItem.getSourceName() + (playcount > 0 ? (" · " + playcount + " " + getContext().getString(R.string.onews_play_count_suffix)) : ""));

		} else {
			// Without showCount, the line starts with " · " when the count is positive and is
			// empty otherwise.
			infoView.setText((playcount > 0 ? " · " + (playcount + " " + getContext().getString(R.string.onews_play_count_suffix)) : "") + "");
		}
	}

}
