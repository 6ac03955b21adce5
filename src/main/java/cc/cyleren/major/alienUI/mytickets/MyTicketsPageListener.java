/*
 * Moves MyTicketsActivity's tab underline through its left margin as the pager scrolls. Once a
 * page is selected, it recolors the tabs and records currentPage. The margin comes from the
 * settled page, the pager's reported left page and the scroll fraction, each scaled by tabWidth,
 * plus the activity's tabOffset.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

class MyTicketsPageListener implements ViewPager.OnPageChangeListener {
    final MyTicketsActivity activity;
    MyTicketsPageListener(MyTicketsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.tabLine.getLayoutParams();

        // With tabWidth 540 and tabOffset 180, moving from page 0 at offset 0.5 gives 270 + 180 =
        // 450; resting on page 1 (position 1, offset 0) gives 540 + 180 = 720.
        if ((activity.currentPage == 0) && (position == 0)) {
            lp.leftMargin = (int) (positionOffset * activity.tabWidth + activity.currentPage* activity.tabWidth) + activity.tabOffset;
        } else if ((activity.currentPage == 1) && (position == 0)) {
            // Swiping back from page 1 reports position 0 with the offset falling toward 0, so the
            // margin slides from 720 down to 180.
            lp.leftMargin = (int) (activity.currentPage* activity.tabWidth + (positionOffset - 1) * activity.tabWidth) + activity.tabOffset;
        } else if ((activity.currentPage == 1) && (position == 1)) {
            lp.leftMargin = (int) (activity.currentPage* activity.tabWidth + positionOffset * activity.tabWidth) + activity.tabOffset;
        } else if ((activity.currentPage == 2) && (position == 1)) {
            lp.leftMargin = (int) (activity.currentPage* activity.tabWidth + (positionOffset - 1) * activity.tabWidth) + activity.tabOffset;
        }

        // Unmatched pairs leave lp unchanged before it is applied again.
        activity.tabLine.setLayoutParams(lp);

    }

    @Override
    public void onPageSelected(int position) {
        activity.setTabColor(position);
        activity.currentPage = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
