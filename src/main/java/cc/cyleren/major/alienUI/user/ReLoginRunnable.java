/*
 * Wraps a call to showTokenErrorDialog on the given ReLoginActivity with a stored token, so the
 * call can be posted or run as a Runnable.
 */
package cc.cyleren.major.alienUI.user;

/**
 * Re-login runnable
 */
class ReLoginRunnable implements Runnable {
    final ReLoginActivity activity;
    final String token;

    ReLoginRunnable(ReLoginActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        this.activity.showTokenErrorDialog(this.token);
    }
}
