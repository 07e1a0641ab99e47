/*
 * Shows the user's bookmarked news as a paged list and lets them delete entries. Pages are loaded
 * by TabPagerAdapter tasks. A task starts with 0 on first load and on each bookmark event, and
 * with the adapter's item count minus one when the load-more footer asks for more;
 * queryCollectionONews reads a page from NewsStorage. A long press puts CollectAdapter into edit
 * mode, opens a CollectDeleteWindow and turns off swipe-back. The window's callback copies the
 * selected positions and removes those bookmarks on a background thread. reset ends edit mode,
 * clears the selection and turns swipe-back back on, and it runs on confirm, cancel, back and
 * pause.
 */
package com.cmcm.onews.collect;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cmcm.onews.AppContext;
import com.cmcm.onews.event.EventAddBookmark;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.report.FavoriteReporter;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.LoadMoreItem;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.widget.CmPullToFreshView;
import com.cmcm.onews.ui.widget.CmRecyclerView;
import com.cmcm.onews.ui.widget.DividerItemDecoration;
import com.cmcm.onews.util.BackgroundTask;
import com.cmcm.onews.util.NetworkUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import news.aggregator.food.R;

public class NewsCollectFragment extends NewsBaseFragment {

    public static final String TAG = "NewsCollectFragment";
    private static final int count = 10; 
    
    CollectAdapter mAdapter;
    CollectDeleteWindow mDeleteWindow;
    LoadMoreItem mLoadMoreItem;
    
    LinearLayout mNoArticlesLayout;
    private CmRecyclerView mListRecyclerView;
    CmPullToFreshView mCmPullToFreshView;
    /**
     * While this is false, log writes nothing.
     */
    private boolean showLog = false;

    public static NewsCollectFragment newInstance() {
        NewsCollectFragment fragment = new NewsCollectFragment();
        return fragment;
    }
    
    public NewsCollectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.news_collect_fragment,
                container, false);
        initView(rootView);
        // Loading starts as soon as the view is created, before it is returned to the fragment
        // manager.
        firstLoadData();
        return rootView;
    }
    private void initView(View rootView) {
        mNoArticlesLayout = (LinearLayout) rootView.findViewById(R.id.no_articles_layout);
        mNoArticlesLayout.setVisibility(View.GONE);
        
        mCmPullToFreshView = (CmPullToFreshView) rootView.findViewById(R.id.pull_to);
        
        mListRecyclerView = (CmRecyclerView) rootView.findViewById(R.id.recycler_view);
        
        initRecyclerView();
    }
    
    private void initRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListRecyclerView.setLayoutManager(layoutManager);
        mListRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // hasNetWork is read once here and passed to the adapter, so later network changes do not
        // reach it through this code.
        hasNetWork = NetworkUtil.isNetworkAvailable(AppContext.getContext());
        mListRecyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), R.drawable.news_list_divider);
        mListRecyclerView.addItemDecoration(itemDecoration);
        
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        mListRecyclerView.setLayoutManager(layoutManager2);
        mAdapter = new CollectAdapter(getActivity(), true, hasNetWork){
            @Override
            protected void onLoadMore() {
                // The adapter's request for more rows starts a fetch from the current end of the
                // list.
                pullLoadUp();
            }
            @Override
            protected void onItemLongClick() {
                super.onItemLongClick();
                // A long press switches the list into edit mode once
                if (!isEditMode()) {
                    setEditMode(true);
                    notifyDataSetChanged();
                    showDeleteWindow();
                    changeSlideConfig(false);
                }
            }
            @Override
            protected void onSelectCountChanged(int deleteCount) {
                // The window is null until the first long press creates it.
                if (mDeleteWindow != null) {
                    mDeleteWindow.setSelectCount(deleteCount);
                }
            }

        };
        mListRecyclerView.setAdapter(mAdapter);
        // The same footer object is shared with the adapter. firstLoadData and noMoreData switch
        // its loading and shown flags.
        mLoadMoreItem = new LoadMoreItem(null, null);
        mAdapter.setLoadMoreItem(mLoadMoreItem);
    }
    
    // Swipe-back is turned off while items are being selected for deletion
    void changeSlideConfig(boolean canSlide) {
        // Only a NewsCollectActivity host is changed; under any other activity the call does
        // nothing.
        if (getActivity() instanceof NewsCollectActivity) {
            NewsCollectActivity activity = (NewsCollectActivity) getActivity();
            activity.setupSlidePanel().setSwipeEnabled(canSlide);
        }
    }

    private void firstLoadData() {
        if (mLoadMoreItem != null) {
            // The footer shows in its loading state while the first page loads.
            mLoadMoreItem.setLoading(true);
            mLoadMoreItem.setShown(true);
        }
        // This local TabPagerAdapter shadows the CollectAdapter field of the same name inside this
        // method.
        TabPagerAdapter mAdapter = new TabPagerAdapter(NewsCollectFragment.this);
        mAdapter.execute(new Integer[]{0});
    }

    void pullLoadUp() {
        TabPagerAdapter adapter = new TabPagerAdapter(this);
        // With 11 items in the adapter, the task is started with 10.
        adapter.execute(new Integer[]{mAdapter.getItemCount() - 1});
    }

    public List queryCollectionONews(int from, int count) {
        List onews = NewsStorage.getInstance().queryCollections(from, count);
        return onews;
    }
    
    @Override
    public void onHandleEvent_EventAddBookmark(EventAddBookmark eventAddBookMark) {
        // Any added bookmark reloads the list from 0.
        firstLoadData();
    }
    @Override
    public void onPause() {
        super.onPause();
        // The window lives directly in the WindowManager, not in this fragment's views, so it has
        // to be removed here or it would stay on screen after the pause.
        if (mDeleteWindow != null) {
            mDeleteWindow.dismiss();
        }
        if (mAdapter != null) {
            reset();
        }
    }

    void showDeleteWindow() {
        // A new window is built on each long press that enters edit mode. Its listener is set
        // right after show, before any click can arrive.
        mDeleteWindow = new CollectDeleteWindow();
        mDeleteWindow.show();
        mDeleteWindow.setListener(new DeleteCallback() {

            @Override
            public void onConfirm(boolean isDelete) {
                if (isDelete) {
                    Set set = mAdapter.getSelectedPositions();
                    if (set.size() > 0) {
                        // The positions are copied into a new set before reset clears the
                        // selection, so the background task works on its own set.
                        final Set temp = new HashSet();
                        temp.addAll(set);
                        delete(temp);
                    }
                }
                // reset runs after both delete and cancel, leaving edit mode either way.
                reset();
            }
            
        });
    }

    void delete(final Set set) {
        BackgroundTask.execute(new Runnable() {
            // Runs off the UI thread and reads adapter items by position. Each NewsCard has its
            // bookmark removed from storage and is reported as no longer a favorite; rows of any
            // other card type are skipped.
            public void run() {
                if (set.size() > 0) {
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        int index = ((Integer) iterator.next()).intValue();
                        CardData data = mAdapter.getItem(index);
                        if (data instanceof NewsCard) {
                            NewsItem news = ((NewsCard) data).getNews();
                            NewsStorage.getInstance().removeCollection(news, ((NewsCard) data).getScenario());
                            FavoriteReporter.report(false,((NewsCard) data).getNews());

                        }
                    }
                    // Sent once after the loop, and only when at least one position was selected.
                    FontSizeReporter.send();
                }
            }
        });
    }

    void noMoreData() {
        // After a 400 ms delay, the toast appears only if the footer was still shown. The footer
        // is then hidden and the list refreshed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mLoadMoreItem.isShown()) {
                    Toast.makeText(getContext(), R.string.onews_no_more_bookmark, Toast.LENGTH_SHORT).show();
                }
                mLoadMoreItem.setLoading(false);
                mLoadMoreItem.setShown(false);
                mAdapter.notifyDataSetChanged();
            }
        }, 400);
    }
    
    void setViewVisibility(View v) {
        v.setVisibility(View.VISIBLE);
    }

    void setViewGone(View v) {
        v.setVisibility(View.GONE);
    }

    public boolean onBackClicked() {
        // In edit mode, back closes the window and leaves edit mode. It returns true so the
        // activity stays open.
        if (mAdapter != null && mAdapter.isEditMode()) {
            if (mDeleteWindow != null) {
                mDeleteWindow.dismiss();
            }
            reset();
            return true;
        } else {
            return false;
        }
    }
    
    void reset() {
        mAdapter.setEditMode(false);
        mAdapter.notifyDataSetChanged();
        mAdapter.clearSelection();
        // Turns swipe-back on again after the long press turned it off.
        changeSlideConfig(true);
    }

    void log(List data) {
        // When enabled, each NewsCard's title and display type go to the debug log; other card
        // types are skipped.
        if (showLog) {
            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                CardData cardData = (CardData) iterator.next();
                if (cardData instanceof NewsCard) {
                    NewsItem item = ((NewsCard) cardData).getNews(); 
                    SdkLog.debug(TAG, "News title = " + item.getTitle() + ", display = " + item.getDisplay());
                }
            }
        }
    }
    
    
}
