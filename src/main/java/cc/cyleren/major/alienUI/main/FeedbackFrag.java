/*
 * Shows a centered, full-width, untitled dialog asking the user for feedback, carrying a star
 * count passed in through its arguments. newInstance stores the count, onCreate reads it back, and
 * onCreateDialog builds the window and routes both buttons to onClick. The feedback button sets
 * feedbackGiven, dismisses the dialog and opens the store page; cancel only dismisses. On
 * destruction, onDestroy reports the star count and the feedback flag as one "ReviewPopup" event,
 * while the annotated overrides forward lifecycle and click events to the Sensors Data tracker.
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
import android.widget.AdapterView;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.EventTracker;
import cc.cyleren.major.common.util.LogUtil;
import cc.cyleren.major.common.util.AppSettings;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class FeedbackFrag extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = FeedbackFrag.class.getSimpleName();
    private static final java.lang.String ARG_STAR_KEY = "arg_star";
    /**
     * Stays 1 when the fragment has no arguments bundle; otherwise onCreate overwrites it.
     */
    private int stars = 1;

    public static FeedbackFrag newInstance(int stars) {
        FeedbackFrag fragment = new FeedbackFrag();
        Bundle args = new Bundle();
        // The int is boxed to an Integer and stored as Serializable, which getInt in onCreate
        // reads back unboxed; for example, newInstance(4) gives stars == 4.
        args.putSerializable(ARG_STAR_KEY, stars);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle  = getArguments();
        if (bundle != null) {
            // The framework keeps the arguments bundle across re-creation, so the count is
            // restored here each time the fragment is created.
            stars = bundle.getInt(ARG_STAR_KEY);
        }
    }

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout must contain both ids used in bindButtons, or findViewById returns null and
        // setting the listener throws.
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimDown);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // Binding has to follow setContentView because findViewById searches the dialog's content
        // view.
        bindButtons(dialog);
        return dialog;
    }

    private void bindButtons(Dialog view) {
        view.findViewById(R.id.id_tv_go_feedback).setOnClickListener(this);
        view.findViewById(R.id.id_cancel_feedback).setOnClickListener(this);
    }

    private FeedbackListener listener;

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * Only the feedback button sets this, so cancelling or tapping outside the dialog leaves it
     * false when onDestroy reports it.
     */
    boolean feedbackGiven = false;

    public interface FeedbackListener {

        void onDismissed();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_go_feedback:
                // Set before dismissing so the flag is already true by the time the destruction
                // report reads it.
                feedbackGiven = true;
                try {
                    // dismissAllowingStateLoss does not throw if the activity has already saved
                    // its state; other failures are only logged, and the store page still opens.
                    dismissAllowingStateLoss();
                } catch (Exception ex) {
                    LogUtil.e(TAG, "dismiss err");
                }
                AppSettings.openStorePage(getActivity());
                break;
            case R.id.id_cancel_feedback:
                try {
                    dismissAllowingStateLoss();
                } catch (Exception ex) {
                    LogUtil.e(TAG, "dismiss err");
                }
                break;
        }
        // Runs for every clicked view, including ids the switch does not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Map<String, Object> stringObjectMap = new HashMap<String, Object>();
        stringObjectMap.put("stars", stars);
        stringObjectMap.put("feedback", feedbackGiven);
        // Sent on destruction rather than on a button press, so it holds the final flag; for
        // example, three stars plus a tap on the feedback button reports stars 3 and feedback
        // true.
        EventTracker.trackEvent(getContext(), "ReviewPopup", stringObjectMap);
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
