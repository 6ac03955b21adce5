/*
 * Wraps a PopupWindow configured through the nested builder: each builder setter writes straight
 * into the private fields of one KfjsqPopWindow, and create calls build, which makes the
 * PopupWindow from those fields. Settings given after create do not reach the window already made.
 * showAsDropDown works only after create; before it the window is null and the call does nothing.
 */
package cc.cyleren.major.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow built through PopupWindowBuilder and shown below an anchor view. The window wraps
 * its content view.
 */
public class KfjsqPopWindow {
    private final Context mContext;
    private View mContentView;
    private boolean mFocusable;
    private boolean mOutsideTouchable;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private PopupWindow mPopupWindow;

    private KfjsqPopWindow(Context context) {
        mContext = context;
    }

    /**
     * Makes a new PopupWindow from the stored settings each time it runs; a null content view is
     * passed on as is.
     */
    private KfjsqPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(mFocusable);
        // A background is what lets a touch outside close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        if (mOnDismissListener != null) {
            mPopupWindow.setOnDismissListener(mOnDismissListener);
        }
        return this;
    }

    public KfjsqPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // Null until create has run, so calling this on an unbuilt instance shows nothing and
        // returns quietly.
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public static class PopupWindowBuilder {
        private final KfjsqPopWindow mPopWindow;

        public PopupWindowBuilder(Context context) {
            mPopWindow = new KfjsqPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mPopWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder setView(int layoutResId) {
            // Inflated with a null parent, so the root's layout_* attributes are not applied; the
            // window sizes it as wrap_content instead.
            mPopWindow.mContentView = LayoutInflater.from(mPopWindow.mContext).inflate(layoutResId, null);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mPopWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mPopWindow.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mPopWindow.mOnDismissListener = listener;
            return this;
        }

        public KfjsqPopWindow create() {
            return mPopWindow.build();
        }
    }
}
