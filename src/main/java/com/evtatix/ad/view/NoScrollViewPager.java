/*
 * A ViewPager whose swiping can be switched off: while mNoScroll is true both touch callbacks
 * return false, so the pager neither intercepts nor handles touches and pages change only from
 * code.
 */
package com.evtatix.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViePager
 * 
 */
public class NoScrollViewPager extends ViewPager {

	/**
	 * Touches are blocked from construction until setNoScroll(false) is called.
	 */
	private boolean mNoScroll = true;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}


	/**
	 * 不拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (mNoScroll)
			return false;
		else
			return super.onInterceptTouchEvent(arg0);

	}

	/**
	 * 触摸不触动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (mNoScroll)
			return false;
		else
			return super.onTouchEvent(arg0);

	}

	/**
	 * 是否禁止滑动
	 */
	public void setNoScroll(boolean noScroll) {
		this.mNoScroll = noScroll;
	}

}
