/*
 * Wraps a camera2 device so the caller gets raw YUV frames. The constructor picks the camera and
 * keeps its characteristics, and start opens it on a private handler thread. The open callback
 * builds a capture session whose only target is the ImageReader, and every camera callback and
 * every image is delivered on that thread. close undoes start in reverse order. The field-of-view
 * and rotation getters read only the stored characteristics, so they work before start.
 */
package com.welrara.org.ar.base;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SizeF;

import java.util.Collections;

/**
 * 自定义相机 (Android API >= 22): the back camera through camera2, delivering YUV_420_888 images of
 * frameWidth x frameHeight to the listener given to start.
 */
public class WikitudeCamera2 {

	/** Used when the camera reports no focal length or sensor size. */
	private static final double DEFAULT_FIELD_OF_VIEW = 60.0;

	private final CameraManager cameraManager;
	private final int frameWidth;
	private final int frameHeight;
	private String cameraId;
	private CameraCharacteristics characteristics;
	private CameraDevice cameraDevice;
	private CameraCaptureSession captureSession;
	private ImageReader imageReader;
	private HandlerThread backgroundThread;
	private Handler backgroundHandler;

	public WikitudeCamera2(Context context, int frameWidth, int frameHeight) {
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String id : cameraManager.getCameraIdList()) {
				CameraCharacteristics c = cameraManager.getCameraCharacteristics(id);
				Integer facing = c.get(CameraCharacteristics.LENS_FACING);
				// The first camera unless a back camera is found.
				if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)) {
					cameraId = id;
					characteristics = c;
					// Example: with ids 0 (front) and 1 (back), 0 is kept first, then 1 replaces
					// it and the loop stops; with no back camera the first id stays.
					if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
						break;
					}
				}
			}
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the camera and repeats capture into an ImageReader; each image goes to listener on a
	 * background thread. Needs the CAMERA permission.
	 */
	@SuppressWarnings("MissingPermission")
	public void start(ImageReader.OnImageAvailableListener listener) {
		backgroundThread = new HandlerThread("WikitudeCamera2");
		backgroundThread.start();
		backgroundHandler = new Handler(backgroundThread.getLooper());
		// The reader holds at most two images, so the listener must close each image it acquires,
		// or it can acquire no more.
		imageReader = ImageReader.newInstance(frameWidth, frameHeight, ImageFormat.YUV_420_888, 2);
		imageReader.setOnImageAvailableListener(listener, backgroundHandler);
		try {
			// Opening is asynchronous: start returns at once, and the preview begins in onOpened
			// on the background thread.
			cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
				@Override
				public void onOpened(CameraDevice camera) {
					cameraDevice = camera;
					startPreview();
				}

				@Override
				public void onDisconnected(CameraDevice camera) {
					// Closing and nulling the device here keeps close() from closing it a second
					// time.
					camera.close();
					cameraDevice = null;
				}

				@Override
				public void onError(CameraDevice camera, int error) {
					camera.close();
					cameraDevice = null;
				}
			}, backgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void startPreview() {
		try {
			final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			// The reader's surface is both the request target and the only session output; a
			// request target missing from the session's output list would be rejected.
			builder.addTarget(imageReader.getSurface());
			cameraDevice.createCaptureSession(Collections.singletonList(imageReader.getSurface()),
					new CameraCaptureSession.StateCallback() {
						@Override
						public void onConfigured(CameraCaptureSession session) {
							captureSession = session;
							try {
								// No capture listener is given, so frames reach the caller only
								// through the ImageReader.
								session.setRepeatingRequest(builder.build(), null, backgroundHandler);
							} catch (CameraAccessException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onConfigureFailed(CameraCaptureSession session) {
						}
					}, backgroundHandler);
		} catch (CameraAccessException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		// The session stops capturing before the device closes, the device closes before the
		// reader's surface goes away, and the thread quits last, after it handles messages already
		// queued.
		if (captureSession != null) {
			captureSession.close();
			captureSession = null;
		}
		if (cameraDevice != null) {
			cameraDevice.close();
			cameraDevice = null;
		}
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
		if (backgroundThread != null) {
			backgroundThread.quitSafely();
			backgroundThread = null;
		}
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * 水平视角(度), from the sensor width and the first focal length.
	 */
	public double getCameraFieldOfView() {
		if (characteristics == null) {
			return DEFAULT_FIELD_OF_VIEW;
		}
		float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
		SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
		if (focalLengths == null || focalLengths.length == 0 || sensorSize == null) {
			return DEFAULT_FIELD_OF_VIEW;
		}
		// The angle is 2·atan(width / 2f): a 4.8 mm wide sensor with f = 4.0 mm gives 2·atan(0.6)
		// ≈ 61.9°.
		return Math.toDegrees(2 * Math.atan(sensorSize.getWidth() / (2 * focalLengths[0])));
	}

	/**
	 * 图像传感器的旋转角度 (CameraCharacteristics.SENSOR_ORIENTATION).
	 */
	public int getImageSensorRotation() {
		if (characteristics == null) {
			return 0;
		}
		Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
		// Missing characteristics or a missing orientation give 0, which means no rotation.
		return orientation == null ? 0 : orientation;
	}
}
