package com.fentevik.comuniostats.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout that asks its listener whether to take a vertical drag from its children, and
 * then reports the drag to it. diffY is the finger's move since the last reported event.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

	public interface TouchInterceptionListener {
		boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffY);

		void onDownMotionEvent(MotionEvent ev);

		void onMoveMotionEvent(MotionEvent ev, float diffY);

		void onUpOrCancelMotionEvent(MotionEvent ev);
	}

	private TouchInterceptionListener listener;
	private float lastY;
	private final int touchSlop;

	public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollInterceptionListener(TouchInterceptionListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			listener.onDownMotionEvent(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float diffY = ev.getRawY() - lastY;
			return listener.shouldInterceptTouchEvent(ev, Math.abs(diffY) > touchSlop, diffY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			listener.onDownMotionEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			listener.onMoveMotionEvent(ev, ev.getRawY() - lastY);
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onUpOrCancelMotionEvent(ev);
			break;
		}
		return true;
	}
}
