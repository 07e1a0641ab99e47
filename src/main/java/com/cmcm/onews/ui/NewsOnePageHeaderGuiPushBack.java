/*
 * Builds a vertical, centered header. Its title reads a channel prefix plus the channel name when
 * ChannelHelper finds the channel, or a default string otherwise. Only the three-argument
 * constructor inflates the layout and sets padding and background; the two-argument one just calls
 * the superclass. The header starts hidden through VisibilityUtil, and a tap on the title passes
 * the current result of the existence check to onStateChanged.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.model.ChannelHelper;
import com.cmcm.onews.model.ONewsChannel;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.DimenUtil;

public class NewsOnePageHeaderGuiPushBack extends LinearLayout  {

	private int channelId;
	private TextView titleView;
	
	VisibilityUtil viewHelper = new VisibilityUtil();
	public NewsOnePageHeaderGuiPushBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NewsOnePageHeaderGuiPushBack(final Context context, int channelId, final String channelName) {
		this(context, null);
		this.channelId = channelId;
		LayoutInflater.from(context).inflate(R.layout.onews_header_gui_push_back, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		
		// Hidden from the start; callers reveal it with setHeaderVisibility.
		setHeaderVisibility(View.GONE);
		
		setPadding(DimenUtil.dp(24), DimenUtil.dp(24), DimenUtil.dp(24), DimenUtil.dp(12));
		setBackgroundColor(context.getResources().getColor(R.color.onews_header_push_back_background));
		initChannelLabel(context, channelName);
	}
	
	
	/**
	 * 初始化频道名称
	 */
	private void initChannelLabel(final Context context, final String channelName) {
		titleView = (TextView) findViewById(R.id.onews_push_back_title);
		titleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The existence check runs again at click time, so the value passed reflects the
				// channel state then, not at construction.
				onStateChanged(ChannelHelper.exists(context, channelName));
			}
		});
		if (ChannelHelper.exists(context, channelName)) {
			ONewsChannel channel = new ONewsChannel();
			// The id is looked up from the given name, and the displayed name is read back from
			// the channel object.
			channel.setChannelId(channel.getChannelIdByName(channelName));
			String subcribeName = channel.getChannelName();
			String btnText = context.getString(R.string.onews_push_back_channel_prefix) + " " + subcribeName;
			titleView.setText(btnText);
		} else {
			titleView.setText(R.string.onews_push_back_default);
		}
	}
	
	/**
	 * Empty here; subclasses override it to react to title taps.
	 */
	public void onStateChanged(boolean isSubcribed) {
	}

	/**
	 * 设置Header的可见性
	 * 
	 * @param visibility
	 *            可见性
	 */
	public void setHeaderVisibility(int visibility) {
		viewHelper.applyVisibility(this, visibility);
	}
}
