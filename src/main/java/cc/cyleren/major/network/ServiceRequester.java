/*
 * Wraps one HttpApiClient for every call to the service. Synchronous methods post a parameter map
 * to a URL from ServicePath, log the reply and parse its JSON. Most of them first let
 * addCommonParams add shared fields to that same map. Methods such as requestBindAccount and
 * requestClientConfig queue Runnable tasks on ThreadPool; each task calls back into this requester
 * on a pool thread and, where a Handler is given, reports through it. Some results are kept in
 * preferences or UserSession so later calls can skip the network: the client config stamp, the
 * authority update time and root category ids.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.TimeUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.RepMsg;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.ShareMsgData;
import cc.cyleren.major.net.HttpApiClient;

import com.evtatix.inesdk.sdkEntity.ConnectParam;

import java.util.HashMap;
import java.util.Map;

public class ServiceRequester {
    final String tag = ServiceRequester.class.getSimpleName();
    /**
     * One HTTP client, built in the constructor, serves every request and every task given this
     * requester.
     */
    HttpApiClient client = null;

    public ServiceRequester() {
        this.client = new HttpApiClient();
    }

    /**
     * Changes the caller's map in place. Every non-null map gains lang and a fresh nonce, and time
     * is added for any type except UserLogin, a null type included. A null map is left alone
     * without error.
     */
    final void addCommonParams(Context context, ServicePath.UrlTypeEnum urlTypeEnum, Map<String, Object> map) {
        if (map != null) {
            if (!ServicePath.UrlTypeEnum.UserLogin.equals(urlTypeEnum)) {
                map.put("time", TimeUtils.currentCompactTimestamp());
            }
            map.put("lang", VpnUtils.getLanguageTag(context));
            map.put("nonce", generateNonce());
        }
    }

    /**
     * Posts the map as given, with no common parameters, and returns the client's RepMsg as is.
     */
    public RepMsg postRepMsg(Context context, ServicePath.UrlTypeEnum urlTypeEnum, Map<String, Object> map) {
        return this.client.postForMsg(ServicePath.buildUrl(context, urlTypeEnum), map);
    }

    /**
     * Adds the common parameters before posting, so the caller's map comes back changed.
     * BindAccountTask and the authority methods here treat a null result as a failed request.
     */
    public ServiceData requestServiceData(Context context, ServicePath.UrlTypeEnum urlTypeEnum, @NonNull Map<String, Object> map) {
        Logger.debug(this.tag, "调用" + urlTypeEnum + "接口");
        addCommonParams(context, urlTypeEnum, map);
        String response = this.client.postForString(ServicePath.buildUrl(context, urlTypeEnum), map);
        Logger.info(this.tag, urlTypeEnum + "接口 服务器返回来的数据：" + response);
        return JsonUtils.fromJson(response, ServiceData.class);
    }

    /**
     * Unlike requestServiceData, sends the map without common parameters and parses with the pay
     * adapter.
     */
    public ServiceData requestServiceDataChecked(Context context, ServicePath.UrlTypeEnum urlTypeEnum, @NonNull Map<String, Object> map) {
        Logger.debug(this.tag, "调用" + urlTypeEnum + "接口");
        String response = this.client.postForString(ServicePath.buildUrl(context, urlTypeEnum), map);
        Logger.info(this.tag, urlTypeEnum + "接口 服务器返回来的数据：" + response);
        return JsonUtils.fromJsonWithPayAdapter(response, ServiceData.class);
    }

    /**
     * Posts through postAndReport, which also takes apiName. Only a reply state of 200 is parsed,
     * from its strA text; any other state yields null without parsing.
     */
    public ServiceData requestSignedService(Context context, ServicePath.UrlTypeEnum urlTypeEnum, @NonNull Map<String, Object> map, String apiName) {
        Logger.info(this.tag, "调用" + urlTypeEnum + "接口");
        addCommonParams(context, urlTypeEnum, map);
        RepMsg reply = this.client.postAndReport(context, ServicePath.buildUrl(context, urlTypeEnum), map, apiName);
        if (reply.getState() == 200) {
            Logger.info(this.tag, urlTypeEnum + "接口 服务器返回来的数据：" + reply.getStrA());
            return JsonUtils.fromJson(reply.getStrA(), ServiceData.class);
        }
        return null;
    }

    /**
     * Adds no common params, and parses with fromJsonWithPropertyAdapter instead of fromJson.
     */
    public ServiceData requestServiceDataRaw(Context context, ServicePath.UrlTypeEnum urlTypeEnum, @NonNull Map<String, Object> map) {
        Logger.debug(this.tag, "调用" + urlTypeEnum + "接口");
        String response = this.client.postForString(ServicePath.buildUrl(context, urlTypeEnum), map);
        Logger.info(this.tag, urlTypeEnum + "接口 服务器返回来的数据：" + response);
        return JsonUtils.fromJsonWithPropertyAdapter(response, ServiceData.class);
    }

    public ShareMsgData requestShareMsg(Context context, ServicePath.UrlTypeEnum urlTypeEnum, Map<String, Object> map) {
        Logger.debug(this.tag, "调用" + urlTypeEnum + "接口");
        addCommonParams(context, urlTypeEnum, map);
        String response = this.client.postForString(ServicePath.buildUrl(context, urlTypeEnum), map);
        Logger.info(this.tag, urlTypeEnum + "接口 服务器返回来的数据：" + response);
        return JsonUtils.fromJson(response, ShareMsgData.class);
    }

    /**
     * Takes a full URL instead of a path type, so it skips buildUrl and adds no common parameters;
     * ClientConfigTask adds them itself before calling.
     */
    public ServiceData requestByUrl(String url, @NonNull Map<String, Object> map) {
        String response = this.client.postForString(url, map);
        Logger.info(this.tag, url + "接口 服务器返回来的数据：" + response);
        return JsonUtils.fromJson(response, ServiceData.class);
    }

    /**
     * Works like requestServiceData, but parses the reply into whatever class the caller passes.
     */
    public <T> T requestTyped(Context context, ServicePath.UrlTypeEnum urlTypeEnum, @NonNull Map<String, Object> map, Class<T> cls) {
        Logger.debug(this.tag, "调用" + urlTypeEnum + "接口");
        addCommonParams(context, urlTypeEnum, map);
        String response = this.client.postForString(ServicePath.buildUrl(context, urlTypeEnum), map);
        Logger.info(this.tag, urlTypeEnum + "接口 服务器返回来的数据：" + response);
        return JsonUtils.fromJson(response, cls);
    }

    /**
     * This and the similar dispatch methods below return at once after queuing a task. The task
     * runs the request on a pool thread, so a caller sees results only through a Handler where one
     * is passed.
     */
    public void requestSplashShare(Context context) {
        Logger.info(this.tag, "AlienSplashActivity 开启子线程请求分享数据");
        ThreadPool.execute(new ShareMsgTask(this, context));
    }

    public void requestDailyShare(Context context) {
        Logger.verbose(this.tag, "开启子线程请求每日分享数据");
        ThreadPool.execute(new EveryShareMsgTask(this, context));
    }

    public void requestLatestActivityShare(Context context) {
        Logger.verbose(this.tag, "开启子线程请求最新活动分享数据");
        ThreadPool.execute(new ActivityShareMsgTask(this, context));
    }

    public void requestBindAccount(Context context, Map<String, Object> map, Handler handler) {
        ThreadPool.execute(new BindAccountTask(this, context, map, handler));
    }

    /**
     * A null context drops the request silently, so the handler then receives nothing.
     */
    public void requestInfoAsync(Context context, Handler handler) {
        if (context == null) {
            return;
        }
        ThreadPool.execute(new CheckUpdateTask(this, context, handler));
    }

    public void requestAsyncWithArgs(Context context, String userName, String password, int loginType, Handler handler) {
        ThreadPool.execute(new UserLoginTask(this, context, userName, password, loginType, handler));
    }

    /**
     * Runs on the calling thread and sends the device MAC as mac. On status 1 the fields go to
     * LoginUtils.saveAuthorityParam and its ConnectParam is returned; otherwise null.
     */
    public ConnectParam fetchFreeConnectParam(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("mac", DeviceInfo.getMacAddress(context.getApplicationContext()));
        ServiceData serviceData = requestServiceData(context, ServicePath.UrlTypeEnum.FreeAuthority, map);
        if (serviceData != null && serviceData.getStatus() == 1) {
            return LoginUtils.saveAuthorityParam(context, serviceData.getFields());
        }
        return null;
    }

    /**
     * Sends the session's userId and token. Only a status-1 reply stores the authority fields and
     * sets next_time_authority_update one minute ahead, so a failure leaves the old schedule in
     * place.
     */
    public void updateVpnAuthority(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserSession.getInstance().getUserId(context));
        map.put("token", UserSession.getInstance().getToken(context));
        ServiceData serviceData = requestServiceData(context, ServicePath.UrlTypeEnum.InVpnAuthority, map);
        if (serviceData != null && serviceData.getStatus() == 1) {
            LoginUtils.saveAuthorityInfo(context, serviceData.getFields());
            VpnUtils.putLongPref(context, "next_time_authority_update", System.currentTimeMillis() + 60000L);
        }
    }

    public void requestInitData(Context context) {
        ThreadPool.execute(new MessageListTask(this, context));
    }

    public void uploadFcmToken(Context context, ServicePath.UrlTypeEnum urlTypeEnum) {
        Long userId = UserSession.getInstance().getUserId(context);
        String stringPref = VpnUtils.getStringPref(context, "fcm_token", "");
        Logger.verbose(this.tag, "调用FCM推送上传接口 userId === " + userId + " token === " + stringPref);
        // Uploads only for a positive userId and a stored non-empty token; otherwise nothing is
        // sent. No common parameters are added, and the result is only logged.
        if (userId > 0L && !TextUtils.isEmpty(stringPref)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pushProvider", "FCM");
            map.put("userId", userId);
            map.put("registid", stringPref);
            String response = this.client.postForString(ServicePath.buildUrl(context, urlTypeEnum), map);
            Logger.info(this.tag, "FCM上传 接口 服务器返回来的数据：" + response);
            ServiceData serviceData = JsonUtils.fromJson(response, ServiceData.class);
            if (serviceData != null) {
                Logger.verbose(this.tag, "FCM上传 接口 上传结果 status === " + serviceData.getStatus() + " msg === " + serviceData.getMsg());
            } else {
                Logger.info(this.tag, "FCM上传 接口 网络请求失败");
            }
        }
    }

    public void requestClientConfig(Context context, Handler handler) {
        if (context == null) {
            return;
        }
        // refresh the client config at most once a day
        if (System.currentTimeMillis() > VpnUtils.getLongPref(context, "req_client_cfg_info_time", 0L) + 86400000L) {
            ThreadPool.execute(new ClientConfigTask(this, context, handler));
        }
    }

    // 8 digits taken from a random double
    private static String generateNonce() {
        // Trace: 0.7392051846 becomes "0.7392051846", then "07392051846" once the dot is removed,
        // and characters 1 to 8 give "73920518", dropping the leading zero.
        return String.valueOf(Math.random()).replace(".", "").substring(1, 9);
    }

    public void requestAsyncService(Context context, ServicePath.UrlTypeEnum urlTypeEnum) {
        ThreadPool.execute(new SpeedUrlTask(this, context, urlTypeEnum));
    }

    /**
     * Posts the map unchanged and, for a non-empty reply, stores the raw text under a preference
     * key chosen by the position entry; the map must carry position as a String.
     */
    private String requestAppFlat(Context context, Map<String, Object> map) {
        Logger.debug(this.tag, "调用 AppFlat 接口");
        String response = this.client.postForString(ServicePath.buildUrl(context, ServicePath.UrlTypeEnum.AppFlat), map);
        Logger.info(this.tag, "AppFlat 服务器返回来的数据：" + response);
        if (!TextUtils.isEmpty(response)) {
            String position = (String) map.get("position");
            // An unlisted position stores nothing but still reaches the timestamp and return
            // below.
            switch (position) {
                case "200":
                    VpnUtils.putStringPref(context, "user_info_banner", response);
                    Logger.debug(this.tag, "保存banner换量json" + response);
                    break;
                case "600":
                    VpnUtils.putStringPref(context, "home_page_ad", response);
                    Logger.debug(this.tag, "保存首页广告位换量json" + response);
                    break;
                case "700":
                    VpnUtils.putStringPref(context, "store_page_ad", response);
                    Logger.debug(this.tag, "保存首页广告位换量json" + response);
                    break;
                case "800":
                    VpnUtils.putStringPref(context, "home_check_ad", response);
                    Logger.debug(this.tag, "保存首页签到广告位换量json" + response);
                    break;
                case "900":
                    VpnUtils.putStringPref(context, "lines_top_ad", response);
                    Logger.debug(this.tag, "保存线路页头部广告位换量json" + response);
                    break;
                case "1000":
                    VpnUtils.putStringPref(context, "home_stop_vpn_ad", response);
                    Logger.debug(this.tag, "保存断开VPN广告位换量json" + response);
                    break;
                case "1100":
                    VpnUtils.putStringPref(context, "home_tab_video_ad", response);
                    Logger.debug(this.tag, "保存断开VPN广告位换量json" + response);
                    break;
                case "1400":
                    VpnUtils.putStringPref(context, "vip_page_head_ad", response);
                    Logger.debug(this.tag, "保存VIP头部广告位换量json" + response);
                    break;
                case "1500":
                    VpnUtils.putStringPref(context, "home_cycler_ad", response);
                    break;
                case "1700":
                    VpnUtils.putStringPref(context, "lines_top_unLogin_ad", response);
                    break;
                default:
                    break;
            }
            // The timestamp is recorded under the position string for every non-empty reply, and
            // that position is returned; an empty reply returns "" and records nothing.
            UserSession.getInstance().recordTimestamp(position);
            return position;
        }
        return "";
    }

    public void requestInBackground(Context context, Handler handler) {
        if (context == null) {
            return;
        }
        ThreadPool.execute(new RefreshTask(this, context, handler));
    }

    public void requestAsyncWithTag(Context context, Map<String, Object> map, String pushType) {
        ThreadPool.execute(new PushIdUploadTask(this, context, map, pushType));
    }

    /**
     * Resolves a root category name to an id, with the state giving the outcome. The state is 8193
     * for a null or empty name and 1, with the id in longA, on success. A non-1 status passes
     * through with its msg, and 4097 is set when no reply is parsed.
     */
    public RepMsg findRootCategory(Context context, String rootCategoryName) {
        RepMsg repMsg = new RepMsg();
        if (rootCategoryName == null || rootCategoryName.length() == 0) {
            repMsg.setState(8193);
            return repMsg;
        }
        // 65535 marks a name that is neither AlienVIP nor SpeedinGoods. The hash comparison only
        // narrows the choice, and equals decides.
        char categoryIndex = 65535;
        int nameHash = rootCategoryName.hashCode();
        if (nameHash != -1999253718) {
            if (nameHash == 1782370294 && rootCategoryName.equals("AlienVIP")) {
                categoryIndex = 0;
            }
        } else if (rootCategoryName.equals("SpeedinGoods")) {
            categoryIndex = 1;
        }
        // Index 0 reads getUserUpdateTime and index 1 reads getPayUpdateTime. Any other name gets
        // 0, so it always goes to the server and is never cached.
        long payUpdateTime = categoryIndex != 0 ? categoryIndex != 1 ? 0L : UserSession.getInstance().getPayUpdateTime() : UserSession.getInstance().getUserUpdateTime();
        // A cached positive id answers without a request. Trace: for AlienVIP with nothing cached,
        // a server reply with id 12 is stored through setUserUpdateTime, and the next call returns
        // state 1 and 12 at once.
        if (payUpdateTime > 0) {
            repMsg.setState(1);
            repMsg.setLongA(payUpdateTime);
            return repMsg;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("rootCategoryName", rootCategoryName);
        ServiceData serviceData = requestServiceData(context, ServicePath.UrlTypeEnum.RootCategory, map);
        if (serviceData != null) {
            if (serviceData.getStatus() != 1) {
                repMsg.setState(serviceData.getStatus());
                repMsg.setStrA(serviceData.getMsg());
                return repMsg;
            }
            // Status 1 without fields, or with an id of 0 or less, returns the RepMsg with no
            // state set here.
            if (serviceData.getFields() != null && serviceData.getFields().getRootCategoryId() > 0) {
                long rootCategoryId = serviceData.getFields().getRootCategoryId();
                // The name is matched again the same way to pick which UserSession setter keeps
                // the id.
                char categoryIndex2 = 65535;
                int nameHash2 = rootCategoryName.hashCode();
                if (nameHash2 != -1999253718) {
                    if (nameHash2 == 1782370294 && rootCategoryName.equals("AlienVIP")) {
                        categoryIndex2 = 0;
                    }
                } else if (rootCategoryName.equals("SpeedinGoods")) {
                    categoryIndex2 = 1;
                }
                if (categoryIndex2 == 0) {
                    UserSession.getInstance().setUserUpdateTime(rootCategoryId);
                } else if (categoryIndex2 == 1) {
                    UserSession.getInstance().setPayUpdateTime(rootCategoryId);
                }
                repMsg.setState(1);
                repMsg.setLongA(rootCategoryId);
                return repMsg;
            }
            return repMsg;
        }
        repMsg.setState(4097);
        return repMsg;
    }
}
