/*
 * Opens the settings screen's ad when clicked, after logging the click; while no ad info is
 * loaded, a click only logs.
 */
package com.galnovik.camera;

import android.view.View;

import com.galnovik.camera.ads.AdsHelper;
import com.icamera.log.Logger;

final class SettingsAdsClickListener implements View.OnClickListener {
	final SettingsFragment fragment;

	SettingsAdsClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Logger.log("click setting ads imageview.");
		if (fragment.adInfo != null) {
			// 启动广告
			AdsHelper.openAd(fragment.getActivity(), fragment.adInfo);
		}
	}
}
