package com.evtatix.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtatix.ad.common.AdInConst;
import com.evtatix.ad.common.BllInVpn;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.common.ThreadPool;
import com.evtatix.ad.db.AdsDbUtils;
import com.evtatix.ad.entity.AdsDbEntity;
import com.evtatix.ad.entity.AdsIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求广告: asks the ad server for the ads of the given units on a background thread, stores the
 * answer per position in the ad database and reports the result on the main thread.
 */
public class NetUtil {
    private static final String TAG = NetUtil.class.getSimpleName();

    /**
     * Setting that says where the ad server is: preferences file / key holding its url. When unset,
     * the resource string ad_server_url is used.
     */
    public static final String PREFS_NAME = "ad_sdk";
    public static final String KEY_SERVER_URL = "ad_server_url";

    public void reqAds(Context context, int unitId, ReqAdsCallBack callBack) {
        List<Integer> unitIds = new ArrayList<>();
        unitIds.add(unitId);
        reqAds(context, unitIds, callBack);
    }

    public void reqAds(Context context, List<Integer> unitIds, final ReqAdsCallBack callBack) {
        final Context appContext = context.getApplicationContext();
        final List<Integer> positions = new ArrayList<>(unitIds);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    result = requestAds(appContext, positions);
                } catch (Exception e) {
                    LogUtil.e(TAG, "请求广告异常：" + e);
                }
                final int reqResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onReqResult(reqResult);
                    }
                });
            }
        });
    }

    /**
     * @return 1 when the server answered and its ads are stored, 0 otherwise
     */
    private int requestAds(Context context, List<Integer> positions) {
        Map<String, Object> map = new HashMap<>();
        map.put("positions", positions);
        map.put("appKey", AdInSDK.getAppKey());
        map.put("userId", AdsCache.getInstance().getUserId());
        map.put("os", AdInConst.OS);
        map.put("version", AdInConst.versionName);
        map.put("mac", AdInConst.DEFAULT_MAC);
        AdsResp resp = new BllInVpn().getServiceData(context, serverUrl(context), map, AdsResp.class);
        if (resp == null || resp.code != 1) return 0;

        List<AdsDbEntity> list = new ArrayList<>();
        if (resp.data != null) {
            for (AdsIn adsIn : resp.data) {
                if (adsIn == null || !positions.contains(adsIn.getPosition())) continue;
                AdsDbEntity entity = new AdsDbEntity();
                entity.setPositon(adsIn.getPosition());
                entity.setAdsContent(adsIn);
                list.add(entity);
            }
        }
        new AdsDbUtils(context, AdInConst.DB_AD_PATH).updateAds(list);
        return 1;
    }

    private static String serverUrl(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_URL, context.getString(R.string.ad_server_url));
    }

    /**
     * 服务器返回: code 1 = success, data = one AdsIn per position that has ads.
     */
    static class AdsResp {
        int code;
        List<AdsIn> data;
    }
}
