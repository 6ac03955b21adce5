/*
 * Turns the result message of a banner load into view state and listener calls. On success it
 * marks the ad loaded, reports it and shows the banner if the target ad has image URLs; on failure
 * it reports a network error.
 */
package com.evtatix.ad.banner;

import android.os.Handler;
import android.os.Message;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.common.LogUtil;

class BannerMessageHandler implements Handler.Callback {
    final BannerInAdView adView;
    BannerMessageHandler(BannerInAdView bannerInAdView) {
        adView = bannerInAdView;
    }
    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 4097) {
            // arg1 values other than 1 and 0 change nothing.
            if(msg.arg1 == 1) { // 加载广告成功
                adView.isAdLoaded = true;
                if(adView.mBannerAdInListener != null) {
                    adView.mBannerAdInListener.onAdLoaded(adView);
                }
                if(adView.mTargetAdsInfo != null && adView.mTargetAdsInfo.getImgUrls() != null && adView.mTargetAdsInfo.getImgUrls().size() > 0) {
                    // onAdLoaded has already fired, so an exception here is only logged and the
                    // listener gets no error.
                    try {
                        adView.showBanner();
                    }catch (Exception e) {
                        LogUtil.e(BannerInAdView.TAG, "显示广告异常");
                    }
                }
            }else if (msg.arg1 == 0) { // 加载广告失败
                adView.isAdLoaded = false;
                if(adView.mBannerAdInListener != null) {
                    adView.mBannerAdInListener.onError(adView, AdInError.NETWORK_ERROR);
                }
            }
        }
        // Returning true marks every message as handled, including ones with other what values.
        return true;
    }
}
