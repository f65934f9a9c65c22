/*
 * Runs an augmented-reality boss encounter screen: it feeds live camera frames to native code,
 * tracks device orientation and reacts to commands arriving as broadcasts. onPostCreate sets up
 * preferences, sounds, the gesture detector, the views and the receiver, then registers the native
 * plugins and calls initNative; the plugin callbacks then create, start and close a camera wrapper
 * chosen by SDK level. Broadcasts with action "customCreame" are dispatched on their "type" extra:
 * a boss check queries the server and passes a file path plus an orientation-derived point to
 * JavaScript, a timer runs a 20-second countdown, and a click mode routes touches to an animated
 * tap marker. The sensor readings x, y, z, the con payload map and the spritClick flag are the
 * state shared between these paths.
 */
package com.welrara.org.ar.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrara.org.R;
import com.welrara.org.ar.dialog.WKMessageDialog;
import com.welrara.org.ar.model.BossModel;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcViewUtil;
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
 * 和boss进行交互的地方
 */
public class ArBossActivity extends SampleCamActivity implements
        SensorEventListener {
    /**
     * At most one of these is set, chosen by SDK level in onInputPluginInitialized; the paused,
     * resumed and destroyed callbacks repeat the same SDK test, so they depend on initialization
     * having run first.
     */
    private WikitudeCamera2 _wikitudeCamera2;
    private WikitudeCamera _wikitudeCamera;

    private static final String TAG = "CustomCamera";

    /**
     * Latest orientation values: azimuth, pitch and roll from TYPE_ORIENTATION. checkDoBoss may
     * add z into x before handing x and y to roateResult.
     */
    private float x = 0, y = 0, z = 0;

    /**
     * Payload serialised to JSON for JavaScript; checkDoBoss replaces it with a fresh map of file
     * and animation data, and roateResult adds "lat" and "lng" to that same map, so one call
     * carries both sets of keys.
     */
    private Map<String, String> con = new HashMap<String, String>();
    private SharedPreferences preferencesDefault = null;
    /**
     * Five-thread pool shared by sound loading, the countdown loop and bossEnd.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private WKMessageDialog dialog = null;
    private Intent intentPet = null;
    /**
     * Fixed slots 0 to 3 mapped to SoundPool sample IDs; slot 0 plays on taps and slot 2 when a
     * boss appears. Later play calls rely on the slot having been filled by the background load.
     */
    public Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    public SoundPool soundPool;
    private ImageView back;
    private ImageView boss_content;
    private TextView boss_time;
    private ProgressBar progress;
    private GestureDetector mGestureDetector;
    /**
     * Raw screen position of the previous touch, seeded with the tap image's laid-out position;
     * onDown moves the image by the difference.
     */
    private float lastX;
    private float lastY;
    private ImageView spritClickBg;
    /**
     * Filled in onWindowFocusChanged and used as clamp bounds in onDown; they stay zero until the
     * window first gains focus.
     */
    private int screenHeight;//屏幕高度 
    private int screenWidth;//屏幕宽度 
    private int statusBarHeight = 0;//状态栏高度
    private SensorManager mSensorManager;
    /**
     * Set to 1 in finish so a server reply arriving afterwards in checkDoBoss skips playing a
     * sound on the released pool.
     */
    private int isFinish = 0;

    @Override
    public void initView() {
        super.initView();
        back = (ImageView) findViewById(R.id.back);
        boss_content = (ImageView) findViewById(R.id.boss_main);
        boss_time = (TextView) findViewById(R.id.boss_time);
        progress = (ProgressBar) findViewById(R.id.progress);
        // The countdown widgets stay hidden until handlerStartTime receives its first message.
        CcViewUtil.setViewSize(progress, 299, 33);
        boss_time.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);


        spritClickBg = (ImageView) findViewById(R.id.bossClickImg);
        spritClickBg.setImageResource(R.drawable.boss_animation_click);
        spritClickBg.setVisibility(View.INVISIBLE);
        // Posting defers the read until after layout, so getX and getY return the placed position
        // instead of zero.
        spritClickBg.post(new Runnable() {
            @Override
            public void run() {
                lastX = spritClickBg.getX();
                lastY = spritClickBg.getY();
            }
        });
        // The cast requires boss_animation_click to inflate to a frame animation; any other
        // drawable type throws ClassCastException here.
        animationDrawableClick = (AnimationDrawable) spritClickBg.getDrawable();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // These preferences supply the userId sent with the boss check.
        preferencesDefault = this.getSharedPreferences(
                AppConfig.SHAREPREFERENCES, Context.MODE_PRIVATE);
        // Up to four sounds can play at once on the system stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_SYSTEM, 5);
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        // Loading runs off the UI thread, so soundMap entries only exist once this task has
        // finished.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                soundMap.put(0, soundPool.load(
                        ArBossActivity.this, R.raw.dianjichongwu, 1));
                soundMap.put(1, soundPool.load(
                        ArBossActivity.this, R.raw.fudaichuxian, 1));
                soundMap.put(2, soundPool.load(
                        ArBossActivity.this, R.raw.chongwuchuxian, 1));
                soundMap.put(3, soundPool.load(
                        ArBossActivity.this, R.raw.chongwushibai, 1));


            }
        });
        initView();
        // 动态注册广播接受者
        IntentFilter intentFilter = new IntentFilter("customCreame");
        registerReceiver(broadcastReceiver, intentFilter);
        // Must be set here, before onResume registers the sensor listener; onPostCreate runs
        // earlier in the activity lifecycle.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The plugins must be registered before initNative so the native side can attach to them.
        architectView.registerNativePlugins("wikitudePlugins", "customcamera");
        initNative();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // for the orientation sensor
        Sensor sensor_orientation = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorManager.registerListener(this, sensor_orientation,
                SensorManager.SENSOR_DELAY_UI);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    /**
     * Camera setup runs on the UI thread: the newer wrapper is used on API 22 and above, the
     * legacy one otherwise, and the frame size, field of view and any nonzero sensor rotation are
     * reported to native code.
     */
    public void onInputPluginInitialized() {
        Log.v(TAG, "onInputPluginInitialized");
        runOnUiThread(new Runnable() {

            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                    _wikitudeCamera2 = new WikitudeCamera2(
                            ArBossActivity.this, 640, 480);
                    // The size sent to native code is what the wrapper reports, not the 640 by 480
                    // it was asked for.
                    setFrameSize(_wikitudeCamera2.getFrameWidth(),
                            _wikitudeCamera2.getFrameHeight());
                    setCameraFieldOfView(_wikitudeCamera2.getCameraFieldOfView());
                    final int sensorRotation = _wikitudeCamera2
                            .getImageSensorRotation();
                    if (sensorRotation != 0) {
                        setImageSensorRotation(sensorRotation);
                    }

                } else {
                    _wikitudeCamera = new WikitudeCamera(640, 480);
                    setFrameSize(_wikitudeCamera.getFrameWidth(),
                            _wikitudeCamera.getFrameHeight());
                    // Only the legacy path reports a landscape default orientation; the legacy
                    // field of view is set later, after the camera starts in onInputPluginResumed.
                    if (isCameraLandscape()) {
                        setDefaultDeviceOrientationLandscape(true);
                    }

                    final int sensorRotation = _wikitudeCamera
                            .getImageSensorRotation();

                    if (sensorRotation != 0) {
                        setImageSensorRotation(sensorRotation);
                    }
                }

            }
        });

    }

    public void onInputPluginPaused() {
        Log.v(TAG, "onInputPluginPaused");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    _wikitudeCamera2.close();
                } else {
                    _wikitudeCamera.close();
                }
            }
        });
    }

    public void onInputPluginResumed() {
        Log.v(TAG, "onInputPluginResumed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    _wikitudeCamera2.start(new ImageReader.OnImageAvailableListener() {

                        public void onImageAvailable(ImageReader reader) {
                            // acquireLatestImage drops older queued frames and returns null when
                            // none is ready.
                            final Image image = reader.acquireLatestImage();
                            if (image == null) {
                                return;
                            }
                            if (image.getPlanes() == null) {
                                return;
                            }

                            final Image.Plane[] planes = image.getPlanes();

                            final int yPlaneWidth = image.getWidth();
                            // Chroma planes are taken as half the luma width, as in 4:2:0 YUV
                            // images; for example, a 640-wide frame gives 320.
                            final int uvPlanesWidth = yPlaneWidth / 2;

                            final int yPixelStride = planes[0].getPixelStride();
                            final int yRowStride = planes[0].getRowStride();
                            final int uPixelStride = planes[1].getPixelStride();
                            final int uRowStride = planes[1].getRowStride();
                            final int vPixelStride = planes[2].getPixelStride();
                            final int vRowStride = planes[2].getRowStride();

                            // Pixel and row strides go with each plane so native code can read
                            // both planar and interleaved chroma layouts.
                            ArBossActivity.this.notifyNewCameraFrame(yPlaneWidth,
                                    getPlanePixelPointer(planes[0].getBuffer()), yPixelStride, yRowStride,
                                    uvPlanesWidth, getPlanePixelPointer(planes[1].getBuffer()), uPixelStride, uRowStride,
                                    getPlanePixelPointer(planes[2].getBuffer()), vPixelStride, vRowStride);

                            // Closing returns the buffer to the ImageReader so it can deliver
                            // further frames.
                            image.close();


                        }
                    });
                } else {


                    _wikitudeCamera.start(new Camera.PreviewCallback() {

                        @Override
                        public void onPreviewFrame(byte[] frame, Camera camera) {
                            // Legacy preview frames are passed to native code as a single byte
                            // array.
                            ArBossActivity.this.notifyNewCameraFrameN21(frame);
                        }

                    });
                    setCameraFieldOfView(_wikitudeCamera.getCameraFieldOfView());
                }
            }
        });
    }

    public void onInputPluginDestroyed() {
        Log.v(TAG, "onInputPluginDestroyed");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    _wikitudeCamera2.close();
                } else {
                    _wikitudeCamera.close();
                }
            }
        });
    }

    /**
     * An array-backed buffer returns its whole backing array directly, ignoring position and
     * offset; a direct buffer is copied from position to limit, which moves its position to the
     * limit.
     */
    private byte[] getPlanePixelPointer(final ByteBuffer pixelBuffer) {
        final byte[] pixelPointer;

        if (pixelBuffer.hasArray()) {
            pixelPointer = pixelBuffer.array();
        } else {
            pixelPointer = new byte[pixelBuffer.remaining()];
            pixelBuffer.get(pixelPointer);
        }

        return pixelPointer;
    }

    private native void initNative();

    private native void setFrameSize(int width, int height);

    private native void setDefaultDeviceOrientationLandscape(boolean isLandscape);

    private native void setCameraFieldOfView(double fieldOfView);

    private native void setImageSensorRotation(int imageSensorRotation);

    private native void notifyNewCameraFrame(int yPlaneWidth,
                                            byte[] yPlanePixels, int yPixelStride, int ylinesize, int uvPlaneWidth,
                                            byte[] uPlanePixels, int uPixelStride, int uvlineSize, byte[] vPlanePixels,
                                            int vPixelStride, int vlineSize);

    private native void notifyNewCameraFrameN21(byte[] frame);

    /**
     * 获取旋转角度
     *
     * @return true横屏，false为竖屏
     */
    public boolean isCameraLandscape() {
        // Tells whether the display's natural orientation is landscape by XOR-ing the rotation
        // with the current shape: rotation 0 at 1920x1080 gives false^true, true; rotation 90 at
        // 1920x1080 gives true^true, false, a portrait-natural device turned sideways.
        Display display = ((WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        int rotation = display.getRotation();
        display.getMetrics(dm);

        boolean landscapeByDefaultUnrotated;
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                landscapeByDefaultUnrotated = false;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                landscapeByDefaultUnrotated = true;
                break;

            default:
                landscapeByDefaultUnrotated = false;
                break;
        }

        // Equal width and height count as portrait.
        boolean currentlyLandscape = dm.widthPixels > dm.heightPixels;

        return landscapeByDefaultUnrotated ^ currentlyLandscape;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // DATA_X, DATA_Y and DATA_Z index values 0, 1 and 2.
            x = event.values[SensorManager.DATA_X];
            y = event.values[SensorManager.DATA_Y];
            z = event.values[SensorManager.DATA_Z];
            System.out.println("zzzzzzzz:" + z);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 方向进行转化
    private double[] roateResult(double angle, double z) {
        // Maps an angle onto a circle of radius 5 centred at (-5, 0): with t = 180 - angle, or
        // angle - 180 above 180, x is -10cos²t and y is ±10 sin t cos t. For angle 135, t is 45
        // and gives (-5, 5); angle 225 gives (-5, -5); angle 180 gives (-10, 0).
        double[] res = new double[3];
        double x, y, tempx;
        tempx = angle;
        if (tempx < 180) {
            tempx = 180 - tempx;
            x = -10 * Math.cos(3.1415926 * tempx / 180) * Math.cos(3.1415926 * tempx / 180);
            y = 10 * Math.sin(3.1415926 * tempx / 180) * Math.cos(3.1415926 * tempx / 180);
        } else if (tempx == 180) {
            x = -10;
            y = 0;
        } else if (tempx > 180) {
            tempx = tempx - 180;
            x = -10 * Math.cos(3.1415926 * tempx / 180) * Math.cos(3.1415926 * tempx / 180);
            y = -10 * Math.sin(3.1415926 * tempx / 180) * Math.cos(3.1415926 * tempx / 180);
        } else {
            x = 44;
            y = 45;
        }
        // Numbers are stored as strings and sent together with whatever con already holds.
        con.put("lat", x + "");
        con.put("lng", y + "");
        callJavaScript("World.roateResult", new String[]{new JSONObject(
                con).toString()});
        return res;
    }

    class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // The image moves by the finger's travel since the last touch, so its top-left corner
            // lands on the new raw touch point.
            float distanceX = lastX - e.getRawX();
            float distanceY = lastY - e.getRawY();
            float newY = spritClickBg.getY() - distanceY;
            float newX = spritClickBg.getX() - distanceX;
            // The clamp keeps the image on screen; with height 1920, image height 200 and status
            // bar 60, newY is capped at 1660.
            if (newY < 0) {
                newY = 0;
            } else if (newY > (screenHeight - spritClickBg.getHeight() - statusBarHeight)) {
                newY = screenHeight - spritClickBg.getHeight() - statusBarHeight;
            }
            if (newX < 0) {
                newX = 0;
            } else if (newX > (screenWidth - spritClickBg.getWidth())) {
                newX = screenWidth - spritClickBg.getWidth();
            }
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(spritClickBg, "y",
                    new float[]{spritClickBg.getY(), newY});
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(spritClickBg, "x",
                    new float[]{spritClickBg.getX(), newX});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    spritClickBg.setVisibility(View.VISIBLE);
                    animationDrawableClick.start();
                    handlerDoSpritAnimation.postDelayed(runnableAnimation, 630);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.playTogether(xAnimator, yAnimator);
            // A zero duration makes the move immediate; the end listener then shows the image,
            // starts its frame animation and posts the hide 630 ms later.
            animatorSet.setDuration(0);
            animatorSet.start();

            lastX = e.getRawX();
            lastY = e.getRawY();
            // Returning false is passed back through dispatchTouchEvent, and the touch never
            // reaches child views while click mode is on.
            return false;
        }

    }

    @Override
    public void finish() {
        // A second call (the back button tapped twice) would unregister the receiver again.
        if (isFinishing()) {
            return;
        }
        super.finish();
        // The flag is set before the pool is released so that checkDoBoss can see it.
        isFinish = 1;
        unregisterReceiver(broadcastReceiver);
        soundPool.release();
    }

    /**
     * Created on the main thread with the activity, so messages posted from the pool thread are
     * handled on the UI thread.
     */
    private Handler handlerStartTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boss_time.setVisibility(View.VISIBLE);
            // Single-digit values get a space before the unit.
            if (msg.arg1 < 10) {
                boss_time.setText(msg.arg1 + " 秒");
            } else {
                boss_time.setText(msg.arg1 + "秒");
            }
            progress.setVisibility(View.VISIBLE);
            // Scales 20 seconds to progress: 20 gives 100 and the final tick of 1 gives 5.
            progress.setProgress(msg.arg1 * 5);
        }
    };

    private Handler handlerStartTimeGONE = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boss_time.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            bossEnd();
        }
    };
    private Handler handlerBossEnd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    private void startTime() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Sends 20, 19 down to 1 one second apart; after the sleep following 1, m reaches
                // 0 and the hide handler fires. If the sleep throws, m is not decremented and the
                // same value is sent again.
                int m = 20;
                while (m > 0) {
                    Message msg = Message.obtain();
                    msg.arg1 = m;
                    handlerStartTime.sendMessage(msg);
                    try {
                        Thread.sleep(1000L);
                        m--;
                        if (m <= 0) {
                            handlerStartTimeGONE.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void checkDoBoss() {
        // The request body carries the stored userId, or an empty one if none is saved; the reply
        // is parsed into a BossModel.
        baseInterface.getCcObjectInfo("http://203.0.113.10:9821/app/modilb/appFunction",
                "<opType>checkBoss</opType><userId>"
                        + preferencesDefault.getString(
                        "userId", "") + "</userId>",
                new BossModel(), new CcHandler() {

                    @Override
                    public void hasNoNet() {
                    }

                    @Override
                    public void dealMessage(Message msg) {
                        BossModel bossModel = getObject(msg);
                        if (bossModel != null) {
                            // rt "0" is success, "1" a server error and "2" already played today;
                            // any other rt does nothing.
                            if (bossModel.getRt().equals("0")) {
                                if (bossModel.getHaveBoss().equals("1")) {
                                    // A file name that resolves outside .arZip, such as one
                                    // containing "../", gives null and is treated as a server
                                    // error.
                                    final String arZipPath = resolveArZipPath(bossModel.getFileName());
                                    if (arZipPath == null) {
                                        showToast("服务器异常...");
                                        return;
                                    }
                                    if(isFinish == 0){
                                        soundPool.play(soundMap.get(2),
                                                1, 1, 0, 0, (float) 0.6);
                                    }
                                    con = new HashMap<String, String>();
                                    con.put("fileName", arZipPath);
                                    con.put("animationName",
                                            bossModel.getAnimationName());
                                    con.put("animationNameb",
                                            bossModel.getAnimationNameb());
                                    con.put("bossId",
                                            bossModel.getBossId());
                                    // When the roll exceeds 50 in either direction it is added to
                                    // the azimuth and stored back in x; for example x 100 with z
                                    // 60 becomes 160, which roateResult maps with t 20.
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
                                showDialogFail("您已经参加过今天的BOSS战了..");
                            }
                        } else {
                            showToast("请检查您的网络...");
                        }
                    }
                });
    }

    private static String resolveArZipPath(String fileName) {
        String path = Environment.getExternalStorageDirectory() + "/.arZip/" + fileName;
        if (fileName == null) {
            return path;
        }
        File base = new File(Environment.getExternalStorageDirectory(), ".arZip");
        try {
            // Canonical paths resolve ".." segments and symlinks; requiring the separator after
            // the base stops a sibling folder whose name starts with ".arZip" from passing.
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, fileName).getCanonicalPath();
            if (targetPath.startsWith(basePath + File.separator)) {
                // The plain, non-canonical path is what gets returned; an IOException while
                // resolving gives null.
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void bossEnd() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
            }
        });


    }

    private void showDialogFail(String text) {
        dialog = WKMessageDialog
                .getIns(this, dialog)
                .setDialogTitlePic(R.mipmap.pet_dialog_success_pic)
                .setDialogTitleMsg(text, 0)
                .setSingleBtn("确认", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private Handler handlerDoSpritAnimation = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing spritClick hands touches back to normal dispatch, so each
            // showClickAnimation broadcast enables tapping until an animation finishes.
            spritClick = 0;
            spritClickBg.setVisibility(View.GONE);
        }
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ct, Intent intent) {
            // Missing or unknown types are ignored, and "showSuccessDialog" does nothing.
            if ("checkDoBoss".equals(intent.getStringExtra("type"))) {
                checkDoBoss();
            } else if ("startBossTime".equals(intent.getStringExtra("type"))) {
                startTime();
            } else if ("showSuccessDialog".equals(intent.getStringExtra("type"))) {
            } else if ("showFailDialog".equals(intent.getStringExtra("type"))) {
                showDialogFail("继续努力\n宝箱中什么也没有");
            } else if ("showClickAnimation".equals(intent.getStringExtra("type"))) {
                spritClick = 1;

            }
        }
    };
    private long soundCurTime = 0;
    private int spritClick = 0;

    private AnimationDrawable animationDrawableClick = null;
    Runnable runnableAnimation = new Runnable() {
        @Override
        public void run() {
            handlerDoSpritAnimation.sendEmptyMessage(0);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (spritClick == 1) {
            // Every touch event passes through here, moves included, so the tap sound is limited
            // to one per 1000 ms.
            if (System.currentTimeMillis() - soundCurTime > 1000) {
                soundCurTime = System.currentTimeMillis();
                soundPool.play(soundMap.get(0), 1, 1, 0, 0, (float) 0.6);
            }
            return mGestureDetector.onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 这两行代码是获取屏幕的宽度和高度
            DisplayMetrics mDisplayMetrics = CcAppUtil.getDisplayMetrics(null);
            screenHeight = mDisplayMetrics.heightPixels;
            screenWidth = mDisplayMetrics.widthPixels;
            // 这几行代码是获取顶部状态栏的高度
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame equals the status bar height when the status
            // bar is shown, and zero when it is hidden.
            statusBarHeight = frame.top;
        }
    }
}
