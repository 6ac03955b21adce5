/*
 * Main-thread callback for the edit screen's handler. 0x101, posted by LoadAccelerateAppsTask,
 * closes the progress dialog and redraws the list; 0x201 (decimal 513), posted by
 * EditEngineRefreshTask, only closes it.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.os.Handler;
import android.os.Message;

class EditAppsMessageHandler implements Handler.Callback {
    final EditAccelerateAppsAty activity;

    EditAppsMessageHandler(EditAccelerateAppsAty activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x101:
                activity.appMessage.cancelProgress();
                activity.refreshAppList();
                break;
            case 0x201:
                activity.appMessage.cancelProgress();
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, so Handler.handleMessage is not called
        // afterwards.
        return true;
    }
}
