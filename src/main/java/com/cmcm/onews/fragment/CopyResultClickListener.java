/*
 * Copies the text shown in the fragment's debug result view to the clipboard using the app
 * context, then shows a short "copied" toast on the fragment's activity.
 */
package com.cmcm.onews.fragment;

import android.view.View;
import android.widget.Toast;

import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.util.ClipboardUtil;

class CopyResultClickListener implements View.OnClickListener {

	final NewsLiveBlogFragment fragment;

	CopyResultClickListener(NewsLiveBlogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ClipboardUtil.copy(NewsSdk.INSTAMCE.getAppContext(), fragment.mResultText.getText() + "");
		Toast.makeText(fragment.getActivity(), "copied", Toast.LENGTH_SHORT).show();
	}
}
