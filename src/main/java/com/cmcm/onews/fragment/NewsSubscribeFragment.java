/*
 * Shows the subscription list in a vertical CmRecyclerView, with a divider, backed by a
 * SubscribeAdapter. It starts a SubscribeLoadTask on first view creation or first visibility, then
 * again on every resume and on each DataChangedEvent. A one-time subscribe-guide flag is read from
 * AppConfigManager in onCreate and written back in onResume. Show statistics go through
 * NewsReporter and the adapter.
 */
package com.cmcm.onews.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.configmanger.AppConfigManager;
import com.cmcm.onews.event.DataChangedEvent;
import com.cmcm.onews.event.FontSizeReporter;
import com.cmcm.onews.event.NewsEvent;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.ui.NewsActivity;
import com.cmcm.onews.ui.card.NewsReporter;
import com.cmcm.onews.ui.widget.CmRecyclerView;
import com.cmcm.onews.ui.widget.CmViewAnimator;
import com.cmcm.onews.ui.widget.DividerItemDecoration;
import com.cmcm.onews.ui.widget.NrLoadingView;

import news.aggregator.food.R;

/**
 * Fragment to show subscriptioinList
 */
public class NewsSubscribeFragment extends NewsBaseListFragment {
    private static final int ANIMATOR_LOADING = 0;
    private static final int ANIMATOR_RETRY = 1;
    private static final int ANIMATOR_DISPLAY = 2;
    private static final int ANIMATOR_NO_SCRIBE = 3;

    CmViewAnimator mCmViewAnimator;
    LinearLayoutManager mLinearLayoutManager;
    private CmRecyclerView mRecyclerView;
    private NrLoadingView mMareria;
    SubscribeAdapter mNewsSubscribeAdapter;
    /**
     * Only one of onCreateView and setUserVisibleHint starts the initial load; whichever runs
     * first sets this flag and the other then skips.
     */
    private boolean mIsInited = false;
    /**
     * Copy of the persisted guide flag, read in onCreate; once true, onResume stops checking the
     * guide condition.
     */
    private boolean mIsShowGuide = false;
    /**
     * Makes sure the algorithm-list show is reported at most once for this fragment instance.
     */
    private boolean mIsAlgorithmListShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.onews__news_subcribe_fragment, container, false);
        mMareria = (NrLoadingView) rootView.findViewById(R.id.news_list_progress);
        mCmViewAnimator = (CmViewAnimator) rootView.findViewById(R.id.animator);
        mRecyclerView = (CmRecyclerView) rootView.findViewById(R.id.news_recycle);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mNewsSubscribeAdapter = new SubscribeAdapter(getActivity(), mScenario);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.news_list_divider));
        mRecyclerView.setAdapter(mNewsSubscribeAdapter);
        // If the fragment instance survives and only its view is recreated, the flag is already
        // true, so no load starts here; onResume still reloads.
        if (!mIsInited) {
            mIsInited = true;
            new SubscribeLoadTask(this).execute(new Void[0]);
        }
        return rootView;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView; the null check on mCmViewAnimator defers the
        // load until the views exist.
        if (!mIsInited && isVisibleToUser && mCmViewAnimator != null) {
            mIsInited = true;
            new SubscribeLoadTask(this).execute(new Void[0]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsShowGuide = AppConfigManager.getInstance(getContext()).isSubscribeGuideShown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs regardless of mIsInited, so a first display runs two load tasks: one from
        // onCreateView and one from here.
        new SubscribeLoadTask(this).execute(new Void[0]);
        // The guide is marked shown only when the hosting activity has a pending news item, the
        // guide was not shown before, and the adapter already holds at least one item.
        if (hasAddAction() && !mIsShowGuide) {
            if (mNewsSubscribeAdapter != null) {
                if (mNewsSubscribeAdapter.getItemCount() > 0) {
                    mIsShowGuide = true;
                    AppConfigManager.getInstance(getContext()).setSubscribeGuideShown(true);
                    FontSizeReporter.reportGuideShow();
                }
            }
        }
    }

    /**
     * Returns false when the fragment is detached or hosted by an activity other than
     * NewsActivity.
     */
    private boolean hasAddAction() {
        if (getActivity() != null && getActivity() instanceof NewsActivity) {
            return ((NewsActivity)getActivity()).isNewsPending();
        }
        return false;
    }

    @Override
    public void report(boolean f) {
        // The accumulated count is reported and then reset, so the same views are not counted
        // again on the next call; a zero count reports nothing.
        if (adder != null) {
            int count = adder.getCount();
            if (count > 0) {
                duringAndShowReport(count, mONews, mScenario);
                adder.reset();
            }
        }

        if (mNewsSubscribeAdapter != null) {
            mNewsSubscribeAdapter.reportShow();
        }
    }

    public void duringAndShowReport(int count, NewsItem news ,ONewsScenario scenario) {
        // With a null scenario nothing is reported, and the once-only algorithm flag stays unset.
        if (null != scenario) {
            if (!mIsAlgorithmListShow) {
                NewsReporter.reportAlgorithmListShow(scenario,news);
                mIsAlgorithmListShow = true;
            }
            NewsReporter.reportDuringAndShow(scenario, news, count);
        }
    }

    @Override
    public void onEventInUiThread(NewsEvent event) {
        super.onEventInUiThread(event);
        // Other event types are left to the base class only.
        if(event instanceof DataChangedEvent){
            new SubscribeLoadTask(this).execute(new Void[0]);
        }
    }

}
