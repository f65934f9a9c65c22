/*
 * Static helpers for external storage: hasSdcard checks whether it is mounted, getSDPath returns
 * its root path when it is, and writeRc copies an asset into a file under a target folder once.
 */
package com.welrara.org.map;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ResourcesUtils {
	
	
	public static boolean hasSdcard() {
		  String state = Environment.getExternalStorageState();
		  if (state.equals(Environment.MEDIA_MOUNTED)) {
		   return true;
		  } else {
		   return false;
		  }
		 }
		 public static String getSDPath() {
		  File sdDir = null;
		  boolean sdCardExist = hasSdcard(); // 判断sd卡是否存在
		  if (sdCardExist) {
		   sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		   return sdDir.getAbsolutePath();
		  } else {
			  // Callers get null when storage is not mounted and must check for it before building
			  // paths.
			  return null;
		  }
		 }

	public static void writeRc(Context context,String targetPath,String targetName,String assetsPath){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File dir = new File(targetPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File f = new File(targetPath, targetName);
			// An existing file is never overwritten, even if its content differs from the asset.
			if (f.exists()) {
				return;
			}

			is = context.getAssets().open(assetsPath);
			fos = new FileOutputStream(f);
			byte[] buf = new byte[1024 * 10];
			int len = -1;
			// read returns -1 at the end of the stream, and only len bytes are written so the last
			// short chunk is not padded.
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A copy that failed midway is not kept, so the next call writes it again.
			new File(targetPath, targetName).delete();
		}finally{
			// Errors while closing are ignored so that both streams get a chance to close.
			try{
				if (is != null){
					is.close();
				}
				if (fos != null){
					fos.close();
				}
			}catch (Exception ex){}
		}
	}
}
