package com.galnovik.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovik.camera.R;
import com.galnovik.camera.ViewIds;

/**
 * Video bar shown while the device is held in landscape: its own flash and camera switch buttons
 * and the recording clock across the top. Turned half a circle for the reverse landscape.
 */
public class StatusSlideBarView extends LinearLayout {
	private ImageView flashButton;
	private ImageView switchButton;
	private TimerView timerView;
	private boolean flashVisible = true;

	public StatusSlideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.slide_bar_content, this, true);
		flashButton = findViewById(ViewIds.slideBarFlashButton);
		switchButton = findViewById(ViewIds.slideBarSwitchButton);
		timerView = findViewById(R.id.slide_bar_timer);
	}

	/**
	 * A hidden top means the flash button is not shown, as for the front camera.
	 */
	public final void setFlashState(int iconId, boolean topVisible) {
		// Kept so onRecordingStopped shows the flash button again only when it was visible.
		flashVisible = topVisible;
		flashButton.setImageResource(iconId);
		// INVISIBLE keeps the button's space, so the switch button does not move.
		flashButton.setVisibility(topVisible ? View.VISIBLE : View.INVISIBLE);
	}

	public final void disableCameraSwitch() {
		switchButton.setEnabled(false);
	}

	public final void applyLandscape() {
		// Landscape is upright; reverse landscape turns the bar by 180.
		setRotation(0);
		setVisibility(View.VISIBLE);
	}

	public final void applyReverseLandscape() {
		setRotation(180);
		setVisibility(View.VISIBLE);
	}

	/**
	 * The same as applyReverseLandscape.
	 */
	public final void showFlipped() {
		applyReverseLandscape();
	}

	public final void onRecordingStarted() {
		// Both buttons hide while recording. A switch disabled by disableCameraSwitch stays
		// disabled when it is shown again.
		flashButton.setVisibility(View.INVISIBLE);
		switchButton.setVisibility(View.INVISIBLE);
		timerView.startTimer();
	}

	public final void onRecordingStopped() {
		timerView.stopTimer();
		flashButton.setVisibility(flashVisible ? View.VISIBLE : View.INVISIBLE);
		switchButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The bar itself gets no listener. Both buttons share this one, which must tell them apart
		// by the view.
		flashButton.setOnClickListener(l);
		switchButton.setOnClickListener(l);
	}
}
