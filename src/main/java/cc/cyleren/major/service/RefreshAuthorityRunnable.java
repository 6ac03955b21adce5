/*
 * Refreshes the VPN authority with a ServiceRequester call run on the calling thread, and keeps
 * the service's refreshing flag true while that request is running.
 */
package cc.cyleren.major.service;

import cc.cyleren.major.network.ServiceRequester;

class RefreshAuthorityRunnable implements Runnable {
    final RefreshAuthorityInfoService service;

    RefreshAuthorityRunnable(RefreshAuthorityInfoService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.refreshing = true;
        new ServiceRequester().updateVpnAuthority(service.getApplicationContext());
        service.refreshing = false;
    }
}
