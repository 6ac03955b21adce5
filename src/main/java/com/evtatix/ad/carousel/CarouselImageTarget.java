/*
 * Glide target for one carousel page. It scales the bitmap to the carousel's measured size, rounds
 * its corners and sets it on the page's ImageView. For the first target asked to adjust height, it
 * also pins the carousel's layout height.
 */
package com.evtatix.ad.carousel;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtatix.ad.common.BitmapFillet;
import com.evtatix.ad.common.LogUtil;

class CarouselImageTarget extends SimpleTarget<Bitmap> {
    final CarouselImageCycleListener owner;
    final boolean adjustHeight;
    final ImageView imageView;
    CarouselImageTarget(CarouselImageCycleListener owner, boolean adjustHeight, ImageView imageView) {
        this.owner = owner;
        this.adjustHeight = adjustHeight;
        this.imageView = imageView;
    }
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        try {
            // If scaling rejects its arguments, the unscaled bitmap goes on to rounding.
            resource = BitmapFillet.setImgSize(resource,owner.carouselAdIn.getMeasuredWidth(),owner.carouselAdIn.getMeasuredHeight());
        }catch (IllegalArgumentException ex) {
        }
        resource = BitmapFillet.fillet(resource, 20,15);

        if(adjustHeight && !owner.heightApplied) {
            // The flag is set before the height is read, so later targets skip this block even
            // with adjustHeight true.
            owner.heightApplied = true;
            int destHeight = owner.carouselAdIn.getHeight();
            ViewGroup.LayoutParams layoutParams = owner.carouselAdIn.getLayoutParams();
            // The carousel's current pixel height becomes its fixed layout height.
            layoutParams.height = destHeight;
            LogUtil.e(CarouselAdIn.TAG, "控件高度：" + destHeight);
        }
        if(resource == null) LogUtil.e(CarouselAdIn.TAG, "===========resource == null=========");
        imageView.setImageBitmap(resource);
    }
}
