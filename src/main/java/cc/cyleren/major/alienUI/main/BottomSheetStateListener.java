/*
 * Tracks the line-picker bottom sheet. While it slides, the switch arrow rotates with the offset.
 * On each state change it logs a readable name, empties the group list when collapsed, and stores
 * the new state in the activity's retryCount field, so the next change can see the one before it.
 */
package cc.cyleren.major.alienUI.main;

import android.view.View;

import androidx.annotation.NonNull;

import cc.cyleren.major.common.util.Logger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BottomSheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    final AlienMainActivity activity;

    BottomSheetStateListener(AlienMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float offsetRate) {
        // The offset is 0 when collapsed and 1 when expanded, so the arrow turns from 0 to -180
        // degrees; halfway, 0.5 gives -90.
        this.activity.lineSwitchArrow.setRotation(-180.0f * offsetRate);
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        String name;
        // The cases are BottomSheetBehavior's state constants: 1 dragging, 2 settling, 3 expanded,
        // 4 collapsed, 5 hidden.
        switch (newState) {
            case 1:
                // Dragging out of the collapsed state refreshes the line list
                if (this.activity.retryCount == 4) {
                    this.activity.refreshLineListVisibility();
                }
                name = "STATE_DRAGGING";
                break;
            case 3:
                name = "STATE_EXPANDED";
                break;
            case 4:
                // Collapsing clears groupLines and tells the adapter, so the collapsed sheet holds
                // no group rows.
                this.activity.groupLines.clear();
                this.activity.lineAdapter.notifyDataSetChanged();
                name = "STATE_COLLAPSED";
                break;
            case 5:
                name = "STATE_HIDDEN";
                break;
            case 2:
                name = "STATE_SETTLING";
                break;
            default:
                name = "null";
                break;
        }
        Logger.info(this.activity.TAG, "newState:" + name + ",status:" + newState);
        // The state is saved last, which is what lets the dragging case read the previous state
        // from retryCount.
        this.activity.retryCount = newState;
    }
}
