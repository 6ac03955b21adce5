/*
 * Wraps another listener so that a test run ending with code 0 still returns a line. Code 1 is
 * passed through unchanged. Code 0 is replaced by a random element of the given list, reported as
 * code 1. Other codes are not forwarded at all.
 */
package cc.cyleren.major.alienUI.lines;

import cc.cyleren.major.entity.VpnLine;

import java.util.List;
import java.util.Random;

class RandomLineCallback implements LineManager.OnLineTestListener {
    final LineManager lineManager;
    final LineManager.OnLineTestListener callback;
    final List lines;

    RandomLineCallback(LineManager linemanager,LineManager.OnLineTestListener onlinetestlistener, List list) {
        lineManager = linemanager;
        callback = onlinetestlistener;
        lines = list;
    }

    // When no line answered, fall back to a random line from the list
    @Override
    public void onLineTested(int i, VpnLine vpnline) {
        if (i == 1){
            callback.onLineTested(i, vpnline);
        }else if (i ==0){
            // nextInt throws IllegalArgumentException when the list is empty, so code 0 with no
            // lines never reaches the wrapped listener.
            int j = (new Random()).nextInt(lines.size());
            // The index is always in range, so code 0 is only forwarded when the chosen entry is
            // null.
            if (j >= 0 && j < lines.size() && lines.get(j) != null) {
                callback.onLineTested(1, (VpnLine) lines.get(j));
            } else {
                callback.onLineTested(0, null);
            }
        }
    }




}
