/*
 * On every global layout change, estimates the soft keyboard's height from the gap below the
 * visible window frame and tells RegisterActivity to scroll the e-mail area into or out of view.
 */
package cc.cyleren.major.alienUI.user;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class RegisterKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RegisterActivity activity;

    RegisterKeyboardListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activity.accountWrap.getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.accountWrap.getRootView().getHeight();
        // For example, with a root height of 2000 and r.bottom of 1200 the height is 800, which is
        // above 300, so it scrolls. With r.bottom of 1900 the height is 100, so it does not.
        int keypadHeight = screenHeight - r.bottom;
        // keyboard counts as shown when it covers more than 15% of the screen
        if (keypadHeight > screenHeight * 0.15) {
            activity.scrollToEmailWrap(true);
        } else {
            activity.scrollToEmailWrap(false);
        }
    }
}
