/*
 * Runs the email login screen. It pre-fills saved credentials, lets a text watcher decide when the
 * submit button is clickable, and sends the login through ServiceRequester with loginHandler as
 * the reply target. onLoginSuccess, saveAccount and openPushPoint are package-visible steps for
 * after a successful login. Registration is started for a result, and a RESULT_OK reply closes
 * this screen too. A layout listener on the account area calls scrollToEmail to keep the email
 * field above the keyboard.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.DeepLinkRouter;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;
import cc.cyleren.major.view.StatusBarUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Alien login screen, supports email login and registration flow
 */
public class AlienLogInActivity extends AlienBaseActivity implements View.OnClickListener {

    /**
     * These fields are package-visible, which lets the helper classes built with this activity
     * (watcher, layout listener, result handler) reach them.
     */
    View loginButtonWrap;
    EditText emailField;
    EditText passwordField;
    TextView confirmText;
    View accountWrap;
    private ScrollView scrollView;
    private View emailWrap;
    private View statusBar;
    /**
     * Request code for registration flow
     */
    private final int requestCode = 0x101;

    String emailText;
    String passwordText;
    /**
     * Deep-link target taken from the "point" extra; when it is empty, openPushPoint does nothing.
     */
    private String pushPoint;

    LottieAnimationView progressView;
    /**
     * Built during field initialisation, so it delivers login replies on the thread that created
     * the activity.
     */
    private Handler loginHandler = new Handler(new LoginResultHandler(this));


    @Override
    public void finish() {
        super.finish();
        // The exit transition pairs with the one set in onCreate.
        overridePendingTransition(R.anim.anim_aty_no, R.anim.anim_aty_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the registration screen also closes this screen, so the user goes back
        // past both.
        if (requestCode == this.requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_btn_login_submit:
                submitLogin();
                break;
            case R.id.actionbar_right_btn:
                // jump to register screen
                Logger.info(TAG, "调到注册页");
                Intent intent = new Intent(this, RegisterActivity.class);
                // With CLEAR_TOP, an existing registration screen in the task is brought forward
                // and the activities above it are closed, instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.id_tv_forget_pwd:
                startActivity(new Intent(this, InputVerifyCodeActivity.class));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onContentChanged() {
        // Runs after setContentView installs the layout and recolors the status bar for this
        // screen.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.cl372750), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the entering animation applies to this launch.
        overridePendingTransition(R.anim.anim_aty_bottom_in, R.anim.anim_aty_no);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_login);
        bindViews();

        loadSavedAccount();
    }

    /**
     * bind views and listeners
     */
    private void bindViews() {
        statusBar = findViewById(R.id.id_login_status_bar);

        ImageView close = findViewById(R.id.actionbar_title_back);
        close.setBackground(ContextCompat.getDrawable(this, R.drawable.close_login));

        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        TextView registerText = findViewById(R.id.actionbar_right_btn);
        registerText.setTextColor(ContextCompat.getColor(this, R.color.white));
        registerText.setText(R.string.main_guide_register);
        registerText.setOnClickListener(this);

        findViewById(R.id.id_ll_reg_agreement).setVisibility(View.GONE);

        TextView forgetPwd = findViewById(R.id.id_tv_forget_pwd);
        forgetPwd.setVisibility(View.VISIBLE);
        forgetPwd.setOnClickListener(this);

        this.emailWrap = findViewById(R.id.id_email_wrap);
        this.emailField = findViewById(R.id.id_et_login_email);
        this.passwordField = findViewById(R.id.id_et_login_pwd);
        this.emailField.addTextChangedListener(this.textWatcher);
        this.passwordField.addTextChangedListener(this.textWatcher);

        confirmText = findViewById(R.id.id_tv_account_confirm);
        progressView = findViewById(R.id.id_sub_progress);

        this.loginButtonWrap = findViewById(R.id.id_btn_login_submit);
        this.loginButtonWrap.setOnClickListener(this);
        // Starts disabled with the inactive background; the text watcher decides when it becomes
        // clickable.
        this.loginButtonWrap.setClickable(false);
        this.loginButtonWrap.setBackgroundResource(R.drawable.shape_btn_account_clicked);

        scrollView = findViewById(R.id.id_scroll_view);
        accountWrap = findViewById(R.id.id_account_wrap);
        // Global-layout callbacks fire whenever the window resizes, for example when the soft
        // keyboard opens; the listener reacts to that.
        accountWrap.getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
    }


    private TextWatcher textWatcher = new LogInInputWatcher(this);

    /**
     * 加载已保存的可用的帐号信息
     */
    private void loadSavedAccount() {
        pushPoint = getIntent().getStringExtra("point");
        // A non-empty point means the screen was opened from a push that needs sign-in, so a toast
        // explains why login is shown.
        if (!TextUtils.isEmpty(pushPoint)) {
            ToastUtils.showShortToast(getApplicationContext(), getString(R.string.push_need_login));
        }
        String userName = UserSession.getInstance().getUserNameCopy(getApplicationContext());
        String pwd = UserSession.getInstance().getUserPassCopy(getApplicationContext());
        Logger.info(TAG, String.valueOf(userName));
        // Fills the fields only when a name exists, is not internal, and a password was saved.
        // Setting the text triggers the attached text watcher.
        if (userName != null && !VpnUtils.isInternalEmail(userName) && !TextUtils.isEmpty(pwd)) {
            // 已有存储的用户名和密码，默认填写到控件
            passwordField.setText(pwd);
            emailField.setText(userName);
        }
    }

    /**
     * send login request with current form values
     */
    private void submitLogin() {


        String userName = this.emailField.getText().toString().trim();
        String password = this.passwordField.getText().toString().trim();
        // Only the email format is checked here. The password is sent after trimming, so " abc "
        // goes out as "abc".
        if (!VpnUtils.isValidEmail(userName)) {
            ToastUtils.showShortToastRes(getApplicationContext(), R.string.user_regist_input_valid_email);
            return;
        }

        // Disables the button and swaps the label for the progress animation, so a second tap
        // cannot send a second request.
        this.loginButtonWrap.setClickable(false);
        confirmText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        WindowUtils.enableWindowFlag(this);
        // An empty openID with login type 4 makes this an email login.
        requestLogin(userName, "", password, 4);
    }

    final void onLoginSuccess() {
        Logger.info(TAG, "loginAty success");
        ToastUtils.showShortToast(getApplicationContext(), getString(R.string.user_login_success));
        // Post-login refreshes: splash share data, analytics identity and profile for the current
        // user id, then pay resources. All of them get the application context rather than this
        // activity.
        ServiceRequester requester = new ServiceRequester();
        requester.requestSplashShare(getApplicationContext());
        AnalyticsTracker.identifyAppsFlyerUser(this.getApplicationContext());
        AnalyticsTracker.updateUserProfile(this.getApplicationContext(), UserSession.getInstance().getUserId(this.getApplicationContext()));
        VipOrderManager.loadPayResource(this.getApplicationContext());
    }

    /**
     * process the post-login redirect point
     */
    final void openPushPoint() {
        if (!TextUtils.isEmpty(pushPoint)) {
            DeepLinkRouter.openUrl(this, pushPoint);
        }
    }

    /**
     * 保存已登录的帐号信息
     */
    final void saveAccount() {
        // Stores the trimmed field values as the copies that loadSavedAccount reads on a later
        // visit.
        UserSession.getInstance().setUserNameCopy(getApplicationContext(), this.emailField.getText().toString().trim());
        UserSession.getInstance().setUserPassCopy(getApplicationContext(), this.passwordField.getText().toString().trim());
    }

    /**
     * 适配状态栏
     */
    protected void adjustStatusBar() {
        // Translucent status is requested only from KitKat on; the placeholder view is then sized
        // to the status bar height so content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.statusBar.getLayoutParams().height = DeviceInfo.getStatusBarHeight(this);
        }
    }

    /**
     * 将邮箱填充到可见位置(键盘上方)
     *
     * @param scroll 是否滚动到邮箱以下
     */
    void scrollToEmail(boolean scroll) {
        // true scrolls so the top of the email block sits at the top of the scroll view; false
        // scrolls back to the top.
        if (scroll) {
            scrollView.smoothScrollTo(0, emailWrap.getTop());
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * 执行登录请求
     */
    private void requestLogin(String account, String openID, String password, int loginType) {
        // openID is not forwarded. Only account, password and login type reach the request, and
        // replies are posted to loginHandler.
        ServiceRequester requester = new ServiceRequester();
        requester.requestAsyncWithArgs(this, account, password, loginType, loginHandler);
    }

}
