/*
 * Binds a PlaceholderItem into a card row laid out like a Reddit post. The constructor finds the
 * text and image views once, and each bind fills them. The source line always reads "/r/IAmA",
 * with "10" passed as the second bindSource value. The body shows the item's title and is dimmed
 * once the news item is read. Like and dislike clicks only show a short toast and change no counts
 * or state.
 */
package com.cmcm.onews.ui.card;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.font.FontManager;

public class AmaViewHolder extends BaseViewHolder {
    private final TextView likeView;
    private final TextView dislikeView;
    private final TextView countView;
    private final TextView titleView;
    private final TextView sourceView;
    private final TextView timeView;
    private final TextView bodyView;
    private final AsyncImageView thumbnailView;

    public AmaViewHolder(View view) {
        super(view);

        likeView = (TextView)view.findViewById(R.id.cD);
        dislikeView = (TextView)view.findViewById(R.id.cB);
        countView = (TextView)view.findViewById(R.id.cC);
        titleView = (TextView)view.findViewById(R.id.bX);
        sourceView = (TextView)view.findViewById(R.id.ca);
        timeView = (TextView)view.findViewById(R.id.cr);
        bodyView = (TextView)view.findViewById(R.id.cu);
        thumbnailView = (AsyncImageView)view.findViewById(R.id.cf);

        // The shared typeface goes only to the like, dislike and source labels; the other text
        // views keep the layout's font.
        Typeface typeface = FontManager.getInstance().getTypeface(view.getContext());
        likeView.setTypeface(typeface);
        dislikeView.setTypeface(typeface);
        sourceView.setTypeface(typeface);
    }

    @Override
    public void bind(CardData item, boolean imgFlag, boolean timeFlag, boolean footFlag, boolean fromRefush, boolean fromFavorite, RequestListener imgOptions) {
        super.bind(item, imgFlag, timeFlag, footFlag, fromRefush, fromFavorite, imgOptions);
        // Throws ClassCastException if any other card type is passed here.
        PlaceholderItem placeholderItem = (PlaceholderItem)item;

        if (imgFlag) {
            // 0 and 8 are View.VISIBLE and View.GONE; when shown, the thumbnail gets only a
            // default drawable here and no image URL.
            CardData.setVisibility(thumbnailView, 0);
            thumbnailView.setDefaultImageResId(R.drawable.L);
        } else {
            CardData.setVisibility(thumbnailView, 8);
        }

        likeView.setText(NewsSdk.INSTAMCE.getContext().getString(R.string.al));
        dislikeView.setText(NewsSdk.INSTAMCE.getContext().getString(R.string.ak));
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("up");
            }
        });

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("down");
            }
        });

        placeholderItem.bindSource(titleView, sourceView, "/r/IAmA", "10");
        bodyView.setText(placeholderItem.getTitle());
        if (placeholderItem.getNewsItem().isRead()) {
            // Read items get a gray at half opacity (alpha 0x80); unread ones get an opaque
            // near-black.
            bodyView.setTextColor(0x80212121);
        } else {
            bodyView.setTextColor(0xFF1E1E1E);
        }
    }

    public void showToast(String pan) {
        Toast.makeText(NewsSdk.INSTAMCE.getContext(), pan, Toast.LENGTH_SHORT).show();
    }
}
