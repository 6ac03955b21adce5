/*
 * Handles messages posted to the splash screen's handler: what 0 opens AlienMainActivity and
 * finishes the splash, and other codes are only logged.
 */
package cc.cyleren.major;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.alienUI.main.AlienMainActivity;
import cc.cyleren.major.common.util.Logger;

class SplashHandler implements Handler.Callback {
    final AlienSplashActivity activity;
    SplashHandler(AlienSplashActivity activity){
        this.activity=activity;
    }
    @Override
    public boolean handleMessage(Message msg) {
        Logger.info(activity.TAG, "msg === " + msg.what);
        // Once the splash is finishing, every message is consumed without action, so a late
        // message cannot start the main activity from a closed splash.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                Intent intent = new Intent(activity, AlienMainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
        return true;
    }
}
