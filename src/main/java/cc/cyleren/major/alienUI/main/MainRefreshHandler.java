/*
 * Runs on the main screen's handler. Every message closes any progress indicator. Message 257 also
 * refreshes the line list, collapses the bottom sheet, closes the confirm dialog if there is one,
 * and restarts the VPN.
 */
package cc.cyleren.major.alienUI.main;

import android.os.Handler;
import android.os.Message;

class MainRefreshHandler implements Handler.Callback {
    final AlienMainActivity activity;

    MainRefreshHandler(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.activity.appMessage != null) {
            this.activity.appMessage.cancelProgress();
        }
        if (msg.what == 257) {
            this.activity.lineAdapter.notifyDataSetChanged();
            this.activity.setBottomSheetExpanded(false);
            if (this.activity.confirmDialog != null) {
                this.activity.confirmDialog.dismiss();
            }
            this.activity.restartVpn();
        }
        return true;
    }
}
