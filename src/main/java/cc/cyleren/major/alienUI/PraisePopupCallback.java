/*
 * Reacts to the star rating picked in the praise dialog. After a 100 ms delay it hands the level
 * to ReviewPopupHandler, which reaches the activity and dialog through this object.
 */
package cc.cyleren.major.alienUI;

import android.os.Handler;

import cc.cyleren.major.alienUI.main.PraiseDialogFragment;

/**
 * 视图操作封装：点亮几颗星星后的视图
 */
class PraisePopupCallback implements PraiseDialogFragment.OnPraiseListener {
    final AlienVipActivity activity;
    final PraiseDialogFragment dialog;

    PraisePopupCallback(AlienVipActivity activity, PraiseDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onPraise(int praiseLevel) {
        // The new Handler uses the calling thread's looper. ReviewPopupHandler acts only on
        // message 1.
        new Handler(new ReviewPopupHandler(this, praiseLevel)).sendEmptyMessageDelayed(1, 100);
    }
}
