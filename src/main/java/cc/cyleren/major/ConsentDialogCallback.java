/*
 * Receives the outcome of loading the consent dialog: a successful load shows the dialog through
 * the splash activity's personal-info manager, and a failed load is ignored.
 */
package cc.cyleren.major;

import androidx.annotation.NonNull;

import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.mobileads.MoPubErrorCode;

class ConsentDialogCallback implements ConsentDialogListener {
    final AlienSplashActivity activity;
    ConsentDialogCallback(AlienSplashActivity activity){
        this.activity=activity;
    }
    @Override
    public void onConsentDialogLoaded() {
        // Show the consent dialog
        if(activity.personalInfoManager!=null) {
            // The manager is read again from the activity here, so it is checked for null before
            // use.
            activity.personalInfoManager.showConsentDialog();
        }
    }

    @Override
    public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
    }
}
