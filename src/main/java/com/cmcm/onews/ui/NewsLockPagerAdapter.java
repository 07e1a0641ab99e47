/*
 * Drives a lock-screen pager over a list that starts with 501 CardState pages. Page 0 never
 * carries news, and news fill the pages from index 1 upward. populatePages and appendNews write
 * news into the first empty pages, set each filled page's display mode and mark the page after the
 * last item; then they refresh the attached item views and notify the pager. advancePage,
 * onLoadResult and updatePagerLock steer the pager by the position of the first empty page.
 * Exposures and clicks go into id sets for counts and into maps that reportScenario drains.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cm.util.SimpleSet;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.LockActionReport;
import com.cmcm.onews.report.LockReadNumReport;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.widget.BasePagerAdapter;
import com.cmcm.onews.ui.widget.CardState;
import com.cmcm.onews.ui.widget.CmLockViewPager;
import com.cmcm.onews.ui.widget.NewsLockCallback;
import com.cmcm.onews.ui.widget.NewsLockItemView;
import com.cmcm.onews.ui.widget.NewsLockTag;
import com.cmcm.onews.ui.widget.SwipeMode;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.NewsListUtils;
import com.cmcm.onews.util.ScreenTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsLockPagerAdapter
  extends BasePagerAdapter
  implements View.OnClickListener, NewsLockTag
{
  /**
   * Holds one CardState per pager position; getCount returns its size, so purging pages shrinks
   * the pager.
   */
  private List pages = new ArrayList();
  /**
   * A pool of detached item views, which destroyItem caps at 10 and instantiateItem reuses.
   */
  private ArrayList<NewsLockItemView> recycledViews = new ArrayList();
  /**
   * Read from ConfigManager in populatePages; a value of -1 skips the resume report and makes
   * nextPosition return 1.
   */
  private int savedIndex = -1;
  
  /**
   * Exposed and clicked news enter the maps only when their show or click count is zero or less,
   * while the SimpleSets hold every distinct id for reportStats.
   */
  private Map<String, NewsItem> exposedNews = new HashMap();
  private SimpleSet exposedIds = new SimpleSet();
  private Map<String, NewsItem> clickedNews = new HashMap();
  private SimpleSet clickedIds = new SimpleSet();
  private Context context;
  private CmLockViewPager pager;
  
  public NewsLockPagerAdapter(Context paramContext, CmLockViewPager viewPager)
  {
    this.context = paramContext;
    this.pager = viewPager;
    for (int i = 0; i < 501; i++) {
      this.pages.add(new CardState());
    }
    ((CardState)this.pages.get(0)).setDisplayMode(5);
    ((CardState)this.pages.get(1)).setDisplayMode(0);
  }
  
  private void logDebug(String message)
  {
    if (isDebug()) {
      Log.i("pager", message);
    }
  }
  
  private void populatePages(List<NewsItem> newsList)
  {
    if (shouldReport())
    {
      // The saved position is restored only when shouldReport is true, and a saved value other
      // than -1 also sends a LockActionReport.
      this.savedIndex = ConfigManager.getInstance(this.context).getLockerLastPosition();
      if (-1 != this.savedIndex) {
        new LockActionReport().setAction(6).report();
      }
    }
    this.pager.setSwipeMode(SwipeMode.all);
    // News item k goes to page k+1; the page bound stops filling after 500 items, and the rest are
    // dropped.
    for (int i = 1; (i < newsList.size() + 1) && (i < this.pages.size()); i++)
    {
      CardState cardState = (CardState)this.pages.get(i);
      cardState.setNews((NewsItem)newsList.get(i - 1));
    }
    // Attached item views get refreshItem before the modes change, and showNextState only after
    // all the modes are set.
    resetPageViews();
    for (int i = 1; (i < newsList.size() + 1) && (i < this.pages.size()); i++) {
      refreshPage((CardState)this.pages.get(i));
    }
    // The page after the last item is left in mode 0 while canLoadMore is true and set to mode 2
    // otherwise; with three items this is page 4.
    if (newsList.size() + 1 < this.pages.size()) {
      ((CardState)this.pages.get(newsList.size() + 1)).setDisplayMode(canLoadMore() ? 0 : 2);
    }
    finishPageViews();
    notifyPagerChanged();
    // With three items the first empty page is 4, so a saved position of 1 or 2 resumes one page
    // further on, while 3, -1 or any out-of-range value starts at 1.
    final int j = nextPosition(this.savedIndex);
    this.pager.setCurrentItem(j, false);
    logDebug("setCurrentItem\t" + j);
    if (shouldReport()) {
      BackgroundTask.post(new Runnable()
      {
        public void run()
        {
          ConfigManager.getInstance(AppContext.getContext()).setLockerLastPosition(j);
        }
      });
    }
    NewsListUtils.setupPager(pager);
  }
  
  private boolean isInvalidItem(NewsItem news)
  {
    return (news == null) || (news.getShowCount() <= 0);
  }
  
  private boolean isUnclickable(NewsItem news)
  {
    return (news != null) && (news.getClickCount() <= 0);
  }
  
  /**
   * Removes every page in mode 4; when the list holds one page or fewer, nothing is removed.
   */
  private void purgeDeletedPages()
  {
    if (this.pages.size() > 1)
    {
      Iterator iterator = this.pages.iterator();
      while (iterator.hasNext()) {
        if (((CardState)iterator.next()).getDisplayMode() == 4) {
          iterator.remove();
        }
      }
    }
  }
  
  private void refreshPage(CardState cardState)
  {
    if (cardState != null)
    {
      if (cardState.isSpecialType()) {
        cardState.setDisplayMode(3);
      } else {
        cardState.setDisplayMode(1);
      }
    }
  }
  
  private void resetPageViews()
  {
    // Every pager child is cast to NewsLockItemView, so a child of any other type throws a
    // ClassCastException.
    for (int i = 0; i < this.pager.getChildCount(); i++) {
      ((NewsLockItemView)this.pager.getChildAt(i)).refreshItem();
    }
  }
  
  private void finishPageViews()
  {
    for (int i = 0; i < this.pager.getChildCount(); i++) {
      ((NewsLockItemView)this.pager.getChildAt(i)).showNextState();
    }
  }
  
  // Index of the first page without news, or -1 if every page holds one.
  private int findFirstEmptyIndex()
  {
    for (int i = 1; i < this.pages.size(); i++) {
      if (((CardState)this.pages.get(i)).getNews() == null) {
        return i;
      }
    }
    return -1;
  }
  
  // Collects the recorded news and clears their entries so each is reported once.
  private List extractNews(Map map)
  {
    ArrayList items = new ArrayList();
    for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
      if ((entry.getValue() != null) && ((entry.getValue() instanceof NewsItem)))
      {
        items.add(entry.getValue());
        entry.setValue(null);
      }
    }
    return items;
  }
  
  public void advancePage()
  {
    int i;
    // This branch runs only when page 1 is empty, that is, with no news: page 1 turns to mode 2,
    // becomes current and swiping is switched off.
    if (!hasMorePages())
    {
      i = findFirstEmptyIndex();
      ((CardState)this.pages.get(i)).setDisplayMode(2);
      finishPageViews();
      this.pager.setCurrentItem(i, false);
      this.pager.setSwipeMode(SwipeMode.none);
      purgeDeletedPages();
      notifyPagerChanged();
      return;
    }
    // With news present, the first empty page is set to mode 4 and purged, and unless the current
    // page is special or compact, the pager moves to the page before it and allows only left
    // swipes. When every page holds news, the index is -1 and nothing happens.
    i = findFirstEmptyIndex();
    if (i != -1)
    {
      ((CardState)this.pages.get(i)).setDisplayMode(4);
      finishPageViews();
      if (!((CardState)this.pages.get(this.pager.getCurrentItem())).isSpecialType())
      {
        boolean bool = ((CardState)this.pages.get(this.pager.getCurrentItem())).isCompactMode();
        if (!bool)
        {
          this.pager.setCurrentItem(i - 1, false);
          this.pager.setSwipeMode(SwipeMode.left);
        }
      }
      purgeDeletedPages();
      notifyPagerChanged();
    }
  }
  
  public void appendNews(List<NewsItem> newsList)
  {
    int k = findFirstEmptyIndex();
    if (k != -1)
    {
      // Filling starts at the first empty page and skips items that would fall past the last page;
      // with the first empty page at 4 and two items, pages 4 and 5 are filled and page 6 is
      // marked.
      for (int i = k; i < newsList.size() + k; i++) {
        if (i < this.pages.size())
        {
          CardState cardState = (CardState)this.pages.get(i);
          cardState.setNews((NewsItem)newsList.get(i - k));
        }
      }
      resetPageViews();
      for (int j = k; j < newsList.size() + k; j++) {
        if (j < this.pages.size()) {
          refreshPage((CardState)this.pages.get(j));
        }
      }
      if (newsList.size() + k < this.pages.size())
      {
        ((CardState)this.pages.get(newsList.size() + k)).setDisplayMode(canLoadMore() ? 0 : 2);
      }
      finishPageViews();
      notifyPagerChanged();
      updatePagerLock(this.pager.getCurrentItem());
    }
  }
  
  public boolean canLoadMore()
  {
    return true;
  }
  
  @Override
  public int getCount()
  {
    return this.pages.size();
  }
  
  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    // The view is removed and its ad card cleared before pooling; once 10 views are pooled, any
    // further ones are dropped.
    if ((object != null) && ((object instanceof NewsLockItemView)))
    {
      NewsLockItemView itemView = (NewsLockItemView)object;
      container.removeView(itemView);
      itemView.clearAdCard();
      if (this.recycledViews.size() < 10) {
        this.recycledViews.add((NewsLockItemView)object);
      }
    }
  }
  
  /**
   * Returns 2 only when news exist and the first empty page is at most two past position. With the
   * empty page at 5, position 3 gives 2 and position 2 gives -1.
   */
  public int getNextPageState(int position)
  {
    int i = findFirstEmptyIndex();
    if ((i - position > 2) || (i == -1) || (i == 1)) {
      return -1;
    }
    return 2;
  }
  
  public int getPageType()
  {
    return 0;
  }
  
  public boolean hasMorePages()
  {
    int i = findFirstEmptyIndex();
    return (i > 1) || (i == -1);
  }
  
  public boolean isDebug()
  {
    return false;
  }
  
  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    final CardState cardState = (CardState)this.pages.get(position);
    Object itemView;
    // A pooled view is rebound to this position's state instead of a new one being built; in both
    // cases its callback is set so its actions reach this adapter's hooks.
    if (this.recycledViews.size() == 0) {
      itemView = new NewsLockItemView(this.context, cardState, this, this);
    } else {
      itemView = (NewsLockItemView)this.recycledViews.remove(0);
      ((NewsLockItemView)itemView).bindItem(cardState);
    }
    ((NewsLockItemView)itemView).setActionCallback(new NewsLockCallback()
    {
      public int getReportPosition()
      {
        return NewsLockPagerAdapter.this.getPageType();
      }
      
      public void onExplore()
      {
        NewsLockPagerAdapter.this.onPageChanged();
      }
      
      public void onNewsClicked(NewsItem news)
      {
        NewsLockPagerAdapter.this.recordClick(news);
      }
      
      public void onNextTapped()
      {
        NewsLockPagerAdapter.this.onPageEnd();
      }
      
      public void onPreviousTapped()
      {
        NewsLockPagerAdapter.this.onPageStart();
      }
      
      public void onRetry()
      {
        NewsLockPagerAdapter.this.onLoadMore();
      }
    });
    container.addView((View)itemView);
    return itemView;
  }
  
  public int nextPosition(int position)
  {
    int i = 1;
    int j = findFirstEmptyIndex();
    // The last news page is the page before the first empty one, or the final page when every page
    // is full.
    if (j == -1) {
      j = this.pages.size() - 1;
    } else {
      j -= 1;
    }
    // Only a position from 1 up to one below the last news page advances by one; anything else,
    // the last news page included, returns 1.
    if ((position >= 1) && (position <= j) && (position < j)) {
      i = position + 1;
    }
    return i;
  }
  
  @Override
  public void onClick(View view)
  {
    // getPageType returns 0 here, so the activity is finished only when an override returns 67.
    if ((this.context != null) && ((this.context instanceof Activity)) && (getPageType() == 67)) {
      ((Activity)this.context).finish();
    }
  }
  
  public void onLoadMore() {}
  
  public void onLoadResult(boolean success)
  {
    boolean hasLoadingPage = false;
    int j = findFirstEmptyIndex();
    // With no news, the first empty page is 1 and the result is ignored.
    if (j != 1)
    {
      // Success puts the first empty page in mode 0 and failure puts it in mode 2; when every page
      // is full, only the views and the pager are refreshed.
      if (success)
      {
        if (j != -1) {
          ((CardState)this.pages.get(j)).setDisplayMode(0);
        }
      }
      else if (j != -1) {
        ((CardState)this.pages.get(j)).setDisplayMode(2);
      }
      finishPageViews();
      notifyPagerChanged();
      if (success)
      {
        // After a success, any attached view whose page is in mode 0 triggers another onLoadMore.
        for (int i = 0; i < this.pager.getChildCount(); i++) {
          if (((NewsLockItemView)this.pager.getChildAt(i)).getItem().getDisplayMode() == 0)
          {
            hasLoadingPage = true;
            break;
          }
        }
        if (hasLoadingPage) {
          onLoadMore();
        }
      }
    }
  }
  
  public void onPageChanged() {}
  
  public void onPageEnd() {}
  
  public void onPageStart() {}
  
  public void recordClick(NewsItem news)
  {
    if (news != null)
    {
      // Every clicked id is counted for reportStats, but the news itself is kept for reporting
      // only when its click count is zero or less.
      if (!this.clickedIds.contains(news.getContentId())) {
        this.clickedIds.add(news.getContentId());
      }
      if ((!this.clickedNews.containsKey(news.getContentId())) && (isUnclickable(news))) {
        this.clickedNews.put(news.getContentId(), news);
      }
    }
  }
  
  public void recordExposure(int position)
  {
    // Positions out of range are ignored; otherwise the rule matches recordClick, using the show
    // count instead of the click count.
    if ((position >= 0) && (position < this.pages.size()))
    {
      NewsItem news = ((CardState)this.pages.get(position)).getNews();
      if (news != null)
      {
        if (!this.exposedIds.contains(news.getContentId())) {
          this.exposedIds.add(news.getContentId());
        }
        if ((!this.exposedNews.containsKey(news.getContentId())) && (isInvalidItem(news))) {
          this.exposedNews.put(news.getContentId(), news);
        }
      }
    }
  }
  
  public void reportScenario(ONewsScenario scenario, ScreenTimer timer)
  {
    if (scenario != null)
    {
      // Both maps are drained, so each recorded item is reported once, and because their keys
      // stay, the same ids are not recorded again.
      NewsReporter.reportClickBatch(scenario, extractNews(this.exposedNews), extractNews(this.clickedNews));
      // timer must be non-null whenever a scenario is given. Only a positive duration
      // is reported.
      if (timer.getDuration() > 0) {
        NewsReporter.reportShowAt(scenario, null, timer.getDuration());
      }
    }
  }
  
  public void reportStats()
  {
    // Reports the distinct clicked and exposed ids; these sets are never cleared, so repeated
    // calls report running totals.
    new LockReadNumReport().setReadNum(this.clickedIds.size()).setViewNum(this.exposedIds.size()).setSource(getPageType()).report();
  }
  
  public void setNewsData(List<NewsItem> newsList)
  {
    // Rebuilds the 501 pages if purging has emptied the list.
    if (this.pages.isEmpty()) {
      for (int i = 0; i < 501; i++) {
        this.pages.add(new CardState());
      }
    }
    // Only non-empty data fills the pages and records the current page as exposed; null or empty
    // data just notifies the pager and moves it to page 0.
    if ((newsList != null) && (!newsList.isEmpty()))
    {
      populatePages(newsList);
      if (this.pager != null) {
        recordExposure(this.pager.getCurrentItem());
      }
    }
    else
    {
      notifyPagerChanged();
      this.pager.setCurrentItem(0, false);
    }
  }
  
  public boolean shouldReport()
  {
    return true;
  }
  
  public void updatePagerLock(int position)
  {
    // On the first empty page only left swipes are allowed; on every other page all directions
    // are.
    if (position == findFirstEmptyIndex()) {
      this.pager.setSwipeMode(SwipeMode.left);
    } else {
      this.pager.setSwipeMode(SwipeMode.all);
    }
  }
}
