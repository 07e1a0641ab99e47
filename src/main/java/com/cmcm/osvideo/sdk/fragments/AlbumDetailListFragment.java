/*
 * Builds an album detail page: a video list whose collapsing header shows either a cover image
 * with title and summary or a plain toolbar-style title. The album and upack come from the
 * fragment arguments in onCreate. onInitOVideos registers the fragment as the list's
 * PreProcessListener, so onPreProcessData sees each data batch first and picks the header layout.
 * The Digest entries are removed from the batch so they don't reach the list. onDestroyView
 * unregisters the listener.
 */
package com.cmcm.osvideo.sdk.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.ToolbarController;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.Article;
import com.cmcm.osvideo.sdk.cache.model.Digest;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.ScreenUtils;
import com.cmcm.osvideo.sdk.videolist.PreProcessListener;
import com.cmcm.osvideo.sdk.videolist.VideoListView;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.behavior.AlbumTranslateBehavior;
import com.cmcm.recyclelibrary.util.LoadMode;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class AlbumDetailListFragment extends VideoListFragment implements PreProcessListener {

    public static final String KEY_UPACK = "KEY_UPACK";
    public static final String KEY_ALBUM = "KEY_ALBUM";
    /**
     * Both fields stay null when the fragment was created without arguments, in which case
     * getTitle returns null.
     */
    private String mUpack;
    private Article mAlbum;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUpack = getArguments().getString(KEY_UPACK);
            mAlbum = (Article) getArguments().getSerializable(KEY_ALBUM);
        }
    }

    @Override
    protected void onInitOVideos() {
        super.onInitOVideos();
        // Runs after the superclass setup, so the list already exists when the album and this
        // preprocessor are attached to it.
        mListView.setAlbum(mAlbum);
        mListView.setPreProcessor(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        mListView = (VideoListView) inflater
                .inflate(R.layout.fragment_videolist, container, false);

        // The header stub is inflated before the list is set up and before any data arrives,
        // because setupAlbumCover later looks up album_title, album_cover, album_summary and
        // album_header inside it.
        ViewStub viewStub = (ViewStub) mListView.findViewById(R.id.album_header_stub);
        viewStub.inflate();
        setupVideoList();

        initOVideos();
        VideoSDKManager.bindToolbar(this, (Toolbar) mListView.findViewById(R.id.toolbar));
        mListView.setLoadMode(LoadMode.NONE);
        return mListView;
    }

    public String getScenario() {

        return SCENARIO_ALBUM_DETAIL;
    }

    public String getUpack() {
        return mUpack;
    }

    public String getTitle() {

        return mAlbum != null ? mAlbum.getTitle() : null;
    }

    @Override
    public void onHideToUser(Bundle extra) {
        if (extra == null) {
            extra = new Bundle();
        }

        // The base report gets a "from" marker for this page; a null bundle is replaced so the
        // marker is always sent.
        extra.putString("from", "ALBUM_DETAIL");
        super.onHideToUser(extra);
    }

    @Override
    public void onPreProcessData(List data) {
        // Even with no data the header is set up with a null digest, so the app bar still becomes
        // visible in its plain form.
        if (data != null) {
            setupAlbumCover(data);
        } else {
            setupAlbumCover((Digest) null);
        }
    }


    /**
     * Uses only the first Digest in the batch for the cover but removes every Digest from the list
     * through the iterator. For example, [Digest A, Article x, Digest B] builds the cover from A
     * and leaves [x]. With no Digest, the plain header is used.
     */
    private void setupAlbumCover(List data) {

        Iterator iter = data.iterator();
        boolean hasSetup = false;

        while (iter.hasNext()) {
            Serializable obj = (Serializable) iter.next();
            if (obj instanceof Digest) {
                if (!hasSetup) {
                    setupAlbumCover((Digest) obj);
                }
                hasSetup = true;
                iter.remove();
            }
        }

        if (!hasSetup) {
            setupAlbumCover((Digest) null);
        }
    }

    private void setupAlbumCover(Digest digest) {

        // The app bar is shown in both branches; which child views stay visible depends on whether
        // a digest exists.
        AppBarLayout appBarLayout = (AppBarLayout) mListView.findViewById(R.id.app_bar_layout);
        appBarLayout.setVisibility(View.VISIBLE);


        TextView title = (TextView) mListView.findViewById(R.id.album_title);
        Toolbar toolbar = (Toolbar) mListView.findViewById(R.id.toolbar);

        // has cover
        if (digest != null) {

            toolbar.setNavigationIcon(ToolbarController.getInstance().getNavIconRes(false));
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mListView.findViewById(R.id.list_content).getLayoutParams();
            // With a cover, the list content gets AlbumTranslateBehavior so it moves with the
            // collapsing header; the plain branch removes the behavior again.
            lp.setBehavior(new AlbumTranslateBehavior());

            appBarLayout.findViewById(R.id.album_cover).setVisibility(View.VISIBLE);
            appBarLayout.findViewById(R.id.album_cover_overlay).setVisibility(View.VISIBLE);
            appBarLayout.findViewById(R.id.album_summary).setVisibility(View.VISIBLE);

            AsyncImageView img = (AsyncImageView) mListView.findViewById(R.id.album_cover);
            TextView summary = (TextView) mListView.findViewById(R.id.album_summary);

            img.loadImage(digest.getFirstImage(), R.drawable.album_cover_placeholder, true);

            title.setText(digest.getTitle());
            summary.setText(digest.getSummary());

            title.setShadowLayer(DisplayUtils.dpToPx(2), 0, DisplayUtils.dpToPx(1),
                    Color.parseColor("#80000000"));
            summary.setShadowLayer(DisplayUtils.dpToPx(2), 0, DisplayUtils.dpToPx(1),
                    Color.parseColor("#80000000"));

            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) appBarLayout
                    .findViewById(R.id.album_header)
                    .getLayoutParams();

            // The header height follows the screen width, e.g. a width of 1080 gives (int)(1080 /
            // 1.78f) = 606 pixels.
            p.height = (int) (ScreenUtils.getScreenWidth() / 1.78f);
            // scroll flags
            p.setScrollFlags(19);
        } else {

            // The plain branch collapses the app bar without animation and shrinks the header to
            // the toolbar height, so only the title row shows.
            toolbar.setNavigationIcon(ToolbarController.getInstance().getNavIconRes(true));

            // no cover
            appBarLayout.setExpanded(false, false);

            View header = appBarLayout.findViewById(R.id.album_header);

            // reset layout height
            AppBarLayout.LayoutParams p = (AppBarLayout.LayoutParams) header.getLayoutParams();
            p.height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
            header.requestLayout();

            // reset title layout params
            title.setText(getTitle());
            // The width leaves 36dp on each side. For example, if dpToPx(36) is 108, a 1080-pixel
            // screen gives a title 864 pixels wide.
            title.getLayoutParams().width = ScreenUtils.getScreenWidth()
                    - DisplayUtils.dpToPx(16 + 20) * 2;
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTextColor(0xb3000000);
            title.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            title.setSingleLine(true);
            title.setMaxLines(1);
            title.setTypeface(Typeface.DEFAULT);
            ToolbarController.getInstance().styleTitle(title);

            // The subtraction and the halving are done in ints before the result becomes a float.
            // A 168-pixel toolbar and a 53-pixel line give 115 / 2 = 57.
            float offsetY = (getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                    - title.getLineHeight()) / 2;
            title.setTranslationX(DisplayUtils.dpToPx(16 + 20));
            title.setTranslationY(offsetY);

            appBarLayout.findViewById(R.id.album_cover).setVisibility(View.GONE);
            appBarLayout.findViewById(R.id.album_cover_overlay).setVisibility(View.GONE);
            appBarLayout.findViewById(R.id.album_summary).setVisibility(View.GONE);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mListView.findViewById(R.id.list_content).getLayoutParams();
            lp.setBehavior(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mListView != null) {
            // Detaching the preprocessor keeps the list view from calling back into a fragment
            // whose view is gone.
            mListView.setPreProcessor((PreProcessListener) null);
        }
    }
}
