/*
 * Runs HTTP requests on a thread pool and reports each outcome to the caller as an Android Message
 * sent through a Handler. Form posts pair HttpURLConnection_Post with httpPost, and GET requests
 * use HttpURLConnection_Get, httpGet and get_http. The getCc* methods wrap the caller's text in a
 * request element, post it through sendXMLData and turn the reply into beans or strings, via
 * ObjectUtil or parseString. JSON is posted by sendJsonRequest and sendBlueTooth. The what codes
 * are -100 when CcAppUtil reports no network, -101 when no response stream arrives, and 1 when
 * reading fails. The urlConn field hands an open connection from HttpURLConnection_Post to
 * httpPost, so both take the instance lock.
 */
package com.welrara.org;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.welrara.org.base.circle.app.CcHandler;
import com.welrara.org.base.circle.util.CcAppUtil;
import com.welrara.org.base.circle.util.CcStreamUtil;
import com.welrara.org.base.circle.util.CcStringUtil;
import com.welrara.org.base.util.ObjectUtil;
import com.welrara.org.base.util.ThreadPoolUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 接口通讯类
 * 
 * Class Name: BaseInterfaceImpl
 */

@SuppressLint("DefaultLocale")
public class BaseInterfaceImpl implements BaseInterface {


    /**
     * Turns most of the console logging below on or off; while false those branches print nothing,
     * though the System.out.print calls in the form-post and GET paths run regardless.
     */
    boolean isSystem = false;
    private static final String CHARSET = "utf-8"; //设置编码  
    /**
     * Connection left open by HttpURLConnection_Post so httpPost can read the response from it; it
     * is set to null when the post fails, and it is shared by every call on this instance.
     */
    HttpURLConnection urlConn;
    /**
     * Read timeout in milliseconds, also the default first vararg for the getCc* methods and the
     * read timeout in get_http.
     */
    private int timeOut = 10000;//请求超时时间
    /**
     * Connect timeout in milliseconds, the default second vararg for the getCc* methods.
     */
    private int connectTimeout = 8000;//请求超时时间

    /**
     * post提交
     * @param URL URL请求路径
     * @param param Map<String, String>数据
     * @param handler Handler句柄
     */
    @Override
    public synchronized void HttpURLConnection_Post(String URL, final Map<String, String> param,Handler handler){
        // Only sends the request: the response is read later by the caller through urlConn. Any
        // exception, including a null value making URLEncoder.encode throw, nulls urlConn and
        // sends the string "-1" with what left at 0.
        try {
            URL url = new URL(URL); 
            //使用HttpURLConnection打开连接  
            urlConn = (HttpURLConnection) url.openConnection();  
            //因为这个是post请求,设立需要设置为true  
            urlConn.setDoOutput(true);  
            urlConn.setDoInput(true);  
            //设置以post方式提交数据  
            urlConn.setRequestMethod("POST");  
            //post请求缓存设为false  
            urlConn.setUseCaches(false);  
            //设置请求头里面的各个属性 (以下为设置内容的类型,设置为经过urlEncoded编码过的from参数)  
            urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");  
            urlConn.setReadTimeout(timeOut);
            urlConn.setConnectTimeout(connectTimeout);
            //建立连接  
            urlConn.connect();  
            //建立输入流，向服务器写数据  
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

            //获得数据字符串  
            StringBuffer sb = new StringBuffer();  
            String str = "";
            
            // Each entry becomes key=encodedValue& in map iteration order, so {a:"1", b:"x y"}
            // gives a=1&b=x+y&; a null or empty map sends an empty body.
            if (param != null && param.size() > 0) {
            	Iterator<String> it = param.keySet().iterator();  
                while(it.hasNext()){  
                	String key = it.next();  
                	String value = param.get(key);
                	sb.append(key+"="+URLEncoder.encode(value,"utf-8")+"&");
				}
                
                // The substring spans the whole length, so the trailing '&' stays in the body.
                if (sb.length() != 0) {
                	str = sb.substring(0,sb.length());  					
				}
			}
            
            System.out.print("HTTP POST: 请求:"+str);
            
            //写入请求参数  
            out.writeBytes(str);  
            //向服务器提交数据  
            out.flush();  
            //关闭流  
            out.close();  
        } catch (Exception e) { 
            // A null here is the signal httpPost checks to skip reading, since this catch has
            // already reported "-1".
            urlConn = null;
            String resultData = "-1";  
            Message mg = Message.obtain();
            mg.obj = resultData;
            handler.sendMessage(mg);
            e.printStackTrace();  
        } 
    }
    /**
     * post提交
     * @param URL
     * @param param
     * @param handler
     */
    @Override
    public void httpPost(final String URL, final Map<String, String> param,final CcHandler handler){

    	// One Message serves every outcome: what stays 0 on success and obj carries the response
    	// text.
    	final Message msg = Message.obtain();
		msg.what = 0;
		
		// With no network the handler gets what -100 with no obj, and no thread is started.
		if (!CcAppUtil.isNetworkAvailable()) {
			msg.what = -100;
			handler.sendMessage(msg);
			return;
		}
		
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				String resultData = "";
				HttpURLConnection conn;
				// Holding the instance lock across the post and the read of urlConn keeps another
				// call from replacing the field in between. HttpURLConnection_Post is synchronized
				// on the same monitor and re-enters it.
				synchronized (BaseInterfaceImpl.this) {
					HttpURLConnection_Post(URL, param, handler);
					conn = urlConn;
				}
				//提交失败时HttpURLConnection_Post已发送"-1"
				if (conn == null) {
					// Nothing more is sent, so the handler receives only the "-1" message from the
					// failed post.
					return;
				}
				try {
		               //建立输入流  
		            InputStreamReader in = new InputStreamReader(conn.getInputStream());  
		               //向缓冲区输入  
		            BufferedReader buffer = new BufferedReader(in);  
		            // Every line gets a "\n" appended, so a body "ok" arrives as "ok\n".
		            String inputLine = "";  
		               //使用循环取出返回的字符串  
		            while((inputLine = buffer.readLine()) != null){  
		                   resultData += inputLine + "\n" ;  
		               }  
		               //关闭输入流  
		               in.close();  
					
				} catch (Exception e) {
					// A read failure reports what 1 with an empty string.
					msg.what = 1;
					resultData = "";
					e.printStackTrace();
				}finally{
				 // The finally block runs on success and failure alike. Disconnect errors are
				 // printed and ignored, and exactly one result message follows.
				 System.out.print("HTTP POST: 返回值:"+resultData);
				 try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				msg.obj = resultData;
				handler.sendMessage(msg);
				}
			}
		});
    }

    /**
     * Get请求提交
     * @Title: httpGet
     * @param URL 请求URL路径
     * @param handler Handler句柄
     * @return void
     */
    public void httpGet(final String URL,final CcHandler handler){
    	// Same codes as httpPost: -100 without network, 1 on a read failure, 0 with the text
    	// otherwise.
    	final Message msg = Message.obtain();
		msg.what = 0;
		
		if (!CcAppUtil.isNetworkAvailable()) {
			msg.what = -100;
			handler.sendMessage(msg);
			return;
		}
		
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				String resultData = "";
				try {
					
					// HttpURLConnection_Get sends its own message to the same handler before the
					// read below starts.
					HttpURLConnection_Get(URL, handler);
					
		               //建立输入流  
		            InputStreamReader in = new InputStreamReader(urlConn.getInputStream());  
		               //向缓冲区输入  
		            BufferedReader buffer = new BufferedReader(in);  
		            String inputLine = "";    
		               //使用循环取出返回的字符串  
		            while((inputLine = buffer.readLine()) != null){  
		                   // Lines are newline-terminated as in httpPost.
		                   resultData += inputLine + "\n" ;  
		               }  
		               //关闭输入流  
		               in.close();  
					
				} catch (Exception e) {
					msg.what = 1;
					resultData = "";
					e.printStackTrace();
				}finally{
				 System.out.print("HTTP GET: 返回值:"+resultData);
				 try {
					urlConn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				msg.obj = resultData;
				handler.sendMessage(msg);
				}
			}
		});
    }
    /**
     * get请求
     * @param URL 路径
     * @param handler Handler句柄
     */
    @Override
    public void HttpURLConnection_Get(String URL,Handler handler){
    	// what starts at -1 so every path that does not reach the success branch reports failure.
    	// The finally block sends one message per call.
    	Message msg = Message.obtain();
    	msg.what = -1;
    	try {  
    		URL url = new URL(URL);
    		
    		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
    		urlConnection.setRequestMethod("GET");
    		urlConnection.setReadTimeout(timeOut);
    		urlConnection.setConnectTimeout(connectTimeout);
    		// Sets a fixed browser-style User-Agent header on the request.
    		urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; WOW64; rv:27.0) Gecko/20100101 Firefox/27.0");
    		
    		// Only HTTP 200 reads the body; any other status leaves what -1 with the
    		// connection-error text.
    		if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
    			InputStream is = urlConnection.getInputStream();
    			ByteArrayOutputStream os = new ByteArrayOutputStream();
    			byte[] buffer = new byte[1024];
    			int len;
    			while ((len = is.read(buffer)) != -1) {  
    				os.write(buffer, 0, len);  
    			}  
    			
    			is.close();  
    			os.close();
    			// The bytes are decoded with the platform default charset.
    			String resultData = new String(os.toByteArray());
    			
    			System.out.print("HTTP GET: 请求:"+resultData);
    			msg.what = 0;
    			msg.obj = resultData;
    			// Returning here still runs the finally block, so the success message is sent with
    			// what 0.
    			return;
    		}else {
    			// Two different texts let the receiver tell a non-200 status from an exception
    			// (the text at 276).
    			msg.obj = "网络连接异常";
    			if (isSystem) {   
    				System.out.println("------------------链接失败-----------------");
    			}
    		}
    	} catch (Exception e) {
    	    msg.obj = "网络请求失败";
    	    e.printStackTrace();  
    	}finally{
    		handler.sendMessage(msg);
    	}
    	
    }

	/**
	 * 获得数据
	 * @param url url路径
	 * @param params 参数
	 * @param object Object对象
	 * @param ccHandler Handler句柄
	 */
    @Override
    public void getCcObjectList(final String url, final String params, final Object object,
    		final CcHandler ccHandler,final int... readTimeOut) {
    	
    	// All work runs on the pool; the caller returns at once and learns the result from
    	// ccHandler.
    	ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				List<Object> list = null;
				
				Message msg = Message.obtain();
				msg.what = 0;
				
				// Default service endpoint, replaced whenever CcStringUtil.checkNotEmpty accepts
				// the given url.
				String urls = "http://203.0.113.10:9821/service/appFunction";
				if(CcStringUtil.checkNotEmpty(url)){
					urls = url;
				}
				
				list = new ArrayList<Object>();
				try {
					// The params text is wrapped as <request>params</request> and sent as bytes in
					// the platform default charset.
					String param = createRequestParam(params);
					byte[] data = param.getBytes();
					if(isSystem){
						System.out.println("baseInterface getObjectList url request: "+ urls + param);
					}
					
					// readTimeOut[0] is the read timeout and readTimeOut[1] the connect timeout,
					// with the fields filling in for missing entries. For example, passing just
					// 30000 gives a read timeout of 30000 and a connect timeout of 8000.
					InputStream inputStream = sendXMLData(data, urls, readTimeOut.length>0?readTimeOut[0]:timeOut, 
							readTimeOut.length>1?readTimeOut[1]:connectTimeout);
					// A null stream covers a bad URL, an I/O failure or a non-200 status; the
					// handler gets what -101 with no obj.
					if(inputStream == null){
						if(isSystem){
							System.out.println("baseInterface getObjectList url request-result: conn is out");
						}
						msg.what = -101;
						ccHandler.sendMessage(msg);
						return;
					}
					// The whole body is buffered before it is mapped to objects.
					byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
					if(responseData!=null && responseData.length>0){
						if(isSystem){
							System.out.println("baseInterface getObjectList url response: "+ new String(responseData));
						}
						list = ObjectUtil.getList(responseData, object);
					}else{
						// An empty body and an exception both end with obj null and what 0, so
						// only -101 marks a transport failure.
						list = null;
						if(isSystem){
							System.out.println("baseInterface getObjectList url response: responseData is null");
						}
					}
				} catch (Exception e) {
					list = null;
					e.printStackTrace();
				}
				
				msg.obj = list;
				ccHandler.sendMessage(msg);
			}
		});
	}

    /**
     * 获取对象
     * @param url
     * @param params
     * @param objects
     * @param ccHandler
     * @param readTimeOut
     */
	@Override
	public void getCcObjectInfo(final String url, final String params, final Object objects,
			final CcHandler ccHandler,final int... readTimeOut) {
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				// obj stays null when the body is empty, giving what 0 with a null obj.
				Object obj = null;
				
				Message msg = Message.obtain();
				msg.what = 0;
				
				String urls = "http://203.0.113.10:9821/service/appFunction";
				if(CcStringUtil.checkNotEmpty(url)){
					urls = url;
				}
				
				try {
					String param = createRequestParam(params);
					byte[] data = param.getBytes();
					if(isSystem){
						System.out.println("baseInterface getObjectInfo url request: "+ urls + param);
					}
					
					InputStream inputStream = sendXMLData(data, urls, readTimeOut.length>0?readTimeOut[0]:timeOut, 
							readTimeOut.length>1?readTimeOut[1]:connectTimeout);
					// Here the -101 message is sent before the log line and the early return.
					if(inputStream == null){
						msg.what = -101;
						ccHandler.sendMessage(msg);
						if(isSystem){
							System.out.println("baseInterface getObjectInfo url request-result: conn is out");
						}
						return;
					}
					byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
					if(responseData!=null && responseData.length>0){
						if(isSystem){
							System.out.println("baseInterface getObjectInfo url response: "+ new String(responseData));
						}
						// The bytes and the template object go to ObjectUtil.getObject, and its
						// result becomes msg.obj.
						obj =  ObjectUtil.getObject(responseData, objects);
					}else{
						if(isSystem){
							System.out.println("baseInterface getObjectInfo url response: responseData is null");
						}
					}
				} catch (Exception e) {
					obj = null;
					e.printStackTrace();
				}
				
				msg.obj = obj;
				ccHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取字符串对像
	 * @param url url路径
	 * @param params 参数
	 * @param ccHandler Handler句柄
	 * @param readTimeOut 超时时间
	 */
	@Override
	public void getCcStringResult(final String url, final String params,final CcHandler ccHandler,final int... readTimeOut) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Starts as the empty string, which is also what an exception leaves behind.
				String obj = "";
				
				Message msg = Message.obtain();
				msg.what = 0;
				
				String urls = "http://203.0.113.10:9821/service/appFunction";
				if(CcStringUtil.checkNotEmpty(url)){
					urls = url;
				}
				
				try {
					String param = createRequestParam(params);
					byte[] data = param.getBytes();
					if(isSystem){
						System.out.println("baseInterface getObjectResult url request: "+ urls + param);
					}
					
					InputStream inputStream = sendXMLData(data, urls, readTimeOut.length>0?readTimeOut[0]:timeOut, 
							readTimeOut.length>1?readTimeOut[1]:connectTimeout);
					if(inputStream == null){
						msg.what = -101;
						ccHandler.sendMessage(msg);
						if(isSystem){
							System.out.println("baseInterface getObjectResult url request-result: conn is out");
						}
						return;
					}
					byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
					if(responseData!=null && responseData.length>0){
						if(isSystem){
							System.out.println("baseInterface getObjectResult url response: "+ new String(responseData));
						}
						// parseString yields the text of the first rt element, or null when there
						// is none.
						obj = parseString(responseData);
					}else{
						if(isSystem){
							System.out.println("baseInterface getObjectResult url response: responseData is null");
						}
					}
				} catch (Exception e) {
					obj = "";
					e.printStackTrace();
				}
				
				msg.obj = obj;
				// what is replaced by the rt text run through CcStringUtil.toInt with 1 as the
				// fallback, so the server's rt value becomes the status code. A missing rt tag
				// feeds "1" itself.
				String result = "1";
				if(obj != null){
					result = obj.toString();
				}
				
				msg.what = CcStringUtil.toInt(result, 1);
				ccHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 发送请求参数
	 * @param data 请求参数
	 * @param urlPath 服务器地址
	 * @param readTimeOut 超时时间
	 * @return 返回流
	 */
	@Override
	public synchronized InputStream sendXMLData(final byte[] data,final String urlPath,final int readTimeOut){
		// The value passed as readTimeOut is applied as the connect timeout, and no read timeout
		// is set. Each of the three stages returns null on failure.
		InputStream inputStream = null;
	    URL url = null;  
	    HttpURLConnection conn = null;  
	      
	    //开启一个url链接  
	    try {  
	        // Setup failures such as a malformed URL are printed and return null.
	        url = new URL(urlPath);
	        //开启链接  
	        conn = (HttpURLConnection) url.openConnection();  
	        //允许向链接输出  
	        conn.setDoOutput(true);  
	        //允许读取服务器  
	        conn.setDoInput(true);  
	        //使用post的方式传递数据  
	        conn.setRequestMethod("POST");  
	        //传递的数据是否使用cache  
	        conn.setUseCaches(false);  
	        //设置与链接是否自动重定向  
	        conn.setInstanceFollowRedirects(true);  
	        //设置链接连接超时时间  
	        conn.setConnectTimeout(readTimeOut);//timeout毫秒后断开链接  
	        //设置请求的头文件  
	        conn.setRequestProperty("Content-Type","text/html;charset=UTF-8");  
	        //设置请求的链接是否一直保持  
	        conn.setRequestProperty("Connection","Keep-Alive");  
	        //设置发送请求的字符集为UTF-8形式  
	        conn.setRequestProperty("Charset","UTF-8");  
	          
	    } catch (Exception e) {
	        e.printStackTrace();
	        // inputStream is still null here.
	        return inputStream;
	    }  
	    //构造输出流  
	    try {  
	        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());  
	        //写入xml数据  
	        dos.write(data);  
	        //输出刷新  
	        dos.flush();  
	        //关闭输出流  
	        dos.close();  
	    } catch (Exception e) {
	        // Write failures return null without printing anything.
	        return inputStream;
	    }  
	      
	    try {  
	        //如果相应code为200则请求成功返回输入流  
	        int responseCode = conn.getResponseCode();//创建post服务，发送请求到服务器端并获取服务器端返回值
	        // Only a 200 response yields a stream, which stays tied to the open connection and
	        // must be read by the caller; other statuses return null.
	        if (responseCode == HttpURLConnection.HTTP_OK) {  
	            inputStream = conn.getInputStream();
	        }  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	    return inputStream;  
	}
	
	/**
	 * 发送请求参数
	 * @param data 请求参数
	 * @param urlPath 服务器地址
	 * @param readTimeOut 读取超时时间
	 * @param connectTimeout 连接超时时间
	 * @return 返回流，请求失败时为null
	 */
	@Override
	public synchronized InputStream sendXMLData(final byte[] data,final String urlPath,final int readTimeOut,final int connectTimeout){
		// Sets both timeouts, writes data as the POST body and returns the response stream for a
		// 200 status. Anything else returns null.
		InputStream inputStream = null;
	    try {  
	        URL url = new URL(urlPath);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	        conn.setDoOutput(true);  
	        conn.setDoInput(true);  
	        //使用post的方式传递数据  
	        conn.setRequestMethod("POST");  
	        conn.setUseCaches(false);  
	        conn.setInstanceFollowRedirects(true);  
	        //设置连接超时与读取超时时间  
	        conn.setConnectTimeout(connectTimeout);
	        // Unlike the three-argument variant, the read timeout is applied here.
	        conn.setReadTimeout(readTimeOut);
	        conn.setRequestProperty("Content-Type","text/html;charset=UTF-8");  
	        conn.setRequestProperty("Connection","Keep-Alive");  
	        conn.setRequestProperty("Charset","UTF-8");  
	        //写入xml数据  
	        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());  
	        dos.write(data);  
	        dos.flush();  
	        dos.close();  
	        //如果相应code为200则请求成功返回输入流  
	        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {  
	            // The connection is not disconnected because the caller still has to read this
	            // stream.
	            inputStream = conn.getInputStream();
	        }  
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (ProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // The MalformedURLException and ProtocolException catches are IOException subclasses, so
	    // every I/O failure ends here with null.
	    return inputStream;  
	}
	
	/**
	 * 创建请求参数
	 * @param condition 请求条件
	 * @return 返回xml格式的参数
	 */
	@Override
	public synchronized String createRequestParam(Map<String, String> condition){
		// Only the "param" entry is used, and other keys are ignored. A non-empty map without that
		// key makes get return null and toString throw. For example, {param:"<a>1</a>"} gives
		// <request><a>1</a></request>, while a null or empty map gives <request></request>.
		StringBuilder sb = new StringBuilder();
		sb.append("<request>");
			
		if(condition!=null && condition.size()>0){
			sb.append(condition.get("param").toString());
		}
		
		sb.append("</request>");
		
		return sb.toString();
	}
	
	/**
	 * 创建请求参数
	 * @param params 请求参数
	 * @return 返回xml格式的参数
	 */
	@Override
	public synchronized String createRequestParam(String params){
		// params is inserted as given, without XML escaping. When checkNotEmpty rejects it, the
		// result is <request></request>.
		StringBuilder sb = new StringBuilder();
		sb.append("<request>");
			
		if(CcStringUtil.checkNotEmpty(params)){
			sb.append(params);
		}
		
		sb.append("</request>");
		
		return sb.toString();
	}
	
	/**
	 * 获得bo里面的成员变量
	 * @param object bean对象
	 * @return 返回List的名称
	 */
	@Override
	public List<String> getField(Object object){
		// Lists the names of fields declared directly on the runtime class, private and static
		// ones included but none inherited, in the order reflection returns them.
		List<String> fieldList = new ArrayList<String>();
		//获得对象的所有成员变量  
		Field[] fields = object.getClass().getDeclaredFields();
	    
		/** 
	     * 收集所有的成员变量名 
	     */  
	    for (Field f : fields) {
	    	fieldList.add(f.getName());
	    } 
	    
		return fieldList;
	}
	
	 /**
     * 解析返回的数据
     * @param data 返回的数据流
     * @return 返回结果
     */
	@Override
	public String parseString(byte[] data) throws XmlPullParserException,IOException {
    	// Returns the text of the first rt element, or null when data is empty or no rt tag
    	// occurs; input is decoded as UTF-8.
    	String returnStr = null;
    	if (data !=null && data.length > 0) {
    		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
    		ByteArrayInputStream bai = new ByteArrayInputStream(data);
    		xmlParser.setInput(bai, "UTF-8");//设置编码
    		
    		int eventType = xmlParser.getEventType();
    		while (eventType!=XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
				case XmlPullParser.START_TAG:
					
					String tagName = xmlParser.getName();
					// Parsing stops at the first match, so "<response><rt>0</rt></response>"
					// yields "0" and later rt tags are never seen.
					if("rt".equals(tagName)){
						returnStr = xmlParser.nextText();
						return returnStr;
					}
					
					break;
				}
    			try {
    				// Parser errors propagate to the caller, where getCcStringResult catches them
    				// and reports an empty string.
    				eventType = xmlParser.next();
				} catch (Exception e) {
					throw e;
				}
			}
		}
    	return returnStr;
    }
	
	public String[] parseString(byte[] data,String code) throws XmlPullParserException,IOException {
		// Slot 0 holds the rt text and slot 1 the text of the element named by code. A later match
		// overwrites an earlier one, and a slot stays null when its tag is absent. With code
		// "sid", "<r><rt>0</rt><sid>abc</sid></r>" gives ["0","abc"].
		String[] strings = new String[2];
    	if (data !=null && data.length > 0) {
    		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
    		ByteArrayInputStream bai = new ByteArrayInputStream(data);
    		xmlParser.setInput(bai, "UTF-8");//设置编码
    		
    		int eventType = xmlParser.getEventType();
    		while (eventType!=XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
				case XmlPullParser.START_TAG:
					
					String tagName = xmlParser.getName();
					if("rt".equals(tagName)){
						strings[0] = xmlParser.nextText();
					}else if (code.equals(tagName)) {
						strings[1] = xmlParser.nextText();
					}
					
					break;
				}
    			try {
    				eventType = xmlParser.next();
				} catch (Exception e) {
					throw e;
				}
			}
		}
    	return strings;
    }
	
	 /**
     * 将返回的xml转换成Object
     * @param data 返回的xml数据流
     * @param object 需要转换的bean
     * @return 返回的bean对象
     */
	@Override
    public Object parseObject(byte[] data,Object object) throws XmlPullParserException,IOException,
    	IllegalAccessException,IllegalArgumentException,InvocationTargetException,InstantiationException{
    	
		String result = new String(data);
		
    	// The passed object only supplies the class: its class needs an accessible no-argument
    	// constructor, and a fresh instance is filled and returned.
    	Object returnObj = object.getClass().newInstance();//返回的对象
    	
    	List<String> fieldList = getField(object);//成员变量名集合
    	
    	// Only methods declared on that class are searched, so inherited setters are never called.
    	Method[] methods = object.getClass().getDeclaredMethods();//所有成员方法
    	
    	if (data !=null && data.length > 0) {
    		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
    		ByteArrayInputStream bai = new ByteArrayInputStream(data);
    		xmlParser.setInput(bai, "UTF-8");//设置编码
    		
    		int eventType = xmlParser.getEventType();
    		while (eventType!=XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();
					
					for(String field : fieldList){
						// Tags match fields case-insensitively, and the setter name is "set" plus
						// the field name, also compared case-insensitively. Field userName with
						// tag <USERNAME> calls setUserName with the element text.
						if(field.toLowerCase().equals(tagName.toLowerCase())){
				    		String methodName = "set"+field;
				    		
				    		for (Method method : methods) {
								if(method.getName().toLowerCase().equals(methodName.toLowerCase())){
									// The setter receives a String argument, so a setter with
									// another parameter type raises IllegalArgumentException,
									// which propagates to the caller.
									method.invoke(returnObj, xmlParser.nextText());
								}
							}
						}
					}
					break;
				}
    			eventType = xmlParser.next();
			}
		}
    	
    	// Tags without a matching field are skipped, and empty data returns the unfilled new
    	// instance.
    	return returnObj;
    }
	
	 /**
     * 将返回的xml转换成Object列表
     * @param data 返回的xml数据流
     * @param object 需要转换的bean
     * @return 返回的bean对象列表
     */
	@Override
    public List<Object> parseObjectList(byte[] data,Object object) throws XmlPullParserException,IOException,
    	IllegalAccessException,IllegalArgumentException,InvocationTargetException,InstantiationException{
		
		String result = new String(data);
		
    	List<Object> returnObjList = new ArrayList<Object>();//返回的对象
    	// objectBase is the bean currently being filled; it is added to the list and replaced at
    	// each closing item tag.
    	Object objectBase = object.getClass().newInstance();
    	
    	List<String> fieldList = getField(object);//成员变量名集合
    	
    	Method[] methods = object.getClass().getDeclaredMethods();//所有成员方法
    	
    	if (data !=null && data.length > 0) {
    		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
    		ByteArrayInputStream bai = new ByteArrayInputStream(data);
    		xmlParser.setInput(bai, "UTF-8");//设置编码
    		
    		int eventType = xmlParser.getEventType();
    		while (eventType!=XmlPullParser.END_DOCUMENT) {
    			switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();
					
					for(String field : fieldList){
						if(field.toLowerCase().equals(tagName.toLowerCase())){
				    		String methodName = "set"+field;
				    		
				    		for (Method method : methods) {
								if(method.getName().toLowerCase().equals(methodName.toLowerCase())){
									method.invoke(objectBase, xmlParser.nextText());
									break;
								}
							}
				    		// Unlike parseObject, only the first matching setter and the first
				    		// matching field are used per tag.
				    		break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Each </item> (any case) completes one bean.
					// <list><item><name>a</name></item><item><name>b</name></item></list> yields
					// two beans with name a and b, and fields after the last </item> are dropped.
					if("item".equals(xmlParser.getName().toLowerCase())){
						returnObjList.add(objectBase);
						objectBase = object.getClass().newInstance();
					}
					break;
				}
    			eventType = xmlParser.next();
			}
		}
    	
    	return returnObjList;
    }

    


    /**
     * 以get方式提交给服务器
     * @param urlStr Url路径
     * @param handler Handler句柄
     */
    @Override
    public void get_http(final String urlStr,final Handler handler){
    	
    	ThreadPoolUtils.execute(new Runnable() {
    		
    		@Override
    		public void run() {
    			// message.what is never set, so success and failure share what 0 and differ only
    			// in the text delivered.
    			Message message = Message.obtain();
    			message.obj = "";
    			
    			URL url = null;  
    			HttpURLConnection conn = null;  
    			
    			StringBuffer sb = new StringBuffer();
    			
    			//开启一个url链接  
    			try {
    				url = new URL(urlStr);
    				HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
    				urlConnection.setRequestMethod("GET");
    				
    				//开启链接  
    				conn = (HttpURLConnection) url.openConnection();
    				//GET请求不向链接输出（为true时会改用POST）  
    				conn.setDoOutput(false);
    				//允许读取服务器  
    				conn.setDoInput(true);
    				//传递的数据是否使用cache  
    				conn.setUseCaches(false);
    				//设置与链接是否自动重定向  
    				conn.setInstanceFollowRedirects(true);
    				//设置链接连接超时时间  
    				conn.setConnectTimeout(connectTimeout);//timeout毫秒后断开链接
    				//设置读入数据超时
    				conn.setReadTimeout(timeOut);
    				
    				// getResponseCode sends the GET on conn, the connection configured above with
    				// both timeouts.
    				int returnCode = conn.getResponseCode();
    				
    				// Only a 200 status reads the body; any other status or an exception delivers
    				// an empty buffer.
    				if(returnCode == HttpURLConnection.HTTP_OK){
    					InputStream ips = conn.getInputStream();
    					// The body is decoded as UTF-8 in chunks of up to 1024 chars.
    					InputStreamReader reader = new InputStreamReader(ips, "UTF-8");
    					//设置缓冲区  
    					char[] buf = new char[1024];  
    					int len;  
    					//循环读取缓冲区内容  
    					while((len = reader.read(buf))!=-1){  
    						sb.append(buf,0,len);//UTF-8编码读取缓冲区的数据
    					}  
    					ips.close();
    					
    					// This return still runs the finally block, which delivers the filled
    					// buffer.
    					return;
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}finally{
    				// obj is the StringBuffer itself rather than a String, so receivers must call
    				// toString on it.
    				message.obj = sb;
    				handler.sendMessage(message);
    			}
    			return;
    		}
    	});
    }
    
    /**
     * http请求post提交
     * @param handler Handler句柄
     * @param adress_Http 请求URL路径
     * @param JsonObject 请求Json字符串
     */
    @Override
    public void sendJsonRequest(final String adress_Http,final JSONObject jsonObject,final CcHandler handler) {
    	
    	// Same -100 handling as httpPost when CcAppUtil reports no network.
    	final Message msg = Message.obtain();
		msg.what = 0;
		
		if (!CcAppUtil.isNetworkAvailable()) {
			msg.what = -100;
			handler.sendMessage(msg);
			return;
		}
		
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				// Stays empty on any failure, so the handler then gets what 0 with an empty
				// string.
				String returnLine = "";
				try {
					if (isSystem) {
						System.out.println("**************开始http通讯**************");
					}
					if (isSystem) {
						System.out.println("**************调用的接口地址为**************" + adress_Http);
					}
					if (isSystem) {
						System.out.println("**************请求发送的数据为**************"	+ jsonObject.toString());
					}
					URL my_url = new URL(adress_Http);

					// No timeouts are set here, so the connection keeps HttpURLConnection's
					// defaults.
					HttpURLConnection connection = (HttpURLConnection) my_url.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Content-Type","application/json");
					connection.connect();

					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					// The JSON text is sent as UTF-8 bytes with a JSON Content-Type.
					byte[] content = jsonObject.toString().getBytes("utf-8");
					out.write(content, 0, content.length);
					out.flush();
					out.close();

					// A status of 400 or above makes getInputStream throw, which ends in the catch
					// with an empty result.
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
					if (isSystem) {
						System.out.println("Contents of post request start");
					}

					String line;
					while ((line = reader.readLine()) != null) {
						// Lines are joined with no separator, so a two-line reply "{\"a\":" and
						// "1}" becomes "{\"a\":1}".
						returnLine += line;
						if (isSystem) {
							System.out.println(line);
						}

					}
					if (isSystem) {
						System.out.println("Contents of post request ends");
					}

					reader.close();

					connection.disconnect();

					if(isSystem){
						System.out.println("========返回的结果的为========"+ returnLine);
					}

				} catch (Exception e) {
				   e.printStackTrace();
			    } finally {
				    // Exactly one message is sent per run, whether or not the request succeeded.
				    msg.obj = returnLine;
				    handler.sendMessage(msg);
				}
			}
		});
	}



  /**
   * Posts the request like getCcStringResult, then parses both the rt element and the element
   * named by code. The rt text becomes what and the code element's text becomes obj.
   */
  @Override
  public void getCcStringResultByCode(final String url, final String params,final String code, final CcHandler ccHandler,
          final int... readTimeOut) {
      ThreadPoolUtils.execute(new Runnable() {
          
          @Override
          public void run() {
              Message msg = Message.obtain();
              msg.what = 0;

              String urls = "http://203.0.113.10:9821/service/appFunction";
              if(CcStringUtil.checkNotEmpty(url)){
                  urls = url;
              }

              // Stays null unless parsing succeeds; every failure path below returns after sending
              // -101.
              String[] obj = null;

              try {
                  String param = createRequestParam(params);
                  byte[] data = param.getBytes();
                  if(isSystem){
                      System.out.println("baseInterface getObjectResult url request: "+ urls + param);
                  }

                  InputStream inputStream = sendXMLData(data, urls, readTimeOut.length>0?readTimeOut[0]:timeOut, 
                          readTimeOut.length>1?readTimeOut[1]:connectTimeout);
                  if(inputStream == null){
                      msg.what = -101;
                      ccHandler.sendMessage(msg);
                      if(isSystem){
                          System.out.println("baseInterface getObjectResult url request-result: conn is out");
                      }
                      return;
                  }
                  byte[] responseData = CcStreamUtil.stream2bytes(inputStream);
                  if(responseData!=null && responseData.length>0){
                      if(isSystem){
                          System.out.println("baseInterface getObjectResult url response: "+ new String(responseData));
                      }
                      obj = parseString(responseData,code);
                  }else{
                      if(isSystem){
                          System.out.println("baseInterface getObjectResult url response: responseData is null");
                      }
                      // Unlike getCcStringResult, an empty body is treated as a failure here and
                      // reported as -101.
                      msg.what = -101;
                      ccHandler.sendMessage(msg);
                      return;
                  }
              } catch (Exception e) {
                  e.printStackTrace();
                  msg.what = -101;
                  ccHandler.sendMessage(msg);
                  return;
              }

              String result = "1";
              // parseString(data, code) returns a two-slot array, so both slots exist. When rt is
              // absent, the null obj[0] goes to toInt with fallback 1. For
              // <rt>0</rt><sid>abc</sid> and code "sid", obj becomes "abc".
              if(obj != null && obj.length>0){
                  result = obj[0];
                  
                  msg.obj = obj[1];
              }


              msg.what = CcStringUtil.toInt(result, 1);
              ccHandler.sendMessage(msg);
          }

      });
  }
  /**
   * Performs the same HTTP JSON POST as sendJsonRequest, with the same -100 result without network
   * and the same empty string after any failure.
   */
  @Override
  public void sendBlueTooth(final String adress_Http,final JSONObject jsonObject,final CcHandler handler) {

    	final Message msg = Message.obtain();
		msg.what = 0;
		
		if (!CcAppUtil.isNetworkAvailable()) {
			msg.what = -100;
			handler.sendMessage(msg);
			return;
		}
		
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				String returnLine = "";
				try {
					if (isSystem) {
						System.out.println("**************开始http通讯**************");
					}
					if (isSystem) {
						System.out.println("**************调用的接口地址为**************" + adress_Http);
					}
					if (isSystem) {
						System.out.println("**************请求发送的数据为**************"	+ jsonObject.toString());
					}
					URL my_url = new URL(adress_Http);

					HttpURLConnection connection = (HttpURLConnection) my_url.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setUseCaches(false);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Content-Type","application/json");
					connection.connect();

					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					byte[] content = jsonObject.toString().getBytes("utf-8");
					out.write(content, 0, content.length);
					out.flush();
					out.close();

					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
					if (isSystem) {
						System.out.println("Contents of post request start");
					}

					String line;
					while ((line = reader.readLine()) != null) {
						// Response lines are concatenated without separators, as in
						// sendJsonRequest.
						returnLine += line;
						if (isSystem) {
							System.out.println(line);
						}

					}
					if (isSystem) {
						System.out.println("Contents of post request ends");
					}

					reader.close();

					connection.disconnect();

					if(isSystem){
						System.out.println("========返回的结果的为========"+ returnLine);
					}

				} catch (Exception e) {
				   e.printStackTrace();
			    } finally {
				    // The finally block delivers the collected text, or the empty string, in a
				    // single message.
				    msg.obj = returnLine;
				    handler.sendMessage(msg);
				}
			}
		});
    }
}
