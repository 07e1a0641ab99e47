package com.cmcm.onews.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cmcm.util.share.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The video page's handler: background work of NewsOnePageVideoFragment comes back through it
 * to the main thread. It holds the fragment weakly and drops messages once the fragment has left
 * its activity.
 * <ul>
 * <li>1001: the page is built, load the comments and the related videos;</li>
 * <li>1002: the related videos (a List in obj);</li>
 * <li>1028 / 1029: whether the reader follows the video's publisher (a Boolean in obj), after a
 * change / as looked up;</li>
 * <li>1005: share through the app whose package is under "key_share_by_apk";</li>
 * <li>1009: share through the system chooser;</li>
 * <li>1011: the server has no item with the page's id.</li>
 * </ul>
 */
class VideoFragmentHandler extends Handler {
    private final WeakReference<NewsOnePageVideoFragment> fragmentRef;

    VideoFragmentHandler(NewsOnePageVideoFragment fragment) {
        super();
        fragmentRef = new WeakReference<NewsOnePageVideoFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        NewsOnePageVideoFragment fragment = fragmentRef.get();
        if (fragment == null || fragment.getActivity() == null || fragment.isDetached()) {
            return;
        }
        switch (msg.what) {
            case 1001:
                fragment.startDisplay();
                break;
            case 1002:
                fragment.updateRelateNews((List) msg.obj);
                break;
            case NewsOnePageVideoFragment.MESSAGE_ARTICLE_SUBSCRIBE:
                fragment.updatePublisher(Boolean.TRUE.equals(msg.obj));
                break;
            case NewsOnePageVideoFragment.MESSAGE_ARTICLE_ISADD:
                fragment.updateIcon(Boolean.TRUE.equals(msg.obj));
                break;
            case NewsOnePageVideoFragment.MESAGGE_SHARE_NEWS_BY: {
                String apk = msg.getData().getString(NewsOnePageVideoFragment.KEY_SHARE_BY_APK);
                if (TextUtils.isEmpty(apk)) {
                    fragment.shareByDefault(0, 5);
                } else {
                    fragment.shareByApk(apk, 0, targetOf(apk));
                }
                break;
            }
            case NewsOnePageVideoFragment.MESAGGE_SHARE_NEWS_BY_DEFAULT:
                fragment.shareByDefault(0, 5);
                break;
            case NewsOnePageVideoFragment.MESAGGE_ERROR_CONTENT_ID:
                if (fragment.mActivity != null) {
                    fragment.mActivity.showIdError();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /** The share target numbers of the video page: 1 to 4 for the known apps, 5 for any other. */
    static int targetOf(String apk) {
        if (ShareUtils.whatsappPackage.equals(apk)) {
            return 1;
        } else if (ShareUtils.facebookPackage.equals(apk)) {
            return 2;
        } else if (ShareUtils.googlePlusPackage.equals(apk)) {
            return 3;
        } else if (ShareUtils.twitterPackage.equals(apk)) {
            return 4;
        }
        return 5;
    }
}
