// Stand-in for ActionBar-PullToRefresh 0.9, which no registry serves: a pull on the layout reports
// its first pullable child to the listener.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private int[] pullableIds;
		private OnRefreshListener listener;

		public SetupWizard theseChildrenArePullable(int... ids) {
			pullableIds = ids;
			return this;
		}

		public SetupWizard options(Options options) {
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.listener = listener;
			layout.pullable = layout.findViewById(pullableIds[0]);
		}
	}
}
