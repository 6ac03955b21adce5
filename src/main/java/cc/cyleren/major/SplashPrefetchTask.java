/*
 * Runnable that has a new ServiceRequester fetch the free-connect parameters using the splash
 * activity's application context.
 */
package cc.cyleren.major;

import cc.cyleren.major.network.ServiceRequester;

class SplashPrefetchTask implements Runnable {
    final AlienSplashActivity activity;
    SplashPrefetchTask(AlienSplashActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        new ServiceRequester().fetchFreeConnectParam(activity.getApplicationContext());
    }
}
