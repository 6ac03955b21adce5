/*
 * Fetches the speed-test address list from the URL built for urlType. When the reply parses to
 * status 1 with fields, it caches the raw reply with an expiry one day ahead and starts a line
 * speed test.
 */
package cc.cyleren.major.network;

import android.content.Context;
import android.text.TextUtils;

import cc.cyleren.major.alienUI.probe.LineSpeedTester;
import cc.cyleren.major.common.util.JsonUtils;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;

/**
 * 更新测速地址
 */
class SpeedUrlTask implements Runnable {
    final ServiceRequester api;
    final Context context;
    final ServicePath.UrlTypeEnum urlType;
    SpeedUrlTask(ServiceRequester api, Context context, ServicePath.UrlTypeEnum urlType){
        this.api=api;
        this.context=context;
        this.urlType=urlType;
    }
    @Override
    public void run() {
        Logger.info(api.tag, "调用测速地址接口");
        String content = api.client.postForString(ServicePath.buildUrl(context, urlType), null);
        Logger.info(api.tag, "测速地址 接口 服务器返回来的数据：" + content);
        if (!TextUtils.isEmpty(content)) {
            ServiceData data = JsonUtils.fromJson(content, ServiceData.class);
            if (data != null && data.getStatus() == 1 && data.getFields() != null) {
                // The unparsed content string is cached rather than the ServiceData, so readers
                // must parse it again. The time stored next is an expiry moment, now plus
                // 86,400,000 ms (24 × 60 × 60 × 1000), not the download time.
                VpnUtils.putStringPref(context, "speed_url", content);
                // 缓存一天
                VpnUtils.putLongPref(context, "speed_url_download_time", System.currentTimeMillis() + 86400000L);
                LineSpeedTester.runTestSafely(context);
            }
        }
    }
}
