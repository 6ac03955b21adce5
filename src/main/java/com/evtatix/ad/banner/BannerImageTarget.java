/*
 * Receives the banner bitmap once Glide has loaded it. It optionally scales the bitmap to the
 * banner view's measured size and rounds its corners according to the view's banner style. It then
 * shows the result as the image's background and resizes the view to match. The view's listener is
 * told the banner was shown whether or not a bitmap arrived.
 */
package com.evtatix.ad.banner;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtatix.ad.common.BitmapFillet;
import com.evtatix.ad.common.LogUtil;

class BannerImageTarget extends SimpleTarget<Bitmap> {
    final BannerInAdView adView;
    BannerImageTarget(BannerInAdView bannerInAdView) {
        adView = bannerInAdView;
    }
    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        if(bitmap != null) {
            // 等比例缩放图片
            if(adView.fixedHeight) {
                // Scaling runs before rounding, so the corners are cut on the final size; it reads
                // measured sizes, which are 0 before the view's first measure.
                bitmap = BitmapFillet.setImgSize(bitmap, adView.getMeasuredWidth(), adView.getMeasuredHeight());
            }
            // 圆角处理
            LogUtil.e(BannerInAdView.TAG, "style:" + adView.mBannerStyle);
            // Each style passes radius 20 with its own third argument; any other style, including
            // null, leaves the corners square.
            if(adView.mBannerStyle == BannerInAdView.BannerStyle.Round) { // 四个角都是圆角
                bitmap = BitmapFillet.fillet(bitmap,20,15);
            }else if(adView.mBannerStyle == BannerInAdView.BannerStyle.RoundTop) { // 顶部为圆角
                bitmap = BitmapFillet.fillet(bitmap,20,3);
            }else if(adView.mBannerStyle == BannerInAdView.BannerStyle.RoundBottom) { // 底部为圆角
                bitmap = BitmapFillet.fillet(bitmap,20,12);
            }else if(adView.mBannerStyle == BannerInAdView.BannerStyle.RoundLeft) { // 左侧为圆角
                bitmap = BitmapFillet.fillet(bitmap,20,5);
            }else if(adView.mBannerStyle == BannerInAdView.BannerStyle.RoundRight) { // 右侧为圆角
                bitmap = BitmapFillet.fillet(bitmap,20,10);
            }
            adView.mBannerImg.setBackground(new BitmapDrawable(adView.mContext.getResources(), bitmap));
            // Height is passed before width.
            adView.setHeight(bitmap.getHeight(), bitmap.getWidth());
        }
        if(adView.mBannerAdInListener != null) {
            adView.mBannerAdInListener.onShowBanner(adView);
        }
    }
}
