/*
 * Header row holding a title and a summary; the title gets the shared typeface once, and each bind
 * sets only the summary.
 */
package com.cmcm.onews.ui.card;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.font.FontManager;

public class TitleViewHolder extends BaseViewHolder {
	private TextView titleView;
	private TextView summaryView;

	public TitleViewHolder(View view) {
		super(view);
		titleView = (TextView)view.findViewById(R.id.eA);
		summaryView = (TextView)view.findViewById(R.id.eB);
		
		Typeface tf = FontManager.getInstance().getTypeface(view.getContext());
		titleView.setTypeface(tf);
	}

	@Override
	public void bind(CardData item, boolean imgFlag, boolean timeFlag,
			boolean footFlag, boolean fromRefush, boolean fromFavorite,
			RequestListener imgOptions) {
		// The summary text comes from the card's ad info; the title view's text is not set here.
		summaryView.setText(item.getAdInfo().getSummary());
	}

}
