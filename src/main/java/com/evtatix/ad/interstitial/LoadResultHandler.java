/*
 * Handles the download result that ImageDownloadTask sends to the InterstitialInAd handler,
 * setting isAdLoaded and telling the listener whether the ad is ready.
 */
package com.evtatix.ad.interstitial;

import android.os.Handler;
import android.os.Message;

class LoadResultHandler implements Handler.Callback {
    LoadResultHandler(InterstitialInAd interstitialInAd) {
        this.ad = interstitialInAd;
    }

    final InterstitialInAd ad;

    @Override
    public boolean handleMessage(Message msg) {
        // 4097：图片下载结果，arg1 为 1 成功，0 失败
        if (msg.what == 4097) {
            if (msg.arg1 == 1) {
                ad.isAdLoaded = true;
                if (ad.mInterstitialInAdLister != null) {
                    ad.mInterstitialInAdLister.onInterstitialLoaded();
                }
            } else if (msg.arg1 == 0) {
                ad.isAdLoaded = false;
                if (ad.mInterstitialInAdLister != null) {
                    // Failure is reported with both the ad and the error argument null.
                    ad.mInterstitialInAdLister.onInterstitialFailed(null, null);
                }
            }
        }
        // Every message counts as handled, including ones with another what value.
        return true;
    }
}
