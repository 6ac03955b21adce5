/*
 * On every edit, keeps AlienLogInActivity's emailText and passwordText in step with the trimmed
 * field contents and switches the login button's clickability and background to match.
 */
package cc.cyleren.major.alienUI.user;

import android.text.Editable;
import android.text.TextWatcher;

import cc.cyleren.major.R;

class LogInInputWatcher implements TextWatcher {
    final AlienLogInActivity activity;

    LogInInputWatcher(AlienLogInActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        activity.emailText = activity.emailField.getText().toString().trim();
        activity.passwordText = activity.passwordField.getText().toString().trim();

        // The email needs at least 2 characters (length > 1) and the password at least 6, with no
        // upper limit. For example, "a@" with "secret" enables the button, while "a" does not.
        if (activity.emailText.length() > 1 && activity.passwordText.length() >= 6) {
            activity.loginButtonWrap.setClickable(true);
            activity.loginButtonWrap.setBackgroundResource(R.drawable.shape_btn_account);
        }else{
            activity.loginButtonWrap.setClickable(false);
            activity.loginButtonWrap.setBackgroundResource(R.drawable.shape_btn_account_clicked);
        }
    }
}
