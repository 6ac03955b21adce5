/*
 * Shows the signed-in account's user id and bound email, and offers change-password, change-email
 * and logout actions. Clicks go through onClick: logout first asks for confirmation in a CommonDlg
 * with its own confirm listener, while the password and email rows start their own activities.
 * Background work runs as ThreadPool tasks that report back through two Handlers, each wrapping a
 * callback that holds this activity. The email row is filled from bounds in loadBoundAccount and
 * refreshed from UserSession in onResume, so a change made in ChangeMailActivity shows up on
 * return.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;
import cc.cyleren.major.entity.Bound;
import cc.cyleren.major.view.AccountItemView;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户管理
 */
public class AccountActivity extends AlienBaseActivity implements View.OnClickListener, AccountItemView.AcItemClickListener {

    /**
     * Request code checked in onActivityResult; logout() starts only when a reply carries this
     * code together with RESULT_OK.
     */
    private static final int logoutAccount = 0x102;

    private TextView titleView;
    private RelativeLayout emailItem;
    private View logoutButton;
    View logoutText;
    View logoutProgress;

    private TextView emailNameView;
    private TextView userIdView;

    AppMessage messageDialog;
    /**
     * Bound accounts scanned by loadBoundAccount; when the list is empty the loop is skipped and
     * the email row keeps its layout text.
     */
    List<Bound> bounds = new ArrayList<>();
    private String email;
    private Bound emailBound;

    /**
     * 注销弹窗
     */
    CommonDlg logoutDialog;

    private int selectedIndex;

    /**
     * Both Handlers are built during field initialisation on the thread that creates the activity,
     * so their callbacks run on that thread even when the tasks post from ThreadPool threads.
     */
    Handler progressHandler = new Handler(new LogoutResultHandler(this));
    Handler refreshHandler = new Handler(new BoundListResultHandler(this));

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult request:" + requestCode + ",resultCode:" + resultCode);

        if (requestCode == logoutAccount && resultCode == RESULT_OK) {
            logout();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_account_logout:                // 退出

                // A fresh dialog is built on each click and kept in logoutDialog; the confirm
                // listener receives this activity rather than the dialog.
                logoutDialog = new CommonDlg(this)
                        .setTitleText(getString(R.string.account_logout_prompt))
                        .setConfirmText(getString(R.string.confirm))
                        .setCancelText(getString(R.string.cancel))
                        .setCancelClickListener(null)
                        .setSureClickListener(new LogoutSureListener(this));
                logoutDialog.show();

                break;
            case R.id.id_change_password:               // 修改密码
                Intent intent1 = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.id_ac_item_e_mail:                 // 绑定邮箱
                Intent intent2 = new Intent(this, ChangeMailActivity.class);
                startActivity(intent2);
                break;
        }
        // Runs after every branch, including ids with no case, so each click is reported to the
        // analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onClickAcItem(View view) {
        switch (view.getId()) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnUtils.applyAppLanguage(this);

        setContentView(R.layout.activity_account);
        bindViews();
        bindClickListeners();
        loadBoundAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Internal addresses are not displayed, so the row keeps whatever text it already had,
        // such as the value set by loadBoundAccount.
        if (!VpnUtils.isInternalEmail(UserSession.getInstance().getUserName(getApplicationContext()))) {
            emailNameView.setText(UserSession.getInstance().getUserName(getApplicationContext()));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void logout() {
        // Shows modal progress on messageDialog before handing off to BoundListTask, which gets
        // this activity so it can report back.
        messageDialog.showProgress(this, getString(R.string.common_loading));
        ThreadPool.execute(new BoundListTask(this));
    }

    /**
     * 加载绑定的社交帐号信息, 初始化界面
     */
    final void loadBoundAccount() {
        // String.valueOf turns whatever type the session id has into text for the label.
        userIdView.setText(String.valueOf(UserSession.getInstance().getUserId(this)));
        if (this.bounds.size() > 0) {
            for (Bound what : this.bounds) {
                // Only entries with login type 4 are treated as the email binding; the same 4 is
                // sent as the login type for email login. If several entries match, the last one
                // wins for both email and emailBound.
                if (what.getLoginType() != 4) {
                    continue;
                }
                this.email = what.getAccount();
                this.emailBound = what;
                // Internal addresses are still remembered in email and emailBound, but they are
                // never shown.
                if (!VpnUtils.isInternalEmail(what.getAccount())) {
                    emailNameView.setText(what.getAccount());
                }
            }
        }
    }

    /**
     * 绑点击监听事件
     */
    private void bindClickListeners() {
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        emailItem.setOnClickListener(this);
        findViewById(R.id.id_change_password).setOnClickListener(this);
        findViewById(R.id.id_ac_item_e_mail).setOnClickListener(this);
    }

    /**
     * 绑控件
     */
    private void bindViews() {
        titleView = findViewById(R.id.actionbar_title);
        logoutButton = findViewById(R.id.id_account_logout);
        logoutText = findViewById(R.id.id_tv_logout);
        logoutProgress = findViewById(R.id.id_logout_progress);

        titleView.setText(R.string.settings_account_number);

        emailItem = findViewById(R.id.id_ac_item_e_mail);
        emailNameView = findViewById(R.id.id_tv_email_name);
        userIdView = findViewById(R.id.id_tv_user_id);

        messageDialog = new AppMessage();

    }


    /**
     * Swaps the logout label for the progress view and calls WindowUtils.enableWindowFlag before
     * the request starts; the map is sized for its three keys.
     */
    final void deleteAccount() {
        // 显示进度动画
        logoutProgress.setVisibility(View.VISIBLE);
        logoutText.setVisibility(View.GONE);
        WindowUtils.enableWindowFlag(this);

        Map<String, Object> params = new HashMap<>(3);
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("token", UserSession.getInstance().getToken(this));
        params.put("lang", VpnUtils.getLanguageTag(this));

        // The request runs off the UI thread; LogoutTask gets this activity and the parameter map.
        ThreadPool.execute(new LogoutTask(this, params));
    }
}
