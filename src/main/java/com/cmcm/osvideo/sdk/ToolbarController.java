/*
 * Keeps one process-wide toolbar and its title view and configures them for the fragment being
 * shown. Attaching a toolbar replaces any previous one. configureForFragment then picks one of
 * three setups: a follow action for the fragment tagged FOLLOW, no navigation for core fragments,
 * or a back control that resumes the last video. getNavIconRes and styleTitle read the host
 * package from the attached toolbar's context, so a toolbar must be attached first.
 */
package com.cmcm.osvideo.sdk;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.fragments.AlbumDetailListFragment;
import com.cmcm.osvideo.sdk.fragments.BaseFragment;
import com.cmcm.osvideo.sdk.util.ClickGuard;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import android.support.v7.widget.Toolbar;

public class ToolbarController {

    private static ToolbarController instance = null;

    /**
     * Lazily creates the single instance; the second null check inside the class lock keeps two
     * threads from both constructing one.
     */
    public static ToolbarController getInstance() {
        if (instance == null) {
            synchronized (ToolbarController.class) {
                if (instance == null) {
                    instance = new ToolbarController();
                }
            }
        }
        return instance;
    }

    private Toolbar toolbar = null;
    private TextView titleView;

    private ToolbarController() {
    }

    /**
     * Clears state only when the candidate is the attached toolbar, so a stale or different
     * toolbar leaves the current one in place.
     */
    public void detachToolbar(final Toolbar candidate) {
        if (toolbar == null || toolbar != candidate) {
            return;
        }
        toolbar = null;
        titleView = null;
    }

    public void attachToolbarWithTitle(final Fragment currentFragment,
                                       final Toolbar candidate,
                                       final TextView title) {
        // Passing the current toolbar makes detachToolbar clear any previous attachment.
        detachToolbar(toolbar);

        toolbar = candidate;
        // The toolbar's own title is cleared; title text goes through titleView instead.
        toolbar.setTitle((CharSequence) null);

        titleView = title;
        if (titleView != null) {
            // Caps width at screen width minus 98dp; for example, if 98dp is 294 pixels on a
            // 1080-pixel screen, the cap is 786 pixels.
            titleView.setMaxWidth(ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(98f));
        }
        configureForFragment(currentFragment);
    }

    public void attachToolbar(final Fragment currentFragment, final Toolbar candidate) {
        // The toolbar_title view may be absent, in which case no title view is managed.
        attachToolbarWithTitle(currentFragment, candidate, (TextView) candidate.findViewById(R.id.toolbar_title));
    }

    /**
     * Expects a non-null fragment and an attached toolbar. The title is set up only for
     * BaseFragment instances when a title view exists.
     */
    public void configureForFragment(final Fragment fragment) {
        if (fragment instanceof BaseFragment && titleView != null) {
            ((BaseFragment) fragment).setupToolBarTitle(titleView);
        }

        if ("FOLLOW".equals(fragment.getTag())) {
            final View v = toolbar.findViewById(R.id.toolbar_follow_action);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that ClickGuard reports as fast are ignored.
                    if (!ClickGuard.isFastClick()) {
                        VideoSDKManager.getInstance().setHostFlag(false);
                    }
                }
            });
        } else if (VideoSDKManager.getInstance().isCoreFragment(fragment)) {
            toolbar.setNavigationIcon((Drawable) null);
            // Core fragments keep the toolbar visible only in the com.cmcm.videome package.
            if (!"com.cmcm.videome".equals(toolbar.getContext().getPackageName())) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            final ImageView iv = (ImageView) toolbar.findViewById(R.id.toolbar_back);
            // Without a custom back view the navigation icon acts as back; AlbumDetailListFragment
            // keeps whatever icon it already has.
            if (iv == null) {
                if (!(fragment instanceof AlbumDetailListFragment)) {
                    toolbar.setNavigationIcon(R.drawable.nav_icon_videome);
                }
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickGuard.isFastClick()) {
                            VideoSDKManager.getInstance().resumeLastVideo();
                        }
                    }
                });
            } else {
                // The navigation icon is removed so only the ImageView shows a back control.
                toolbar.setNavigationIcon((Drawable) null);
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickGuard.isFastClick()) {
                            VideoSDKManager.getInstance().resumeLastVideo();
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks one of four drawables from resumable and whether the package is com.cmcm.videome;
     * resumable true outside that package gives nav_icon_sdk.
     */
    public int getNavIconRes(final boolean resumable) {
        return (resumable
                ? ("com.cmcm.videome".equals(toolbar.getContext().getPackageName()) ? R.drawable.nav_icon_videome : R.drawable.nav_icon_sdk)
                : ("com.cmcm.videome".equals(toolbar.getContext().getPackageName()) ? R.drawable.nav_icon_alt_videome : R.drawable.nav_icon_alt_sdk)
        );
    }

    /**
     * Styles the passed view, not the field; inside com.cmcm.videome it is left unchanged.
     */
    public void styleTitle(final TextView titleView) {
        if (!"com.cmcm.videome".equals(toolbar.getContext().getPackageName()) ) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            titleView.setTextColor(0xff424242);
        }
    }
}
