/*
 * Wraps an Android CalendarView as a page widget whose value is the selected date in yyyy-MM-dd
 * form. creatUi builds the view and, on each user pick, stores the date in the value property and
 * fires the model's onSelect callback with it. render pushes the stored value back into the view
 * through setValue, and getValue reads the view's current date back into the same format.
 */
package com.peldelia.emp.client.core.yearcalendar;

import android.widget.CalendarView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历：value 为选中日期 yyyy-MM-dd；选日期时发 onSelect（参数为该日期）。
 */
public class NativeYearCalendar extends BaseWidgetModel {

	private static final long serialVersionUID = 1L;
	private static final String FORMAT = "yyyy-MM-dd";

	public NativeYearCalendar(BaseActivity context) {
		super(context);
		setType("emp-calendar");
	}

	@Override
	public void creatUi() {
		CalendarView calendar = new CalendarView(context);
		calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// CalendarView months are zero-based, so month index 0 is written as 01 and 11 as
				// 12; Locale.US keeps the digits ASCII.
				String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
				setProperty("value", date);
				EventManager.callBack(context, getModelId() + "onSelect", EventManager.getArgs(date));
			}
		});
		setNativeWidget(calendar);
	}

	@Override
	public void render() {
		super.render();
		setValue(getProperty("value"));
	}

	@Override
	public void setValue(String value) {
		// A null value, such as a missing value property at render, leaves the view's date
		// unchanged.
		if (value == null) {
			return;
		}
		// The view is moved first, so the stored value changes only when parsing succeeds; an
		// unparseable string becomes an IllegalArgumentException naming the expected format.
		try {
			((CalendarView) getNativeWidget()).setDate(new SimpleDateFormat(FORMAT, Locale.US).parse(value).getTime());
			super.setValue(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("date " + value + " is not " + FORMAT);
		}
	}

	@Override
	public String getValue() {
		// Reads the view rather than the value property, so the result reflects picks made since
		// the last setValue.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(((CalendarView) getNativeWidget()).getDate());
		return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
	}
}
