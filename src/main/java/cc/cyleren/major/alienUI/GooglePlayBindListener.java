/*
 * Receives the Google Play init result and only logs whether it succeeded; the stored PayActivity
 * is not used in the callback.
 */
package cc.cyleren.major.alienUI;

import cc.cyleren.major.callback.GooglePlayInitListener;
import cc.cyleren.major.common.util.Logger;

/**
 * Google Play 绑定/初始化结果监听：绑定 GooglePlay 服务结果回调；
 * activity 字段由外部类构造时注入。
 */
class GooglePlayBindListener implements GooglePlayInitListener {

    final PayActivity activity;

    GooglePlayBindListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void initCallback(boolean isSuccess) {
        Logger.info("DEV", "绑定Google支付服务是否成功 ->" + isSuccess);
    }
}
