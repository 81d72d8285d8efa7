package com.norvavel.ule.lifepay.flightbooking.adapter;

/** Paging of a list loaded 20 rows at a time; pageIndex starts at 1. */
public class Page {
	public static final int PAGE_SIZE = 20;

	public int pageIndex = 1;
	public int total;

	/** Moves to the next page when the rows loaded so far are fewer than total. */
	public boolean increase(int total) {
		if (pageIndex * PAGE_SIZE < total) {
			pageIndex++;
			return true;
		}
		return false;
	}
}
