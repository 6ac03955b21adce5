/*
 * An AppCompatEditText that shows a clear icon in its right compound-drawable slot while it has
 * focus and holds text, wipes the text when that icon is tapped, and can draw a bottom line and
 * shake. Focus changes and text changes both feed setClearIconVisible, but onTextChanged acts only
 * while the focus flag set by onFocusChange is true. The constructor reads the bottom-line
 * attribute before init, and onDraw uses that value. init then sets up the icon, both listeners,
 * an input filter from VpnUtils and the padding.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.VpnUtils;

public class ClearEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {
    private static final String TAG = "ClearEditText";
    private Drawable mClearDrawable;
    private Context mContext;
    private boolean hasFoucs;
    private boolean mHasBottomLine;
    private boolean isSetPadding;
    private int leftP;
    private int topP;
    private int rightP;
    private int bottomP;


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's default EditText look when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getParams(attrs, defStyleAttr);
        init();
    }

    private void getParams(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ClearEditText, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attrIndex = typedArray.getIndex(i);
            switch (attrIndex) {
                // Index 0 is the first entry of the ClearEditText styleable; no other attribute is
                // read.
                case 0:
                    mHasBottomLine = typedArray.getBoolean(attrIndex, false);
                    break;
            }
        }
        typedArray.recycle();
    }


    private void init() {
        // Slot 2 is the right drawable: one set in XML is reused as the icon, otherwise pic_delete
        // is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.pic_delete);
        }
        // Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws each drawable at the bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        // Starts hidden; the icon appears only once the field has focus and holds text.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        VpnUtils.addInputFilter(this);
        // During construction setMyPadding has not run yet, so this takes the default branch: left
        // and right padding from dimens and no vertical padding.
        if (isSetPadding) {
            setPadding(leftP, topP, rightP, bottomP);
        } else {
            setPadding((int) getResources().getDimension(R.dimen.clear_et_left_padding), 0,
                    (int) getResources().getDimension(R.dimen.clear_et_right_padding), 0);
        }
    }

    public static Animation shakeAnimation(int CycleTimes) {

        // Moves 10 px right and back; CycleInterpolator repeats that sine wave CycleTimes times
        // within 1000 ms, so 5 cycles take 200 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setDuration(1000);
        return translateAnimation;


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mHasBottomLine) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(mContext, R.color.cl63498A));
            // Drawn at height minus one so the one-pixel line lies inside the view's bounds.
            canvas.drawLine(0, getHeight() - 1,
                    getWidth() - 1, getHeight() - 1, paint);
        }

    }

    @Override
    public void onFocusChange(View v, boolean isFocus) {
        this.hasFoucs = (isFocus);
        if (isFocus) {
            // Regaining focus shows the icon only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Text set while the field is unfocused, such as by setText from code, leaves the icon
        // hidden.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // Clears the text when the touch is released over the clear icon.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is non-null only while the icon is showing, so taps are ignored
            // while it is hidden.
            if (getCompoundDrawables()[2] != null) {
                // The hit area is the horizontal band from the icon's left edge (width minus total
                // right padding) to the inner right padding; the vertical position is not checked.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event
                        .getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        // The values are stored as well as applied; init uses the stored values only when
        // isSetPadding is true.
        isSetPadding = true;
        this.leftP = left;
        this.topP = top;
        this.rightP = right;
        this.bottomP = bottom;
        setPadding(left, top, right, bottom);
    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation(){
        // setAnimation only attaches the animation, which then plays from the next frame drawn.
        this.setAnimation(shakeAnimation(5));
    }

}
