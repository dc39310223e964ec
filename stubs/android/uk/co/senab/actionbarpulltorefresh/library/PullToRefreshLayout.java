// Stand-in for ActionBar-PullToRefresh 0.9, which no registry serves; the pull and its indicator
// are handed on to the support library's SwipeRefreshLayout. The refresh starts as soon as a pull
// is released far enough to set the indicator going.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PullToRefreshLayout extends SwipeRefreshLayout {

	// Named in full: SwipeRefreshLayout has a member type of the same simple name.
	uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener;
	View pullable;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasRefreshing = isRefreshing();
		boolean handled = super.onTouchEvent(ev);
		if (!wasRefreshing && isRefreshing() && listener != null) {
			listener.onRefreshStarted(pullable);
		}
		return handled;
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}
}
