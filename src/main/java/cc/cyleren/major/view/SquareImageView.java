/*
 * An image view kept square by reusing its measured width as its height, whatever height the
 * parent offered; a measured width of 200px gives a 200x200 view.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cc.cyleren.major.common.util.Logger;

public class SquareImageView extends AppCompatImageView {
    private static final String TAG = "SquareImageView";

    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * Takes the width measured by the superclass as both sides, and logs the size before and after
     * setMeasuredDimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first so that getMeasuredWidth holds the width chosen for the given
        // specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.info(TAG, "w:" + getMeasuredWidth() + ",h:" + getMeasuredHeight());
        // The height the superclass measured from the height spec is discarded here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        Logger.info(TAG, "af w:" + getMeasuredWidth() + ",h:" + getMeasuredHeight());
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
