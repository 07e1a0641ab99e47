/*
 * Callback applying expanded or collapsed styling to a TextView.
 */
package com.cmcm.onews.ui;

import android.widget.TextView;

public interface TextStateListener {
	void applyTextState(TextView textView, boolean expanded);
}
