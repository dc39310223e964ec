// Stand-in for ActionBar-PullToRefresh 0.9, which no registry serves; the pull and its indicator
// are handed on to the support library's SwipeRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullToRefreshLayout extends SwipeRefreshLayout {

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshComplete() {
		setRefreshing(false);
	}
}
