package com.quiz.general.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cms.CMSMain;

/**
 * Shows a loading dialog while the app-start interstitial is looked for, and the ad consent dialog.
 */
public class LoadingManagerNEW {

	private static LoadingManagerNEW instance;

	/**
	 * the app was started in this process
	 */
	private boolean started = false;

	/**
	 * a screen was paused since the last start
	 */
	private boolean paused = false;

	/**
	 * action id of the pending start interstitial, null when none is pending
	 */
	private String actionID;

	private Dialog loading;

	public static LoadingManagerNEW getInstance() {
		if (instance == null) {
			instance = new LoadingManagerNEW();
		}
		return instance;
	}

	public void cmsStarted(Activity activity, boolean showLoadingAfterRestart, String actionID) {
		if (!started || (paused && showLoadingAfterRestart)) {
			started = true;
			this.actionID = actionID;
			dismiss();
			loading = ProgressDialog.show(activity, null, "Loading...", true, false);
		}
		paused = false;
	}

	public void startInterstitialAvaiableForActionID(Activity activity) {
		if (actionID != null) {
			String id = actionID;
			actionID = null;
			dismiss();
			CMSMain.showInterstitialForActionID(activity, id);
		}
	}

	public void startInterstitialUnavaiableForActionID(Activity activity) {
		actionID = null;
		dismiss();
	}

	public void onPause(Activity activity) {
		paused = true;
		dismiss();
	}

	public void showConsent(final Activity activity, final String privacyPolicyURL) {
		new AlertDialog.Builder(activity)
				.setTitle("Ads")
				.setMessage("This free game shows ads. Do you agree that our ad partners use data about your device to show them?")
				.setPositiveButton("Agree", null)
				.setNeutralButton("Privacy policy", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL)));
					}
				})
				.show();
	}

	private void dismiss() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}
}
