/*
 * Starts loading the next page when the list comes to rest on its last row and more pages remain.
 */
package com.dorvarex.escore.recommendwall;

import android.widget.AbsListView;

import com.dorvarex.escore.sdk.SdkConfig;

class WallScrollListener implements AbsListView.OnScrollListener {
	final ShowWallRecommendActivity  activity;

	WallScrollListener(ShowWallRecommendActivity  activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		activity.visibleCount = visibleItemCount;
		// onScroll only records the index of the last visible row.
		activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer counts as a row: with 10 adapter items it sits at index 10, so lastDataIndex
		// is 10 and the list has to be scrolled down to the footer.
		final int lastDataIndex = activity.adapter.getCount() - 1 + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.lastVisibleIndex == lastDataIndex){
			// canLoadMore stays false until WallRefreshRunnable runs, so repeated stops do not
			// request another page; for example, on page 2 of 3 the next load moves to page 3.
			if (activity.canLoadMore && ShowWallRecommendActivity.currentPage < SdkConfig.pageCount) {
				activity.canLoadMore = false;
				ShowWallRecommendActivity.currentPage++;
				activity.loadMode = 1;
				activity.startWallThread();
			}
			// Once the last page is reached, the footer is removed.
			if (ShowWallRecommendActivity.currentPage == SdkConfig.pageCount) {
				activity.wallLayout.listView.removeFooterView(activity.footerView);
			}
		}
	}

}
