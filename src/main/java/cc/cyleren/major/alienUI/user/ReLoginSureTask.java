/*
 * Runs requestLogin on the activity reached through the ReLoginSureListener that submits this task
 * to ThreadPool.
 */
package cc.cyleren.major.alienUI.user;

class ReLoginSureTask implements Runnable {
    final ReLoginSureListener owner;

    ReLoginSureTask(ReLoginSureListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.requestLogin();
    }
}
