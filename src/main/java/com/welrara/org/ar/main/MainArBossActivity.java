/*
 * Runs an augmented-reality boss encounter on top of the Wikitude architect view that the parent
 * camera activity manages. initView loads five sound effects on a pool thread, registers a
 * receiver for "doBoss" broadcasts, and sends the launch extras to the JavaScript world as one
 * JSON string. URLs invoked by that world are re-sent as "doBoss" broadcasts, and the receiver
 * turns them into a 20-second countdown, a failure dialog, or tap mode. Countdown ticks run on the
 * executor and reach the views through main-thread Handlers. The isFinish flag, set in finish,
 * stops the sound Handlers from playing after the pool is released.
 */
package com.welrara.org.ar.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrara.org.R;
import com.welrara.org.ar.base.ArchitectViewHolderInterface;
import com.welrara.org.ar.base.CloudAbstractArchitectCamActivity;
import com.welrara.org.ar.base.LocationProvider;
import com.welrara.org.ar.base.SamplePoiDetailActivity;
import com.welrara.org.ar.dialog.WKMessageDialog;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.view.progress.MyHorProgressBar;
import com.welrara.org.base.commom.AppConfig;
import com.wikitude.architect.ArchitectView;
import com.wikitude.architect.StartupConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MainArBossActivity extends CloudAbstractArchitectCamActivity {
    /**
     * Request code that links the permission request made in the capture callback to the branch in
     * onRequestPermissionsResult.
     */
    private static final int WIKITUDE_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 3;
    /**
     * Starts at creation time, so no low-accuracy toast can appear during the first five seconds.
     */
    private long lastCalibrationToastShownTimeMillis = System.currentTimeMillis();
    /**
     * Holds a capture while the storage permission request is pending, so
     * onRequestPermissionsResult can save it once access is granted.
     */
    protected Bitmap screenCapture = null;
    private ImageView back;//返回
    private TextView boss_time;//倒计时
    private MyHorProgressBar progress;

    /**
     * Set to 1 by the showClickAnimation broadcast and back to 0 by handlerDoSpritAnimation. While
     * it is 1, dispatchTouchEvent sends every touch to the gesture detector instead of the normal
     * view tree.
     */
    private int spritClick;
    private String fileName;
    private String animationName;
    private String animationNameb;
    private String bossId;
    private String lat;
    private String lng;
    private String ali;
    private AnimationDrawable animationDrawableClick;
    private ImageView spritClickBg;
    private int screenHeight;// 屏幕高度
    private int screenWidth;// 屏幕宽度
    private float lastX;
    private float lastY;
    private int statusBarHeight;//顶部通知状态栏
    private GestureDetector mGestureDetector;
    private Intent intent = null;
    private SharedPreferences preferencesDefault = null;// 默认数据
    /**
     * Shared by sound loading, the countdown loop and bossEnd, so at most three of these tasks run
     * at the same time.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);//创建一个拥有3个线程的线程池
    private WKMessageDialog dialog = null;
    private Intent intentPet = null;
    public SoundPool soundPool;
    /**
     * Keys 0 to 4 hold the sound IDs returned by SoundPool.load, in the order initView loads them.
     * Key 0 is played on taps, key 2 after loading and key 4 near the end of the countdown.
     */
    public Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    /**
     * 0 until finish runs, then 1. handlerSound and handlerOver check it so they do not play on a
     * released pool.
     */
    private int isFinish = 0;

    @Override
    public void initDefaultData(Intent intent) {

    }

    @Override
    public void initView() {
        super.initView();
        preferencesDefault = getSharedPreferences(AppConfig.SHAREPREFERENCES,
                Context.MODE_PRIVATE);// 获取默认数据
        // Allows up to five streams at once on the system audio stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 5);
        mGestureDetector = new GestureDetector(MainArBossActivity.this, new MySimpleOnGestureListener());
        // Loading runs off the main thread. handlerSound is signalled only after all five load
        // calls have returned, and it then plays key 2.
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                soundMap.put(0, soundPool.load(MainArBossActivity.this,
                        R.raw.dianjichongwu, 1));
                soundMap.put(1, soundPool.load(MainArBossActivity.this,
                        R.raw.fudaichuxian, 1));
                soundMap.put(2, soundPool.load(MainArBossActivity.this,
                        R.raw.boss_load, 1));
                soundMap.put(3, soundPool.load(MainArBossActivity.this,
                        R.raw.chongwushibai, 1));
                soundMap.put(4, soundPool.load(MainArBossActivity.this,
                        R.raw.boss_over, 1));
                handlerSound.sendEmptyMessage(0);
            }
        });
        // The receiver registered here stays active until finish unregisters it.
        addReceivers("doBoss", broadcastReceiver);//动态注册广播是一个常驻广播
        initBundle();
    }

    private void initBundle() {
        // Expects the launching intent to carry extras. getExtras returns null otherwise, and the
        // getString calls would then throw.
        Bundle bundle = getIntent().getExtras();
        fileName = bundle.getString("fileName");//大图
        animationName = bundle.getString("animationName");//能量图
        animationNameb = bundle.getString("animationNameb");//爆炸图
        bossId = bundle.getString("bossId");
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
        ali = bundle.getString("ali");
        Map<String, String> con = new HashMap<String, String>();
        con.put("fileName", fileName);
        con.put("animationName", animationName);
        con.put("animationNameb", animationNameb);
        con.put("bossId", bossId);
        con.put("lat", lat);
        con.put("lng", lng);
        con.put("ali", ali);
        // The JavaScript function World.roateResult receives a single argument: the JSON object
        // built from the seven extras.
        callJavaScript("World.roateResult",
                new String[]{new JSONObject(con).toString()});
    }

    @Override
    public void getData() {
    }

    @Override
    public String getARchitectWorldPath() {
        return "samples/10_Plugins$API_3_Custom$Camera/index.html";
    }

    @Override
    public String getActivityTitle() {
        return "Test-World";
    }

    @Override
    public int getContentViewId() {
        return R.layout.sample_cam_boss;
    }

    /**
     * Besides returning the architect view ID, binds the back button, countdown label, progress
     * bar and tap-effect image. The layout from getContentViewId must therefore already be set
     * when this runs.
     */
    @Override
    public int getArchitectViewId() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Going back opens MainArActivity and finishes this activity, which runs the
                // cleanup in finish.
                Intent intent = new Intent(MainArBossActivity.this, MainArActivity.class);
                startActivity(intent);
                finish();
            }
        });
        boss_time = (TextView) findViewById(R.id.boss_time);
        progress = (MyHorProgressBar) findViewById(R.id.progress);
        spritClickBg = (ImageView) findViewById(R.id.bossClickImg);
        spritClickBg.setImageResource(R.drawable.boss_animation_click);
        // The tap effect stays hidden until a tap in tap mode moves it and makes it visible.
        spritClickBg.setVisibility(View.INVISIBLE);
        // post defers the read until after layout, when getX and getY hold the placed position.
        spritClickBg.post(new Runnable() {

            @Override
            public void run() {
                lastX = spritClickBg.getX();
                lastY = spritClickBg.getY();
            }
        });
        // The cast only works because R.drawable.boss_animation_click resolves to an
        // AnimationDrawable.
        animationDrawableClick = (AnimationDrawable) spritClickBg.getDrawable();
        return R.id.architectView;
    }

    @Override
    public String getWikitudeSDKLicenseKey() {
        return "YOUR_WIKITUDE_SDK_LICENSE_KEY";
    }

    @Override
    public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
        return new ArchitectView.SensorAccuracyChangeListener() {
            @Override
            public void onCompassAccuracyChanged(int accuracy) {
                /* UNRELIABLE = 0, LOW = 1, MEDIUM = 2, HIGH = 3 */
                if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM
                        && MainArBossActivity.this != null
                        && !MainArBossActivity.this.isFinishing()
                        && System.currentTimeMillis()
                        - MainArBossActivity.this.lastCalibrationToastShownTimeMillis > 5 * 1000) {
                    Toast.makeText(MainArBossActivity.this,
                            R.string.compass_accuracy_low, Toast.LENGTH_LONG)
                            .show();
                    MainArBossActivity.this.lastCalibrationToastShownTimeMillis = System
                            .currentTimeMillis();
                }
            }
        };
    }

    @Override
    public ArchitectView.ArchitectUrlListener getUrlListener() {
        return new ArchitectView.ArchitectUrlListener() {
            @Override
            public boolean urlWasInvoked(String uriString) {
                // The world talks to Java through URLs: the host picks the action, and query
                // parameters carry the data.
                Uri invokedUri = Uri.parse(uriString);

                if ("markerselected".equalsIgnoreCase(invokedUri.getHost())) {
                    Intent poiDetailIntent = new Intent(
                            MainArBossActivity.this, SamplePoiDetailActivity.class);
                    // String.valueOf turns a missing query parameter into the text "null", so the
                    // detail activity never receives a null extra.
                    poiDetailIntent.putExtra(
                            "id", String
                                    .valueOf(invokedUri
                                            .getQueryParameter("id")));
                    poiDetailIntent.putExtra(
                            "title", String
                                    .valueOf(invokedUri
                                            .getQueryParameter("title")));
                    poiDetailIntent.putExtra(
                            "description",
                            String.valueOf(invokedUri
                                    .getQueryParameter("description")));
                    MainArBossActivity.this.startActivity(poiDetailIntent);
                } else if ("button".equalsIgnoreCase(invokedUri.getHost())) {
                    /**
                     * The button click will only result in a snapshot if the
                     * storage permission is given. If the permission is not
                     * present, it will be asked during runtime.
                     */
                    MainArBossActivity.this.architectView
                            .captureScreen(
                                    1,
                                    new ArchitectView.CaptureScreenCallback() {
                                        @Override
                                        public void onScreenCaptured(
                                                Bitmap screenCapture) {
                                            /**
                                             * The permission to write external
                                             * storage has to be granted during
                                             * runtime. This is done in the
                                             * following lines.
                                             */
                                            if (ContextCompat
                                                    .checkSelfPermission(
                                                            MainArBossActivity.this,
                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                                // Keeps the bitmap so the permission result handler
                                                // can still save it after the user answers.
                                                MainArBossActivity.this.screenCapture = screenCapture;
                                                ActivityCompat
                                                        .requestPermissions(
                                                                MainArBossActivity.this,
                                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                WIKITUDE_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                                            } else {
                                                saveScreenCaptureToExternalStorage(screenCapture);
                                            }
                                        }
                                    });
                } else if ("roateResult".equalsIgnoreCase(invokedUri.getHost())) {
                    // Each remaining host is re-sent as a "doBoss" broadcast whose "type" is the
                    // host name, except roateResult, which is sent as checkDoBoss. The intent
                    // field is overwritten on each call.
                    intent = new Intent("doBoss");
                    intent.putExtra("type", "checkDoBoss");
                    MainArBossActivity.this.sendBroadcast(intent);
                } else if ("startBossTime".equalsIgnoreCase(invokedUri.getHost())) {
                    intent = new Intent("doBoss");
                    intent.putExtra("type", "startBossTime");
                    MainArBossActivity.this.sendBroadcast(intent);
                } else if ("showSuccessDialog".equalsIgnoreCase(invokedUri.getHost())) {
                    intent = new Intent("doBoss");
                    intent.putExtra("type", "showSuccessDialog");
                    MainArBossActivity.this.sendBroadcast(intent);
                } else if ("showFailDialog".equalsIgnoreCase(invokedUri.getHost())) {
                    intent = new Intent("doBoss");
                    intent.putExtra("type", "showFailDialog");
                    MainArBossActivity.this.sendBroadcast(intent);
                } else if ("showClickAnimation".equalsIgnoreCase(invokedUri.getHost())) {
                    intent = new Intent("doBoss");
                    intent.putExtra("type", "showClickAnimation");
                    MainArBossActivity.this.sendBroadcast(intent);
                }
                // Returns true for every URL, including hosts that match no branch.
                return true;
            }
        };
    }


    /**
     * 接收者
     */
    // 常驻广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ct, Intent intent) {
            // checkDoBoss and showSuccessDialog are received but trigger nothing here.
            if ("checkDoBoss".equals(intent.getStringExtra("type"))) {
                // 不做处理
            } else if ("startBossTime".equals(intent.getStringExtra("type"))) {
                startTime();
            } else if ("showSuccessDialog".equals(intent.getStringExtra("type"))) {
                // 不做处理
            } else if ("showFailDialog".equals(intent.getStringExtra("type"))) {
                // The failure dialog's confirm button leaves for MainArActivity.
                showDialogFail("继续努力\n宝箱中什么也没有");
            } else if ("showClickAnimation".equals(intent.getStringExtra("type"))) {
                // Turns on tap mode. It stays on until the delayed runnable posted by the gesture
                // listener clears it.
                spritClick = 1;
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WIKITUDE_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.saveScreenCaptureToExternalStorage(this.screenCapture);
                } else {
                    Toast.makeText(
                            this,
                            "Please allow access to external storage, otherwise the screen capture can not be saved.",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(
            final LocationListener locationListener) {
        return new LocationProvider(this, locationListener);
    }

    @Override
    public float getInitialCullingDistanceMeters() {
        // Objects farther than 50,000 m (50 km) start out culled.
        return 50000.0F;
    }

    @Override
    protected boolean hasGeo() {
        // Enables geo-based AR for this world.
        return true;
    }

    @Override
    protected boolean hasIR() {
        // Enables image-recognition AR for this world.
        return true;
    }

    @Override
    protected StartupConfiguration.CameraPosition getCameraPosition() {
        return StartupConfiguration.CameraPosition.DEFAULT;
    }

    protected void saveScreenCaptureToExternalStorage(
            final Bitmap screenCapture) {
        // A null capture is ignored without any message.
        if (screenCapture != null) {
            // store screenCapture into external storage directory
            final File screenCaptureFile = new File(Environment
                    .getExternalStorageDirectory().toString(),
                    "screenCapture_" + System.currentTimeMillis() + ".jpg");

            // 1. Save bitmap to file & compress
            try {
                // The file goes into the external storage root and is named screenCapture_ plus
                // the current millisecond time, so repeated captures do not overwrite each other.
                final FileOutputStream out = new FileOutputStream(
                        screenCaptureFile);
                // JPEG quality 90 out of 100.
                screenCapture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();

                // 2. create send intent
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpg");
                // The saved file is shared as a file URI.
                share.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(screenCaptureFile));

                // 3. launch intent-chooser
                final String chooserTitle = "Share Snaphot";
                MainArBossActivity.this
                        .startActivity(Intent.createChooser(share, chooserTitle));

            } catch (final Exception e) {
                /**
                 * Notify the user that the screen capture could not be stored.
                 */
                MainArBossActivity.this
                        .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Posted through runOnUiThread so the toast is shown on the main
                                // thread, whichever thread reached the catch.
                                Toast.makeText(
                                        MainArBossActivity.this,
                                        "Unexpected error, " + e,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }

    /**
     * Runs a 20-step countdown on the executor. Tick i is sent, then the loop sleeps one second.
     * Ticks 0 to 19 go out at about t = 0 s to 19 s. The over sound is sent at t = 16 s, just
     * before tick 16, and the end message at t = 20 s.
     */
    private void startTime() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                while (i < 20) {
                    Message msg = Message.obtain();
                    msg.arg1 = i;
                    handlerStartTime.sendMessage(msg);
                    try {
                        // If the sleep throws, i is not incremented, so the same tick is sent
                        // again on the next pass.
                        Thread.sleep(1000);
                        i++;
                        if (i == 16) {
                            handlerOver.sendEmptyMessage(0);
                        }
                        if (i >= 20) {
                            handlerStartTimeGONE.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        // A second call (the back button tapped twice) would unregister the receiver again.
        if (isFinishing()) {
            return;
        }
        super.finish();
        // Set right after super.finish, so Handler messages that arrive later skip playback on the
        // released pool.
        isFinish = 1;
        // Clears the architect view's cache before the receiver and sounds are released.
        this.architectView.clearAppCache();

        unregisterReceiver(broadcastReceiver);// 取消广播
        soundPool.release();
    }

    private Handler handlerSound = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinish == 0) {
                // Arguments are sound ID, left and right volume 1, priority 0, loop 0 (play once)
                // and rate 0.6, which plays slower than recorded.
                soundPool.play(soundMap.get(2), 1, 1, 0, 0, 0.6f);
            }
        }
    };

    private Handler handlerOver = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinish == 0) {
                soundPool.play(soundMap.get(4), 1, 1, 0, 0, 0.6f);
            }
        }
    };

    private Handler handlerStartTime = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boss_time.setVisibility(View.VISIBLE);
            // Shows the seconds left as 20 - arg1. Below tick 10 (20 down to 11 left) a space goes
            // before the unit. For example, tick 3 shows 17 with a space, and tick 12 shows 8 with
            // no space.
            if (msg.arg1 >= 10) {
                boss_time.setText((20 - msg.arg1) + "秒");
            } else {
                boss_time.setText((20 - msg.arg1) + " 秒");
            }
            progress.setVisibility(View.VISIBLE);
            // The progress value grows by 5 per tick. For example, tick 12 gives 60, and the last
            // tick, 19, gives 95.
            progress.setProgress(msg.arg1 * 5);
        }

        ;
    };

    private Handler handlerStartTimeGONE = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the countdown once the loop sends its message at i = 20.
            boss_time.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            bossEnd();
        }

        ;
    };

    private Handler handlerBossEnd = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void bossEnd() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void showDialogFail(String text) {
        // Passes the current dialog to getIns and keeps what it returns, so the next call gets the
        // latest instance.
        dialog = WKMessageDialog.getIns(this, dialog)
                .setDialogTitlePic(R.mipmap.pet_dialog_success_pic)
                .setDialogTitleMsg(text, 0)
                .setSingleBtn("确认", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainArBossActivity.this,
                                MainArActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }


    private long soundCurTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In tap mode, super.dispatchTouchEvent is skipped, so the child views, including the
        // architect view and back button, get no touches.
        if (spritClick == 1) {
            // Throttles the tap sound to once per second. Taps at 0.0 s, 0.5 s and 1.2 s play it
            // at 0.0 s and 1.2 s only.
            if (System.currentTimeMillis() - soundCurTime > 1000) {
                soundCurTime = System.currentTimeMillis();
                soundPool.play(soundMap.get(0), 1, 1, 0, 0, 0.6f);
            }
            return mGestureDetector.onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself are never consumed.
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Re-reads the screen size each time the window gains focus.
            DisplayMetrics mDisplayMetrics = CcAppUtil
                    .getDisplayMetrics(null);
            screenHeight = mDisplayMetrics.heightPixels;
            screenWidth = mDisplayMetrics.widthPixels;
            Rect rect = new Rect( );
            Window window = getWindow( );
            window.getDecorView( ).getWindowVisibleDisplayFrame(rect);
            // The top of the visible display frame equals the status bar height.
            statusBarHeight = rect.top;
        }
    }

    /**
     * Ends tap mode: clears the flag and hides the effect image.
     */
    private Handler handlerDoSpritAnimation = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            spritClick = 0;
            spritClickBg.setVisibility(View.GONE);
        }
    };

    Runnable runnableAnimation = new Runnable() {
        @Override
        public void run() {
            handlerDoSpritAnimation.sendEmptyMessage(0);
        }
    };

    /**
     * On each down event in tap mode, moves the effect image to the touch point, shows it and
     * starts its frame animation.
     */
    class MySimpleOnGestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Targets put the image's bottom edge at the touch's raw Y and its right edge 100 px
            // right of the raw X. With a 200 px wide image and rawX 500, x becomes 400, so the
            // image spans 400 to 600.
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(spritClickBg, "y",
                    spritClickBg.getY(), e.getRawY() - spritClickBg.getHeight());
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(spritClickBg, "x",
                    spritClickBg.getX(), e.getRawX() - spritClickBg.getWidth() + 100);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    spritClickBg.setVisibility(View.VISIBLE);
                    animationDrawableClick.start();
                    // Tap mode ends and the image hides 42 * 15 = 630 ms after the move finishes.
                    handlerDoSpritAnimation.postDelayed(runnableAnimation,
                            42 * 15);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animatorSet.playTogether(animatorX, animatorY);
            // A zero duration makes the move an immediate jump, so the end listener runs almost at
            // once.
            animatorSet.setDuration(0);
            animatorSet.start();

            // This false result is what dispatchTouchEvent returns for the down event while in tap
            // mode.
            return false;
        }

    }

}
