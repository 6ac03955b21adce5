/*
 * A bottom-sheet dialog that picks either a month (1 to 12) or a year from a ten-year range
 * starting at the current year, and reports the choice to a listener on confirm. newInstance
 * stores the preselected number and the type as arguments. onCreate reads them, and initData
 * builds parallel arrays of raw values and suffixed labels plus the starting index and value.
 * onCreateDialog then builds the window, and init fills the picker from those arrays, so initData
 * must run first. Scrolling keeps mCurrentSelected in step with the picker, and confirm passes
 * type and value to OnSelectListerner before dismissing; the remaining lifecycle overrides only
 * forward to the superclass and the analytics auto-track helper.
 */
package cc.cyleren.major.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

public class DatePickerKfjsqFragment extends DialogFragment implements View.OnClickListener {
    private static final String ARG_SELECTED_TYPE = "arg_type";
    private static final String ARG_SELECTED_NUM = "arg_num";

    /**
     * These are distinct non-zero values, so a zero type from missing arguments can be told apart
     * and defaulted to months in initData.
     */
    public static final int TYPE_MONTH = 0x101;
    public static final int TYPE_YEAR = 0x102;

    private int mType;
    /**
     * The preselected month or year from the arguments; if it matches no entry, the first entry is
     * selected instead.
     */
    private int mSelectedNum;
    /**
     * This holds the value, not the index, that is handed to the listener on confirm.
     */
    private int mCurrentSelected;
    /**
     * The starting row in dataList and showDates, applied with setValue in init.
     */
    private int mCurrentIndex;
    private NumberPickerView mDatePicker;
    private TextView mTitle;

    /**
     * dataList holds the raw numbers that are parsed back into ints, and showDates holds the same
     * entries with a month or year suffix for display; both have equal length and matching
     * indexes.
     */
    private String[] dataList = null;
    private String[] showDates = null;

    private String TAG = DatePickerKfjsqFragment.class.getSimpleName();

    public DatePickerKfjsqFragment() {
    }

    private void init(Dialog dialog) {
        mDatePicker = dialog.findViewById(R.id.id_date_picker);
        mTitle = dialog.findViewById(R.id.id_tv_stripe_dialog_title);
        dialog.findViewById(R.id.id_tv_cancel_select).setOnClickListener(this);
        dialog.findViewById(R.id.id_tv_confirm_select).setOnClickListener(this);

        mDatePicker.setOnValueChangedListener(pickerChangedListener);
        // The picker is given the labelled strings, but every index it reports is looked up in
        // dataList.
        if (dataList != null) {
            mDatePicker.refreshByNewDisplayedValues(showDates);
        }
        // This is set after the displayed values are replaced, so the index refers to the new
        // list.
        mDatePicker.setValue(mCurrentIndex);
        switch (mType) {
            case TYPE_MONTH:
                mTitle.setText(getString(R.string.date_month));
                break;
            case TYPE_YEAR:
                mTitle.setText(getString(R.string.date_year));
                break;
            default:
        }

    }

    private void initData() {
        // A missing or zero type falls back to the month list.
        if (mType <= 0) {
            mType = TYPE_MONTH;
        }
        switch (mType) {
            case TYPE_MONTH:
                dataList = new String[12];
                showDates = new String[12];
                for (int i = 0; i < dataList.length; i++) {
                    dataList[i] = String.valueOf(i + 1);
                    showDates[i] = String.valueOf(i + 1 + "月");

                    if (mSelectedNum == (i + 1)) {
                        mCurrentIndex = i;
                        mCurrentSelected = mSelectedNum;
                    }
                }
                break;
            case TYPE_YEAR:
                // Years run from the current year through nine years later; a preselected year
                // outside that window matches nothing.
                long currentYear = Calendar.getInstance().get(Calendar.YEAR);
                dataList = new String[10];
                showDates = new String[10];
                for (int i = 0; i < dataList.length; i++) {
                    dataList[i] = String.valueOf(i + currentYear);
                    showDates[i] = String.valueOf(i + currentYear + "年");
                    // mSelectedNum widens to long here so it can be compared with the long year
                    // sum.
                    if (mSelectedNum == (currentYear + i)) {
                        mCurrentIndex = i;
                        mCurrentSelected = mSelectedNum;
                    }
                }
                break;
            default:
                break;
        }
        // With no match the index stays 0, so the first entry becomes the selection; a month
        // picker opened with 0 or 13 therefore selects 1. A real match at index 0 also lands here
        // and gets the same value.
        if (mCurrentIndex == 0) {
            mCurrentSelected = Integer.valueOf(dataList[0]);
        }
    }

    public static DatePickerKfjsqFragment newInstance(int selectedNum, int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_NUM, selectedNum);
        args.putSerializable(ARG_SELECTED_TYPE, type);
        DatePickerKfjsqFragment fragment = new DatePickerKfjsqFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tv_cancel_select:
                dismiss();
                break;
            case R.id.id_tv_confirm_select:
                if (mOnSelectedListener != null) {
                    // The type is sent along so one listener can tell a month result from a year
                    // result.
                    mOnSelectedListener.onSelected(mType, mCurrentSelected);
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mType = bundle.getInt(ARG_SELECTED_TYPE);
            mSelectedNum = bundle.getInt(ARG_SELECTED_NUM);
        }

        Logger.info(TAG, "type" + mType);
        // This runs before onCreateDialog, so init finds the arrays and the index ready.
        initData();

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style, Gravity.BOTTOM and full width make a sheet pinned to the bottom
        // edge; FEATURE_NO_TITLE must be requested before setContentView.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.frag_date_picker);
        // 点击屏幕消失
        dialog.setCanceledOnTouchOutside(true);

        final Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // init looks up views inside the dialog content, so it must follow setContentView.
        init(dialog);
        return dialog;
    }

    /**
     * 日选择器值改变监听
     */
    private NumberPickerView.OnValueChangeListener pickerChangedListener = new NumberPickerView.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            Logger.info(TAG, "oldVal:" + oldVal + "newVal:" + newVal);
            // newVal is a row index, and the value is parsed from dataList, so choosing the row
            // labelled 3 with the month suffix yields 3.
            mCurrentSelected = Integer.valueOf(dataList[newVal]);
        }
    };

    private OnSelectListerner mOnSelectedListener;

    public void setOnSelectedListener(OnSelectListerner onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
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

    public interface OnSelectListerner {
        void onSelected(int type, int selectedNum);
    }
}
