/*
 * Value animator that also carries the player offset and target video id.
 */
package com.cmcm.osvideo.sdk.view;

import android.animation.ValueAnimator;

class DetailAnimator extends ValueAnimator {
    public int targetOffset;
    public String targetId;
}
