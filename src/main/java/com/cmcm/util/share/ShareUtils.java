/*
 * Sends a news item to a target app or to a share chooser. shareToApp picks the route: when
 * NewsSdk.INSTAMCE is enabled it uses the installed app or the chooser; otherwise it tries
 * ShareHelper for the facebookPackage target, then an installed app, then a per-package web share
 * page or store listing, and finally the chooser. appendReferrer builds the shared text for every
 * route from ratio plus a per-package referrer code. Each route returns whether it started an
 * activity, and shareToApp catches and prints any exception instead of passing it to the caller.
 */
package com.cmcm.util.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.ClipboardUtil;
import com.cmcm.onews.util.IntentUtils;
import com.cmcm.onews.util.CacheUtil;

import java.net.URLEncoder;
import java.util.List;

public class ShareUtils {

    /**
     * Package names compared with the caller's packageName to pick a route and a referrer code.
     */
    public static String facebookPackage = "com.facebook.katana";
    public static String googlePlusPackage = "com.google.android.apps.plus";
    public static String hikePackage = "com.bsb.hike";
    public static String twitterPackage = "com.twitter.android";
    public static String whatsappPackage = "com.whatsapp";


    /**
     * Referrer codes appended by appendReferrer; defaultReferrer covers any package not listed
     * above.
     */
    public static String whatsappReferrer = "200111";
    public static String facebookReferrer = "200112";
    public static String googlePlusReferrer = "200113";
    public static String twitterReferrer = "200114";
    public static String defaultReferrer = "200115";

    public static String playStorePackage = "com.android.vending";

    /**
     * Returns false at once for a null context or package. The ShareHelper branch casts the
     * context to Activity, so a non-Activity context on that branch ends in the catch below.
     */
    public static boolean shareToApp(Context activity, String packageName, String reptileRatio, String ratio, String imagePath) {
        boolean success = false;
        if (activity == null || packageName == null) {
            return success;
        }

        boolean isImagePathValid = false;

        // An image is attached only when CacheUtil finds a cached file for imagePath; a null
        // result means text only.
        if (CacheUtil.getCachedFile(imagePath) != null) {
            isImagePathValid = true;
        }
        try {
            PackageManager pm = activity.getPackageManager();
            // Null when the package has no launchable activity, including when it is not
            // installed; that selects the fallbacks.
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            // With the SDK enabled there are only two routes: straight to the package, or the
            // generic chooser.
            if (NewsSdk.INSTAMCE.isEnabled()) {
                if (launchIntent != null) {
                    success = shareToPackage(activity, packageName, reptileRatio, appendReferrer(packageName, ratio), imagePath, success, isImagePathValid, pm);
                } else {
                    success = shareViaChooser(activity, success, reptileRatio, appendReferrer(packageName, ratio));
                }
            }
            if (!NewsSdk.INSTAMCE.isEnabled()) {
                // ShareHelper is tried for the facebookPackage target whenever canShare is true,
                // ahead of the installed-app check.
                if (facebookPackage.equals(packageName) && ShareHelper.getInstance().canShare()) {
                    ShareHelper.getInstance().share((Activity)activity, appendReferrer(packageName, ratio), reptileRatio, imagePath, "");
                } else if (launchIntent != null) {
                    success = shareToPackage(activity, packageName, reptileRatio, appendReferrer(packageName, ratio), imagePath, success, isImagePathValid, pm);
                } else if (facebookPackage.equals(packageName)) {
                    success = shareToFacebook(activity, success, appendReferrer(packageName, ratio));
                } else if (whatsappPackage.equals(packageName)) {
                    // A missing whatsappPackage target opens its store listing instead of sharing.
                    success = openPlayStoreListing(activity, whatsappPackage);
                } else if (googlePlusPackage.equals(packageName)) {
                    success = shareToGooglePlus(activity, success, appendReferrer(packageName, ratio));
                } else if (twitterPackage.equals(packageName)) {
                    success = shareToTwitter(activity, success, appendReferrer(packageName, ratio));
                } else {
                    success = shareViaChooser(activity, success, reptileRatio, appendReferrer(packageName, ratio));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Builds the shared text as ratio, then "&referrer=" and the package's code, then
     * "&showall=1", joined with "&" whatever ratio already holds. For example, whatsappPackage
     * with ratio "x?id=7" gives "x?id=7&referrer=200111&showall=1", and an unlisted package gets
     * 200115. Returns null for a null or empty ratio, and callers pass that null on.
     */
    public static String appendReferrer(String packageName, String ratio) {
	    String referrer = facebookPackage.equals(packageName) ? 
	    						facebookReferrer :
				    whatsappPackage.equals(packageName) ? 
				    			whatsappReferrer :
							    googlePlusPackage.equals(packageName) ? 
							    			googlePlusReferrer : 
										    twitterPackage.equals(packageName) ? 
										    			twitterReferrer : 
										    			defaultReferrer;
	    
	    StringBuilder ratioBuilder = new StringBuilder();
	    
	    if (TextUtils.isEmpty(ratio)) {
	        return null;
	    }

	    // Every branch appends the same shape; only the code differs, and the final branch uses
	    // defaultReferrer, the same value the chain above picks for unlisted packages.
	    if(facebookPackage.equals(packageName)) {
            ratioBuilder.append(ratio).append("&referrer=").append(referrer).append("&showall=1");
	    } else if(whatsappPackage.equals(packageName)) {
            ratioBuilder.append(ratio).append("&referrer=").append(referrer).append("&showall=1");
	    } else if(googlePlusPackage.equals(packageName)) {
            ratioBuilder.append(ratio).append("&referrer=").append(referrer).append("&showall=1");
	    } else if(twitterPackage.equals(packageName)) {
            ratioBuilder.append(ratio).append("&referrer=").append(referrer).append("&showall=1");
	    } else {
            ratioBuilder.append(ratio).append("&referrer=").append(defaultReferrer).append("&showall=1");
	    }
	    
	    return ratioBuilder.toString();
    }
    

    /**
     * Sends plain text through the system chooser with reptileRatio as subject and ratio as body.
     * Returns true once IntentUtils.startActivity returns; an ActivityNotFoundException keeps the
     * incoming success value.
     */
    private static boolean shareViaChooser(Context activity,boolean success, String reptileRatio, String ratio) {
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, reptileRatio);
        shareIntent.putExtra(Intent.EXTRA_TEXT, ratio);
        // NO_HISTORY is set only when the SDK is disabled and the API level is below 23.
        if (!NewsSdk.INSTAMCE.isEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        String chooseTitle = ClipboardUtil.getString(activity, R.string.share_chooser_title);
        Intent choose;
        try {
            choose = Intent.createChooser(shareIntent, chooseTitle);
            // NEW_TASK lets the chooser start from a non-Activity Context.
            choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.startActivity(activity, choose);
            success = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Opens the web sharer page for the URL-encoded ratio via ACTION_VIEW and returns true if
     * startActivity does not throw; a throw reaches shareToApp's catch. If encoding fails, for
     * example on a null ratio, the page opens with an empty u parameter.
     */
    private static boolean shareToFacebook(Context activity, boolean success, String ratio) {
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ratio);
        String encodedRatio = "";
        try {
            encodedRatio = URLEncoder.encode(ratio, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String quote = "https://www.facebook.com/sharer/sharer.php?u=" + encodedRatio;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quote));
        activity.startActivity(intent);
        success = true;
        return success;
    }

    /**
     * Same flow as shareToFacebook, using the tweet intent URL and its url parameter.
     */
    private static boolean shareToTwitter(Context activity, boolean success, String ratio) {
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ratio);
        String encodedRatio = "";
        try {
            encodedRatio = URLEncoder.encode(ratio, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String quote = "https://twitter.com/intent/tweet?url=" + encodedRatio;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quote));
        activity.startActivity(intent);
        success = true;
        return success;
    }

    /**
     * Same flow again, using the share URL and its url parameter.
     */
    private static boolean shareToGooglePlus(Context activity, boolean success, String ratio) {
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, ratio);
        String encodedRatio = "";
        try {
            encodedRatio = URLEncoder.encode(ratio, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String quote = "https://plus.google.com/share?url=" + encodedRatio;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(quote));
        activity.startActivity(intent);
        success = true;
        return success;
    }

    public static boolean openPlayStoreListing(Context context, String packageName) {
        boolean success = false;
        try {
            if (isPlayStoreInstalled(context)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setPackage(playStorePackage);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    private static boolean isPlayStoreInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Presence is tested by fetching the package info; NameNotFoundException means not
            // installed.
            PackageInfo info = pm.getPackageInfo(playStorePackage, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return installed;
    }

    /**
     * Delivers straight to packageName's own share activity. The query uses the same MIME type as
     * the send, so an app that accepts only text is not found when an image is attached, and the
     * incoming success (false from shareToApp) is returned.
     */
    private static boolean shareToPackage(Context activity, String packageName, String reptileRatio, String ratio, String imagePath, boolean success, boolean isImagePathValid, PackageManager pm) {
        Intent shareIntent;
        shareIntent = new Intent(Intent.ACTION_SEND);
        if (isImagePathValid) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("text/plain");
        }
        ResolveInfo finalIntent = null;
        List<ResolveInfo> appList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The first matching entry wins; package names are compared ignoring case.
        for (ResolveInfo resolveInfo : appList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo.packageName.equalsIgnoreCase(packageName)) {
                finalIntent = resolveInfo;
                break;
            }
        }
        if (finalIntent != null) {
            ActivityInfo currentActivityInfo = finalIntent.activityInfo;
            ComponentName name = new ComponentName(currentActivityInfo.packageName, currentActivityInfo.name);
            String refinedRatio = ratio;
            // Added tail for custom whatsapp message
            if ("com.whatsapp".equals(packageName)) {
                	// For example, reptileRatio "Title" and ratio "link" give "Title link via
                	// @Daily Brief".
                	refinedRatio = reptileRatio + " " + ratio + " via @Daily Brief";
            }

            shareIntent.setComponent(name);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, reptileRatio);
            shareIntent.putExtra(Intent.EXTRA_TEXT, refinedRatio);
            // NEW_TASK is needed because activity may be a plain Context; CLEAR_WHEN_TASK_RESET
            // marks the target activity to be cleared when its task is reset.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            if (isImagePathValid) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
            }
            IntentUtils.startActivity(activity, shareIntent);
            success = true;
        }
        return success;
    }
}
