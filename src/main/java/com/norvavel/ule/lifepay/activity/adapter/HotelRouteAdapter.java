/*
 * Binds a list of hotel bookings to the rows of a list view. Each new row inflates
 * ulife_route_hotel_item and caches its views in a Holder, and recycled rows reuse it. getView
 * fills in the stay dates, room count, hotel name and address, then styles the row by isChickIn.
 * Rows whose isChickIn equals 1 show a button bar whose buttons go through the shared click1 to
 * click3 listeners. These pass the row position from the button's tag, with an action code, to the
 * ClickListener.
 */
package com.norvavel.ule.lifepay.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.HotelItemInfo;
import com.norvavel.ule.lifepay.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HotelRouteAdapter extends BaseAdapter {

	private Context context;
	/**
	 * setData stores the caller's list itself, so addData appends into it. Neither method
	 * refreshes the view, so notifyDataSetChanged must follow.
	 */
	private ArrayList<HotelItemInfo> data = new ArrayList<HotelItemInfo>();
	private ClickListener clickListener;
	private SimpleDateFormat rqFormat = new SimpleDateFormat("MM月dd日");
	
	public HotelRouteAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<HotelItemInfo> data) {
		this.data = data;
	}
	
	public void addData(ArrayList<HotelItemInfo> data){
		this.data.addAll(data);
	}
	
	public void setOnClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HotelItemInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, not a key of the booking.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotelItemInfo item = this.getItem(position);
		final Holder holder;
		// Views are looked up once per inflated row and kept in the tag for recycled rows.
		if(convertView==null){
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ulife_route_hotel_item, null);
			holder.hotel_desc = (TextView) convertView.findViewById(R.id.hotel_desc);
			holder.hotel_rooms = (TextView) convertView.findViewById(R.id.hotel_rooms);
			holder.rh_name = (TextView) convertView.findViewById(R.id.rh_name);
			holder.rh_address = (TextView) convertView.findViewById(R.id.rh_address);
			holder.is_go = (TextView) convertView.findViewById(R.id.is_go);
			holder.hotel_linear = (LinearLayout) convertView.findViewById(R.id.hotel_linear);
			holder.hotel_share = (TextView) convertView.findViewById(R.id.hotel_share);
			holder.hotel_phone = (TextView) convertView.findViewById(R.id.hotel_phone);
			holder.goto_hotel = (TextView) convertView.findViewById(R.id.goto_hotel);
			
			holder.item_bg = (RelativeLayout) convertView.findViewById(R.id.item_bg);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		

		// Joins the check-in and check-out values with 至 ("to").
		holder.hotel_desc.setText(item.chickInTime+"至"+item.chickOutTime);
		// Appending an empty string turns roomNum into text before it reaches setText.
		holder.hotel_rooms.setText(item.roomNum+"");
		holder.rh_name.setText(item.hotelName);
		holder.rh_address.setText(item.hotelAddress);
		
		final Resources resources = context.getResources();
		// Only the value 1 counts as awaiting check-in (待入住); any other value styles the row as
		// checked in (已入住) and hides the button bar. Both branches reset every color, because rows
		// are recycled.
		if(item.isChickIn==1){
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg1);
			holder.is_go.setText("待入住");
			holder.is_go.setBackgroundResource(R.drawable.ulife_dai_go);
			holder.hotel_linear.setVisibility(View.VISIBLE);
			holder.hotel_share.setOnClickListener(click3);
			// Each button's tag holds the current position, so the shared listeners know which
			// booking was tapped.
			holder.hotel_share.setTag(position);
			holder.hotel_phone.setOnClickListener(click2);
			holder.hotel_phone.setTag(position);
			holder.goto_hotel.setOnClickListener(click1);
			holder.goto_hotel.setTag(position);
			int textColor1 = resources.getColor(R.color.ulife_postsdk_route_text_blue1);
			int textColor2 = resources.getColor(R.color.ulife_postsdk_route_text_blue2);
			holder.hotel_desc.setTextColor(textColor1);
			holder.hotel_rooms.setTextColor(textColor1);
			holder.rh_address.setTextColor(textColor1);
			holder.rh_name.setTextColor(textColor2);
		}else{
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg2);
			holder.is_go.setText("已入住");
			holder.is_go.setBackgroundResource(R.drawable.ulife_yi_go);
			holder.hotel_linear.setVisibility(View.GONE);
			
			int textColor1 = resources.getColor(R.color.ulife_postsdk_route_text_gray1);
			int textColor2 = resources.getColor(R.color.ulife_postsdk_route_text_gray2);
			holder.hotel_desc.setTextColor(textColor1);
			holder.hotel_rooms.setTextColor(textColor1);
			holder.rh_address.setTextColor(textColor1);
			holder.rh_name.setTextColor(textColor2);
		}
		
		
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row.
	 */
	class Holder{
		
		public TextView is_go;
		public TextView hotel_desc;
		public TextView hotel_rooms;
		public TextView rh_name;
		public TextView rh_address;
		public RelativeLayout item_bg;
		
		public LinearLayout hotel_linear;
		public TextView hotel_share;
		public TextView hotel_phone;
		public TextView goto_hotel;

	}
	
	/**
	 * Action code 1 comes from goto_hotel, 2 from hotel_phone and 3 from hotel_share. Each
	 * listener casts the view tag set in getView back to the position.
	 */
	private View.OnClickListener click1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickListener.click(v,1,(Integer) v.getTag());
		}
	};
	private View.OnClickListener click2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickListener.click(v,2,(Integer) v.getTag());
		}
	};
	private View.OnClickListener click3 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickListener.click(v,3,(Integer) v.getTag());
		}
	};
}
