/*
 * Keeps one shared android.hardware.Camera and its state in static fields and configures it from
 * PrefsStore. openCamera must run first: it opens the last used camera id, probes and caches ISO
 * parameter names once per app version, then applyParameters sets scene, focus, JPEG quality, ISO,
 * flash and picture size. switchCamera toggles between ids 0 and 1 and reapplies the settings.
 * resolvePreviewSize and resolvePictureSize pick sizes matching the aspect ratio given to
 * setTargetSize, fall back to 4:3 and cache the result per facing. releaseCamera clears the
 * instance so the next openCamera opens a new one.
 */
package com.galnovik.camera.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.icamera.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class CameraManager {
	/**
	 * The ratio targetWidth/targetHeight drives preview and picture size selection, and
	 * applyParameters skips the picture size while targetWidth is 0.
	 */
	public static int targetWidth;
	public static int targetHeight;
	private static Camera camera;
	/**
	 * Compared against CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT, and persisted under
	 * "lastCameralId" so the next openCamera reuses it.
	 */
	public static int cameraId = 0;
	/**
	 * Updated only when the camera reports zoom support; otherwise it keeps its previous value.
	 */
	public static int maxZoom;
	public static String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
	/**
	 * Assigned by openCamera and used by switchCamera, applyParameters and both size resolvers, so
	 * those need openCamera to have run first.
	 */
	static PrefsStore settings;
	// continuous-picture focus support: 0 no, 1 yes, -1 not checked yet
	private static int focusSupportState = -1;

	/**
	 * Distance in pixels between the first two pointers; e.g. pointers at (0,0) and (30,40) give
	 * 50. The event must hold at least two pointers.
	 */
	public static int getFingerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (int) Math.sqrt(x * x + y * y);
	}

	/**
	 * Returns the already open instance unchanged. Being synchronized with releaseCamera and
	 * switchCamera keeps two callers from opening the camera twice.
	 */
	public static synchronized Camera openCamera(Context context) {
		if (camera != null) {
			return camera;
		}
		settings = PrefsStore.getInstance(context);
		// A stored -1 is treated as camera 0.
		cameraId=settings.getInt("lastCameralId");
		if(-1==cameraId){
			cameraId = 0;
		}
		if (-1 == cameraId) {
			cameraId = 1;
		}
		LogHelper.log("startCameraId=" + cameraId);
		camera = Camera.open(cameraId);
		camera.cancelAutoFocus();
		try {
			Camera.Parameters params = camera.getParameters();
			int previousVersionCode = settings.getInt("VersionCode");
			try {
				int currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				// ISO probing and the parameter dump run only when the installed version code
				// differs from the saved one. Saving it afterwards makes later opens skip this
				// block.
				if (previousVersionCode != currentVersionCode) {
					String key = null;
					String value = null;
					String parametersString = params.flatten();
					boolean isDifContains = parametersString.contains("iso-values");
					boolean isModeContains = parametersString.contains("iso-mode-values");
					boolean isspeedContains = parametersString.contains("iso-speed-values");
					boolean isSupportISO = parametersString.contains("nv-picture-iso-values");

					// These are plain substring tests tried in this order, and the first hit picks
					// the key. Note that "nv-picture-iso-values" itself contains "iso-values", so
					// a string holding it takes the first branch.
					if (isDifContains) {
						key = "iso-values";
						value = "iso";
					} else if (isModeContains) {
						key = "iso-mode-values";
						value = "iso";
					} else if (isspeedContains) {
						key = "iso-speed-values";
						value = "iso-speed";
					} else if (isSupportISO) {
						key = "nv-picture-iso-values";
						value = "nv-picture-iso";
					} else {
						// no iso info.
						new CameraInfoWriter(parametersString).start();
					}

					// Both values are stored only when the device reports a non-empty value list
					// for the chosen key; applyParameters reads them back to set ISO.
					if (!TextUtils.isEmpty(key)) {
						String supportISOValue = params.get(key);
						if (!TextUtils.isEmpty(supportISOValue) && !TextUtils.isEmpty(value)) {
							PrefsStore.putString("supportedISO", supportISOValue);
							PrefsStore.putString("isoSettingField", value);
						}
					}
					PrefsStore.putInt("VersionCode", currentVersionCode);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (supportsZoom(camera)) {
				maxZoom = camera.getParameters().getMaxZoom();
			}
			flashMode = settings.getString("flashLightSate", Camera.Parameters.FLASH_MODE_AUTO);
			// Runs after settings, cameraId and flashMode are set above, because it reads all
			// three.
			applyParameters();
		} catch (Exception e) {
			logError("Camera Open error");
			// Any exception during configuration is logged and surfaced to the caller as an
			// unchecked RuntimeException.
			throw new RuntimeException("Camera Open error");
		}

		return camera;
	}

	/**
	 * Nulling the field lets the next openCamera open a fresh instance instead of returning the
	 * released one.
	 */
	public static synchronized void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public static void setTargetSize(int height, int width) {
		targetWidth = width;
		targetHeight = height;
	}

	/**
	 * Does nothing when recorder is null. Otherwise it resets and releases the recorder, then
	 * reconnects and relocks the camera for the app. A reconnect failure is printed, and lock is
	 * still called.
	 */
	public static void releaseRecorder(MediaRecorder recorder, final Camera camera) {

		if (recorder != null) {
			recorder.reset();
			recorder.release();
			try {
				camera.reconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.lock();
		}

	}

	/**
	 * Returns without change on Samsung SM-G900 models and on any SM-N900 model. Otherwise it sets
	 * the given mode only when continuous-picture focus is supported, whatever mode is passed, and
	 * swallows any exception.
	 */
	public static void setFocusMode(String focusMode) {
		try {
			if ("samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("SM-G900")) {
				return;
			}

			if (Build.MODEL.startsWith("SM-N900")) {
				return;
			}
		} catch (Exception e) {
		}
		try {
			Camera.Parameters params = camera.getParameters();
			if (isContinuousFocusSupported(params)) {
				params.setFocusMode(focusMode);
				camera.setParameters(params);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Sorts in place by ascending pixel area, which the size pickers below rely on.
	 */
	public static synchronized void sortSizes(List<Camera.Size> sizes) {
		Collections.sort(sizes, new SizeComparator());
	}

	/**
	 * The first call's parameters decide every later answer through focusSupportState, until
	 * switchCamera resets the cache to -1.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isContinuousFocusSupported(Camera.Parameters parameters) {
		boolean ret = false;
		if (focusSupportState == 0) {
			return false;
		} else if (focusSupportState == 1) {
			return true;
		}
		List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		if (!supportedFocusModes.isEmpty()) {
			for (Iterator<String> i = supportedFocusModes.iterator(); i.hasNext();) {
				String focusMode = i.next();
				if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(focusMode)) {
					focusSupportState = 1;
					ret = true;
					break;
				}
			}
			if (!ret) {
				focusSupportState = 0;
			}
		} else {
			focusSupportState = 0;
		}
		return ret;
	}

	/**
	 * Checks the given parameters on every call, with no caching.
	 */
	private static boolean supportsFocusMode(Camera.Parameters parameters, String focusMode) {
		List<String> supportedFocusModes = parameters.getSupportedFocusModes();
		for (String mode : supportedFocusModes) {
			if (focusMode.equals(mode)) {
				return true;
			}
		}
		return false;
	}

	public static boolean supportsZoom(Camera camera) {
		if (camera == null) {
			return false;
		}
		Camera.Parameters params = camera.getParameters();
		return params.isZoomSupported();
	}

	public static Camera getCamera() {
		return camera;
	}

	/**
	 * "1920x1080" gives {1920, 1080}, and null or empty gives null. A string without 'x' makes
	 * indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
	 */
	public static int[] parseSize(String size) {
		if (TextUtils.isEmpty(size)) {
			return null;
		}
		String xStr = size.substring(0, size.indexOf("x"));
		String yStr = size.substring(size.indexOf("x") + 1);
		int[] result = new int[] { Integer.valueOf(xStr), Integer.valueOf(yStr) };
		return result;
	}

	/**
	 * Expects sizes sorted ascending by area and compares ratios with exact float equality. It
	 * returns a size whose height equals targetHeight, else the last (largest) matching size below
	 * it, else the first matching size above it, else null. E.g. target height 900 with matches
	 * 1280x720 and 1920x1080 picks 1280x720.
	 */
	private static int[] findPreviewSize(List<Camera.Size> sizes,
			float aspectRatio) {
		int[] selectSize = null;
		List<Camera.Size> canuseSizes = new ArrayList<Camera.Size>();
		for (Iterator<Camera.Size> i = sizes.iterator(); i.hasNext();) {
			Camera.Size size = i.next();
			float ratio = (float) size.width / (float) size.height;
			if (ratio != aspectRatio) {
				continue;
			}
			canuseSizes.add(size);
			if (size.height == targetHeight) {
				selectSize = new int[] { size.width, size.height };
				return selectSize;
			}
		}

		// largest matching size below the target height
		if (!canuseSizes.isEmpty()) {
			for (int index = canuseSizes.size() - 1; index >= 0; index--) {
				Camera.Size size = canuseSizes.get(index);
				if (size.height < targetHeight) {
					selectSize = new int[] { size.width, size.height };
					return selectSize;
				}
			}
		}

		if (!canuseSizes.isEmpty()) {
			for (Iterator<Camera.Size> i = canuseSizes.iterator(); i.hasNext();) {
				Camera.Size size = i.next();
				if (size.height > targetHeight) {
					selectSize = new int[] { size.width, size.height };
					return selectSize;
				}
			}
		}

		return selectSize;
	}

	/**
	 * Walking from the end of the ascending list returns the largest-area size with exactly the
	 * given ratio, or null.
	 */
	private static int[] findPictureSize(List<Camera.Size> sizes,
			float aspectRatio) {

		int[] selectSize = null;
		for (int index = sizes.size() - 1; index >= 0; index--) {
			Camera.Size size = sizes.get(index);
			float ratio = (float) size.width / (float) size.height;
			if (ratio == aspectRatio) {
				selectSize = new int[] { size.width, size.height };
				return selectSize;
			}
		}
		return selectSize;
	}

	/**
	 * With no open camera, or fewer than two cameras, it returns the current one unchanged.
	 * Otherwise it toggles 0 and 1, saves the id and reopens. The focus cache is reset because the
	 * new camera may support different modes.
	 */
	public static synchronized Camera switchCamera() {
		if (camera != null) {
			int numberOfCameras = Camera.getNumberOfCameras();
			if (numberOfCameras < 2) {
				return camera;
			}
			camera.release();
			camera = null;
			if (cameraId == 1) {
				cameraId = 0;
			} else if (cameraId == 0) {
				cameraId = 1;
			}
			settings.putInt("lastCameralId", cameraId);
			camera = Camera.open(cameraId);
			focusSupportState = -1;
			LogHelper.log("swichCamera currentId=" + cameraId);
			applyParameters();
			if (supportsZoom(camera)) {
				maxZoom = camera.getParameters().getMaxZoom();
			}
		}
		return camera;
	}

	private static void logError(String message) {
		LogHelper.log("cameraManager", message);
	}

	/**
	 * Only builds a timestamped path such as yyyyMMdd_HHmmssSSS.mp4 in the storage directory; no
	 * file is created.
	 */
	public static String createVideoPath() {
		File folder = CameraUtils.getStorageDir();
		long dateTaken = System.currentTimeMillis();
		String title = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).format(new Date(dateTaken));
		String path = folder.getAbsolutePath() + "/" + title + ".mp4";
		return path;
	}

	public static void applyPictureSize() {
		int[] pictureSize = resolvePictureSize();
		if (pictureSize != null) {
			Camera.Parameters params = camera.getParameters();
			params.setPictureSize(pictureSize[0], pictureSize[1]);
			camera.setParameters(params);
		}
	}

	/**
	 * A cached size string for the current facing wins. Otherwise it searches the sorted supported
	 * sizes for the target ratio, then for 4:3 (1.3333334F), and caches the result. If
	 * targetHeight is 0 the ratio is Infinity, nothing matches, and the 4:3 fallback decides. The
	 * back camera result is also saved as "defaultPreViewSize".
	 */
	public static int[] resolvePreviewSize() {
		if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
			String backPreviewSize = settings.getString("backPreviewSize");
			if (backPreviewSize != null) {
				return parseSize(backPreviewSize);
			}
		} else if (cameraId == CameraInfo.CAMERA_FACING_FRONT) {
			String frontPreviewSize = settings.getString("frontPreviewSize");
			if (frontPreviewSize != null) {
				return parseSize(frontPreviewSize);
			}
		}
		List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
		sortSizes(previewSizes);
		float ratio=targetWidth*1.0F/targetHeight;
		int[] ps = findPreviewSize(previewSizes, ratio);
		if(ps==null){
			ratio=1.3333334F;
			ps=findPreviewSize(previewSizes, ratio);
		}
		if (ps != null) {
			if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
				settings.putString("backPreviewSize", ps[0] + "x" + ps[1]);
				settings.putString("defaultPreViewSize", ps[0] + "x" + ps[1]);
			} else if (cameraId == CameraInfo.CAMERA_FACING_FRONT) {
				settings.putString("frontPreviewSize", ps[0] + "x" + ps[1]);
			}
		}
		return ps;
	}

	/**
	 * Uses height/width of the current picture size, e.g. 4000x3000 gives 0.75, so 1440x1080
	 * matches. It takes video sizes, or preview sizes when the device lists none, keeps those with
	 * the same exact ratio and returns the largest by area, or null if none match.
	 */
	public static int[] getVideoSize() {
		Camera.Size pictureSize = camera.getParameters().getPictureSize();
		float ratio = (float) pictureSize.height / (float) pictureSize.width;
		List<Camera.Size> vSizes = camera.getParameters().getSupportedVideoSizes();
		if (vSizes == null)
			vSizes = camera.getParameters().getSupportedPreviewSizes();
		List<Camera.Size> selectSizes = new ArrayList<Camera.Size>();
		for (Iterator<Camera.Size> i = vSizes.iterator(); i.hasNext();) {
			Camera.Size size = i.next();

			float currentRatio = (float) size.height / (float) size.width;
			if (currentRatio != ratio) {
				continue;
			}
			selectSizes.add(size);
		}
		if (selectSizes.isEmpty())
			return null;
		int[] result = null;
		sortSizes(selectSizes);
		Camera.Size size = selectSizes.get(selectSizes.size() - 1);
		result = new int[] { size.width, size.height };
		return result;
	}

	/**
	 * The picture size is applied before the recording hint is cleared.
	 */
	public static void disableRecordingHint() {
		applyPictureSize();
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			if (params != null) {
				params.setRecordingHint(false);
			}
			camera.setParameters(params);
		}
	}

	/**
	 * Stops and restarts the preview only when the resolved size differs from the current one; an
	 * equal size leaves the preview running.
	 */
	public static void updatePreviewSize() {
		if (camera != null) {
			Camera.Parameters param = camera.getParameters();
			if (param != null) {
				Camera.Size cSize = param.getPreviewSize();
				int[] previewSize = resolvePreviewSize();
				if (previewSize != null) {
					boolean equal = cSize != null && cSize.width == previewSize[0] && cSize.height == previewSize[1];
					if (cSize != null && !equal) {
						camera.stopPreview();
						param.setPreviewSize(previewSize[0], previewSize[1]);
						camera.setParameters(param);
						camera.startPreview();
					}
					
				}
			}
		}
	}

	/**
	 * Handles the back-camera parameter thread and shutter sound first. It then builds one
	 * Parameters object with scene, format, focus, JPEG quality, ISO, flash and picture size, and
	 * applies it in a single setParameters call whose failure is only logged.
	 */
	@SuppressLint("InlinedApi")
	private static void applyParameters() {
		if (camera == null) {
			return;
		}
		if (CameraInfo.CAMERA_FACING_BACK == CameraManager.cameraId) {
			Camera.Parameters param = camera.getParameters();
			new CameraParamsThread(param, settings).start();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Probes CameraInfo.canDisableShutterSound when the stored flag is not true and stores
			// the result. Shutter sound is only changed, from "isShutterEnable" with default
			// false, when disabling is possible.
			Boolean supportCloseShutter = settings.getBoolean("supportCloseShutter");
			if (!supportCloseShutter) {
				CameraInfo cameraInfo = new CameraInfo();
				Camera.getCameraInfo(CameraManager.cameraId, cameraInfo);
				if (cameraInfo.canDisableShutterSound) {
					settings.putBoolean("supportCloseShutter", true);
				} else {
					settings.putBoolean("supportCloseShutter", false);
				}
			}
			supportCloseShutter = settings.getBoolean("supportCloseShutter");
			if (supportCloseShutter) {
				boolean shutterEnabled = settings.getBoolean("isShutterEnable", false);
				camera.enableShutterSound(shutterEnabled);
			}
		}
		camera.cancelAutoFocus();
		Camera.Parameters localParameters = camera.getParameters();

		// The scene mode is touched only when "hdrSupport" is stored as true; otherwise the
		// camera's current scene is kept.
		Boolean isSupportedHDR = settings.getBoolean("hdrSupport", false);
		Boolean isHDRSetOpen = settings.getBoolean("isHdrOpen", false);
		if (isSupportedHDR) {
			if (isHDRSetOpen) {
				localParameters.setSceneMode("hdr");
			} else {
				localParameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
		}
		localParameters.setPictureFormat(ImageFormat.JPEG);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// continuous focus where available, except on the listed Samsung models
			if (supportsFocusMode(localParameters, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				if("samsung".equalsIgnoreCase(Build.MANUFACTURER)){ 
					String model=Build.MODEL;
					if(model.startsWith("SM-G900")||model.startsWith("SM-N900")){
						localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
					}else {
						localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
					}
					
				}else {
					localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				}
				
			} else if (supportsFocusMode(localParameters, Camera.Parameters.FOCUS_MODE_AUTO)) {
				localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		} else {
			if (supportsFocusMode(localParameters, Camera.Parameters.FOCUS_MODE_AUTO)) {
				localParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}

		// Set best JPEG image quality.
		localParameters.setJpegQuality(CameraProfile.getJpegEncodingQualityParameter(cameraId,
				CameraProfile.QUALITY_HIGH));

		// do iso setting
		String isoField = settings.getString("isoSettingField");
		String supportedISO = settings.getString("supportedISO");
		if (!TextUtils.isEmpty(isoField) && !TextUtils.isEmpty(supportedISO)) {
			String isoValue = "auto";
			// Any list containing "auto" uses "auto"; otherwise the first entry is used, e.g.
			// "100;200;400" gives "100".
			if (!supportedISO.contains("auto")) {
				isoValue = supportedISO.split(";")[0];
			}
			localParameters.set(isoField, isoValue);
		}

		// The front camera always gets flash off. The back camera uses the stored mode and
		// refreshes the static flashMode.
		if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
			flashMode = settings.getString("flashLightSate", Camera.Parameters.FLASH_MODE_AUTO);
			localParameters.setFlashMode(flashMode);
		} else {
			localParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		// The picture size is skipped until setTargetSize has given a nonzero width.
		if (targetWidth != 0) {
			int[] pictureSize = resolvePictureSize();
			if (pictureSize != null) {
				localParameters.setPictureSize(pictureSize[0], pictureSize[1]);
			}
		}
		try {
			camera.setParameters(localParameters);
		} catch (Exception e) {
			logError("setParamterError : " + e.getMessage());
		}

	}

	/**
	 * Same cache-then-search order as resolvePreviewSize, but it picks the largest exact-ratio
	 * picture size, then 4:3, and caches it per facing. Any exception yields null.
	 */
	private static int[] resolvePictureSize() {
		if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
			String backCameraSize = settings.getString("backCameraSize");
			if (backCameraSize != null) {
				return parseSize(backCameraSize);
			}
		} else if (cameraId == CameraInfo.CAMERA_FACING_FRONT) {
			String frontCameraSize = settings.getString("frontCameraSize");
			if (frontCameraSize != null) {
				return parseSize(frontCameraSize);
			}
		}
		int[] ps=null;
		try {
			List<Camera.Size> pSizes = camera.getParameters().getSupportedPictureSizes();
			sortSizes(pSizes);
			float ratio=targetWidth*1.0F/targetHeight;
			ps = findPictureSize(pSizes, ratio);
			if(ps==null){
				ratio=1.3333334F;
				ps= findPictureSize(pSizes, ratio);
			}
			if (ps != null) {
				if (cameraId == CameraInfo.CAMERA_FACING_BACK) {
					settings.putString("backCameraSize", ps[0] + "x" + ps[1]);
					settings.putString("defaultPictureSize", ps[0] + "x" + ps[1]);
				} else if (cameraId == CameraInfo.CAMERA_FACING_FRONT) {
					settings.putString("frontCameraSize", ps[0] + "x" + ps[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ps = null;
		}
		return ps;
	}
}
