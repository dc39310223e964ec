package com.fentevik.comuniostats.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout that asks its listener whether to take a vertical drag from its children, and
 * then reports the drag to it. diffY is the finger's move since the last event that the layout or
 * its children took. When the listener lets go in the middle of a drag, the children get the rest.
 */
public class TouchInterceptionFrameLayout extends FrameLayout {

	public interface TouchInterceptionListener {
		boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffY);

		void onDownMotionEvent(MotionEvent ev);

		void onMoveMotionEvent(MotionEvent ev, float diffY);

		void onUpOrCancelMotionEvent(MotionEvent ev);
	}

	private TouchInterceptionListener listener;
	private float downY;
	private float lastY;
	private boolean handingOver;
	private final int touchSlop;

	public TouchInterceptionFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollInterceptionListener(TouchInterceptionListener listener) {
		this.listener = listener;
	}

	/**
	 * Asks the listener, with moving true once the finger is past the touch slop since it went
	 * down.
	 */
	private boolean shouldIntercept(MotionEvent ev) {
		return listener.shouldInterceptTouchEvent(ev, Math.abs(ev.getRawY() - downY) > touchSlop, ev.getRawY() - lastY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (!handingOver) {
				downY = ev.getRawY();
				listener.onDownMotionEvent(ev);
			}
			lastY = ev.getRawY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (shouldIntercept(ev)) {
				// The layout's own drag starts here.
				listener.onDownMotionEvent(ev);
				return true;
			}
			// The children took this move.
			lastY = ev.getRawY();
		}
		return false;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// A scrolling child keeps the layouts above from taking its drag, but the listener here
		// still decides.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (listener == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onInterceptTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (shouldIntercept(ev)) {
				listener.onMoveMotionEvent(ev, ev.getRawY() - lastY);
				lastY = ev.getRawY();
			} else {
				// The rest of the drag goes to the children, starting from here.
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				handingOver = true;
				super.dispatchTouchEvent(down);
				handingOver = false;
				down.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onUpOrCancelMotionEvent(ev);
			break;
		}
		return true;
	}
}
