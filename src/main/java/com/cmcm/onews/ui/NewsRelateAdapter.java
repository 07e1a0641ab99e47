/*
 * RecyclerView adapter for related-news cards that shows at most maxItems entries of a list owned
 * by the caller. It creates pinned or three-icon holders according to card type and binds each
 * card through its holder. Binding attaches the holder to news cards, records each bound card in a
 * seen set, and wires a click handler. That handler marks unread items as read, starts a
 * background read task, and then notifies the listener.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.service.NewsReadTask;
import com.cmcm.onews.ui.card.CardData;
import com.cmcm.onews.ui.card.CardType;
import com.cmcm.onews.ui.card.NewsCard;
import com.cmcm.onews.ui.card.PinnedItem;
import com.cmcm.onews.ui.card.TailItem;
import com.cmcm.onews.ui.card.ThreeIconHolder;
import com.cmcm.onews.util.BackgroundTask;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NewsRelateAdapter extends RecyclerView.Adapter {
	public static final String TAG = NewsRelateAdapter.class.getSimpleName();

	private List items;
	private LayoutInflater inflater;
	OnRelateItemClickListener itemClickListener;
	private int maxItems;
    private boolean flag;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BaseViewHolder) holder, position);
	}

	/**
	 * The list is kept, not copied, and with a null list itemCount stays 0. Example: 10 items with
	 * maxItems 6 expose 6 rows.
	 */
	public NewsRelateAdapter(Context context, List items, int maxItems, boolean flag) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(this.context);
		this.maxItems=maxItems;
        this.flag = flag;
		if(items!=null){
			itemCount=Math.min(items.size(),maxItems);
			Log.d(TAG,"NewsRelateAdapter items : "+itemCount);
		}
	}

	/**
	 * Nothing is notified here, so callers refresh the view themselves. A null list sets
	 * itemCount to 0.
	 */
	public void setItems(List items) {
		this.items = items;
		if(items!=null){
			itemCount=Math.min(items.size(),maxItems);
			Log.d(TAG,"NewsRelateAdapter setData items : "+itemCount);
		}else{
			itemCount=0;
		}
	}
	private Context context;

	/**
	 * Any view type other than PINNED or THREE_ICON yields a null holder.
	 */
	public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
		BaseViewHolder holder = null;
		if (viewType == CardType.PINNED) {
			holder = new PinnedItem(inflater.inflate(R.layout.Q, parent, false));

		} else if(viewType == CardType.THREE_ICON){
			holder = new ThreeIconHolder(inflater.inflate(R.layout.R,parent, false));
		} else {
			Log.d(TAG, "onCreateViewHolder : Undefined");
		}
		return holder;
	}

	public void bindItem(BaseViewHolder holder, final int position) {

		// RecyclerView binds only positions below getItemCount, so position falls within the
		// visible part of the list.
		final CardData card = (CardData) items.get(position);
		if (card instanceof NewsCard) {
			((NewsCard) card).attachViewHolder(holder);
			bindClickListener(holder, position, (NewsCard) card);
		}

		Log.d(TAG, "onBindViewHolder:: "+ position);
		
		// The HashSet keeps each card once however often it is rebound, and clearExposure walks
		// this set.
		seenItems.add(card);
		// The current enabled value is passed at bind time, so setEnabled changes only rows bound
		// afterwards.
		holder.bind(card, enabled, false, true, false, false, null);
	}

	private void bindClickListener(BaseViewHolder holder, final int position, final NewsCard card){
		if (holder.itemView != null) {
			// Tail items get no click listener.
			if (!(card instanceof TailItem)) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (card.getNews() != null) {
							// Only unread items whose content type differs from the one for code
							// 64 are marked. The flag is set locally and the row is redrawn at
							// once, while the read itself is reported on a background task.
							if (!card.getNews().isRead() && !NewsHelper.contentTypeOf(64).equals(card.getNews().getContentType())) {
								card.getNews().setReadFlag(1);
								notifyItemChanged(position);
								BackgroundTask.execute(new NewsReadTask(card.getScenario(), card.getContentId(), card.getExtraData(), position));
							}
						}
							// The listener runs whether or not the item was just marked read. The
							// card is flagged as clicked only when a listener is set.
							if (itemClickListener != null) {
								itemClickListener.onItemClick(position, v, card,
										getItemViewType(position));
								card.setClicked(true);
							}

					}
				});
			}
		}
	}
	
	
	private HashSet seenItems = new HashSet(); 

	public void clearExposure() {
		for(Iterator iter = seenItems.iterator(); iter.hasNext();) {
			CardData card = (CardData)iter.next();
			if (!card.exposed) {

              
			}
		}

		
	}
	public void setOnItemClickListener(OnRelateItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		CardData item = (CardData) items.get(position);
		// A null entry reports CardType.EMPTY.
		return item != null ? item.getCardType() : CardType.EMPTY;
	}

	//把超过itemCount限制的数据项都隐藏
	private int itemCount = 0;
	/**
	 * Positions at or past itemCount return null even when the list holds more; with 8 items and
	 * maxItems 6, getItemAt(6) is null.
	 */
	public CardData getItemAt(int position) {
		return position < itemCount ? (CardData) items.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	private boolean enabled = true;
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
