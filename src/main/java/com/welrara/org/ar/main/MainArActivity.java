/*
 * Main AR screen: shows the shop world and fills it with shop rows on request. A search broadcast
 * starts a lucky.db query on the pool thread. The result is posted to a main-thread handler,
 * turned into a JSON array and passed to World.loadPoisFromJsonData. A tapped marker opens
 * SamplePoiDetailActivity. dbManager lives from initView to onDestroy.
 */
package com.welrara.org.ar.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrara.org.R;
import com.welrara.org.ar.activity.CustomCameraActivity;
import com.welrara.org.ar.base.ArchitectViewHolderInterface;
import com.welrara.org.ar.base.CloudAbstractArchitectCamActivity;
import com.welrara.org.ar.base.SamplePoiDetailActivity;
import com.welrara.org.ar.base.WikitudeSDKConstants;
import com.welrara.org.ar.db.StepDBManager;
import com.welrara.org.ar.model.AddrModel;
import com.welrara.org.base.util.ThreadPoolUtils;
import com.welrara.org.pet.PetPackActivity;
import com.wikitude.architect.ArchitectView;
import com.wikitude.architect.StartupConfiguration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AR主界面: the AR camera view showing the shops that the AR search (MainArSearchActivity,
 * ShopSearchActivity) picks. Their "search" broadcast carries shopType, shopFloor or shopName;
 * the rows are looked up in lucky.db and handed to the world with
 * World.loadPoisFromJsonData([{id, storeId, name, logo, address, phone, floor, x, y, bx, by,
 * dire}, ...]). The world calls back architectsdk://markerselected?id=&title=&description= for a
 * tapped shop. Buttons open the search, the boss camera (this screen closes: the camera and the
 * boss screens come back to a new MainArActivity) and the pet backpack; back goes home.
 */
public class MainArActivity extends CloudAbstractArchitectCamActivity {

	protected StepDBManager dbManager;

	@Override
	public void initDefaultData(Intent intent) {
	}

	@Override
	public void initView() {
		super.initView();
		// Used by search from the pool thread and closed in onDestroy.
		dbManager = new StepDBManager(this);
	}

	@Override
	public void getData() {
	}

	@Override
	public void registerReceivers() {
		// Every search broadcast runs a new query, and each result is sent to the world in the
		// order the handler receives it.
		addReceivers("search", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				search(intent.getStringExtra("shopType"), intent.getStringExtra("shopFloor"),
						intent.getStringExtra("shopName"));
			}
		});
	}

	/**
	 * 按店铺类型、楼层或名称查询, on the pool thread; the rows go to the world on the main thread.
	 */
	private void search(final String shopType, final String shopFloor, final String shopName) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				List<AddrModel> list;
				// Only one criterion is used, in the order type, floor, name: an intent with both
				// shopType and shopFloor queries by type alone, and the name is used only when the
				// other two are absent.
				if (shopType != null) {
					list = dbManager.queryByShopType(shopType);
				} else if (shopFloor != null) {
					list = dbManager.queryByShopFloor(shopFloor);
				} else {
					list = dbManager.queryByShopName(shopName);
				}
				handlerShow.obtainMessage(0, list).sendToTarget();
			}
		});
	}

	/**
	 * The handler is created while the activity is constructed, so it is bound to the main
	 * thread's looper; its messages carry the result list in obj.
	 */
	private Handler handlerShow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			List<AddrModel> list = (List<AddrModel>) msg.obj;
			// The array goes in as a raw JavaScript literal, as in
			// World.loadPoisFromJsonData([{"id":1,...}]); an empty list gives [].
			callJavaScript("World.loadPoisFromJsonData", new String[]{toJson(list).toString()});
		}
	};

	private JSONArray toJson(List<AddrModel> list) {
		JSONArray array = new JSONArray();
		// A JSONException ends the loop, so the array holds only the rows before the failing one.
		try {
			for (AddrModel addrModel : list) {
				JSONObject poi = new JSONObject();
				poi.put("id", addrModel.b_id);
				poi.put("storeId", addrModel.store_id);
				poi.put("name", addrModel.remark);
				poi.put("logo", addrModel.logo);
				poi.put("address", addrModel.address);
				poi.put("phone", addrModel.phone);
				// The keys are the world's names: the floor comes from type (3 for F1, and so on),
				// and the name comes from remark.
				poi.put("floor", addrModel.type);
				poi.put("x", addrModel.x);
				poi.put("y", addrModel.y);
				poi.put("bx", addrModel.b_x);
				poi.put("by", addrModel.b_y);
				poi.put("dire", addrModel.dire);
				array.put(poi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Buttons of activity_ar_main (android:onClick).
	 */
	public void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.ar_back:
				finish();
				break;
			case R.id.ar_search:
				startActivity(new Intent(baseContext, MainArSearchActivity.class));
				break;
			case R.id.ar_boss:
				startActivity(new Intent(baseContext, CustomCameraActivity.class));
				finish();
				break;
			case R.id.ar_pet:
				startActivity(new Intent(baseContext, PetPackActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closed after super.onDestroy, which also destroys the ArchitectView.
		dbManager.closeDB();
	}

	@Override
	public String getActivityTitle() {
		return "AR";
	}

	@Override
	public String getARchitectWorldPath() {
		return "ar/main/index.html";
	}

	@Override
	public ArchitectView.ArchitectUrlListener getUrlListener() {
		return new ArchitectView.ArchitectUrlListener() {
			@Override
			public boolean urlWasInvoked(String uriString) {
				Uri invokedUri = Uri.parse(uriString);
				// Other hosts are ignored, but true is still returned. A missing query parameter
				// becomes the string "null", because String.valueOf turns null into that text.
				if ("markerselected".equalsIgnoreCase(invokedUri.getHost())) {
					Intent poiDetailIntent = new Intent(baseContext, SamplePoiDetailActivity.class);
					poiDetailIntent.putExtra(SamplePoiDetailActivity.EXTRAS_KEY_POI_ID,
							String.valueOf(invokedUri.getQueryParameter("id")));
					poiDetailIntent.putExtra(SamplePoiDetailActivity.EXTRAS_KEY_POI_TITILE,
							String.valueOf(invokedUri.getQueryParameter("title")));
					poiDetailIntent.putExtra(SamplePoiDetailActivity.EXTRAS_KEY_POI_DESCR,
							String.valueOf(invokedUri.getQueryParameter("description")));
					startActivity(poiDetailIntent);
				}
				return true;
			}
		};
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_ar_main;
	}

	@Override
	public int getArchitectViewId() {
		return R.id.architectView;
	}

	@Override
	public String getWikitudeSDKLicenseKey() {
		return WikitudeSDKConstants.WIKITUDE_SDK_KEY;
	}

	@Override
	public ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener() {
		return null;
	}

	@Override
	public ArchitectViewHolderInterface.ILocationProvider getLocationProvider(LocationListener locationListener) {
		return null;
	}

	@Override
	public float getInitialCullingDistanceMeters() {
		return 0;
	}

	@Override
	protected boolean hasGeo() {
		// With hasGeo and hasIR both false, the view starts with features 0, and
		// getLocationProvider is never called.
		return false;
	}

	@Override
	protected boolean hasIR() {
		return false;
	}

	@Override
	protected StartupConfiguration.CameraPosition getCameraPosition() {
		return StartupConfiguration.CameraPosition.DEFAULT;
	}
}
