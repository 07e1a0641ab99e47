/*
 * ListView adapter for related news items that reuses row views through RelatedNewsViewHolder and
 * shows each item's title and source. Whether a row shows a thumbnail or a video duration depends
 * on the item's display type, the showImages flag and the callback. The row count is capped by a
 * cloud-configured limit unless the callback reports that dates are shown. Each bound item is
 * reported back to the callback, and read items are drawn in grey.
 */
package com.cmcm.onews.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.DisplayType;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.CloudConfig;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RelatedNewsAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;
	boolean showImages;
	private RelatedNewsCallback callback;

	public RelatedNewsAdapter(Context context, List items, boolean showImages, RelatedNewsCallback callback) {
		this.context = context;
		this.items = items;
		this.showImages = showImages;
		this.callback = callback;
		this.inflater = LayoutInflater.from(context);
		// The limit is read once at construction, so later config changes do not reach this
		// adapter.
		maxCount = getRelateLimit();
	}

	int maxCount;

	@Override
	public int getCount() {
		// Example: with the default limit 6 and 10 items the count is 6, or 10 when isShowingDate
		// is true. Without a callback the cap applies every time.
		if (callback != null) {
			if (callback.isShowingDate()) {
				return items.size();
			} else {
				if (items.size() > maxCount) {
					return maxCount;
				}
				return items.size();
			}
		}
		if (items.size() > maxCount) {
			return maxCount;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Context context;
	final int VIEW_TYPE_COUNT = 2;
	final int VIEW_TYPE_TEXT = 0;
	final int  VIEW_TYPE_IMAGE = 1;

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Display type 1 rows are text-only, and every other type, including 2, counts as an image
		// row.
		if ( DisplayType.of(1).equals(((NewsItem)items.get(position)).getDisplayType()) ) {
			return VIEW_TYPE_TEXT;
		} else if ( DisplayType.of(2).equals(((NewsItem)items.get(position)).getDisplayType()) ) {
			return  VIEW_TYPE_IMAGE;
		} else {
			return  VIEW_TYPE_IMAGE;
		}

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelatedNewsViewHolder holder;
		if (convertView == null) {
			holder = new RelatedNewsViewHolder();
			convertView = inflater.inflate(R.layout.P, null);
			holder.imageView = (AsyncImageView) convertView
					.findViewById(R.id.cf);
			holder.titleView = (TextView) convertView.findViewById(R.id.cs);
			holder.sourceView = (TextView) convertView.findViewById(R.id.ck);
			holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.cb);
			holder.commentView = (TextView) convertView.findViewById(R.id.cg);
			holder.dateView = (TextView) convertView.findViewById(R.id.aC);
			convertView.setTag(holder);
		} else {
			holder =(RelatedNewsViewHolder) convertView.getTag();
		}
		NewsItem item = (NewsItem) items.get(position);

		// A duration is shown only when the callback shows dates, the item has video info with a
		// positive duration, and showImages is true; otherwise the date view is hidden. Without a
		// callback the date view's visibility is left as the recycled row had it.
		if (callback != null) {
			if (callback.isShowingDate()&&item.getVideoInfo()!=null) {
				if(item.getVideoInfo().duration > 0&&showImages){
					holder.dateView.setVisibility(View.VISIBLE);
					// The duration is in seconds and is multiplied by 1000 for the millisecond
					// Date; for example, 95 is shown as "01:35".
					holder.dateView.setText(formatDuration(item.getVideoInfo().duration * 1000l));
				} else {
					holder.dateView.setVisibility(View.GONE);
				}
			} else {
				holder.dateView.setVisibility(View.GONE);
			}
		}

		holder.titleView.setText(item.getTitle());
		holder.sourceView.setText(item.getSource());
		// Text-only rows hide the image. Other types show it only when showImages is true, loading
		// the first image URL at low priority with a placeholder while it loads.
		if (DisplayType.of(1).equals(((NewsItem) items.get(position)).getDisplayType())) {
			holder.imageView.setVisibility(View.GONE);
		} else if (DisplayType.of(2).equals(((NewsItem) items.get(position))
				.getDisplayType())) {
			if (showImages) {
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setDefaultImageResId(R.drawable.O);
				holder.imageView.setImageUrl(
						getImageUrl(item), Request.Priority.LOW, null);
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			
		} else {
            if (showImages) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setDefaultImageResId(R.drawable.O);
                holder.imageView.setImageUrl(
                        getImageUrl(item), Request.Priority.LOW, null);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
		}

		// Both branches set colours, because a recycled row may still carry the other state's
		// colours.
		if (item.isRead()) {
			holder.titleView.setTextColor(Color.parseColor("#898989"));
			holder.sourceView.setTextColor(Color.parseColor("#FFB2B2B2"));
		} else {
			holder.titleView.setTextColor(Color.parseColor("#FF1E1E1E"));
			holder.sourceView.setTextColor(Color.parseColor("#FFB2B2B2"));
		}
		if (callback != null) {
			callback.onItemBound(item);
		}
		return convertView;
	}
	/**
	 * The pattern has no hour field, so minutes wrap at 60: 3725 seconds (1:02:05) prints as
	 * "02:05".
	 */
	private String formatDuration(long duration) {
		SimpleDateFormat sdf=new SimpleDateFormat("mm:ss");
		// a duration, not a point in time: avoid shifting it by the local offset
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date(duration));
	}
	/**
	 * Returns the first image URL, or an empty string when the item is null or has no images.
	 */
	public String getImageUrl(NewsItem item) {
		if (item == null)
			return "";
		ArrayList images = item.getImages();
		if (images == null || images.isEmpty())
			return "";
		return (String) images.get(0);
	}

    /**
     * Returns the related-news limit from the cloud config, or 6 when the SDK has no config
     * object; 6 is also the default passed to the config lookup.
     */
    public static int getRelateLimit() {
        CloudConfig sdkConfig = NewsSdk.INSTAMCE.cloudConfig;
        if(sdkConfig != null){
            return sdkConfig.getInt(2,"us_relatenews_section_key","relatenews_lmit",6);
        }
        return 6;
    }
}
