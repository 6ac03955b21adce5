/*
 * Listens to layout passes of the login screen's account area and asks the activity to scroll to
 * the email field while the on-screen keyboard looks open.
 */
package cc.cyleren.major.alienUI.user;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
     * compute the usage of the keyboard.
     *
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        final AlienLogInActivity activity;

        KeyboardLayoutListener(AlienLogInActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            activity.accountWrap.getWindowVisibleDisplayFrame(r);

            int screenHeight = activity.accountWrap.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;

            // The keyboard counts as open when it covers over 15% of the root height. A screen of
            // 2000 with visible bottom 1400 gives 600 > 300, so true; a bottom of 1950 gives 50,
            // so false.
            if (keypadHeight > screenHeight * 0.15) {
                activity.scrollToEmail(true);
            } else {
                activity.scrollToEmail(false);
            }
        }

    }
