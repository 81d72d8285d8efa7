/*
 * Fetches all cities of the given city_type through FlightCityManager, with this activity as the
 * callback, then shows those matching the search box and returns the tapped one. Every change of
 * the search text rebuilds the list from the full set, and a new reply does the same with the
 * current text. cities holds the full reply and shown the matching subset in row order.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.travel.service.AsyncGetAllCityService;
import com.norvavel.ule.common.travel.domain.AllCityInfoViewModle;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.flight.FlightCityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city of the flight search ("city_type"), filtered by name or pinyin as typed. The city
 * goes back as a CityInfo under "pick_where"; "another_city" (the other end of the trip) can't be
 * picked.
 */
public class CityPickActivity extends BaseActivity implements AsyncGetAllCityService.GetAllCityServiceLinstener {

	private final List<CityInfo> cities = new ArrayList<CityInfo>();
	/**
	 * Row order of the adapter; the click handler indexes it by position.
	 */
	private final List<CityInfo> shown = new ArrayList<CityInfo>();
	private ArrayAdapter<String> adapter;
	private String anotherCity;
	private EditText search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_city_pick_layout);
		requestTitleBar().setTitle("选择城市");
		CharSequence another = getIntent().getCharSequenceExtra("another_city");
		anotherCity = another == null ? null : another.toString();
		search = (EditText) findViewById(R.id.city_pick_search);
		ListView list = (ListView) findViewById(R.id.city_pick_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(shown.get(position));
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				show();
			}
		});
		// city_type defaults to 1 when the caller sets none; Start, Success and Failure below are
		// the callbacks.
		FlightCityManager.getInstance().getData(this, this, getIntent().getIntExtra("city_type", 1), app);
	}

	private void pick(CityInfo city) {
		// When no another_city was passed, anotherCity is null and equals never matches, so any
		// city may be picked.
		if (city.cityName.equals(anotherCity)) {
			showToast("出发和到达不能为同一城市");
			return;
		}
		Intent data = new Intent();
		data.putExtra("pick_where", city);
		setResult(RESULT_OK, data);
		finish();
	}

	private void show() {
		// The key is uppercased so pinyin matching ignores case, e.g. typing sh matches a pinyin
		// that begins with Sh; names are tested with contains on the same uppercased key.
		String key = search.getText().toString().trim().toUpperCase();
		shown.clear();
		List<String> names = new ArrayList<String>();
		for (CityInfo city : cities) {
			if (key.length() == 0 || city.cityName.contains(key) || city.cityPinyin.toUpperCase().startsWith(key)) {
				shown.add(city);
				names.add(city.cityName);
			}
		}
		adapter.clear();
		adapter.addAll(names);
	}

	@Override
	public void Start(httptaskresult result) {
		app.startLoading(this);
	}

	@Override
	public void Success(httptaskresult result, AllCityInfoViewModle item) {
		// Replacing cities and calling show keeps whatever the user typed while waiting applied to
		// the new data.
		app.endLoading();
		cities.clear();
		cities.addAll(item.cityInfo);
		show();
	}

	@Override
	public void Failure(httptaskresult result) {
		app.endLoading();
		showToast(R.string.ulife_postsdk_err_network_err);
	}

	@Override
	public String getName() {
		return "CITYPICK";
	}
}
