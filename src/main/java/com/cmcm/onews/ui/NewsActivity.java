package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.onews.collect.NewsCollectActivity;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.event.RefreshEvent;
import com.cmcm.onews.fragment.NewsBaseListFragment;
import com.cmcm.onews.fragment.NewsSettingFragment;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.tab.TabItem;
import com.cmcm.onews.util.font.FontManager;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

/**
 * The news SDK's home screen, the SDK's home intent: the hot news, video, followed and Me pages
 * under a bottom tab bar. A side menu (bookmarks, weather, settings) opens on the hot news page
 * only; the first time that page shows, the user guide opens the menu once to show where it is.
 * Detail pages and pushes reopen this screen with ":refresh" after asking for a refresh; the news
 * stays pending until the user leaves the screen. Other screens open a tab with {@link #start}.
 */
public class NewsActivity extends NewsBaseUIActivity {
    static final String EXTRA_TAB = ":tab";
    static final String EXTRA_REFRESH = ":refresh";

    public static final int TAB_HOME = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_FOLLOWED = 2;
    public static final int TAB_ME = 3;

    /** ConfigManager's flag of the user guide, which MainEntry hands the SDK at the start. */
    static final String USER_GUIDE_KEY = "news_user_guide_us";
    static final long GUIDE_DELAY = 1500;

    /** The side menu's entries, in the order of the start_home_menu array. */
    static final int MENU_BOOKMARKS = 0;
    static final int MENU_WEATHER = 1;
    static final int MENU_SETTINGS = 2;

    private DrawerLayout drawerLayout;
    private NewsViewPager viewPager;
    private LinearLayout bottomBar;
    private NewsPagerAdapter pagerAdapter;
    private List<TabItem> tabItems;
    int currentTab = -1;
    private boolean newsPending = false;
    private boolean guidePosted = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CategoryChangeListener categoryListener = new CategoryChangeListener(this);

    private final NewsFragmentProvider pageProvider = new NewsFragmentProvider() {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_HOME:
                    return NewsBaseListFragment.newInstance(ONewsScenario.getHomeScenario(), false);
                case TAB_VIDEO:
                    return NewsBaseListFragment.newInstance(videoScenario(), true);
                case TAB_FOLLOWED:
                    return NewsBaseListFragment.newInstance(ONewsScenario.getFollowedScenario(), false);
                case TAB_ME:
                    return NewsSettingFragment.newInstance();
                default:
                    return new Fragment();
            }
        }

        @Override
        public List getItems() {
            List<TabItem> items = new ArrayList<TabItem>();
            items.add(new TabItem(getString(R.string.onews__news_home_icon), getString(R.string.onews__news_home)));
            items.add(new TabItem(getString(R.string.start_tab_video_icon), getString(R.string.start_tab_video)));
            items.add(new TabItem(getString(R.string.onews_followed_icon), getString(R.string.onews_subscribed)));
            items.add(new TabItem(getString(R.string.onews_sdk_me_icon), getString(R.string.onews__news_me)));
            return items;
        }
    };

    private final Runnable showGuide = new Runnable() {
        @Override
        public void run() {
            guidePosted = false;
            if (isFinishing() || drawerLayout == null || currentTab != TAB_HOME) {
                return;
            }
            drawerLayout.openDrawer(GravityCompat.START);
            ConfigManager.getInstance(NewsActivity.this).putBoolean(USER_GUIDE_KEY, false);
        }
    };

    /** The intent of this screen; from a context that is no activity it starts a task. */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens this screen on a tab (TAB_HOME..TAB_ME); an open one comes to the front and switches.
     * from goes to ":from", the source the screen reports.
     */
    public static void start(Context context, int tab, int from) {
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_TAB, tab);
        intent.putExtra(":from", from);
        context.startActivity(intent);
    }

    static ONewsScenario videoScenario() {
        return ONewsScenario.of(ONewsScenario.TYPE_LIST, ONewsScenario.CATEGORY_VIDEO, ONewsScenario.CHANNEL_NORMAL);
    }

    /** The category a tab's page shows; the Me page shows none (-1). */
    static int categoryOf(int tab) {
        switch (tab) {
            case TAB_HOME:
                return ONewsScenario.getHomeScenario().getCategory();
            case TAB_VIDEO:
                return ONewsScenario.CATEGORY_VIDEO;
            case TAB_FOLLOWED:
                return ONewsScenario.CATEGORY_FOLLOWED;
            default:
                return -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onews__activity_news);
        drawerLayout = (DrawerLayout) findViewById(R.id.news_drawer);
        viewPager = (NewsViewPager) findViewById(R.id.news_pager);
        bottomBar = (LinearLayout) findViewById(R.id.news_bottom_bar);
        setupMenu();

        pagerAdapter = new NewsPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.setProvider(pageProvider);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        tabItems = pageProvider.getItems();
        setupTabs();

        Intent intent = getIntent();
        newsPending = intent != null && intent.getBooleanExtra(EXTRA_REFRESH, false);
        switchToTab(intent == null ? TAB_HOME : intent.getIntExtra(EXTRA_TAB, TAB_HOME));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(EXTRA_REFRESH, false)) {
            newsPending = true;
        }
        if (intent.hasExtra(EXTRA_TAB)) {
            switchToTab(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the refreshed news has been seen once the user leaves the screen
        newsPending = false;
        pauseGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentTab == TAB_HOME) {
            postGuide();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(showGuide);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.onBackPressed();
    }

    /** Shows a tab's page; a tab out of range is ignored. */
    public void switchToTab(int tab) {
        if (tab < 0 || tab >= pageProvider.getCount()) {
            return;
        }
        selectTab(tab);
    }

    /** Whether the screen was opened to show refreshed news that the user has not left yet. */
    public boolean isNewsPending() {
        return newsPending;
    }

    /** The hot news page went out of sight: the user guide waits until it shows again. */
    public void pauseGuide() {
        handler.removeCallbacks(showGuide);
        guidePosted = false;
    }

    void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        pauseGuide();
    }

    void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        postGuide();
    }

    @Override
    protected void handleEvent(NewsEvent event) {
        super.handleEvent(event);
        if (event instanceof RefreshEvent) {
            // the pages are built again, so the lists load the news anew
            newsPending = true;
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void selectTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        // recorded first: setCurrentItem calls back through onPageSelected with the same tab
        currentTab = tab;
        if (bottomBar != null) {
            for (int i = 0; i < bottomBar.getChildCount(); i++) {
                bottomBar.getChildAt(i).setSelected(i == tab);
            }
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab) {
            viewPager.setCurrentItem(tab, false);
        }
        categoryListener.onCategoryChanged(categoryOf(tab));
    }

    private void postGuide() {
        if (guidePosted || isFinishing()
                || !ConfigManager.getInstance(this).getBoolean(USER_GUIDE_KEY, true)) {
            return;
        }
        guidePosted = true;
        handler.postDelayed(showGuide, GUIDE_DELAY);
    }

    private void setupTabs() {
        Typeface typeface = FontManager.getInstance().getTypeface(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabItems.size(); i++) {
            final int position = i;
            TabItem item = tabItems.get(i);
            View tabView = inflater.inflate(R.layout.nr_layout_bottom_tab, bottomBar, false);
            TextView icon = (TextView) tabView.findViewById(R.id.tv_bottom_icon);
            icon.setText(item.icon);
            icon.setTypeface(typeface);
            ((TextView) tabView.findViewById(R.id.tv_bottom_title)).setText(item.title);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToTab(position);
                }
            });
            bottomBar.addView(tabView);
        }
    }

    private void setupMenu() {
        ListView menu = (ListView) findViewById(R.id.news_drawer_menu);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.start_home_menu)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                switch (position) {
                    case MENU_BOOKMARKS:
                        NewsCollectActivity.start(NewsActivity.this);
                        break;
                    case MENU_WEATHER:
                        WeatherDetailActivity.start(NewsActivity.this);
                        break;
                    case MENU_SETTINGS:
                        switchToTab(TAB_ME);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
