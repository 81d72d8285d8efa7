/*
 * Shows a date/time picker built from five wheels (year, month, day, hour, minute) inflated from a
 * layout, and reports each settled selection through EventManager. createView, called from
 * creatUi, wires every wheel to one shared scroll listener and selects the current clock time; it
 * must run before render or setValue, which touch the wheels. render applies dateMode before value
 * because dealDateMode sets dateFormat and setValue parses with that format. When scrolling ends,
 * the listener rebuilds a Date from the wheel indices, resizes the day wheel for the chosen month,
 * and fires modelId + "onDateChange" with the epoch milliseconds and dateFormat.
 */
package com.peldelia.emp.client.core.datepicker;

import android.view.LayoutInflater;
import android.view.View;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NativeDateView extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;

	private WheelView year;

	private WheelView month;

	private WheelView day;

	private WheelView hour;

	private WheelView min;

	private String dateMode = "date";

	/**
	 * Pattern used both to parse setValue input and to format the value sent with onDateChange;
	 * dealDateMode overwrites it.
	 */
	private String dateFormat = "yyyy-MM-dd";

	private String value = "";

	/**
	 * Year wheel item 0 stands for BEGIN_YEAR, so index = year - BEGIN_YEAR; for example 2024 sits
	 * at item 74 and END_YEAR at item 1200.
	 */
	private static final int BEGIN_YEAR = 1950;

	private static final int END_YEAR = 3150;

	/**
	 * Shared by all five wheels, so any wheel coming to rest triggers one full recompute and
	 * callback.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel items are offsets: year adds BEGIN_YEAR, month and day are 1-based, and hour
			// and minute map directly.
			int curYear = year.getCurrentItem() + BEGIN_YEAR;
			int curMonth = month.getCurrentItem() + 1;
			int curDate = day.getCurrentItem() + 1;
			// 小月没有31日
			if ((curMonth == 4 || curMonth == 6 || curMonth == 9 || curMonth == 11)
					&& curDate == 31) {
				curDate = 1;
			}
			// February clamp: for 2023, day item 28 gives curDate 29, which is more than
			// getDay(2023, 2) = 28, so the day resets to 1.
			if (curMonth == 2 && curDate > getDay(curYear, curMonth)) {
				curDate = 1;
			}
			int curHour = hour.getCurrentItem();
			int curMin = min.getCurrentItem();
			Date d = new Date();
			// 先置为1日，避免设置月份时因当前日期超出该月天数而顺延到下月
			d.setDate(1);
			d.setYear(curYear - 1900);
			d.setMonth(curMonth - 1);
			d.setMonth(curMonth - 1);
			d.setDate(curDate);
			d.setHours(curHour);
			d.setMinutes(curMin);
			long time = d.getTime();
			// The day adapter is replaced after the date is built, then initCurrentSelect puts
			// every wheel back on the clamped values, so a reset day shows as 01.
			initDay(curYear, curMonth);
			Log4j.debug("date", "\u6d4b\u8bd5"
					+ new SimpleDateFormat(dateFormat).format(new Date(time)));
			initCurrentSelect(curYear, curMonth, curDate, curHour, curMin);
			// The time is sent as milliseconds since the epoch, with dateFormat so the receiver
			// can format it.
			EventManager.callBack(context, modelId + "onDateChange",
					Long.valueOf(time), dateFormat);
		}

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	};

	public NativeDateView(BaseActivity context) {
		super(context);
		setType("emp-sidebar");
	}

	@Override
	public void creatUi() {
		View view = createView();
		setNativeWidget(view);
	}

	@Override
	public void render() {
		super.render();
		// Mode first: it fixes dateFormat, which setValue then uses to parse value.
		String dateMode = getFinalProperty("dateMode");
		setDateMode(dateMode);
		String value = getFinalProperty("value");
		setValue(value);
	}

	/**
	 * Null or empty input is ignored. In "time" mode the "HH:mm" pattern parses to a date on 1
	 * January 1970, so the hidden year wheel moves to item 20. If parsing fails, only a stack
	 * trace is printed and the wheels move to the current time.
	 */
	@Override
	public void setValue(String value) {
		if (!Tools.isStrEmpty(value)) {
			this.value = value;
			Date d = new Date();
			// 根据value和dateformat获取到date
			try {
				d = new SimpleDateFormat(dateFormat).parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int year = d.getYear() + 1900;
			int month = d.getMonth() + 1;
			int date = d.getDate();
			int hours = d.getHours();
			int min = d.getMinutes();
			// The day range is rebuilt before selecting, so a day such as 31 has an item to land
			// on.
			initDay(year, month);
			initCurrentSelect(year, month, date, hours, min);
		}
	}

	public void setDateMode(String dateMode) {
		if (!Tools.isStrEmpty(dateMode)) {
			this.dateMode = dateMode;
			dealDateMode();
		}
	}

	/**
	 * Wheels are looked up by id names in the "wheel_date_picker" layout. The day wheel gets its
	 * adapter from initDay because its length depends on year and month. Only the year wheel is
	 * not cyclic, so it stops at 1950 and 3150 while the others wrap.
	 */
	public View createView() {
		Date d = new Date();
		int year = d.getYear() + 1900;
		int month = d.getMonth() + 1;
		int date = d.getDate();
		int hours = d.getHours();
		int min = d.getMinutes();
		LayoutInflater inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
		String wheelDateId = "wheel_date_picker";
		int layoutId = ResourceUtil.getLayoutId(context, wheelDateId);
		View view = inflater.inflate(layoutId, null);
		this.year = (WheelView) view.findViewById(ResourceUtil.getId(context,
				"year"));
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				BEGIN_YEAR, END_YEAR);
		this.year.setAdapter(numericWheelAdapter1);
		this.year.addScrollingListener(scrollListener);
		this.month = (WheelView) view.findViewById(ResourceUtil.getId(context,
				"month"));
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12, "%02d");
		this.month.setAdapter(numericWheelAdapter2);
		this.month.setCyclic(true);
		this.month.addScrollingListener(scrollListener);
		this.day = (WheelView) view
				.findViewById(ResourceUtil.getId(context, "day"));
		initDay(year, month);
		this.day.setCyclic(true);
		this.day.addScrollingListener(scrollListener);
		this.hour = (WheelView) view
				.findViewById(ResourceUtil.getId(context, "hour"));
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(0,
				23, "%02d");
		this.hour.setAdapter(numericWheelAdapter3);
		this.hour.setCyclic(true);
		this.hour.addScrollingListener(scrollListener);
		this.min = (WheelView) view.findViewById(ResourceUtil.getId(context,
				"min"));
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0,
				59, "%02d");
		this.min.setAdapter(numericWheelAdapter4);
		this.min.setCyclic(true);
		this.min.addScrollingListener(scrollListener);
		initCurrentSelect(year, month, date, hours, min);
		return view;
	}

	/**
	 * Converts values to wheel indices; year must lie within BEGIN_YEAR..END_YEAR and date within
	 * the day adapter's range for the index to be valid.
	 */
	public void initCurrentSelect(int year, int month, int date, int hours,
			int min) {
		this.year.setCurrentItem(year - BEGIN_YEAR);
		this.month.setCurrentItem(month - 1);
		this.day.setCurrentItem(date - 1);
		this.hour.setCurrentItem(hours);
		this.min.setCurrentItem(min);
	}

	/**
	 * "date" hides hour and minute and uses "yyyy-MM-dd"; "time" hides year, month and day and
	 * uses "HH:mm"; any other mode leaves visibility unchanged and uses "yyyy-MM-dd HH:mm".
	 */
	public void dealDateMode() {
		if ("date".equals(dateMode)) {
			min.setVisibility(View.GONE);
			hour.setVisibility(View.GONE);
			dateFormat = "yyyy-MM-dd";
		} else if ("time".equals(dateMode)) {
			dateFormat = "HH:mm";
			year.setVisibility(View.GONE);
			month.setVisibility(View.GONE);
			day.setVisibility(View.GONE);
		} else {
			dateFormat = "yyyy-MM-dd HH:mm";
		}
	}

	// 获取某年某月的天数
	private int getDay(int year, int month) {
		// Gregorian leap rule: 2024 and 2000 are leap years with a 29-day February, while 1900 is
		// not and gets 28.
		boolean leap = year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 2:
			return leap ? 29 : 28;
		default:
			return 30;
		}
	}

	/**
	 * Each call installs a new adapter covering 1..N, for example 1..30 for April or 1..29 for
	 * February 2024.
	 */
	private void initDay(int year, int month) {
		day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
	}
}
