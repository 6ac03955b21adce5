/*
 * Starts a search when Enter is pressed in the search field: text that is not empty hides the soft
 * keyboard and is passed to the activity's onQueryUpdated.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
    final SearchAppsAty activity;

    SearchKeyListener(SearchAppsAty aty) {
        this.activity = aty;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 66 is KEYCODE_ENTER
        if (keyCode == 66) {
            String queryStr = this.activity.searchInput.getText().toString();
            if (!TextUtils.isEmpty(queryStr)) {
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
                this.activity.onQueryUpdated(queryStr);
            }
        }
        // Returning false leaves the key event unconsumed, so the view's own key handling still
        // runs after the search.
        return false;
    }
}
