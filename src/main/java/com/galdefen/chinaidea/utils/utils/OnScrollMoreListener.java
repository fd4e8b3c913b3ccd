package com.galdefen.chinaidea.utils.utils;

import android.widget.AbsListView;

/**
 * Asks for the next page when a scroll stops on the last row, one request at a time: the caller
 * sets loading back to false when its page has arrived.
 */
public class OnScrollMoreListener implements AbsListView.OnScrollListener {
	private final OnLoadMoreListener listener;
	private boolean loadingMore;

	public OnScrollMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && !loadingMore
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			loadingMore = true;
			listener.onLoadMore(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnLoadMoreListener {
		void onLoadMore(AbsListView view);
	}
}
