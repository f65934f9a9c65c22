/*
 * Uploads one or more files to a URL as a single multipart/form-data POST and reports the outcome
 * to a registered listener. Bitmap and path entry points turn their input into File objects.
 * uploadFileByFiles checks that every file exists, then writes the body, reads the reply and times
 * the request on a pool thread. Each outcome goes through sendMessage to the Handler as a code
 * plus text. The Handler parses a successful reply and picks the listener callback. The instance
 * is a shared singleton, so the listener and timeouts set on it apply to every upload.
 */
package com.welrara.org.base.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welrara.org.BaseInterface;
import com.welrara.org.BaseInterfaceImpl;
import com.welrara.org.base.circle.util.CcFileUtil;
import com.welrara.org.base.commom.CommomUtil;
import com.welrara.org.base.model.UploadResultModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UploadFileUtil {

	private static final String TAG = "UploadFileUtil";

	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static UploadFileUtil uploadUtil ;
	/**
	 * Generated once per process and reused by every request. The Content-Type header and every
	 * part delimiter must carry this same value.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
																			// 随机生成
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
	private static final String CHARSET = "utf-8";

	/**
	 * Seconds taken by the last upload, truncated. For example, 2500 ms is stored as 2. It is
	 * reset to 0 when each upload starts.
	 */
	private static int requestTime = 0;
	
	/**
	 * Values of Message.what passed from the upload thread to the Handler.
	 */
	public static final int UPLOAD_SUCCESS_CODE = 1; 
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	
	BaseInterface baseInterface = new BaseInterfaceImpl();
	CommomUtil commomUtil = CommomUtil.getIns();

	private OnUploadProcessListener onUploadProcessListener;

	private String filePath;
	private String fileName;
	/**
	 * Both timeouts are in milliseconds and are read when the upload thread opens its connection.
	 */
	private int readTimeOut = 10 * 1000; // 读取超时
	private int connectTimeout = 10 * 1000; // 超时时间

	/**
	 * 单例
	 */
	private UploadFileUtil() {
	}

	public interface uploadProcessListener {

	}

	/**
	 * 获取UploadFileUtil实例
	 */
	public static UploadFileUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadFileUtil();
		}
		return uploadUtil;
	}

	/**
	 * Writes each bitmap to a millisecond-named jpg in the temporary directory before uploading.
	 * Recycling runs only after all writes finish, and it leaves the caller's bitmaps unusable.
	 */
	public void uploadFileByBitmap(List<Bitmap> bitmaps,final String loadUrl,
			final String[] fileKeys,final boolean isDelete,final boolean isRecycle) {
		List<File> files = new ArrayList<File>();
		for(Bitmap bitmap : bitmaps){
			String fileName = System.currentTimeMillis() + ".jpg";
			String filePath = CcFileUtil.getFileTemporaryDir() + File.separator + fileName;
			CcFileUtil.writeBitmapToSD(filePath, bitmap , true);
			files.add(new File(filePath));
		}
		
		if(isRecycle){
			for(Bitmap bitmap : bitmaps){
				bitmap.recycle();
			}
		}
		
		uploadFileByFiles(files, loadUrl,fileKeys,isDelete);
	}

	/**
	 * File construction fails only on a null path. In that case a not-exists message is sent and
	 * nothing is uploaded; whether the files exist is checked later.
	 */
	public void uploadFileByPath(List<String> paths,final String loadUrl,
			final String[] fileKeys,final boolean isDelete) {
		List<File> files = new ArrayList<File>();
		try {
			for(String filePath : paths){
				files.add(new File(filePath));
			}
		} catch (Exception e) {
			sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在!");
			e.printStackTrace();
			return;
		}
		uploadFileByFiles(files, loadUrl,fileKeys,isDelete);
	}

	/**
	 * 上传的方法
	 */
	public void uploadFileByFiles( List<File> files,final String loadUrl,
			final String[] fileKeys,final boolean isDelete) {
		// A single missing file rejects the whole batch before any connection is opened. fileKeys
		// must hold at least files.size() entries, because fileKeys[i] names part i.
		for(int i = 0 ; i < files.size() ; i++){
			if (!files.get(i).exists()) {
				sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在!");
				return;
			}
		}
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				requestTime = 0;
				// This local variable shadows the static field of the same name, which is why the
				// field is written as UploadFileUtil.requestTime further down.
				long requestTime = System.currentTimeMillis();
				long responseTime = 0;
				try {
					URL url = new URL(loadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(readTimeOut );
					conn.setConnectTimeout(connectTimeout );
					conn.setDoInput(true); // 允许输入流
					conn.setDoOutput(true); // 允许输出流
					conn.setUseCaches(false); // 不允许使用缓存
					conn.setRequestMethod("POST"); // 请求方式
					conn.setRequestProperty("Charset", "utf-8"); // 设置编码
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

					conn.setRequestProperty("Content-Type", CONTENT_TYPE
							+ ";boundary=" + BOUNDARY);

					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// Each part is written as "--boundary", CRLF, the disposition and type
					// headers, a blank line, the raw file bytes, and a trailing CRLF.
					for(int i = 0 ; i < files.size() ; i++){
						StringBuffer sb = new StringBuffer();
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);
						/**
						 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
						 * filename是文件的名字，包含后缀名
						 */
						sb.append("Content-Disposition: form-data; name=\""
								+ fileKeys[i] + "\"; filename=\""
								+ files.get(i).getName() + "\"" + LINE_END);
						sb.append("Content-Type: application/octet-stream; charset="
								+ CHARSET + LINE_END);
						sb.append(LINE_END);
						String params = sb.toString();
						System.out.println(params);
						dos.write(params.getBytes());
						InputStream is = new FileInputStream(files.get(i));
						try {
							// Copies the file in 1024-byte chunks. The finally block closes the
							// file even if writing to the connection fails.
							byte[] bytes = new byte[1024];
							int len = 0;
							while ((len = is.read(bytes)) != -1) {
								dos.write(bytes, 0, len);
							}
						} finally {
							is.close();
						}
						dos.write(LINE_END.getBytes());
					}

					// The closing delimiter "--boundary--" ends the multipart body. The server
					// reads the request as incomplete without it.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					dos.close();

					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					int res = conn.getResponseCode();
					
					// Taken after getResponseCode returns, so the measured time covers sending the
					// body and waiting for the status.
					responseTime = System.currentTimeMillis();
					
					UploadFileUtil.requestTime = (int)((responseTime - requestTime) / 1000);
					
					// Deletion happens only once a status code has been received, whether or not
					// it is 200. An IOException earlier on leaves the files in place.
					if(isDelete){
						for(int i = 0 ; i < files.size() ; i++){
							files.get(i).delete();
						}
					}
					
					Log.e(TAG, "response code:" + res);
					// The body is read only on a 200 status. Its lines are joined with no
					// separators before being handed to the Handler.
					if (res == HttpURLConnection.HTTP_OK) {
						Log.e(TAG, "request success");
						InputStream input = conn.getInputStream();
						BufferedReader in = new BufferedReader(
								new InputStreamReader(input, CHARSET));
						StringBuffer resultBuffer = new StringBuffer();
						String tempLine = null;
						while ((tempLine = in.readLine()) != null) {
							resultBuffer.append(tempLine);

						}
						in.close();
						String result = resultBuffer.toString();
						Log.e(TAG, "result : " + result);
						sendMessage(UPLOAD_SUCCESS_CODE, result);
					} else {
						Log.e(TAG, "request error");
						sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："
								+ "code=" + res);
					}
					conn.disconnect();
				} catch (MalformedURLException e) {
					sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："
							+ "error=" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败："
							+ "error=" + e.getMessage());
					e.printStackTrace();
				}
			}
		});

	}

	protected static final int WHAT_TO_UPLOAD = 1;
	protected static final int WHAT_UPLOAD_DONE = 2;

	/**
	 * 发送上传结果
	 */
	private void sendMessage(int responseCode, String responseMessage) {
		// Message.obtain takes a message from the shared pool. what carries the result code and
		// obj carries the text that handleMessage reads back with toString.
		Message msg = Message.obtain();
		msg.what = responseCode;
		msg.obj = responseMessage;
		handler.sendMessage(msg);
	}

	/**
	 * A Handler built with no Looper argument binds to the thread that first calls getInstance.
	 * Callbacks therefore run on that thread, which must have a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int responseCode = msg.what;
			String responseMessage = msg.obj.toString();
			switch (responseCode) {
			case UPLOAD_SUCCESS_CODE:
				try {
					// The reply counts as a success only if it parses and its rt equals "0". A
					// null model or any other rt shows a toast and calls onUploadFail. A parse
					// exception calls onUploadFail without a toast.
					UploadResultModel up = (UploadResultModel) baseInterface.parseObject(responseMessage.getBytes(), 
							new UploadResultModel());
					if(up!=null){
						String rt = up.getRt();
						if("0".equals(rt)){
							onUploadProcessListener.onUploadSuccess(responseMessage, up);
						}else{
							commomUtil.showToast("上传失败");
							onUploadProcessListener.onUploadFail(responseMessage);
						}
					}else{
						commomUtil.showToast("上传失败");
						onUploadProcessListener.onUploadFail(responseMessage);
					}
					
				} catch (Exception e) {
					onUploadProcessListener.onUploadFail(responseMessage);
					e.printStackTrace();
				}
				
				break;
			case UPLOAD_FILE_NOT_EXISTS_CODE:
				commomUtil.showToast("上传失败,文件不存在");
				onUploadProcessListener.onUploadNoFile(responseMessage);
				break;
			case UPLOAD_SERVER_ERROR_CODE:
				commomUtil.showToast("上传失败");
				onUploadProcessListener.onUploadFail(responseMessage);

				break;
			default:
				break;
			}
			// Runs after every code, including unknown ones, so the listener always gets a final
			// callback.
			onUploadProcessListener.onUploadFinally();
		}
	};

	public interface OnUploadProcessListener {
		void onUploadSuccess(String responseMessage, UploadResultModel uploadResult);

		void onUploadNoFile(String responseMessage);

		void onUploadFail(String responseMessage);

		void onUploadFinally();
	}

	/**
	 * Must be set before any result arrives, because handleMessage calls the listener without a
	 * null check.
	 */
	public void setOnUploadProcessListener(
			OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * Returns 0 while an upload is in progress and after one that failed before a status code was
	 * received.
	 */
	public static int getRequestTime() {
		return requestTime;
	}
	
	

}
