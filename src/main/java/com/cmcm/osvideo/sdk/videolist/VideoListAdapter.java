/*
 * Adapter that holds a mixed list of video items, articles, digests and channels, maps each one to
 * a view type and binds it to the matching holder. One shared click listener is attached in
 * onCreateViewHolder, and it routes taps using the view ids and tags that onBindViewHolder stores
 * on each row. A tap can toggle a like, toggle a follow, open a publisher page or open the detail
 * player. A follow toggle is deferred through pendingAction until the host is enabled. appendData
 * inserts each new page at the front for network results or at the end otherwise, can drop an
 * older copy of a pinned card, and then rewrites the response cache on a background thread.
 * getNextItem and getPreviousItem let the player step through the list while skipping ad slots.
 */
package com.cmcm.osvideo.sdk.videolist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.osvideo.sdk.LayoutMode;
import com.cmcm.osvideo.sdk.R;
import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.behavior.UserBehaviorManager;
import com.cmcm.osvideo.sdk.cache.BaseRequest;
import com.cmcm.osvideo.sdk.cache.FollowManager;
import com.cmcm.osvideo.sdk.cache.LikeManager;
import com.cmcm.osvideo.sdk.cache.RequestType;
import com.cmcm.osvideo.sdk.cache.ResponseCache;
import com.cmcm.osvideo.sdk.cache.model.Article;
import com.cmcm.osvideo.sdk.cache.model.Card;
import com.cmcm.osvideo.sdk.cache.model.Channel;
import com.cmcm.osvideo.sdk.cache.model.Digest;
import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.fragments.PublisherVideoFragment;
import com.cmcm.osvideo.sdk.fragments.VideoListFragment;
import com.cmcm.osvideo.sdk.player.common.InfocReporter;
import com.cmcm.osvideo.sdk.report.ScenarioIdMapper;
import com.cmcm.osvideo.sdk.report.V3Report;
import com.cmcm.osvideo.sdk.util.CountFormatter;
import com.cmcm.osvideo.sdk.util.DisplayUtils;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.NetworkUtils;
import com.cmcm.osvideo.sdk.util.ThreadManager;
import com.cmcm.osvideo.sdk.util.TimeFormatter;
import com.cmcm.osvideo.sdk.videolist.holder.CompactHolder;
import com.cmcm.osvideo.sdk.videolist.holder.ContainerHolder;
import com.cmcm.osvideo.sdk.videolist.holder.MultiCardHolder;
import com.cmcm.osvideo.sdk.videolist.holder.VideoItemHolder;
import com.cmcm.osvideo.sdk.view.AsyncImageView;
import com.cmcm.osvideo.sdk.view.FollowLayout;
import com.cmcm.osvideo.sdk.view.VideoDetailController;
import com.cmcm.osvideo.sdk.view.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Raw list of Serializable models in display order; getItems hands out this same instance, so
   * outside changes show up after the next notify.
   */
  private ArrayList items;
  Context context;
  /**
   * Shared cover width for every row type, fixed once in the constructor.
   */
  private int itemWidth = 0;

  private boolean pendingRefresh = false;

  /**
   * Last non-null cursor received by appendData; it is passed on to the detail player and to list
   * reports.
   */
  String nextCursor = null;
  String scenario = null;
  private VideoListView listView;

  /**
   * At most one follow toggle waiting for the host; a newer tap replaces an older one that was
   * still waiting.
   */
  Runnable pendingAction = null;

  boolean enabled = true;

  public VideoListAdapter(Context context, String scenario, VideoListView listView) {
    this.context = context;
    this.scenario = scenario;
    this.listView = listView;
    items = new ArrayList();

    // The shorter screen side is used, so rows keep the same width in portrait and landscape; a
    // 1080x1920 screen gives 1080.
    itemWidth = Math.min(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
  }

  /**
   * Maps each ad item to the host view built for it, so rebinding the same item reuses that view
   * instead of requesting a new one.
   */
  private HashMap adViewCache = new HashMap<>();

  boolean refreshing;

  /**
   * The order of checks matters. The like button is matched by id first, then follow layouts, then
   * publisher tags. Next comes the title, whose plain tag is the row's itemView. Anything else,
   * such as the row itself, opens the detail page from the cover.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.video_like) {
        toggleLike(v);
      } else if (v instanceof FollowLayout) {
        // the follow tag holds either the feed item or the publisher itself
        Object data = v.getTag(R.id.tag_follow_data);
        FeedItem item = data instanceof FeedItem ? (FeedItem) data : null;
        Publisher publisher = item != null ? item.getPublisher() : (Publisher) data;
        if (publisher != null) {
          requireLoginThen(v, item, publisher);
        }
      } else if (v.getTag(R.id.tag_publisher) instanceof Publisher) {
        openPublisher(v.getContext(), v, (Publisher) v.getTag(R.id.tag_publisher));
      } else if (v.getTag(R.id.publisher_avatar) instanceof Publisher) {
        openPublisher(v.getContext(), v, (Publisher) v.getTag(R.id.publisher_avatar));
      } else if (v.getTag() instanceof View) {
        openDetailPage((View) v.getTag(), "title");
      } else {
        openDetailPage(v, "cover");
      }
    }
  };

  /**
   * Clears the list tip, checks the network, finds the cover view above the tapped view, then
   * hands the bound item and the cover's offset to the detail controller. It does nothing if the
   * activity, cover, controller or overlay is missing.
   */
  private void openDetailPage(View v, String source) {
    VideoListView l = getListView();
    if (l != null) {
      l.removeTip();
    }

    Context activity = VideoSDKManager.getInstance().getActivity();
    if (activity != null) {
      // When offline, only a toast is shown and the list keeps playing; no detail page opens.
      if (!NetworkUtils.isConnected(activity)) {
        Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        return;
      }

      View cover;
      // Which view counts as the cover depends on the host app's package name: one specific
      // package uses the detail entry view, every other package uses the cover.
      if ("com.cmcm.videome".equals(v.getContext().getPackageName())) {
        cover = findViewByIdUpward(v, R.id.video_detail_entry);
      } else {
        cover = findViewByIdUpward(v, R.id.video_cover);
      }

      if (cover != null) {
        VideoDetailController controller = VideoSDKManager.getInstance().getVideoPlayerLayout();
        ViewHelper overlay = VideoSDKManager.getInstance().getOverlay();
        if (controller != null && overlay != null) {
          // The item is always read from the video_cover tag set in onBindViewHolder, even when
          // the detail entry view was chosen as the cover.
          FeedItem item1 = (FeedItem) findViewByIdUpward(v, R.id.video_cover).getTag(R.id.video_cover);
          int offset = CountFormatter.getViewTop(cover);

          // The overlay is hidden before the detail player is shown, and the list is paused
          // afterwards so two players do not run at once.
          overlay.setVisible(false);
          controller.showDetailPlayer(false, offset, scenario, nextCursor, item1);
          getListView().pauseList();
          UserBehaviorManager.report(false, "videogb_detailpage_enter", "source", source);
        }
      }
    }
  }

  final VideoListView getListView() {
    return listView;
  }

  /**
   * Runs the follow toggle now if the host is ready, otherwise keeps it until
   * {@link #resumePendingAction()} is called.
   */
  private void requireLoginThen(final View v, FeedItem item, final Publisher publisher) {
    // The new follow state is computed when the Runnable runs, not when the tap happens, so a
    // deferred run flips whatever state is current by then.
    pendingAction = new Runnable() {
      @Override
      public void run() {
        boolean newFollowState = !FollowManager.isFollowing(publisher.getId());
        if (newFollowState) {
          FollowManager.follow(context, publisher);
        } else {
          FollowManager.unfollow(publisher.getId());
        }
        if (v instanceof FollowLayout) {
          setFollowState((FollowLayout) v, newFollowState);
        }
        updateFollowState(publisher, newFollowState);
      }
    };

    // If the host is not enabled, resetHost is called and the action stays stored; otherwise it
    // runs at once and is cleared.
    if (!VideoSDKManager.getInstance().isHostEnabled()) {
      VideoSDKManager.getInstance().resetHost();
    } else {
      pendingAction.run();
      pendingAction = null;
    }
  }

  /**
   * Runs the stored follow toggle only if the host has become enabled. It clears the action in
   * both cases, so a host that is still disabled drops the tap.
   */
  public void resumePendingAction() {
    if (pendingAction != null) {
      if (VideoSDKManager.getInstance().isHostEnabled()) {
        pendingAction.run();
      }
      pendingAction = null;
    }
  }

  /**
   * 更新列表的数据的关注状态
   *
   * @param publisher 这个要更新的状态的视频发布者
   * @param isFollow 是否已关注
   */
  private void updateFollowState(Publisher publisher, boolean isFollow) {
    if (publisher == null || publisher.getId() == null) {
      return;
    }

    String authorId = publisher.getId();
    // Every row by the same publisher is updated, so all of that author's videos flip together;
    // notifyDataSetChanged then rebinds them.
    for (Object o : items) {
      if (o instanceof FeedItem) {
        FeedItem item = (FeedItem) o;
        if (item != null && item.getPublisher() != null) {
          if (authorId.equals(item.getPublisher().getId())) {
            item.getPublisher().setFollowed(isFollow);
          }
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * like is the state before the tap. The visible count moves one step the other way, so a liked
   * "12" becomes "11". The icon and the selected flag show the new state.
   */
  private void toggleLike(View v) {
    FeedItem item = (FeedItem) v.getTag(R.id.video_like);

    boolean like = LikeManager.isLiked(item);

    TextView txtLike = ((TextView) v);

    String text = txtLike.getText().toString();
    try {
      int likes = Integer.parseInt(text, 10);
      txtLike.setText(String.valueOf(like ? (likes - 1) : (likes + 1)));
    } catch (Exception e) {
      // the compact layout shows no count, so there is nothing to update
    }

    // The icon shows the state after the tap: a previously liked item gets the plain like icon.
    // The standard and compact layouts use different drawables.
    txtLike.setCompoundDrawablesWithIntrinsicBounds((VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) ? (like ? R.drawable.ic_like
        : R.drawable.ic_liked) : (like ? R.drawable.ic_like_compact : R.drawable.ic_liked_compact), 0, 0, 0);

    v.setSelected(!like);

    // LikeManager and the list report are updated after the view, with -1 for an unlike and +1 for
    // a like; only a new like also goes to InfocReporter.
    if (like) {
      LikeManager.removeLike(item);
      V3Report.reportListCount(scenario, nextCursor, item, -1, 1);
    } else {
      LikeManager.addLike(item);
      InfocReporter.reportLike(item, ScenarioIdMapper.toScenarioId(scenario, null));
      V3Report.reportListCount(scenario, nextCursor, item, 1, 1);
    }
  }

  private void setFollowState(FollowLayout v, boolean isFollow) {
    v.setFollowed(isFollow);
  }

  /**
   * Opens a publisher page as a fragment keyed by publisher id, and clears the tip and selection
   * in the list first.
   */
  private void openPublisher(Context context, View view, Publisher publisher) {
    VideoListView l = getListView();
    if (l != null) {
      l.removeTip();
      l.deselectVideo();
    }

    PublisherVideoFragment fragment = new PublisherVideoFragment();
    Bundle args = new Bundle();
    args.putString("publisher_id", publisher.getId());
    args.putString("publisher_name", publisher.getName());

    // When the avatar has already loaded, its bitmap is passed along so the page can show it at
    // once; the icon URL is passed in every case.
    View v = findViewByIdUpward(view, R.id.publisher_avatar);
    if (v != null && ((AsyncImageView) v).getDrawable() != null) {
      args.putParcelable("publisher_avatar",
          ((BitmapDrawable) ((AsyncImageView) v).getDrawable()).getBitmap());
    }

    args.putString("publisher_avatar_url", publisher.getIcon());
    fragment.setArguments(args);
    VideoSDKManager.getInstance().addFragment(fragment, publisher.getId());

    // The position comes from the nearest ancestor that has a position tag. It is reported as
    // 1-based, so row 0 is sent as "1", and only for this one scenario value.
    Object position = findTagUpward(view, R.id.tag_position);
    if ("0x00001515".equals(this.scenario) && position instanceof Integer) {
      InfocReporter.reportRecommendClick(String.valueOf(
          (Integer) position + 1),
          publisher.getId());
    }
  }

  /**
   * Returns the content id of the first element only if that element is a stuck Card. It returns
   * null for an empty or null list, a non-Card first element, or an unstuck card.
   */
  private String getFirstItemId(List<Serializable> array) {
    String id = null;
    if (array != null && !array.isEmpty()) {
      Serializable item = array.get(0);
      if (item != null && item instanceof Card) {
        if (!((Card) item).isStick()) {
          return null;
        }
        id = ((Card) item).getContentId();
      }
    }
    return id;
  }

  /**
   * Walks backwards so that removing an element does not shift indices still to be visited. Every
   * match is removed, and the return value is true if any was.
   */
  private boolean removeItemsById(String contentId) {
    boolean removed = false;
    if (contentId != null && items != null && !items.isEmpty()) {
      for (int i = items.size() - 1; i >= 0; i--) {
        if (items.get(i) instanceof Card
            && contentId.equals(((Card) items.get(i)).getContentId())) {
          items.remove(i);
          removed = true;
        }
      }
    }
    return removed;
  }

  /**
   * True only in the recommend scenario and only for request types that load a fresh first page;
   * any other scenario returns false whatever the request is.
   */
  private boolean isInitialLoad(BaseRequest request) {
    boolean isInitialLoad = false;

    if (VideoListFragment.SCENARIO_RECOMMEND.equals(this.scenario)) {
      RequestType type = request.getRequestType();
      isInitialLoad =
          (RequestType.TYPE_INIT == type) || (RequestType.TYPE_PULL_NEW == type)
              || (RequestType.TYPE_NO_CACHE == type)
              || (RequestType.TYPE_ALWAYS_REQUEST_NET_WORK == type);
    }

    return isInitialLoad;
  }

  /**
   * A null or empty list leaves the items unchanged, but a non-null cursor is still stored. The
   * caller must notify the adapter afterwards.
   */
  public void appendData(ArrayList list, String cursor, boolean isNet, BaseRequest request) {
    if (list != null && !list.isEmpty()) {
      if (SdkConfig.DEBUG) {
        Logger.d("VideoListAdapter", "appendData ======");
      }
      boolean removed = false;
      if (isInitialLoad(request)) {
        // On a fresh first page, a pinned first card removes its older copy before the page is
        // inserted. For example, items [A,S,B] and a network page [S,C] become [S,C,A,B].
        removed = removeItemsById(getFirstItemId(list));
      }
      // Network results go to the front of the list; cached or paged results go to the end.
      items.addAll(isNet ? 0 : items.size(), list);
      if (SdkConfig.DEBUG) {
        Logger.d("VideoListAdapter", "appendData, removed:" + removed);
      }
      // The cache is rewritten only when a duplicate was removed. A copy is handed to the
      // background task, so later changes to items on the UI thread do not change what gets
      // written.
      if (removed && request != null) {
        final String requestTag = request.getCacheKey();
        final ArrayList allItems = new ArrayList();
        allItems.addAll(items);
        ThreadManager.post(1, new Runnable() {
          @Override
          public void run() {
            ResponseCache.getInstance().put(requestTag, allItems);
          }
        });
      }
    }
    // A null cursor keeps the previous one, so a page without a cursor does not reset paging.
    if (cursor != null) {
      nextCursor = cursor;
    }
  }

  /**
   * Does not notify the adapter; the caller must refresh the view.
   */
  public void clearItems() {
    items.clear();
  }

  /**
   * Only in the publisher scenario: hides the detail entry and moves the header to be the first
   * child of the row.
   */
  private void reorderHeader(ViewGroup view) {
    if (scenario.equals(VideoListFragment.SCENARIO_PUBLISHER)) {
      if (view.findViewById(R.id.video_detail_entry) != null) {
        view.findViewById(R.id.video_detail_entry).setVisibility(View.GONE);
      }
      View header = view.findViewById(R.id.video_header);
      view.removeView(header);
      view.addView(header, 0);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    View view;

    int width = getItemWidth();
    int height = getItemHeight();

    switch (viewType) {
      // The ad row is an empty container; its content is supplied in onBindViewHolder.
      case 4: // advertisement
        view = VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD
                ? LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ad, parent, false)
                : LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ad_compact, parent, false);
        holder = new ContainerHolder(view);
        break;
      case 1: // article
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        // The compact mode shows the compact panel and hides the default one; the standard mode
        // only makes its own panel visible.
        if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.COMPACT) {
          view.findViewById(R.id.article_compact_panel).setVisibility(View.VISIBLE);
          view.findViewById(R.id.article_default_panel).setVisibility(View.GONE);
        } else if (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD) {
          view.findViewById(R.id.article_standard_panel).setVisibility(View.VISIBLE);
        }
        View cover = view.findViewById(R.id.article_cover);
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        params.width = width;
        params.height = height;
        cover.setLayoutParams(params);
        holder = new VideoItemHolder(view);
        break;
      case 2: // digest
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digest, parent, false);
        cover = view.findViewById(R.id.article_cover);
        params = cover.getLayoutParams();
        params.width = width;
        params.height = height;
        cover.setLayoutParams(params);
        holder = new VideoItemHolder(view);
        break;
      case 3: // channel with two videos
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        holder = new MultiCardHolder(view);
        MultiCardHolder multiHolder = (MultiCardHolder) holder;
        ViewGroup.LayoutParams lp1 = multiHolder.avatar.getLayoutParams();
        ViewGroup.LayoutParams lp2 = multiHolder.secondAvatar.getLayoutParams();
        // The two thumbnails sit side by side with a 2dp gap. With a width of 1080 and a 6px gap,
        // each one is (1080-6)/2 = 537 wide and 537/1.78 = 301 high.
        lp1.width = (width - DisplayUtils.dpToPx(2.0F)) / 2;
        lp2.width = lp1.width;
        lp1.height = (int) (lp1.width / 1.78f);
        lp2.height = lp1.height;
        multiHolder.cover.setOnClickListener(clickListener);
        multiHolder.title.setOnClickListener(clickListener);
        multiHolder.followLayout.setOnClickListener(clickListener);
        break;
      case 0: // video
        view = LayoutInflater.from(parent.getContext())
            .inflate(VideoSDKManager.getInstance().getLayoutMode().getLayoutId(), parent, false);
        reorderHeader((ViewGroup) view);
        holder = new CompactHolder(view);
        CompactHolder h = (CompactHolder) holder;
        // The params are changed in place without calling setLayoutParams; onBindViewHolder later
        // corrects the height from the item's aspect ratio.
        params = h.cover.getLayoutParams();
        params.width = width;
        params.height = height;
        // Every clickable child shares the one listener, which tells them apart by the id and tags
        // set at bind time.
        h.itemView.setOnClickListener(this.clickListener);
        if (h.avatar != null) {
          h.avatar.setOnClickListener(this.clickListener);
        }

        h.author.setOnClickListener(this.clickListener);
        if (h.followLayout != null) {
          h.followLayout.setOnClickListener(this.clickListener);
        }
        h.stat4.setOnClickListener(this.clickListener);
        h.stat3.setOnClickListener(this.clickListener);
        if (h.overlay != null) {
          h.overlay.setOnClickListener(this.clickListener);
        }
        h.divider.setOnClickListener(this.clickListener);
        h.stat1.setOnClickListener(this.clickListener);
        h.stat5.setOnClickListener(this.clickListener);
        if (h.stat2 != null) {
          h.stat2.setOnClickListener(this.clickListener);
        }
        break;
      default:
        holder = null;
        break;
    }
    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    // -2 is returned for any item that is not one of the four known model classes.
    int viewType = -2;
    Serializable item = (Serializable) items.get(position);
    if (item instanceof FeedItem) {
      viewType = 0;
      FeedItem feedItem = (FeedItem) item;
      // "0x40" marks an advertisement slot sent by the server
      if ("0x40".equals(feedItem.getContentId2())) {
        viewType = 4;
        Logger.d("VideoListAdapter", "get an ad position from server");
      }
    } else if (item instanceof Article) {
      viewType = 1;
    } else if (item instanceof Digest) {
      viewType = 2;
    } else if (item instanceof Channel) {
      viewType = 3;
    }
    return viewType;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
    // Guards against positions that are past the current list size.
    if (items == null || items.size() <= position) {
      return;
    }

    Serializable item = (Serializable) items.get(position);
    if (item instanceof FeedItem) {
      if (baseHolder instanceof CompactHolder) {
        FeedItem feedItem = (FeedItem) item;
        boolean isStandard = (VideoSDKManager.getInstance().getLayoutMode() == LayoutMode.STANDARD);
        CompactHolder holder = (CompactHolder) baseHolder;

        ViewGroup.LayoutParams layoutParams = ((CompactHolder) baseHolder).cover.getLayoutParams();
        // The height is recalculated from the item's aspect ratio, so a width of 1080 with ratio
        // 1.78 gives 606. It is applied only when it changes, to avoid an extra layout pass.
        int h = (int) (layoutParams.width / feedItem.getAspectRatio());
        if (layoutParams.height != h) {
          layoutParams.height = h;
          ((CompactHolder) baseHolder).cover.setLayoutParams(layoutParams);
        }

        // The row position is stored on the item through setViewType.
        feedItem.setViewType(position);

        String articleImage = feedItem.getThumbnail();
        if (articleImage != null) {
          holder.cover.loadImage(articleImage,
              isStandard ? R.drawable.video_placeholder : R.drawable.video_placeholder_compact, true);
        } else {
          holder.cover.setImageResource(
              isStandard ? R.drawable.video_placeholder : R.drawable.video_placeholder_compact);
        }

        if (feedItem.getPublisher() != null) {
          holder.author.setText(feedItem.getPublisher().getName());
          holder.author.setTag(R.id.tag_publisher, feedItem.getPublisher());
          // The view named title shows the formatted duration, while stat1 below shows the video
          // title.
          holder.title.setText(TimeFormatter.formatDuration(feedItem.getDuration()));
          if (holder.avatar != null) {
            holder.avatar.load(feedItem.getPublisher().getIcon(),
                R.drawable.avatar_placeholder);
          }
        }

        // These tags are what the click listener reads back: the cover tag is used by
        // openDetailPage, and stat1's plain tag (the itemView) makes a title tap open the detail
        // page.
        holder.cover.setTag(R.id.video_cover, feedItem);
        holder.stat1.setText(feedItem.getTitle());
        holder.stat1.setTag(R.id.tag_video_item, feedItem);
        holder.stat1.setTag(baseHolder.itemView);

        if (holder.followLayout != null) {
          // The follow state shown comes from FollowManager, not from the publisher's followed
          // flag.
          holder.followLayout.setFollowed(feedItem.getPublisher() != null
              && FollowManager.isFollowing(feedItem.getPublisher().getId()));
          holder.followLayout.setVisibility(View.VISIBLE);
          holder.followLayout.setTag(R.id.tag_follow_data, feedItem);
        }

        holder.stat5.setText(feedItem.getTotalCountText());
        holder.stat5.setTag(R.id.tag_video_item, feedItem);

        boolean like = LikeManager.isLiked(feedItem);
        // The standard mode shows the like count; the compact mode leaves the text empty, which is
        // why toggleLike's number parse fails there.
        if (isStandard) {
          holder.stat4.setCompoundDrawablesWithIntrinsicBounds(
              like ? R.drawable.ic_liked : R.drawable.ic_like,
              0, 0, 0);
          holder.stat4.setText(feedItem.getLikeCountText(like));
        } else {
          holder.stat4.setCompoundDrawablesWithIntrinsicBounds(like ? R.drawable.ic_liked_compact
              : R.drawable.ic_like_compact, 0, 0, 0);

          holder.stat4.setText("");
        }
        holder.stat4.setTag(R.id.video_like, feedItem);
        holder.stat3.setTag(R.id.video_action, feedItem);

        if (holder.stat2 != null) {
          holder.stat2.setText(feedItem.getClickCountText());
          holder.stat2.setTag(R.id.tag_video_item, feedItem);
        }
        // The position tag is later found by findTagUpward in openPublisher.
        baseHolder.itemView.setTag(R.id.tag_content_id, feedItem.getContentId());
        baseHolder.itemView.setTag(R.id.tag_position, position);
      } else {
        // A FeedItem bound to a non-CompactHolder is an ad slot.
        if (baseHolder instanceof ContainerHolder) {
          View adView;
          Logger.d("VideoListAdapter", "showing advertisement view.....");
          // A cached ad view is first taken out of its old container, because an Android view can
          // have only one parent. removeAllViews clears every child of that container.
          if (adViewCache.containsKey(item)) {
            adView = (View) adViewCache.get(item);
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
              parent.removeAllViews();
            }
          } else {
            // A new ad view is requested from the host and cached only if it is not null, so a
            // later bind tries again; setContent receives null in that case.
            adView = VideoSDKManager.getInstance().getHostView(false);
            if (adView != null) {
              VideoSDKManager.getInstance().setHostOption(false);
              adViewCache.put(item, adView);
            } else {
              Logger.d("VideoListAdapter", "get a null advertisement view");
            }
          }
          ((ContainerHolder) baseHolder).setContent(adView);
          Logger.d("VideoListAdapter", "end to show advertisement view.");
          baseHolder.itemView.setTag(R.id.tag_position, position);
        }
      }
    } else if (item instanceof Article) {
      Article article = (Article) item;
      if (baseHolder instanceof VideoItemHolder) {
        VideoItemHolder holder = (VideoItemHolder) baseHolder;

        // The image stays empty when the article has no images.
        String image = "";
        if (article.getImages() != null && !article.getImages().isEmpty()) {
          image = (String) article.getImages().get(0);
        }

        holder.cover.loadImage(image, R.drawable.video_placeholder, true);

        String title[] = CountFormatter.splitTitle(article.getTitle());
        holder.subtitle.setShadowLayer(DisplayUtils.dpToPx(2.0F), 0.0F, DisplayUtils.dpToPx(1.0F),
            Color.parseColor("#80000000"));
        holder.subtitle.setText(title[0]);
        if (!TextUtils.isEmpty(title[1])) {
          holder.footer.setShadowLayer(DisplayUtils.dpToPx(2.0F), 0.0F, DisplayUtils.dpToPx(1.0F),
              Color.parseColor("#80000000"));
          holder.footer.setText(title[1]);
          holder.footer.setVisibility(View.VISIBLE);
        } else {
          holder.footer.setVisibility(View.GONE);
        }

        int count = article.getItemCount();

        // The video-count badge appears only for a positive count.
        if (count > 0) {
          holder.badge.setShadowLayer(DisplayUtils.dpToPx(2.0F), 0.0F, DisplayUtils.dpToPx(1.0F),
              Color.parseColor("#80000000"));
          holder.badge.setVisibility(View.VISIBLE);
          holder.badge.setText(context.getResources().getString(R.string.article_video_count, count));
        } else {
          holder.badge.setVisibility(View.GONE);
        }
        baseHolder.itemView.setTag(R.id.tag_content_id, article.getContentId());
        baseHolder.itemView.setTag(R.id.tag_position, position);
      }
    } else if (item instanceof Digest) {
      Digest digest = (Digest) item;
      if (baseHolder instanceof VideoItemHolder) {
        VideoItemHolder holder = (VideoItemHolder) baseHolder;
        holder.cover.loadImage(digest.getFirstImage(), R.drawable.video_placeholder, true);
        holder.title.setText(digest.getTitle());
        holder.count.setVisibility(View.VISIBLE);
        holder.count.setText(digest.getSummary());
      }
    } else if (item instanceof Channel) {
      Channel channel = (Channel) item;
      if (baseHolder instanceof MultiCardHolder) {
        MultiCardHolder holder = (MultiCardHolder) baseHolder;
        // The cover shows the publisher icon, and its publisher_avatar tag makes a tap open that
        // publisher.
        holder.cover.load(channel.profile.getIcon(), R.drawable.avatar_placeholder);

        holder.cover.setTag(R.id.publisher_avatar, channel.profile);
        holder.cover.setTag(R.id.tag_position, position);
        holder.itemView.setTag(R.id.tag_position, position);

        holder.title.setText(channel.profile.getName());
        holder.author.setText(channel.followingCount + " followers");
        holder.followLayout.setFollowed(FollowManager.isFollowing(channel.profile.getId()));
        holder.followLayout.setTag(R.id.tag_follow_data, channel.profile);
        // The first thumbnail is bound when there is at least one item; the second only when there
        // are two or more and the second is not null.
        if (channel.items != null && !channel.items.isEmpty()) {
          holder.avatarName.setText(TimeFormatter.formatDuration(((FeedItem) channel.items.get(0)).getDuration()));

          String articleImage = ((FeedItem) channel.items.get(0)).getThumbnail();
          if (articleImage != null) {
            holder.avatar.loadImage(articleImage, R.drawable.video_placeholder, true);
          } else {
            holder.avatar.setImageResource(R.drawable.video_placeholder);
          }
        }

        if (channel.items != null && channel.items.size() > 1 && channel.items.get(1) != null) {
          holder.secondName.setText(TimeFormatter.formatDuration(((FeedItem) channel.items.get(1)).getDuration()));

          String articleImage = ((FeedItem) channel.items.get(1)).getThumbnail();
          if (articleImage != null) {
            holder.secondAvatar.loadImage(articleImage, R.drawable.video_placeholder, true);
          } else {
            holder.secondAvatar.setImageResource(R.drawable.video_placeholder);
          }
        }
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public ArrayList getItems() {
    return items;
  }

  public int getItemWidth() {
    return itemWidth;
  }

  public int getItemHeight() {
    // Rows use a width-to-height ratio of 1.78, so a width of 1080 gives a height of 606.
    return (int) (itemWidth / 1.78f);
  }

  /**
   * Returns null when the id is not found, when the item is last, or when the next element is not
   * a FeedItem. Ad slots are skipped by recursing from the ad's own id.
   */
  public FeedItem getNextItem(String currentItemId) {
    FeedItem item = null;
    int index = indexOfItem(currentItemId);
    if (index < items.size() - 1 && index != -1) {
      Serializable ser = (Serializable) items.get(index + 1);
      if (ser instanceof FeedItem) {
        item = (FeedItem) ser;
        // skip advertisement slots
        if (item.getContentId2().equals("0x40")) {
          return getNextItem(item.getContentId());
        }
      }
    }
    return item;
  }

  /**
   * Returns null at index 0 or when the id is not found, and otherwise mirrors getNextItem by
   * skipping ad slots backwards.
   */
  public FeedItem getPreviousItem(String currentItemId) {
    FeedItem item = null;
    int index = indexOfItem(currentItemId);
    if (index > 0) {
      Serializable ser = (Serializable) items.get(index - 1);
      if (ser instanceof FeedItem) {
        item = (FeedItem) ser;
        // skip advertisement slots
        if (item.getContentId2().equals("0x40")) {
          return getPreviousItem(item.getContentId());
        }
      }
    }
    return item;
  }

  /**
   * Linear scan that considers only FeedItems and returns the first match; an empty or null id
   * returns -1.
   */
  public int indexOfItem(String contentId) {
    if (!TextUtils.isEmpty(contentId)) {
      for (int i = 0; i < items.size(); i++) {
        if (items.get(i) instanceof FeedItem
            && contentId.equals(((FeedItem) items.get(i)).getContentId())) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Searches the view and its children first, then each ancestor's subtree in turn up to the root,
   * and returns null if nothing matches.
   */
  private View findViewByIdUpward(View view, int id) {
    if (view != null) {
      while (true) {
        View result = view.findViewById(id);
        if (result != null) {
          return result;
        }

        ViewParent parent = view.getParent();
        if (parent instanceof View) {
          view = (View) parent;
        } else {
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Returns the tag for the key from the nearest view, starting at this view and moving up through
   * its ancestors; returns null if none has one.
   */
  private Object findTagUpward(View view, int key) {
    while (view != null) {
      Object tag = view.getTag(key);
      if (tag != null) {
        return tag;
      }
      ViewParent parent = view.getParent();
      view = parent instanceof View ? (View) parent : null;
    }
    return null;
  }

  /** Rebinds every row, e.g. after the like or follow state changed elsewhere. */
  public void refreshItems() {
    notifyDataSetChanged();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
