/*
 * Adds and removes device calendar events through the Android calendar content provider for JSON
 * callers, and reports each outcome by calling back funcId plus "Success" or "Fail". Adding goes
 * saveContactEvent → writeEvent → doRealWriteEvent. The last step picks the last writable
 * calendar, creating a local one if there is none, then inserts the event and then a reminder row
 * tied to it. Removing goes removeContactEvent → delEvent → doRealDelEvent, which scans every
 * event and deletes the first one whose title, location, start and end match to the minute. Times
 * travel as "yyyy-MM-dd HH:mm" strings read in the device's default time zone.
 */
package com.peldelia.emp.client.core.nativeAbility;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.emp.client.core.permissions.AbstractPermissionHandler;
import com.peldelia.emp.client.core.permissions.PermissionUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneBridge extends BaseBridge {

	/**
	 * Content resolver of the activity, used for every calendar query, insert and delete in this
	 * class.
	 */
	ContentResolver resolver;

	/**
	 * doRealWriteEvent and doRealDelEvent use these raw provider URIs, while initCalendars inserts
	 * through CalendarContract.Calendars.CONTENT_URI.
	 */
	private static String calanderURL = "content://com.android.calendar/calendars";
	private static String calanderEventURL = "content://com.android.calendar/events";
	private static String calanderRemiderURL = "content://com.android.calendar/reminders";

	public TimeZoneBridge(BaseActivity context) {
		super(context);
		resolver = context.getContentResolver();

	}

	boolean is24 = DateFormat.is24HourFormat(getContext());

	/**
	 * Reads funcId and the fields of the nested timezoneEvent object, keeping the key
	 * "eventLoaction" as spelled. With fastjson a missing field reads as null, and a missing
	 * timezoneEvent makes the reads that follow throw.
	 */
	public void saveContactEvent(JSONObject dataJson) {
		JSONObject timezoneEvent = dataJson.getJSONObject("timezoneEvent");
		String backId = dataJson.getString("funcId");
		String tittle = timezoneEvent.getString("title");
		String description = timezoneEvent.getString("description");
		String evenLocation = timezoneEvent.getString("eventLoaction");
		String startTime = timezoneEvent.getString("startTime");
		String endTime = timezoneEvent.getString("endTime");
		String minutes = timezoneEvent.getString("minutes");
		writeEvent(backId, tittle, description, evenLocation, startTime, endTime, minutes);
	}

	/**
	 * Inserts one local calendar owned by the app, named "emp", with sync on and the device's
	 * current time zone.
	 */
	private void initCalendars(String backId) {
		TimeZone timeZone = TimeZone.getDefault();
		ContentValues value = new ContentValues();
		value.put(CalendarContract.Calendars.NAME, "emp");

		value.put(CalendarContract.Calendars.ACCOUNT_NAME, "account@calendar.example");
		value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
		value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "emp");
		value.put(CalendarContract.Calendars.VISIBLE, 1);
		value.put(CalendarContract.Calendars.CALENDAR_COLOR, -9206951);
		value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
		value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
		value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "account@calendar.example");
		value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

		Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
		// The provider accepts new calendar rows only from a sync adapter, so the URI carries
		// CALLER_IS_SYNCADAPTER and the same account name and type as the row.
		calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "account@calendar.example")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();

		// A failed insert is only printed, so doRealWriteEvent still goes on to query the
		// calendars again.
		try {
			resolver.insert(calendarUri, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Id of the last calendar row the app may write, or "" when there is none. The cursor is
	 * closed.
	 */
	private static String lastWritableCalendar(Cursor cursor) {
		try {
			// Walks from the last row back to the first. For example, if the last row is read-only
			// and the one before it has owner access, the owner row's id is returned.
			for (boolean row = cursor.moveToLast(); row; row = cursor.moveToPrevious()) {
				if (cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL))
						>= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
					return cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars._ID));
				}
			}
			return "";
		} finally {
			cursor.close();
		}
	}

	/**
	 * Entry point for adding an event. The write happens at once if both calendar permissions are
	 * already held, and otherwise only after the permission callback reports both granted.
	 */
	public void writeEvent(final String backId, final String title, final String description, final String eventLoaction,
			final String startTime, final String endTime, final String minutes) {
		// 创建接口实现类并复写权限回调的方法
		AbstractPermissionHandler permissionHandler = new AbstractPermissionHandler(741, PermissionUtils.REQUEST_PERMISSION_GROUP_CALENDAR) {
			@Override
			public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
				// Results that arrive under any request code other than 741 belong to other
				// requests and are ignored.
				if (requestCode != getRequestCode()) {
					return;
				}
				// Both READ_CALENDAR and WRITE_CALENDAR must be granted; otherwise Fail is reported.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					doRealWriteEvent(backId, title, description, eventLoaction, startTime, endTime, minutes);
				} else {
					EventManager.callBack(context, backId + "Fail", "");
				}
			}
		};
		// 没有权限，申请权限。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[] { Manifest.permission.READ_CALENDAR,
					Manifest.permission.WRITE_CALENDAR };
			List<String> permissions = new ArrayList<String>();
			// Only collects the permissions that are missing, to decide whether a request is
			// needed at all. The request below still names both, in the order the callback checks
			// by index.
			for (int i = 0; i < mPermissionList.length; i++) {
				if (context.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
					permissions.add(mPermissionList[i]);
				}
			}
			if (permissions.size() > 0) {
				// 请求权限，结果由 permissionHandler 回调处理
				context.requestGroupPermissions(mPermissionList, permissionHandler);
			} else {
				doRealWriteEvent(backId, title, description, eventLoaction, startTime, endTime, minutes);
			}
		} else {
			// Before Android 6.0 permissions are granted at install time, so no runtime check is
			// made.
			doRealWriteEvent(backId, title, description, eventLoaction, startTime, endTime, minutes);
		}

	}

	/**
	 * Fails early, with a "Fail" callback, on an unparsable start or end. A failed event insert
	 * also gives "Fail". Success is reported only after the reminder row is inserted.
	 */
	public void doRealWriteEvent(String backId, String title, String description, String eventLoaction,
			String startTime, String endTime, String minutes) {
		String calId; // 日历账户的id
		// The event goes into the last calendar row the app may write. A new calendar is created
		// only when there is none.
		calId = lastWritableCalendar(resolver.query(Uri.parse(calanderURL), null, null, null, null));
		if (calId.isEmpty()) {
			// 不存在日历账户，创建一个本地账户，并返回
			initCalendars(backId);
			// The calendar just created is the app's own and writable, so the last row is taken.
			Cursor userCursor = resolver.query(Uri.parse(calanderURL), null, null, null, null);
			// If the query comes back with no rows, calId stays "" and that empty value is stored
			// as calendar_id.
			calId = userCursor.moveToLast()
					? userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID)) : "";
			userCursor.close();
		}
		// Parses in the device's default zone. Seconds are not part of the pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		ContentValues event = new ContentValues();
		event.put("title", title);
		event.put("description", description);
		event.put("calendar_id", calId); // 设置事件所属的日历账户
		System.out.println("calId: " + calId);
		event.put("eventLocation", eventLoaction);

		Calendar mCalendar = Calendar.getInstance();
		Calendar tmpCalendar = Calendar.getInstance();
		// If parsing fails, Fail is reported and nothing is saved.
		try {
			tmpCalendar.setTime(sdf.parse(startTime));
		} catch (ParseException e) {
			System.out.println(e);
			EventManager.callBack(context, backId + "Fail", "");
			return;
		}
		// This set call leaves the seconds and milliseconds that mCalendar took from the clock
		// when it was created. So start is the parsed minute plus that second and millisecond,
		// which the minute-precision match in doRealDelEvent ignores.
		mCalendar.set(tmpCalendar.get(Calendar.YEAR), tmpCalendar.get(Calendar.MONTH),
				tmpCalendar.get(Calendar.DAY_OF_MONTH), tmpCalendar.get(Calendar.HOUR_OF_DAY),
				tmpCalendar.get(Calendar.MINUTE));
		long start = mCalendar.getTime().getTime();
		try {
			tmpCalendar.setTime(sdf.parse(endTime));
		} catch (ParseException e) {
			System.out.println(e);
			EventManager.callBack(context, backId + "Fail", "");
			return;
		}
		// mCalendar is reused for end, and the same second and millisecond carry over.
		mCalendar.set(tmpCalendar.get(Calendar.YEAR), tmpCalendar.get(Calendar.MONTH),
				tmpCalendar.get(Calendar.DAY_OF_MONTH), tmpCalendar.get(Calendar.HOUR_OF_DAY),
				tmpCalendar.get(Calendar.MINUTE));
		long end = mCalendar.getTime().getTime();

		// The event stores start and end as epoch milliseconds, while eventTimezone below is
		// written as a fixed zone id.
		event.put("dtstart", start);
		event.put("dtend", end);
		// 设置事件提醒
		event.put("hasAlarm", 1);
		// 设置时区
		event.put("eventTimezone", "Asia/Shanghai");

		// 把事件插入事件表
		Uri newEvent;
		// An exception during insert is treated like a null result, and both give "Fail".
		try {
			newEvent = resolver.insert(Uri.parse(calanderEventURL), event);
		} catch (Exception e) {
			newEvent = null;
		}
		if (newEvent == null) {
			EventManager.callBack(context, backId + "Fail", "");
			return;
		}
		// The new row's id is the last path segment of the returned URI, for example 42 from
		// ".../events/42".
		long id = Long.parseLong(newEvent.getLastPathSegment());
		ContentValues values = new ContentValues();
		// event_id ties the reminder to the event just inserted. A null or non-numeric minutes
		// string throws in the parse below.
		values.put("event_id", id);
		// 提前minutes分钟提醒
		values.put("minutes", Integer.parseInt(minutes));

		resolver.insert(Uri.parse(calanderRemiderURL), values);

		// Success is reported once the reminder is saved. Exceptions from the reminder step
		// propagate to the caller.
		EventManager.callBack(context, backId + "Success", "");
	}

	/**
	 * Same field reading as saveContactEvent, but without description, since matching ignores it.
	 */
	public void removeContactEvent(JSONObject dataJson) {
		JSONObject timeZoneEvent = dataJson.getJSONObject("timezoneEvent");
		String backId = dataJson.getString("funcId");
		String tittle = timeZoneEvent.getString("title");
		String evenLocation = timeZoneEvent.getString("eventLoaction");
		String startTime = timeZoneEvent.getString("startTime");
		String endTime = timeZoneEvent.getString("endTime");
		delEvent(backId, tittle, evenLocation, startTime, endTime);
	}

	/**
	 * Same permission flow as writeEvent, with the same request code and the same both-granted
	 * rule, leading to doRealDelEvent.
	 */
	public void delEvent(final String backId, final String title, final String eventLoaction, final String startTime,
			final String endTime) {

		// 创建接口实现类并复写权限回调的方法
		AbstractPermissionHandler permissionHandler = new AbstractPermissionHandler(741, PermissionUtils.REQUEST_PERMISSION_GROUP_CALENDAR) {
			@Override
			public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
				if (requestCode != getRequestCode()) {
					return;
				}
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					doRealDelEvent(backId, title, eventLoaction, startTime, endTime);
				} else {
					EventManager.callBack(context, backId + "Fail", "");
				}
			}
		};
		// 没有权限，申请权限。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[] { Manifest.permission.READ_CALENDAR,
					Manifest.permission.WRITE_CALENDAR };
			List<String> permissions = new ArrayList<String>();
			for (int i = 0; i < mPermissionList.length; i++) {
				if (context.checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
					permissions.add(mPermissionList[i]);
				}
			}
			if (permissions.size() > 0) {
				// 请求权限，结果由 permissionHandler 回调处理
				context.requestGroupPermissions(mPermissionList, permissionHandler);
			} else {
				doRealDelEvent(backId, title, eventLoaction, startTime, endTime);
			}
		} else {
			doRealDelEvent(backId, title, eventLoaction, startTime, endTime);
		}

	}

	/**
	 * If READ_CALENDAR is missing and no rationale should be shown, a request with code 1 is sent.
	 * That call returns at once, so the scan below runs in this same call.
	 */
	public void doRealDelEvent(String backId, String title, String eventLoaction, String startTime, String endTime) {
		boolean hasPermission = (ContextCompat.checkSelfPermission(getContext(),
				Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED);
		if (!hasPermission
				&& !ActivityCompat.shouldShowRequestPermissionRationale(getContext(), Manifest.permission.READ_CALENDAR)) {
			ActivityCompat.requestPermissions(getContext(), new String[] { Manifest.permission.READ_CALENDAR }, 1);
		}

		Uri uri = Uri.parse(calanderEventURL);
		// Queries every event with no selection, and this method filters them in Java.
		Cursor userCursor = resolver.query(uri, null, null, null, null);
		try {
			if (userCursor.moveToFirst()) {
				// Steps back before the first row so that the while loop's first moveToNext lands
				// on row 0 and no row is skipped.
				userCursor.moveToPrevious();
				while (userCursor.moveToNext()) {
					String mTitle = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.TITLE));
					String mEventLocation = userCursor
							.getString(userCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// Formats the stored start back into the input pattern in the default zone. A
					// dtstart with extra seconds still yields the same string, so it matches the
					// minute the caller sends.
					String mStartTime = sdf.format(new Date(
							userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events.DTSTART))));
					String mEndTime = sdf
							.format(new Date(userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events.DTEND))));
					String mId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events._ID));
					// Only the first matching event is deleted. A row with a null title or location
					// simply does not match.
					if (TextUtils.equals(mTitle, title) && mStartTime.equals(startTime) && mEndTime.equals(endTime)
							&& TextUtils.equals(mEventLocation, eventLoaction)) {
						// Builds the single-event URI from the row id, the same form the insert
						// returned.
						Uri deleteUri = ContentUris.withAppendedId(uri, Integer.parseInt(mId));
						int rows = resolver.delete(deleteUri, null, null);
						if (rows > 0) {
							EventManager.callBack(context, backId + "Success", "");
						} else {
							EventManager.callBack(context, backId + "Fail", "");
						}
						break;
					} else {
						// 遍历到最后一条仍未匹配
						if (userCursor.isLast()) {
							// The loop has reached the last row with no match, so "Fail" is sent
							// once before leaving.
							EventManager.callBack(context, backId + "Fail", "");
							break;
						}
					}
				}
			} else {
				// An empty events table reports "Fail".
				EventManager.callBack(context, backId + "Fail", "");
			}
		} catch (Exception e) {
			// Any exception during the scan or delete, including a null cursor, reports "Fail" in
			// place of throwing.
			EventManager.callBack(context, backId + "Fail", "");
		} finally {
			if (userCursor != null) {
				userCursor.close();
			}
		}
	}

}
