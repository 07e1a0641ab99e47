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

/**
 * Related-news list. It queues shown and clicked items for batch reporting and marks them in
 * ReadRecordManager.
 */
public class NewsListView extends LinearLayout {

    /**
     * Static, so the sets are shared by every instance. Only persistent instances use them, which
     * lets such an id be recorded once per process.
     */
    private static HashSet<String> clickedIds = new HashSet<String>();
    private static HashSet<String> shownIds = new HashSet<String>();
    RelatedNewsAdapter adapter;
    private Map<String, NewsItem> clickedNews = new HashMap<String, NewsItem>();
    private XListView listView;
    List newsList;
    private Map<String, NewsItem> shownNews = new HashMap();
    private TextView titleView;
    VisibilityUtil visibilityHelper = new VisibilityUtil();
    boolean isPersistent;

    public NewsListView(Context context,boolean paramBoolean) {
        super(context);
        this.isPersistent = paramBoolean;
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
            public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
                // Clicks are ignored until a non-empty list is set.
                if ((newsList == null) || (newsList.size() <= 0)) {
                    return;
                }
                NewsItem clickedItem = (NewsItem) newsList.get(paramInt);
                NewsListView.this.recordClicked(clickedItem);
                // The item is marked read before the adapter is notified, so the row redraws in
                // its read state.
                clickedItem.setReadState(1);
                newsList.set(paramInt, clickedItem);
                adapter.notifyDataSetChanged();
                setSubtitle(((NewsItem) newsList.get(paramInt)).getContentId());
                NewsListView.this.onNewsClick(clickedItem);
            }
        });
    }

    /**
     * Values are set to null but keys stay. containsKey then still blocks the same id from being
     * queued again in this instance.
     */
    public List extractNews(Map paramMap) {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = paramMap.entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (java.util.Map.Entry) localIterator.next();
            if ((localEntry.getValue() != null) && ((localEntry.getValue() instanceof NewsItem))) {
                localArrayList.add(localEntry.getValue());
                localEntry.setValue(null);
            }
        }
        return localArrayList;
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

    public void onNewsClick(NewsItem paramNewsItem) {
    }

    final void recordClicked(NewsItem paramNewsItem) {
        if (paramNewsItem == null) {
            return;
        }
        // A non-persistent instance dedupes only through its own map. A persistent one also skips
        // ids already clicked in any persistent instance. markClicked runs each time this gate
        // passes, even when the item is already queued.
        if ((!this.isPersistent) || (!clickedIds.contains(paramNewsItem.getContentId()))) {
            if (!this.clickedNews.containsKey(paramNewsItem.getContentId())) {
                this.clickedNews.put(paramNewsItem.getContentId(), paramNewsItem);
                if (this.isPersistent) {
                    clickedIds.add(paramNewsItem.getContentId());
                }
                if (SdkLog.DEBUG) {
                    SdkLog.d(String.format("关联点击新闻id  %s", paramNewsItem.getContentId()));
                }
            }
            ReadRecordManager.getInstance().markClicked(paramNewsItem.getContentId());
        }
    }

    private void recordShown(NewsItem paramNewsItem) {
        if (paramNewsItem == null) {
            return;
        }
        if ((!this.isPersistent) || (!shownIds.contains(paramNewsItem.getContentId()))) {
            // Caps queued items at 10 for a persistent list and 3 otherwise. Extracted keys remain
            // in the map, so the cap holds for the whole life of the instance. Items over the cap
            // are still marked shown.
            if ((!this.shownNews.containsKey(paramNewsItem.getContentId())) && (this.shownNews.size() < (this.isPersistent ? 10 : 3))) {
                this.shownNews.put(paramNewsItem.getContentId(), paramNewsItem);
                if (this.isPersistent) {
                    shownIds.add(paramNewsItem.getContentId());
                }
                if (SdkLog.DEBUG) {
                    SdkLog.d(String.format("关联展示新闻id  %s", paramNewsItem.getContentId()));
                }
            }
            ReadRecordManager.getInstance().markShown(paramNewsItem.getContentId());
        }
    }

    public void setNewsList(List paramList) {
        // A null or empty list leaves the previous list, adapter and visibility untouched.
        if ((paramList == null) || (paramList.size() <= 0)) {
            return;
        }
        newsList = paramList;
        setVisibilityState(0);
        // A new adapter is built on each call. Every row bind records the item as shown and
        // reports it.
        adapter = new RelatedNewsAdapter(NewsSdk.INSTAMCE.getContext(),this.newsList, hasMoreData(), new RelatedNewsCallback() {
            @Override
            public void onItemBound(NewsItem paramAnonymousNewsItem) {
                NewsListView.this.recordShown(paramAnonymousNewsItem);
                ClickStatsReporter.report(paramAnonymousNewsItem.getContentId(), ClickStatsReporter.SOURCE_RELATED);
            }

            public boolean isShowingDate() {
                // Dates are shown only for persistent lists.
                return isPersistent;
            }
        });
        listView.setAdapter(adapter);
    }

    public void setSubtitle(String paramString) {
    }

    public void setTitle(int paramInt) {
        titleView.setText(paramInt);
    }

    public void setVisibilityState(int paramInt) {
        visibilityHelper.applyVisibility(this, paramInt);
    }
}
