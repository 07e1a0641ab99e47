package com.cmcm.onews.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcm.location.CitySearcher;
import com.cmcm.onews.AppContext;
import com.cmcm.onews.configmanger.ConfigManager;
import com.cmcm.onews.event.RefreshEvent;
import com.cmcm.onews.event.NewsEventBus;
import com.cmcm.onews.search.Callback;
import com.cmcm.onews.ui.CityClickListener;
import com.cmcm.onews.ui.CitySearchAdapter;
import com.cmcm.onews.ui.CitySelectedListener;
import com.cmcm.onews.ui.CityTagAdapter;
import com.cmcm.onews.ui.FlowView;
import com.cmcm.weather.location.CityListManager;
import com.obsarel.weather.request.model.ILocationData;

import java.util.Arrays;
import java.util.List;

import news.aggregator.food.R;

/**
 * The Local tab before the reader has chosen a city: a search box for city names with the places
 * found under it, and a few cities to tap. Typing searches after a short pause, a tapped city name
 * is searched at once. Choosing a place stores it as the local city (the news of the Local tab and
 * the weather follow it) and asks the home screen to build its pages again, so that the Local tab
 * becomes the city's news.
 */
public class NewsSearchCityFragment extends NewsBaseFragment {

    /** Typing pauses this long before the search runs. */
    static final long SEARCH_DELAY = 400;
    /** Shorter text is not searched. */
    static final int MIN_LENGTH = 2;

    EditText mSearchEdit;
    TextView mNoResultView;
    RecyclerView mResultView;
    CitySearchAdapter mResultAdapter;
    CityTagAdapter mTagAdapter;
    private CitySearcher mSearcher;
    /** The text of the search whose results are awaited; results for older text are dropped. */
    String mSearching;

    public static NewsSearchCityFragment newInstance() {
        return new NewsSearchCityFragment();
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSearchEdit != null) {
                search(mSearchEdit.getText().toString());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onews__fragment_search_city, container, false);
        mSearcher = new CitySearcher(getContext());

        mSearchEdit = (EditText) view.findViewById(R.id.search_city_edit);
        mNoResultView = (TextView) view.findViewById(R.id.search_city_empty);
        mResultView = (RecyclerView) view.findViewById(R.id.search_city_result);
        mResultView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultAdapter = new CitySearchAdapter(getContext());
        mResultAdapter.setOnCitySelectedListener(new CitySelectedListener() {
            @Override
            public void onCitySelected(ILocationData city) {
                chooseCity(city);
            }
        });
        mResultView.setAdapter(mResultAdapter);

        mTagAdapter = new CityTagAdapter(getContext(), (FlowView) view.findViewById(R.id.search_city_tags));
        mTagAdapter.setListener(new CityClickListener() {
            @Override
            public void onCitySelected(String cityName) {
                mSearchEdit.setText(cityName);
                mSearchEdit.setSelection(cityName.length());
                mHandler.removeCallbacks(searchRunnable);
                search(cityName);
            }
        });
        List<String> cities = Arrays.asList(getResources().getStringArray(R.array.onews_local_default_cities));
        mTagAdapter.setCities(cities);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mHandler.removeCallbacks(searchRunnable);
                mHandler.postDelayed(searchRunnable, SEARCH_DELAY);
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mHandler.removeCallbacks(searchRunnable);
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(searchRunnable);
        mSearching = null;
    }

    /** Searches places by the text; shorter text than MIN_LENGTH clears the results. */
    final void search(String text) {
        final String keyword = text == null ? "" : text.trim();
        if (keyword.length() < MIN_LENGTH) {
            mSearching = null;
            mResultAdapter.clearCities();
            mNoResultView.setVisibility(View.GONE);
            return;
        }
        mSearching = keyword;
        mSearcher.searchCity(keyword, new Callback() {
            @Override
            public void onResult(List cities) {
                if (isFinish() || !keyword.equals(mSearching)) {
                    return;
                }
                showResults(keyword, cities);
            }
        });
    }

    final void showResults(String keyword, List cities) {
        mResultAdapter.setKeyword(keyword);
        if (cities == null || cities.isEmpty()) {
            mResultAdapter.clearCities();
            mNoResultView.setVisibility(View.VISIBLE);
        } else {
            mResultAdapter.setCities(cities);
            mNoResultView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the place the local city: its name is what the local news are asked for, and it
     * becomes the weather's chosen place. The home screen then builds its pages again.
     */
    final void chooseCity(ILocationData city) {
        String name = city == null ? null : city.getCityName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Context context = AppContext.getContext();
        ConfigManager.getInstance(context).setLocalCityCodeChoose(name);
        CityListManager.getInstance().saveLocation(city, true);
        NewsEventBus.getInstance().add(new RefreshEvent());
    }
}
