/*
 * Wraps ViewPager with one switch. While paging is off, both touch handlers return false without
 * calling the superclass, so the pager neither intercepts nor consumes touches and they reach its
 * child views.
 */
package sgroup.vietnamesehotgirls.customs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so a zoomed image can take the touches.
 */
public class CustomViewPager extends ViewPager {

	private boolean _pagingEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		_pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return _pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return _pagingEnabled && super.onInterceptTouchEvent(event);
	}
}
