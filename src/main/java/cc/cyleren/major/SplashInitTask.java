/*
 * Runnable that refreshes the line list through LineManager, passing the splash activity's
 * application context rather than the activity itself.
 */
package cc.cyleren.major;

import cc.cyleren.major.alienUI.lines.LineManager;

class SplashInitTask implements Runnable {
    final AlienSplashActivity activity;
    SplashInitTask(AlienSplashActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        LineManager.getInstance().refreshLines(activity.getApplicationContext());
    }
}
