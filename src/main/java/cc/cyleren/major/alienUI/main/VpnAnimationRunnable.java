/*
 * When run while the VPN is still disconnecting, limits the VPN animation view to frames 95
 * through 130; in any other state it does nothing.
 */
package cc.cyleren.major.alienUI.main;

class VpnAnimationRunnable implements Runnable {
    final AlienMainActivity activity;

    VpnAnimationRunnable(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.vpnState == AlienMainActivity.VpnState.DisConnecting) {
            this.activity.vpnAnimView.setMinAndMaxFrame(95, 130);
        }
    }
}
