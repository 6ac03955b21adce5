/*
 * An error panel that inflates a request-error layout and offers a retry button. A tap on retry
 * disables the button, swaps its label for a progress indicator and calls the RetryListener. The
 * button stays disabled until resetBtn runs, either directly or through setErrState, which also
 * picks the image and message for a network or server error. Codes other than the two constants
 * change nothing.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cyleren.major.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AlienErrorView extends LinearLayout implements View.OnClickListener {
    public static final int STATE_ERR_SERVER = 256;
    public static final int STATE_ERR_NET = 257;
    private Context context;
    private ImageView mErrIv;
    private TextView mErrBtnTxt;
    private View mProgress;
    private TextView mErrNoteTv;
    private View mRetryBtn;
    private RetryListener mListener;

    public AlienErrorView(Context context) {
        this(context, null);
    }

    public AlienErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlienErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        View view = View.inflate(context, R.layout.layout_request_err, this);
        mErrIv = view.findViewById(R.id.id_err_layout_img);
        mErrNoteTv = view.findViewById(R.id.id_err_layout_note);
        mRetryBtn = view.findViewById(R.id.id_btn_err_retry);
        // Looked up on this view rather than on the inflated one; both search the same tree,
        // because the layout was attached to this.
        mProgress = findViewById(R.id.id_reload_progress);
        mErrBtnTxt = findViewById(R.id.id_tv_err_txt);
        mRetryBtn.setOnClickListener(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_err_retry) {
            // Disabling the button keeps repeat taps from calling onRetry again while the first
            // retry is in progress.
            mRetryBtn.setClickable(false);
            mProgress.setVisibility(VISIBLE);
            mErrBtnTxt.setVisibility(GONE);
            // The loading state is set before this check, so it appears even when no listener is
            // registered.
            if (mListener != null) {
                mListener.onRetry();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void resetBtn() {
        mRetryBtn.setClickable(true);
        mProgress.setVisibility(GONE);
        mErrBtnTxt.setVisibility(VISIBLE);
    }

    public void setErrState(int errState) {
        if (errState == STATE_ERR_NET) {
            mErrIv.setImageResource(R.drawable.network_unavailable);
            mErrNoteTv.setText(context.getString(R.string.common_net_err));
            // Resetting here means that reporting a new error also ends the loading state started
            // by a retry tap.
            resetBtn();
        } else if (errState == STATE_ERR_SERVER) {
            mErrIv.setImageResource(R.drawable.server_err);
            mErrNoteTv.setText(context.getString(R.string.common_bad_server));
            resetBtn();
        }
    }

    public void setRetryListener(RetryListener listener) {
        mListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

}
