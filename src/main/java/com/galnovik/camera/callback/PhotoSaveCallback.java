package com.galnovik.camera.callback;

/**
 * Told by the save task: a message for the user, or the saved file with its mime type.
 */
public interface PhotoSaveCallback {
	void onMessage(String message);

	/**
	 * type is the mime type of the file at path.
	 */
	void onSaved(String type, String path);
}
