package cc.cyleren.major.alienUI.main;

import cc.cyleren.major.common.util.ThreadPool;
import cc.cyleren.major.view.AlienErrorView;

class AlienErrorRetryListener implements AlienErrorView.RetryListener {
    final AlienMainActivity activity;

    AlienErrorRetryListener(AlienMainActivity activity) {
        this.activity = activity;
    }

    /**
     * The request is handed to ThreadPool instead of running inside the retry callback.
     */
    @Override
    public void onRetry() {
        ThreadPool.execute(new RetryLoadRunnable(this));
    }
}
