// Stand-in for ActionBar-PullToRefresh 0.9, which no registry serves. SwipeRefreshLayout draws its
// own indicator, so the header layout is not inflated.
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		public Builder headerLayout(int layoutId) {
			return this;
		}

		public Options build() {
			return new Options();
		}
	}
}
