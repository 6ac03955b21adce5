/*
 * After the MoPub SDK finishes initialising, checks the splash activity's personal-info manager
 * and loads a consent dialog when one should be shown, the same steps ConsentChangeListener takes
 * on a status change.
 */
package cc.cyleren.major;

import com.mopub.common.SdkInitializationListener;

class SplashSdkInitListener implements SdkInitializationListener {
    final AlienSplashActivity activity;
    SplashSdkInitListener(AlienSplashActivity activity){
        this.activity=activity;
    }
    @Override
    public void onInitializationFinished() {
        // Check if we can ask the user for personal info
        if (activity.personalInfoManager == null) {
            return;
        }
        if (activity.personalInfoManager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(activity.createConsentDialogListener());
        }
    }
}
