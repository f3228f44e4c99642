/*
 * Handles two messages for the main activity. Message 4 places the filter chooser below the top
 * bar, centred in the viewfinder height minus a mode-dependent offset, or hides it when the config
 * says not to show it. Message 5 opens the sleep screen.
 */
package com.galnovik.camera;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnovik.camera.util.FilterConfig;
import com.icamera.log.Logger;

final class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 4) { // 调整滤镜选择面板位置
			if (FilterConfig.getInstance().shouldShowFilterPanel()) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						(int) activity.getResources().getDimension(DimenIds.filterPanelWidth),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

				// Example: a preview width of 1080 gives 1440, and with a top bar of 120 and an
				// offset of 240 the top margin is 120 + (1440 - 240) / 2 = 720; modes other than 1
				// or 2 use no offset.
				float viewfinderHeight = activity.getPreviewSizeInScreen()[0] * 4 / 3;
				float panelHeight = 0;
				if (activity.cameraMode == 1) {
					panelHeight = activity.getResources().getDimension(DimenIds.viewfinderOffsetModeOne);
				} else if (activity.cameraMode == 2) {
					panelHeight = activity.getResources().getDimension(DimenIds.viewfinderOffsetModeTwo);
				}
				int topViewHeight = (int) activity.getResources().getDimension(
						DimenIds.topBarHeight);
				lp.setMargins(
						0,
						(int) (topViewHeight + (viewfinderHeight - panelHeight) / 2.f),
						0, 0);
				// touchOffsetY gets the same value as the top margin just set.
				activity.touchOffsetY = (int) ((viewfinderHeight - panelHeight) / 2.f + topViewHeight);

				activity.filterChoiceView.setLayoutParams(lp);
			} else {
				activity.filterChoiceView.setVisibility(View.GONE);
			}
		} else if (msg.what == 5) { // 开启软休眠Activity
			Logger.log("place to start camera sleep activity");
			// The sleep screen starts only while the activity has focus, and in mode 0 only if no
			// video is recording.
			if (activity.hasWindowFocus()
					&& (activity.cameraMode != 0 || (activity.cameraMode == 0 && !VideoRecorder
							.getInstance().isRecording()))) {
				AppSleepActivity.start(activity);
			}
		}
	}
}
