/*
 * Holds the city-name text view of one search row. It fills that view from the owning adapter's
 * cities list and keyword, building a label and colouring keyword matches through the adapter's
 * highlightKeyword.
 */
package com.cmcm.onews.ui;

import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obsarel.weather.request.model.ILocationData;

import news.aggregator.food.R;

class CityViewHolder extends RecyclerView.ViewHolder {
	TextView cityNameView;
	final CitySearchAdapter adapter;
	
	public CityViewHolder(CitySearchAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		cityNameView = (TextView) itemView.findViewById(R.id.tv_city_name);
	}

	public void bindCity(int position) {
		ILocationData city = (ILocationData)adapter.cities.get(position);
		// A null entry leaves the row's previous, recycled text in place.
		if (city != null) {
			StringBuilder cityName = buildCityLabel(city);
			
			SpannableStringBuilder display = adapter.highlightKeyword(cityName.toString(), adapter.keyword);
			
			cityNameView.setText(display);
		}
	}

	/**
	 * A non-empty display name is used on its own. Otherwise the city name, or the state name when
	 * the city name is empty, is followed by a comma and then the country. Example: "Paris" and
	 * "France" give "Paris,France", with no space after the comma.
	 */
	private StringBuilder buildCityLabel(ILocationData city) {
		StringBuilder cityName = new StringBuilder();
		if (!TextUtils.isEmpty(city.getDisplayName())) {
			cityName.append(city.getDisplayName());
		} else {
			if (!TextUtils.isEmpty(city.getCityName())) {
				cityName.append(city.getCityName() + ",");
			} else if (!TextUtils.isEmpty(city.getStateName())) {
				cityName.append(city.getStateName() + ",");
			}
			cityName.append(city.getCountryName());
		}
		return cityName;
	}
}
