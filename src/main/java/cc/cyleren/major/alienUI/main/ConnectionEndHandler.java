/*
 * Receives the end of a line-list request. Results 0 and 1 both refresh the line list's
 * visibility, other codes are only logged, and every message counts as handled.
 */
package cc.cyleren.major.alienUI.main;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.Logger;

class ConnectionEndHandler implements Handler.Callback {
    final AlienMainActivity activity;

    ConnectionEndHandler(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Logger.info("#####", "收到请求线路结束的hanler,what" + msg.what);
        switch (msg.what) {
            case 0:
            case 1:
                this.activity.refreshLineListVisibility();
                break;
        }
        return true;
    }
}
