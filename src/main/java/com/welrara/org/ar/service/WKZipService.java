/*
 * AR资源包 (what the backend serves, and what this service expects of it)
 *
 * Check: an object call (getCcObjectInfo) on the default address,
 *   <opType>getArVersion</opType><vision>LOCAL</vision>
 * (LOCAL: the version last installed here, "" at first), answered as base.model.VisionModel:
 *   <rt>0</rt><vision>VERSION</vision><url>ZIP_URL</url>
 * rt other than 0 is a failed check. When VERSION equals LOCAL and .arZip/tracker.wtc is there,
 * nothing is downloaded.
 *
 * Zip (GET ZIP_URL, HTTP 200, the zip as body): every entry is extracted, keeping its path, into
 * <external storage>/.arZip/ (tracker.wtc, the boss files named by checkBoss' fileName, ...).
 * One entry is the data file blue_info.json (UTF-8): a JSON array with one object per beacon
 * row, the shop it stands at included, keyed by the fields of ar.model.AddrModel:
 *   remark b_mac b_uuid b_major b_minor x y type store_id address desc1 desc2 desc3 phone
 *   background logo cate_name cate1 cate2 cate3 openType b_x b_y dire
 * x, y, type, store_id, openType, b_x, b_y, dire are numbers, the others strings. remark is the
 * shop name; type the floor (3 F1, 4 F2, 5 F3, 6 F4, 7 B1, 8 B2, 9 F5); cate1..cate3 the AR
 * search's categories (餐饮美食, 服装服饰, ...). The rows replace all rows of lucky.db.
 */
package com.welrara.org.ar.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;

import com.welrara.org.BaseInterfaceImpl;
import com.welrara.org.CirCleApplication;
import com.welrara.org.ar.db.StepDBManager;
import com.welrara.org.ar.model.AddrModel;
import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.commom.AppConfig;
import com.welrara.org.base.model.VisionModel;
import com.welrara.org.base.util.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AR资源服务: checks the AR resource version with the backend, downloads and unzips the resource
 * zip into .arZip and loads its shop and beacon rows into lucky.db. The state is kept in
 * CirCleApplication.versionCode (LOADING while it works, then ISFINISH or ERROR with the failed
 * stage in CirCleApplication.error). A start does nothing unless the state is DEFAULT.
 */
public class WKZipService extends Service {

	/** 资源状态 */
	public enum VersionCode {
		/** 未检查 (a start of the service checks) */
		DEFAULT,
		/** 检查、下载、解压或入库中 */
		LOADING,
		/** 资源可用 */
		ISFINISH,
		/** 失败, see CirCleApplication.error */
		ERROR
	}

	/** 失败的阶段 */
	public enum ERROR {
		NETWORK, CHECK, DB, DOWNLOAD, UNZIP
	}

	/** 资源目录 (on external storage) */
	public static final String AR_DIR = ".arZip";
	/** 资源包中的店铺/蓝牙数据文件 */
	public static final String DATA_FILE = "blue_info.json";
	/** 已安装的资源版本 (in the default preferences) */
	private static final String KEY_VISION = "arVision";

	private CirCleApplication app;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		app = CirCleApplication.getIns();
		// Only DEFAULT starts a check. A start during LOADING, or after ISFINISH or ERROR, returns
		// without doing any work.
		if (app.versionCode == VersionCode.DEFAULT) {
			app.versionCode = VersionCode.LOADING;
			checkVersion();
		}
		// The system does not recreate the service after its process is killed.
		return START_NOT_STICKY;
	}

	private File getArDir() {
		return new File(Environment.getExternalStorageDirectory(), AR_DIR);
	}

	/**
	 * 检查资源版本
	 */
	private void checkVersion() {
		final SharedPreferences preferences = getSharedPreferences(AppConfig.SHAREPREFERENCES, MODE_PRIVATE);
		// "" on a first run, so the first check never finds a matching version.
		final String localVision = preferences.getString(KEY_VISION, "");
		new BaseInterfaceImpl().getCcObjectInfo("", "<opType>getArVersion</opType><vision>" + localVision + "</vision>",
				new VisionModel(), new CcHandler() {

					@Override
					public void dealMessage(Message msg) {
						VisionModel visionModel = getObject(msg);
						if (visionModel == null || !"0".equals(visionModel.getRt())) {
							fail(ERROR.CHECK);
						} else if (localVision.equals(visionModel.getVision())
								&& new File(getArDir(), "tracker.wtc").exists()) {
							finished();
						} else {
							update(visionModel, preferences);
						}
					}

					@Override
					public void hasNoNet() {
						fail(ERROR.NETWORK);
					}
				});
	}

	/**
	 * 下载、解压、入库 (on the pool thread)
	 */
	private void update(final VisionModel visionModel, final SharedPreferences preferences) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The zip goes to private cache storage and is deleted after the unzip, whether
				// the unzip succeeds or fails.
				File zip = new File(getCacheDir(), "arZip.zip");
				if (!download(visionModel.getUrl(), zip)) {
					fail(ERROR.DOWNLOAD);
					return;
				}
				boolean unzipped = unzip(zip, getArDir());
				zip.delete();
				if (!unzipped) {
					fail(ERROR.UNZIP);
					return;
				}
				if (!loadData(new File(getArDir(), DATA_FILE))) {
					fail(ERROR.DB);
					return;
				}
				// The version is saved only after every stage succeeds. A failure at any stage
				// keeps the old version, so the next check downloads again. commit writes
				// synchronously, which is acceptable on the pool thread.
				preferences.edit().putString(KEY_VISION, visionModel.getVision()).commit();
				finished();
			}
		});
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 30 s between reads. A timeout ends in the catch and returns
			// false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// A status other than 200 fails before anything is written to the file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Extracts every entry under dir; an entry whose path leads out of dir fails the unzip.
	 */
	private boolean unzip(File zip, File dir) {
		try {
			// The trailing separator keeps a sibling such as ".arZip2" from passing the prefix
			// test for ".arZip".
			String dirPath = dir.getCanonicalPath() + File.separator;
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File target = new File(dir, entry.getName());
					if (!target.getCanonicalPath().startsWith(dirPath)) {
						// Entries already extracted before this one stay in dir.
						return false;
					}
					if (entry.isDirectory()) {
						target.mkdirs();
					} else {
						// Entries may come without a preceding directory entry, so parent folders
						// are created here.
						target.getParentFile().mkdirs();
						OutputStream out = new FileOutputStream(target);
						try {
							// ZipInputStream returns -1 at the end of the current entry, so copy
							// stops there. Only out is closed, because the zip stream is still
							// needed for the next entry.
							copy(in, out);
						} finally {
							out.close();
						}
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the rows of lucky.db by those of the data file (layout at the top of this file).
	 */
	private boolean loadData(File dataFile) {
		StepDBManager dbManager = null;
		try {
			InputStream in = new FileInputStream(dataFile);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				// The whole file is held in memory before parsing.
				copy(in, bytes);
			} finally {
				in.close();
			}
			JSONArray rows = new JSONArray(bytes.toString("UTF-8"));
			dbManager = new StepDBManager(this);
			// The old rows are removed first. If a later row fails, the table keeps only the rows
			// added before it.
			dbManager.deleteAll();
			for (int i = 0; i < rows.length(); i++) {
				// A -1 from add counts as a failed insert and fails the DB stage.
				if (dbManager.add(toAddrModel(rows.getJSONObject(i))) == -1) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (dbManager != null) {
				dbManager.closeDB();
			}
		}
	}

	/**
	 * getString and getInt throw on a missing key, so a row without every key fails the load. b_id
	 * is left for the database to assign.
	 */
	private AddrModel toAddrModel(JSONObject row) throws JSONException {
		AddrModel addrModel = new AddrModel();
		addrModel.remark = row.getString("remark");
		addrModel.b_mac = row.getString("b_mac");
		addrModel.b_uuid = row.getString("b_uuid");
		addrModel.b_major = row.getString("b_major");
		addrModel.b_minor = row.getString("b_minor");
		addrModel.x = row.getInt("x");
		addrModel.y = row.getInt("y");
		addrModel.type = row.getInt("type");
		addrModel.store_id = row.getInt("store_id");
		addrModel.address = row.getString("address");
		addrModel.desc1 = row.getString("desc1");
		addrModel.desc2 = row.getString("desc2");
		addrModel.desc3 = row.getString("desc3");
		addrModel.phone = row.getString("phone");
		addrModel.background = row.getString("background");
		addrModel.logo = row.getString("logo");
		addrModel.cate_name = row.getString("cate_name");
		addrModel.cate1 = row.getString("cate1");
		addrModel.cate2 = row.getString("cate2");
		addrModel.cate3 = row.getString("cate3");
		addrModel.openType = row.getInt("openType");
		addrModel.b_x = row.getInt("b_x");
		addrModel.b_y = row.getInt("b_y");
		addrModel.dire = row.getInt("dire");
		return addrModel;
	}

	/**
	 * Neither stream is closed here. The callers close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	private void finished() {
		app.versionCode = VersionCode.ISFINISH;
		// The state stays ISFINISH after the service stops, so later starts do nothing.
		stopSelf();
	}

	/**
	 * The stage goes into error before the state turns ERROR, so a reader never sees ERROR with
	 * the previous stage.
	 */
	private void fail(ERROR error) {
		app.error = error;
		app.versionCode = VersionCode.ERROR;
		stopSelf();
	}
}
