/*
 * Turns on the fragment's refresh spinner when run; as a Runnable, it can be posted to a view or
 * handler instead of being called inline.
 */
package cc.cyleren.major.alienUI.mytickets;

class ShowRefreshRunnable implements Runnable {
    final TicketsFragment fragment;
    ShowRefreshRunnable(final TicketsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void run() {

        fragment.refreshLayout.setRefreshing(true);
    }
}
