/*
 * Tells the owner of a SuspendAdsView that its ad loaded, failed to load or was tapped.
 */
package com.evtatix.ad.suspend;

import com.evtatix.ad.AdInError;
import com.evtatix.ad.entity.AdsSdkContent;

/**
 * Callbacks from SuspendAdsView.
 */
public interface SuspendAdInListener {
    void onAdLoaded(SuspendAdsView suspendAdsView);

    void onError(SuspendAdsView suspendAdsView, AdInError adInError);

    void onAdClicked(SuspendAdsView suspendAdsView, AdsSdkContent adsSdkContent);
}
