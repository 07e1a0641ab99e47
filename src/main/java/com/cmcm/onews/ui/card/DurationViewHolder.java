/*
 * Fills a list row for a DurationItem. The first thumbnails entry is read as JSON for an image URL
 * and a duration. The title is dimmed once read, and source and ad type go through bindSource. In
 * select mode the row shows a checkbox and a gray background for selected items. getCheckBox
 * exposes the checkbox to callers.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.NewsCheckBox;
import com.cmcm.onews.util.TextFormatter;
import com.cmcm.onews.util.font.FontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DurationViewHolder extends BaseViewHolder {

	public AsyncImageView thumbnailView;
	public TextView titleView;
	public TextView durationView;
	public TextView sourceView;
	public TextView infoView;
	NewsCheckBox checkBox;

	public DurationViewHolder(View view) {
		super(view);

		thumbnailView = (AsyncImageView) view.findViewById(R.id.cf);
		titleView = (TextView) view.findViewById(R.id.cs);
		durationView = (TextView) view.findViewById(R.id.aB);
		sourceView = (TextView) view.findViewById(R.id.bZ);
		infoView = (TextView) view.findViewById(R.id.ck);
		sourceView.setTypeface(FontManager.getInstance().getTypeface(
				view.getContext()));
		checkBox = (NewsCheckBox)view.findViewById(R.id.v);
	}

	@Override
	public void bind(CardData item, boolean imgFlag, boolean timeFlag,
			boolean footFlag, boolean fromRefush, boolean fromFavorite,
			RequestListener imgOptions) {

		// Any other card type here throws ClassCastException.
		DurationItem durationItem = (DurationItem)item;

		// These defaults stay when there are no thumbnails or the JSON fails to parse: an empty
		// image URL and a duration of 0.
		String thumbnail = "";		
		long duration = 0;

		ArrayList<String> thumbnails = durationItem.getNewsItem().getThumbnails();
		if (thumbnails != null && thumbnails.size() > 0) {
			String jsonString = thumbnails.get(0);
			try {
				JSONObject json = new JSONObject(jsonString);
				// optString and optLong return "" and 0 for a missing key instead of throwing, so
				// a partial object still binds.
				thumbnail = json.optString("thumbnail");				
				duration = json.optLong("duration");				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (imgFlag) {
			thumbnailView.setVisibility(View.VISIBLE);
			thumbnailView.loadImage(thumbnail, imgOptions);
		} else {
			// The thumbnail is not hidden when images are off; it is only given an empty URL.
			thumbnailView.loadImage("", imgOptions);
		}

		titleView.setText(durationItem.getTitle());
		
		if (durationItem.getNewsItem().isRead()) {
			titleView.setTextColor(0x80212121);
		} else {
			titleView.setTextColor(0xFF1E1E1E);
		}
		
		durationView.setText(TextFormatter.formatDuration(duration));
		durationItem.bindSource(infoView, sourceView, durationItem.getSourceName().toString(), durationItem.getAdInfo().getAdType());
		
		if (durationItem.isSelectable() && durationItem.isSelectMode()) {
			CardData.setVisibility(checkBox, View.VISIBLE);
			checkBox.setChecked(durationItem.isChecked());
			// 0xffe9e9e9 is a light gray for selected rows; both branches set the background, so a
			// recycled row never keeps an old highlight.
			rootView.setBackgroundColor(durationItem.selected ? 0xffe9e9e9 : 0xFFFFFFFF);
		} else {
			CardData.setVisibility(checkBox, View.GONE);
			rootView.setBackgroundColor(0xFFFFFFFF);
		}
	}

	public NewsCheckBox getCheckBox() {
		return checkBox;
	}
}
