/*
 * Background job that tells the given LineManager to download its rule files for the stored
 * context.
 */
package cc.cyleren.major.alienUI.lines;

import android.content.Context;

class LineSelectRunnable implements Runnable {
    final LineManager lineManager;
    final Context context;

    LineSelectRunnable(LineManager linemanager, Context context) {
        lineManager = linemanager;
        this.context = context;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this task, so the download blocks that thread rather
        // than its caller.
        lineManager.downloadRuleFiles(context);
    }
}
