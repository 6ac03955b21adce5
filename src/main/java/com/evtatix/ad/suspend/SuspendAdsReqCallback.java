package com.evtatix.ad.suspend;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.AdsCache;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.entity.AdsDbEntity;

import java.util.List;

class SuspendAdsReqCallback implements ReqAdsCallBack {
    final SuspendAdsView suspendAdsView;

    SuspendAdsReqCallback(SuspendAdsView suspendAdsView) {
        this.suspendAdsView = suspendAdsView;
    }

    @Override
    public void onReqResult(int result) {
        LogUtil.e(SuspendAdsView.TAG, "onReqResult:" + result);
        SuspendAdInListener adInListener = suspendAdsView.mSuspendAdInListener;
        // Only result 1 with rows goes further. The unit is then flagged in AdsCache so the next
        // load() reads the database instead of the network. No rows are reported as NO_FILL, any
        // other result as NETWORK_ERROR.
        if (result == 1) {
            List<AdsDbEntity> adsList = suspendAdsView.mDbUtils.getInAds(Integer.valueOf(suspendAdsView.mUnitId));
            if (adsList != null && adsList.size() > 0) {
                AdsCache.getInstance().addUpdateAds(suspendAdsView.mUnitId);
                suspendAdsView.adsList.clear();
                suspendAdsView.adsList.addAll(adsList);
                suspendAdsView.preReadAds();
            } else if (adInListener != null) {
                adInListener.onError(suspendAdsView, AdInError.NO_FILL);
            }
        } else if (adInListener != null) {
            adInListener.onError(suspendAdsView, AdInError.NETWORK_ERROR);
        }
    }
}
