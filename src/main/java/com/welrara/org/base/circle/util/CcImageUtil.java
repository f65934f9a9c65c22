/*
 * Bitmap helpers for reading, EXIF rotation, scaling, compressing to a file or bytes, and
 * downloading. revitionImageSize chains them: a bounds-only decode picks a power-of-two sample
 * size, then the sampled image is scaled to fit, rotated and written through CcFileUtil. Methods
 * with isRecycle free the input only when a new bitmap was made, so callers must stop using the
 * input once it may be recycled.
 */
package com.welrara.org.base.circle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：读取、旋转、缩放、压缩
 */
public class CcImageUtil {

	/**
	 * 读取本地图片
	 */
	public static Bitmap readBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读取照片的旋转角度（EXIF方向），读不到时为0
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 旋转图片
	 * @param degree 顺时针角度，0时原样返回
	 * @param isRecycle 是否回收原图
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean isRecycle) {
		// A multiple of 360, negatives included, needs no work, and the same object is returned.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Filtering smooths the rotated pixels. createBitmap may return the input itself, which
		// the check below keeps from being recycled.
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		if (isRecycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * 按比例缩放图片，使其刚好放进 width x height
	 * @param isRecycle 是否回收原图
	 */
	public static Bitmap getBitmapByScreen(Bitmap bitmap, int width, int height, boolean isRecycle) {
		if (bitmap == null) {
			return null;
		}
		// The smaller ratio keeps the whole image inside the box. For example, 4000x3000 into
		// 1080x1920 gives min(0.27, 0.64) = 0.27, so the result is 1080x810. Sizes are kept at
		// least 1 so a tiny scale cannot produce a zero size.
		float scale = Math.min(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
		int newWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int newHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		if (isRecycle && result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * 图片铺满 width x height 区域所需的缩放比例（取宽高比例中较大者）
	 */
	public static float getMaxScale(int width, int height, int imageWidth, int imageHeight) {
		// The larger ratio covers the whole area, and the overflow is left for the caller to crop.
		// For example, 1080x1920 from a 4000x3000 image gives 0.64.
		return Math.max(width * 1.0f / imageWidth, height * 1.0f / imageHeight);
	}

	/**
	 * 压缩图片：按比例缩小到不超过 maxWidth x maxHeight，按degree旋转后以JPEG写到newPath
	 */
	public static void revitionImageSize(String path, String newPath, int maxWidth, int maxHeight,
			int degree) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample while the halved image still meets both limits. For example,
		// 4000x3000 with a 1000x1000 limit: 2000x1500 passes, 1000x750 fails, so sampleSize
		// becomes 2.
		while (options.outWidth / (sampleSize * 2) >= maxWidth
				&& options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		// Fresh options, so inJustDecodeBounds is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Sampling only gets within a factor of two of the limits; this scale brings the image
		// inside the box and recycles the sampled bitmap.
		if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
			bitmap = getBitmapByScreen(bitmap, maxWidth, maxHeight, true);
		}
		bitmap = rotateBitmap(bitmap, degree, true);
		CcFileUtil.writeBitmapToSD(newPath, bitmap, true);
		// rotateBitmap already recycled any earlier version, so only the final bitmap is left to
		// free.
		bitmap.recycle();
	}

	/**
	 * 图片转为JPEG字节（如分享缩略图）
	 * @param needRecycle 转换后是否回收图片
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Recycling waits until compress has read the pixels.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 下载网络图片并缩放到 width x height（在子线程调用）
	 */
	public static Bitmap getBitmap(String url, int width, int height) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read timeouts are in milliseconds. Calling this on the main thread throws
		// NetworkOnMainThreadException.
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(10000);
		InputStream in = null;
		try {
			in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			// Scales to exactly width x height, without keeping the aspect ratio.
			Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (result != bitmap) {
				bitmap.recycle();
			}
			return result;
		} finally {
			// The stream and connection are released on success and on the not-an-image path
			// alike.
			CcStreamUtil.close(in);
			conn.disconnect();
		}
	}
}
