/*
 * Receives the outcome of Umeng push registration. It only logs, either the device token on
 * success or the two error strings on failure.
 */
package cc.cyleren.major;

import cc.cyleren.major.common.util.Logger;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
    final AlienApplication app;

    PushRegisterCallback(AlienApplication app) {
        super();
        this.app = app;
    }

    @Override
    public void onFailure(String s, String s1) {
        Logger.info(AlienApplication.LOG_TAG, "umeng push register erro:s" + s + ",s1:" + s1);
    }

    @Override
    public void onSuccess(String s) {
        Logger.info(AlienApplication.LOG_TAG, "umeng device token:" + s);
    }
}
