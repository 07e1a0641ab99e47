/*
 * Binds an article card as a title plus a summary that collapses to two lines, with a toggle
 * button, when it runs longer. bind decides which views to show from which texts are blank, then
 * sets the full summary. After layout it measures the line count; if there are more than two
 * lines, it truncates the text and wires the button to switch between the full and two-line views
 * with a rotation animation. The expanded flag is shared between that post-layout step and the
 * click listener.
 */
package com.cmcm.onews.ui.card;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.NewsHelper;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.util.font.FontManager;

public class ExpandableTextHolder extends BaseViewHolder {
    TextView titleView;
    RelativeLayout contentContainer;
    LinearLayout summaryContainer;
    TextView summaryText;
    /**
     * Its font is set once in the constructor; its visibility and click listener are reset on
     * every bind.
     */
    final TextView expandButton;

    /**
     * Whether the summary currently shows all lines; the expand button's click toggles it and
     * collapsing a newly bound long summary resets it.
     */
    boolean expanded;

    public ExpandableTextHolder(View row) {
        super(row);

        titleView = (TextView) row.findViewById(R.id.cs);
        contentContainer = (RelativeLayout) row.findViewById(R.id.cb);
        summaryContainer = (LinearLayout) row.findViewById(R.id.ep);
        summaryText = (TextView) row.findViewById(R.id.ct);
        expandButton = (TextView) row.findViewById(R.id.eD);

        expandButton.setTypeface(FontManager.getInstance().getTypeface(row.getContext()));

    }

    @Override
    public boolean isReady() {
        // There are no images to wait for, so the holder always counts as ready.
        return true;
    }

    @Override
    public void bind(CardData forGetPos, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        // Expects an ArticleCard; any other card type throws ClassCastException.
        ArticleCard card = (ArticleCard) forGetPos;
        // Whitespace-only text counts as empty, so a title of two spaces hides the title view.
        boolean titleEmpty = TextUtils.isEmpty(card.getTitle()) || TextUtils.isEmpty(card.getTitle().toString().trim());
        boolean excerptEmpty = TextUtils.isEmpty(card.getNews().getDescription()) || TextUtils.isEmpty(card.getNews().getDescription().toString().trim());
        if (titleEmpty && excerptEmpty) {
            summaryContainer.setVisibility(View.GONE);
            // Returning here also skips the read-state title colour below.
            return;
        } else {
            summaryContainer.setVisibility(View.VISIBLE);
            if (titleEmpty) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(card.getTitle());
            }
            // Hidden until the post-layout check finds more than two lines, so a short summary
            // never shows it.
            expandButton.setVisibility(View.GONE);
            if (excerptEmpty) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);

                // Limits are cleared before the text is set, so the line count measured later is
                // that of the full text even if a recycled view was left at two lines.
                summaryText.setMaxLines(Integer.MAX_VALUE);
                summaryText.setEllipsize(null);
                summaryText.setText(card.getNews().getDescription());
                // once laid out, collapse long text to two lines and offer the expand toggle
                summaryText.post(new Runnable() {
                    @Override
                    public void run() {
                        // getLineCount is only meaningful after layout, which is why this check
                        // runs in a posted Runnable.
                        if (summaryText.getLineCount() > 2) {
                            summaryText.setMaxLines(2);
                            summaryText.setEllipsize(TextUtils.TruncateAt.END);
                            // Each bind of a long summary starts collapsed, with the button at 0
                            // degrees.
                            expanded = false;
                            expandButton.setRotation(0f);

                            expandButton.setVisibility(View.VISIBLE);

                            // A new listener replaces the previous one on each bind, so it always
                            // toggles the current text.
                            expandButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!expanded) {
                                        expanded = true;
                                        summaryText.setMaxLines(Integer.MAX_VALUE);
                                        summaryText.setEllipsize(null);
                                        // Rotates the button from 0 to -180 degrees over 200 ms to
                                        // show the expanded state; collapsing rotates it back.
                                        ObjectAnimator anim = ObjectAnimator.ofFloat(expandButton, "rotation", 0f, -180f);
                                        anim.setDuration(200L);
                                        anim.start();
                                    } else {
                                        expanded = false;
                                        summaryText.setMaxLines(2);
                                        summaryText.setEllipsize(TextUtils.TruncateAt.END);
                                        ObjectAnimator anim = ObjectAnimator.ofFloat(expandButton, "rotation", -180f, 0f);
                                        anim.setDuration(200L);
                                        anim.start();
                                    }
                                }
                            });
                        } else {
                            expandButton.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // A read item's title is dimmed to half alpha (0x80) unless its display value equals
            // NewsHelper.toDisplay(64); otherwise the opaque colour is used.
            if (card.getNews().isRead() && !NewsHelper.toDisplay(64).equals(card.getNews().getDisplay())) {
                titleView.setTextColor(0x80212121);
            } else {
                titleView.setTextColor(0xff212121);
            }
        }
    }
}
