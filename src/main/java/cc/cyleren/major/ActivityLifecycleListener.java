/*
 * Tracks whether the app is in the foreground by counting started activities in the
 * AlienApplication fields counter and flag. Each start raises counter and each stop lowers it.
 * When counter reaches zero, flag is set, and the next start clears flag, logs the return and
 * sends a broadcast. The static isForeground follows resume and pause of the current activity.
 */
package cc.cyleren.major;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cc.cyleren.major.common.util.Logger;

/**
 * 前后台回调监听者
 */
class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    final AlienApplication application;
    ActivityLifecycleListener(AlienApplication application){
        this.application=application;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        application.counter++;
        // flag is true only after counter fell to zero in onActivityStopped, so the broadcast goes
        // out once per return from the background, not on every switch between activities.
        if (application.flag) {
            application.flag=false;
            Logger.info(AlienApplication.LOG_TAG,"从后台回到前台");
            application.sendBroadcast(new Intent("cc.speedin.delta.back.front"));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AlienApplication.isForeground=true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AlienApplication.isForeground=false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        application.counter--;
        // Example: A starts (1), B starts (2), A stops (1), B stops (0), so flag is set. A normal
        // switch keeps the count above zero because the new activity starts before the old one
        // stops.
        if (application.counter == 0) {
            application.flag =true;
            Logger.info(AlienApplication.LOG_TAG,"进入后台");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
