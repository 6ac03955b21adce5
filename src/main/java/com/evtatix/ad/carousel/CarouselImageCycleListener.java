/*
 * Bridges the carousel's pages to Glide and to the ad listener. Each page's image is loaded as a
 * bitmap into a CarouselImageTarget, and a tapped page is mapped to its content entry.
 */
package com.evtatix.ad.carousel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evtatix.ad.entity.AdsSdkContent;
import com.evtatix.ad.view.ImageCycleView;

class CarouselImageCycleListener implements ImageCycleView.ImageCycleViewListener {
    final CarouselAdIn carouselAdIn;
    /**
     * Shared by all targets made here, so the carousel's height is pinned at most once.
     */
    boolean heightApplied;
    CarouselImageCycleListener(CarouselAdIn carouselAdIn) {
        this.carouselAdIn = carouselAdIn;
        heightApplied = false;
    }

    @Override
    public void displayImage(String imageURL, ImageView imageView,boolean adjustHeight) {
        // Any exception while starting the load is swallowed; the page then gets no image.
        try {
            Glide.with((Context) carouselAdIn.mContext)
                    .load(imageURL)
                    .asBitmap()
                    .into(new CarouselImageTarget(this,adjustHeight,imageView));
        }catch (Exception ex) {

        }
    }

    @Override
    public void onImageClick(int position, View imageView) {
        if(carouselAdIn.mAdsContentList.size() > 0 && position < carouselAdIn.mAdsContentList.size()) {
            if(carouselAdIn.mCarouselAdInListener != null) {
                carouselAdIn.mCarouselAdInListener.onAdClicked(carouselAdIn ,carouselAdIn.mAdsContentList.get(position));
            }
        }
    }
}
