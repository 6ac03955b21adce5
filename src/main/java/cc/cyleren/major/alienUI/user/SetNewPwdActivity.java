/*
 * Lets a user coming from password recovery choose a new password. The verification code and email
 * arrive as intent extras. afterTextChanged keeps newPassword and confirmPassword in step with
 * both inputs and enables submit only when each is 6 to 50 characters. On submit the two must
 * match; a progress dialog then opens, and UpdatePasswordTask sends the request using the fields
 * set here. resultHandler closes the dialog and reacts to the outcome.
 */
package cc.cyleren.major.alienUI.user;

import android.content.Intent;
import android.os.Bundle;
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
import cc.cyleren.major.view.AppMessage;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 *
 * 找回密码-设置页面的新密码
 *
 */
public class SetNewPwdActivity extends AlienBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Package-visible so UpdatePasswordTask can read them when it runs; newPassword holds the
     * trimmed text from the latest edit.
     */
    String verifyCode;
    String userEmail;
    String newPassword;
    private String confirmPassword;

    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;

    /**
     * Created on the first submit; SetNewPwdResultHandler checks it for null before cancelling.
     */
    AppMessage appMessage;


    // ========================================================================
    // Logic.
    // ========================================================================
    Handler resultHandler = new SetNewPwdResultHandler(this);

    private void submitNewPassword() {

        // 确认密码不对
        if (!confirmPassword.equals(newPassword)) {
            ToastUtils.showShortToast(this, getString(R.string.user_set_new_pwd_not_consistent));
            return;
        }

        if (appMessage == null) {
            appMessage = new AppMessage();
        }

        // The dialog opens before the task starts, so it is already showing when the result
        // arrives.
        appMessage.showProgress(this, getString(R.string.common_loading));
        ThreadPool.execute(new UpdatePasswordTask(this));
    }


    // ========================================================================
    // Override
    // ========================================================================



    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The before and during callbacks stay empty; button state is recomputed only after an edit is
     * applied.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        newPassword = newPwdInput.getText().toString().trim();
        confirmPassword = confirmPwdInput.getText().toString().trim();
        // Both trimmed lengths must fall in 6 to 50. For example, "abc123" with "abc12" gives 6
        // and 5, so the button stays disabled until the second box reaches six characters;
        // equality is checked only on submit.
        if (newPassword.length() >= 6 && newPassword.length() <= 50
                && confirmPassword.length() >= 6 && confirmPassword.length() <= 50) {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.lancher_btn);
        } else {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.shape_luncher_unclickable_btn);
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_btn_set_new_pwd:
                submitNewPassword();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_new_pwd);
        initViews();
    }


    // ========================================================================
    // UI.
    // ========================================================================

    private void initViews() {

        // The VerifyCode and UserEmailName extras feed UpdatePasswordTask; a null intent finishes
        // the activity.
        Intent passedIntent = getIntent();
        if (passedIntent != null) {
            verifyCode = passedIntent.getStringExtra("VerifyCode");
            userEmail = passedIntent.getStringExtra("UserEmailName");
        } else {
            finish();
        }

        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(R.string.user_set_new_pwd_title));
        newPwdInput = findViewById(R.id.id_et_set_new_pass_a);
        confirmPwdInput = findViewById(R.id.id_et_set_new_pass_b);
        submitButton = findViewById(R.id.id_btn_set_new_pwd);

        VpnUtils.setPasswordStyle(newPwdInput);
        VpnUtils.setPasswordStyle(confirmPwdInput);

        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
        newPwdInput.addTextChangedListener(this);
        confirmPwdInput.addTextChangedListener(this);

        submitButton.setOnClickListener(this);
        // setOnClickListener makes the button clickable, so setClickable(false) must follow it for
        // the button to start disabled.
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.shape_luncher_unclickable_btn);
    }





}
