/*
 * Keeps the host user's follow state for publishers and sends the follow requests. followCache
 * holds followed publisher ids and topFollowCache holds the last top-follow feed. Both load lazily
 * from ResponseCache under cacheLock and are written back by a ThreadManager task. follow and
 * unfollow change the local list before the request and undo the change in onError, and
 * requestFollow's own listener applies the change again on success.
 */
package com.cmcm.osvideo.sdk.cache;

import android.content.Context;

import com.cmcm.osvideo.sdk.SdkConfig;
import com.cmcm.osvideo.sdk.VideoSDKManager;
import com.cmcm.osvideo.sdk.cache.model.FeedRequest;
import com.cmcm.osvideo.sdk.cache.model.FeedResponse;
import com.cmcm.osvideo.sdk.cache.model.Publisher;
import com.cmcm.osvideo.sdk.util.Logger;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class FollowManager {
	/**
	 * Publisher id strings. This stays null until first loaded, so readers call loadFollowCache
	 * before using it.
	 */
	static List followCache = null;

	static FeedResponse topFollowCache = null;

	static final Object cacheLock = new Object();

	/**
	 * Requests up to 20 followed publishers with act=1 and passes the result to listener
	 * unchanged; the request carries the string top_follow_cache, the same key loadTopFollowCache
	 * reads.
	 */
	public static void requestTopFollow(String userId, String token,
										String publisherId, final ResponseListener listener) {
		String url = BaseRequest.BASE_URL + "following?act=1&userid="
				+ userId + "&token=" + token + "&publisher_id=" + publisherId
				+ "&count=20" + BaseRequest.getCommonParams();

		FeedRequest request = new FeedRequest(url,
				"top_follow_cache",
				RequestType.TYPE_INIT);

		// Only debug builds log the URL, and the token value is replaced with *** before logging.
		if (SdkConfig.DEBUG)
			Logger.debug("FollowLoader", "newTopFollowRequest url:"
					+ request.getUrl().replace("&token=" + token, "&token=***"));

		request.setResponseListener(listener);
		RequestDispatcher.dispatch(request);
	}

	/**
	 * Sends a follow request, or an unfollow when cancel is true. On success it updates
	 * followCache before passing the FollowResponse on; errors go straight to listener with no
	 * local change.
	 */
	public static void requestFollow(String userId, String token,
									 final boolean cancel, final String publisherId, final ResponseListener listener) {
		String url = BaseRequest.BASE_URL + "pbfollow?userid="
				+ userId + "&token=" + token + "&cancel=" + cancel
				+ "&publisher_id=" + publisherId + BaseRequest.getCommonParams();

		FollowRequest request = new FollowRequest(-1, url,
				null);

		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(BaseRequest request, Object data) {
				FollowResponse response = (FollowResponse) data;
				if (cancel) {
					FollowManager.removeFollow(publisherId);
				} else {
					FollowManager.addFollow(publisherId);
				}
				listener.onResponse(request, response);
			}

			@Override
			public void onError(BaseRequest request, com.android.volley.VolleyError error) {
				listener.onError(request, error);
			}

		});

		RequestDispatcher.dispatch(request);
	}

	/**
	 * Follows the publisher for the host's user. The local list changes at once; a refusal puts
	 * it back.
	 */
	public static void follow(Context context, Publisher publisher) {
		requestFollowForHost(false, publisher.getId());
	}

	/** Unfollows the publisher for the host's user, like follow. */
	public static void unfollow(String publisherId) {
		requestFollowForHost(true, publisherId);
	}

	/**
	 * Updates the local list first so isFollowing answers at once, then reverses the change if the
	 * server call fails. For example, unfollow("p1") removes p1, and an error adds it back.
	 */
	private static void requestFollowForHost(final boolean cancel, final String publisherId) {
		if (cancel) {
			removeFollow(publisherId);
		} else {
			addFollow(publisherId);
		}
		VideoSDKManager manager = VideoSDKManager.getInstance();
		requestFollow(manager.getHostKey(), manager.getHostToken(), cancel, publisherId,
				new ResponseListener() {
					@Override
					public void onResponse(BaseRequest request, Object response) {
						Logger.debug("FollowLoader", "follow %s cancel:%s done", publisherId, cancel);
					}

					@Override
					public void onError(BaseRequest request, com.android.volley.VolleyError error) {
						Logger.error("FollowLoader", "follow " + publisherId + " cancel:" + cancel + " failed: " + error);
						if (cancel) {
							addFollow(publisherId);
						} else {
							removeFollow(publisherId);
						}
					}
				});
	}

	/**
	 * The write runs on a ThreadManager task, and a null list is stored as an empty one.
	 */
	public static void saveFollowCache() {
		ThreadManager.post(1, new Runnable() {
			@Override
			public void run() {
				synchronized (cacheLock) {
					ResponseCache.getInstance().put("follow_cache",
							followCache != null ? followCache
									: new ArrayList());
				}
			}
		});
	}

	/**
	 * Reads the stored list only while the field is null. When nothing is stored it starts an
	 * empty list, so followCache is non-null afterwards.
	 */
	private static void loadFollowCache() {
		synchronized (cacheLock) {
			if (followCache == null) {
				followCache = (List) ResponseCache.getInstance().get(
						"follow_cache");
			}
			if (followCache == null) {
				followCache = new ArrayList();
			}
		}
	}

	/**
	 * Adding an id that is already present does nothing, so each id appears at most once; save
	 * false skips the write-back.
	 */
	static void addFollow(String publisherId, boolean save) {
		if (followCache == null) {
			loadFollowCache();
		}

		synchronized (cacheLock) {
			if (followCache != null) {
				if (!followCache.contains(publisherId)) {
					followCache.add(publisherId);
				}
			}
		}
		if (save) {
			saveFollowCache();
		}
	}

	static void addFollow(String publisherId) {
		addFollow(publisherId, true);
	}

	/**
	 * Removes one occurrence and saves whenever the list exists, even if the id was absent.
	 */
	static void removeFollow(String publisherId) {
		if (followCache == null) {
			loadFollowCache();
		}
		synchronized (cacheLock) {
			if (followCache != null) {
				followCache.remove(publisherId);
				saveFollowCache();
			}
		}
	}

	public static boolean isFollowing(String publisherId) {
		if (followCache == null) {
			loadFollowCache();
		}
		synchronized (cacheLock) {
			return followCache != null
					&& followCache.contains(publisherId);
		}
	}

	/**
	 * This does not load the stored list, so it returns 0 until another call has loaded it.
	 */
	public static int getFollowCount() {
		synchronized (cacheLock) {
			if (followCache == null)
				return 0;
			return followCache.size();
		}
	}

	/**
	 * Clears the flag on the matching publisher in the cached top-follow feed and on the passed
	 * publisher, then saves the feed even when no item matched. With no stored feed nothing
	 * changes.
	 */
	public static void syncTopFollow(Publisher publisher) {
		if (publisher == null)
			return;
		if (topFollowCache == null) {
			loadTopFollowCache();
		}

		synchronized (cacheLock) {
			if (topFollowCache != null) {
				String pid = publisher.getId();
				List<Publisher> items = topFollowCache
						.getItems();
				for (Publisher p : items) {
					if (pid.equals(p.getId())) {
						p.setFlagged(false);
						publisher.setFlagged(false);
						break;
					}
				}
				saveTopFollowCache();
			}
		}
	}

	private static void loadTopFollowCache() {
		synchronized (cacheLock) {
			if (topFollowCache == null) {
				topFollowCache = (FeedResponse) ResponseCache
						.getInstance().get("top_follow_cache");
			}
		}
	}

	private static void saveTopFollowCache() {
		ThreadManager.post(1, new Runnable() {
			@Override
			public void run() {
				synchronized (cacheLock) {
					ResponseCache.getInstance().put("top_follow_cache",
							topFollowCache);
				}
			}
		});
	}
}
