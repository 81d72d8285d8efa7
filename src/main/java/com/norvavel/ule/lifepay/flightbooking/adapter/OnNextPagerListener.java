package com.norvavel.ule.lifepay.flightbooking.adapter;

/** Told when a paged list shows its last row. */
public interface OnNextPagerListener {
	void onNextPage(Page page);
}
