/*
 * Date input widget built on NativeInputText. The current text lives in checkedValue, and setValue
 * writes it into the EditText. A date can be picked in two ways. show/createView open a wheel
 * dialog whose scroll listener rebuilds the day wheel and writes yyyy-MM-dd. showDialog opens a
 * platform DatePickerDialog whose listener goes through the shared cal. render applies
 * displayFormat before it loads the value property.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.datepicker.NumericWheelAdapter;
import com.peldelia.emp.client.core.datepicker.OnWheelScrollListener;
import com.peldelia.emp.client.core.datepicker.WheelView;
import com.peldelia.emp.client.core.nativemodel.other.MyDialog;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.ResourceUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * @Description: 日期输入框
 */
public class NativeDate extends NativeInputText {
	private static final long serialVersionUID = -4040687846335482182L;
	/**
	 * Text that getValue returns. A null passed to setValue is stored as "".
	 */
	private String checkedValue = null;
	/**
	 * Shared between showDialog and the date-set listener. It holds the last picked date, so the
	 * next dialog opens on that date; the first one opens on the current time.
	 */
	private Calendar cal = Calendar.getInstance();
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView minute;

	private String displayFormat = "yyyy-MM-dd";
	DateFormat baseForame = new SimpleDateFormat("yyyy-MM-dd");
	public NativeDate(BaseActivity context) {
		super(context);
		setType("emp-date");
	}

	/**
	 * A null value stores "" and returns without touching the widget. Otherwise the value is
	 * stored and shown, and the native widget must be an EditText for the cast to work.
	 */
	public void setValue(String dateValue) {
		if (dateValue == null) {
			checkedValue = "";
			return;
		}
		if ("".equals(dateValue)) {
			checkedValue = "";
		}
		checkedValue = dateValue;
		((EditText) getNativeWidget()).setText(checkedValue);
	}
	/**
	 * Each call inflates fresh wheels through createView and replaces the
	 * year/month/day/hour/minute fields. Tapping outside the dialog dismisses it.
	 */
	public void show(String args) {
		MyDialog myDialog = new MyDialog(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		myDialog.setView(createView(), "CustomDialog", lp);
		Dialog dialog = myDialog.create("CustomDialog");
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Registered on the year, month, day and hour wheels; minute has no listener.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			// Wheel indexes are offsets from each range's start. Year index 74 gives 2024, and
			// month index 0 gives 1.
			int n_year = year.getCurrentItem() + 1950;
			int n_month = month.getCurrentItem() + 1;
			// Rebuilds the day wheel so its length fits the chosen month. Moving to February 2023
			// leaves 28 days.
			initDay(n_year, n_month);
			// The date the wheels stop at becomes the value, as yyyy-MM-dd.
			setValue(String.format("%d-%02d-%02d", n_year, n_month, day.getCurrentItem() + 1));
			Log4j.debug("date", "测试"+n_year+","+n_month);
		}
	};

	public View createView() {
		View view = null;

		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);

		// The layout and the wheel ids ("year", "month", "day", "hour", "min") are looked up by
		// name through ResourceUtil.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(ResourceUtil.getLayoutId(context,"wheel_date_picker"), null);
		year = (WheelView) view.findViewById(ResourceUtil.getId(context,
				"year"));
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
				1950, curYear);
		year.setAdapter(numericWheelAdapter1);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);

		month = (WheelView) view.findViewById(ResourceUtil.getId(context,
				"month"));
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1,
				12, "%02d");
		month.setAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(ResourceUtil.getId(context, "day"));
		// The day wheel has no adapter until initDay runs, so this must come before
		// day.setCurrentItem.
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(scrollListener);

		hour = (WheelView) view.findViewById(ResourceUtil.getId(context, "hour"));
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(0,23, "%02d");
		hour.setAdapter(numericWheelAdapter4);
		hour.setCyclic(true);
		hour.addScrollingListener(scrollListener);

		minute = (WheelView) view.findViewById(ResourceUtil.getId(context, "min"));
		NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(0,59, "%02d");
		minute.setAdapter(numericWheelAdapter5);
		minute.setCyclic(true);

		// Opens on today. Indexes are computed as value minus base, for example 2024 gives 74 and
		// month 7 gives 6.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		return view;
	}

	/**
	 * Months 1, 3, 5, 7, 8, 10 and 12 give 31. February gives 29 when year % 4 == 0 and 28
	 * otherwise. Every other month gives 30. So (2023,2) gives 28, (2024,2) gives 29 and (2024,4)
	 * gives 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 * Needs the day field to be assigned already by createView. Each call swaps in a new adapter
	 * running from 1 to getDay, shown as two digits.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1,
				getDay(year, month), "%02d");
		day.setAdapter(numericWheelAdapter);
	}

	/**
	 * The dialog opens on the date held in cal. The chosen date arrives through listener, and the
	 * method always returns "".
	 */
	public String showDialog(String callback) {
		Date d = new Date();
		try {
			d = baseForame.parse(checkedValue);
		} catch (ParseException e) {
			d = new Date();
		}
		MyDatePickerDialog dpd = new MyDatePickerDialog(this.context, listener,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
						.get(Calendar.DAY_OF_MONTH));
		dpd.show();
		return "";
	}

	/**
	 * monthOfYear is zero-based like Calendar.MONTH, so it is stored directly. Picking (2024, 0,
	 * 15) sets the value "2024-01-15".
	 */
	private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, monthOfYear);
			cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			setValue(dateFormat.format(cal.getTime()));
		}
	};

	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
			// The dialog is its own click listener for the positive button. With
			// DatePickerDialog's own handling, that button reports the chosen date to callBack,
			// while the negative button only dismisses.
			setButton("设置", this);
			setButton2("取消", (DialogInterface.OnClickListener) null);
		}

		/**
		 * An empty body means the superclass onStop logic does not run when the dialog stops.
		 */
		@Override
		protected void onStop() {
		}

	}

	/**
	 * A null or empty format is ignored. Otherwise the current checkedValue is parsed and
	 * rewritten in the new format, so "2024-03-05" with "yyyy/MM/dd" becomes "2024/03/05". If
	 * parsing fails, the old text is kept and then set again.
	 */
	public void setDisplayFormat(String displayFormat) {
		if (displayFormat == null || "".equals(displayFormat)) {
			return;
		}
		this.displayFormat = displayFormat;
		String result = checkedValue;
		if (displayFormat != null && checkedValue != null) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(displayFormat);
				result = format.format(stringToDate(checkedValue));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		this.displayFormat = displayFormat;
		setValue(result);
	}
	SimpleDateFormat simpleDateFormat = null;
	/**
	 * The pattern is chosen by separator: a "/" selects yyyy/MM/dd, and anything else uses
	 * yyyy-MM-dd. The input is trimmed first, so a null argument throws NullPointerException.
	 */
	public static Date stringToDate(String dateStr)throws ParseException{
		dateStr = dateStr.trim();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(dateStr.indexOf("/")>-1){
			sdf = new SimpleDateFormat("yyyy/MM/dd");
		}else if(dateStr.indexOf("-")>-1){
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		return sdf.parse(dateStr);
	}
	@Override
	public String getValue() {
		return checkedValue;
	}

	@Override
	public void render() {
		getProperty("displayFormat");
		setDisplayFormat(getProperty("displayFormat"));
		if(displayFormat == null){
			displayFormat = "yyyy-MM-dd";
		}
		simpleDateFormat = new SimpleDateFormat(displayFormat);
		super.render();
		checkedValue = getProperty("value");
		setValue(checkedValue);
	}
}
