package com.cmcm.onews.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.sdk.R;

/**
 * A text that folds to its first lines when it is long, with a toggle below it that unfolds and
 * folds it again through ExpandAnimation. In a list, each position's folded state is kept in the
 * array handed to setText, so a recycled view shows each row as it was left.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    static final int MAX_COLLAPSED_LINES = 4;

    /** Length of the fold and unfold animation, read by ExpandAnimation. */
    int animationDuration = 300;
    /** Height of this view beyond its text (the toggle and paddings), read by ExpandAnimation. */
    int extraHeight;
    TextView textView;
    private final TextView toggleView;

    private boolean expandable = true;
    private boolean collapsed = true;
    private boolean relayout;
    private boolean animating;
    private int collapsedHeight;
    private int fullTextHeight;
    private SparseBooleanArray collapsedStates;
    private int position;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.cards_text));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(getResources().getColor(R.color.cards_toggle));
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(this);
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Off shows every text whole, without the toggle.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        relayout = true;
        requestLayout();
    }

    /**
     * Shows the text of a list row: folded or not as the row was left, folded when it is new.
     */
    public void setText(String text, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        show(text, collapsedStates == null || collapsedStates.get(position, true));
    }

    /**
     * Shows a text that belongs to no list row; it starts folded and its state is not kept.
     */
    public void showText(String text) {
        collapsedStates = null;
        show(text, true);
    }

    private void show(String text, boolean collapsed) {
        this.collapsed = collapsed;
        clearAnimation();
        animating = false;
        // a row folded or unfolded by the animation keeps a fixed height until shown again
        if (getLayoutParams() != null) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        relayout = true;
        textView.setText(text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        toggleView.setVisibility(GONE);
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setMaxHeight(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expandable || textView.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        fullTextHeight = textView.getMeasuredHeight();
        if (collapsed) {
            textView.setMaxLines(MAX_COLLAPSED_LINES);
        }
        toggleView.setText(collapsed ? R.string.cards_expand_more : R.string.cards_expand_less);
        toggleView.setVisibility(VISIBLE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        extraHeight = getMeasuredHeight() - textView.getMeasuredHeight();
        collapsedHeight = extraHeight + textView.getLayout().getLineTop(MAX_COLLAPSED_LINES)
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    /**
     * The toggle folds or unfolds the text and keeps the new state for the row.
     */
    @Override
    public void onClick(View v) {
        if (toggleView.getVisibility() != VISIBLE) {
            return;
        }
        collapsed = !collapsed;
        toggleView.setText(collapsed ? R.string.cards_expand_more : R.string.cards_expand_less);
        if (collapsedStates != null) {
            collapsedStates.put(position, collapsed);
        }
        int start = getHeight();
        int end = collapsed ? collapsedHeight : fullTextHeight + extraHeight;
        if (!collapsed) {
            textView.setMaxLines(Integer.MAX_VALUE);
        }
        Animation animation = new ExpandAnimation(this, this, start, end);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;
                if (ExpandableTextView.this.collapsed) {
                    textView.setMaxLines(MAX_COLLAPSED_LINES);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animating = true;
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * Touches go to nothing inside while the text is folding or unfolding.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }
}
