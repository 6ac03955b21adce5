/*
 * Reacts to the main screen's interstitial ad. Each successful load is reported to tracking. In
 * debuggable builds a ready ad is then shown at once; in other builds the activity's
 * needReloadPopup flag is set and a show event is tracked with true. The shown callback tracks
 * with false, and failures, clicks and dismissals are only logged.
 */
package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.common.util.Logger;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

class MainInterstitialListener implements MoPubInterstitial.InterstitialAdListener {
    private String adId;
    private String adType;
    final AlienMainActivity activity;

    MainInterstitialListener(AlienMainActivity activity) {
        this.activity = activity;
        this.adType = "";
        // adId and adType start as empty strings and this class never changes them, so every
        // tracking call here passes those values.
        this.adId = "";
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Logger.info(this.activity.TAG, "interstitial onLoaded");
        this.activity.trackAdResponse(this.adId, this.adType, "Success");
        // A null or not-ready interstitial records only the load response, with no show event.
        if (interstitial != null && interstitial.isReady()) {
            if (AlienApplication.isDebuggable()) {
                interstitial.show();
                // The early return skips both the flag and the show event with true;
                // onInterstitialShown then tracks the display with false.
                return;
            }
            this.activity.needReloadPopup = true;
            this.activity.trackAdShow(this.adId, this.adType, true);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Logger.info(this.activity.TAG, "interstitial onInterstitialFailed " + errorCode);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Logger.info(this.activity.TAG, "interstitial onInterstitialShown");
        this.activity.trackAdShow(this.adId, this.adType, false);
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Logger.info(this.activity.TAG, "interstitial onInterstitialClicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Logger.info(this.activity.TAG, "interstitial onInterstitialDismissed");
    }
}
