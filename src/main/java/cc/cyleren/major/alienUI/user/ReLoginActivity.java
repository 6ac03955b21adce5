package cc.cyleren.major.alienUI.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.LoginUtils;
import cc.cyleren.major.common.util.ServicePath;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.ServiceData;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import com.umeng.message.PushAgent;

/**
 * Screen without content (translucent) opened on a token error (-5). Its dialog logs in again with
 * the stored account, or signs out on cancel.
 */
public class ReLoginActivity extends AlienBaseActivity {

    CommonDlg dialog;
    AppMessage appMessage = new AppMessage();
    /**
     * Built with the activity, so ReLoginResultHandler runs on the main thread.
     */
    private Handler loginHandler = new Handler(new ReLoginResultHandler(this));

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted so the dialog is shown once this window is attached.
        new Handler(Looper.getMainLooper()).post(new ReLoginRunnable(this, null));
    }

    @Override
    protected void showTokenErrorDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        dialog = new CommonDlg(this)
                .setTitleText(getString(R.string.user_tokne_err_title))
                .setCancelText(getString(R.string.user_token_err_cancel))
                .setConfirmText(getString(R.string.user_token_err_relogin))
                .setCancelClickListener(new ReLoginCancelListener(this))
                .setSureClickListener(new ReLoginSureListener(this));
        dialog.setContentText(TextUtils.isEmpty(msg) ? getString(R.string.user_token_err_note) : msg);
        dialog.show();
    }

    /**
     * Runs on a pool thread: logs in with the stored open id, password and login type and posts 257
     * on success or 258 otherwise, as the root LoginTask does.
     */
    final void requestLogin() {
        Context context = getApplicationContext();
        VpnUtils.putStringPref(context, "vpn_authority_info", "");
        ServiceData data = new ServiceRequester().requestSignedService(context, ServicePath.UrlTypeEnum.UserLogin, LoginUtils.buildLoginParams(context, VpnUtils.getStringPref(context, "login_open_id", ""), UserSession.getInstance().getUserPass(context), String.valueOf(VpnUtils.getIntPref(context, "login_type", 0))), "用户登录");
        Message msg = loginHandler.obtainMessage();
        msg.what = 258;
        if (data != null) {
            msg.obj = data.getMsg();
            if (data.getStatus() == 1) {
                msg.what = 257;
                LoginUtils.saveLoginInfo(context, data.getFields(), "");
                if (data.getFields().isVip()) {
                    VpnUtils.refreshAuthorityService(context);
                }
                long id = UserSession.getInstance().getUserId(context);
                if (id > 0) {
                    SensorsDataAPI.sharedInstance(context).login(String.valueOf(id));
                    PushAgent.getInstance(context).addAlias(String.valueOf(id), "SpeedInId", new ReLoginPushCallback(this));
                    VpnUtils.onUserLoggedIn(context);
                }
                VipOrderManager.loadPayResource(context);
            }
        }
        loginHandler.sendMessage(msg);
    }

    /**
     * Ends the sign-out that ReLoginCancelListener started: a new guest session, as after logout,
     * and the screen closes.
     */
    final void setPushMode(Context context) {
        LoginManager.getInstance().login(context.getApplicationContext(), null);
        finish();
    }
}
