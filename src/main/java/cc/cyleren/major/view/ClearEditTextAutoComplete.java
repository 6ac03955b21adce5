/*
 * An auto-complete text field that shows a clear icon in its right compound-drawable slot while it
 * has focus and holds text, and empties itself when that icon is tapped. The constructors read the
 * bottom-line attribute first. init then loads the icon, hides it, and registers the view as its
 * own focus and text listener. Those two callbacks toggle the icon through setClearIconVisible,
 * while onTouchEvent hit-tests the icon's column. onDraw can add a one-pixel divider along the
 * bottom edge, and a static helper builds a horizontal shake animation.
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

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.VpnUtils;

public class ClearEditTextAutoComplete extends AppCompatAutoCompleteTextView implements View.OnFocusChangeListener, TextWatcher {
    private static final String TAG = ClearEditTextAutoComplete.class.getSimpleName();
    private Context mContext;
    private Drawable mClearDrawable;
    /**
     * Mirrors the last focus callback; onTextChanged reads it so that typing shows the icon only
     * while the field is focused.
     */
    private boolean hasFoucs;
    /**
     * Set from the styleable's attribute in getParams; when true, onDraw strokes the bottom
     * divider.
     */
    private boolean mHasBottomLine;
    /**
     * Only setMyPadding sets this, recording that explicit padding has replaced the default
     * dimensions.
     */
    private boolean isSetPadding;
    private int leftP, topP, rightP, bottomP;
    public ClearEditTextAutoComplete(Context context) {
        this(context, null);
    }

    /**
     * Only attributes actually present in XML are visited, so mHasBottomLine stays false when the
     * attribute is absent; the array is recycled afterwards, as TypedArray requires.
     */
    private void getParams(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ClearEditText, defStyleAttr, 0);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mHasBottomLine = typedArray.getBoolean(attr, false);
                    break;
            }
        }
        typedArray.recycle();
    }

    private void init() {
       //获取实现设置的图片，如果未设置则用默认资源图片 drawableRight
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.pic_delete);
        }
        // Bounds must be set here because setCompoundDrawables, used by setClearIconVisible, draws
        // the drawable at its own bounds rather than sizing it.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        VpnUtils.addInputFilter(this);
        // init runs only from the constructor, before setMyPadding can be called, so this takes
        // the default dimension branch; later setMyPadding calls override it directly.
        if (isSetPadding) {
            setPadding(leftP, topP, rightP, bottomP);
        } else {
            setPadding((int) getResources().getDimension(R.dimen.clear_et_left_padding), 0, (int) getResources().getDimension(R.dimen.clear_et_right_padding), 0);
        }
    }

    /**
     * 振动动画
     *
     * @param counts 一秒钟抖动多少次
     */
    public static Animation shakeAnimation(int counts){
        // Moves from 0 to 10 px on x; the CycleInterpolator turns this into a sine wave repeated
        // counts times over the 1000 ms duration, so counts 5 gives five swings per second,
        // reaching 10 px left on each negative half.
        Animation translateAnimation = new TranslateAnimation(0,10,0,0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHasBottomLine) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(ContextCompat.getColor(mContext,R.color.split_line));
            // Drawn after super so the line sits over the field's own drawing, at y = height - 1
            // so it stays inside the view bounds.
            canvas.drawLine(0,getHeight()-1,getWidth()-1,getHeight()-1,paint);
        }
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        hasFoucs = hasFocus;
        // Gaining focus shows the icon only for non-empty text; losing focus always hides it, so
        // an unfocused field never shows the icon.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (hasFoucs) {   //获得焦点的情况下，才显示清除图标
            // A clear via the icon calls setText(""), which arrives here with length 0 and hides
            // the icon again.
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置 在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向就没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Slot 2 is null whenever the icon is hidden, so taps clear the text only while the
            // icon is visible.
            if (getCompoundDrawables()[2] != null) {
                // The hit zone runs from the start of the right compound area to the inner edge of
                // the right padding; for width 300, paddingRight 20 and totalPaddingRight 68, x
                // must be in (232, 280), both ends excluded.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        &&
                        (event.getX() < getWidth() - getPaddingRight());
                if (isInnerWidth)
                    this.setText("");
            }
        }
        // The event still reaches the superclass, so the normal text-field touch handling runs
        // even after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     *
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable rightDrawable;
        if (visible) {
            rightDrawable = mClearDrawable;
        } else {
            rightDrawable = null;
        }

        // The other three slots are reread each time, so left, top and bottom drawables survive
        // while only the right one toggles.
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]
        );
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        // These values are stored for init and applied to the view right away.
        isSetPadding = true;
        leftP = left;
        topP = top;
        rightP = right;
        bottomP = bottom;
        setPadding(leftP, topP, rightP, bottomP);
    }

    public void setShakeAnimation() {
       // Attaches a five-cycle shake to this view through setAnimation.
       this.setAnimation(shakeAnimation(5));
    }


    public ClearEditTextAutoComplete(Context context, AttributeSet attrs) {
        // Falls back to the platform editTextStyle attribute, so the field keeps standard
        // edit-text styling when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextAutoComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mContext must be assigned before getParams, which reads the theme through it.
        mContext = context;
        this.getParams(attrs, defStyle);
        init();
    }
}
