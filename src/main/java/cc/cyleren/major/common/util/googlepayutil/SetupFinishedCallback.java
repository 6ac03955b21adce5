package cc.cyleren.major.common.util.googlepayutil;

import cc.cyleren.major.callback.GooglePlayInitListener;
import cc.cyleren.major.common.util.Logger;

/**
 * Records whether billing setup succeeded and passes the outcome to the init listener, which may be
 * null.
 */
class SetupFinishedCallback implements IabHelper.OnIabSetupFinishedListener {
    final GooglePayManager manager;
    final GooglePlayInitListener listener;

    SetupFinishedCallback(GooglePayManager manager, GooglePlayInitListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Logger.info(GooglePayManager.TAG, "setup result:" + result);
        manager.setupDone = result != null && result.isSuccess();
        if (listener != null) {
            listener.initCallback(manager.setupDone);
        }
    }
}
