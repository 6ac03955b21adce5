/*
 * Forwards each line-test result from LineManager to the service's handler as message 4097, with
 * the status in arg1 and the line in obj, so VpnMessageCallback acts on it on the handler's
 * thread.
 */
package cc.cyleren.major.service;

import android.os.Message;

import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.entity.VpnLine;

class LinePickerCallback implements LineManager.OnLineTestListener {
    final VpnNotifyService service;

    LinePickerCallback(VpnNotifyService service) {
        this.service = service;
    }

    @Override
    public void onLineTested(int status, VpnLine line) {
        Message msg = service.handler.obtainMessage();
        msg.what = 4097;
        msg.arg1 = status;
        msg.obj = line;
        service.handler.sendMessage(msg);
    }
}
