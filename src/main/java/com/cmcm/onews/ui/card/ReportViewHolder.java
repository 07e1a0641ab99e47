/*
 * A row with no views of its own: each bind sends a report with action 7, so a row rebound several
 * times reports once per bind.
 */
package com.cmcm.onews.ui.card;

import android.view.View;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.report.ReportBuilder;

public class ReportViewHolder extends BaseViewHolder {

	public ReportViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	public void bind(CardData item, boolean imgFlag, boolean timeFlag,
			boolean footFlag, boolean fromRefresh, boolean fromFavorite,
			RequestListener imgOptions) {

		new ReportBuilder().setAction(7).report();
	}
}
