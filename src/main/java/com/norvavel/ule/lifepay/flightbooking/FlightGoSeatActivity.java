/*
 * Shows the seat classes of one outbound flight and lets the user pick one. The flight and search
 * data arrive as a serialized FlightInfoBundle under the "go_flight" key. onCreate first copies
 * those fields and starts an asynchronous stop-over request. It then builds a list header with the
 * flight details and fills it, the title bar and the seat adapter. Picking a seat by tapping a row
 * or through the adapter's listener writes that seat into the same bundle. It then opens
 * FlightListReturnActivity when the flight type is "2", or FlightOrderActivity otherwise, and
 * closes this screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncFlightCrossService;
import com.norvavel.ule.common.travel.domain.FlightCrossInfo;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.FlightSeatAdapter;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.Consts;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;

import java.util.List;

/**
 * 去程选座界面
 * @ClassName: FlightGoSeatActivity
 */
public class FlightGoSeatActivity extends BaseActivity{
	private static final String TAG = FlightGoSeatActivity.class.getSimpleName();
	
	private ListView flight_go_seat_listview;
	private FlightSeatAdapter adapter;
	
	private String depart_city,arrive_city;
	private String depart_date;
	private String  arrive_date="";
	/**
	 * Both defaults are overwritten in initDatas from the incoming bundle. Only the string "2" is
	 * ever tested, so any other value takes the order path.
	 */
	private String flight_type="1";
	private String seat_type="1";
	
	/**
	 * Replaced in initDatas by the incoming bundle; gotoNext adds the chosen seat to that same
	 * object before passing it on.
	 */
	private FlightInfoBundle infoBundle=new FlightInfoBundle();
	
	private FlightInfo flightInfo=new FlightInfo();
	private String departCity_cn="",arriveCity_cn="";	
	private String airline="",airlineName="",flightNo="",flightModel="",flightModelName="";
	private String depTime="",arrTime="",mileage="",depPortName="",arrPortName="";
	private List<Seat> goSeats;
	private String child_fuel="",office="";
	
	private String title="",subTitle="";
	private TextView tv_flight_num_text,tv_flight_model_text,tv_normal_date;
	private LinearLayout ll_depart_info;
	private TextView tv_depart_city,tv_depart_time,tv_depart_airport;
	private LinearLayout ll_center_info;
	private LinearLayout ll_arrive_info;
	private TextView tv_arrive_city,tv_arrive_time,tv_arrive_airport;
	private TextView tv_cross_by_city;
	/**
	 * Shared with FlightSeatAdapter for clicks inside a row. Unlike the item click handler, the
	 * view tag is used directly as an index into flightInfo.seat, with no header offset.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag must be a numeric string, or parseInt throws NumberFormatException.
			int position=Integer.parseInt(v.getTag().toString());
			if (flight_type.equals("2")) {
				goActy(FlightListReturnActivity.class, 
						gotoNext(flightInfo.seat.get(position).name, flightInfo.seat.get(position).adult,
								flightInfo.seat.get(position).code, flightInfo.seat.get(position).rebate, 
								flightInfo.seat.get(position).child, flightInfo.seat.get(position).baby,
								flightInfo.seat.get(position).remaining, flightInfo.seat.get(position).spaceInfo));
			}else {
				goActy(FlightOrderActivity.class, 
						gotoNext(flightInfo.seat.get(position).name, flightInfo.seat.get(position).adult,
								flightInfo.seat.get(position).code, flightInfo.seat.get(position).rebate, 
								flightInfo.seat.get(position).child, flightInfo.seat.get(position).baby,
								flightInfo.seat.get(position).remaining, flightInfo.seat.get(position).spaceInfo));
			}
			// Finishing removes this screen, so going back from the next screen skips it.
			finish();
		}

	};
 
	/**
	 * The call order matters: initDatas supplies every value that fillDataToViews shows, and
	 * initViews creates the header TextViews that fillDataToViews writes into.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_flight_go_seat);
		initDatas();
		initViews();
		fillDataToViews();
		initClickEvents();
	}
	
	private void initDatas() {
		
		// Uses the same key that gotoNext writes under, so the bundle moves from screen to screen
		// under one name.
		infoBundle = (FlightInfoBundle) getIntent().getExtras().getSerializable("go_flight");
		depart_city=infoBundle.getDepCity();
		arrive_city=infoBundle.getArrCity();
		
		departCity_cn=infoBundle.getDepCity_cn();
		arriveCity_cn=infoBundle.getArrCity_cn();
		
		depart_date=infoBundle.getDepDate();
		// Converts the value to a string, so a flight type of 2 becomes "2" for the equals checks
		// below.
		flight_type= infoBundle.getFlightType()+"";
		seat_type=infoBundle.getSeatType()+"";
		
		if (flight_type.equals("2")) {
			// A return date is only read for flight type "2"; otherwise it stays an empty string.
			arrive_date=infoBundle.getArrDate();
		}
		
		flightInfo=infoBundle.getFlightInfo();
		child_fuel=infoBundle.getChildFuel();
		office=infoBundle.getOffice();
		
		airline=flightInfo.airline;
		airlineName=flightInfo.airlineName;
		flightNo=flightInfo.flightNo;
		flightModel=flightInfo.flightModel;
		flightModelName=flightInfo.flightModelName;
		depTime=flightInfo.depTime;
		arrTime=flightInfo.arrTime;
		mileage=flightInfo.mileage;
		depPortName=flightInfo.depPortName;
		arrPortName=flightInfo.arrPortName;
		// The adapter and both click handlers index this same list, so adapter row n maps to seat
		// n.
		goSeats=flightInfo.seat;
		
		// The stop-over request starts here, before the header views are built in initViews.
		getCrossInfo();
	}
	
	private void getCrossInfo() {
		// Queries by airline code, flight number and the departure date string; the fifth argument
		// is passed as an empty string.
		AsyncFlightCrossService getCrossService=new AsyncFlightCrossService( 
				PostLifeApplication.config.SERVER_ULE
				, PostLifeApplication. domainAppinfo
				, PostLifeApplication. domainUser
				, PostLifeApplication. dev.deviceInfo
				,""
				, PostLifeApplication.config.marketId
				, PostLifeApplication.dev.deviceInfo.deviceinfojson()
				, airline
				, flightInfo.flightNo
				, depart_date);
		getCrossService
				.setCrossServiceListener(new AsyncFlightCrossService.CrossServiceListener() {

					@Override
					public void Success(httptaskresult taskresult,
							FlightCrossInfo result) {
						
						// The stop-over label is shown only when the response carries a non-empty
						// endSite2; otherwise the line is hidden.
						if (flightInfo != null
								&& !ValueUtils.isStrEmpty(result.endSite2)) {									
							tv_cross_by_city.setVisibility(View.VISIBLE);
							tv_cross_by_city
									.setText("经停站：" + result.endSite2);
						} else {
							tv_cross_by_city.setVisibility(View.GONE);
						}
					}

					@Override
					public void Start(httptaskresult taskresult) {

					}

					@Override
					public void Failure(httptaskresult taskresult) {
						// A failed request hides the stop-over line rather than leaving any
						// earlier text.
						tv_cross_by_city.setVisibility(View.GONE);
					}
				});
		// Exceptions from getData are printed and swallowed; no callback then changes the
		// stop-over line's visibility.
		try {
			getCrossService.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View buildHeader() {
		// Inflated with a null parent because the view is attached later as the ListView header.
		View header = LayoutInflater.from(this).inflate(R.layout.ulife_flight_departure_to_arrive_layout, null);
		tv_flight_num_text = (TextView) header.findViewById(R.id.flight_num_text);
		tv_flight_model_text = (TextView) header.findViewById(R.id.flight_model_text);
		tv_normal_date = (TextView) header.findViewById(R.id.normal_date);

		ll_depart_info = (LinearLayout) header.findViewById(R.id.ll_depart_info);
		tv_depart_city = (TextView) header.findViewById(R.id.depart_city);
		tv_depart_time = (TextView) header.findViewById(R.id.depart_time);
		tv_depart_airport = (TextView) header.findViewById(R.id.depart_airport);

		ll_center_info = (LinearLayout) header.findViewById(R.id.ll_center_info);
		
		ll_arrive_info = (LinearLayout) header.findViewById(R.id.ll_arrive_info);
		tv_arrive_city = (TextView) header.findViewById(R.id.arrive_city);
		tv_arrive_time = (TextView) header.findViewById(R.id.arrive_time);
		tv_arrive_airport = (TextView) header.findViewById(R.id.arrive_airport);
		
		tv_cross_by_city = (TextView) header.findViewById(R.id.cross_by_city);
		
		return header;
	}
	private void initViews() {
		flight_go_seat_listview = (ListView)findViewById(R.id.flight_go_seat_listview);
		
		// The header is added as not selectable, and it shifts every seat row's list position up
		// by one.
		flight_go_seat_listview.addHeaderView(buildHeader(),null, false);
	}
   
	private void fillDataToViews() {
		
		// Joins the Chinese city names with a hyphen; the "depart" subtitle is added only for
		// flight type "2".
		title = departCity_cn + "-" + arriveCity_cn;
		
		if (flight_type.equals("2")) {
			subTitle =getResources().getString(R.string.ulife_postsdk_flight_info_title_depart);
			final TitleBar titlebar = requestTitleBar();
			titlebar.setTitle(title);
			titlebar.setSubTitle(subTitle);
		} else {
			final TitleBar titlebar = requestTitleBar();
			titlebar.setTitle(title);
		}

		// The shared airline icon map is built only on first use.
		if (Consts.airlineIcons == null) {
			Consts.initAirLineIcons(this);
		}
		Integer res_id = Consts.airlineIcons.get(airline);
		
		tv_flight_num_text.setText(airlineName + flightNo);
		tv_flight_model_text.setText(flightModelName);
		// Reformats the departure date from the yyyyMMdd form to the yyyy-MM-dd form for display.
		tv_normal_date.setText(DateUtils.getFormatDate(depart_date, "yyyyMMdd", "yyyy-MM-dd"));

		tv_depart_city.setText(departCity_cn);
		tv_depart_time.setText(depTime);
		tv_depart_airport.setText(depPortName);

		tv_arrive_city.setText(arriveCity_cn);
		tv_arrive_time.setText(arrTime);
		tv_arrive_airport.setText(arrPortName);

		// The adapter receives the click listener so that controls inside a row can start a seat
		// choice.
		adapter=new FlightSeatAdapter(this, goSeats,listener);
		flight_go_seat_listview.setAdapter(adapter);
	}

	
	private void initClickEvents() {
		flight_go_seat_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// position - 1 skips the list header view
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// List positions count the header at 0, which is not clickable, so position 1
				// selects seat index 0.
				if (flight_type.equals("2")) {
					goActy(FlightListReturnActivity.class, 
							gotoNext(flightInfo.seat.get(position-1).name, flightInfo.seat.get(position-1).adult,
									flightInfo.seat.get(position-1).code, flightInfo.seat.get(position-1).rebate, 
									flightInfo.seat.get(position-1).child, flightInfo.seat.get(position-1).baby,
									flightInfo.seat.get(position-1).remaining, flightInfo.seat.get(position-1).spaceInfo));
				} else {
					goActy(FlightOrderActivity.class, 
							gotoNext(flightInfo.seat.get(position-1).name, flightInfo.seat.get(position-1).adult,
									flightInfo.seat.get(position-1).code, flightInfo.seat.get(position-1).rebate, 
									flightInfo.seat.get(position-1).child, flightInfo.seat.get(position-1).baby,
									flightInfo.seat.get(position-1).remaining, flightInfo.seat.get(position-1).spaceInfo));
				}
				
				finish();
			}
		});		
	}

	
	/**
	 * Each call creates a new Bundle but changes the shared infoBundle in place. go_seat_price is
	 * the adult fare, matching the callers passing the seat's adult field second.
	 */
	private Bundle gotoNext(String go_seat_name,String go_seat_price,String go_seat_code,String go_seat_rebate,
			String go_child_seat_price,String go_baby_seat_price,String go_seat_remaining,String go_seat_spaceinfo) {
		Bundle bundle=new Bundle();
		infoBundle.setSeatName(go_seat_name);
		infoBundle.setSeatPrice(go_seat_price);
		infoBundle.setSeatCode(go_seat_code);
		infoBundle.setSeatRebate(go_seat_rebate);
		infoBundle.setSeatRemaining(go_seat_remaining);
		infoBundle.setChildSeatPrice(go_child_seat_price);
		infoBundle.setBabySeatPrice(go_baby_seat_price);
		infoBundle.setSeatSpaceInfo(go_seat_spaceinfo);
		// Serialized under "go_flight", which the next screen reads together with the seat fields
		// just set.
		bundle.putSerializable("go_flight", infoBundle);		
				
		return bundle;
	}
	
	@Override
	public String getName() {
		// Returns a fixed screen name that does not depend on the flight or seat shown.
		return "SINGLECHOICE";
	}
}
