/*
 * Callbacks a CarouselAdIn makes to its host for load success, impressions, errors and a tapped
 * ad's content.
 */
package com.evtatix.ad.carousel;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.entity.AdsSdkContent;

public interface CarouselAdInListener {
    void onAdLoaded(CarouselAdIn carouselAdIn); // 加载广告成功
    void onLoggingImpression(CarouselAdIn carouselAdIn);
    void onError(CarouselAdIn carouselAdIn, AdInError adInError);
    void onAdClicked(CarouselAdIn carouselAdIn, AdsSdkContent adsSdkContent);
}
