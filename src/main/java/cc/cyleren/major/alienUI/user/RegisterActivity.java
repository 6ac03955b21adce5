/*
 * Drives the email registration screen, which can also log an existing account in. On create it
 * builds the views and settles loginMode from the session: a logged-in VIP gets STATE_REGISTER,
 * and a logged-in non-VIP gets STATE_LOGIN. A signed-out user stays at STATE_NONE while a login
 * with RegisterPreCheckCallback runs. The submit button then routes by loginMode to a
 * verification-code request, to a register-or-login request chosen by flowType, or to another
 * login attempt. Work runs on ThreadPool or through ServiceRequester, and results come back
 * through the three Handler fields.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.alienUI.AlienWebActivity;
import cc.cyleren.major.alienUI.login.LoginManager;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VipOrderManager;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;
import cc.cyleren.major.network.ServiceRequester;
import cc.cyleren.major.view.AppMessage;
import cc.cyleren.major.view.StatusBarUtil;
import cc.cyleren.major.view.sweetalert.CommonDlg;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.airbnb.lottie.LottieAnimationView;

/**
 *
 * 注册界面
 * 包括注册、登陆
 */
public class RegisterActivity extends AlienBaseActivity implements View.OnClickListener {

    /**
     * The STATE_ values are used by both loginMode and flowType; 0 means not yet decided.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_REGISTER = 1;           // 注册状态
    private static final int STATE_LOGIN = 2;              // 已注册，输密码直接进行登录保存
    /**
     * Request code for the login screen; onActivityResult matches it to close this screen after a
     * successful login.
     */
    private static final int REQUEST_LOGIN = 257;


    /**
     * Stays null until initViews creates it, which is why toggleProgress checks it.
     */
    private AppMessage appMessage;

    // Data fields. ==============================================================================
    int flowType = STATE_NONE;

    /**
     * Starts at 0, which equals STATE_NONE; checkLoginState sets it only for a user who is already
     * logged in.
     */
    int loginMode;
    /**
     * This class only reads email and password. onSubmitClick and sendRegisterCode check email
     * before their requests use it.
     */
    String email;
    String password;

    // UI ref.  ===================================================================================
    EditText emailInput;
    EditText passwordInput;
    View submitButton;
    View accountWrap;
    private View emailWrap;
    private TextView accountConfirmText;
    private LottieAnimationView progressAnimation;
    private ScrollView scrollView;






    // Override methods.  ========================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the login screen started with REQUEST_LOGIN closes this
        // screen; a cancelled login leaves registration open.
        if (REQUEST_LOGIN == requestCode && resultCode == RESULT_OK) {
            finish();
        }

    }

    @Override
    public void onContentChanged() {
        // setContentView triggers onContentChanged, so the status bar colour is applied once the
        // layout is in place.
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.cl372750), 0);
    }


    /**
     * 点击监听
     *
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.actionbar_right_btn:
                Intent intent = new Intent(RegisterActivity.this, AlienLogInActivity.class);
                // CLEAR_TOP reuses a login screen already in the task and drops the activities
                // above it; the result comes back under REQUEST_LOGIN.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            // 提交邮箱注册
            case R.id.id_btn_login_submit:
                onSubmitClick();
                break;
            // 服务条款
            case R.id.id_terms_service:
                AlienWebActivity.open(this, "", "http://www.provider.example/termsofservices.html");
                break;
            case R.id.id_privacy_policy:
                AlienWebActivity.open(this, "", "http://www.provider.example/privacypolicy.html");
                break;
            default:
                break;
        }

        // Click tracking runs after the switch for every view, including the back button that has
        // just called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Instance initializers like this one and those below run at construction, before onCreate, so
     * textWatcher already exists when initViews attaches it. Handler(Callback) binds to the
     * constructing thread's looper, the main thread for an activity.
     */
    Handler verifyHandler = new Handler(new RegisterResultHandler(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.layout_register_a);

        // initViews must come before checkLoginState, because the signed-out branch calls
        // toggleProgress, which needs the AppMessage created there.
        initViews();
        checkLoginState();

    }


    // ===========================================================================================

    /**
     * 输入文本变化的侦听
     *
     */
    private TextWatcher textWatcher = new AccountTextWatcher(this);
    private Handler registerResultHandler = new Handler(new RegisterLoginResultHandler(this));
    Handler sessionHandler = new Handler(new BindEmailResultHandler(this));


    // 解决键盘挡住登录框
    private void initViews() {

        appMessage = new AppMessage();

        ((ImageView) findViewById(R.id.actionbar_title_back)).setBackground(ContextCompat.getDrawable(this, R.drawable.back_white));
        findViewById(R.id.actionbar_title).setVisibility(View.GONE);
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);

        TextView loginGuide = findViewById(R.id.actionbar_right_btn);
        loginGuide.setTextColor(ContextCompat.getColor(this, R.color.white));
        loginGuide.setText(R.string.main_guide_login);
        loginGuide.setOnClickListener(this);

        findViewById(R.id.id_tv_forget_pwd).setVisibility(View.GONE);

        findViewById(R.id.id_ll_reg_agreement).setVisibility(View.VISIBLE);
        findViewById(R.id.id_terms_service).setOnClickListener(this);
        findViewById(R.id.id_privacy_policy).setOnClickListener(this);


        emailWrap = findViewById(R.id.id_email_wrap);
        emailInput = findViewById(R.id.id_et_login_email);
        passwordInput = findViewById(R.id.id_et_login_pwd);

        emailInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        accountConfirmText = findViewById(R.id.id_tv_account_confirm);
        progressAnimation = findViewById(R.id.id_sub_progress);

        submitButton = findViewById(R.id.id_btn_login_submit);
        submitButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it for
        // the button to start disabled.
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.shape_btn_account_clicked);

        scrollView = findViewById(R.id.id_scroll_view);

        accountWrap = findViewById(R.id.id_account_wrap);
        // The listener runs on every global layout pass of the window that holds accountWrap.
        accountWrap.getViewTreeObserver().addOnGlobalLayoutListener(new RegisterKeyboardListener(this));
    }


    private void checkLoginState() {
        boolean alreadyLogin = UserSession.getInstance().isLoggedIn(getApplicationContext());
        if (alreadyLogin) {
            boolean isVip = UserSession.getInstance().isVip(getApplicationContext());
            loginMode = isVip ? STATE_REGISTER : STATE_LOGIN;
        } else {

            // Not logged in yet, request a login first.
            toggleProgress(true);
            // loginMode is not set in this branch, so a submit before anything else changes it
            // takes the STATE_NONE path and retries the login.
            LoginManager.getInstance().login(getApplicationContext(), new RegisterPreCheckCallback(this));

        }
    }


    final void onLoginSuccess() {
        // Shows the toast, then fires the follow-up requests and analytics updates one after
        // another; their results are not used here.
        ToastUtils.showShortToast(getApplicationContext(), getString(R.string.user_login_success));
        new ServiceRequester().requestSplashShare(getApplicationContext());
        AnalyticsTracker.identifyAppsFlyerUser(getApplicationContext());
        AnalyticsTracker.updateUserProfile(getApplicationContext(), UserSession.getInstance().getUserId(getApplicationContext()));
        VipOrderManager.loadPayResource(getApplicationContext());
    }

    final void showRegisteredDialog() {

        String textMessage = String.format(getResources().getString(R.string.register_registered), email);

        // No dialog is shown once the activity is finishing, since it would attach to a window
        // being torn down.
        if (!isFinishing()) {
            new CommonDlg(RegisterActivity.this)
                    .setTitleText(textMessage)
                    .show();
        }

    }


    // ==============================================================================================

    final void requestLogin() {
        // Same routing as the STATE_LOGIN branch of onSubmitClick, minus the email check. flowType
        // STATE_REGISTER submits a type-4 registration with an empty code; anything else logs in.
        setLoading(true);
        if (flowType == STATE_REGISTER) {
            submitRegistration(email, "", password, 4);
        } else {
            loginInBackground(email, password);
        }
    }

    private void onSubmitClick() {

        // The email check comes first for every mode; an invalid address stops here with a toast
        // and no request.
        if (!VpnUtils.isValidEmail(email)) {
            ToastUtils.showShortToastRes(getApplicationContext(), R.string.user_regist_input_valid_email);
            return;
        }

        // Click event for 注册系统阶段.
        if (loginMode == STATE_REGISTER) {
            sendRegisterCode();
            return;
        }

        // Click event for 登录/注册.
        if (loginMode == STATE_LOGIN) {
            setLoading(true);
            if (flowType == STATE_REGISTER) {
                submitRegistration(email, "", password, 4);
            } else {
                loginInBackground(email, password);
            }
            return;
        }

        // Login state not known yet, request a login again.
        if (loginMode == STATE_NONE) {
            toggleProgress(true);
            LoginManager.getInstance().login(getApplicationContext(), new RegisterCheckCallback(this));
            return;
        }


    }

    final void saveCredentials() {
        // The copies come from the trimmed input boxes, not from the email and password fields, so
        // they match what is on screen.
        UserSession.getInstance().setUserNameCopy(getApplicationContext(), emailInput.getText().toString().trim());
        UserSession.getInstance().setUserPassCopy(getApplicationContext(), passwordInput.getText().toString().trim());
    }

    /**
     * 为邮件验证码生成后台线程
     *
     */
    final void sendRegisterCode() {
        // Checked again because this package-visible method can be reached without going through
        // onSubmitClick.
        if (!VpnUtils.isValidEmail(email)) {
            ToastUtils.showShortToastRes(this, R.string.user_regist_input_valid_email);
            return;
        }
        setLoading(true);
        ThreadPool.execute(new BindEmailTask(this));
    }

    final void toggleProgress(boolean show) {
        // Calls made before initViews creates the AppMessage are ignored.
        if (appMessage == null) {
            return;
        }

        if (show) {
            appMessage.showProgress(this);
        } else {
            appMessage.cancelProgress();
        }

    }

    final void scrollToEmailWrap(final boolean shown) {
        // Only the shown case scrolls; when the keyboard goes away, the scroll position stays
        // where it is.
        if (shown) {
            scrollView.smoothScrollTo(0, emailWrap.getTop());
        }
    }


    /**
     * 在后台线程中执行登录请求
     *
     */
    private void loginInBackground(final String openId, final String password) {
        // RegisterRequestTask runs through ThreadPool, keeping the login request out of the click
        // handler.
        ThreadPool.execute(new RegisterRequestTask(this, openId, password));
    }

    /**
     * 提交邮箱账号和密码，结果发送到 registerResultHandler
     *
     */
    final void submitRegistration(final String openId, final String code, final String password, final int type) {
        new ServiceRequester().requestAsyncWithArgs(this, openId, password, type, registerResultHandler);
    }


    /**
     * 登录/注册请求期间禁用/启用UI
     *
     */
    final void setLoading(boolean toggle) {
        // true swaps the confirm label for the progress animation, blocks further submits and sets
        // the window flag. false undoes each step, so calls need to be paired.
        accountConfirmText.setVisibility(toggle ? View.GONE : View.VISIBLE);
        progressAnimation.setVisibility(toggle ? View.VISIBLE : View.GONE);

        submitButton.setClickable(!toggle);

        if (toggle) {
            WindowUtils.enableWindowFlag(this);
        } else {
            WindowUtils.disableWindowFlag(this);
        }

    }


}
