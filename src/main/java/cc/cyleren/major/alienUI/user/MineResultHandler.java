/*
 * Finishes a user-info request for MineAty: it clears the requesting flag for every result,
 * refreshes the shown info on status 1 and opens ReLoginActivity on -5.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;

class MineResultHandler implements Handler.Callback {

    final MineAty activity;

    MineResultHandler(MineAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.requesting = false;
        switch (msg.what) {
            case 1:
                activity.refreshUserInfo();
                break;
            case -5:
                ReLoginActivity.start(activity);
                break;
            default:
                break;
        }
        return true;
    }
}
