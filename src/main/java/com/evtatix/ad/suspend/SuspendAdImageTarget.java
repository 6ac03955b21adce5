/*
 * Receives the outcome of the Glide image load started by SuspendAdsView.setAdPic and updates that
 * view's state. A failure clears isAdLoaded and reports NETWORK_ERROR. A success sets isAdLoaded
 * and notifies the listener, then shows the view, sizes it through setAdEdge and sets the image as
 * the ad's background.
 */
package com.evtatix.ad.suspend;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtatix.ad.AdInError;
import com.evtatix.ad.common.LogUtil;

class SuspendAdImageTarget extends SimpleTarget<GlideDrawable> {
    final SuspendAdsView suspendAdsView;

    SuspendAdImageTarget(SuspendAdsView suspendAdsView) {
        this.suspendAdsView = suspendAdsView;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        suspendAdsView.isAdLoaded = false;
        if (suspendAdsView.mSuspendAdInListener != null)
            suspendAdsView.mSuspendAdInListener.onError(suspendAdsView, AdInError.NETWORK_ERROR);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        LogUtil.e(SuspendAdsView.TAG, "加载图片成功");
        suspendAdsView.isAdLoaded = true;
        if (suspendAdsView.mSuspendAdInListener != null)
            suspendAdsView.mSuspendAdInListener.onAdLoaded(suspendAdsView);
        // The listener hears onAdLoaded before this check, so it fires even when no target with
        // image urls is set and the view stays hidden.
        if (suspendAdsView.mTargetAdsInfo != null && suspendAdsView.mTargetAdsInfo.getImgUrls() != null
                && suspendAdsView.mTargetAdsInfo.getImgUrls().size() > 0) {
            LogUtil.e(SuspendAdsView.TAG, "url:" + suspendAdsView.mTargetAdsInfo.getImgUrls().get(0));
            suspendAdsView.setVisibility(View.VISIBLE);
            suspendAdsView.mAdsWrap.setVisibility(View.VISIBLE);
            // Any value other than 1 leaves the close button at the visibility the layout gives
            // it.
            if (suspendAdsView.mTargetAdsInfo.getAllowClose() == 1) {
                // 是否允许手动关闭，0-不允许，1-允许
                suspendAdsView.mCloseImg.setVisibility(View.VISIBLE);
            }

            // Sizing runs before the drawable is set. setAdEdge reads mAdIn, so preReadAds must
            // have run first.
            suspendAdsView.setAdEdge(resource);
            suspendAdsView.mAdsImg.setBackground(resource);
        }
    }
}
