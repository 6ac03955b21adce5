package cc.cyleren.major.alienUI.main;

import android.os.Message;

import cc.cyleren.major.alienUI.lines.LineManager;
import cc.cyleren.major.entity.VpnLine;

/**
 * Relays line-test results from LineManager to the activity's main handler, so they are handled on
 * that handler's thread as message 513.
 */
class LineSelectForwarder implements LineManager.OnLineTestListener {
    final AlienMainActivity activity;

    LineSelectForwarder(AlienMainActivity alienMainActivity) {
        this.activity = alienMainActivity;
    }

    @Override
    public void onLineTested(int i, VpnLine vpnLine) {
        Message obtainMessage = this.activity.mainHandler.obtainMessage();
        obtainMessage.what = 513;
        obtainMessage.arg1 = i;
        obtainMessage.obj = vpnLine;
        this.activity.mainHandler.sendMessage(obtainMessage);
    }
}
