/*
 * Updates the shared loaded flag of a NativeInAd from handler messages and forwards the outcome to
 * its interstitial listener.
 */
package com.evtatix.ad.nativead;

import android.os.Handler;
import android.os.Message;

class NativeInAdHandlerCallback implements Handler.Callback {
    final NativeInAd nativeInAd;

    NativeInAdHandlerCallback(NativeInAd nativeInAd) {
        this.nativeInAd = nativeInAd;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only this message code is handled; arg1 of 1 means loaded, 0 means failed, and any other
        // value changes nothing.
        if (msg.what == 4097) {
            int result = msg.arg1;
            if (result == 1) {
                nativeInAd.isAdLoaded = true;
                if (nativeInAd.mInterstitialInAdLister != null) {
                    nativeInAd.mInterstitialInAdLister.onInterstitialLoaded();
                }
            } else if (result == 0) {
                nativeInAd.isAdLoaded = false;
                if (nativeInAd.mInterstitialInAdLister != null) {
                    nativeInAd.mInterstitialInAdLister.onInterstitialFailed(null, null);
                }
            }
        }
        // Returning true tells Handler the message is fully handled, so its own handleMessage is
        // skipped.
        return true;
    }
}
