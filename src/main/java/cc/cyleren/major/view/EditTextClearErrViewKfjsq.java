/*
 * A bordered input box built from an EditText and a right-hand image. The image acts as a clear
 * button while the field is being edited and as an error marker otherwise. XML attributes supply
 * the hint, input type, text size and colours before the child layout is inflated. A shared state
 * field picks the outer background and the unfocused right image; focus or typing resets it to
 * normal, while callers mark errors through setErrState. Tapping the image while unfocused in an
 * error state switches to the detail state and drops a popup below the box, and dismissing that
 * popup returns the box to STATE_ERR.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EditTextClearErrViewKfjsq extends RelativeLayout {
    public static final int STATE_NORMAL = 1;
    public static final int STATE_ERR = 2;
    public static final int STATE_ERR_DETAIL = 3;
    private static final String TAG = EditTextClearErrViewKfjsq.class.getSimpleName();
    private Context mContext;
    private ImageView mRightImg;
    private EditText mEditTv;
    //是否有焦点
    private boolean mHasFoucs;
    private String mContent = "";


    private String mHint;
    private int mInputType;
    private float mTextSize;
    private int mHintColor;
    private int mTextColor;

    /**
     * Starts at 0, which both switch statements treat like STATE_NORMAL.
     */
    private int state = 0;

    public EditTextClearErrViewKfjsq(Context context) {
        this(context, null);
    }

    /**
     * The colour defaults are set before the loop so they remain when XML omits those attributes;
     * only attributes present in XML are visited.
     */
    private void getAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.EditTextClearErrView, defStyleAttr, 0);
        mHintColor = ContextCompat.getColor(mContext, R.color.cl1A000000);
        mTextColor = ContextCompat.getColor(mContext, R.color.cl1A000000);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mHint = typedArray.getString(attr);
                    break;
                case 1:
                    // TYPE_NULL is 0 and doubles as "not set", which init checks before applying
                    // the type.
                    mInputType = typedArray.getInt(attr, InputType.TYPE_NULL);
                    break;
                case 4:
                    mTextSize = typedArray.getDimension(attr, 15);
                    break;
                case 3:
                    mHintColor = typedArray.getColor(attr, ContextCompat.getColor(mContext, R.color.cl1A000000));
                    break;
                case 2:
                    mTextColor = typedArray.getColor(attr, ContextCompat.getColor(mContext, R.color.cl1A000000));
                default:
                    break;
            }
        }
        typedArray.recycle();
    }

    private void init() {
        // With this view passed as root, the layout's children attach to this RelativeLayout and
        // view is this layout, so the lookups search the new children.
        View view = View.inflate(mContext, R.layout.layout_edit_clear_err, this);
        this.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_in_white_stroke_gray_a));
        mEditTv = view.findViewById(R.id.id_edit_input);
        mRightImg = view.findViewById(R.id.id_img_right);
        mEditTv.setOnFocusChangeListener(mOnFocusChangeListener);
        mEditTv.addTextChangedListener(mTextWatcher);
        mRightImg.setOnClickListener(mOnClickListener);
        mEditTv.setTextColor(mTextColor);
        mEditTv.setHint(mHint);
        mEditTv.setHintTextColor(mHintColor);
        if (mInputType != InputType.TYPE_NULL) {
            mEditTv.setInputType(mInputType);
        }
        // getDimension returns pixels, hence COMPLEX_UNIT_PX; a size of 0 (attribute absent) keeps
        // the layout's own text size.
        if (mTextSize > 0) {
            mEditTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    public String getEditContent() {
        // Reads the live text of the inner EditText on each call.
        return mEditTv.getText().toString();
    }

    public EditTextClearErrViewKfjsq(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public EditTextClearErrViewKfjsq(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getAttributes(attrs, defStyleAttr);
        init();
    }

    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mHasFoucs = hasFocus;
            // Focusing drops any error look: state returns to normal and the box background resets
            // before the icon is chosen.
            if (hasFocus) {
                state = STATE_NORMAL;
                setMainBackground();
                setClearIconVisible(mEditTv.getText().length() > 0);
            } else {
                // On focus loss the image becomes either the error marker or a white fill,
                // depending on the current state.
                setClearIconVisible(false);
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mHasFoucs) {   //获得焦点的情况下，才显示清除图标
                // Typing while focused clears an error state, just as focusing does.
                state = STATE_NORMAL;
                setClearIconVisible(s.length() > 0);
                setMainBackground();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Logger.info(TAG, "onclick" + v);
            if (v.getId() == R.id.id_img_right) {
                // While focused the image is the clear button; when unfocused it is the marker and
                // reacts only in an error state.
                if (mHasFoucs) {
                    mEditTv.setText("");
                } else {
                    // STATE_ERR_DETAIL also qualifies, so the popup can be shown again while that
                    // state persists.
                    if (state == STATE_ERR || STATE_ERR_DETAIL == state) {
                        setErrState(STATE_ERR_DETAIL);
                        showErrPop(EditTextClearErrViewKfjsq.this);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 设置清除图标的显示与隐藏
     */
    private void setClearIconVisible(Boolean visible) {
        // Visible sets the delete image and refreshes the outer background; hidden defers to the
        // state-based image.
        if (visible) {
            mRightImg.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pic_delete));
            setMainBackground();
        } else {
            setNoFocuseRightImg();
        }
    }

    private void setMainBackground() {
        int bgId;
        // Detail error, plain error and normal each map to their own outline; for example,
        // setErrState(STATE_ERR) gives the error-edit outline.
        switch (state) {
            case STATE_ERR_DETAIL:
                bgId = R.drawable.shape_stripe_err_top;
                break;
            case STATE_ERR:
                bgId = R.drawable.shape_stripe_err_et;
                break;
            case STATE_NORMAL:
            default:
                bgId = R.drawable.shape_in_white_stroke_gray_a;
        }
        setBackground(ContextCompat.getDrawable(mContext, bgId));
    }

    private void setNoFocuseRightImg() {
        int bgId;
        // Both error states share one marker image, while normal and unknown states use a plain
        // white fill.
        switch (state) {
            case STATE_ERR_DETAIL:
            case STATE_ERR:
                bgId = R.drawable.stripe_info_error;
                break;
            case STATE_NORMAL:
            default:
                bgId = R.color.white;
        }
        mRightImg.setBackground(ContextCompat.getDrawable(mContext, bgId));
    }

    public void setErrState(int state) {
        // Focus is cleared before the state is set, which takes the image out of clear-button mode
        // and stops the focused-only text listener from resetting state to normal; both drawables
        // are then redrawn for the new state.
        mEditTv.clearFocus();
        this.state = state;
        setMainBackground();
        setNoFocuseRightImg();
    }

    private void showErrPop(View parentView) {
        try {
            Logger.info(TAG, "measureWidth:"  + getMeasuredWidth());
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_stripe_pop_down, null);
            // The popup content is given this view's measured width so it lines up beneath the
            // box; the measured width is 0 before the first layout.
            view.findViewById(R.id.id__ll_et_pop).getLayoutParams().width = getMeasuredWidth();
            new KfjsqPopWindow.PopupWindowBuilder(mContext)
                    .setView(view)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissing the detail popup returns the box to the plain error look.
                            setErrState(STATE_ERR);
                        }
                    })
                    .create()
                    .showAsDropDown(parentView, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            // BadTokenException is thrown when the popup cannot be added to the host window; it is
            // printed here instead of propagating.
            e.printStackTrace();
        }
    }
}
