/*
 * A ViewGroup that spells out its text one letter at a time. start creates one bold TextView per
 * character and posts each one to be added after a growing delay, and onLayout places the added
 * children left to right. Text, color and size come from the jumpFont attributes only in the
 * two-argument constructor; the other constructors keep the field defaults. onMeasure takes the
 * size its parent offers and measures each child with the same specs.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cc.cyleren.major.R;

public class CTextView extends ViewGroup {

    private static String TAG = "CTextView";
    private String text = "abcdefg";
    private float textSize = 15;
    private int textColor = Color.BLACK;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private Context context;

    public CTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = this.getContext().obtainStyledAttributes(attrs, R.styleable.jumpFont);
        // getString returns null when the attribute is absent, which start treats as nothing to
        // show.
        text = arr.getString(0);
        textColor = arr.getColor(1, textColor);
        textSize = arr.getDimension(2, textSize);
        arr.recycle();
        this.context = context;
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // AT_MOST and EXACTLY both take the offered size, so the group fills what its parent
        // allows; UNSPECIFIED yields 0.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        return 0;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        return 0;
    }

    // Lays the children out side by side in one row.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int left = 0, right = 0, top = 0, bottom = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            // Each child starts where the previous one ended: with widths 20, 18 and 22 the
            // children span 0–20, 20–38 and 38–60. Every top is 0, and nothing wraps at the
            // group's right edge.
            left = right;
            right = left + childWidth;
            bottom = childHeight;
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        // Each child is measured against the group's own specs, not against a share of the space
        // left over.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * 逐个字符延时添加文字
     */
    public void start(int textSize, int delay) {
        if (null == text || text.isEmpty())
            return;
        char[] letters = text.toCharArray();
        // Letter k is added after k × delay milliseconds: with delay 100, the text abc shows a at
        // 0, b at 100 and c at 200 ms.
        int beginTime = 0;
        for (char c : letters) {
            final TextView t = new TextView(context);
            t.setText(String.valueOf(c));
            t.setTextSize(textSize);
            t.setTextColor(textColor);
            t.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // new Handler() binds to the calling thread's looper, so start must run on a thread
            // with a looper, normally the main thread, where addView is allowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each addView triggers a new layout pass, which places the letter to the
                        // right of those already added.
                        addView(t);
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                    }
                }
            }, beginTime);
            beginTime += delay;
        }
    }
}
