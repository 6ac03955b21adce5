/*
 * Carries a line to VpnNotifyService.startConnection on a ThreadPool worker, and passes the
 * service itself as the connection context.
 */
package cc.cyleren.major.service;

import cc.cyleren.major.entity.VpnLine;

class LineConnectRunnable implements Runnable {
    final VpnNotifyService service;
    final VpnLine line;

    LineConnectRunnable(VpnNotifyService service, VpnLine line) {
        this.service = service;
        this.line = line;
    }

    @Override
    public void run() {
        service.startConnection(line, service);
    }
}
