/*
 * Clears all stored news through NewsStorage as a background task, then toasts on the owning debug
 * activity, refreshes its database size summary and restarts the app. The Integer parameters are
 * accepted but never read.
 */
package com.cmcm.onews.ui.debug;

import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.task.BackgroundTask;

class ClearCacheTask extends BackgroundTask<Integer, Integer, String>{
	final NewsDebugSettingActivity settingActivity;
	
	ClearCacheTask(NewsDebugSettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// This runs only after clearAll has returned in doInBackground, so the size summary below
		// reads the emptied storage.
		settingActivity.showToast("删除完成");
		settingActivity.updateDbSizeSummary();
		NewsDebugSettingActivity.restartApp();
	}

	@Override
	protected String doInBackground(Integer... params) {
		NewsStorage.getInstance().clearAll();
		return "success";
	}
	
}
