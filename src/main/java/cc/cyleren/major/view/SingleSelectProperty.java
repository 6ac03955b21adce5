/*
 * A labeled group of single-choice radio buttons built at run time from a list of Property
 * objects. The constructors inflate the layout and register this view as the group's check
 * listener. setData then sets the label from the first property and adds one PropertyRadio per
 * property, each carrying its property id. A check change marks the view as selected and notifies
 * the OnSingleChecked listener. The two getters report the checked button's text and id only after
 * such a change.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.DeviceInfo;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.entity.Property;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SingleSelectProperty extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    private final static String TAG = "SingleSelectProperty";
    private Context mContext;
    private RadioGroup mRadioGroup;
    private View mBottomLine;
    private TextView mCategoryNameTv;
    /**
     * False until the first check change and never reset afterwards, so the getters return their
     * defaults before the user picks.
     */
    private boolean isSelect;
    private OnSingleChecked mCheckedListener;

    public interface OnSingleChecked {
        void onChecked();
    }

    public SingleSelectProperty(Context context) {
        this(context, null);
    }

    private void init() {
        View River = View.inflate(mContext, R.layout.layout_single_select_property, this);
        mRadioGroup = River.findViewById(R.id.id_property_radio_group);
        mCategoryNameTv = River.findViewById(R.id.id_tv_sigle_select_name);
        mBottomLine   = River.findViewById(R.id.id_single_bottom_line);

        mRadioGroup.setOnCheckedChangeListener(this);
    }

    private boolean isChecked() {
        return this.isSelect;
    }

    public String getCheckedContent() {
        String content = "";
        if(isSelect && mRadioGroup != null) {
            // getCheckedRadioButtonId gives -1 when nothing is checked, for example after
            // clearCheck; no view has that id, so the null branch yields an empty string.
            RadioButton radioButton = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
            content = radioButton != null ? radioButton.getText().toString() : "";
        }
        return content;
    }

    public long getCheckedPropertyId() {
        long propertyId = 0;
        if(isSelect && mRadioGroup != null) {
            // The cast expects the checked button to be a PropertyRadio, which holds for the
            // buttons added by setData; a missing button yields 0.
            PropertyRadio radioButton = mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
            propertyId = radioButton != null ? radioButton.getValueA() : 0;
        }
        return propertyId;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // This also fires when the group's check is cleared, and that still counts as selected.
        isSelect = true;
        if(mCheckedListener != null) {
            mCheckedListener.onChecked();
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    public void setCheckedListener(OnSingleChecked checkedListener) {
        mCheckedListener = checkedListener;
    }

    public void setData(List<Property> properties, boolean hide) {
        Logger.info(TAG, "properties:" + properties);
        // A null or empty list leaves the view unchanged, including the bottom line even when hide
        // is true.
        if(properties != null && properties.size() > 0) {
            // Only the first property's name is shown as the label.
            mCategoryNameTv.setText(properties.get(0).getPropertyName());
            // Buttons are appended, so calling setData twice keeps the earlier buttons as well.
            for (int i = 0; i < properties.size(); i++) {
                Property property = properties.get(i);

                PropertyRadio radioButton = new PropertyRadio(mContext);
                radioButton.setValueA(property.getId());
                radioButton.setText(property.getShowValue());
                radioButton.setBackgroundResource(R.drawable.selector_redio_button_category_bg);
                // A transparent button drawable hides the radio circle, leaving the selector
                // background and text colour to show the checked state.
                radioButton.setButtonDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
                radioButton.setTextSize(13);
                radioButton.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_redio_button_category_text));
                // Padding is 20dp left and right and 2dp top and bottom, converted to pixels for
                // the device density.
                radioButton.setPadding(DeviceInfo.dpToPx(mContext, 20), DeviceInfo.dpToPx(mContext, 2),
                        DeviceInfo.dpToPx(mContext, 20), DeviceInfo.dpToPx(mContext, 2));
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DeviceInfo.dpToPx(mContext, 7), DeviceInfo.dpToPx(mContext, 4), DeviceInfo.dpToPx(mContext, 7), DeviceInfo.dpToPx(mContext, 4));
                radioButton.setLayoutParams(layoutParams);
                mRadioGroup.addView(radioButton);
            }
            if(hide) mBottomLine.setVisibility(GONE);
        }

    }


    public SingleSelectProperty(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectProperty(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before init, which inflates the layout with this context.
        mContext = context;
        init();
    }
}
