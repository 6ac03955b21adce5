/*
 * Pings one candidate line and reports to a shared listener. Many of these tasks run against the
 * same LineManager counters. The first reachable line to get the LineManager class lock is
 * reported with code 1. Each unreachable line increments totalTestCount, and code 0 is reported
 * when that count equals maxFailures.
 */
package cc.cyleren.major.alienUI.lines;

import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.VpnLine;

import com.net.test.TestSDK;

class PingTask implements Runnable {
    final LineManager lineManager;
    final VpnLine line;
    final LineManager.OnLineTestListener callback;
    /**
     * The failure count that triggers code 0, usually the number of lines tested in the batch.
     */
    final int maxFailures;

    PingTask(LineManager linemanager, VpnLine vpnline, LineManager.OnLineTestListener onlinetestlistener, int i) {
        lineManager = linemanager;
        line = vpnline;
        callback = onlinetestlistener;
        maxFailures = i;
    }

    @Override
    public void run() {
        if(line == null){
            return;
        }

        long latency = TestSDK.ICMPPing(line.getHost());
        if(latency == -1){
            latency = TestSDK.tcpPing("http://" + line.getHost() +":61002", 5000);
        }

        Logger.info(LineManager.TAG,"line:"+line.getHost()+",delay:"+latency);
        if(latency != -1){
            if(line.getDelay() > 0){
                // A reachable line waits for its configured delay before competing, so lines with
                // added delay tend to lose to fast lines without it.
                try {
                    Thread.sleep(line.getDelay());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Only the first reachable line is reported
            synchronized(LineManager.class){
                // completedTestCount acts as a one-shot flag: once it is 1, later reachable lines
                // report nothing.
                if(lineManager.completedTestCount == 0){
                    lineManager.completedTestCount = 1;
                    this.callback.onLineTested(1, this.line);
                }
            }
        } else {
            synchronized(LineManager.class){
                lineManager.totalTestCount++;
                // Uses == rather than >=, so code 0 fires only at the exact count; with
                // maxFailures 4 it fires on the fourth failure, even if a success was reported
                // earlier.
                if(lineManager.totalTestCount ==  maxFailures){
                    this.callback.onLineTested(0, null);
                }
            }
        }
    }
}
