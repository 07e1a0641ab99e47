package com.cmcm.util.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.CacheUtil;
import com.cmcm.onews.util.IntentUtils;

import java.io.File;
import java.util.List;

/**
 * Shares a link straight into the Facebook app's own share screen, with the article's picture
 * when it is cached.
 */
public class ShareHelper {
    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True when the Facebook app is installed and takes shared text.
     */
    public boolean canShare() {
        Context context = NewsSdk.INSTAMCE.getAppContext();
        return context != null && findShareActivity(context.getPackageManager(), "text/plain") != null;
    }

    /**
     * Sends the link (and the quote after it, when there is one) with the title as subject. Does
     * nothing when the Facebook app cannot take it.
     */
    public void share(Activity activity, String link, String title, String imagePath, String quote) {
        File image = CacheUtil.getCachedFile(imagePath);
        String type = image != null ? "image/*" : "text/plain";
        ActivityInfo target = findShareActivity(activity.getPackageManager(), type);
        if (target == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.setComponent(new ComponentName(target.packageName, target.name));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(quote) ? link : link + " " + quote);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        }
        IntentUtils.startActivity(activity, intent);
    }

    private static ActivityInfo findShareActivity(PackageManager pm, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(type);
        List<ResolveInfo> activities = pm.queryIntentActivities(send, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activities) {
            if (ShareUtils.facebookPackage.equalsIgnoreCase(info.activityInfo.packageName)) {
                return info.activityInfo;
            }
        }
        return null;
    }
}
