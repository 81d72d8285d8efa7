/*
 * Has no fields; its constructor ignores the JSONObject.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONObject;

public class Review implements Serializable {
	private static final long serialVersionUID = 1L;

	public Review(JSONObject jsn) {
	}
}
