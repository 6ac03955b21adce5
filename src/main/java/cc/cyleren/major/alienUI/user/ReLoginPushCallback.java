/*
 * Push-tracking callback that holds a ReLoginActivity but does nothing with the result or the
 * message.
 */
package cc.cyleren.major.alienUI.user;

import com.umeng.message.UTrack;

class ReLoginPushCallback implements UTrack.ICallBack {
    final ReLoginActivity activity;

    ReLoginPushCallback(ReLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(boolean isSuccess, String msg) {
    }
}
