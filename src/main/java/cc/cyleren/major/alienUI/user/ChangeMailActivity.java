/*
 * Lets the signed-in user switch the account email by typing the new address twice and entering
 * the password. The activity is its own TextWatcher: each edit in any of the three fields re-reads
 * all of them into oldMail, newMail and password and toggles the OK button. A tap on OK checks, in
 * order, that the two addresses match, that both are valid emails, and that neither equals the
 * current user name. Only then does it start ChangeMailRequestTask on ThreadPool, with
 * requestHandler receiving the result.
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

import java.util.HashMap;
import java.util.Map;

/**
 * 更换邮箱
 */
public class ChangeMailActivity extends AlienBaseActivity implements View.OnClickListener, TextWatcher {

    private TextView titleView;
    TextView changeMailHint;

    private EditText oldMailField;
    private EditText newMailField;
    private EditText passwordField;

    View okButton;

    LottieAnimationView progressView;

    String oldMail;
    private String newMail;
    String password;

    Handler requestHandler = new Handler(new ChangeMailResultHandler(this));


    private void bindViews() {
        titleView = findViewById(R.id.actionbar_title);
        oldMailField = findViewById(R.id.change_mail_account1);
        newMailField = findViewById(R.id.change_mail_account2);
        passwordField = findViewById(R.id.change_mail_pass_et);
        okButton = findViewById(R.id.change_mail_ok_btn);
        changeMailHint = findViewById(R.id.id_tv_change_mail);
        progressView = findViewById(R.id.id_progress_change_mail);
        VpnUtils.setPasswordStyle(passwordField);
    }

    @Override
    public void afterTextChanged(Editable edt) {
        // All three fields are re-read on each edit, so the stored strings reflect the current
        // trimmed text whichever field changed.
        oldMail = oldMailField.getText().toString().trim();
        newMail = newMailField.getText().toString().trim();
        password = passwordField.getText().toString().trim();
        if (oldMail.length() > 1 && newMail.length() > 1 && password.length() >= 6) {
            okButton.setClickable(true);
            okButton.setBackgroundResource(R.drawable.shape_btn_account);
        } else {
            okButton.setClickable(false);
            okButton.setBackgroundResource(R.drawable.shape_btn_account_clicked);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
                finish();
                break;
            case R.id.change_mail_ok_btn:
                if (!TextUtils.equals(oldMail, newMail)) {
                    ToastUtils.showShortToastRes(this, R.string.change_mail_input_differ);
                } else if (!VpnUtils.isValidEmail(oldMail) || !VpnUtils.isValidEmail(newMail)) {
                    ToastUtils.showShortToastRes(this, R.string.change_mail_input_no_mail);
                } else {
                    // This local shadows the field and holds the current session user name, which
                    // neither entry may equal.
                    String oldMail = UserSession.getInstance().getUserName(this);
                    if (TextUtils.equals(this.oldMail, oldMail) || TextUtils.equals(newMail, oldMail)) {
                        ToastUtils.showShortToast(this, getString(R.string.coupon_err_input_yourself));
                    } else {
                        // 提交数据
                        okButton.setClickable(false);
                        // Hides the hint and shows the progress animation while the request is
                        // running.
                        progressView.setVisibility(View.VISIBLE);
                        changeMailHint.setVisibility(View.GONE);
                        WindowUtils.enableWindowFlag(this);
                        submitChange();
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VpnUtils.applyAppLanguage(this);
        setContentView(R.layout.activity_change_mail);
        bindViews();
        bindListeners();
        bindTitle();
    }

    /**
     * 提交用户的更新邮箱请求
     */
    private void submitChange() {
        // Sized for its seven entries. The typed address goes out under newAccount, and openId
        // comes from the saved login name preference, defaulting to empty.
        Map<String, Object> params = new HashMap<>(7);
        params.put("password", this.password);
        params.put("openId", VpnUtils.getStringPref(this, "login_user_name", ""));
        params.put("newAccount", this.oldMail);
        // Login type 4, the same value used for email login.
        params.put("loginType", 0x4);
        params.put("token", UserSession.getInstance().getToken(this));
        params.put("userId", UserSession.getInstance().getUserId(this));
        params.put("lang", VpnUtils.getLanguageTag(getApplicationContext()));

        // The request runs off the UI thread; the task is given this activity and the parameter
        // map.
        ThreadPool.execute(new ChangeMailRequestTask(this, params));
    }

    /**
     * 绑定标题
     */
    private void bindTitle() {
        titleView.setText(R.string.account_change_mail);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        findViewById(R.id.actionbar_back_btn).setOnClickListener(this);

        okButton.setOnClickListener(this);
        // Starts disabled; afterTextChanged is the only place in this class that enables it.
        okButton.setClickable(false);
        this.oldMailField.addTextChangedListener(this);
        this.newMailField.addTextChangedListener(this);
        this.passwordField.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
    }
}
