package cc.cyleren.major.alienUI.user;

import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.view.sweetalert.CommonDlg;

class ReLoginSureListener implements CommonDlg.OnSureClickListener {
    final ReLoginActivity activity;

    ReLoginSureListener(ReLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress is shown on the main thread first; the login call itself is queued on ThreadPool.
     */
    @Override
    public void onSure(String value) {
        activity.appMessage.showProgress(activity);
        ThreadPool.execute(new ReLoginSureTask(this));
    }
}
