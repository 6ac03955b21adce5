/*
 * Collects an email and password to bind, for a caller that passes its own mail and password as
 * extras. readIntent closes the screen when either extra is empty, and picks one of two layouts by
 * the position extra: 2 shows a back button and title, any other value shows a skip action and the
 * safety hint. The input watcher decides when the bind button is clickable, and submitBind runs
 * BindEmailRequestTask on ThreadPool with results coming back through bindEmailHandler. Leaving by
 * back, skip or the back key reports RESULT_CANCELED to the caller.
 */
package cc.cyleren.major.alienUI.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.AlienBaseActivity;
import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.view.AppMessage;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BindEmailAty extends AlienBaseActivity implements View.OnClickListener {

    private View backButton;

    Button bindButton;

    EditText mailInput;

    EditText pwdInput;

    private View safeHint;

    String newPassword;

    AppMessage loadingDialog;

    private TextView rightAction;

    private TextView titleView;

    /**
     * 要绑定的邮箱账号
     */
    String newAccount;

    /**
     * Extra keys: the caller's mail and password, which must both be non-empty, and the position
     * that selects the layout.
     */
    public static final String BIND_EXTRA_MAIL = "origin_mail";
    public static final String BIND_EXTRA_PWD = "origin_pwd";
    public static final String BIND_EXTRA_POSITION = "bind_from_position";

    /**
     * Defaults to 1 when the extra is missing, which selects the skip layout.
     */
    int bindPosition;
    String originMail;
    String originPwd;
    Handler bindEmailHandler = new Handler(new BindEmailAtyResultHandler(this));
    private TextWatcher textWatcher = new BindEmailInputWatcher(this);

    private int position;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back_btn:
            // Back and skip share one path; both report RESULT_CANCELED before closing.
            case R.id.action_bar_right:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.id_btn_binding:
                submitBind();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_bind_email);
        this.bindViews();
        this.bindListeners();
        this.readIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only sets the cancel result. Returning super lets the default back-key handling close
        // the screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submitBind() {
        // Checks newAccount rather than reading the field text here.
        if (!VpnUtils.isValidEmail(this.newAccount)) {
            ToastUtils.showShortToastRes(this, R.string.user_regist_input_valid_email);
            return;
        }
        // Disabled before the request so repeated taps cannot start a second bind.
        bindButton.setClickable(false);
        this.loadingDialog.showProgress(this, getString(R.string.common_loading));
        ThreadPool.execute(new BindEmailRequestTask(this));
    }

    private void bindViews() {
        backButton = findViewById(R.id.actionbar_back_btn);
        rightAction = findViewById(R.id.action_bar_right);
        titleView = findViewById(R.id.actionbar_title);
        safeHint = findViewById(R.id.bind_for_safe);
        bindButton = findViewById(R.id.id_btn_binding);
        mailInput = findViewById(R.id.id_tv_binding_email);
        pwdInput = findViewById(R.id.id_tv_email_pwd);

        // Starts with the pressed background and stays unclickable until the watcher enables it.
        bindButton.setBackgroundResource(R.drawable.shape_round_coner_green_pressed);
        bindButton.setClickable(false);

        loadingDialog = new AppMessage();
        VpnUtils.setPasswordStyle(pwdInput);
    }

    /*接受数据*/
    private void readIntent() {
        Intent intent = getIntent();
        originMail = intent.getStringExtra(BIND_EXTRA_MAIL);
        originPwd = intent.getStringExtra(BIND_EXTRA_PWD);
        bindPosition = intent.getIntExtra(BIND_EXTRA_POSITION, 1);
        // finish() only schedules closing, so the layout setup below still runs.
        if (TextUtils.isEmpty(originMail) || TextUtils.isEmpty(originPwd)) {
            finish();
        }
        // Position 2 gives the layout with a back button and title. Any other value, including the
        // default 1, gives the skip action and the safety hint.
        if (bindPosition == 2) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            rightAction.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.bind_email_title));
            safeHint.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
            rightAction.setVisibility(View.VISIBLE);
            rightAction.setTextColor(ContextCompat.getColor(this, R.color.cl2fc78e));
            rightAction.setText(this.getString(R.string.bind_mail_skip));
            rightAction.setOnClickListener(this);
            titleView.setVisibility(View.INVISIBLE);
            safeHint.setVisibility(View.VISIBLE);
        }
    }


    private void bindListeners() {
        mailInput.addTextChangedListener(textWatcher);
        pwdInput.addTextChangedListener(textWatcher);
        rightAction.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        bindButton.setClickable(false);
        rightAction.setOnClickListener(this);
    }
}
