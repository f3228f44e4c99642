/*
 * Lets the user walk the external storage tree folder by folder and pick one as the save folder.
 * onCreate wires the list and the two buttons and shows the storage root. showDir makes a folder
 * current and lists its writable subfolders, sorted. A list tap goes down one level, the up button
 * one level up but never above rootDir, and select writes currentDir to "savePicturePath" and
 * closes.
 */
package com.galnovik.camera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.camera.util.PrefsStore;

import java.io.File;
import java.util.Arrays;

/**
 * Browses the writable folders of the external storage, from its root down; the folder shown is
 * picked as the save folder.
 */
public class PathChoiceActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	File rootDir;
	File currentDir;
	private TextView currentPathView;
	private StringArrayAdapter adapter;
	private WritableDirFilter dirFilter = new WritableDirFilter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_path_choice);
		currentPathView = findViewById(R.id.path_choice_current);
		findViewById(R.id.path_choice_up).setOnClickListener(this);
		findViewById(R.id.path_choice_select).setOnClickListener(this);
		adapter = new StringArrayAdapter(null, this);
		ListView listView = findViewById(R.id.path_choice_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		rootDir = Environment.getExternalStorageDirectory();
		showDir(rootDir);
	}

	void showDir(File dir) {
		currentDir = dir;
		currentPathView.setText(dir.getAbsolutePath());
		// list returns null when the folder cannot be read, and the adapter then gets null, as it
		// does in onCreate.
		String[] names = dir.list(dirFilter);
		if (names != null) {
			Arrays.sort(names);
		}
		adapter.setItems(names);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds only names, so the child folder is rebuilt from currentDir.
		showDir(new File(currentDir, (String) adapter.getItem(position)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.path_choice_select) {
			PrefsStore.getInstance(this);
			PrefsStore.putString("savePicturePath", currentDir.getAbsolutePath());
			finish();
		} else if (!currentDir.equals(rootDir)) {
			// Above the storage root nothing is writable.
			showDir(currentDir.getParentFile());
		}
	}
}
