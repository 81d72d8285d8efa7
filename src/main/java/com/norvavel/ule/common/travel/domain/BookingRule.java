/*
 * Has no fields, and its constructor ignores the JSONObject passed in.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONObject;

public class BookingRule implements Serializable {
	private static final long serialVersionUID = 1L;

	public BookingRule(JSONObject jsn) {
	}
}
