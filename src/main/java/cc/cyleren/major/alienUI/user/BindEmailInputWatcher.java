/*
 * After any edit, re-reads both fields of BindEmailAty and trims them into newAccount and
 * newPassword. The bind button is enabled only when the account is non-empty and the password is 6
 * to 50 characters long.
 */
package cc.cyleren.major.alienUI.user;

import android.text.Editable;
import android.text.TextWatcher;

import cc.cyleren.major.R;

class BindEmailInputWatcher implements TextWatcher {

    final BindEmailAty activity;

    BindEmailInputWatcher(BindEmailAty activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are read whichever one changed, so the Editable argument is not used.
        activity.newPassword = activity.pwdInput.getText().toString().trim();
        activity.newAccount = activity.mailInput.getText().toString().trim();
        // The bounds are inclusive: a 6-character password such as "abc123" passes, while 5 or 51
        // characters disable the button.
        if (activity.newAccount.length() < 1 || activity.newPassword.length() < 6 || activity.newPassword.length() > 50) {
            activity.bindButton.setBackgroundResource(R.drawable.shape_round_coner_green_pressed);
            activity.bindButton.setClickable(false);
        } else {
            activity.bindButton.setBackgroundResource(R.drawable.selector_login_round_corner);
            activity.bindButton.setClickable(true);
        }
    }
}
