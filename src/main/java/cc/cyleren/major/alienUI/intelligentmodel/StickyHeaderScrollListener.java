/*
 * Scroll listener that keeps a floating header over the edit screen's list in step with the rows
 * beneath it. After each scroll, it copies the content description of the row under the header's
 * top into the header text. It then checks the row just below the header's bottom: with tag 2 and
 * a top still below the list's top, the header is shifted up by the overlap, so that row pushes it
 * out. Tag 3 resets the shift.
 */
package cc.cyleren.major.alienUI.intelligentmodel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class StickyHeaderScrollListener extends RecyclerView.OnScrollListener {
    final EditAccelerateAppsAty activity;
    final TextView headerView;

    StickyHeaderScrollListener(EditAccelerateAppsAty activity, TextView headerView) {
        this.activity = activity;
        this.headerView = headerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Probes at the header's horizontal centre, 5 px from the top. A row without a content
        // description leaves the text unchanged.
        View underTopHeaderView = recyclerView.findChildViewUnder(headerView.getMeasuredWidth() / 2, 5);
        if (underTopHeaderView != null && underTopHeaderView.getContentDescription() != null) {
            headerView.setText(String.valueOf(underTopHeaderView.getContentDescription()));
        }

        // A y of header height plus 1 lands on the first row just below the header.
        View underSecondHeaderView = recyclerView.findChildViewUnder(headerView.getMeasuredWidth() / 2, headerView.getMeasuredHeight() + 1);
        if (underSecondHeaderView == null || underSecondHeaderView.getTag() == null) {
            return;
        }
        //第二个特殊布局的type，会影响到第一个特殊布局的悬停视图的滑动
        int underSecondHeaderViewType = (int) (underSecondHeaderView.getTag());

        // Example: with a header 40 px tall and the next row's top at 25, the margin is -15 and
        // the header moves up 15 px. Once the top reaches 0 or less, the header returns to 0.
        int headerMargin = underSecondHeaderView.getTop() - headerView.getMeasuredHeight();
        if (underSecondHeaderViewType == 2) {
            if (underSecondHeaderView.getTop() > 0) {
                headerView.setTranslationY(headerMargin);
            } else {
                headerView.setTranslationY(0);
            }
        }

        if (underSecondHeaderViewType == 3) {
            headerView.setTranslationY(0);
        }
    }
}
