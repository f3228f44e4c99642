/*
 * Sets the settings layout and nothing else; SettingsFragment reads and writes the preferences.
 */
package com.galnovik.camera;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts SettingsFragment (declared in the layout).
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
	}
}
