/*
 * Caches a related-news row's child views so that getView looks them up only when it inflates a
 * new row.
 */
package com.cmcm.onews.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.bitmapcache.AsyncImageView;

public class RelatedNewsViewHolder {
	TextView titleView;
	TextView sourceView;
	RelativeLayout imageContainer;
	AsyncImageView imageView;
	TextView dateView;
	TextView commentView;
}
