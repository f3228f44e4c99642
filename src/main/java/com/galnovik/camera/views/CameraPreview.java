package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.galnovik.camera.DimenIds;
import com.galnovik.camera.animation.FlipAnimation;
import com.galnovik.camera.callback.ScreenShotCallback;
import com.galnovik.camera.filter.FilterRenderer;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.FilterConfig;
import com.icamera.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera preview drawn through the filter programs: the chosen filter over the viewfinder, or,
 * while the filter grid is open, all nine filters of the page, one under each cell of
 * CameraFilterChoiceGrideView. Camera, program and screenshot work runs on the GL thread;
 * CameraViewCallback is told on the UI thread.
 */
public class CameraPreview extends BaseGLSurfaceView {
	private final FilterRenderer renderer;
	private int cameraMode;
	private int filterType;
	private int filterPage;
	private boolean filterEnabled = false;
	private boolean cameraAvailable = false;
	private FloatBuffer rectBuffer;
	CameraViewCallback viewCallback;
	private CameraEventListener eventListener;
	private OnSlideListener slideListener;
	private ScreenShotCallback screenShotCallback;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new FilterRenderer(context);
	}

	public void setCameraMode(int mode) {
		cameraMode = mode;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setCameraViewListener(CameraViewCallback callback) {
		viewCallback = callback;
	}

	public void setActivityCallbackListener(CameraEventListener listener) {
		eventListener = listener;
	}

	public void setSlideBarListener(OnSlideListener listener) {
		slideListener = listener;
	}

	public void setScreenShotSavedListener(ScreenShotCallback callback) {
		screenShotCallback = callback;
	}

	public void pausePreview() {
		// Cleared before pausing, so onDrawPreview skips frames until startPreview runs in the
		// next onSurfaceCreated.
		cameraAvailable = false;
		onPause();
	}

	/**
	 * The preview starts again in onSurfaceCreated, once the surface is back.
	 */
	public void resumePreview() {
		onResume();
	}

	/**
	 * The frame drawn next is saved in the screenshot cache under the photo's file name.
	 */
	public void setLatestPhoto(String fileName) {
		queueDrawTask(new PreviewTask(this, PreviewTask.SCREEN_SHOT, fileName));
		requestRender();
	}

	/**
	 * False until the preview runs, and again while the camera is switched or paused.
	 */
	public boolean isCameraAvailable() {
		return cameraAvailable;
	}

	public void setFilterEnabled(int mode, boolean enabled) {
		cameraMode = mode;
		filterEnabled = enabled;
		if (enabled) {
			// viewCallback must be set before the grid is opened or closed.
			viewCallback.onFilterPanelOpen();
		} else {
			viewCallback.onFilterPanelHide();
		}
		requestRender();
	}

	/**
	 * Flips the view while the GL thread switches to the other camera and starts its preview.
	 */
	public void closeCamera() {
		// Cleared first, so onDrawPreview draws nothing until startPreview sets it again for the
		// other camera.
		cameraAvailable = false;
		// The flip pivots on the view's centre. It runs on the UI thread while the GL thread
		// switches cameras.
		FlipAnimation flip = new FlipAnimation(getWidth() / 2.0f, getHeight() / 2.0f);
		flip.setDuration(600);
		startAnimation(flip);
		queueGlTask(new PreviewTask(this, PreviewTask.SWITCH_CAMERA, null));
		requestRender();
	}

	/**
	 * Page swipes and cell taps only count while the grid is shown.
	 */
	public boolean isSlideEnabled() {
		return filterEnabled;
	}

	public void nextFilterPage(int page) {
		// There are two pages: 0 goes to 1, and 1 goes back to 0.
		showFilterPage((page + 1) % 2);
	}

	/**
	 * With two pages the previous page is the other one, as the next is.
	 */
	public void previousFilterPage(int page) {
		showFilterPage((page + 1) % 2);
	}

	/**
	 * The grid hides while the GL thread loads the page's programs and maps, and shows again
	 * once they are loaded.
	 */
	private void showFilterPage(int page) {
		filterPage = page;
		// Paired with the onSlideEnd that reloadFilters posts once the GL thread has loaded the
		// page.
		slideListener.onSlideStart();
		viewCallback.onFilterPanelHide();
		queueGlTask(new PreviewTask(this, PreviewTask.RELOAD_FILTERS, null));
		requestRender();
	}

	/**
	 * The part of the view the camera frame shows in: the 4:3 viewfinder below the top bar, or
	 * in mode 2 the square that SavePictureTask crops, a sixth of the width further down.
	 */
	public Rect getPreviewRect() {
		int top = (int) getResources().getDimension(DimenIds.topBarHeight);
		if (cameraMode == 2) {
			// With a width of 1080 px, the square starts 180 px below the top bar and is 1080 px
			// high.
			top += getWidth() / 6;
			return new Rect(0, top, getWidth(), top + getWidth());
		}
		// Multiplying before dividing keeps the integer result exact: a width of 1080 px gives a
		// viewfinder 1440 px high.
		return new Rect(0, top, getWidth(), top + getWidth() * 4 / 3);
	}

	public void showNextMode(int mode) {
		showMode(mode);
	}

	public void showPreviousMode(int mode) {
		showMode(mode);
	}

	private void showMode(int mode) {
		cameraMode = mode;
		viewCallback.onPreviewLayout();
		requestRender();
	}

	/**
	 * The chosen filter is drawn from the next frame on, and the grid closes.
	 */
	public void setFilter(int index) {
		filterType = index;
		filterEnabled = false;
		viewCallback.onFilterPanelHide();
		requestRender();
	}

	public void setFilterPage(int page) {
		filterPage = page;
	}

	/**
	 * The continuous-focus mark is shown in the middle of the preview.
	 */
	public PointF getFocusPoint() {
		Rect rect = getPreviewRect();
		return new PointF(rect.exactCenterX(), rect.exactCenterY());
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// Eight floats of four bytes each hold the x and y of the four corners that toVertices
		// writes.
		rectBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
		updateVertexBuffer(orientation);
		// A new GL context needs the programs again; they are loaded for the stored page.
		filterPage = FilterConfig.getInstance().getFilterPageNum();
		renderer.initialize();
		startPreview();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		GLES20.glViewport(0, 0, width, height);
		renderer.createFramebuffer(width, height);
		renderer.setTextureSize(width, height);
		// Posted because this runs on the GL thread, and viewCallback is told on the UI thread.
		post(new PreviewTask(this, PreviewTask.LAYOUT, null));
	}

	/**
	 * Called from onDrawFrame after the camera texture is updated: draws the frame through the
	 * framebuffer and then through the filter programs.
	 */
	@Override
	protected void onDrawPreview(int orientation, int previewSize) {
		// Nothing is drawn until startPreview has attached the camera and set the crop buffers.
		if (!cameraAvailable) {
			return;
		}
		renderer.drawToFramebuffer(textureIds[0], positionBuffer, texCoordBuffer);
		// Mode 2 shows the square crop of the frame, the other modes the whole frame.
		FloatBuffer texCoords = cameraMode == 2 ? cropCoordBuffer : transformBuffer;
		if (filterEnabled) {
			// Cell i draws filter i of the loaded page, so grid position and filter index match.
			for (int i = 0; i < 9; i++) {
				renderer.drawFilter(toVertices(filterCellRect(i)), texCoords, i);
			}
		} else {
			renderer.drawFilter(toVertices(new RectF(getPreviewRect())), texCoords, filterType);
		}
	}

	/**
	 * Sets the camera up for the preview on the camera texture and starts it; runs on the GL
	 * thread, after the surface is created and after a camera switch.
	 */
	private void startPreview() {
		Camera camera = CameraManager.getCamera();
		// Without a camera or a camera texture, the preview stays unavailable and no listener is
		// told.
		if (camera == null || cameraTexture == null) {
			return;
		}
		eventListener.onCameraReset();
		try {
			camera.setPreviewTexture(cameraTexture);
		} catch (IOException e) {
			Logger.error("setPreviewTexture failed");
			// After this failure onCameraReset has been sent, but onPreviewReady never is and no
			// frame is drawn.
			return;
		}
		CameraManager.updatePreviewSize();
		camera.startPreview();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The square crop starts where SavePictureTask starts the saved square.
		float squareTop = (getResources().getDimension(DimenIds.topBarHeight) + getWidth() / 6.0f)
				/ getHeight();
		// Example: a 144 px top bar, a 1080 by 1920 view and a 1920 by 1080 preview size give a
		// squareTop of 0.16875 and a ratio of 0.5625.
		updateCropBuffers(CameraManager.cameraId, (float) size.height / size.width, squareTop);
		// Set only once the preview runs and the crop buffers match its size.
		cameraAvailable = true;
		eventListener.onPreviewReady();
	}

	/**
	 * Runs on the GL thread from a queued PreviewTask; closeCamera has already cleared
	 * cameraAvailable.
	 */
	final void switchCamera() {
		CameraManager.switchCamera();
		startPreview();
	}

	final void reloadFilters() {
		renderer.reloadFilter(filterPage);
		// Posted so the grid and the slide listener are touched on the UI thread.
		post(new PreviewTask(this, PreviewTask.SLIDE_END, null));
	}

	final void onSlideEnd() {
		// If setFilter closed the grid during the reload, it stays hidden.
		if (filterEnabled) {
			viewCallback.onFilterPanelShow();
		}
		slideListener.onSlideEnd();
	}

	/**
	 * Reads the preview part of the frame just drawn, keeps it as a JPEG in the screenshot cache
	 * and hands it to the ScreenShotCallback.
	 */
	final void saveScreenShot(String fileName) {
		Rect rect = getPreviewRect();
		// The 4:3 viewfinder can reach past the bottom of the surface, so the rect is clipped to
		// keep the read inside it.
		rect.intersect(0, 0, getWidth(), getHeight());
		// Each RGBA pixel takes four bytes.
		ByteBuffer pixels = ByteBuffer.allocateDirect(rect.width() * rect.height() * 4)
				.order(ByteOrder.nativeOrder());
		// GL rows start at the bottom of the surface, so the rows are read upside down and
		// flipped back below.
		GLES20.glReadPixels(rect.left, getHeight() - rect.bottom, rect.width(), rect.height(),
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
		Bitmap frame = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		frame.copyPixelsFromBuffer(pixels);
		Matrix flip = new Matrix();
		flip.preScale(1.0f, -1.0f);
		snapshotBitmap = Bitmap.createBitmap(frame, 0, 0, rect.width(), rect.height(), flip, false);
		try {
			FileOutputStream out = new FileOutputStream(new File(CameraUtils.getCacheDir(getContext()),
					fileName));
			snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			Logger.error("screenshot not saved: " + fileName);
		}
		// Called even when the file was not written, with the bitmap still in memory.
		screenShotCallback.onScreenShotSaved(snapshotBitmap, fileName);
	}

	/**
	 * Cell of the grid at index, placed as MainHandler places CameraFilterChoiceGrideView:
	 * centred across, and centred in the 4:3 viewfinder below the top bar.
	 */
	private RectF filterCellRect(int index) {
		float width = getResources().getDimension(DimenIds.filterPanelWidth) / 3;
		float height = getResources().getDimension(cameraMode == 1 ? DimenIds.viewfinderOffsetModeOne
				: DimenIds.viewfinderOffsetModeTwo) / 3;
		// Example: a 1080 px view and a 900 px panel give 300 px cells, and index 4 starts at left
		// 390. With a 900 px grid height and a 144 px bar, its top is 144 + 270 + 300 = 714.
		float left = (getWidth() - width * 3) / 2 + index % 3 * width;
		float top = getResources().getDimension(DimenIds.topBarHeight)
				+ (getWidth() * 4 / 3.0f - height * 3) / 2 + index / 3 * height;
		return new RectF(left, top, left + width, top + height);
	}

	/**
	 * The rect in view pixels as a quad in GL coordinates, where y grows upwards.
	 */
	private FloatBuffer toVertices(RectF rect) {
		// Maps 0 to width onto -1 to 1, and 0 to height onto 1 to -1, so the view's top row is y =
		// 1.
		float left = rect.left * 2 / getWidth() - 1;
		float right = rect.right * 2 / getWidth() - 1;
		float top = 1 - rect.top * 2 / getHeight();
		float bottom = 1 - rect.bottom * 2 / getHeight();
		// Every call overwrites the one shared rectBuffer, so each quad must be drawn before the
		// next call.
		rectBuffer.put(new float[] {
				left, bottom, right, bottom, left, top, right, top
		});
		rectBuffer.position(0);
		return rectBuffer;
	}
}
