/*
 * Delays each rating by 100 ms through a new Handler on the calling thread's looper, so
 * PraiseHandler acts on it after the rating callback has returned.
 */
package cc.cyleren.major.alienUI.main;

import android.os.Handler;

class PraiseLevelListener implements PraiseDialogFragment.OnPraiseListener {
    final AlienMainActivity activity;
    final PraiseDialogFragment popup;

    PraiseLevelListener(AlienMainActivity activity, PraiseDialogFragment popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public void onPraise(int level) {
        new Handler(new PraiseHandler(this, level)).sendEmptyMessageDelayed(1, 100);
    }
}
