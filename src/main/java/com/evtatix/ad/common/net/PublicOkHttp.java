/*
 * Sends encrypted JSON POST requests through one shared, lazily created OkHttp client and returns
 * the decrypted reply. The constructor builds the client with a custom trust manager and hostname
 * verifier, no redirect following, retry on connection failure and 15-second timeouts.
 * sendDataPost encodes the map as JSON, passes it through Utils.getEncryptor, then decodes a 200
 * reply with Utils.getEncryptordec, using the same gzip flag and model both ways. Each call blocks
 * the calling thread until the reply arrives.
 */
package com.evtatix.ad.common.net;

import com.evtatix.ad.common.InvpnJsonUtils;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.common.Utils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PublicOkHttp {

	private static final String tag = PublicOkHttp.class.getSimpleName();
	/**
	 * Fixed browser User-Agent sent on every request in place of OkHttp's default.
	 */
	private final String defult = "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	/**
	 * MediaType 用于描述HTTP请求和响应体的内容类型
	 */
	private MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * OkHttpClient 实现Okhttp各种HttpUrlConnection请求和响应配置 缺省值由{OkHttpClient}提供
	 */
	private OkHttpClient client = null;

	private PublicOkHttp() {

		try {
			// 使用系统默认的TrustManager校验https证书
			HttpsTrustManager trustManager = new HttpsTrustManager(this);
			// 创建一个SSL环境
			final SSLContext sslContext = SSLContext.getInstance("SSL");
			// 初始化SSL环境
			sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
			// sslSocketFactory对象来建立SSL socket
			final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.sslSocketFactory(sslSocketFactory, trustManager);
			builder.hostnameVerifier(new AllowAllHostnameVerifier(this));
			client = builder
					.retryOnConnectionFailure(true)//错误重连
					.followSslRedirects(false)//重定向
					.followRedirects(false)
					.connectTimeout(15, TimeUnit.SECONDS)
					.writeTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.build();
		} catch (Exception e) {
			// Setup errors become unchecked, so getInstance throws and leaves myPublicOkHttp null,
			// letting a later call try again.
			throw new RuntimeException(e);
		}
	}

	public static PublicOkHttp myPublicOkHttp;

	public static PublicOkHttp getInstance() {
		// The outer check skips the lock once built; the inner one stops two threads that both saw
		// null from each creating a client.
		if (myPublicOkHttp == null) {
			synchronized (PublicOkHttp.class) {
				if (myPublicOkHttp == null) {
					myPublicOkHttp = new PublicOkHttp();
				}
			}
		}
		return myPublicOkHttp;
	}


	/**
	 * 发送Post请求
	 * 
	 * @param url
	 *            接口地址
	 * @param params
	 *            发送到服务器的数据
	 * @return 解密后的响应内容；状态码非200时返回空字符串，失败时返回null
	 */
	public String sendDataPost(String url, Map<String, Object> params) {
		// Uses model 1 for both encoding and decoding.
		return sendDataPost(url, params, 1);
	}
	
	public String sendDataPost(String url, Map<String, Object> params, int model) {
		
		try {
			LogUtil.e( tag, "url = " + url);
			LogUtil.e( tag, "sendDataPost params==" + params);

			if (url == null || !url.startsWith("http")) return null;

			RequestBody body = null;
			Request request;
			Request.Builder build = new Request.Builder();
			build.removeHeader("User-Agent");
			build.addHeader("User-Agent", defult);
			build.addHeader("Connection", "close");
			build.url(url);
			// With null params no body is set, so the request goes out as a GET.
			if (params != null) {
				// The gzip flag needs the exact text "?gzip": "h/p?gzip=1" is true, "h/p?a=1&gzip"
				// is false.
				String param = Utils.getEncryptor(InvpnJsonUtils.MapToJsonString(params), url.contains("?gzip"), model);
				body = RequestBody.create(JSON, param);
				build.post(body);
			}
			request = build.build();
			// Network errors and timeouts throw here and end in the catch, returning null.
			Response response = client.newCall(request).execute();

			if (response != null) {
				int statusCode = response.code();
				LogUtil.e( tag, "statusCode: " + statusCode + ",url:" + url);
				if (statusCode == 200) {

					String returnJason = response.body().string();
					response.close();
					return Utils.getEncryptordec(returnJason, url.contains("?gzip"), model);
				}
				else {
					response.close();
					// Any other status, such as an unfollowed 302, yields "" rather than null.
					return "";
				}
			}
		} catch (Exception e) {
			LogUtil.e(tag, "Exception = " + e.toString());
			e.printStackTrace();
		}
		return null;
	} 
}
