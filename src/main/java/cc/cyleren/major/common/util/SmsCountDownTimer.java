/*
 * Count-down behind a VerifyCodeManager's button: each tick marks the manager as counting and
 * shows its original text with the seconds left, and finishing restores the button and clears the
 * manager's shared static timer. It reads and writes the manager's package-visible fields
 * directly.
 */
package cc.cyleren.major.common.util;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;

class SmsCountDownTimer extends CountDownTimer {
    final VerifyCodeManager owner;
    final Context context;

    SmsCountDownTimer(VerifyCodeManager verifyCodeManager, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.owner = verifyCodeManager;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        this.owner.counting = true;
        Logger.info(VerifyCodeManager.TAG, "剩余时间：" + millisUntilFinished);
        if (this.owner.button != null) {
        	Logger.info(VerifyCodeManager.TAG, "设置倒计时");
            // Seconds are truncated: with original text "Send" and 42,300 ms left the button reads
            // "Send(42)".
            this.owner.button.setText(String.valueOf(new StringBuilder(String.valueOf(this.owner.originalText)).append("(").append(millisUntilFinished / 1000).append(")").toString()));
        }
    }

    @Override
    public void onFinish() {
        if (this.owner.button != null) {
            Logger.info(VerifyCodeManager.TAG, "orignStr:" + this.owner.originalText);
            this.owner.button.setText(this.owner.originalText);
            this.owner.button.setTextColor(ContextCompat.getColor(this.context, R.color.clDF5578));
            this.owner.button.setClickable(true);
            this.owner.button.setEnabled(true);
        }
        // Clearing the shared timer lets the next VerifyCodeManager.getInstance call build a fresh
        // manager and timer.
        VerifyCodeManager.sharedTimer = null;
        this.owner.counting = false;
    }
}
