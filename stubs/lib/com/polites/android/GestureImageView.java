/*
 * Stand-in for the pinch-zoom image view library, which is not served here. It is a plain
 * ImageView that never zooms, so on every touch it tells its listener the boundary is reached.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private OnReachBoundaryListener _onReachBoundaryListener;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnReachBoundaryListener(OnReachBoundaryListener listener) {
		_onReachBoundaryListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (_onReachBoundaryListener != null) {
			_onReachBoundaryListener.onReachBoundary(true);
		}
		return true;
	}
}
