/*
 * Shows a titled list of related news and records which items the user sees and clicks. The
 * adapter's bind callback feeds recordShown and the list's item click feeds recordClicked; both
 * fill per-instance maps keyed by content id, and getShownNews and getClickedNews later drain
 * those maps. In persistent mode, static id sets shared by every instance in the process stop an
 * id from being recorded again by another persistent instance. hasMoreData, onNewsClick and
 * setSubtitle do nothing here unless overridden.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.report.ClickStatsReporter;
import com.cmcm.onews.report.ReadRecordManager;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewsListView extends LinearLayout {

    /**
     * Static, so shared by every instance; these sets are only read and written when isPersistent
     * is true.
     */
    private static HashSet<String> clickedIds = new HashSet<String>();
    private static HashSet<String> shownIds = new HashSet<String>();
    RelatedNewsAdapter adapter;
    /**
     * Keys stay after draining because extractNews nulls the values instead of removing the
     * entries, so an id is added at most once per instance.
     */
    private Map<String, NewsItem> clickedNews = new HashMap<String, NewsItem>();
    private XListView listView;
    List newsList;
    private Map<String, NewsItem> shownNews = new HashMap();
    private TextView titleView;
    VisibilityUtil visibilityHelper = new VisibilityUtil();
    boolean isPersistent;

    public NewsListView(Context context,boolean persistent) {
        super(context);
        this.isPersistent = persistent;
        LayoutInflater.from(context).inflate(R.layout.A, this);
        setOrientation(LinearLayout.VERTICAL);
        setVisibilityState(View.GONE);
        setBackgroundColor(context.getResources().getColor(R.color.j));
        initViews();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.dm);
        titleView = (TextView) findViewById(R.id.ei);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Clicks that arrive before setNewsList has supplied a list are ignored.
                if ((newsList == null) || (newsList.size() <= 0)) {
                    return;
                }
                NewsItem clickedItem = (NewsItem) newsList.get(position);
                NewsListView.this.recordClicked(clickedItem);
                // Marks the item read and notifies the adapter so that its row is redrawn with the
                // new state.
                clickedItem.setReadState(1);
                newsList.set(position, clickedItem);
                adapter.notifyDataSetChanged();
                setSubtitle(((NewsItem) newsList.get(position)).getContentId());
                NewsListView.this.onNewsClick(clickedItem);
            }
        });
    }

    /**
     * Returns every non-null NewsItem value and sets those entries to null, so a second call made
     * without new records returns an empty list.
     */
    public List extractNews(Map map) {
        ArrayList items = new ArrayList();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (java.util.Map.Entry) iterator.next();
            if ((entry.getValue() != null) && ((entry.getValue() instanceof NewsItem))) {
                items.add(entry.getValue());
                entry.setValue(null);
            }
        }
        return items;
    }

    public List getClickedNews() {
        return extractNews(this.clickedNews);
    }

    public List getShownNews() {
        return extractNews(this.shownNews);
    }

    public boolean hasMoreData() {
        return false;
    }

    public void onNewsClick(NewsItem news) {
    }

    final void recordClicked(NewsItem news) {
        if (news == null) {
            return;
        }
        // A persistent view skips the whole step, read-record marking included, for ids that any
        // persistent instance has already clicked; a non-persistent view marks the id every time,
        // repeats included.
        if ((!this.isPersistent) || (!clickedIds.contains(news.getContentId()))) {
            if (!this.clickedNews.containsKey(news.getContentId())) {
                this.clickedNews.put(news.getContentId(), news);
                if (this.isPersistent) {
                    clickedIds.add(news.getContentId());
                }
                if (SdkLog.DEBUG) {
                    SdkLog.d(String.format("关联点击新闻id  %s", news.getContentId()));
                }
            }
            ReadRecordManager.getInstance().markClicked(news.getContentId());
        }
    }

    private void recordShown(NewsItem news) {
        if (news == null) {
            return;
        }
        if ((!this.isPersistent) || (!shownIds.contains(news.getContentId()))) {
            // The cap is 10 for persistent views and 3 otherwise. Drained entries still count
            // toward it because their keys remain, so a non-persistent view records at most three
            // distinct ids over its life.
            if ((!this.shownNews.containsKey(news.getContentId())) && (this.shownNews.size() < (this.isPersistent ? 10 : 3))) {
                this.shownNews.put(news.getContentId(), news);
                if (this.isPersistent) {
                    shownIds.add(news.getContentId());
                }
                if (SdkLog.DEBUG) {
                    SdkLog.d(String.format("关联展示新闻id  %s", news.getContentId()));
                }
            }
            ReadRecordManager.getInstance().markShown(news.getContentId());
        }
    }

    public void setNewsList(List list) {
        // A null or empty list is ignored, and the previous list, adapter and visibility are kept.
        if ((list == null) || (list.size() <= 0)) {
            return;
        }
        newsList = list;
        setVisibilityState(0);
        // A new adapter is built on each call. Its bind callback records the item as shown and
        // reports it with the related-news source, and dates are shown only in persistent mode.
        adapter = new RelatedNewsAdapter(NewsSdk.INSTAMCE.getContext(),this.newsList, hasMoreData(), new RelatedNewsCallback() {
            @Override
            public void onItemBound(NewsItem item) {
                NewsListView.this.recordShown(item);
                ClickStatsReporter.report(item.getContentId(), ClickStatsReporter.SOURCE_RELATED);
            }

            public boolean isShowingDate() {
                return isPersistent;
            }
        });
        listView.setAdapter(adapter);
    }

    public void setSubtitle(String subtitle) {
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setVisibilityState(int visibility) {
        visibilityHelper.applyVisibility(this, visibility);
    }
}
