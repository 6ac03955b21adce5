/*
 * Receives the outcome of a native ad network request and turns it into a listener call on the
 * owning NativeInAd.
 */
package com.evtatix.ad.nativead;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.entity.AdsDbEntity;

import java.util.List;

class NativeInAdReqCallback implements ReqAdsCallBack {
    final NativeInAd nativeInAd;

    NativeInAdReqCallback(NativeInAd nativeInAd) {
        this.nativeInAd = nativeInAd;
    }

    @Override
    public void onReqResult(int result) {
        LogUtil.e(NativeInAd.TAG, "onReqResult:" + result);
        // Rows are reread from the database for the current unit ids. Result 1 with no rows falls
        // through and is reported as NETWORK_ERROR, the same as any other result. The list is
        // filled before the listener runs, and isAdLoaded is set after it.
        if (result == 1) {
            List<AdsDbEntity> nativeAds = nativeInAd.mDbUtils.getInAds(nativeInAd.mUnitIdList);
            if (nativeAds != null && nativeAds.size() > 0) {
                nativeInAd.adsList.clear();
                nativeInAd.adsList.addAll(nativeAds);
                // 有广告内容
                nativeInAd.onLoadAds(nativeAds);
                nativeInAd.isAdLoaded = true;
                return;
            }
        }
        if (nativeInAd.mNativeInAdListener != null)
            nativeInAd.mNativeInAdListener.onNativeFailed(null, AdInError.NETWORK_ERROR);
    }
}
