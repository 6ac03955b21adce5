/*
 * Runnable that, when run while the activity's VPN state is Connected, limits the activity's
 * animation view to frames 46 through 85; in any other state it does nothing.
 */
package cc.cyleren.major.alienUI.main;

class ConnectAnimationTask implements Runnable {
    final AlienMainActivity activity;

    ConnectAnimationTask(AlienMainActivity alienMainActivity) {
        this.activity = alienMainActivity;
    }

    @Override
    public void run() {
        if (this.activity.vpnState == AlienMainActivity.VpnState.Connected) {
            this.activity.animationView.setMinAndMaxFrame(46, 85);
        }
    }
}
