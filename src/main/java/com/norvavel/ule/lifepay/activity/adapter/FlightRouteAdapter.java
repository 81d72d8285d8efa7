/*
 * Binds a list of flight itineraries to the rows of a list view. Each new row inflates
 * ulife_route_flight_item and caches its child views in a Holder, and recycled rows reuse that
 * Holder. For each row, getView fills in the names, dates with a weekday suffix from judgeNumble,
 * times and airport floors. It then styles the row as a planned trip or a past one. Planned trips
 * show a button bar whose buttons use the shared click1 to click3 listeners; each listener reads
 * the row position from the button's tag and passes it, with an action code, to the ClickListener
 * given to setOnClickListener.
 */
package com.norvavel.ule.lifepay.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.common.life.domain.RouteFlightInfo;
import com.norvavel.ule.lifepay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FlightRouteAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the rows behind getCount and getView. setData keeps the caller's list itself, so later
	 * addData calls append into that same list.
	 */
	private ArrayList<RouteFlightInfo> data = new ArrayList<RouteFlightInfo>();

	/**
	 * Parses each item's dDate and aDate strings; a value not in year-month-day form makes getView
	 * throw.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat rqFormat = new SimpleDateFormat("MM月dd日");
	
	private ClickListener clickListener;

	/**
	 * Neither setData nor addData refreshes the list view; notifyDataSetChanged has to follow
	 * either call.
	 */
	public void setData(final ArrayList<RouteFlightInfo> data) {
		this.data = data;
	}
	
	public void addData(final ArrayList<RouteFlightInfo> data){
		this.data.addAll(data);
	}

	public void setOnClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public FlightRouteAdapter(final Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RouteFlightInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it follows list order rather than identifying a
		// flight.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RouteFlightInfo item = this.getItem(position);
		final Holder holder;
		// Child views are inflated and looked up only for a new row; a recycled row already
		// carries its Holder in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.ulife_route_flight_item, null);
			holder.f_arrive_address = (TextView) convertView
					.findViewById(R.id.f_arrive_address);
			holder.flight_name = (TextView) convertView
					.findViewById(R.id.flight_name);
			holder.f_go_time = (TextView) convertView
					.findViewById(R.id.f_go_time);
			holder.f_arrive_time = (TextView) convertView
					.findViewById(R.id.f_arrive_time);
			holder.f_go_date = (TextView) convertView
					.findViewById(R.id.f_go_date);
			holder.f_arrive_date = (TextView) convertView
					.findViewById(R.id.f_arrive_date);
			holder.f_go_address = (TextView) convertView
					.findViewById(R.id.f_go_address);
			holder.f_arrive_address = (TextView) convertView
					.findViewById(R.id.f_arrive_address);
			holder.is_go = (TextView) convertView.findViewById(R.id.is_go);
			holder.item_bg = (RelativeLayout) convertView
					.findViewById(R.id.item_bg);
			holder.f_is_trip = (ImageView) convertView.findViewById(R.id.f_is_trip);
			holder.f_click_container = (LinearLayout) convertView.findViewById(R.id.f_click_container);
			holder.f_share = (TextView) convertView.findViewById(R.id.f_share);
			holder.f_check = (TextView) convertView.findViewById(R.id.f_check);
			holder.f_dynamic = (TextView) convertView.findViewById(R.id.f_dynamic);
			
			
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The share button is hidden on every bind, planned trips included, although the
		// planned-trip branch below still gives it a listener and tag.
		holder.f_share.setVisibility(View.GONE);
		//航班号航空公司名称
		holder.flight_name.setText(item.airlineShortName + " " + item.flightNo
				+ " | " + item.spaceType);

		Date departDay;
		Date arriveDay;
		// A ParseException is rethrown unchecked, so it propagates out of getView instead of the
		// row being skipped.
		try {
			departDay = dateFormat.parse(item.dDate);
			arriveDay = dateFormat.parse(item.aDate);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		//出发日期
		holder.f_go_date.setText(item.departDate + judgeNumble(departDay));
		//抵达日期
		holder.f_arrive_date.setText(item.arriveDate + judgeNumble(arriveDay));
		//出发时间
		holder.f_go_time.setText(item.departTime);
		//抵达时间
		holder.f_arrive_time.setText(item.arriveTime);
		//出发楼层
		if(item.departAirFloor==null || "null".equals(item.departAirFloor)){
			// A missing floor, or one sent as the literal text "null", is blanked on the item
			// itself, so the address then reads as the airport name plus a trailing space.
			item.departAirFloor="";
		}
		holder.f_go_address.setText(item.departAirport + " " + item.departAirFloor);
		//抵达楼层
		if(item.arriveAirFloor==null || "null".equals(item.arriveAirFloor)){
			item.arriveAirFloor="";
		}
		holder.f_arrive_address.setText(item.arriveAirport + " " + item.arriveAirFloor);
		final Resources resources = context.getResources();
		// Planned trips get the 待出行 (to travel) label, blue text and a visible button bar; others
		// get 已出行 (travelled), gray text and no bar. Both branches set the background, label, bar
		// and every text color, because a recycled row still holds the previous item's styling.
		if(item.isPlanTrip){
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg1);
			holder.is_go.setText("待出行");
			holder.is_go.setBackgroundResource(R.drawable.ulife_dai_go);
			
			holder.f_click_container.setVisibility(View.VISIBLE);
			holder.f_share.setOnClickListener(click3);
			// The position tag tells the shared listeners which row was tapped. It is rewritten on
			// each bind, so a recycled button reports its current row.
			holder.f_share.setTag(position);
			holder.f_check.setOnClickListener(click2);
			holder.f_check.setTag(position);
			holder.f_dynamic.setOnClickListener(click1);
			holder.f_dynamic.setTag(position);
			
			int textColor1 = resources.getColor(R.color.ulife_postsdk_route_text_blue1);
			int textColor2 = resources.getColor(R.color.ulife_postsdk_route_text_blue2);
			holder.flight_name.setTextColor(textColor1);
			holder.f_go_date.setTextColor(textColor1);
			holder.f_arrive_date.setTextColor(textColor1);
			holder.f_go_address.setTextColor(textColor1);
			holder.f_arrive_address.setTextColor(textColor1);
			
			holder.f_go_time.setTextColor(textColor2);
			holder.f_arrive_time.setTextColor(textColor2);
		}else{
			holder.item_bg.setBackgroundResource(R.drawable.ulife_route_item_bg2);
			holder.is_go.setText("已出行");
			holder.is_go.setBackgroundResource(R.drawable.ulife_yi_go);
			
			holder.f_click_container.setVisibility(View.GONE);
			
			int textColor1 = resources.getColor(R.color.ulife_postsdk_route_text_gray1);
			int textColor2 = resources.getColor(R.color.ulife_postsdk_route_text_gray2);
			holder.flight_name.setTextColor(textColor1);
			holder.f_go_date.setTextColor(textColor1);
			holder.f_arrive_date.setTextColor(textColor1);
			holder.f_go_address.setTextColor(textColor1);
			holder.f_arrive_address.setTextColor(textColor1);
			holder.f_go_time.setTextColor(textColor2);
			holder.f_arrive_time.setTextColor(textColor2);
		}

		return convertView;
	}

	/**
	 * Maps Date.getDay(), which runs from 0 for Sunday to 6 for Saturday in the default time zone,
	 * to a weekday name with a leading space. The name is appended straight after the date text;
	 * for example, getDay 3 gives " 周三".
	 */
	private String judgeNumble(Date d) {
		int n = d.getDay();
		String s = "";
		switch (n) {
		case 0:
			s = " 周日";
			break;
		case 1:
			s = " 周一";
			break;
		case 2:
			s = " 周二";
			break;
		case 3:
			s = " 周三";
			break;
		case 4:
			s = " 周四";
			break;
		case 5:
			s = " 周五";
			break;
		case 6:
			s = " 周六";
			break;
		default:
			break;
		}
		return s;
	}
	
	
	/**
	 * Action code 1 comes from f_dynamic, 2 from f_check and 3 from f_share. Each listener casts
	 * the view tag set in getView back to the row position.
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

	/**
	 * Caches one row's child views so that getView looks them up only once per inflated row.
	 */
	class Holder {
		TextView flight_name;
		TextView f_go_date;
		TextView f_arrive_date;
		TextView f_go_address;
		TextView f_arrive_address;
		TextView f_go_time;
		TextView f_arrive_time;
		TextView is_go;
		RelativeLayout item_bg;
		
		ImageView f_is_trip;
		
		LinearLayout f_click_container;
		TextView f_share;
		TextView f_check;
		TextView f_dynamic;
		
	}
}
