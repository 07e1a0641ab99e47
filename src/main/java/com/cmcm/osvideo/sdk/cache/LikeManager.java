/*
 * Keeps the liked FeedItems in a list loaded lazily from ResponseCache under the key like_cache.
 * Each add, and each remove that finds a match, posts a save task that stores the list and then
 * clears it, so the next call reloads it from ResponseCache.
 */
package com.cmcm.osvideo.sdk.cache;

import com.cmcm.osvideo.sdk.cache.model.FeedItem;
import com.cmcm.osvideo.sdk.util.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LikeManager {

	static List likeCache = null;

	static Object cacheLock = new Object();

	public static void saveLikeCache() {
		ThreadManager.post(1, new Runnable() {
			@Override
			public void run() {
				synchronized (cacheLock) {
					if (likeCache == null) {
						return;
					}
					ResponseCache.getInstance().put("like_cache",
							likeCache);
					// Drop the in-memory copy once it has been persisted.
					likeCache = null;
				}
			}
		});
	}

	private static void loadLikeCache() {
		synchronized (cacheLock) {
			if (likeCache == null) {
				likeCache = (List) ResponseCache.getInstance()
						.get("like_cache");
			}
			if (likeCache == null) {
				likeCache = new ArrayList();
			}
		}
	}

	/**
	 * Appends without checking whether the same content id is already liked.
	 */
	public static void addLike(FeedItem feedItem) {
		if (feedItem == null) {
			return;
		}
		synchronized (cacheLock) {
			if (likeCache == null) {
				loadLikeCache();
			}
			likeCache.add(feedItem);
		}
		saveLikeCache();
	}

	/**
	 * Removes only the first item whose content id matches and saves only when one is found;
	 * returning right after the remove means the iterator is never used on the changed list.
	 */
	public static void removeLike(FeedItem feedItem) {
		if (feedItem == null) {
			return;
		}
		synchronized (cacheLock) {
			if (likeCache == null) {
				loadLikeCache();
			}
			Iterator iterator = likeCache.iterator();
			while (iterator.hasNext()) {
				FeedItem item = (FeedItem) iterator
						.next();
				if (item != null
						&& item.getContentId() != null) {
					if (item.getContentId().equals(
							feedItem.getContentId())) {
						likeCache.remove(item);
						saveLikeCache();
						return;
					}
				}
			}
		}

	}

	/**
	 * Matches by content id, and stored items with a null content id never match.
	 */
	public static boolean isLiked(FeedItem feedItem) {
		synchronized (cacheLock) {
			if (likeCache == null) {
				loadLikeCache();
			}
			Iterator iterator = likeCache.iterator();
			while (iterator.hasNext()) {
				FeedItem item = (FeedItem) iterator.next();
				if (item.getContentId() != null) {
					if (item.getContentId().equals(
							feedItem.getContentId())) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
