/*
 * Parses one timed activity and turns its seckillSettingDtos entries into GoodInfo items stamped
 * with the activity's times and identity. Scalar fields come through optString and optInt, so
 * missing keys give "" and 0. The three dates are nested objects read into TimeInfo. They must be
 * parsed before the goods loop, because each GoodInfo copies startDate.time and endDate.time;
 * running the loop earlier would leave every item without times.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.GoodInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MidAutumnEventResultViewModle implements Serializable{
	private static final long serialVersionUID = 1L;
	public String activityTag;
	public String soldOutSort;
	public String channel;
	public String code;
	public String id;
	public String name;
	public String seckillFold;
	public String title="";
	public String type; 
	public int priority; 
	public int ferightProperty;
	public List<GoodInfo> goodInfos = new ArrayList<GoodInfo>();
	public TimeInfo startDate;
	public TimeInfo sellTime;
	public TimeInfo endDate;
	public String pointStartDate="";
	public String pointEndDate="";	 
	public String orderChannelDesc=""; //订单渠道的描述
	public String payments="";//订单支付方式
	/* 
	 * 时间对象 
	 */
	public class TimeInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public int date;
		public int day;
		public int hours;
		public int minutes;
		public int month;
		public int nanos;
		public int seconds;
		public long time;
		public int timezoneOffset;
		public int year;
		public TimeInfo(JSONObject jsn) throws JSONException {
			this.date = jsn.optInt("date");
			this.day = jsn.optInt("day");
			this.hours = jsn.optInt("hours");
			this.minutes = jsn.optInt("minutes");
			this.month = jsn.optInt("month");
			this.nanos = jsn.optInt("nanos");
			this.seconds = jsn.optInt("seconds");
			this.time = jsn.optLong("time");
			this.timezoneOffset = jsn.optInt("timezoneOffset");
			this.year = jsn.optInt("year");
		}
	}

	public MidAutumnEventResultViewModle(JSONObject jsn) throws JSONException {
		this.activityTag = jsn.optString("activityTag");
		this.soldOutSort = jsn.optString("soldOutSort");
		this.channel = jsn.optString("channel");
		this.code = jsn.optString("code");
		this.id = jsn.optString("id");
		this.name = jsn.optString("name");
		this.seckillFold = jsn.optString("seckillFold");
		this.title = jsn.optString("title");
		this.type = jsn.optString("type");
		this.priority = jsn.optInt("priority");
		this.ferightProperty = jsn.optInt("ferightProperty");
		// Each date stays null when its key is absent; a present key whose value is not an object
		// makes getJSONObject throw.
		if(jsn.has("startDate")){
			JSONObject data = jsn.getJSONObject("startDate");
			this.startDate = new TimeInfo(data);
		}
		if(jsn.has("sellTime")){
			JSONObject data = jsn.getJSONObject("sellTime");
			this.sellTime = new TimeInfo(data);
		}
		if(jsn.has("endDate")){
			JSONObject data = jsn.getJSONObject("endDate");
			this.endDate = new TimeInfo(data);
		}
		if(jsn.has("seckillSettingDtos")){
			JSONArray data = jsn.getJSONArray("seckillSettingDtos");
			for(int i = 0;i < data.length(); i++){
				GoodInfo goodInfo=new GoodInfo(data.getJSONObject(i));
				
				// A new formatter is built for each item and renders startDate.time in the default
				// time zone as yyyy-MM-dd HH:mm:ss.
				SimpleDateFormat MiddataDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Without a startDate the item gets neither a start text nor a begin time; without
				// an endDate it gets no end time.
				if(startDate != null){
					String startTime=MiddataDateFormat.format(new Date(startDate.time));
					goodInfo.setStartTime(startTime);//活动开始时间
					goodInfo.setBeginTime(startDate.time);
				}
				if(endDate != null){
					goodInfo.setEndTime(endDate.time);
				}
				// The activity's code, title, tag and priority are copied onto each item, so every
				// GoodInfo carries them on its own.
				goodInfo.setActivityCode(code);
				goodInfo.title=title;
				goodInfo.activityTag=activityTag;
				goodInfo.priority=priority;//优先级
				goodInfos.add(goodInfo);
			}
		}
		// These four text fields are read after the goods and none is copied into GoodInfo; absent
		// keys keep their "" defaults.
		if(jsn.has("pointStartDate")){
			this.pointStartDate=jsn.optString("pointStartDate");
		}
		if(jsn.has("pointEndDate")){
			this.pointEndDate=jsn.optString("pointEndDate");
		}
		
		if(jsn.has("payments")){
			this.payments=jsn.optString("payments");
		}
		if(jsn.has("orderChannelDesc")){
			this.orderChannelDesc=jsn.optString("orderChannelDesc");
		}
	}
	
}
