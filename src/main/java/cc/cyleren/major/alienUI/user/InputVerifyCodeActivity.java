/*
 * Runs a two-step forgot-password flow on one layout, switching between two view groups through
 * showStep. The step field decides both which layouts are visible and what afterTextChanged
 * requires before submit is enabled: a non-empty e-mail in the first step; a 4-character code and
 * two passwords of 6 to 50 characters in the second. Submitting queues ForgetPasswordRequestTask
 * or ResetPasswordRequestTask on ThreadPool, with sendCodeHandler and resetPasswordHandler created
 * here for their results. showStep, startCountDown and step are package-visible, so handler
 * classes in this package can advance the screen and start the resend countdown. onDestroy cancels
 * any running countdown.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class InputVerifyCodeActivity extends AlienBaseActivity implements View.OnClickListener, TextWatcher {
    // 0 输入账号 和 获取验证码
    // 1 输入验证码 和 设置密码
    private final int STEP_INPUT = 0;
    private final int STEP_VERIFY = 1;

    EditText verifyCodeEdit;
    Button sendCodeButton;
    private View submitButton;

    String verifyCode;
    String newPassword;
    private String confirmPassword;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    int step;
    private EditText emailEdit;
    String email;
    View submitTextView;
    View submitProgress;
    CountDownTimer countDownTimer;


    /**
     * Both handlers are created during construction, so they are bound to the main thread's looper
     * and their callbacks may update views.
     */
    Handler sendCodeHandler = new Handler(new VerifyCodeSendResultHandler(this));

    Handler resetPasswordHandler = new Handler(new ResetPasswordResultHandler(this));

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All four fields are read whatever the step. resetPassword later relies on the
        // newPassword and confirmPassword cached here.
        email = emailEdit.getText().toString().trim();
        verifyCode = verifyCodeEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();

        boolean readyForSubmit = false;
        if(step == STEP_INPUT){                     // 输入账号，获取验证
            // Any non-empty trimmed text enables submit, so "a" passes here. Format is checked
            // only at submit, by isValidEmail.
            readyForSubmit = email.length() >= 1;
        } else if(step == STEP_VERIFY){             // 输入验证码，设置密码
            // Code length must be exactly 4. For example, "1234" with passwords of 6 and 8
            // characters enables submit, while "12345" does not. Whether the two passwords match
            // is left to resetPassword.
            readyForSubmit = verifyCode.length() == 4
                    && newPassword.length() >= 6 && newPassword.length() <= 50
                    && confirmPassword.length() >= 6 && confirmPassword.length() <= 50;
        }

        // Only submitButton is toggled here. sendCodeButton's state is not touched.
        if (readyForSubmit) {
            submitButton.setBackgroundResource(R.drawable.shape_btn_account);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundResource(R.drawable.shape_btn_account_clicked);
            submitButton.setClickable(false);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_btn_retrieve_verify_code:
                sendVerifyCode();
                break;
            case R.id.id_btn_submit_code:
                onSubmit();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verifycode);
        initViews();
        // step must be set before showStep and before any text change, because afterTextChanged
        // branches on it.
        step = STEP_INPUT;
        showStep(step);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the timer so it stops ticking after the activity is gone. It is null until
        // startCountDown first runs.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Any value other than the two step constants changes no visibility. The first step has two
     * layouts and the second has four.
     */
    final void showStep(int targetStep){
        if(targetStep == STEP_INPUT){
            findViewById(R.id.id_input_layout_a).setVisibility(View.VISIBLE);
            findViewById(R.id.id_input_layout_b).setVisibility(View.VISIBLE);

            findViewById(R.id.id_verify_layout_a).setVisibility(View.GONE);
            findViewById(R.id.id_verify_layout_b).setVisibility(View.GONE);
            findViewById(R.id.id_verify_layout_c).setVisibility(View.GONE);
            findViewById(R.id.id_verify_layout_d).setVisibility(View.GONE);

        } else if(STEP_VERIFY == targetStep){
            findViewById(R.id.id_input_layout_a).setVisibility(View.GONE);
            findViewById(R.id.id_input_layout_b).setVisibility(View.GONE);

            findViewById(R.id.id_verify_layout_a).setVisibility(View.VISIBLE);
            findViewById(R.id.id_verify_layout_b).setVisibility(View.VISIBLE);
            findViewById(R.id.id_verify_layout_c).setVisibility(View.VISIBLE);
            findViewById(R.id.id_verify_layout_d).setVisibility(View.VISIBLE);
        }
    }

    private void onSubmit() {
        // The e-mail is re-read here instead of using the cached copy, which may not exist yet if
        // no text has changed.
        email = emailEdit.getText().toString().trim();
        if(step == STEP_INPUT){
            // An invalid address only shows a toast and returns, so no request is queued.
            if (!VpnUtils.isValidEmail(email)) {
                ToastUtils.showShortToast(this, getString(R.string.user_regist_input_valid_email));
                return;
            } else {
                sendVerifyCode();
            }
        } else if(step == STEP_VERIFY){
            resetPassword();
        }
    }

    private void initViews() {
        sendCodeButton = findViewById(R.id.id_btn_retrieve_verify_code);
        verifyCodeEdit = findViewById(R.id.id_et_verify_code);
        submitButton = findViewById(R.id.id_btn_submit_code);
        emailEdit = findViewById(R.id.id_tv_mail_forget);
        newPasswordEdit = findViewById(R.id.id_et_new_pwd_a);
        confirmPasswordEdit = findViewById(R.id.id_et_new_pwd_b);
        submitTextView = findViewById(R.id.id_tv_sub_code);
        submitProgress = findViewById(R.id.id_progress_sub_code);

        String userEmail = getResources().getString(R.string.user_forget_pwd_unget_email_help);

        TextView tv = findViewById(R.id.server_email);
        tv.setText(userEmail);

        TextView titleText = findViewById(R.id.actionbar_title);
        titleText.setText(getString(R.string.user_forget_pwd_title));

        VpnUtils.setPasswordStyle(newPasswordEdit);
        VpnUtils.setPasswordStyle(confirmPasswordEdit);
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this setClickable(false) must come after
        // it to keep the button off.
        sendCodeButton.setClickable(false);
        // submitButton gets no such reset, so it stays clickable until afterTextChanged first
        // runs.
        submitButton.setOnClickListener(this);
        emailEdit.addTextChangedListener(this);
        verifyCodeEdit.addTextChangedListener(this);
        newPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    private void sendVerifyCode() {
        // Progress replaces the submit text before the request is queued, so it stays visible for
        // the whole request.
        submitTextView.setVisibility(View.GONE);
        submitProgress.setVisibility(View.VISIBLE);
        WindowUtils.enableWindowFlag(this);

        ThreadPool.execute(new ForgetPasswordRequestTask(this));
    }

    private void resetPassword() {
        // On a mismatch the method returns before the progress is shown or any request is queued.
        if (!confirmPassword.equals(newPassword)) {
            ToastUtils.showShortToast(this, getString(R.string.user_set_new_pwd_not_consistent));
            return;
        }
        submitProgress.setVisibility(View.VISIBLE);
        submitTextView.setVisibility(View.GONE);

        WindowUtils.enableWindowFlag(this);

        ThreadPool.execute(new ResetPasswordRequestTask(this));
    }

    final void startCountDown() {
        // Cancels any running timer first, so that only one countdown ever drives the screen.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 60000 ms in total with a 1000 ms interval, so the timer ticks about once per second for
        // one minute.
        countDownTimer = new VerifyCodeCountDownTimer(this, 60000, 1000);
        countDownTimer.start();
    }
}
