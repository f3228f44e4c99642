package com.galnovik.camera;

/**
 * Holds string resource ids.
 */
public final class StringIds {
	/**
	 * Each field must name an existing string resource, or the build fails here.
	 */
	public static final int cameraErrorMessage = R.string.camera_error_message;
	public static final int cameraErrorTitle = R.string.camera_error_title;
	public static final int exitHint = R.string.exit_hint;
	public static final int focusNotSupported = R.string.focus_not_supported;
	public static final int recordStartFailed = R.string.record_start_failed;
	public static final int takePhotoFailed = R.string.take_photo_failed;
	public static final int zoomNotSupported = R.string.zoom_not_supported;
	public static final int recordLimitReached = R.string.record_limit_reached;
	public static final int storageFull = R.string.storage_full;
}
