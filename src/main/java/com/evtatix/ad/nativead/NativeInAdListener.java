package com.evtatix.ad.nativead;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.entity.AdsIn;

import java.util.List;

/**
 * Callbacks from NativeInAd: the ads of its units, for the caller to render.
 */
public interface NativeInAdListener {
    void onNativeLoaded(List<AdsIn> nativeAds);

    void onNativeFailed(NativeInAd nativeInAd, AdInError adInError);
}
