/*
 * Adapter for a RecyclerView of city search results. It keeps its own copy of the cities, inflates
 * one row per city, and has each CityViewHolder draw the label with every match of the current
 * keyword coloured. Clicking a row looks the city up by position and hands it to the registered
 * CitySelectedListener. setKeyword sends no notification, so a new keyword shows only on rows
 * bound after it is set.
 */
package com.cmcm.onews.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obsarel.weather.request.model.ILocationData;

import java.util.ArrayList;
import java.util.List;

import news.aggregator.food.R;

public class CitySearchAdapter extends RecyclerView.Adapter {
	List cities = new ArrayList();
	String keyword;
	private Context context;
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCityHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCityViewHolder((CityViewHolder) holder, position);
	}
	
	public CitySearchAdapter(Context context) {
		this.context = context;
		
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * A null or empty list is ignored and the previous results stay on screen; clearCities is the
	 * way to empty the list.
	 */
	public void setCities(List cities) {
		if (cities != null && !cities.isEmpty()) {
			this.cities.clear();
			this.cities.addAll(cities);
			notifyDataSetChanged();
		}
	}

	public void clearCities() {
		this.cities.clear();
		notifyDataSetChanged();
	}
	
	@SuppressLint("InlinedApi")
	public CityViewHolder createCityHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.onews__item_search_city,
				null);
		return new CityViewHolder(this , view);
	}
	
	public void bindCityViewHolder(CityViewHolder cityViewHolder,
			final int position) {
		// The listener captures the position at bind time. It relies on rows being rebound after
		// each list change, which the notify calls in setCities and clearCities trigger.
		View.OnClickListener selectCityListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectCity(position);
					}
				};
		cityViewHolder.bindCity(position);
		
		if (cityViewHolder.itemView != null) {
			cityViewHolder.itemView.setOnClickListener(selectCityListener);
		}
	}
	
	/**
	 * A null entry is skipped silently, and without a listener a click only reaches the log call.
	 */
	final void selectCity(int position) {
		ILocationData city = (ILocationData)cities.get(position);
		if (city != null) {
			logDebug("city=" + city.getCityName());
			if (listener != null) {
				listener.onCitySelected(city);
			}
		}
	}

	public void logDebug(String msg) {
	}
	
	@Override
	public int getItemCount() {
		return cities.size();
	}

	/**
	 * Returns the text in a span builder with each case-insensitive match of value coloured red.
	 * Empty text or an empty value returns the text unstyled. Example: for text "New York" and
	 * value "new", a span covers 0 to 3, then the search resumes at 3 and finds nothing more. An
	 * exception while setting spans is printed and the partly styled builder is returned.
	 */
	public SpannableStringBuilder highlightKeyword(String text, String value) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(value)) {
			text = text.toLowerCase();
			value = value.toLowerCase();
			int indexOf = 0;
			int from = indexOf;
			try {
				while (true) {
					indexOf = text.indexOf(value, from);
					if (indexOf == -1)
						break;
					// Resuming after the end of a match keeps matches from overlapping: for "aaaa"
					// and "aa" the spans cover 0 to 2 and 2 to 4.
					from = indexOf + value.length();
					logDebug("value=" + value + ",indexOf=" + indexOf + ",from=" + from);
					builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD4101E")), indexOf, indexOf + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return builder;
	}
	
	private CitySelectedListener listener;
	
	public void setOnCitySelectedListener(
			CitySelectedListener listener) {
		this.listener = listener;
	}
}
