/*
 * Sends HTTP requests to the app's server through one OkHttpClient built in the constructor. The
 * POST methods turn a parameter map into JSON, encrypt it with VpnUtils and send it as a JSON
 * body, then decrypt a 200 response with the same settings. For both steps, the gzip flag is
 * whether the URL contains "?gzip". postDataForString returns the plain text, while postDataForMsg
 * packs the status code and text into a RepMsg. postAndReport wraps postDataForMsg with timing and
 * an analytics event, and getForMsg sends a plain GET and returns the raw body.
 */
package cc.cyleren.major.net;

import android.content.Context;
import android.text.TextUtils;

import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpApiClient {

    public static final int HTTP_OK = 200;
    private static final String TAG = "HttpApiClient";

    /**
     * Sent as the User-Agent header on every request, in place of OkHttp's own value.
     */
    private final String userAgent = "Mozilla/5.0 (Linux; U; Android 4.1.1; ja-jp; T-01D Build/F0001) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client = null;

    public HttpApiClient() {
        try {
            // The same trust manager instance is given to both the SSLContext and OkHttp, so
            // server chains are checked for expiry and against the platform trust store.
            final TrustManager[] tmClient = {new CertValidityTrustManager(this)};
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, tmClient, new SecureRandom());

            final SSLSocketFactory ssf = sc.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(ssf, (X509TrustManager) tmClient[0]);
            // Host names are checked by the platform's default verifier.
            builder.hostnameVerifier(new PlatformHostnameVerifier(this));

            // Redirects are not followed, so a 3xx reply comes back as a non-200 status. Each
            // connect, write and read step times out after 15 seconds.
            client = builder.retryOnConnectionFailure(true)
                    .followSslRedirects(false)
                    .followRedirects(false)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build();
        } catch (Exception e) {
            // Any setup failure, such as no X509 trust manager being available, makes construction
            // fail with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public String postForString(String url, Map<String, Object> datas) {
        // Uses encryption type 1, the same value that postForMsg and postAndReport pass.
        return postDataForString(url, datas, 1);
    }

    public RepMsg postForMsg(String url, Map<String, Object> datas) {
        return postDataForMsg(url, datas, 1);
    }

    public String postDataForString(String url, Map<String, Object> datas, int encrypType) {
        String result = "";
        Response res = null;
        try {
            Logger.info(TAG, "url = " + url);
            Logger.info(TAG, "sendDataPost params==" + datas);
            // Rejects null and non-http URLs before any request is made; https also passes, since
            // it starts with http.
            if (null == url || !url.startsWith("http")) {
                return null;
            }
            Request.Builder builder = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Connection", "close")
                    .url(url);
            if (null != datas) {
                //对明文进行加密
                String entity = VpnUtils.encryptString(JsonUtils.toJsonExcluding(datas), url.contains("?gzip"), encrypType);
                builder = builder.post(RequestBody.create(mediaType, entity));
            }
            Request request = builder.build();
            res = client.newCall(request).execute();
            if (null != res) {

                int requestCode = res.code();
                Logger.info(TAG, "statusCode: " + requestCode);
                if (requestCode == HTTP_OK) {
                    String reString = res.body().string();
                    Logger.info(TAG, "response data:" + reString);
                    //对解密密文进行解密
                    result = VpnUtils.decryptString(reString, url.contains("?gzip"), encrypType);
                    return result;
                } else {
                    Logger.info(TAG, url + "\n requestCode = " + requestCode + "\n" + res.body().string());
                    // A non-200 status yields an empty string, which callers can tell apart from
                    // the null returned for a bad URL or an exception.
                    return "";
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "Exception = " + e.getMessage() + " url=" + url);
            e.printStackTrace();
            return null;
        } finally {
            if (null != res) {
                // Closing in finally frees the connection on every path once a response exists,
                // including exceptions thrown while reading or decrypting.
                res.close();
            }
        }
        return null;
    }

    public RepMsg postDataForMsg(String url, Map<String, Object> datas, int encrypType) {
        // Starts with default RepMsg fields. The state is then filled from the HTTP status, or set
        // to 4097 on an exception.
        RepMsg ret = new RepMsg();

        Response res = null;
        try {
            Logger.info(TAG, "url = " + url);
            Logger.info(TAG, "sendDataPost params==" + datas);
            if (null == url || !url.startsWith("http")) {
                return null;
            }
            Request.Builder builder = new Request.Builder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Connection", "close")
                    .url(url);
            if (null != datas) {
                //对传入参数进行加密
                String entity = VpnUtils.encryptString(JsonUtils.toJsonExcluding(datas), url.contains("?gzip"), encrypType);

                builder = builder.post(RequestBody.create(mediaType, entity));
            }
            Request request = builder.build();
            res = client.newCall(request).execute();
            if (null != res) {

                int requestCode = res.code();
                Logger.info(TAG, "statusCode: " + requestCode);
                // The status is stored before the body is read, so a non-200 result still reports
                // its code, with no text set.
                ret.setState(requestCode);
                if (requestCode == HTTP_OK) {
                    String html = VpnUtils.decryptString(res.body().string(), url.contains("?gzip"), encrypType);
                    Logger.info(TAG, url + " html = " + html);
                    ret.setStrA(html);
                } else {
                    Logger.info(TAG, url + "\n requestCode = " + requestCode + "\n" + res.body().string());
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "Exception = " + e.getMessage() + " url=" + url);
            e.printStackTrace();
            // 4097 marks a local failure, such as an I/O error or timeout, rather than an HTTP
            // status. The exception message, or a fixed fallback text, goes into strA.
            ret.setState(4097);
            if (!TextUtils.isEmpty(e.getMessage())) {
                Logger.info(TAG, "sendDataGetC err:" + e.getMessage());
                ret.setStrA(e.getMessage());
            } else {
                ret.setStrA("未知异常");
            }
        } finally {
            if (null != res) {
                res.close();
            }
        }
        return ret;
    }

    /**
     * 发起请求并数据上报请求结果
     */
    public RepMsg postAndReport(Context context, String url, Map<String, Object> map, String apiName) {
        // Callers must pass an http URL, because postDataForMsg returns null for any other URL.
        long start = System.currentTimeMillis();
        RepMsg back = postDataForMsg(url, map, 1);
        // The elapsed milliseconds cover encryption, the network call and decryption.
        long total = System.currentTimeMillis() - start;
        String result;
        String msg = "";
        if (back.getState() == HTTP_OK) {
            String tmp = back.getStrA();
            Logger.info(TAG, apiName + "返回数据：" + tmp);
            ServiceData responseData;
            // The reported result follows the reply. A 200 whose body parses as ServiceData gives
            // its status, and a 200 with an empty or unparseable body gives "0". Any other state
            // is used as is, for example "404", or "4097" with the error text as msg.
            if (!TextUtils.isEmpty(tmp)
                    && (responseData = JsonUtils.fromJson(tmp, ServiceData.class)) != null) {
                result = String.valueOf(responseData.getStatus());
                if (responseData.getMsg() != null) {
                    msg = responseData.getMsg();
                }
            } else {
                result = "0";
            }
        } else {
            result = String.valueOf(back.getState());
            if (back.getStrA() != null) {
                msg = back.getStrA();
            }
        }
        Map<String, Object> params = new HashMap<>(16);
        params.put("api_name", apiName);
        params.put("total_time", total);
        params.put("result", result);
        params.put("msg", msg);
        AnalyticsTracker.trackSensorEvent(context, "ApiRequest", params);
        // The RepMsg is returned unchanged, so reporting never alters what the caller sees.
        return back;
    }

    public RepMsg getForMsg(String url) {
        RepMsg ret = new RepMsg();

        Response res = null;
        try {
            Logger.info(TAG, "get url = " + url);
            // Uses the same URL check as the POST methods; unlike them, the body is returned
            // exactly as received, without decryption.
            if (null == url || !url.startsWith("http")) {
                return null;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Connection", "close")
                    .build();
            res = client.newCall(request).execute();
            if (null != res) {
                int requestCode = res.code();
                ret.setState(requestCode);
                Logger.info(TAG, "http resp code = " + requestCode);
                if (requestCode == HTTP_OK) {
                    // Only a 200 reply fills strA; other statuses leave it at its default.
                    ret.setStrA(res.body().string());
                }
            }
        } catch (Exception e) {
            ret.setState(4097);
            if (!TextUtils.isEmpty(e.getMessage())) {
                Logger.info(TAG, "sendDataGetC err:" + e.getMessage());
                ret.setStrA(e.getMessage());
            } else {
                ret.setStrA("未知异常");
            }
        } finally {
            if (null != res) {
                res.close();
            }
        }
        return ret;
    }
}
