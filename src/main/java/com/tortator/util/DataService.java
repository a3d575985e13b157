/*
 * Static helpers that send one HTTP request to a server address built as
 * ServiceUrl(context).getServiceURL() + "r" + the caller's relative path, and return the response
 * body as a String. Each method creates its own Apache DefaultHttpClient, executes a single GET or
 * POST, throws IllegalStateException for any status other than 200, then passes the body stream to
 * StreamTool.getBytes and decodes the bytes. The methods differ in how parameters travel: query
 * strings built from a map, UTF-8 form bodies built from a map, fixed query parameters
 * concatenated from arguments, or a fixed login form body. Error handling also differs: the
 * map-based POST methods return null on any exception, the login method returns null only on
 * I/O-type exceptions, and the GET methods let every exception reach the caller.
 */
package com.tortator.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * All members are static, so callers use the class directly and never create an instance.
 */
public class DataService {
	/**
	 * Static and shared by all callers; every request method overwrites it with a new ServiceUrl
	 * from its own context before reading the base address, so it holds whichever call assigned it
	 * last.
	 */
	private static ServiceUrl url = null;
	// 请求超时（毫秒）
	private static final int REQUEST_TIMEOUT = 20000;
	// 等待数据超时（毫秒）
	private static final int SO_TIMEOUT = 20000;
	// 服务器相对路径
	private static String userPath = "r";

	/**
	 * GET方式提交数据到服务器，成功时，获取请求后的输入流内容
	 * @param servletURL
	 *            请求的相对url
	 * @param item
	 *            Map集合，里面是请求的参数key --> value
	 * @return 输入流的内容（服务器返回内容）
	 */
	public static String sendDataByGet(Context context, String servletURL,
			Map<String, Object> item) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		// The path starts with base + "r" + servletURL + "?", so servletURL should begin with
		// whatever separator the base address needs; for example servletURL "/q" gives <base>r/q?.
		StringBuffer path = new StringBuffer(url.getServiceURL() + userPath
				+ servletURL + "?");
		// 从Map集合中取得参数
		if (item != null) {
			// Parameters appear in the URL in the map's keySet order, which for a HashMap is not
			// the insertion order.
			Set<String> keys = item.keySet();
			Iterator<String> its = keys.iterator();
			while (its.hasNext()) {
				String key = its.next();
				// 避免中文乱码
				String param1 = URLEncoder.encode(key);
				path.append(param1);
				path.append("=");
				// String.valueOf turns a null value into the text "null". Values are
				// percent-encoded as GBK bytes, keys on the line above use the platform default
				// encoding, and the response is decoded as UTF-8.
				String param2 = URLEncoder.encode(String.valueOf(item.get(key)), "GBK");
				path.append(param2);
				path.append("&");
			}
		}
		// 把最后的&去掉
		path.deleteCharAt(path.length() - 1);
		// deleteCharAt drops the last character: the trailing "&" when parameters were added, or
		// the "?" itself when the map is null or empty. For example, {k=v} gives <base>r/q?k=v&
		// and then <base>r/q?k=v.
		HttpGet httpGet = new HttpGet(path.toString());
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			// The status is checked before the body is read, so a non-200 reply never returns
			// content to the caller.
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		// The body is decoded as UTF-8 regardless of any charset the response declares.
		return new String(result, "UTF-8");
	}

	/**
	 * POST方式提交数据到服务器，成功时，获取请求后的输入流内容，失败时返回null
	 * @param servletURL
	 *            post的相对url
	 * @param maps
	 *            Map集合，里面是post的参数key --> value
	 * @return 输入流的内容（服务器返回内容）
	 */
	public static String sendDataByPost(Context context, String servletURL,
			Map<String, String> maps) throws Exception {
		// res stays null unless every step succeeds; the catch below takes any Exception,
		// including the IllegalStateException for a non-200 status, so callers get null instead of
		// an exception.
		String res = null;
		try {
			HttpParams params = new BasicHttpParams();
			// A 5000 ms connect timeout and a 2000 ms read timeout, far shorter than the 20000 ms
			// REQUEST_TIMEOUT and SO_TIMEOUT that only the login request uses; the GET helpers use
			// the library's default timeouts.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 2000);
			url = new ServiceUrl(context);
			// 创建client
			HttpClient client = new DefaultHttpClient(params);
			// 判断客户端是否创建成功
			if (client != null) {
				// The URL carries no query string; every parameter travels in the form-encoded
				// body instead.
				HttpPost httppost = new HttpPost(url.getServiceURL() + userPath
						+ servletURL);
				// 存放参数的集合
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// 从Map集合中取得post参数
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps
								.get(key)));
					}
				}
				// 放装参数的实体
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						parameters, "utf-8");
				// 设置参数
				httppost.setEntity(entity);
				// 向服务器发送post参数
				// 拿到响应消息
				HttpResponse response = client.execute(httppost);
				// 拿到响应码
				int code = response.getStatusLine().getStatusCode();
				if (code != 200) {
					throw new IllegalStateException("服务器状态异常");
				}
				// 拿到输入流
				InputStream is = response.getEntity().getContent();
				// 把流转换为byte[]
				byte[] result = StreamTool.getBytes(is);
				// The body is decoded with the platform default charset, not the explicit UTF-8
				// used by most GET helpers.
				res = new String(result);
			}
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	/**
	 * Sends a GET to base + "r" + servletURL with nothing appended, so any query string must
	 * already be part of servletURL.
	 */
	public static String sendDataByHttpClientQuery(Context context,
			String servletURL) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * Appends ?Id= followed by the int in decimal; for example Id 7 gives
	 * <base>r<servletURL>?Id=7.
	 */
	public static String sendDataByHttpClient(Context context,
			String servletURL, int Id) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?Id=" + Id);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}
	
	/**
	 * Like the int version, but the String Id is inserted as is, with no URL encoding; a null Id
	 * becomes the text "null", and characters such as "&" or spaces are not escaped.
	 */
	public static String sendDataByHttpClientString(Context context,
			String servletURL, String Id) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?Id=" + Id);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * Sends two query parameters in this order; for example jobfairid 3 and id 12 give
	 * ?jobfairid=3&id=12.
	 */
	public static String sendDataByHttpClientFlush(Context context,
			String servletURL, int jobfairid, int id) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?jobfairid=" + jobfairid + "&id=" + id);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/* 找回密码功能 */
	public static String sendDataByHttpClientforget(Context context,
			String servletURL, String strIdCard, String strMobile)
			throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		// IdCard and Mobile are concatenated without URL encoding, and a null argument becomes the
		// text "null".
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?IdCard=" + strIdCard + "&Mobile=" + strMobile);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		// This method decodes with the platform default charset, unlike the UTF-8 decoding of the
		// GET helpers around it.
		return new String(result);
	}

	/* 登陆功能 */
	public static String sendDataByHttpClientLogin(Context context,
			String servletURL, String strUsername, String strPassword)
			throws Exception {
		// Only the IOException family (MalformedURLException and UnsupportedEncodingException are
		// both subclasses) is caught and turned into null; the IllegalStateException for a non-200
		// status is a RuntimeException, so it escapes to the caller.
		String res = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			// The only request that uses the 20000 ms REQUEST_TIMEOUT and SO_TIMEOUT constants.
			HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			url = new ServiceUrl(context);
			// 创建client
			HttpClient client = new DefaultHttpClient(params);
			// Credentials go in the UTF-8 form body, not the URL.
			HttpPost httpPost = new HttpPost(url.getServiceURL() + userPath
					+ servletURL);
			// 用户名和密码放在请求体中提交
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The server receives the fields as Uid and Upwd, percent-encoded as UTF-8 by
			// UrlEncodedFormEntity.
			parameters.add(new BasicNameValuePair("Uid", strUsername));
			parameters.add(new BasicNameValuePair("Upwd", strPassword));
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));
			// 拿到响应消息
			HttpResponse response = client.execute(httpPost);
			// 拿到响应码
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IllegalStateException("服务器状态异常");
			}
			InputStream is = response.getEntity().getContent();
			// 拿到输入流内容
			byte[] result = StreamTool.getBytes(is);
			res = new String(result, "UTF-8");
		} catch (MalformedURLException e) {
			// After a caught exception the stack trace is printed and res is still null, so the
			// method returns null.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * POST方式提交数据到服务器，成功时，获取请求后的输入流内容，失败时返回null
	 * @param servletURL
	 *            post的相对url
	 * @param maps
	 *            Map集合，里面是post的参数key --> value
	 * @return 输入流的内容（服务器返回内容）
	 */
	public static String sendDataByPostLogin(Context context,
			String servletURL, Map<String, String> maps) throws Exception {
		// Same steps as sendDataByPost: 5000/2000 ms timeouts, a UTF-8 form body from the map,
		// default-charset decoding, and null on any exception.
		String res = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 2000);
			url = new ServiceUrl(context);
			// 创建client
			HttpClient client = new DefaultHttpClient(params);
			// 判断客户端是否创建成功
			if (client != null) {
				HttpPost httppost = new HttpPost(url.getServiceURL() + userPath
						+ servletURL);
				// 存放参数的集合
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// 从Map集合中取得post参数
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps
								.get(key)));
					}
				}
				// 放装参数的实体
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						parameters, "utf-8");
				// 设置参数
				httppost.setEntity(entity);
				// 向服务器发送post参数
				// 拿到响应消息
				HttpResponse response = client.execute(httppost);
				// 拿到响应码
				int code = response.getStatusLine().getStatusCode();
				if (code != 200) {
					throw new IllegalStateException("服务器状态异常");
				}
				// 拿到输入流
				InputStream is = response.getEntity().getContent();
				// 把流转换为byte[]
				byte[] result = StreamTool.getBytes(is);
				res = new String(result);
			}
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	/**
	 * JobfairId goes in as a decimal int; SysUid is concatenated without URL encoding, so a null
	 * SysUid becomes "null".
	 */
	public static String sendDataByHttpClientHelp(Context context,
			String servletURL, int JobfairId, String SysUid) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?JobfairId=" + JobfairId + "&SysUid=" + SysUid);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * Sends SysUid as the only query parameter, unencoded; for example "u1" gives ?SysUid=u1.
	 */
	public static String sendDataByHttpClientU(Context context,
			String servletURL, String SysUid) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?SysUid=" + SysUid);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	// 报名
	public static String sendDataByHttpClientRegist(Context context,
			String servletURL, int Id, int CompId) throws Exception {
		// For example Id 5 and CompId 9 give ?Id=5&CompId=9.
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?Id=" + Id + "&CompId=" + CompId);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * The only fixed-parameter GET that URL-encodes its String arguments; passing null for BoothSn
	 * or Info makes the URLEncoder call throw before any request is sent.
	 */
	public static String sendDataByHttpClientWrite(Context context,
			String servletURL, int JobfairId, String BoothSn, String Info)
			throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		// BoothSn and Info are encoded as UTF-8, so "&", "=" or spaces in them stay inside their
		// values.
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?JobfairId=" + JobfairId + "&BoothSn=" + URLEncoder.encode(BoothSn, "UTF-8")
				+ "&Info=" + URLEncoder.encode(Info, "UTF-8"));
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * Uses the lowercase parameter name id, whereas sendDataByHttpClientChuHelp sends Id; the
	 * server receives them as different names.
	 */
	public static String sendDataByHttpClientFlushtongshi(Context context,
			String servletURL, int id, String SysUid) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?id=" + id + "&SysUid=" + SysUid);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * Sends Id as a decimal int and SysUid unencoded; for example 4 and "u1" give ?Id=4&SysUid=u1.
	 */
	public static String sendDataByHttpClientChuHelp(Context context,
			String servletURL, int Id, String SysUid) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?Id=" + Id + "&SysUid=" + SysUid);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * The parameter name here is lowercase jobfairid, while sendDataByHttpClientHelp and
	 * sendDataByHttpClientWrite send JobfairId.
	 */
	public static String sendDataByHttpClientjobfairid(Context context,
			String servletURL, int jobfairid) throws Exception {
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url.getServiceURL() + userPath
				+ servletURL + "?jobfairid=" + jobfairid);
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		return new String(result, "UTF-8");
	}

	/**
	 * GET方式提交数据到服务器，成功时，获取请求后的输入流内容
	 * @param servletURL
	 *            请求的相对url
	 * @param maps
	 *            Map集合，里面是请求的参数key --> value
	 * @return 输入流的内容（服务器返回内容）
	 */
	public static String sendDataByGetXJ(Context context, String servletURL,
			Map<String, String> maps) throws Exception {
		// Builds the query the same way as sendDataByGet, except that keys and values are both
		// percent-encoded as UTF-8 and values must already be Strings.
		url = new ServiceUrl(context);
		// 创建client
		HttpClient client = new DefaultHttpClient();
		StringBuffer path = new StringBuffer(url.getServiceURL() + userPath
				+ servletURL + "?");
		// 从Map集合中取得参数
		if (maps != null) {
			Set<String> keys = maps.keySet();
			Iterator<String> its = keys.iterator();
			while (its.hasNext()) {
				String key = its.next();
				// 避免中文乱码
				String param1 = URLEncoder.encode(key, "UTF-8");
				path.append(param1);
				path.append("=");
				// A null map value makes URLEncoder.encode throw, so this method fails on null
				// values instead of sending "null".
				String param2 = URLEncoder.encode(maps.get(key), "UTF-8");
				path.append(param2);
				path.append("&");
			}
		}
		// 把最后的&去掉
		path.deleteCharAt(path.length() - 1);
		// As in sendDataByGet, removing the last character leaves either a clean query or, for a
		// null or empty map, no "?" at all.
		HttpGet httpGet = new HttpGet(path.toString());
		// 拿到响应消息
		HttpResponse response = client.execute(httpGet);
		// 拿到响应码
		if (response.getStatusLine().getStatusCode() != 200) {
			throw new IllegalStateException("服务器状态异常");
		}
		InputStream is = response.getEntity().getContent();
		// 拿到输入流内容
		byte[] result = StreamTool.getBytes(is);
		// The response is decoded with the platform default charset rather than UTF-8.
		return new String(result);
	}

	/**
	 * POST方式提交数据到服务器，成功时，获取请求后的输入流内容，失败时返回null
	 * @param servletURL
	 *            post的相对url
	 * @param maps
	 *            Map集合，里面是post的参数key --> value
	 * @return 输入流的内容（服务器返回内容）
	 */
	public static String sendDataByPostXJ(Context context, String servletURL,
			Map<String, String> maps) throws Exception {
		// Same steps as sendDataByPost: 5000/2000 ms timeouts, a UTF-8 form body built from the
		// map, default-charset decoding, and null on any exception.
		String res = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 2000);
			url = new ServiceUrl(context);
			// 创建client
			HttpClient client = new DefaultHttpClient(params);
			// 判断客户端是否创建成功
			if (client != null) {
				HttpPost httppost = new HttpPost(url.getServiceURL() + userPath
						+ servletURL);
				// 存放参数的集合
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				// 从Map集合中取得post参数
				if (maps != null) {
					Set<String> keys = maps.keySet();
					Iterator<String> its = keys.iterator();
					while (its.hasNext()) {
						String key = its.next();
						parameters.add(new BasicNameValuePair(key, maps
								.get(key)));
					}
				}
				// 放装参数的实体
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						parameters, "utf-8");
				// 设置参数
				httppost.setEntity(entity);
				// 向服务器发送post参数
				// 拿到响应消息
				HttpResponse response = client.execute(httppost);
				// 拿到响应码
				int code = response.getStatusLine().getStatusCode();
				if (code != 200) {
					throw new IllegalStateException("服务器状态异常");
				}
				// 拿到输入流
				InputStream is = response.getEntity().getContent();
				// 把流转换为byte[]
				byte[] result = StreamTool.getBytes(is);
				res = new String(result);
			}
		} catch (Exception e) {
			res = null;
		}
		return res;
	}
}
