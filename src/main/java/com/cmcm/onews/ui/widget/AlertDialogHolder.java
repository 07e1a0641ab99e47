/*
 * Holds a custom dialog and dismisses it only when it exists and is currently showing.
 */
package com.cmcm.onews.ui.widget;

public class AlertDialogHolder {

	private CustomDialog dialog;

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
