/*
 * Runs an AR camera screen that feeds frames from a camera it manages itself into a native plugin
 * and, on request, opens a boss encounter screen. onPostCreate sets up the native plugin, a
 * broadcast receiver and the sensor manager, then calls the script function World.init with the
 * tracker file path. The plugin callbacks for initialized, resumed, paused and destroyed create,
 * start and close either the Camera2-based or the legacy camera, chosen by API level. Each camera
 * frame is passed to a native notify method. Orientation readings are kept in x, y and z, and a
 * checkDoBoss broadcast triggers a server check whose success turns those angles into extras for
 * MainArBossActivity.
 */
package com.welrara.org.ar.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrara.org.R;
import com.welrara.org.ar.base.SampleCamActivity;
import com.welrara.org.ar.base.WikitudeCamera;
import com.welrara.org.ar.base.WikitudeCamera2;
import com.welrara.org.ar.dialog.WKMessageDialog;
import com.welrara.org.ar.main.MainArActivity;
import com.welrara.org.ar.main.MainArBossActivity;
import com.welrara.org.ar.model.BossModel;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.commom.AppConfig;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Uses a custom camera source instead of the default camera implementation.
 * A native plugin serves as bridge between the custom camera and the Wikitude SDK.
 */
public class CustomCameraActivity extends SampleCamActivity implements SensorEventListener {

	/** Tag to be used for logging purposes. */
	private static final String TAG = "CustomCamera";

	/** Custom camera implementation for Android API levels < 22
	 * @see WikitudeCamera
	 */
	private WikitudeCamera _wikitudeCamera;

	/** Custom camera implementation for Android API levels >= 22
	 * @see WikitudeCamera2 */
	private WikitudeCamera2 _wikitudeCamera2;

	/**
	 * Assigned in onPostCreate, which the lifecycle runs before onResume, so onResume and onPause
	 * can use it without a null check.
	 */
	private SensorManager mSensorManager;
	/**
	 * Latest orientation values in degrees: x is azimuth, y pitch and z roll, as written by
	 * onSensorChanged. They keep their last values while paused, and checkDoBoss may shift x by z.
	 */
	private float x = 0;
	private float y = 0;
	private float z = 0;
	/**
	 * Replaced with a new map by each successful boss check (fileName, animation names, bossId);
	 * roateResult then adds lat, lng and ali and reads all seven back. The map built in
	 * onPostCreate is a separate local.
	 */
	private Map<String, String> con = new HashMap<String, String>();
	private SharedPreferences preferencesDefault = null;
	private ExecutorService executorService = Executors.newFixedThreadPool(2);
	/**
	 * Handed back to WKMessageDialog.getIns on each showDialogFail call, so the previous instance
	 * is passed in when a new one is built.
	 */
	private WKMessageDialog dialog = null;
	private Intent intentPet = null;
	/*
	*返回按钮
	*/
	private ImageView back;

	/**
	 * Called from onPostCreate. The back button opens MainArActivity and then finishes, and finish
	 * also unregisters the broadcast receiver.
	 */
	@Override
	public void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomCameraActivity.this, MainArActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		preferencesDefault = this.getSharedPreferences(AppConfig.SHAREPREFERENCES, Context.MODE_PRIVATE);
		initView();
		//register receiver
		IntentFilter intentFilter = new IntentFilter("customCreame");
		// Stays registered across pause and resume; finish is the only place it is unregistered.
		registerReceiver(broadcastReceiver, intentFilter);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The native methods declared below are used from here on, starting with initNative right
		// after the plugin registration.
		this.architectView.registerNativePlugins("wikitudePlugins", "customcamera");
		this.initNative();
		final Map<String, String> con = new HashMap<String, String>();
		// The same .arZip folder that resolveArFile later checks boss file names against; the
		// script receives it as a one-field JSON string.
		con.put("fileName", Environment.getExternalStorageDirectory() + "/.arZip/tracker.wtc");
		this.callJavaScript("World.init", new String[]{new JSONObject(con).toString()});
	}

	/**
	 * Description: 屏幕方向改变
	 *
	 * @param newConfig the new configuration
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_UI limits the update rate; onPause unregisters, so readings stop while the
		// screen is not in front.
		Sensor sensor_orientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		mSensorManager.registerListener(this, sensor_orientation, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Camera objects are created on the UI thread. setFrameSize gets the size the camera object
	 * reports, not the 640x480 that was requested, and a rotation of 0 is never forwarded.
	 */
	public void onInputPluginInitialized() {
		Log.v(TAG, "onInputPluginInitialized");

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// LOLLIPOP_MR1 is API 22, which matches the split described on the two camera
				// fields.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					// in Android API >= 22 we use Camera2 API for our WikitudeCamera
					CustomCameraActivity.this._wikitudeCamera2 = new WikitudeCamera2(CustomCameraActivity.this, 640, 480);
					CustomCameraActivity.this.setFrameSize(CustomCameraActivity.this._wikitudeCamera2.getFrameWidth(),
							CustomCameraActivity.this._wikitudeCamera2.getFrameHeight());
					CustomCameraActivity.this.setCameraFieldOfView(CustomCameraActivity.this._wikitudeCamera2.getCameraFieldOfView());
					final int imageSensorRotation = CustomCameraActivity.this._wikitudeCamera2.getImageSensorRotation();
					if (imageSensorRotation != 0) {
						CustomCameraActivity.this.setImageSensorRotation(imageSensorRotation);
					}
				} else {
					CustomCameraActivity.this._wikitudeCamera = new WikitudeCamera(640, 480);
					CustomCameraActivity.this.setFrameSize(CustomCameraActivity.this._wikitudeCamera.getFrameWidth(), CustomCameraActivity.this._wikitudeCamera.getFrameHeight());
					// Only the legacy path checks whether the display's natural orientation is
					// landscape.
					if (CustomCameraActivity.this.isCameraLandscape()) {
						CustomCameraActivity.this.setDefaultDeviceOrientationLandscape(true);
					}
					final int imageSensorRotation = CustomCameraActivity.this._wikitudeCamera.getImageSensorRotation();
					if (imageSensorRotation != 0) {
						CustomCameraActivity.this.setImageSensorRotation(imageSensorRotation);
					}
				}
			}
		});
	}

	/**
	 * Closes the camera from the same API branch used at initialization, so it depends on
	 * onInputPluginInitialized having created that object.
	 */
	public void onInputPluginPaused() {
		Log.v(TAG, "onInputPluginPaused");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					CustomCameraActivity.this._wikitudeCamera2.close();
				} else {
					CustomCameraActivity.this._wikitudeCamera.close();
				}
			}
		});
	}

	public void onInputPluginResumed() {
		Log.v(TAG, "onInputPluginResumed");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					CustomCameraActivity.this._wikitudeCamera2.start(new ImageReader.OnImageAvailableListener() {

						@Override
						public void onImageAvailable(final ImageReader reader) {
							// acquireLatestImage skips any older queued frames and returns null
							// when none is ready; in that case nothing is acquired, so there is
							// nothing to close.
							final Image capturedImage = reader.acquireLatestImage();
							if (capturedImage == null || capturedImage.getPlanes() == null) {
								return;
							}

							final Image.Plane[] planes = capturedImage.getPlanes();

                    /* CAMERA2 ENUM ImagePlane
                    planes[0] - Y - Luminance component
                    planes[1] - U - Blue Difference Chroma component
                    planes[2] - V - Red Difference Chroma component
                    */
							final int width = capturedImage.getWidth();
							// The U and V planes are half width, so halfWidth is passed as their
							// plane size; a 640-wide frame gives 320.
							final int halfWidth = width / 2;
                    /*********** Y ***********/
							final int yPixelStride = planes[0].getPixelStride();
							final int yRowStride = planes[0].getRowStride();
                    /*********** U ***********/
							final int uPixelStride = planes[1].getPixelStride();
							final int uRowStride = planes[1].getRowStride();
                    /*********** V ***********/
							final int vPixelStride = planes[2].getPixelStride();
							final int vRowStride = planes[2].getRowStride();

							// Pixel and row strides are passed with each plane so the native side
							// can walk padded or interleaved rows instead of assuming tightly
							// packed bytes.
							CustomCameraActivity.this.notifyNewCameraFrame(
									width,
									getPlanePixelPointer(planes[0].getBuffer()), yPixelStride, yRowStride,
									halfWidth,
									getPlanePixelPointer(planes[1].getBuffer()), uPixelStride, uRowStride,
									getPlanePixelPointer(planes[2].getBuffer()), vPixelStride, vRowStride
							);

							// Runs after the native call returns and gives the image back to the
							// reader; if images are not closed, the reader's limited queue fills
							// up and new frames stop.
							capturedImage.close();
						}
					});
				} else {
					CustomCameraActivity.this._wikitudeCamera.start(new Camera.PreviewCallback() {
						@Override
						public void onPreviewFrame(byte[] frame, Camera camera) {
							// The legacy preview delivers the whole frame as one array, with no
							// separate plane strides.
							CustomCameraActivity.this.notifyNewCameraFrameN21(frame);
						}
					});
					// On this path the field of view is set after the camera starts, while the
					// Camera2 path sets it during initialization.
					CustomCameraActivity.this.setCameraFieldOfView(CustomCameraActivity.this._wikitudeCamera.getCameraFieldOfView());
				}
			}
		});
	}

	public void onInputPluginDestroyed() {
		Log.v(TAG, "onInputPluginDestroyed");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					CustomCameraActivity.this._wikitudeCamera2.close();
				} else {
					CustomCameraActivity.this._wikitudeCamera.close();
				}
			}
		});
	}

	/**
	 * Simple function returning a pixel buffer.
	 * The method considers if the pixel buffer is backed by an accessible array:
	 * - in case it is, it simply returns the array
	 * - if it is not, it extracts the data from the buffer and returns them
	 *
	 * @param pixelBuffer
	 * 		The pixel buffer which will be processed
	 * @return
	 * 		A byte array containing the data of the buffer.
	 */
	private byte[] getPlanePixelPointer(final ByteBuffer pixelBuffer) {
		// If the buffer has a backing array, that array is returned itself without a copy.
		// Otherwise the bytes from position to limit are copied, which moves the buffer's position
		// to its limit.
		final byte[] pixelData;
		if (pixelBuffer.hasArray() == false) {
			pixelData = new byte[pixelBuffer.remaining()];
			pixelBuffer.get(pixelData);
		} else {
			pixelData = pixelBuffer.array();
		}

		return pixelData;
	}

	/**
	 * Returns if the camera is landscape
	 *
	 * @return
	 * 		Boolean indicating if the camera is landscape or portrait.
	 */
	public boolean isCameraLandscape() {
		// Returns true when rotation and the actual width/height disagree. For a portrait phone at
		// ROTATION_0 with width less than height, both are false, so the result is false. For a
		// landscape-first tablet at ROTATION_0, only the width test is true, so the result is
		// true.
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		final DisplayMetrics dm = new DisplayMetrics();

		final int orientation = display.getRotation();

		display.getMetrics(dm);

		// Landscape rotation: 90 or 270
		boolean landscapeRotation = (orientation == Surface.ROTATION_90) || (orientation == Surface.ROTATION_270);
		// Determine whether device REALLY is landscape
		boolean trueLandscape = (dm.widthPixels > dm.heightPixels);

		// true if the two disagree
		return landscapeRotation ^ trueLandscape;
	}

	/**
	 * Implemented in the native plugin library registered in onPostCreate.
	 */
	private native void initNative();

	private native void setCameraFieldOfView(double horizontalFOV);

	private native void setImageSensorRotation(int imageSensorRotation);

	private native void setDefaultDeviceOrientationLandscape(boolean defaultDeviceOrientationLandscape);

	private native void setFrameSize(int frameWidth, int frameHeight);

	/**
	 * The first and fifth arguments are plane widths, given the frame width and half of it by the
	 * Camera2 listener.
	 */
	private native void notifyNewCameraFrame(int yPlaneSize,
											 byte[] yBuffer, int yPixelStride, int yRowStride,
											 int uvPlaneSize,
											 byte[] uBuffer, int uPixelStride, int uRowStride,
											 byte[] vBuffer, int vPixelStride, int vRowStride);

	private native void notifyNewCameraFrameN21(final byte[] frame);

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Other sensor types are ignored; the pitch printed here is the y that roateResult later
		// uses for ali.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			x = event.values[SensorManager.DATA_X];
			y = event.values[SensorManager.DATA_Y];
			z = event.values[SensorManager.DATA_Z];
			System.out.println("yyyyyyyy:" + y);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Every branch works out to lat = 10·cos(x) and lng = 10·sin(x), with x in degrees and
	 * 3.1415926 used as pi, placing the boss on a circle of radius 10. For example, x=30 gives
	 * lat≈8.66 and lng=5, and x=135 gives lat≈-7.07 and lng≈7.07. The formula holds even when
	 * adding z has pushed x below 0 or above 360.
	 */
	private void roateResult(double x, double y) {
		double tempx = x;
		double lat = 0;
		double lng = 0;
		if (tempx < 180) {
			if (tempx >= 90) {
				tempx = 180 - tempx;
				lat = -10 * Math.cos(3.1415926 * tempx / 180);
				lng = 10 * Math.sin(3.1415926 * tempx / 180);
			} else {
				tempx = 90 - tempx;
				lat = 10 * Math.sin(3.1415926 * tempx / 180);
				lng = 10 * Math.cos(3.1415926 * tempx / 180);
			}
		} else {
			if (tempx >= 180) {
				if (tempx <= 270) {
					tempx = tempx - 180;
					lat = -10 * Math.cos(3.1415926 * tempx / 180);
					lng = -10 * Math.sin(3.1415926 * tempx / 180);
				} else {
					tempx = 360 - tempx;
					lat = 10 * Math.cos(3.1415926 * tempx / 180);
					lng = -10 * Math.sin(3.1415926 * tempx / 180);
				}
			}
		}
		con.put("lat", lat + "");
		con.put("lng", lng + "");

		// Pitch above -70 gives -6, pitch strictly between -110 and -70 gives 0, and anything else
		// gives 6, including exactly -70. For example, y=-90 gives 0.
		int ali = -6;
		if (y > -70) {
			ali = -6;
		} else if (y < -70 && y > -110) {
			ali = 0;
		} else {
			ali = 6;
		}
		con.put("ali", ali + "");
		// Every extra comes from con, so checkDoBoss must have filled fileName, both animation
		// names and bossId before this call. This screen then finishes and hands over to the boss
		// screen.
		intentPet = new Intent(this, MainArBossActivity.class);
		intentPet.putExtra("fileName", con.get("fileName").toString());
		intentPet.putExtra("animationName", con.get("animationName").toString());
		intentPet.putExtra("animationNameb", con.get("animationNameb").toString());
		intentPet.putExtra("bossId", con.get("bossId").toString());
		intentPet.putExtra("lat", con.get("lat").toString());
		intentPet.putExtra("lng", con.get("lng").toString());
		intentPet.putExtra("ali", con.get("ali").toString());
		startActivity(intentPet);
		finish();
	}

	@Override
	public void finish() {
		// The receiver is registered once in onPostCreate. A second unregister of the same
		// receiver throws IllegalArgumentException, so a second call (back tapped twice, or back and
		// then the answer of a pending boss check) does nothing.
		if (isFinishing()) {
			return;
		}
		super.finish();
		this.architectView.clearAppCache();
		unregisterReceiver(broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the type extra is read; broadcasts with any other type are ignored.
			String type = intent.getStringExtra("type");

			if ("checkDoBoss".equals(type)) {
				checkDoBoss();
			}
		}
	};

	private void checkDoBoss() {
		// The request body is an XML fragment with the operation name and the inherited userId.
		// The answer arrives in dealMessage as a BossModel, while hasNoNet does nothing.
		baseInterface.getCcObjectInfo("http://203.0.113.10:9821/portal/modilb/appFunction",
				"<opType>checkBoss</opType><userId>" + userId + "</userId>",
				new BossModel(), new CcHandler() {

					@Override
					public void hasNoNet() {
					}

					@Override
					public void dealMessage(Message msg) {
						BossModel bossModel = this.getObject(msg);
						if (bossModel != null) {
							// rt "0" means the check succeeded, "1" shows a server error toast and
							// "2" shows the already-challenged dialog; any other rt value does
							// nothing. A null model shows the network toast.
							if (bossModel.getRt().equals("0")) {
								if (bossModel.getHaveBoss().equals("1")) {
									final String arFile = resolveArFile(bossModel.getFileName());
									if (arFile == null) {
										showToast("服务器异常...");
										return;
									}
									// A fresh map is used so values from an earlier boss check are
									// not carried over.
									con = new HashMap<String, String>();
									con.put("fileName", arFile);
									con.put("animationName", bossModel.getAnimationName());
									con.put("animationNameb", bossModel.getAnimationNameb());
									con.put("bossId", bossModel.getBossId());
									// A roll beyond ±50 degrees is added to the heading before
									// conversion, so x=100 with z=60 becomes 160. Rolls between
									// -50 and 50 inclusive leave x as it is.
									if (z > 50) {
										x = x + z;
									} else if (z < -50) {
										x = x + z;
									}
									roateResult(x, y);
								} else {
									showDialogFail("BOSS战未开始或者已经结束..");
								}

							} else if (bossModel.getRt().equals("1")) {
								showToast("服务器异常...");
							} else if (bossModel.getRt().equals("2")) {
								showDialogFail("您已经挑战过了..");
							}
						} else {
							showToast("请检查您的网络...");
						}

					}
				});
	}

	private String resolveArFile(String name) {
		// String.valueOf turns a null name into the text "null", so no null reaches the File
		// constructor.
		final String child = String.valueOf(name);
		final File base = new File(Environment.getExternalStorageDirectory(), ".arZip");
		try {
			final String basePath = base.getCanonicalPath() + File.separator;
			final String targetPath = new File(base, child).getCanonicalPath();
			// Compares canonical paths against the base plus a separator, so names such as "../x"
			// that resolve outside .arZip return null. The returned path is built from the name as
			// given, so "boss1.wtc" becomes the storage root plus "/.arZip/boss1.wtc".
			if (targetPath.startsWith(basePath)) {
				return Environment.getExternalStorageDirectory() + "/.arZip/" + child;
			}
		} catch (IOException e) {
			// If canonicalization fails, the error is logged and the method falls through to
			// return null, which the caller reports as a server error.
			Log.e(TAG, "resolveArFile", e);
		}
		return null;
	}

	private void showDialogFail(String text) {
		// The single button calls World.update in the scripts with no arguments.
		dialog = WKMessageDialog.getIns(CustomCameraActivity.this, dialog).setDialogTitlePic(R.mipmap.pet_dialog_success_pic).setDialogTitleMsg(text, 0)
				.setSingleBtn("确认", 0, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomCameraActivity.this.callJavaScript("World.update", new String[]{});
					}
				});
	}
}
