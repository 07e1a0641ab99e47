/*
 * Animates an album header as the AppBarLayout scrolls. Each time the bar moves,
 * onDependentViewChanged fades the shadow and overlay, moves the subtitle and title with the bar's
 * bottom edge, and fades them out as they near the toolbar's bottom. Once the title passes above
 * the toolbar it switches to a one-line collapsed style, is pinned at a fixed spot and fades back
 * in. initViews caches views and sizes on the first call, and a one-time layout listener refreshes
 * the heights. setCollapsedStyle rewrites the title style and the shared titleOffsetY, which the
 * pinned position reads.
 */
package com.cmcm.osvideo.sdk.view.behavior;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.ToolbarController;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.DrawableUtil;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;

public class AlbumTranslateBehavior extends CoordinatorLayout.Behavior<View> {
    private Toolbar toolbar;
    TextView titleView;
    TextView subtitleView;
    /**
     * Heights are read in initViews and read again after the first global layout, because they can
     * be zero before measurement.
     */
    int titleHeight;
    int subtitleHeight;
    private View shadowView;
    private View overlayView;

    /**
     * Bottom edge of the toolbar in parent coordinates; each text view fades over one of its line
     * heights above this line.
     */
    private int toolbarBottom;
    /**
     * Gap between the subtitle's bottom and the app bar's bottom while the bar is fully expanded.
     */
    private float subtitleOffset = DisplayUtils.dpToPx(12.5f);
    private float titleGap = DisplayUtils.dpToPx(8);
    private int titleLineHeight;
    private int subtitleLineHeight;
    private int titleMarginX;
    /**
     * Y at which the collapsed title is pinned: one title line centred within the R.dimen.h
     * dimension.
     */
    private int titleOffsetY;

    public AlbumTranslateBehavior() {
    }

    /**
     * Constructor used when the behavior is declared in a layout; it reads no attributes.
     */
    public AlbumTranslateBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout drives this behavior, so every move of the bar triggers
        // onDependentViewChanged.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, View dependency) {
        initViews(parent, child, dependency);

        int distance = dependency.getHeight() - toolbar.getHeight();
        // Example: bar height 600 and toolbar 150 give distance 450; bottom 600 gives 1
        // (expanded), bottom 150 gives 0 (collapsed).
        float progress = 1.0f * (dependency.getBottom() - toolbar.getHeight()) / distance;    // 1 => 0
        shadowView.setAlpha(progress);
        overlayView.setAlpha(progress);

        // offset of the app bar from its expanded position
        float extra = dependency.getBottom() - dependency.getHeight();
        // Keeps the subtitle's bottom subtitleOffset above the bar's bottom; extra is 0 when
        // expanded and grows negative as the bar scrolls up.
        subtitleView.setTranslationY(extra + (dependency.getHeight() - subtitleHeight - subtitleOffset));
        // Over the last subtitle line above toolbarBottom, alpha runs from 1 to 0; with
        // toolbarBottom 150 and line height 40, a Y of 170 gives 0.5.
        if (subtitleView.getTranslationY() <= toolbarBottom + subtitleLineHeight) {
            if (subtitleView.getTranslationY() < toolbarBottom) {
                subtitleView.setAlpha(0);
            } else {
                subtitleView.setAlpha((subtitleView.getTranslationY() - toolbarBottom) / subtitleLineHeight);
            }
        } else {
            subtitleView.setAlpha(1);
        }
        // Clears any X offset left from the pinned state, so the expanded title is not shifted
        // sideways.
        titleView.setTranslationX(0);
        // The title sits titleGap above the subtitle, so it follows the subtitle down to the
        // toolbar.
        titleView.setTranslationY(subtitleView.getTranslationY() - titleGap - titleHeight);
        if (titleView.getTranslationY() <= toolbarBottom + titleLineHeight) {
            if (titleView.getTranslationY() < toolbarBottom) {
                // align title center during transition to align to toolbar title center
                setCollapsedStyle(true);
                // Fades back in as it moves further up: toolbarBottom 150, Y 130 and line height
                // 30 give about 0.67, capped at 1.
                titleView.setAlpha(Math.min(1, (toolbarBottom - titleView.getTranslationY()) / titleLineHeight));
                titleView.setTranslationX(titleMarginX);
                titleView.setTranslationY(titleOffsetY);
            } else {
                setCollapsedStyle(false);
                titleView.setAlpha((titleView.getTranslationY() - toolbarBottom) / titleLineHeight);
            }
        } else {
            setCollapsedStyle(false);
            titleView.setAlpha(1);
        }

        // Reports that the child's position changed.
        return true;
    }

    private void initViews(final CoordinatorLayout parent, final View child, final View dependency) {
        // A null toolbar marks the first call, so lookups and measurements run only once.
        if (toolbar == null) {
            if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.COMPACT) {
                parent.findViewById(R.id.v).setVisibility(View.VISIBLE);
            } else if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
                parent.findViewById(R.id.az).setVisibility(View.VISIBLE);
            }
            toolbar = (Toolbar) parent.findViewById(R.id.toolbar);
            titleView = (TextView) parent.findViewById(R.id.album_title);
            subtitleView = (TextView) parent.findViewById(R.id.album_summary);
            shadowView = parent.findViewById(R.id.e);
            overlayView = parent.findViewById(R.id.album_cover_overlay);
            titleLineHeight = titleView.getLineHeight();
            subtitleLineHeight = subtitleView.getLineHeight();

            titleHeight = titleView.getHeight();
            subtitleHeight = subtitleView.getHeight();
            // Toolbar bottom is captured once and not refreshed later.
            toolbarBottom = toolbar.getBottom();

            titleMarginX = DisplayUtils.dpToPx(36);
            titleOffsetY = (parent.getContext().getResources().getDimensionPixelSize(R.dimen.h) - titleLineHeight) / 2;
            // The heights read above can be zero before layout, so after the next layout they are
            // read again and the whole update is rerun.
            subtitleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Detaches itself first, so the refresh happens once.
                    DrawableUtil.removeOnGlobalLayoutListener(subtitleView, this);
                    titleHeight = titleView.getHeight();
                    subtitleHeight = subtitleView.getHeight();

                    onDependentViewChanged(parent, child, dependency);
                }
            });
        }
    }

    public void setCollapsedStyle(boolean collapsed) {
        if (collapsed) {
            // maxLines marks the current style (1 collapsed, 2 expanded), so the restyle runs only
            // on a switch and not on every scroll frame.
            if (titleView.getMaxLines() != 1) {
                // Leaves titleMarginX free on both sides of the single-line title.
                titleView.getLayoutParams().width = ScreenUtils.getScreenWidth() - titleMarginX * 2;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleView.setTextColor(0xb3000000);
                titleView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                titleView.setSingleLine(true);
                titleView.setMaxLines(1);
                titleView.setTypeface(Typeface.DEFAULT);
                ToolbarController.getInstance().styleTitle(titleView);
                // The new text size changes the line height, so the pinned Y is computed again.
                titleOffsetY = (titleView.getContext().getResources().getDimensionPixelSize(R.dimen.h) - titleView.getLineHeight()) / 2;
                toolbar.setNavigationIcon(ToolbarController.getInstance().getNavIconRes(true));
            }
        } else {
            if (titleView.getMaxLines() != 2) {
                titleView.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                titleView.setTextColor(0xffffffff);
                titleView.setShadowLayer(DisplayUtils.dpToPx(2), 0, DisplayUtils.dpToPx(1), Color.parseColor("#80000000"));
                titleView.setSingleLine(false);
                titleView.setMaxLines(2);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                toolbar.setNavigationIcon(ToolbarController.getInstance().getNavIconRes(false));
            }
        }
    }

}
