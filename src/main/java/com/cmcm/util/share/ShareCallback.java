/*
 * Share hook whose onShare body is empty, so calls do nothing.
 */
package com.cmcm.util.share;

import android.app.Activity;

class ShareCallback {

    void onShare(Activity activity, String reptileRatio, String title, String url, String imagePath) {

    }
}
