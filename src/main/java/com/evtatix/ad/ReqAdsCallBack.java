package com.evtatix.ad;

/**
 * Result of NetUtil.reqAds, called on the main thread: 1 = the answer was stored in the database,
 * anything else = the request failed.
 */
public interface ReqAdsCallBack {
    void onReqResult(int result);
}
