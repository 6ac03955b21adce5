/*
 * Runnable that downloads one image through Glide at its original size, blocking until the
 * download ends, then reports the outcome to the owning InterstitialInAd by sending a message with
 * what 4097 to its handler. Because the message is sent in finally, a result is reported whether
 * the download succeeded or threw.
 */
package com.evtatix.ad.interstitial;

import android.content.Context;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.evtatix.ad.common.LogUtil;

import java.io.File;

class ImageDownloadTask implements Runnable{
    ImageDownloadTask(InterstitialInAd interstitialInAd, Context context, String imgUrl) {
        this.ad = interstitialInAd;
        this.context = context;
        this.url = imgUrl;
    }

    final InterstitialInAd ad;
    final Context context;
    final String url;

    @Override
    public void run() {
        File file = null;
        try {
            // Integer.MIN_VALUE：按原图尺寸下载
            file =   Glide.with(context).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            Message msg = ad.mInterstitialHandler.obtainMessage();
            msg.what = 4097;

            // A null file means the download threw, so arg1 becomes 0; LoadResultHandler treats 1
            // as loaded and 0 as failed.
            if (file != null) {
                LogUtil.e(InterstitialInAd.TAG,"下载成功");
                msg.arg1 = 1;
            } else {
                LogUtil.e(InterstitialInAd.TAG,"下载失败");
                msg.arg1 = 0;

            }

            ad.mInterstitialHandler.sendMessage(msg);
        }
    }
}
