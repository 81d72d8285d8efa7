/*
 * Queries queryFlight.do for one search and shows the flights that pass the filters picked on
 * FlightFilterActivity. result keeps the whole reply and shown the filtered subset that the
 * adapter draws, so changing filters only reruns applyFilter, while a different seat type sends a
 * new query. Subclasses can override readSearch, bundleOf and shownFlight to show another leg of
 * the trip with the same list.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.post.AppAsyncService;
import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.helper.FilterHelper;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;
import com.norvavel.ule.lifepay.ule.util.DateUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The flights of a search (extras go_dep_city, go_arr_city, their _cn names, go_dep_date,
 * go_arr_date, go_flight_type 1 one-way / 2 round trip, go_seat_type). The title bar's filter
 * button opens FlightFilterActivity; a flight opens FlightGoSeatActivity with "go_flight".
 */
public class FlightListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request code that onActivityResult matches to read the filter screen's reply.
	 */
	private static final int REQUEST_FILTER = 1;

	protected int flightType;
	protected String depCity;
	protected String arrCity;
	protected String depCityCn;
	protected String arrCityCn;
	protected String depDate;
	protected String arrDate;
	/**
	 * Seat type as sent to the server; starts as the text of the go_seat_type number and later
	 * comes from seatTypeOf.
	 */
	protected String seatType;

	/**
	 * Last reply, or null before it arrives, after a failure or when it can't be parsed;
	 * openFilter does nothing while it is null.
	 */
	private QueryFlightViewModle result;
	private final List<FlightInfo> shown = new ArrayList<FlightInfo>();
	/**
	 * Each filter is null when not in use; a null filter lets every flight through.
	 */
	private FilterTimeObj timeFilter;
	private AirportInfo depAirportFilter;
	private AirportInfo arrAirportFilter;
	private AirlineInfo companyFilter;
	private FlightAdapter adapter;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView and the title bar, which show the city names and date
		// read here.
		readSearch(getIntent());
		setContentView(R.layout.ulife_flight_list);
		requestTitleBar().setTitle(depCityCn + " - " + arrCityCn);
		requestTitleBar().setSubTitle(DateUtils.getFormatDate(depDate, "yyyyMMdd", "yyyy-MM-dd"));
		requestTitleBar().setRightImage(R.drawable.ulife_flight_icon_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFilter();
			}
		});
		empty = (TextView) findViewById(R.id.flight_list_empty);
		ListView list = (ListView) findViewById(R.id.flight_list_view);
		adapter = new FlightAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		search();
	}

	/** The search this list shows. */
	protected void readSearch(Intent intent) {
		flightType = intent.getIntExtra("go_flight_type", 1);
		depCity = intent.getStringExtra("go_dep_city");
		arrCity = intent.getStringExtra("go_arr_city");
		depCityCn = intent.getStringExtra("go_dep_city_cn");
		arrCityCn = intent.getStringExtra("go_arr_city_cn");
		depDate = intent.getStringExtra("go_dep_date");
		arrDate = intent.getStringExtra("go_arr_date");
		// An absent seat type gives the text 0.
		seatType = String.valueOf(intent.getIntExtra("go_seat_type", 0));
	}

	private void search() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("departCity", depCity);
		params.put("arriveCity", arrCity);
		params.put("departDate", depDate);
		params.put("seatType", seatType);
		params.put("flightType", String.valueOf(flightType));
		app.startLoading(this);
		postToServer("/travel/airticket/queryFlight.do", params, new AppAsyncService.AppServiceLinstener() {
			@Override
			public void Start(httptaskresult r) {
			}

			@Override
			public void Success(httptaskresult r, JSONObject json) {
				app.endLoading();
				try {
					result = new QueryFlightViewModle(json);
				} catch (Exception e) {
					result = null;
				}
				// A bad code or a failed parse shows a toast, yet the reply still goes to
				// FilterHelper and applyFilter, which shows an empty list for a null result.
				if (result == null || !"0000".equals(result.returnCode)) {
					showToast(result == null ? getString(R.string.ulife_postsdk_err_network_err) : result.returnMessage);
				}
				// The shared FilterHelper gets the reply, or null, before filtering; the extras
				// openFilter builds carry only types and current filters, not the flights.
				FilterHelper.getInstance().setMainData(result);
				applyFilter();
			}

			@Override
			public void Failure(httptaskresult r) {
				app.endLoading();
				showToast(R.string.ulife_postsdk_err_network_err);
				// Clearing result makes applyFilter empty the list and show the empty notice, and
				// blocks openFilter.
				result = null;
				applyFilter();
			}
		});
	}

	private void applyFilter() {
		shown.clear();
		if (result != null) {
			for (FlightInfo f : result.flightInfo) {
				if (timeFilter != null) {
					// showTime is split at the dash into a start and an end; depTime passes when
					// start <= depTime < end, compared as strings, so both must share one
					// zero-padded form. For a range 06:00-12:00 a 12:00 flight is left out, and a
					// flight with no depTime is always left out.
					String[] range = timeFilter.showTime.split("-");
					if (f.depTime == null || f.depTime.compareTo(range[0]) < 0 || f.depTime.compareTo(range[1]) >= 0) {
						continue;
					}
				}
				// Airports and the airline are matched by exact name against the flight's fields.
				if (depAirportFilter != null && !depAirportFilter.portName.equals(f.depPortName)) {
					continue;
				}
				if (arrAirportFilter != null && !arrAirportFilter.portName.equals(f.arrPortName)) {
					continue;
				}
				if (companyFilter != null && !companyFilter.airName.equals(f.airlineName)) {
					continue;
				}
				shown.add(f);
			}
		}
		// The empty notice shows both when nothing matched and when there is no result.
		empty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void openFilter() {
		if (result == null) {
			return;
		}
		Bundle data = new Bundle();
		data.putInt("filter_flight_type", flightType);
		data.putString("filter_seat_type", seatType);
		// Current filters go along so the filter screen can start from them; absent ones are
		// simply not put in.
		if (timeFilter != null) {
			data.putSerializable("result_time", timeFilter);
		}
		if (depAirportFilter != null) {
			data.putSerializable("result_dep_airport", depAirportFilter);
		}
		if (arrAirportFilter != null) {
			data.putSerializable("result_arr_airport", arrAirportFilter);
		}
		if (companyFilter != null) {
			data.putSerializable("result_company", companyFilter);
		}
		goActyForResult(FlightFilterActivity.class, REQUEST_FILTER, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_FILTER && resultCode == RESULT_OK && data != null) {
			// Each filter is replaced by the reply; one the reply leaves out becomes null and is
			// cleared.
			timeFilter = (FilterTimeObj) data.getSerializableExtra("result_time");
			depAirportFilter = (AirportInfo) data.getSerializableExtra("result_dep_airport");
			arrAirportFilter = (AirportInfo) data.getSerializableExtra("result_arr_airport");
			companyFilter = (AirlineInfo) data.getSerializableExtra("result_company");
			FilterSeatObj seat = (FilterSeatObj) data.getSerializableExtra("result_seat");
			String newSeatType = seatTypeOf(seat);
			// Only a change of seat type triggers a new server query; other changes just refilter
			// the kept reply.
			if (!newSeatType.equals(seatType)) {
				seatType = newSeatType;
				search();
			} else {
				applyFilter();
			}
		}
	}

	/**
	 * Maps the picked seat's name to its type by comparing with the two seat-name strings; no seat
	 * or any other name yields the all-seats type.
	 */
	private String seatTypeOf(FilterSeatObj seat) {
		if (seat != null && seat.seatName.equals(getString(R.string.ulife_postsdk_seat_name_a))) {
			return getString(R.string.ulife_postsdk_seat_type_a);
		}
		if (seat != null && seat.seatName.equals(getString(R.string.ulife_postsdk_seat_name_b))) {
			return getString(R.string.ulife_postsdk_seat_type_b);
		}
		return getString(R.string.ulife_postsdk_seat_type_all);
	}

	/** The picked flight as one leg of the search. */
	protected FlightInfoBundle bundleOf(FlightInfo flight) {
		FlightInfoBundle bundle = new FlightInfoBundle();
		bundle.setFlightType(flightType);
		bundle.setDepCity(depCity);
		bundle.setArrCity(arrCity);
		bundle.setDepCity_cn(depCityCn);
		bundle.setArrCity_cn(arrCityCn);
		bundle.setDepDate(depDate);
		bundle.setArrDate(arrDate);
		bundle.setSeatType(seatType);
		bundle.setFlightInfo(flight);
		// result is non-null here because rows, and so taps, only exist after a reply.
		bundle.setChildFuel(result.childFuel);
		bundle.setOffice(result.office);
		return bundle;
	}

	protected FlightInfo shownFlight(int position) {
		return shown.get(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle data = new Bundle();
		// position indexes the filtered list, not the full reply.
		data.putSerializable("go_flight", bundleOf(shownFlight(position)));
		goActy(FlightGoSeatActivity.class, data);
	}

	@Override
	public String getName() {
		return "FLIGHTLIST";
	}

	private class FlightAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public FlightInfo getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused; the four texts are set on each call so a recycled
			// row shows none of its earlier flight.
			if (convertView == null) {
				convertView = LayoutInflater.from(FlightListActivity.this).inflate(R.layout.ulife_flight_list_item, parent, false);
			}
			FlightInfo f = shown.get(position);
			((TextView) convertView.findViewById(R.id.flight_item_no)).setText(f.airlineName + f.flightNo);
			((TextView) convertView.findViewById(R.id.flight_item_time)).setText(f.depTime + " - " + f.arrTime);
			((TextView) convertView.findViewById(R.id.flight_item_airport)).setText(f.depPortName + " - " + f.arrPortName);
			((TextView) convertView.findViewById(R.id.flight_item_price)).setText(getString(R.string.ulife_postsdk_RMB_character) + f.lPrice);
			return convertView;
		}
	}
}
