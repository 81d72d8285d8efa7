/*
 * Shows the return leg of a round trip with its seats and forwards both legs to
 * FlightOrderActivity once a seat is chosen. onCreate runs initDatas, initViews, fillDataToViews
 * and initClickEvents in that order. initDatas copies fields from the "back_flight"
 * FlightInfoBundle and starts a stop-over lookup, initViews adds a header whose text views
 * fillDataToViews then fills before binding FlightSeatAdapter to the seat list. A seat is chosen
 * either by clicking a list row or through listener handed to the adapter. Both paths end in
 * goOrder, which writes the seat into backInfoBundle, passes it on together with the outbound
 * bundle and closes this screen.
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
 * 去程和返程机票 选择机票
 */
public class FlightBackSeatActivity extends BaseActivity {

    private LinearLayout ll_depart_info;
    private LinearLayout ll_center_info;
    private LinearLayout ll_arrive_info;

    private ListView flight_back_seat_listview;
    private TextView tv_depart_city;
    private TextView tv_depart_time;
    private TextView tv_depart_airport;
    private TextView tv_arrive_city;
    private TextView tv_arrive_time;
    private TextView tv_arrive_airport;
    private TextView tv_flight_num_text;
    private TextView tv_flight_model_text;
    private TextView tv_normal_date;
    private TextView tv_cross_by_city;

    private FlightSeatAdapter adapter;

    private String depart_city;
    private String arrive_city;
    private String depart_date;
    private String arrive_date = "";
    private String flight_type = "1";
    private String seat_type = "1";
    private String child_fuel = "";
    private String office = "";

    private String departCity_cn = "";
    private String arriveCity_cn = "";

    private String airline = "";
    private String airlineName = "";
    private String flightNo = "";
    private String flightModel = "";
    private String flightModelName = "";
    private String depTime = "";
    private String arrTime = "";
    private String mileage = "";
    private String depPortName = "";
    private String arrPortName = "";

    private String title = "";
    private String subTitle = "";

    /**
     * Both bundles are replaced by the intent extras in initDatas; the initial instances are not
     * used afterwards.
     */
    private FlightInfoBundle goInfoBundle = new FlightInfoBundle();
    private FlightInfoBundle backInfoBundle = new FlightInfoBundle();
    private FlightInfo goFlightInfo;
    private FlightInfo backFlightInfo;
    /**
     * Same list as backFlightInfo.seat, so an adapter position and a seat index refer to the same
     * seat.
     */
    private List<Seat> backSeats;
    /**
     * Turns the clicked view's tag into an index into backFlightInfo.seat through toString and
     * Integer.parseInt, so the tag must hold the seat position as a number.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = Integer.parseInt(v.getTag().toString());
            goOrder(backFlightInfo.seat.get(i).name, backFlightInfo.seat.get(i).adult,
                    backFlightInfo.seat.get(i).code, backFlightInfo.seat.get(i).rebate,
                    backFlightInfo.seat.get(i).child, backFlightInfo.seat.get(i).baby,
                    backFlightInfo.seat.get(i).remaining, backFlightInfo.seat.get(i).spaceInfo);

        }
    };

    /**
     * The order matters: fillDataToViews writes to views created by initViews and uses fields
     * filled by initDatas.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_flight_back_seat);
        initDatas();
        initViews();
        fillDataToViews();
        initClickEvents();

    }

    /**
     * Expects extras carrying both "go_flight" and "back_flight". Everything shown on the header
     * comes from the return bundle and its FlightInfo, so this screen describes the return leg
     * only.
     */
    private void initDatas() {
        Bundle bundle = getIntent().getExtras();
        goInfoBundle = (FlightInfoBundle) bundle.getSerializable("go_flight");
        backInfoBundle = (FlightInfoBundle) bundle.getSerializable("back_flight");

        depart_city = backInfoBundle.getDepCity();
        arrive_city = backInfoBundle.getArrCity();
        departCity_cn = backInfoBundle.getDepCity_cn();
        arriveCity_cn = backInfoBundle.getArrCity_cn();
        depart_date = backInfoBundle.getDepDate();

        // The seat type from the bundle is converted to a string with String.valueOf.
        seat_type = String.valueOf(backInfoBundle.getSeatType());
        backFlightInfo = backInfoBundle.getFlightInfo();

        child_fuel = backInfoBundle.getChildFuel();
        office = backInfoBundle.getOffice();
        airline = backFlightInfo.airline;
        airlineName = backFlightInfo.airlineName;
        flightNo = backFlightInfo.flightNo;
        flightModelName = backFlightInfo.flightModelName;
        depTime = backFlightInfo.depTime;
        arrTime = backFlightInfo.arrTime;
        mileage = backFlightInfo.mileage;
        depPortName = backFlightInfo.depPortName;
        arrPortName = backFlightInfo.arrPortName;

        backSeats = backFlightInfo.seat;
        

        getCrossInfo();
    }

    /**
     * Looks up stop-over data for the return flight by airline, flight number and departure date.
     * The callbacks write to tv_cross_by_city, which buildHeader assigns during initViews. Any
     * exception from getData is printed and swallowed, leaving the stop-over text as the layout
     * set it.
     */
    private void getCrossInfo() {
        AsyncFlightCrossService service = new AsyncFlightCrossService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                airline, backFlightInfo.flightNo, depart_date);
        service.setCrossServiceListener(new AsyncFlightCrossService.CrossServiceListener() {

            @Override
            public void Success(httptaskresult taskresult, FlightCrossInfo response) {
                // The stop-over line is shown only when endSite2 is non-empty, prefixed with a
                // fixed label; otherwise it is hidden, as it also is on failure.
                if (backFlightInfo != null && !ValueUtils.isStrEmpty(response.endSite2)) {
                    tv_cross_by_city.setVisibility(View.VISIBLE);
                    tv_cross_by_city.setText("经停站：" + response.endSite2);
                } else {
                    tv_cross_by_city.setVisibility(View.GONE);
                }
            }

            @Override
            public void Start(httptaskresult taskresult) {

            }

            @Override
            public void Failure(httptaskresult taskresult) {
                tv_cross_by_city.setVisibility(View.GONE);
            }

        });
        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated without a parent and kept as the list header, so these text views live inside the
     * ListView rather than in the activity layout.
     */
    private View buildHeader() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.ulife_flight_departure_to_arrive_layout, null);

        tv_flight_num_text = (TextView) view.findViewById(R.id.flight_num_text);
        tv_flight_model_text = (TextView) view.findViewById(R.id.flight_model_text);
        tv_normal_date = (TextView) view.findViewById(R.id.normal_date);

        ll_depart_info = (LinearLayout) view.findViewById(R.id.ll_depart_info);
        tv_depart_city = (TextView) view.findViewById(R.id.depart_city);
        tv_depart_time = (TextView) view.findViewById(R.id.depart_time);
        tv_depart_airport = (TextView) view.findViewById(R.id.depart_airport);

        ll_center_info = (LinearLayout) view.findViewById(R.id.ll_center_info);

        ll_arrive_info = (LinearLayout) view.findViewById(R.id.ll_arrive_info);
        tv_arrive_city = (TextView) view.findViewById(R.id.arrive_city);
        tv_arrive_time = (TextView) view.findViewById(R.id.arrive_time);
        tv_arrive_airport = (TextView) view.findViewById(R.id.arrive_airport);

        tv_cross_by_city = (TextView) view.findViewById(R.id.cross_by_city);

        return view;
    }

    private void initViews() {

        flight_back_seat_listview = (ListView) findViewById(R.id.flight_back_seat_listview);

        // The header is added with isSelectable false and takes list position 0, which shifts
        // every seat row down by one position.
        flight_back_seat_listview.addHeaderView(buildHeader(), null, false);
    }

    private void fillDataToViews() {
        // The title uses the localized city names, as "departure-arrival".
        title = departCity_cn + "-" + arriveCity_cn;
        subTitle = getResources().getString(R.string.ulife_postsdk_flight_info_title_return);

        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(title);
        titlebar.setSubTitle(subTitle);

        // The static airline icon table is set up once, on first need, before the seat adapter is
        // created.
        if (Consts.airlineIcons == null) {
            Consts.initAirLineIcons(this);
        }

        tv_flight_num_text.setText(airlineName + flightNo);
        tv_flight_model_text.setText(flightModelName);
        // Converts the stored departure date from yyyyMMdd to yyyy-MM-dd for display.
        tv_normal_date.setText(DateUtils.getFormatDate(depart_date,"yyyyMMdd","yyyy-MM-dd"));

        tv_depart_city.setText(departCity_cn);
        tv_depart_time.setText(depTime);
        tv_depart_airport.setText(depPortName);

        tv_arrive_city.setText(arriveCity_cn);
        tv_arrive_time.setText(arrTime);
        tv_arrive_airport.setText(arrPortName);

        // The adapter gets listener, giving a second path to goOrder next to the row clicks below.
        adapter = new FlightSeatAdapter(this, backSeats, listener);
        flight_back_seat_listview.setAdapter(adapter);
    }

    private void initClickEvents() {
          // With the header at position 0, a click at position 3 selects
          // backFlightInfo.seat.get(2).
          flight_back_seat_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          
              
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // position 0 is the header view
                  goOrder(backFlightInfo.seat.get(position-1).name,
                          backFlightInfo.seat.get(position-1).adult,
                          backFlightInfo.seat.get(position-1).code,
                          backFlightInfo.seat.get(position-1).rebate,
                          backFlightInfo.seat.get(position-1).child,
                          backFlightInfo.seat.get(position-1).baby,
                          backFlightInfo.seat.get(position-1).remaining,
                          backFlightInfo.seat.get(position-1).spaceInfo);
              }
              
          });
    }

    @Override
    public String getName() {
        // Fixed identifier for this screen, returned unchanged on every call.
        return "ROUNDCHOICE";
    }

    /**
     * Writes the chosen seat's name, prices, code, rebate, remaining count and space info into
     * backInfoBundle. It then sends both bundles under the same keys they were read from.
     */
    private void goOrder(String back_seat_name, String back_seat_price, String back_seat_code,
            String back_seat_rebate, String back_child_seat_price, String back_baby_seat_price,
            String back_seat_remaining, String back_seat_spaceinfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("go_flight", goInfoBundle);

        backInfoBundle.setSeatName(back_seat_name);
        backInfoBundle.setSeatPrice(back_seat_price);
        backInfoBundle.setSeatCode(back_seat_code);
        backInfoBundle.setSeatRebate(back_seat_rebate);
        backInfoBundle.setSeatRemaining(back_seat_remaining);
        backInfoBundle.setChildSeatPrice(back_child_seat_price);
        backInfoBundle.setBabySeatPrice(back_baby_seat_price);
        backInfoBundle.setSeatSpaceInfo(back_seat_spaceinfo);

        bundle.putSerializable("back_flight", backInfoBundle);
        // This screen is closed after the order screen is started.
        goActy(FlightOrderActivity.class, bundle);
        finish();
    }

}
