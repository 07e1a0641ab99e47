/*
 * Animates a publisher header as the AppBarLayout scrolls, with progress running from 0 when
 * expanded to 1 when collapsed. Each frame, transformChild moves the title, image, subtitle and
 * follow button with the bar and fades each one as it nears 1.5 toolbar heights from the top. Once
 * the title or the button has faded out, its layout topMargin is set to zero, its gravity is
 * cleared, it is moved into the toolbar row and it fades back in over the remaining progress. The
 * progress at which this happened is stored, and scrolling back below it restores the centred
 * margin. updateLayoutForProgress forces either end state when progress is within 0.01 of 0 or 1.
 * In both methods a topMargin of zero is the flag for the docked state.
 */
package com.cmcm.osvideo.sdk.view.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.dd.CircularProgressButton;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;

public class PublisherTranslateBehavior extends CoordinatorLayout.Behavior<View> {

    private Toolbar toolbar;
    private TextView titleView;
    private AsyncImageView imageView;
    private TextView subtitleView;
    private CircularProgressButton followButton;

    /**
     * Computed once, when expandedTitleMaxWidth is still 0.
     */
    private int collapsedTitleMaxWidth;
    private int expandedTitleMaxWidth;

    /**
     * Y that centres the title vertically within the toolbar; for example, toolbar 150 and title
     * 50 give 50.
     */
    private int titleTopY;

    /**
     * Progress at which the title or button was docked; fade-in runs from this value up to 1.
     */
    private float titleAnchorProgress = 0.0f;
    private float buttonAnchorProgress = 0.0f;

    private int titleTranslationX = DisplayUtils.dpToPx(52);

    /**
     * Docked X of the follow button, measured from the left using the screen width when the
     * behavior is built.
     */
    private int buttonTranslationX = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(101);
    private int buttonTranslationY = DisplayUtils.dpToPx(14);

    /**
     * Constructor used when the behavior is declared in a layout; it reads no attributes.
     */
    public PublisherTranslateBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(final CoordinatorLayout parent, final View child, View dependency) {
        return (dependency instanceof AppBarLayout);
    }

    @Override
    public boolean onDependentViewChanged(final CoordinatorLayout parent, final View child, View dependency) {
        initViews(parent);

        int distance = dependency.getHeight() - toolbar.getHeight();
        // Example: bar height 600, toolbar 150 and bottom 375 give 1 - 225/450 = 0.5.
        float progress = 1 - 1.0f * (dependency.getBottom() - toolbar.getHeight()) / distance;

        // offset of the app bar from its expanded position
        float extra = dependency.getBottom() - dependency.getHeight();

        transformChild(titleView, extra, progress);
        transformChild(imageView, extra, progress);
        transformChild(subtitleView, extra, progress);
        transformChild(followButton, extra, progress);

        // The image shrinks to nothing as progress reaches 1, around the bottom-centre pivot set
        // in initViews.
        imageView.setScaleX(1 - progress);
        imageView.setScaleY(1 - progress);

        // Runs after the per-child pass so the snapped end states take precedence.
        updateLayoutForProgress(progress);

        return true;
    }

    private void updateTitleMaxWidth(boolean collapsed) {
        if (expandedTitleMaxWidth == 0) {
            int width = titleView.getContext().getResources().getDisplayMetrics().widthPixels;
            // Space from the navigation button's right edge to the docked follow button, or from 0
            // when the toolbar has no ImageButton.
            expandedTitleMaxWidth = buttonTranslationX - (findNavButton() == null ? 0 : findNavButton().getRight());
            collapsedTitleMaxWidth = width - DisplayUtils.dpToPx(32);
        }
        // Passing true applies the gap beside the navigation button; false applies display width
        // minus 32dp.
        titleView.setMaxWidth(collapsed ? expandedTitleMaxWidth : collapsedTitleMaxWidth);
    }

    private View findNavButton() {
        // Returns the first ImageButton child of the toolbar, or null when there is none.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    private void initViews(View parent) {
        // A null titleView marks the first call; pivots and titleTopY use sizes measured at that
        // moment.
        if (titleView == null) {
            toolbar = (Toolbar) parent.findViewById(R.id.toolbar);
            titleView = (TextView) parent.findViewById(R.id.aJ);
            followButton = (CircularProgressButton) parent.findViewById(R.id.C);
            imageView = (AsyncImageView) parent.findViewById(R.id.ai);
            subtitleView = (TextView) parent.findViewById(R.id.F);

            imageView.setPivotX(imageView.getWidth() / 2);
            imageView.setPivotY(imageView.getHeight());

            titleTopY = (toolbar.getHeight() - titleView.getHeight()) / 2;
        }
    }

    public void updateLayoutForProgress(float progress) {
        // Near the end the docked state is forced even if transformChild never reached it, and
        // each anchor is capped so a later fade-in starts no later than the fixed value.
        if (progress >= 0.99f) {
            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) titleView.getLayoutParams();
            titleAnchorProgress = Math.min(0.5553746f, titleAnchorProgress);
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                lp.gravity = Gravity.NO_GRAVITY;
                titleView.requestLayout();
            }
            titleView.setTranslationX(titleTranslationX);
            titleView.setTranslationY(titleTopY);
            titleView.setAlpha(1.0f);

            lp = (CollapsingToolbarLayout.LayoutParams) followButton.getLayoutParams();
            buttonAnchorProgress = Math.min(0.8876221f, buttonAnchorProgress);
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
                lp.gravity = Gravity.NO_GRAVITY;
                followButton.requestLayout();
            }
            followButton.setTranslationX(buttonTranslationX);
            followButton.setTranslationY(buttonTranslationY);
            followButton.setAlpha(1.0f);

            updateTitleMaxWidth(true);
        } else if (progress <= 0.01f) {
            imageView.setAlpha(1.0f);
            subtitleView.setAlpha(1.0f);

            CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) titleView.getLayoutParams();
            if (lp.topMargin == 0) {
                lp.topMargin = DisplayUtils.dpToPx(128);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                titleView.requestLayout();
            }
            titleView.setTranslationX(0);
            titleView.setAlpha(1.0f);

            lp = (CollapsingToolbarLayout.LayoutParams) followButton.getLayoutParams();
            if (lp.topMargin == 0) {
                lp.topMargin = DisplayUtils.dpToPx(183.5f);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                followButton.requestLayout();
            }
            followButton.setTranslationX(0);
            followButton.setAlpha(1.0f);

            updateTitleMaxWidth(false);
        }
    }

    /**
     * @param progress 0.0 - 1.0
     */
    private void transformChild(View child, float extra, float progress) {
        // Hidden or unmeasured views are skipped, so zero heights never reach the divisions below.
        if (child.getVisibility() == View.GONE || child.getHeight() == 0) {
            return;
        }
        // Moves the child with the bar; the docked branch below then overrides this.
        child.setTranslationY(extra);

        CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) child.getLayoutParams();
        float targetY = lp.topMargin + extra;
        float offset = toolbar.getHeight() * 1.5f;
        if (child == imageView) {
            // The image fades over two thirds of its height: for height 300, an extra of -100
            // gives 0.5 and -200 gives 0.
            child.setAlpha(Math.max(0, (child.getHeight() / 1.5f + extra) / (child.getHeight() / 1.5f)));
        } else if (targetY <= offset) {
            // Fades over twice the child's height past the threshold: offset 225, targetY 150 and
            // height 50 give 0.25.
            float alpha = 1 - (offset - targetY) / (child.getHeight() * 2);
            child.setAlpha(Math.max(0, alpha));
            if (alpha <= 0) {
                if (child == titleView) {
                    if (lp.topMargin != 0) {
                        titleAnchorProgress = progress;
                        lp.topMargin = 0;
                        lp.gravity = Gravity.NO_GRAVITY;
                        titleView.requestLayout();
                        updateTitleMaxWidth(true);
                    }
                    titleView.setTranslationX(titleTranslationX);
                    titleView.setTranslationY(titleTopY);
                    // Fade-in from the anchor: anchor 0.6 and progress 0.8 give 0.5.
                    child.setAlpha((progress - titleAnchorProgress) / (1 - titleAnchorProgress));
                } else if (child == followButton) {
                    if (lp.topMargin != 0) {
                        buttonAnchorProgress = progress;
                        lp.topMargin = 0;
                        lp.gravity = Gravity.NO_GRAVITY;
                        followButton.requestLayout();
                    }
                    followButton.setTranslationX(buttonTranslationX);
                    followButton.setTranslationY(buttonTranslationY);
                    child.setAlpha((progress - buttonAnchorProgress) / (1 - buttonAnchorProgress));
                }
            }
            // Scrolling back below the anchor restores the centred layout; the zero check keeps
            // this to a single layout request.
            if (progress < titleAnchorProgress && (child == titleView)) {
                if (lp.topMargin == 0) {
                    lp.topMargin = DisplayUtils.dpToPx(128);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    titleView.requestLayout();
                    titleView.setTranslationX(0);
                    updateTitleMaxWidth(false);
                }
            } else if (progress < buttonAnchorProgress && (child == followButton)) {
                if (lp.topMargin == 0) {
                    lp.topMargin = DisplayUtils.dpToPx(183.5f);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    followButton.requestLayout();
                    followButton.setTranslationX(0);
                }
            }
        }
    }

}
