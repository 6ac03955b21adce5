/*
 * Handles the logout response on AccountActivity. Every message hides the logout spinner, restores
 * its label, clears the window flag and dismisses both dialogs before the what code is examined.
 * Codes 1 and -5 both end the session locally: push alias removal, login data clearing, analytics
 * sign-off, disconnecting a mode-1 line in state 1 or 2, and a fresh login with no callback,
 * before the activity finishes with RESULT_OK. Code -1 shows the server text, and other codes get
 * only the UI reset.
 */
package cc.cyleren.major.alienUI.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.cyleren.major.AlienApplication;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.entity.VpnLine;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.evtatix.inesdk.INEControler;

/**
     * 退出账号结果回调
     *
     */
    class LogoutResultHandler implements Handler.Callback {

        final AccountActivity activity;

        LogoutResultHandler(AccountActivity a) {
            this.activity = a;
        }

        @Override
        public boolean handleMessage(Message msg) {

            activity.logoutProgress.setVisibility(View.GONE);
            activity.logoutText.setVisibility(View.VISIBLE);
            WindowUtils.disableWindowFlag(activity);

            // LogoutTask puts a ServiceData in obj on every path, failures included, and the -1
            // branch below dereferences it.
            ServiceData serviceData = (ServiceData) msg.obj;
            if (activity.logoutDialog != null) {
                activity.logoutDialog.dismissWithAnimation();
            }
            activity.messageDialog.cancelProgress();
            switch (msg.what) {
                case 1:
                case -5:

                    // delete alias.
                    long userId = UserSession.getInstance().getUserId(activity);
                    // Only a positive stored user id gets an alias deletion; zero or a negative id
                    // skips the push call, but the rest of the logout still runs.
                    if (userId > 0) {
                        PushAgent pushAgent = PushAgent.getInstance(activity);
                        pushAgent.deleteAlias(String.valueOf(userId), "SpeedInId", new AliasCallback(LogoutResultHandler.this));
                    }

                    LoginUtils.clearLoginData(activity);
                    // umeng - 退出库 profile 接口
                    MobclickAgent.onProfileSignOff();

                    // 当前线路为 INE 模式且处于连接状态时断开连接。

                    VpnLine currentLine = VpnUtils.getSelectedLine(activity.getApplicationContext());
                    if (currentLine != null && currentLine.getMode() == 1) {
                        INEControler ineControler = AlienApplication.getInstance().getIneController();
                        // The disconnect is issued only for INE states 1 and 2 on a mode-1 line;
                        // any other state or mode skips it.
                        if (ineControler.getINEState() == 1 || ineControler.getINEState() == 2) {
                            ineControler.disconnect(activity.getApplicationContext());
                        }
                    }

                    // 退出登录后重新登录。
                    LoginManager.getInstance().login(activity.getApplicationContext(), null);

                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
                case -1:
                    // A null server message falls back to the bad-server string. When LogoutTask
                    // caught a failure, the message is already the bad-network text.
                    String errorString = serviceData.getMsg() == null ? activity.getString(R.string.common_bad_server) : serviceData.getMsg();
                    ToastUtils.showShortToast(activity, errorString);
                    break;
                default:
                    break;
            }

            return true;
        }
    }
