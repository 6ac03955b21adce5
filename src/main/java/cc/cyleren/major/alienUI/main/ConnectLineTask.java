/*
 * Runnable that holds an activity and a VPN line so that a later run passes both to
 * AlienMainActivity.connectLine.
 */
package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.entity.VpnLine;

class ConnectLineTask implements Runnable {
    final AlienMainActivity activity;
    final VpnLine line;

    ConnectLineTask(AlienMainActivity alienMainActivity, VpnLine vpnLine) {
        this.activity = alienMainActivity;
        this.line = vpnLine;
    }

    @Override
    public void run() {
        AlienMainActivity.connectLine(this.activity, this.line);
    }
}
