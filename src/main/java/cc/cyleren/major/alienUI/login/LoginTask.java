/*
 * Worker-thread half of the login started by LoginManager.login. It builds the account through the
 * manager, sends signed login and register requests with ServiceRequester, stores a successful
 * response through manager.saveLoginResult, and reports back only through the Handler it was
 * given.
 */
package cc.cyleren.major.alienUI.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;

import java.util.Map;

/**
 * Runs on a worker thread. It logs in with a device-derived account and, when the server answers
 * status -1, registers that account and logs in once more. It always ends by posting exactly one
 * message to handler: 4096 when no account can be built, else 4097.
 */
class LoginTask implements Runnable {

    final LoginManager manager;
    final Context context;
    final Handler handler;

    LoginTask(LoginManager manager, Context context, Handler handler) {
        this.manager = manager;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // LOGIN_TYPE matches the loginType used by registerAccount, and the same KEY is used to
        // log in, to register and to store the result, so a registered account can log in again.
        String LOGIN_TYPE = "4";
        String KEY = "111111";

        // LoginResultHandler sets this back to 0 when it receives either message.
        manager.loginState = 1;
        String uuid = LoginManager.buildLoginAccount(context);
        // An empty account stops the run before any request is made and reports 4096 instead of
        // 4097.
        if (TextUtils.isEmpty(uuid)) {
            // 无法生成登录账号
            Message loginFinished = handler.obtainMessage();
            loginFinished.what = 4096;
            handler.sendMessage(loginFinished);
            return;
        }
        ServicePath.UrlTypeEnum urlTypeEnum = ServicePath.UrlTypeEnum.UserLogin;
        // result becomes 1 only after saveLoginResult has run; msg collects the failure text
        // carried in obj.
        int result = 0;
        String msg = "";
        Map<String, Object> map = LoginUtils.buildLoginParams(context, uuid, KEY, LOGIN_TYPE);
        ServiceRequester requester = new ServiceRequester();
        ServiceData serviceData = requester.requestSignedService(context, urlTypeEnum, map, "用户登录");
        if (serviceData != null) {
            // Status 1 and status 119 both count as a successful login, and the result is saved
            // before anything is reported.
            if (serviceData.getStatus() == 1 || serviceData.getStatus() == 119) {
                manager.saveLoginResult(context, uuid, KEY, serviceData);
                result = 1;
            } else if (serviceData.getStatus() == -1) {
                // 账号不存在：先注册再重新登录
                serviceData = manager.registerAccount(context, uuid, KEY);
                // A null registration response means the request failed, so the network-error
                // string is used.
                if (serviceData == null) {
                    msg = context.getString(R.string.common_bad_net);
                } else if (serviceData.getStatus() != 1) {
                    msg = serviceData.getMsg();
                } else {
                    // There is exactly one retry. If this second login fails, including with
                    // status -1 again, the run ends without registering again.
                    urlTypeEnum = ServicePath.UrlTypeEnum.UserLogin;
                    map = LoginUtils.buildLoginParams(context, uuid, KEY, LOGIN_TYPE);
                    requester = new ServiceRequester();
                    serviceData = requester.requestSignedService(context, urlTypeEnum, map, "用户登录");
                    if (serviceData == null) {
                        msg = context.getString(R.string.common_bad_net);
                    } else if (serviceData.getStatus() == 1 || serviceData.getStatus() == 119) {
                        manager.saveLoginResult(context, uuid, KEY, serviceData);
                        result = 1;
                    } else {
                        msg = serviceData.getMsg();
                    }
                }
            } else {
                // Any other status, such as 0, fails with the server's own message.
                msg = serviceData.getMsg();
            }
        } else {
            msg = context.getString(R.string.common_bad_net);
        }

        Message loginFinished = handler.obtainMessage();
        loginFinished.what = 4097;
        // Any outcome except a saved login maps to 2. For example, a first login answered with 119
        // gives arg1 1, and a failed registration gives arg1 2 with its message.
        loginFinished.arg1 = result == 1 ? 1 : 2;
        loginFinished.obj = msg;
        handler.sendMessage(loginFinished);
    }
}
