/*
 * Handles LoginTask's single result message on the thread that created the Handler. It clears the
 * manager's loginState, maps message 4096 to ERROR_DEVICE_INFO and 4097 to RESULT_OK or
 * ERROR_LOGIN according to arg1, and on success runs LoginManager.onLoginSucceeded before calling
 * the optional callback.
 */
package cc.cyleren.major.alienUI.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.common.util.Logger;

class LoginResultHandler implements Handler.Callback {

    final LoginManager manager;
    final Context context;
    final LoginManager.LoginCallback callback;

    LoginResultHandler(LoginManager manager, Context context, LoginManager.LoginCallback callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The reset comes before the switch, so even an unknown message code ends the in-progress
        // state.
        manager.loginState = 0;
        switch (msg.what) {
            case 4096: {
                if (callback != null) {
                    callback.onResult(LoginManager.ERROR_DEVICE_INFO, "get device Info Err");
                }
                break;
            }
            case 4097: {
                Logger.info(LoginManager.TAG, "是否登录成功：" + (msg.arg1 == 1 ? "登录成功" : "登录失败"));
                // arg1 is 1 for success and 2 for failure, as LoginTask sets it. The failure text
                // in msg.obj is not read here; the callback receives fixed strings.
                if (msg.arg1 == 1) {
                    LoginManager.onLoginSucceeded(context);
                }
                if (callback != null) {
                    if (msg.arg1 == 1) {
                        callback.onResult(LoginManager.RESULT_OK, "");
                    } else {
                        callback.onResult(LoginManager.ERROR_LOGIN, "登录失败");
                    }
                }
                break;
            }
            default:
                break;
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called.
        return true;
    }
}
