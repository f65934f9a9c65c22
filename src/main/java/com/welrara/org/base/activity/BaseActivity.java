/*
 * Base for app screens. onCreate fills the shared fields from the CommomUtil singleton and the
 * application, adds the screen to CcActivityStack, and then runs the subclass hooks. Receivers
 * given to addReceivers are wrapped in forwarders that pass this Activity as the context. The
 * forwarders are tracked in receivers and forwards, so onDestroy and unregisterReceiver can undo
 * them. checkPermission stores a listener and a message that onRequestPermissionsResult reads
 * later, so a second call before the answer replaces the first listener.
 */
package com.welrara.org.base.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewStub;

import com.welrara.org.BaseInterface;
import com.welrara.org.CirCleApplication;
import com.welrara.org.R;
import com.welrara.org.base.circle.app.CcActivityStack;
import com.welrara.org.base.circle.app.CcBroadcastReceiver;
import com.welrara.org.base.circle.app.CcViewInject;
import com.welrara.org.base.circle.util.CcImageLoaderUtil;
import com.welrara.org.base.circle.util.StatusBarCompat;
import com.welrara.org.base.circle.util.tedpermission.PermissionListener;
import com.welrara.org.base.circle.view.dialog.LoadDialog;
import com.welrara.org.base.circle.view.dialog.MessageDialog;
import com.welrara.org.base.circle.view.viewgroup.TitleLayout;
import com.welrara.org.base.commom.CommomUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity 基类（模板模式）。onCreate 依次调用：
 * initDefaultData(getIntent()) → initDefaultDatas(getIntent()) → setRootView → initView → getData
 * → registerReceivers → doAction。
 */
public abstract class BaseActivity extends AppCompatActivity {

	/** 用户信息更新的广播，registerRefreshReceivers 注册后收到时调用 getRefresh */
	private static final String BR_REFRESH_USER_INFO = "refreshUserInfo";

	/**
	 * Request code that onRequestPermissionsResult checks to pick out answers to checkPermission;
	 * any other code is passed to super and then ignored here.
	 */
	private static final int REQUEST_CODE_PERMISSION = 1001;

	// 当前Activity
	protected Context baseContext;
	// 全局数据类（单例，context 指向当前界面）
	protected CommomUtil commomUtil;
	// 全局接口
	protected BaseInterface baseInterface;
	// 登录用户的id（默认偏好文件中的 userId），未登录时为空串
	protected String userId;
	// 公用标题（initTitleView 之后可用）
	protected TitleLayout titleLayout;
	// 图片加载
	protected CcImageLoaderUtil imageViewUtil;
	// 数字字体（assets 中的字体）
	protected Typeface fontFace;
	/**
	 * Copied from CommomUtil in onCreate, before any subclass hook runs.
	 */
	protected int screenWidth;
	protected int screenHeight;

	// addReceivers 注册的广播，onDestroy 时注销
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	// addReceivers 收到的广播 → 代它注册的转发广播（unregisterReceiver 用）
	private final Map<BroadcastReceiver, BroadcastReceiver> forwards = new HashMap<BroadcastReceiver, BroadcastReceiver>();

	/**
	 * Set by checkPermission and read when the system answers. A later checkPermission call
	 * overwrites both, so the answer goes to the latest listener and message.
	 */
	private PermissionListener permissionListener;
	private String permissionMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContext = this;
		// Added before any hook runs, so CcActivityStack.currentActivity already returns this
		// screen during setRootView and initView; onDestroy removes it.
		CcActivityStack.create().addActivity(this);
		// getIns is given this screen, and onResume sets it again, so the shared instance follows
		// whichever screen last resumed.
		commomUtil = CommomUtil.getIns(this);
		baseInterface = commomUtil.baseInterface;
		userId = commomUtil.getDefaultValue("userId");
		imageViewUtil = CcImageLoaderUtil.getIns(getApplicationContext());
		fontFace = CirCleApplication.getIns().fontFace;
		screenWidth = commomUtil.screenWidth;
		screenHeight = commomUtil.screenHeight;

		// Both intent hooks run before setRootView, so subclasses can choose a layout from intent
		// data. Receivers are registered only after getData, so broadcasts sent during getData are
		// not caught by them.
		initDefaultData(getIntent());
		initDefaultDatas(getIntent());
		setRootView();
		initView();
		getData();
		registerReceivers();
		doAction();
	}

	/**
	 * 读取Intent传入的数据（在setRootView之前）
	 */
	public abstract void initDefaultData(Intent intent);

	/**
	 * 读取Intent传入的数据，在initDefaultData之后调用，子类按需重写
	 */
	public void initDefaultDatas(Intent intent) {
	}

	/**
	 * 设置根布局
	 */
	public abstract void setRootView();

	/**
	 * 初始化控件
	 */
	public abstract void initView();

	/**
	 * 获取数据
	 */
	public abstract void getData();

	/**
	 * 注册广播（见 addReceivers）
	 */
	public void registerReceivers() {
	}

	/**
	 * 界面准备好后的其它操作
	 */
	public void doAction() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Subclasses override onMyRestart instead of onRestart, so super.onRestart always runs
		// first.
		onMyRestart();
	}

	/**
	 * 从其它界面返回时（onRestart）调用
	 */
	protected void onMyRestart() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 全局数据类的弹框等使用当前界面
		commomUtil.setContext(this);
	}

	@Override
	protected void onDestroy() {
		// Each entry is a forwarder, and forwarders are never keys in forwards, so the overridden
		// unregisterReceiver passes them straight to super.
		for (BroadcastReceiver receiver : receivers) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {
				// 已注销（CcBroadcastReceiver 在界面结束时会自行注销）
			}
		}
		receivers.clear();
		// Removed before super.onDestroy, so currentActivity stops returning this screen before it
		// is torn down.
		CcActivityStack.create().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 按id查找控件
	 */
	public View initView(int id) {
		return findViewById(id);
	}

	/**
	 * 添加公用标题：把 R.id.viewStubHead 展开为 default_title2
	 */
	protected void initTitleView() {
		// titleLayout must exist before StatusBarCompat adjusts it for the status bar, so the stub
		// is inflated first.
		initTitleView(0, null);
		StatusBarCompat.compatTitleLayoutView(this, titleLayout, 0, 0);
	}

	/**
	 * 添加公用标题
	 * @param id   ViewStub的id，为0时使用 R.id.viewStubHead
	 * @param view 包含ViewStub的view，为null时在本界面查找
	 */
	protected void initTitleView(int id, View view) {
		if (id == 0) {
			id = R.id.viewStubHead;
		}
		ViewStub viewStubHead;
		if (view == null) {
			// The cast fails if the id is not a ViewStub. A stub leaves the hierarchy once
			// inflated, so a second call finds null here and fails.
			viewStubHead = (ViewStub) findViewById(id);
		} else {
			viewStubHead = (ViewStub) view.findViewById(id);
		}
		viewStubHead.setLayoutResource(R.layout.default_title2);
		// inflate returns the inflated root, which default_title2 must provide as a TitleLayout
		// for this cast to succeed.
		titleLayout = (TitleLayout) viewStubHead.inflate();
	}

	/**
	 * 添加公用标题，使用与应用统一颜色的背景
	 */
	protected void initTitleView2() {
		initTitleView(0, null);
		// Must come after inflate, because titleLayout is null until then.
		titleLayout.setBackground(R.mipmap.default_top);
		StatusBarCompat.compatTitleLayoutViewForApp2(this, 1);
	}

	/**
	 * 显示提示信息
	 */
	public void showToast(String message) {
		CcViewInject.create().toast(message);
	}

	/**
	 * 显示加载框，返回它以便关闭
	 */
	public Dialog showLoadDialog() {
		// The caller owns the returned dialog and must dismiss it; this class keeps no reference
		// to it.
		Dialog dialog = new LoadDialog(this);
		dialog.show();
		return dialog;
	}

	/**
	 * 注册广播并立即生效（Fragment 在 onCreate 之后也会调用），onDestroy 时注销
	 */
	public void addReceivers(String action, final BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(action);
		// The receiver gets this Activity as its context, as on a device (CcBroadcastReceiver casts it).
		BroadcastReceiver forward = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				receiver.onReceive(BaseActivity.this, intent);
			}
		};
		// Below API 33 the two-argument form is used, which takes no export flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// 应用内广播：不接收其它应用的广播
			registerReceiver(forward, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(forward, filter);
		}
		// receivers drives cleanup in onDestroy, and forwards lets callers unregister with the
		// receiver they passed in. Adding the same receiver twice replaces its forwards entry,
		// while both forwarders stay in receivers.
		receivers.add(forward);
		forwards.put(receiver, forward);
	}

	/**
	 * A receiver given to addReceivers is registered as its forwarder: unregistering it unregisters
	 * the forwarder (MainArBossActivity and CcBroadcastReceiver unregister their own).
	 */
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// remove empties the entry, so a second call with the same receiver reaches super with the
		// original object. Unless that object was registered directly, super throws
		// IllegalArgumentException.
		BroadcastReceiver forward = forwards.remove(receiver);
		super.unregisterReceiver(forward != null ? forward : receiver);
	}

	/**
	 * 注册用户信息更新广播（refreshUserInfo），收到时调用 getRefresh
	 */
	protected void registerRefreshReceivers() {
		// Each call registers another forwarder, so calling this twice makes getRefresh run twice
		// per broadcast.
		addReceivers(BR_REFRESH_USER_INFO, new CcBroadcastReceiver() {
			@Override
			public void onReceived(Context context, Intent intent, Message msg) {
				getRefresh();
			}
		});
	}

	/**
	 * 用户信息更新后调用：重新读取登录用户id，子类可重写做其它刷新
	 */
	protected void getRefresh() {
		// Re-reads the same key that onCreate used, so userId follows a changed login.
		userId = commomUtil.getDefaultValue("userId");
	}

	/**
	 * 检查并申请权限。都已授予时调用 onPermissionGranted；否则向系统申请未授予的权限，
	 * 结果中有被拒绝的权限时先用对话框显示 message，点确定后调用 onPermissionDenied。
	 */
	public void checkPermission(PermissionListener listener, String message, String... permissions) {
		permissionListener = listener;
		permissionMessage = message;
		ArrayList<String> needs = new ArrayList<String>();
		// Runtime permission checks exist only from API 23. Below that, needs stays empty and the
		// listener is told "granted" at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					needs.add(permission);
				}
			}
		}
		// An empty permissions argument also lands here and reports granted.
		if (needs.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			// Only the missing permissions are requested; the answer arrives in
			// onRequestPermissionsResult.
			requestPermissions(needs.toArray(new String[needs.size()]), REQUEST_CODE_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Empty arrays: the request was interrupted (another one is still showing), so no answer yet.
		if (requestCode != REQUEST_CODE_PERMISSION || permissionListener == null || permissions.length == 0) {
			return;
		}
		// Copied to a final local for the dialog callback, because the field may be replaced by a
		// later checkPermission before the user taps.
		final PermissionListener listener = permissionListener;
		final ArrayList<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// A missing result counts as denied. For example, permissions [CAMERA, STORAGE] with
			// grantResults [GRANTED] give denied = [STORAGE].
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			listener.onPermissionGranted();
		} else {
			MessageDialog dialog = MessageDialog.getIns(this, null).setDialogTitle("提示")
					.setDialogMsg(permissionMessage)
					.setSingleBtn("确定", null, new MessageDialog.OnSingleBtnClick() {
						@Override
						public void onClick(View v) {
							listener.onPermissionDenied(denied);
						}
					});
			// Not cancelable, so onPermissionDenied is reached only through the single button.
			dialog.setCancelable(false);
		}
	}
}
