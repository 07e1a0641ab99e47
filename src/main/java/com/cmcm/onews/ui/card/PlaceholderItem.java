/*
 * A NewsCard built with a null news item and scenario; AmaViewHolder casts its cards to this type.
 */
package com.cmcm.onews.ui.card;

public class PlaceholderItem extends NewsCard {
	protected PlaceholderItem() {
		super(null, null);
	}
}
