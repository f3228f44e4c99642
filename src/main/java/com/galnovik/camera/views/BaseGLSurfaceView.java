/*
 * Renders the camera preview with OpenGL ES 2, drawing only when asked. onSurfaceCreated wraps a
 * new external texture in a SurfaceTexture and allocates the coordinate buffers. Each camera frame
 * triggers onFrameAvailable, which flags the frame and requests a render; onDrawFrame then runs
 * queued GL tasks, latches the frame, calls the onDrawPreview hook and runs post-draw tasks. Each
 * task queue has its own lock, while the frame flag, orientation and the draw share the view's
 * monitor; onPause stops the camera preview and releases the texture.
 */
package com.galnovik.camera.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;

import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.GlCoordinates;
import com.galnovik.camera.util.ImageUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {
	/**
	 * Set by the frame callback and cleared on the GL thread once updateTexImage has latched the
	 * frame, both under the view's monitor.
	 */
	private boolean frameAvailable = false;
	protected int[] textureIds;
	protected SurfaceTexture cameraTexture;
	protected int cameraId;
	protected int previewSize;
	protected int orientation;
	protected FloatBuffer positionBuffer;
	protected FloatBuffer texCoordBuffer;
	protected ShortBuffer indexBuffer;
	protected FloatBuffer cropCoordBuffer;
	protected FloatBuffer drawCoordBuffer;
	protected FloatBuffer transformBuffer;
	protected boolean firstFrame = true;
	protected long startTime = 0;
	protected long frameTime = 0;
	protected long elapsedTime = 0;
	protected Bitmap cachedBitmap = null;
	public Bitmap blurredBitmap = null;
	public Bitmap scaledBitmap = null;
	public Bitmap snapshotBitmap = null;
	protected float aspectRatio = 1;
	/**
	 * Run on the GL thread at the start of the next draw, before the camera frame is latched.
	 */
	protected final Queue<Runnable> pendingGlTasks;
	/**
	 * Run after onDrawPreview in the same draw, so they follow the preview's GL calls.
	 */
	protected final Queue<Runnable> postDrawTasks;

	public BaseGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GLSurfaceView needs the context version and config before setRenderer and the render
		// mode after it; the config is RGB 5-6-5 with no alpha, 16-bit depth and no stencil, and
		// when-dirty mode draws only on requestRender.
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(5, 6, 5, 0, 16, 0);
		this.setRenderer(this);
		this.setRenderMode(RENDERMODE_WHEN_DIRTY);
		pendingGlTasks = new LinkedList<Runnable>();
		postDrawTasks = new LinkedList<Runnable>();
	}

	protected static Bitmap downscaleAndBlur(Bitmap bitmap, float scale,
			int radius) {
		// Example: a 1000 x 802 bitmap with scale 4 gives a 250 x 200 target, since the cast
		// truncates 200.5; the canvas shrinks by 0.25, and filtered drawing smooths the reduction
		// before the blur runs in place on the small copy.
		Bitmap downscaledBitmap = Bitmap.createBitmap(
				(int) (bitmap.getWidth() / scale),
				(int) (bitmap.getHeight() / scale),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(downscaledBitmap);
		canvas.scale(1.0f / scale, 1.0f / scale);
		Paint localPaint = new Paint();
		localPaint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, localPaint);
		ImageUtils.GeakStackBlur(downscaledBitmap, radius);
		return downscaledBitmap;
	}

	public synchronized int getOrientation() {
		return this.orientation;
	}

	protected final void setPreviewSize(int previewSize) {
		this.previewSize = previewSize;
	}

	/**
	 * Each put writes from the buffer's current position, and position(0) rewinds it for GL to
	 * read; a camera id other than 0 or 1 leaves texCoordBuffer as it was.
	 */
	protected void updateCropBuffers(int cameraId, float previewSize,
			float displaySize) {
		// Nexus 6 needs its own texture coordinates for camera 1
		if ("Nexus 6".equals(Build.MODEL)) {
			if (cameraId == 0) {
				texCoordBuffer.put(GlCoordinates.textureCoordsBack);
				texCoordBuffer.position(0);
			} else if (cameraId == 1) {
				texCoordBuffer.put(GlCoordinates.textureCoordsFrontNexus6);
				texCoordBuffer.position(0);
			}
		} else if (cameraId == 0) {
			texCoordBuffer.put(GlCoordinates.textureCoordsBack);
			texCoordBuffer.position(0);
		} else if (cameraId == 1) {
			texCoordBuffer.put(GlCoordinates.textureCoordsFront);
			texCoordBuffer.position(0);
		}

		drawCoordBuffer.put(GlCoordinates.drawCoords);
		drawCoordBuffer.position(0);
		// Example: previewSize 0.75 gives width 4 * 0.75 / 3 = 1 and start (1 - 1) / 2 = 0, so the
		// transform range runs from 0 to 1.
		transformBuffer.put(GlCoordinates.rangeCoords((1 - previewSize * 4 / 3) / 2,
				4 * previewSize / 3));
		transformBuffer.position(0);
		// For 0.75 the crop starts at (1 - 0.75) / 2 = 0.125 with width 0.75, which centres it;
		// any other size passes displaySize as the start.
		if (previewSize == 0.75f) {
			cropCoordBuffer.put(GlCoordinates.rangeCoords((1 - previewSize) / 2, previewSize));
			cropCoordBuffer.position(0);
		} else {
			cropCoordBuffer.put(GlCoordinates.rangeCoords(displaySize, previewSize));
			cropCoordBuffer.position(0);
		}

	}

	/**
	 * Subclass hook, called once per draw on the GL thread after the frame is latched; it is empty
	 * here.
	 */
	protected void onDrawPreview(int orientation, int previewSize) {

	}

	protected final void queueGlTask(Runnable task) {
		synchronized (this.pendingGlTasks) {
			this.pendingGlTasks.add(task);
		}
	}

	public synchronized void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	protected final void queueDrawTask(Runnable task) {
		synchronized (postDrawTasks) {
			this.postDrawTasks.add(task);
		}
	}

	protected void updateVertexBuffer(int orientation) {
		this.positionBuffer.put(GlCoordinates.vertices);
		this.positionBuffer.position(0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The whole draw holds the view's monitor, so setOrientation, getOrientation and
		// onFrameAvailable wait until it finishes; the inner synchronized (this) re-enters the
		// same lock.
		synchronized (this) {
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT
					| GLES20.GL_COLOR_BUFFER_BIT);

			synchronized (this.pendingGlTasks) {
				while (!this.pendingGlTasks.isEmpty()) {
					this.pendingGlTasks.poll().run();
				}
			}
			synchronized (this) {
				if (this.frameAvailable) {
					this.cameraTexture.updateTexImage();
					this.frameAvailable = false;
				}
			}

			onDrawPreview(this.orientation, this.previewSize);

			synchronized (this.postDrawTasks) {
				while (!this.postDrawTasks.isEmpty()) {
					this.postDrawTasks.poll().run();
				}
			}

			if (this.firstFrame) {
				this.firstFrame = false;
			}
		}
	}

	@Override
	public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
		super.requestRender();
		this.frameAvailable = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		this.frameAvailable = false;

		// The camera preview is stopped before its target texture is released; cameraTexture stays
		// null until onSurfaceCreated runs again.
		if ((CameraManager.getCamera() != null)) {
			CameraManager.getCamera().stopPreview();
		}

		if (this.cameraTexture != null) {
			this.cameraTexture.release();
			this.cameraTexture = null;
		}

		this.frameAvailable = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.frameAvailable = false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		aspectRatio = w / 90;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.textureIds = new int[1];
		GLES20.glGenTextures(1, this.textureIds, 0);

		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				this.textureIds[0]);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		this.cameraTexture = new SurfaceTexture(this.textureIds[0]);
		this.cameraTexture.setOnFrameAvailableListener(this);

		// Each buffer is 32 bytes, which is 8 floats, for example four x, y pairs, in native byte
		// order as GL needs for direct client arrays.
		this.positionBuffer = ByteBuffer
				.allocateDirect(32).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		this.texCoordBuffer = ByteBuffer
				.allocateDirect(32).order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		this.drawCoordBuffer = ByteBuffer
				.allocateDirect(32).order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		this.cropCoordBuffer = ByteBuffer
				.allocateDirect(32)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		this.transformBuffer = ByteBuffer
				.allocateDirect(32)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

}
