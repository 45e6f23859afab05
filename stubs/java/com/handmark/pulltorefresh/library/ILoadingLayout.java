// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (pull-to-refresh library):
// the object returned by PullToRefreshBase.getLoadingLayoutProxy().
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Ends the refresh and briefly shows a success text in the header. */
	void refreshSuccess();

	/** Ends the refresh and briefly shows a failure text in the header. */
	void refreshFailed();
}
