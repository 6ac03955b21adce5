/*
 * Bottom-styled five-star rating dialog. onCreateDialog builds the window, and init collects the
 * five star views in order and makes this fragment the click listener for them and for the cancel
 * button. A star tap fills that many stars and passes the count to the listener given through
 * setListener; cancel only dismisses. The lifecycle and click overrides call super and then
 * forward the event to Sensors Data tracking.
 */
package cc.cyleren.major.alienUI.main;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PraiseDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PraiseDialogFragment";
    /**
     * Order matters: index i holds the view for star i + 1, which lets updateStars fill a prefix
     * of the list.
     */
    List<ImageView> starViews = new ArrayList<>();
    /**
     * May stay null; updateStars checks for it, so the stars still redraw when no listener was
     * set.
     */
    private OnPraiseListener listener;

    public interface OnPraiseListener {
        void onPraise(int stars);
    }

    /**
     * Stars with an index below stars are filled and the rest hollow. For example, stars = 3 fills
     * indexes 0–2 and hollows 3–4. The listener is called on every tap, so it can fire several
     * times per dialog.
     */
    private void updateStars(int stars) {
        for (int i = 0; i < this.starViews.size(); i++) {
            this.starViews.get(i).setBackgroundResource(i < stars ? R.drawable.parise_start_selected : R.drawable.parise_start_hollow);
        }
        if (this.listener != null) {
            this.listener.onPraise(stars);
        }
    }

    private void init(Dialog dialog) {
        // Views a to e are added in that order and map to counts 1 to 5 in onClick.
        ImageView imageView = dialog.findViewById(R.id.id_iv_start_a);
        ImageView imageView2 = dialog.findViewById(R.id.id_iv_start_b);
        ImageView imageView3 = dialog.findViewById(R.id.id_iv_start_c);
        ImageView imageView4 = dialog.findViewById(R.id.id_iv_start_d);
        ImageView imageView5 = dialog.findViewById(R.id.id_iv_start_e);
        this.starViews.add(imageView);
        this.starViews.add(imageView2);
        this.starViews.add(imageView3);
        this.starViews.add(imageView4);
        this.starViews.add(imageView5);
        imageView.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        // The cancel button shares this listener; onClick tells the views apart by id.
        dialog.findViewById(R.id.id_cancel_praise).setOnClickListener(this);
    }

    public static PraiseDialogFragment newInstance() {
        return new PraiseDialogFragment();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel dismisses without calling the listener, so onPraise only ever reports star
            // taps.
            case R.id.id_cancel_praise:
                try {
                    dismissAllowingStateLoss();
                    // The break in both try and catch ends the switch, so tracking below runs
                    // whether or not dismissal threw.
                    break;
                } catch (Exception unused) {
                    Logger.info(TAG, "dismiss err");
                    break;
                }
            // Each star passes its position as the count; tapping the third star calls
            // updateStars(3), filling stars one to three.
            case R.id.id_iv_start_a:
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
        }
        // Tracks every click, both star taps and cancel.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Only calls super: newInstance passes no arguments, so there is nothing to read here.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_praise_aline);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Styling is skipped when there is no window, but the layout and click listeners are still
        // applied by init below.
        if (window != null) {
            window.setWindowAnimations(R.style.AnimDown);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Gravity 17 is Gravity.CENTER and width -1 is MATCH_PARENT: a centered, full-width
            // dialog.
            attributes.gravity = 17;
            attributes.width = -1;
            window.setAttributes(attributes);
        }
        init(dialog);
        return dialog;
    }

    /**
     * Taps made before this is called redraw the stars but produce no callback.
     */
    public void setListener(OnPraiseListener onPraiseListener) {
        this.listener = onPraiseListener;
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
