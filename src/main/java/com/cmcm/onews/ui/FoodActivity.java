/*
 * Hosts a four-page news screen: a ViewPager whose pages come from one of two NewsFragmentProvider
 * sets, kept in step with a row of bottom tabs built from that provider's tab items. onCreate
 * picks the provider, connects it to a NewsPagerAdapter, builds the tabs and selects the first
 * one. Tab taps and page swipes both go through selectTab, which updates the shared currentTab,
 * highlights the tab and moves the pager. Events and popup results that reach the activity are
 * forwarded to every NewsBaseFragment it holds. It also asks for location permission on first
 * launch and ends only on a second back press within two seconds.
 */
package com.cmcm.onews.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.EventDeleteSingle;
import com.cmcm.onews.event.LocationEvent;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.RefreshEvent;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.fragment.NewsBaseListFragment;
import com.cmcm.onews.fragment.NewsLocalListFragment;
import com.cmcm.onews.fragment.NewsSearchCityFragment;
import com.cmcm.onews.fragment.NewsSettingFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.service.preload.PermanentService;
import com.cmcm.onews.tab.TabItem;
import com.cmcm.onews.topic.TopicDefaults;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.font.FontManager;
import com.cmcm.util.PermissionUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

public class FoodActivity
  extends NewsBaseUIActivity
{
  private LinearLayout bottomBar;
  private FragmentManager fragmentManager;
  private FragmentTransaction fragmentTransaction;
  /**
   * Set whenever a provider builds page 0, and read by refreshCurrentList; it stays null until the
   * pager has asked for that page.
   */
  Fragment currentFragment;
  private List<TabItem> tabItems;
  private NewsFragmentProvider pageProvider;
  /**
   * Starts at -1 so that the first selectTab(0) is not skipped by the equality guard in selectTab.
   */
  int currentTab = -1;
  private NewsViewPager viewPager = null;
  private PagerSlidingTabStrip tabStrip = null;
  private NewsPagerAdapter pagerAdapter = null;
  /**
   * Last page reported by the pager; selectCurrentPage moves the pager back to it.
   */
  int currentPosition = 0;
  /**
   * Starts at 0, so the first back press is always more than two seconds after it and only shows
   * the exit toast.
   */
  private long lastBackPressTime = 0L;
  private int tabCount = 4;
  private List<TabItem> tabList = new ArrayList();
  /**
   * Request code matched in onRequestPermissionsResult to recognise the location request.
   */
  private static final int REQUEST_LOCATION = 1;
  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
  {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    // Both a swipe and a tab tap end here; when a tap started it, currentTab already equals
    // position, so selectTab returns at once and the pager is not moved a second time.
    @Override
    public void onPageSelected(int position)
    {
      FoodActivity.this.currentPosition = position;
      FoodActivity.this.selectTab(position);
      // Asks the adapter for the fragment at this position so that the settings page can be told
      // it is now visible.
      Object page = FoodActivity.this.pagerAdapter.instantiateItem(FoodActivity.this.viewPager, position);
      if ((page instanceof NewsSettingFragment)) {
        ((NewsSettingFragment)page).onFragmentSelected();
      }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {}
  };
  /**
   * Page positions returned by getItem must match the order of getItems, because the bottom tabs
   * are built from getItems and tab i moves the pager to page i; getCount and the item list both
   * give four.
   */
  private NewsFragmentProvider localProvider = new NewsFragmentProvider()
  {
    @Override
    public Fragment getItem(int position)
    {
      Fragment fragment;
      switch (position)
      {
      case 0: 
        FoodActivity.this.currentFragment = FoodActivity.this.createLocalFragment();
        fragment = FoodActivity.this.currentFragment;
        break;
      case 1: 
        fragment = WeatherDetailFragment.newInstance();
        break;
      case 2: 
        ONewsScenario scenario = ONewsScenario.getFollowedScenario();
        scenario.setCategory(ONewsScenario.CATEGORY_FOLLOWED);
        fragment = NewsBaseListFragment.newInstance(scenario, false);
        break;
      case 3: 
        fragment = NewsSettingFragment.newInstance();
        break;
      // A position outside 0 to 3 yields an empty Fragment instead of failing.
      default: 
        fragment = new Fragment();
      }
      return fragment;
    }
    
    @Override
    public int getCount()
    {
      return 4;
    }
    
    @Override
    public List<TabItem> getItems()
    {
      ArrayList items = new ArrayList();
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews__news_local_icon), FoodActivity.this.getString(R.string.onews__news_local)));
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews_moon_icon), FoodActivity.this.getString(R.string.onews_weather)));
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews_followed_icon), FoodActivity.this.getString(R.string.onews_subscribed)));
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews_sdk_me_icon), FoodActivity.this.getString(R.string.onews__news_me)));
      return items;
    }
  };
  /**
   * Active provider in this build: home feed, local feed or city search, followed list, and
   * settings, in that tab order.
   */
  private NewsFragmentProvider homeProvider = new NewsFragmentProvider()
  {
    @Override
    public Fragment getItem(int position)
    {
      Fragment fragment;
      switch (position)
      {
      case 0: 
        FoodActivity.this.currentFragment = FoodActivity.this.createHomeFragment();
        fragment = FoodActivity.this.currentFragment;
        break;
      case 1: 
        // Without a chosen city the user is asked to pick one first
        if (TextUtils.isEmpty(TopicDefaults.getLocalCityCode())) {
          fragment = NewsSearchCityFragment.newInstance();
        } else {
          fragment = FoodActivity.this.createLocalFragment();
        }
        break;
      case 2: 
        ONewsScenario scenario = ONewsScenario.getFollowedScenario();
        scenario.setCategory(ONewsScenario.CATEGORY_FOLLOWED);
        fragment = NewsBaseListFragment.newInstance(scenario, false);
        break;
      case 3: 
        fragment = NewsSettingFragment.newInstance();
        break;
      default: 
        fragment = new Fragment();
      }
      return fragment;
    }
    
    @Override
    public int getCount()
    {
      return 4;
    }
    
    @Override
    public List<TabItem> getItems()
    {
      ArrayList items = new ArrayList();
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews__news_home_icon), FoodActivity.this.getString(R.string.onews__news_home)));
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews__news_local_icon), FoodActivity.this.getString(R.string.onews__news_local)));
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews_followed_icon), FoodActivity.this.getString(R.string.onews_subscribed)));
      items.add(new TabItem(FoodActivity.this.getString(R.string.onews_sdk_me_icon), FoodActivity.this.getString(R.string.onews__news_me)));
      return items;
    }
  };
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nr_food_main);
    this.overlayView = findViewById(R.id.news_dislike_anchor);
    this.fragmentManager = getSupportFragmentManager();
    // This transaction is begun here but never committed in this class.
    this.fragmentTransaction = this.fragmentManager.beginTransaction();
    
    this.viewPager = ((NewsViewPager)findViewById(R.id.content_viewpage));
    // The tab set is chosen by a fixed build mode
    switch ("topic")
    {
    case "local": 
      this.pageProvider = this.localProvider;
      break;
    case "topic": 
      this.pageProvider = this.homeProvider;
      break;
    default: 
      this.pageProvider = this.homeProvider;
      break;
    }
    // The adapter must be set on the pager before setupBottomTabs, because that method's
    // selectTab(0) calls setCurrentItem on the pager.
    this.pagerAdapter = new NewsPagerAdapter(this, this.fragmentManager);
    this.pagerAdapter.setProvider(this.pageProvider);
    
    // Tab items are read from the same provider that supplies the pages, so tab labels and pages
    // stay paired by position.
    this.tabItems = this.pageProvider.getItems();
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    this.viewPager.setAdapter(this.pagerAdapter);
    setupBottomTabs();
    
    selectCurrentPage();
    
    // The home feed's weather is where the location is first needed: asked for once, while the
    // Me tab's location switch is on
    if ((savedInstanceState == null) && AppPrefs.getInstance(this).isLocationEnabled()
        && !PermissionUtils.hasLocationPermission(this)) {
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Granted: the device is located now, not at the next location alarm
    if ((requestCode == REQUEST_LOCATION) && PermissionUtils.hasLocationPermission(this)) {
      startService(new Intent(PermanentService.ACTION_LOCATION_UPDATE).setClass(this, PermanentService.class));
    }
  }
  
  /**
   * Inflates one tab view per item into the bottom bar in item order, so child index i is tab
   * position i; highlightTab depends on that match.
   */
  private void setupBottomTabs()
  {
    // With no items no tab is created or selected, and bottomBar stays null, which highlightTab
    // reports with a warning.
    if ((this.tabItems == null) || (this.tabItems.size() <= 0)) {
      return;
    }
    Typeface typeface = FontManager.getInstance().getTypeface(this);
    for (int i = 0; i < this.tabItems.size(); i++)
    {
      // Copied into a final local so each click listener keeps its own position rather than the
      // loop counter.
      final int position = i;
      
      this.bottomBar = ((LinearLayout)findViewById(R.id.ll_bottom_bar));
      View tabView = LayoutInflater.from(this).inflate(R.layout.nr_layout_bottom_tab, this.bottomBar, false);
      ((TextView)tabView.findViewById(R.id.tv_bottom_icon)).setText(((TabItem)this.tabItems.get(i)).icon);
      ((TextView)tabView.findViewById(R.id.tv_bottom_icon)).setTypeface(typeface);
      ((TextView)tabView.findViewById(R.id.tv_bottom_title)).setText(((TabItem)this.tabItems.get(i)).title);
      tabView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Tapping the already selected first tab reloads its list
          if ((position == 0) && (FoodActivity.this.currentTab == position)) {
            FoodActivity.this.refreshCurrentList();
          }
          FoodActivity.this.selectTab(position);
        }
      });
      this.bottomBar.addView(tabView);
    }
    // Marks the first tab and page as current once all tabs exist.
    selectTab(0);
  }
  
  public void selectCurrentPage()
  {
    if (this.viewPager != null) {
      this.viewPager.setCurrentItem(this.currentPosition);
    }
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // Analytics failures are logged and swallowed so that they cannot break the activity
    // lifecycle; the session opened here is closed in onStop.
    try
    {
      FlurryAgent.onStartSession(this);
    }
    catch (Exception e)
    {
      SdkLog.error("FoodActivity", "Flurry error: " + e);
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    try
    {
      FlurryAgent.onEndSession(this);
    }
    catch (Exception e)
    {
      SdkLog.error("FoodActivity", "Flurry error: " + e);
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // The pause counted this stretch as read time: the next pause counts only the next stretch.
    this.pageTimer.reset();
  }
  
  /**
   * Does nothing when the tab is already current, which also ends the cycle setCurrentItem,
   * onPageSelected, selectTab; for example, tapping tab 2 sets currentTab to 2, moves the pager,
   * and the callback's selectTab(2) then returns immediately.
   */
  private void selectTab(int currentTab)
  {
    if (this.currentTab != currentTab)
    {
      this.currentTab = currentTab;
      highlightTab(this.currentTab);
      showPage(currentTab);
    }
  }
  
  final void refreshCurrentList()
  {
    // Only a NewsLocalListFragment can be refreshed. With no page 0 fragment built yet, nothing
    // happens.
    if ((this.currentFragment != null) && ((this.currentFragment instanceof NewsLocalListFragment)))
    {
      NewsLocalListFragment newsListFragment = (NewsLocalListFragment)this.currentFragment;
      newsListFragment.putLoadDownForUser();
    }
  }
  
  private void highlightTab(int currentTab)
  {
    if (this.bottomBar == null)
    {
      SdkLog.warn("FoodActivity", "BottomBar is null");
      return;
    }
    int childCount = this.bottomBar.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View tab = this.bottomBar.getChildAt(i);
      // Exactly one tab is marked selected; an index with no matching child leaves all of them
      // unselected.
      tab.setSelected(currentTab == i);
    }
  }
  
  private void showPage(int currentTab)
  {
    if (this.viewPager != null) {
      this.viewPager.setCurrentItem(currentTab);
    }
  }
  
  @Override
  protected void onPopupData(NewsItem newsItem, ONewsScenario scenario)
  {
    // After the base handling, the item is passed to the pages as an EventDeleteSingle carrying
    // its scenario.
    super.onPopupData(newsItem, scenario);
    handToPages(new EventDeleteSingle(newsItem, scenario));
  }
  
  @Override
  protected void onPopupReady()
  {
    // The darker view is shown while the popup is open and hidden again in onPopupDismissed.
    findViewById(R.id.darker_view).setVisibility(View.VISIBLE);
  }
  
  @Override
  protected void onPopupDismissed()
  {
    findViewById(R.id.darker_view).setVisibility(View.GONE);
  }
  
  /**
   * The pages get the events of this screen as a channel's list does in NewsSubscribeListActivty;
   * each page keeps those of its own scenario.
   */
  private void handToPages(NewsEvent event)
  {
    // No page is notified once the activity is finishing.
    if (isFinishing()) {
      return;
    }
    for (Fragment page : getSupportFragmentManager().getFragments()) {
      // The instanceof test also skips any null entry in the fragment list.
      if ((page instanceof NewsBaseFragment)) {
        ((NewsBaseFragment)page).onEventInUiThread(event);
      }
    }
  }
  
  @Override
  protected void handleEvent(NewsEvent event)
  {
    super.handleEvent(event);
    handToPages(event);
    if (event == null) {
      return;
    }
    // The switch on the fixed "topic" mode always takes the default branch, so a location event
    // opens WeatherDetailActivity; the "local" branch would instead move to page 1, the weather
    // tab of localProvider.
    if ((event instanceof LocationEvent)) {
      switch ("topic")
      {
      case "local": 
        showPage(1);
        break;
      default: 
        WeatherDetailActivity.start(this);
        break;
      }
    }
    else if ((event instanceof RefreshEvent))
    {
      this.pagerAdapter.notifyDataSetChanged();
      this.pageProvider.getItem(1);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean res = false;
    // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN, so only the press of the back key is
    // handled here; for example, presses at 10000 and 11500 ms close the activity, while presses
    // at 10000 and 12500 ms show the toast again.
    if ((keyCode == 4) && (event.getAction() == 0))
    {
      // A second back press within two seconds closes the activity
      long currentTime = System.currentTimeMillis();
      if (currentTime - this.lastBackPressTime > 2000L) {
        showExitToast();
      } else {
        finish();
      }
      res = true;
    }
    else
    {
      res = super.onKeyDown(keyCode, event);
    }
    return res;
  }
  
  private void showExitToast()
  {
    // Duration 0 is Toast.LENGTH_SHORT; the recorded time starts the two-second window checked in
    // onKeyDown.
    Toast.makeText(this, ClipboardUtil.getString(AppContext.getContext(), R.string.onews__exitTips, new Object[0]), 0).show();
    this.lastBackPressTime = System.currentTimeMillis();
  }
  
  /**
   * Builds the home list and adds the weather-header flag to whatever arguments newInstance
   * already set, so those arguments are kept and not replaced.
   */
  final Fragment createHomeFragment()
  {
    Fragment fragment = NewsBaseListFragment.newInstance(ONewsScenario.getHomeScenario(), false);
    Bundle bundle = fragment.getArguments();
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putBoolean(NewsLocalListFragment.KEY_HAS_WEATHER_IN_HEADER, true);
    
    fragment.setArguments(bundle);
    
    return fragment;
  }
  
  /**
   * Same as createHomeFragment, but for the local scenario; homeProvider uses it for page 1 once a
   * city code is stored, and localProvider uses it for page 0.
   */
  final Fragment createLocalFragment()
  {
    Fragment fragment = NewsBaseListFragment.newInstance(ONewsScenario.getLocalScenario(), false);
    Bundle bundle = fragment.getArguments();
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putBoolean(NewsLocalListFragment.KEY_HAS_WEATHER_IN_HEADER, true);
    
    fragment.setArguments(bundle);
    
    return fragment;
  }
}
