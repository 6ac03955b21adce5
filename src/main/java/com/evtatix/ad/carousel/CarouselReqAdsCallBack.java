/*
 * Handles the end of a carousel ad request. On success it records the unit in AdsCache, reloads
 * the unit's ads from the database into the carousel and reports loaded or no fill. Any other
 * result is reported as a network error.
 */
package com.evtatix.ad.carousel;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.AdsCache;
import com.evtatix.ad.ReqAdsCallBack;
import com.evtatix.ad.common.LogUtil;
import com.evtatix.ad.entity.AdsDbEntity;

import java.util.List;

/**
 * 请求的回调
 */
class CarouselReqAdsCallBack implements ReqAdsCallBack {
    final CarouselAdIn carouselAdIn;
    CarouselReqAdsCallBack(CarouselAdIn carouselAdIn) {
        this.carouselAdIn = carouselAdIn;
    }
    @Override
    public void onReqResult(int result) {
        LogUtil.e(CarouselAdIn.TAG, "onReqResult:" + result);
        if(result == 1) { // 表示请求成功
            // 将这个广告单位添加到全局变量中
            AdsCache.getInstance().addUpdateAds(carouselAdIn.mUnitId);
            // 从数据库中拿数据
            List<AdsDbEntity> adsDbEntities = carouselAdIn.mDbUtils.getInAds(Integer.valueOf(carouselAdIn.mUnitId));
            if(adsDbEntities != null && adsDbEntities.size() > 0) {
                carouselAdIn.mAdsList.clear();
                carouselAdIn.mAdsList.addAll(adsDbEntities);
                // setCycleData may itself report NO_FILL when no entry has an image URL;
                // onAdLoaded still follows in that case.
                carouselAdIn.setCycleData();
                if(carouselAdIn.mCarouselAdInListener != null) {
                    carouselAdIn.mCarouselAdInListener.onAdLoaded(carouselAdIn);
                }
            }else {
                if(carouselAdIn.mCarouselAdInListener != null) {
                    carouselAdIn.mCarouselAdInListener.onError(carouselAdIn, AdInError.NO_FILL);
                }
            }
        }else {
            if(carouselAdIn.mCarouselAdInListener != null) {
                carouselAdIn.mCarouselAdInListener.onError(carouselAdIn, AdInError.NETWORK_ERROR);
            }
        }
    }
}
