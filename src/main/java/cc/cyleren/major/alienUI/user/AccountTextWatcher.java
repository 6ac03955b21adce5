/*
 * Reads both fields on every edit, whichever field fired, so one watcher can serve both inputs and
 * the stored values always match the latest text.
 */
package cc.cyleren.major.alienUI.user;

import android.text.Editable;
import android.text.TextWatcher;

import cc.cyleren.major.R;

/**
 * Stores both trimmed inputs on RegisterActivity after every edit and recomputes the submit button
 * state, as LogInInputWatcher does for the login screen.
 */
class AccountTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    AccountTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        activity.email = activity.emailInput.getText().toString().trim();
        activity.password = activity.passwordInput.getText().toString().trim();

        // Example: "a@b" (3 chars) with "12345" (5) stays disabled, and a sixth password character
        // enables it. Spaces are trimmed first, so they never count.
        if (activity.email.length() > 1 && activity.password.length() >= 6) {
            activity.submitButton.setClickable(true);
            activity.submitButton.setBackgroundResource(R.drawable.shape_btn_account);
        } else {
            activity.submitButton.setClickable(false);
            activity.submitButton.setBackgroundResource(R.drawable.shape_btn_account_clicked);
        }
    }
}
