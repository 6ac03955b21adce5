/*
 * Connects the rating dialog to MineAty. Each rating posts message 1 to a new Handler after 100
 * ms, and StarRatingHandler then acts on it using the activity and dialog kept here.
 */
package cc.cyleren.major.alienUI.user;

import android.os.Handler;

import cc.cyleren.major.alienUI.main.PraiseDialogFragment;

/**
 * 应用商店评分监听器
 */
class StarRatingListener implements PraiseDialogFragment.OnPraiseListener {
    final MineAty activity;
    final PraiseDialogFragment dialog;

    StarRatingListener(MineAty activity, PraiseDialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onPraise(int level) {
        new Handler(new StarRatingHandler(this, level)).sendEmptyMessageDelayed(1, 100L);
    }

}
