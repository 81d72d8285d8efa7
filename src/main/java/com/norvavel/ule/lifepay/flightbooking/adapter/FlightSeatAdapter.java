/*
 * Adapter for the cabins of one flight: name, price after the currency character, and remaining
 * seats. Every row's book button shares the one listener passed in. Each bind sets the button's
 * tag to the row position as a String, so the listener can read the tag to tell which Seat was
 * picked.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/** The cabins of one flight; the book button carries its row as a String tag. */
public class FlightSeatAdapter extends BaseAdapter {
	private final Context context;
	private final List<Seat> seats;
	private final View.OnClickListener bookListener;

	public FlightSeatAdapter(Context context, List<Seat> seats, View.OnClickListener bookListener) {
		this.context = context;
		this.seats = seats;
		this.bookListener = bookListener;
	}

	@Override
	public int getCount() {
		// A null seat list counts as empty here. getItem and getView still index it directly.
		return seats == null ? 0 : seats.size();
	}

	@Override
	public Seat getItem(int position) {
		return seats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ulife_flight_seat_item, parent, false);
		}
		Seat seat = seats.get(position);
		((TextView) convertView.findViewById(R.id.seat_item_name)).setText(seat.name);
		((TextView) convertView.findViewById(R.id.seat_item_price)).setText(
				context.getString(R.string.ulife_postsdk_RMB_character) + seat.adult);
		((TextView) convertView.findViewById(R.id.seat_item_remaining)).setText(seat.remaining);
		Button book = (Button) convertView.findViewById(R.id.seat_item_book);
		// Set again on every bind, because a recycled row's button still holds its old position;
		// row 3 gets the tag "3".
		book.setTag(String.valueOf(position));
		book.setOnClickListener(bookListener);
		return convertView;
	}
}
