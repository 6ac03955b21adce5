/*
 * Posts a parameter map to a server URL through the shared PublicOkHttp instance and parses the
 * reply with Gson into the requested class.
 */
package com.evtatix.ad.common;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtatix.ad.common.net.PublicOkHttp;

import java.util.Map;

public class BllInVpn {

    // 日志标识
    private final String TAG = BllInVpn.class.getSimpleName();

    // OkHttp请求工具
    private PublicOkHttp okHttp = null;

    public BllInVpn() {
        this.okHttp = PublicOkHttp.getInstance();
    }

    // 请求服务端，获取网络请求结果
    public <T> T getServiceData(Context context, String _url, @NonNull Map<String, Object> map, Class<T> cls) {
        LogUtil.i(TAG, "调用" + _url + "接口");
        // 发送Post请求
        String data = okHttp.sendDataPost(_url, map);
        LogUtil.e(TAG, _url + "接口 服务器返回来的数据：" + data);
        // Null when the reply is empty or cannot be parsed.
        T model = InvpnJsonUtils.JsonToObj(data, cls);
        return model;
    }

}
