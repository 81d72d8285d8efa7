/*
 * Collects hotel search results page by page. setData appends and clearData empties, and neither
 * one calls notifyDataSetChanged, so the caller must refresh the list. When getView binds the last
 * row, it calls the next-page listener with the Page given to setOnNextPageListener, which lets
 * the listener load more. For type 2, hotels marked isLastMinuteSale get a "特价 " prefix on their
 * name.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.Detail;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.image.ImageViewEx;
import com.norvavel.ule.lifepay.flightbooking.ui.image.imagataskbase;

import java.util.ArrayList;

/**
 * The hotels of a search, page after page; showing the last row asks the listener for the next
 * page. Type 2 lists last-minute offers and marks them.
 */
public class HotelAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Only the value 2 changes the output, through the name prefix in getView.
	 */
	private final int type;
	private final ArrayList<Detail> data = new ArrayList<Detail>();
	private OnNextPagerListener nextPagerListener;
	/**
	 * Handed back unchanged to the listener. Page.increase then decides whether another page
	 * exists: at pageIndex 1 with total 35, 20 < 35 moves to page 2; at page 2, 40 < 35 is false.
	 */
	private Page page;

	public HotelAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void setOnNextPageListener(OnNextPagerListener listener, Page page) {
		this.nextPagerListener = listener;
		this.page = page;
	}

	/**
	 * Appends after the rows already held; a null list adds nothing.
	 */
	public void setData(ArrayList<Detail> hotels) {
		if (hotels != null) {
			data.addAll(hotels);
		}
	}

	public void clearData() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Detail getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ulife_hotel_list_item, parent, false);
		}
		Detail hotel = data.get(position);
		((TextView) convertView.findViewById(R.id.hotel_list_item_name)).setText(
				type == 2 && hotel.isLastMinuteSale ? "特价 " + hotel.hotelName : hotel.hotelName);
		((TextView) convertView.findViewById(R.id.hotel_list_item_star)).setText(hotel.starRate);
		((TextView) convertView.findViewById(R.id.hotel_list_item_address)).setText(hotel.hotelAddress);
		((TextView) convertView.findViewById(R.id.hotel_list_item_price)).setText(
				context.getString(R.string.ulife_postsdk_RMB_character) + hotel.lowRates);
		((ImageViewEx) convertView.findViewById(R.id.hotel_list_item_pic)).SetRemoteImgUrl(hotel.thumbNailUrl,
				imagataskbase.ImageType.O);
		// Fires on each bind of the last position, not just once. With 20 rows, binding position
		// 19 triggers it, and so does binding it again after scrolling away and back.
		if (position == data.size() - 1 && nextPagerListener != null) {
			nextPagerListener.onNextPage(page);
		}
		return convertView;
	}
}
