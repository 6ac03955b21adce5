package cc.cyleren.major.view.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.cyleren.major.R;

/**
 * Common prompt dialog: optional title and content, an optional input line and one or two buttons.
 * Setters store their value and, once the views exist, show it at once; unset title or content
 * stays hidden, and the cancel button appears only after setCancelText. Confirm hands the typed
 * text ("" without input) to OnSureClickListener and then closes the dialog, except in input mode,
 * where the listener decides (so a wrong entry can be corrected). Cancel calls
 * OnCancelClickListener, which closes the dialog itself, or closes it when none is set.
 */
public class CommonDlg extends Dialog implements View.OnClickListener {
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private EditText mInputEdit;
    private Button mConfirmButton;
    private Button mCancelButton;
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private boolean mNeedInput;
    private boolean mNeedSoftKey;
    // Set once a close has started, so later dismiss calls do nothing.
    private boolean mCloseInProgress;
    private OnCancelClickListener mCancelClickListener;
    private OnSureClickListener mSureClickListener;

    public interface OnSureClickListener {
        void onSure(String input);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    public CommonDlg(Context context) {
        super(context, R.style.alert_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so the window is removed after this callback returns.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonDlg.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dlg);
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mTitleTextView = findViewById(R.id.common_dlg_title);
        mContentTextView = findViewById(R.id.common_dlg_content);
        mInputEdit = findViewById(R.id.common_dlg_input);
        mConfirmButton = findViewById(R.id.common_dlg_confirm);
        mCancelButton = findViewById(R.id.common_dlg_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // Values set before the views existed are applied now.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        if (mNeedInput) {
            setNeedInput();
        }
        if (mNeedSoftKey) {
            setNeedSoftKey();
        }
    }

    @Override
    protected void onStart() {
        mCloseInProgress = false;
        mDialogView.startAnimation(mModalInAnim);
    }

    public CommonDlg setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null && !TextUtils.isEmpty(mTitleText)) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    public CommonDlg setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null && !TextUtils.isEmpty(mContentText)) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(mContentText);
        }
        return this;
    }

    public CommonDlg setConfirmText(String text) {
        mConfirmText = text;
        // Without text the button keeps the layout's default word.
        if (mConfirmButton != null && !TextUtils.isEmpty(mConfirmText)) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    public CommonDlg setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && !TextUtils.isEmpty(mCancelText)) {
            mCancelButton.setVisibility(View.VISIBLE);
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    /**
     * Shows the input line; its text goes to OnSureClickListener, and confirm no longer closes the
     * dialog by itself.
     */
    public CommonDlg setNeedInput() {
        mNeedInput = true;
        if (mInputEdit != null) {
            mInputEdit.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Opens the soft keyboard on the input line when the dialog shows.
     */
    public CommonDlg setNeedSoftKey() {
        mNeedSoftKey = true;
        if (mInputEdit != null) {
            mInputEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return this;
    }

    public CommonDlg setCancelClickListener(OnCancelClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public CommonDlg setSureClickListener(OnSureClickListener listener) {
        mSureClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dlg_cancel) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onCancel();
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.common_dlg_confirm) {
            String input = mNeedInput ? mInputEdit.getText().toString().trim() : "";
            if (mSureClickListener != null) {
                mSureClickListener.onSure(input);
            }
            if (!mNeedInput) {
                dismissWithAnimation();
            }
        }
    }

    /**
     * Plays the exit animation; its end closes the window. Safe to call more than once.
     */
    public void dismissWithAnimation() {
        if (mCloseInProgress || !isShowing()) {
            return;
        }
        mCloseInProgress = true;
        mDialogView.startAnimation(mModalOutAnim);
    }

    @Override
    public void dismiss() {
        mCloseInProgress = true;
        if (isShowing()) {
            super.dismiss();
        }
    }
}
