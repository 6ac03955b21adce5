/*
 * Shows a centered, full-width dialog with five star images and a cancel button for picking a
 * rating from 1 to 5. onCreateDialog builds the window, and bindViews collects the stars in
 * display order into strViews and routes their clicks and the cancel click to onClick. A star tap
 * maps its id to a count and calls updateStars, which fills that many stars, hollows the rest and
 * passes the count to the RatingListener; cancel only dismisses. A listener must be set through
 * setListener before a tap for the rating to be reported, and lifecycle and click events also go
 * to the Sensors Data tracker.
 */
package cc.cyleren.major.alienUI.main;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.LogUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PraiseAlienFrag extends DialogFragment implements View.OnClickListener {

    private static final String TAG = PraiseAlienFrag.class.getSimpleName();

    public static PraiseAlienFrag newInstance() {
        PraiseAlienFrag fragment = new PraiseAlienFrag();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_praise_aline);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Window settings apply only when the dialog has a window; the views are bound either way.
        if (window != null) {
            window.setWindowAnimations(R.style.AnimDown);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.CENTER;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
        }
        bindViews(dialog);
        return dialog;
    }

    /**
     * Position in this list decides fill order, since updateStars compares each index with the
     * chosen count.
     */
    List<ImageView> strViews = new ArrayList<>();

    private void bindViews(Dialog view) {
        ImageView startAView = view.findViewById(R.id.id_iv_start_a);
        ImageView startBView = view.findViewById(R.id.id_iv_start_b);
        ImageView startCView = view.findViewById(R.id.id_iv_start_c);
        ImageView startDView = view.findViewById(R.id.id_iv_start_d);
        ImageView startEView = view.findViewById(R.id.id_iv_start_e);
        // Added in display order, A through E, so that index 0 is the first star and index 4 the
        // fifth.
        strViews.add(startAView);
        strViews.add(startBView);
        strViews.add(startCView);
        strViews.add(startDView);
        strViews.add(startEView);
        startAView.setOnClickListener(this);
        startBView.setOnClickListener(this);
        startCView.setOnClickListener(this);
        startDView.setOnClickListener(this);
        startEView.setOnClickListener(this);
        // Cancel is bound separately and not added to strViews, so star updates never touch it.
        view.findViewById(R.id.id_cancel_praise).setOnClickListener(this);
    }

    private RatingListener listener;

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public interface RatingListener {

        void onRatingSelected(int star);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_start_a:
                // Each star id maps to its 1-based position, matching its index in strViews plus
                // one.
                updateStars(1);
                break;
            case R.id.id_iv_start_b:
                updateStars(2);
                break;
            case R.id.id_iv_start_c:
                updateStars(3);
                break;
            case R.id.id_iv_start_d:
                updateStars(4);
                break;
            case R.id.id_iv_start_e:
                updateStars(5);
                break;
            case R.id.id_cancel_praise:
                try {
                    // Dismisses without reporting a rating; a failure to dismiss is only logged.
                    dismissAllowingStateLoss();
                } catch (Exception ex) {
                    LogUtil.e(TAG, "dismiss err");
                }
                break;
        }
        // Every click is tracked, whether it was a star or cancel.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Fills every star whose index is below the count and hollows the rest; for example,
     * updateStars(3) fills indices 0 to 2, hollows 3 and 4, then reports 3 to the listener.
     */
    private void updateStars(int stars) {
        for (int i = 0; i < strViews.size(); i++) {
            ImageView imageView = strViews.get(i);
            if (i < stars) {
                imageView.setBackgroundResource(R.drawable.parise_start_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.parise_start_hollow);
            }
        }
        // Without a registered listener the stars still redraw, but the rating goes nowhere.
        if (listener != null) {
            listener.onRatingSelected(stars);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
