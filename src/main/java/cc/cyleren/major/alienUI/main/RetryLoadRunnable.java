/*
 * Reloads the line list for the error view's retry on the thread pool, passing false and the
 * activity's eventHandler to LineManager.
 */
package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.alienUI.lines.LineManager;

class RetryLoadRunnable implements Runnable {
    final AlienErrorRetryListener holder;

    RetryLoadRunnable(AlienErrorRetryListener alienErrorRetryListener) {
        this.holder = alienErrorRetryListener;
    }

    @Override
    public void run() {
        LineManager.getInstance().loadLines(this.holder.activity.getApplicationContext(), false, this.holder.activity.eventHandler);
    }
}
