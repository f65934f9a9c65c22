package com.welrara.org.ar.base;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * 自定义相机 (Android API < 22): the back camera through android.hardware.Camera, delivering NV21
 * preview frames of frameWidth x frameHeight to the callback given to start.
 */
@SuppressWarnings("deprecation")
public class WikitudeCamera {

	/** Used when the camera is not open and reports no angle. */
	private static final double DEFAULT_FIELD_OF_VIEW = 60.0;

	private final int frameWidth;
	private final int frameHeight;
	/**
	 * Stays 0 when no camera faces back, including when the device reports no cameras.
	 */
	private int cameraId = 0;
	private Camera camera;
	/** The preview needs a target; frames are only read through the callback. */
	private SurfaceTexture surfaceTexture;

	public WikitudeCamera(int frameWidth, int frameHeight) {
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The first back camera found wins.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				break;
			}
		}
	}

	/**
	 * Opens the camera and starts the preview; each frame goes to previewCallback.
	 */
	public void start(Camera.PreviewCallback previewCallback) {
		camera = Camera.open(cameraId);
		Camera.Parameters parameters = camera.getParameters();
		// The size must be one the camera supports; setParameters throws a RuntimeException for
		// values it rejects.
		parameters.setPreviewSize(frameWidth, frameHeight);
		parameters.setPreviewFormat(ImageFormat.NV21);
		camera.setParameters(parameters);
		// If setting the texture fails, the error is only printed and the preview is still
		// started.
		try {
			surfaceTexture = new SurfaceTexture(0);
			camera.setPreviewTexture(surfaceTexture);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set before startPreview so no frame is missed.
		camera.setPreviewCallback(previewCallback);
		camera.startPreview();
	}

	public void close() {
		if (camera != null) {
			// The callback is removed before stopping and releasing, so no frame reaches it
			// afterwards.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * 水平视角(度) of the open camera.
	 */
	public double getCameraFieldOfView() {
		// Before start or after close, the 60-degree default is returned.
		if (camera == null) {
			return DEFAULT_FIELD_OF_VIEW;
		}
		return camera.getParameters().getHorizontalViewAngle();
	}

	/**
	 * 图像传感器的旋转角度: degrees the camera image must be turned clockwise to show upright in the
	 * device's natural orientation.
	 */
	public int getImageSensorRotation() {
		// Read from the camera info, so it works whether or not the camera is open.
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info.orientation;
	}
}
