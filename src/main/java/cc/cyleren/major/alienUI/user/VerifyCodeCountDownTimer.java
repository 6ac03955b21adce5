/*
 * Runs the resend countdown on InputVerifyCodeActivity's sendCodeButton. Each tick shows the retry
 * label with the whole seconds left. When time runs out, it restores the label, colour and
 * clickability and clears the activity's countDownTimer reference.
 */
package cc.cyleren.major.alienUI.user;

import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;

class VerifyCodeCountDownTimer extends CountDownTimer {

    final InputVerifyCodeActivity activity;

    VerifyCodeCountDownTimer(InputVerifyCodeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.sendCodeButton != null) {
            // Seconds are truncated, so 59,999 ms left shows (59).
            activity.sendCodeButton.setText(String.valueOf(activity.getString(R.string.forget_retry) + "(" + (millisUntilFinished / 1000) + ")"));
        }
    }

    @Override
    public void onFinish() {
        // If the activity is closing when the timer ends, nothing is touched, and countDownTimer
        // is left as it is.
        if (activity.isFinishing()) {
            return;
        }

        if (activity.sendCodeButton != null) {
            activity.sendCodeButton.setText(R.string.forget_retry);
            activity.sendCodeButton.setTextColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.clDF5578));
            activity.sendCodeButton.setClickable(true);
            activity.sendCodeButton.setEnabled(true);
        }
        activity.countDownTimer = null;
    }

}
