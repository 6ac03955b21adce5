/*
 * Keeps InvalidTicketsActivity's tab underline and tab colors in step with the ViewPager. While a
 * page scrolls, it sets the underline's margin from the page the pager last settled on, the left
 * page the pager reports and the fraction scrolled. It uses the activity's tabWidth and tabOffset,
 * and the rightToLeft flag picks rightMargin or leftMargin. When a page settles, it recolors the
 * tabs and records currentPage.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

class InvalidTicketsPageListener implements ViewPager.OnPageChangeListener {
    final InvalidTicketsActivity activity;
    InvalidTicketsPageListener(final InvalidTicketsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast needs the underline's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.tabLine.getLayoutParams();


        // With tabWidth 360 and tabOffset 120, resting on page 0 and halfway to page 1 gives 0.5 *
        // 360 + 0 + 120 = 300.
        if ((activity.currentPage == 0) && (position == 0)) {
            if(activity.rightToLeft) {
                lp.rightMargin = (int) (positionOffset * activity.tabWidth + activity.currentPage* activity.tabWidth) + activity.tabOffset;
            }else{
                lp.leftMargin = (int) (positionOffset * activity.tabWidth + activity.currentPage* activity.tabWidth) + activity.tabOffset;
            }
        } else if ((activity.currentPage == 1) && (position == 0)) {
            if(activity.rightToLeft) {
                lp.rightMargin = (int) (activity.currentPage* activity.tabWidth + (positionOffset - 1) * activity.tabWidth) + activity.tabOffset;
            }else{
                lp.leftMargin = (int) (activity.currentPage* activity.tabWidth + (positionOffset - 1) * activity.tabWidth) + activity.tabOffset;
            }
        } else if ((activity.currentPage == 1) && (position == 1)) {
            if(activity.rightToLeft) {
                lp.rightMargin = (int) (activity.currentPage* activity.tabWidth + positionOffset * activity.tabWidth) + activity.tabOffset;
            }else{
                lp.leftMargin = (int) (activity.currentPage* activity.tabWidth + positionOffset * activity.tabWidth) + activity.tabOffset;
            }
        } else if ((activity.currentPage == 2) && (position == 1)) {
            if(activity.rightToLeft) {
                lp.rightMargin = (int) (activity.currentPage* activity.tabWidth + (positionOffset - 1) * activity.tabWidth) + activity.tabOffset;
            }else{
                lp.leftMargin = (int) (activity.currentPage* activity.tabWidth + (positionOffset - 1) * activity.tabWidth) + activity.tabOffset;
            }
        }

        // Pairs matched by no branch leave lp as it was, and the same margin is applied again.
        activity.tabLine.setLayoutParams(lp);

    }

    @Override
    public void onPageSelected(int position) {
        activity.setTabColor(position);
        // currentPage changes only here, after the tabs are recolored, so the next scroll uses the
        // newly settled page.
        activity.currentPage = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
