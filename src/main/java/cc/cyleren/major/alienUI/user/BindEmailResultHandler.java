package cc.cyleren.major.alienUI.user;

import android.os.Handler;
import android.os.Message;

/**
 * Handles BindEmailTask results. Once the email is bound, the account logs in with it the way a
 * new registration does (RegisterLoginResultHandler then saves the session and closes the screen).
 * The other codes end as a registration's do (RegisterResultHandler): submit enabled again and a
 * toast.
 */
class BindEmailResultHandler implements Handler.Callback {
    final RegisterActivity activity;
    private final RegisterResultHandler failures;

    BindEmailResultHandler(RegisterActivity activity) {
        this.activity = activity;
        this.failures = new RegisterResultHandler(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 1) {
            return failures.handleMessage(msg);
        }
        activity.setLoading(true);
        activity.flowType = 1;
        activity.submitRegistration(activity.email, "", activity.password, 4);
        return true;
    }
}
