/*
 * Has no fields, and its constructor ignores the JSONObject given.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONObject;

public class DrrRule implements Serializable {
	private static final long serialVersionUID = 1L;

	public DrrRule(JSONObject jsn) {
	}
}
