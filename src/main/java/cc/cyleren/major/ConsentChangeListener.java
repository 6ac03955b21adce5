/*
 * Reacts to a change in MoPub consent status. It asks the splash activity's personal-info manager
 * whether a consent dialog should be shown and, if so, loads one that reports back to the listener
 * from activity.createConsentDialogListener().
 */
package cc.cyleren.major;

import androidx.annotation.NonNull;

import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;

class ConsentChangeListener implements ConsentStatusChangeListener {
    final AlienSplashActivity activity;
    ConsentChangeListener(AlienSplashActivity activity){
        this.activity=activity;
    }
    @Override
    public void onConsentStateChange(@NonNull ConsentStatus oldConsentStatus,
                                     @NonNull ConsentStatus newConsentStatus,
                                     boolean canCollectPersonalInformation) {
        // Check if we can ask the user for personal info
        if (activity.personalInfoManager == null) {
            // personalInfoManager is read from the activity at call time and may still be null, so
            // both calls below are skipped in that case.
            return;
        }
        if (activity.personalInfoManager.shouldShowConsentDialog()) {
            activity.personalInfoManager.loadConsentDialog(activity.createConsentDialogListener());
        }

    }
}
