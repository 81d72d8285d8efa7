/*
 * Builds a ticket model for a scenic spot from a JSONObject, on top of what the base
 * ResultViewModle constructor reads. Two optional ticket types are parsed into YBHTicketTypeInfo,
 * text and coordinate fields are copied when present, and imageInfo entries become
 * SceneryImageInfo items in imagelist.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YBHTicketModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public String ybhName;
	public String ybhAddree;
	public String ybhIntroduction;
	public String ybhTicketDescription;
	public YBHTicketTypeInfo ticketType2;
	public YBHTicketTypeInfo ticketType1;
	public String lon;
	public String lat;
	/**
	 * Initialised to empty, so an absent ybhImage key yields an empty string while the other text
	 * fields stay null.
	 */
	public String ybhImage = "";
	public String ybh_ticket_code;
	public String distance;
	public ArrayList<SceneryImageInfo> imagelist = new ArrayList<SceneryImageInfo>();
	public String reservedField1;

	public YBHTicketModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("ticketType2")) {
			// getJSONObject throws JSONException if ticketType2 is present but not an object,
			// which aborts the whole constructor.
			ticketType2 = new YBHTicketTypeInfo(jsn.getJSONObject("ticketType2"));
		}
		if (jsn.has("ticketType1")) {
			ticketType1 = new YBHTicketTypeInfo(jsn.getJSONObject("ticketType1"));
		}
		if (jsn.has("ybhName")) {
			ybhName = jsn.optString("ybhName");
		}
		if (jsn.has("ybhAddree")) {
			ybhAddree = jsn.optString("ybhAddree");
		}
		if (jsn.has("ybhIntroduction")) {
			ybhIntroduction = jsn.optString("ybhIntroduction");
		}
		if (jsn.has("ybhTicketDescription")) {
			ybhTicketDescription = jsn.optString("ybhTicketDescription");
		}
		if (jsn.has("lon")) {
			lon = jsn.optString("lon");
		}
		if (jsn.has("lat")) {
			lat = jsn.optString("lat");
		}
		if (jsn.has("ybhImage")) {
			ybhImage = jsn.optString("ybhImage");
		}
		if (jsn.has("distance")) {
			distance = jsn.optString("distance");
		}
		if (jsn.has("reservedField1")) {
			reservedField1 = jsn.optString("reservedField1");
		}
		if (jsn.has("imageInfo")) {
			// optJSONArray returns null for a non-array value, and the js != null test in the loop
			// turns that into an empty imagelist instead of an exception.
			JSONArray js = jsn.optJSONArray("imageInfo");
			for (int i = 0; js != null && i < js.length(); i++) {
				imagelist.add(new SceneryImageInfo(js.optJSONObject(i)));
			}
		}

	}

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing YBHTicketModle;
	 * here it is built only inside that constructor, and any missing key leaves its field null.
	 */
	public class YBHTicketTypeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ticketTypeInfo;
		public String ticketTypecode;
		public String prodPrice;
		public String ticketPrice;
		public String ticketTypeName;

		public YBHTicketTypeInfo(JSONObject jsn) throws JSONException {
			if (jsn.has("ticketTypeInfo")) {
				ticketTypeInfo = jsn.optString("ticketTypeInfo");
			}
			if (jsn.has("ticketTypecode")) {
				ticketTypecode = jsn.optString("ticketTypecode");
			}
			if (jsn.has("prodPrice")) {
				prodPrice = jsn.optString("prodPrice");
			}
			if (jsn.has("ticketPrice")) {
				ticketPrice = jsn.optString("ticketPrice");
			}
			if (jsn.has("ticketTypeName")) {
				ticketTypeName = jsn.optString("ticketTypeName");
			}
		}
	}
}
