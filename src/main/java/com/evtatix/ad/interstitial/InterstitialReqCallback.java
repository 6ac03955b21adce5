/*
 * Network result hook for InterstitialInAd: on result code 1 it reloads the ad's positions from
 * the database, replaces adsList with them and runs preReadAds. Any other code, or an empty
 * database result, is ignored without notifying the listener.
 */
package com.evtatix.ad.interstitial;

import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.entity.AdsDbEntity;

import java.util.List;

class InterstitialReqCallback implements ReqAdsCallBack {

    InterstitialReqCallback(InterstitialInAd interstitialInAd) {
        this.ad = interstitialInAd;
    }

    final InterstitialInAd ad;

    @Override
    public void onReqResult(int resultCode) {
        LogUtil.e(InterstitialInAd.TAG,"onReqResult:"+resultCode);
        //如果网络请求成功
        if (resultCode == 1) {
            List<AdsDbEntity> db_adsList = ad.mDbUtils.getInAds(ad.positionList);
            if (db_adsList != null && db_adsList.size() > 0) {
                ad.adsList.clear();
                ad.adsList.addAll(db_adsList);
                ad.preReadAds();//从数据库查询到数据开始试加载图片
            }
        }
    }
}
