/*
 * Article header view that shows the title and date alongside praise and down buttons. It forwards
 * clicks on those buttons to a PraisePresenter and reflects the praise state the presenter sets
 * back. Its text sizes and some minimum dimensions are scaled from a fixed base table by a
 * FontSize ratio. Scaling happens once at construction from the saved text-size level and again on
 * each setTextSize call. The base table itself never changes, so repeated scaling does not
 * compound.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.ui.comment.ArticleHeaderView;
import com.cmcm.onews.ui.comment.PraisePresenter;
import com.cmcm.onews.util.AppPrefs;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.font.FontManager;

import java.util.Arrays;

public class NewsTextSizeView extends FrameLayout
		implements View.OnClickListener, ArticleHeaderView {
	public static final String TAG = NewsTextSizeView.class.getSimpleName();
	Button leftButton;
	Button rightButton;
	TextView dateView;
	TextView	summaryView;
	CheckedTextView	 toggleView;
	View			dividerView;
	
	private PraisePresenter listener;
	@Override
	public void onClick(View v) {
		// Clicks do nothing until setListener has supplied a presenter.
		if (v.getId() == R.id.T) {
			if (listener != null) {
				listener.clickPraise();
			}
		} else if (v . getId() == R . id . A ) {
			if (listener != null) {
				listener.clickDown();
			}
		}
	}

	public NewsTextSizeView(Context context) {
		super(context);
		// The layout is inflated into this view before initViews, which needs the inflated
		// children to look them up and register this view as their click handler.
		LayoutInflater.from(context).inflate(R.layout.z, this);
		setBackgroundColor(context.getResources().getColor(R.color.j));
		initViews();
		// The typeface is taken using the application context held by the SDK singleton, not this
		// view's own context.
		leftButton.setTypeface(FontManager.getInstance().getTypeface(NewsSdk.INSTAMCE.getAppContext()));
		rightButton.setTypeface(FontManager.getInstance().getTypeface(NewsSdk.INSTAMCE.getAppContext()));
	}

	private void initViews() {
		leftButton = (Button) findViewById(R.id.T);
		rightButton = (Button) findViewById(R.id.A);
		dateView = (TextView) findViewById(R.id.dM);
		summaryView = (TextView) findViewById(R.id.dN);
		toggleView = (CheckedTextView) findViewById(R.id.dU);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		dividerView = findViewById(R.id.eh);

		// base text sizes, then minimum sizes of the divider and the toggle view
		textSizes = new float[]{
				13, 13, 16, 16, 11,
				DimenUtil.dpToPx(48), DimenUtil.dpToPx(56), DimenUtil.dpToPx(48),
				DimenUtil.dpToPx(19) };
		// When the saved level maps to no FontSize, the ratio is 1 and the base sizes apply
		// unchanged.
		AppPrefs prefs = AppPrefs.getInstance(getContext());
		int value=prefs.getTextSizeLevel();
		FontSize fontSize=PraisePresenter.toTextSize(value);
		applyTextScale(fontSize == null ? 1 : fontSize.ratio);
	}
	@Override
	public void setPraiseState(boolean isPraised, boolean isDown) {
		// Praise sets the left button and the toggle's selected state, and down sets the right
		// button and the toggle's checked state.
		leftButton.setSelected(isPraised);
		rightButton.setSelected(isDown);
		toggleView.setSelected(isPraised);
		toggleView.setChecked(isDown);
	}

	@Override
	public void setDownState(boolean isDown) {
		// This call shows or hides the whole header: true makes it visible, false sets it to GONE
		// so it leaves the layout.
		visibilityHelper.applyVisibility(this, isDown?View.VISIBLE:View.GONE);
	}
	@Override
	public void setDiffCount(String content) {
		// content must not be null, because trim is called on it directly.
		toggleView.setText(content.trim());
	}

	public void setListener(PraisePresenter listener) {
		this.listener = listener;
	}

	@Override
	public void setTitleInfo(String title, String source, String time) {
		// The title is parsed as HTML, so its markup is rendered rather than shown as text; the
		// source argument is not displayed.
		summaryView.setText(Html.fromHtml(title));
		dateView.setText(time);
	}
	@Override
	public void playPraiseAnim(int res) {
		leftButton.startAnimation(AnimationUtils.loadAnimation(getContext(), res));
	}

	@Override
	public void playDownAnim(int res) {
		rightButton.startAnimation(AnimationUtils.loadAnimation(getContext(), res));
	}
	@Override
	public void setTextSize(FontSize size) {
		float ratio = size.ratio;
		SdkLog . debug ( TAG , size.toString() + ":origin:" + Arrays.toString(textSizes));
		applyTextScale(ratio);

	}

	VisibilityUtil visibilityHelper = new VisibilityUtil();
	/**
	 * Base values in the order applyTextScale reads them. They are set once in initViews and never
	 * scaled in place.
	 */
	private float[] textSizes;

	/**
	 * Each base value is multiplied by ratio. Text sizes go to setTextSize in its default
	 * scaled-pixel unit, and the last four pixel values are truncated to int. Example with large
	 * (1.111): the summary's base of 16 becomes about 17.78, and a divider width of 96 px becomes
	 * 106 (106.66 truncated).
	 */
	private void applyTextScale(float ratio) {
		leftButton.setTextSize(textSizes[0] * (ratio));
		rightButton.setTextSize(textSizes[1] * (ratio));
		toggleView.setTextSize(textSizes[2] * (ratio));
		summaryView.setTextSize(textSizes[3] * (ratio));
		dateView.setTextSize(textSizes[4] * (ratio));
		dividerView.setMinimumWidth((int) (textSizes[5] * (ratio)));
		dividerView.setMinimumHeight((int) (textSizes[6] * (ratio)));
		toggleView.setMinWidth((int) (textSizes[7] * (ratio)));
		toggleView.setMinHeight((int) (textSizes[8] * (ratio)));
	
	}
	
}
