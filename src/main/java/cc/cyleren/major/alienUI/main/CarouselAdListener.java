/*
 * Handles callbacks from the main screen's carousel ad. A load error is logged and the carousel is
 * hidden, and a click is routed through DeepLinkRouter with the source "200". Impression and load
 * callbacks do nothing.
 */
package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.common.util.DeepLinkRouter;
import cc.cyleren.major.common.util.Logger;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.carousel.CarouselAdIn;
import com.evtatix.ad.carousel.CarouselAdInListener;
import com.evtatix.ad.entity.AdsSdkContent;

class CarouselAdListener implements CarouselAdInListener {
    final AlienMainActivity activity;

    CarouselAdListener(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoggingImpression(CarouselAdIn carouselAdIn) {
    }

    @Override
    public void onError(CarouselAdIn carouselAdIn, AdInError error) {
        Logger.info(this.activity.TAG, "加载图片失败");
        // 8 is View.GONE, so the failed carousel takes up no space in the layout.
        carouselAdIn.setVisibility(8);
    }

    @Override
    public void onAdClicked(CarouselAdIn carouselAdIn, AdsSdkContent adsSdkContent) {
        DeepLinkRouter.handleAdClick(adsSdkContent, this.activity, "200");
    }

    @Override
    public void onAdLoaded(CarouselAdIn carouselAdIn) {
    }
}
