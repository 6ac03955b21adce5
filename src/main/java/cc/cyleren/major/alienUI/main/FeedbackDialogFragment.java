/*
 * Bottom-styled dialog shown after a star rating. The creator passes the star count through
 * newInstance, onCreate reads it back, and onCreateDialog builds the window and wires two buttons.
 * Tapping the go-feedback button records that feedback was chosen, dismisses the dialog and opens
 * the feedback email; cancel only dismisses. When the fragment is destroyed it sends a ReviewPopup
 * analytics event with the star count and whether feedback was chosen. The remaining overrides
 * call super and then forward the lifecycle or click event to Sensors Data tracking.
 */
package cc.cyleren.major.alienUI.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.AnalyticsTracker;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.VpnUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class FeedbackDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String ARG_STAR = "arg_star";
    private static final String TAG = "FeedbackDialogFragment";
    /**
     * Only the go-feedback tap sets this, so it stays false for cancel, an outside touch or back,
     * and onDestroy reports it as-is.
     */
    boolean feedbackClicked = false;
    private OnFeedbackListener listener;
    /**
     * Stays 1 when the fragment has no arguments bundle; otherwise onCreate replaces it with the
     * passed star count.
     */
    private int stars = 1;

    public interface OnFeedbackListener {
        void onFeedback();
    }

    private void init(Dialog dialog) {
        dialog.findViewById(R.id.id_tv_go_feedback).setOnClickListener(this);
        dialog.findViewById(R.id.id_cancel_feedback).setOnClickListener(this);
    }

    public static FeedbackDialogFragment newInstance(int star) {
        FeedbackDialogFragment feedbackDialogFragment = new FeedbackDialogFragment();
        Bundle bundle = new Bundle();
        // putSerializable stores the boxed Integer, which onCreate's getInt can still read back as
        // an int.
        bundle.putSerializable(ARG_STAR, star);
        feedbackDialogFragment.setArguments(bundle);
        return feedbackDialogFragment;
    }

    public void setListener(OnFeedbackListener onFeedbackListener) {
        this.listener = onFeedbackListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // The flag is set before dismissing, so it is already true when onDestroy builds the
        // analytics event.
        if (id != R.id.id_cancel_feedback) {
            if (id == R.id.id_tv_go_feedback) {
                this.feedbackClicked = true;
                try {
                    // dismissAllowingStateLoss permits dismissal after the host's state is saved;
                    // any exception is only logged, so the email step below still runs.
                    dismissAllowingStateLoss();
                } catch (Exception unused) {
                    Logger.info(TAG, "dismiss err");
                }
                VpnUtils.sendFeedbackEmail(getActivity());
            }
        } else {
            try {
                dismissAllowingStateLoss();
            } catch (Exception unused2) {
                Logger.info(TAG, "dismiss err");
            }
        }
        // Runs for every click, including ids that match neither button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.stars = arguments.getInt(ARG_STAR);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // Feature 1 is Window.FEATURE_NO_TITLE, so only the inflated layout is shown.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimDown);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Gravity 17 is Gravity.CENTER and width -1 is MATCH_PARENT, giving a centered, full-width
        // dialog.
        attributes.gravity = 17;
        attributes.width = -1;
        window.setAttributes(attributes);
        // init must follow setContentView, because its findViewById calls search the content set
        // there.
        init(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sent on destroy however the dialog closed; feedback is false unless the go-feedback
        // button was tapped.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("stars", this.stars);
        hashMap.put("feedback", this.feedbackClicked);
        AnalyticsTracker.trackSensorEvent(getContext(), "ReviewPopup", hashMap);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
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
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
