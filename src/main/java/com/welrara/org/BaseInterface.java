package com.welrara.org;

import android.os.Handler;

import com.welrara.org.base.circle.app.CcHandler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contract for the network and webService layer: plain GET/POST requests, XML posts with timeout
 * and retry, and reflection-based parsing of XML replies into model objects.
 */
public interface BaseInterface {
	/**
	 * 获取url连接
	 * 
	 * @param url
	 *            链接
	 * @param handler
	 *            Handler 获取url返回的值
	 */
	void get_http(String url, Handler handler);

	/**
	 * 通过HttpURLConnection发送get请求
	 * @param url 链接
	 * @param handler 接收返回值
	 */
	void HttpURLConnection_Get(String url, Handler handler);

	/**
	 * 通过HttpURLConnection发送post请求
	 * @param url 链接
	 * @param params post参数
	 * @param handler 接收返回值
	 */
	void HttpURLConnection_Post(String url, Map<String, String> params, Handler handler);

	//执行方法
	void httpPost(String url, Map<String, String> params, CcHandler handler);
	
	/**
	 * 获取单个obj
	 * @param param
	 * @param obj
	 * @param handler
	 * @param codes
	 */
	void getCcObjectInfo(String opType, String param, Object obj, CcHandler handler, int...codes);
	
	/**
	 * 获取obj列表  
	 * @param param
	 * @param obj
	 * @param handler
	 * @param codes
	 */
	void getCcObjectList(String opType, String param, Object obj, CcHandler handler, int...codes);
	

	//只获得返回信息
	void getCcStringResult(String opType, String param, CcHandler handler, int...codes) ;
	
		//只获得返回信息
	void getCcStringResultByCode(String opType, String param, String code, CcHandler handler, int...codes) ;

	/**
	 * 发送post请求 
	 * @param url 链接的url
	 * @param postXml 传入post数据
	 * @param timeout 链接超时时间
	 * @return InputStream 返回连接流
	 */
	InputStream sendXMLData(byte[] postXml, String url, int timeout);
	
	/**
	 * 发送post请求 
	 * @param url 链接的url
	 * @param postXml 传入post数据
	 * @param timeout 链接超时时间
	 * @param retryCount 重新尝试链接次数
	 * @return InputStream 返回连接流
	 */
	InputStream sendXMLData(byte[] postXml, String url, int timeout,
			int retryCount);
	
	/**
	 * 根据获取java文件中 所有有name属性并且有@name标志的字段
	 * @param obj
	 * @return 字段名的ArrayList
	 */
	public List<String> getField(Object obj);
	
	/**
	 * 根据参数生成可用于webService链接的字符串
	 * @param hashMap
	 * @return
	 */
	public String createRequestParam(Map<String, String> hashMap);
	
	/**
	 * 根据参数生成可用于webService链接的字符串
	 * @param param
	 * @return
	 */
	public String createRequestParam(String param);
	
	/**
	 * Posts the JSON body to url; the reply is delivered to the CcHandler rather than returned.
	 */
	public void sendJsonRequest(String url,JSONObject json,CcHandler handler);
	

	/**
	 * Same signature as sendJsonRequest, with the reply delivered to the CcHandler.
	 */
	public void sendBlueTooth(String url,JSONObject json,CcHandler handler);

	/**
	 * 解析webService返回object
	 * @param bytes
	 * @param object 解析之后的类
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	Object parseObject(byte[] bytes, Object object)
			throws XmlPullParserException, IOException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			InstantiationException;
	/**
	 * 解析webService返回objectList
	 * @param bytes
	 * @param object 解析之后的类
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws InstantiationException
	 */
	List<Object> parseObjectList(byte[] bytes, Object object)
			throws XmlPullParserException, IOException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			InstantiationException;
	/**
	 * 只获取返回字符串 
	 * @param bytes 
	 * @return  
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	String parseString(byte[] bytes) throws XmlPullParserException, IOException;
}
