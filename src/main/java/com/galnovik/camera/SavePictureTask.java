/*
 * Saves one captured photo on a background thread for MediaSaveService. The JPEG bytes are
 * optionally cropped to a square and filtered as a bitmap, then written either raw or re-encoded,
 * tagged with EXIF orientation and location, and cleared from the pending lists and the cache.
 * onPostExecute reports the path, starts a media scan and lets the service stop once no saves are
 * pending and nothing is bound.
 */
package com.galnovik.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.galnovik.camera.callback.PhotoSaveCallback;
import com.galnovik.camera.photo.PhotoData;
import com.galnovik.camera.util.CameraManager;
import com.galnovik.camera.util.CameraUtils;
import com.galnovik.camera.util.ImageUtils;
import com.icamera.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保存图片的异步任务
 */
final class SavePictureTask extends AsyncTask<PhotoData, Void, String> {
	final MediaSaveService service;
	PhotoData saveInfo;
	PhotoSaveCallback listener;

	public SavePictureTask(MediaSaveService service, PhotoSaveCallback listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	protected final String doInBackground(PhotoData... params) {
		return savePicture(params);
	}

	private String savePicture(PhotoData... datas) {
		// The count goes up here in the background and down in onPostExecute on either outcome;
		// that balance lets the service stop itself.
		service.pendingSaves++;
		saveInfo = datas[0];

		// bm stays null when neither a crop nor a filter applies, and that later decides whether
		// the original bytes are written unchanged.
		Bitmap bm = null;
		// 裁剪图片
		if (saveInfo.getSquareCrop() == 1) {
			Bitmap temp = BitmapFactory.decodeByteArray(saveInfo.getData(), 0,
					saveInfo.getData().length);

			int width = temp.getWidth();
			int height = temp.getHeight();

			int squareSize = width;
			int xOffset = 0;
			int yOffset = 0;
			if (width > height) {
				squareSize = height;
			}

			float rate = (float) width / height;
			// A 4:3 or 3:4 picture is cropped from the centre of its long edge; for example,
			// 4000x3000 gives a 3000 square starting at x = (4000 - 3000) / 2 = 500.
			if (rate == 0.75f || rate == 1.3333334f) {
				if (width > height) {
					xOffset = (width - height) / 2;
				} else {
					yOffset = (height - width) / 2;
				}
			} else {
				// Other ratios take the offset from the on-screen viewfinder. For camera 0, with
				// targetHeight 1080, targetWidth 1920 and a 120 top bar, top = 180 + 120 = 300 and
				// scale = 300 / 1920 = 0.15625, so a 1080x1920 picture starts at y = 300.
				int targetHeight = CameraManager.targetHeight;
				int targetWidth = CameraManager.targetWidth;
				float scale = 0f;
				if (CameraManager.cameraId == 0) {
					float top = targetHeight / 6.f
							+ service.getApplicationContext().getResources()
									.getDimension(DimenIds.topBarHeight);
					scale = top / targetWidth;
				} else {
					float topviewHeight = service.getApplicationContext()
							.getResources().getDimension(DimenIds.topBarHeight);
					// For other camera ids the crop is measured from the opposite end; with the
					// same numbers, top = 1920 - 300 - 1080 = 540 and scale = 0.28125.
					float top = targetWidth - (topviewHeight + targetHeight / 6.f) - targetHeight;
					scale = top / targetWidth;
				}
				yOffset = (width > height) ? 0 : (int) (height * scale);
				xOffset = (width > height) ? (int) (width * scale) : 0;
			}

			bm = Bitmap.createBitmap(temp, xOffset, yOffset, squareSize,
					squareSize, new Matrix(), false);

			temp.recycle();
		}

		// 滤镜处理
		if (saveInfo.getFilterType() != 4) {
			// Any filter type other than 4 needs a bitmap, so one is decoded here when cropping
			// did not produce it.
			if (bm == null) {
				bm = BitmapFactory.decodeByteArray(saveInfo.getData(), 0,
						saveInfo.getData().length);
			}
			ImageUtils.GeakCameraImageFilters(service.getAssets(), bm,
					saveInfo.getFilterType(), saveInfo.getFilterPage());
		}

		File targetFile = null;
		// Without a URI the file goes into the save directory under the photo's path; with a URI,
		// the URI's own path is used as given.
		if (saveInfo.getUri() == null) {
			targetFile = new File(CameraUtils.getSaveDir(), saveInfo.getPath());
		} else {
			targetFile = new File(saveInfo.getUri().getPath());
		}

		try {

			if (bm == null) {
				// bm为null，也就是不需要裁剪和滤镜时
				try (FileOutputStream fout = new FileOutputStream(targetFile)) {
					fout.write(saveInfo.getData());
				}
			} else {
				// 保存裁剪图
				try (FileOutputStream outStream = new FileOutputStream(targetFile)) {
					bm.compress(Bitmap.CompressFormat.JPEG, 95, outStream);
					outStream.flush();
				}
			}

			// 添加exif拍照数据
			final String path = targetFile.getAbsolutePath();
			try {
				if (new File(path).exists()) {
					ExifInterface exif = new ExifInterface(path);

					String orientation = "";
					int cameraId = saveInfo.getCameraId();
					int rotate = saveInfo.getOrientation();

					// The Nexus 6 is always treated as camera 0.
					if ("Nexus 6".equals(Build.MODEL)) {
						// For the model matched above, cameraId is forced to 0, so that model
						// takes the first orientation table.
						cameraId = 0;
					}
					// Camera 0 maps rotations 0, 90, 180 and 270 to EXIF rotate 90, 180, 270 and
					// normal; camera 1 maps them to 270, 180, 90 and normal. Any other rotation or
					// camera id keeps the starting value.
					if (cameraId == 0) {
						if (rotate == 0) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_ROTATE_90);
						} else if (rotate == 90) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_ROTATE_180);
						} else if (rotate == 180) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_ROTATE_270);
						} else if (rotate == 270) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_NORMAL);
						}
					} else if (cameraId == 1) {
						if (rotate == 0) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_ROTATE_270);
						} else if (rotate == 90) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_ROTATE_180);
						} else if (rotate == 180) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_ROTATE_90);
						} else if (rotate == 270) {
							orientation = Integer
									.toString(ExifInterface.ORIENTATION_NORMAL);
						}
					}

					exif.setAttribute(ExifInterface.TAG_ORIENTATION,
							orientation);
					exif.setAttribute(ExifInterface.TAG_MAKE, "GEAK");
					if (!TextUtils.isEmpty(saveInfo.latitude)) {
						exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
								saveInfo.latitude);
					}
					if (!TextUtils.isEmpty(saveInfo.longitude)) {
						exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
								saveInfo.longitude);
					}

					exif.saveAttributes();

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.log("saved");
		} catch (Exception e) {
			// Any failure returns null, which onPostExecute treats as a failed save; the
			// storage-full message is sent only when the image bytes exceed the space left.
			if (saveInfo.getData().length > targetFile.getUsableSpace()) {
				if (listener != null) {
					listener.onMessage(service.getResources().getString(
							StringIds.storageFull));
				}
			}
			return null;
		}

		// After a successful write the photo leaves the application's pending and unfiltered
		// lists, and its cached copy under the same path is deleted.
		CameraApplication.removePendingImage(saveInfo.getPath());
		CameraApplication.removeUnfilteredImage(saveInfo.getPath());

		// 删除缓存
		String cachePath = CameraUtils.getCacheDir(null);
		File cacheFile = new File(cachePath + "/" + saveInfo.getPath());
		if (cacheFile.exists() && cacheFile.isFile()) {
			boolean success = cacheFile.delete();
			Logger.log("The high resolution image saved. Delete the cached file. %s",
					success);
		}

		return targetFile.getAbsolutePath();
	}

	@Override
	protected final void onPostExecute(String path) {
		super.onPostExecute(path);

		Logger.log("SavePictureTask onPostExecute");

		// A null or empty path counts as a failure: the count still drops so the service can stop,
		// but there is no listener call and no media scan.
		if (TextUtils.isEmpty(path)) {
			service.pendingSaves--;// 保存失败，降低待保存数
			if (service.pendingSaves <= 0 && !service.bound) {
				service.stopSelf();
			}
			return;
		} else {
			if (listener != null) {
				listener.onSaved("image/*", path);
			}
		}

		CameraUtils.scanFile(service, new File(path));
		service.pendingSaves--;// 保存完成，降低待保存数

		if (service.pendingSaves <= 0 && !service.bound) {
			service.stopSelf();
		}
	}
}
