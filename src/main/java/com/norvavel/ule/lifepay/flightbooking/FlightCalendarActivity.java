/*
 * Lists the next 180 days from today and turns a tap into a departure or return date, checking
 * that the return comes after the departure. Incoming dates are parsed from yyyyMMdd into
 * Calendars before the list is built. Subclasses can override showHint and pickReturnNext to chain
 * a second pick on the same screen.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks the departure or, with "press_return", the return date (dates come and go as yyyyMMdd in
 * "depart_date" / "return_date"; "can_return" for a round trip). The result carries the
 * Calendars "depart_calendar" and, when there still is a valid one, "return_calendar".
 */
public class FlightCalendarActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int DAYS = 180;

	private final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private final SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd EEEE", Locale.CHINA);
	/**
	 * One midnight Calendar per row, cloned so each row keeps its own day while the loop advances.
	 */
	private final List<Calendar> days = new ArrayList<Calendar>();
	protected Calendar depart;
	protected Calendar back;
	protected boolean pressReturn;
	protected boolean canReturn;
	private TextView hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		canReturn = intent.getBooleanExtra("can_return", false);
		pressReturn = intent.getBooleanExtra("press_return", false);
		depart = parse(intent.getStringExtra("depart_date"));
		// Without can_return any return_date passed in is ignored.
		back = canReturn ? parse(intent.getStringExtra("return_date")) : null;
		setContentView(R.layout.ulife_calendar_layout);
		requestTitleBar().setTitle("选择日期");
		hint = (TextView) findViewById(R.id.calendar_hint);
		ListView list = (ListView) findViewById(R.id.calendar_list);
		List<String> labels = new ArrayList<String>();
		Calendar day = today();
		for (int i = 0; i < DAYS; i++) {
			days.add((Calendar) day.clone());
			labels.add(shown.format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		showHint();
	}

	/**
	 * Current date with the time cleared, so day rows compare by date alone.
	 */
	private Calendar today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/**
	 * Null or unparsable input gives null, which the rest of the class treats as no date chosen.
	 */
	private Calendar parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			Calendar c = today();
			c.setTime(yyyyMMdd.parse(date));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	protected void showHint() {
		hint.setText(pressReturn ? "请选择返程日期" : "请选择出发日期");
	}

	/** After the departure date, a hotel stay goes on to the leave date; a flight returns at once. */
	protected boolean pickReturnNext() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Calendar picked = days.get(position);
		if (pressReturn) {
			// The return must be strictly later: picking the departure day itself is refused.
			if (depart != null && !picked.after(depart)) {
				showToast("返程日期须晚于出发日期");
				return;
			}
			back = picked;
		} else {
			depart = picked;
			// A return that no longer falls after the new departure is dropped, e.g. return on the
			// 10th and a new departure on the 12th leaves the result without return_calendar.
			if (back != null && !back.after(depart)) {
				back = null;
			}
			// When a subclass chains the return pick, the screen stays open and the next tap goes
			// to the return branch above.
			if (pickReturnNext()) {
				pressReturn = true;
				showHint();
				return;
			}
		}
		Intent data = new Intent();
		data.putExtra("depart_calendar", depart);
		if (back != null) {
			data.putExtra("return_calendar", back);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public String getName() {
		return "CALENDAR";
	}
}
