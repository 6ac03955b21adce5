/*
 * Measures one line's latency and posts progress to the Handler that LineManager keeps for the
 * given fragment tag. It tries an ICMP ping first and falls back to a TCP ping. The result is
 * written into the line as text. Under the LineManager class lock it then advances that fragment's
 * tested counter and checks whether the counter has reached the size of the matching line list.
 */
package cc.cyleren.major.alienUI.lines;

import android.os.Handler;

import cc.cyleren.major.entity.VpnLine;

import com.net.test.TestSDK;

class PingResultTask implements Runnable {
    final LineManager lineManager;
    final VpnLine line;
    final String fragmentTag;

    PingResultTask(cc.cyleren.major.alienUI.lines.LineManager linemanager, VpnLine vpnline, String s) {
        lineManager = linemanager;
        line = vpnline;
        fragmentTag = s;
    }

    @Override
    public void run() {
        if (line == null){
            return;
        }
        // -1 from both ping methods means no answer; any other value is treated as the measured
        // latency.
        long latency = TestSDK.ICMPPing(line.getHost());
        if(latency == -1){
            // The fallback targets port 61002 on the same host with a 5000 timeout argument.
            latency = TestSDK.tcpPing("http://" + line.getHost() + ":61002", 5000);
        }

        if(latency == -1){
            line.setClientTestSpeed("超时P");
        }else {
            // The line's configured delay is added on; 40 measured plus delay 100 shows "140P".
            long   lineDelay = latency + line.getDelay();
            line.setClientTestSpeed(lineDelay+"P");
        }

        // Complete once every line of the fragment's list has been tested
        boolean isComplete = false;
        if(fragmentTag != null){
            // Locks on LineManager.class, so these counter updates stay in order with PingTask's
            // counter updates as well.
            synchronized(LineManager.class){
                if(fragmentTag.equalsIgnoreCase("fragmentA")){
                    lineManager.lineTestIndexA++;
                    // The counter value records the order in which this line finished, for example
                    // 3 for the third line done in fragmentA.
                    line.setClientSignal(lineManager.lineTestIndexA);
                    // fragmentA counts against chinaLines and fragmentB against otherLines; any
                    // other tag leaves isComplete false.
                    isComplete = lineManager.lineTestIndexA == lineManager.chinaLines.size();
                } else if(fragmentTag.equalsIgnoreCase("fragmentB")){
                    lineManager.lineTestIndexB++;
                    line.setClientSignal(lineManager.lineTestIndexB);
                    isComplete = lineManager.lineTestIndexB == lineManager.otherLines.size();
                }
            }
        }

        Handler handler = (Handler) lineManager.handlers.get(fragmentTag);
        if(handler != null){
            // Message 0 follows each line and message 2 follows only the last, so the 2 comes
            // after that line's 0.
            handler.sendEmptyMessage(0);
            if(isComplete){
                handler.sendEmptyMessage(2);
            }
        }
    }
}
