/*
 * Drives the change-password screen for the current user. Each edit in any of the three password
 * fields recomputes all three trimmed values and enables the submit area only when every one is 6
 * to 50 characters long. On submit, the old password is checked against the one UserSession holds
 * and the new password against the confirmation, both on the main thread. Only if both match are
 * the request parameters built and a ChangePasswordRequestTask queued on ThreadPool.
 * callbackHandler, which wraps ChangePasswordResultHandler, is the handler this activity creates
 * for the result.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.common.util.WindowUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.airbnb.lottie.LottieAnimationView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AlienBaseActivity implements View.OnClickListener, TextWatcher {

    private View submitLayout;
    private EditText oldPassEdit, newPassEdit, confirmPassEdit;
    /**
     * Cached copies of the trimmed field texts. They are filled only by afterTextChanged and read
     * later by onClick.
     */
    private String oldPassword,newPassword,confirmPassword;
    TextView submitText;
    LottieAnimationView progressView;
    /**
     * A Handler built with only a Callback binds to the looper of the thread that constructs it,
     * which for an activity is the main thread, so the callback can touch views.
     */
    Handler callbackHandler = new Handler(new ChangePasswordResultHandler(this));

    private void bindListeners() {
        submitLayout.setOnClickListener(this);
        // Submit starts disabled, and afterTextChanged is the only place in this class that
        // re-enables it.
        submitLayout.setClickable(false);

        oldPassEdit.addTextChangedListener(this);
        newPassEdit.addTextChangedListener(this);
        confirmPassEdit.addTextChangedListener(this);

        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);
    }

    private void initViews() {
        submitLayout = findViewById(R.id.id_rl_change_pwd);
        submitText = findViewById(R.id.id_tv_change_pwd);
        progressView = findViewById(R.id.id_progress_change_pwd);

        oldPassEdit = findViewById(R.id.change_old_pass_edt);
        newPassEdit = findViewById(R.id.change_new_pass_edt);
        confirmPassEdit = findViewById(R.id.change_new_pass2_edt);

        VpnUtils.setPasswordStyle(oldPassEdit);
        VpnUtils.setPasswordStyle(newPassEdit);
        VpnUtils.setPasswordStyle(confirmPassEdit);

        TextView titleText = findViewById(R.id.actionbar_title);
        titleText.setText(getString(R.string.settings_account_modify_pass));
        // Initial background matches the disabled look that afterTextChanged applies when the
        // input is not ready.
        submitLayout.setBackgroundResource(R.drawable.shape_btn_account_clicked);
    }

    private void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable argument is ignored. Whichever field changed, all three are re-read so the
        // cached values and the button state always agree.
        oldPassword = oldPassEdit.getText().toString().trim();
        newPassword = newPassEdit.getText().toString().trim();
        confirmPassword = confirmPassEdit.getText().toString().trim();

        // Each bound is checked after trim. For example, old "abc123" (6), new " secret12 "
        // trimmed to 8 and confirm "abc" (3) gives false, so the button stays disabled.
        boolean passwordReady = oldPassword.length() >= 6 && oldPassword.length() <= 50
                && newPassword.length() >= 6 && newPassword.length() <= 50
                && confirmPassword.length() >= 6 && confirmPassword.length() <= 50;

        if (passwordReady) {
            submitLayout.setClickable(true);
            submitLayout.setBackgroundResource(R.drawable.shape_btn_account);
        } else {
            submitLayout.setClickable(false);
            submitLayout.setBackgroundResource(R.drawable.shape_btn_account_clicked);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.id_rl_change_pwd:
                // TextUtils.equals treats two nulls as equal and null against text as unequal. A
                // mismatch with the stored password only shows a toast, and nothing is sent.
                if (!TextUtils.equals(oldPassword, UserSession.getInstance().getUserPass(ChangePasswordActivity.this))) {
                    ToastUtils.showShortToast(this, getString(R.string.account_change_mail_pass_error));
                } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                    ToastUtils.showShortToast(this, getString(R.string.change_pass_input_differ));
                } else {
                    requestChangePassword(oldPassword, newPassword);
                }
                break;
            default:
                break;
        }
        // Click tracking runs for every click, including back and unknown ids, after the switch
        // has acted.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app language is applied before setContentView, so it is in place when the layout is
        // inflated.
        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.activity_change_password);
        initData();
        // initViews must run before bindListeners, because the listeners are attached to the views
        // it looks up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics pause is reported here, and onResume adds nothing beyond the superclass.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestChangePassword(final String oldPassword, final String newPassword) {
        // Shows the progress animation in place of the button text while the request is pending.
        progressView.setVisibility(View.VISIBLE);
        submitText.setVisibility(View.GONE);

        WindowUtils.enableWindowFlag(ChangePasswordActivity.this);

        // Capacity 6 matches the six entries put below.
        Map<String, Object> requestParams = new HashMap<>(6);
        requestParams.put("userId", UserSession.getInstance().getUserId(this));
        requestParams.put("password", oldPassword);
        requestParams.put("newPassword", newPassword);
        requestParams.put("token", UserSession.getInstance().getToken(this));
        requestParams.put("loginType", 4);
        requestParams.put("lang", VpnUtils.getLanguageTag(getApplicationContext()));

        // newPassword is passed to the task directly as well as inside the map.
        ThreadPool.execute(new ChangePasswordRequestTask(this, requestParams, newPassword));
    }
}
