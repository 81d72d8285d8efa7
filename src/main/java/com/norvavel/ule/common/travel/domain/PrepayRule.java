/*
 * Has no fields; its constructor does nothing with the JSONObject.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONObject;

public class PrepayRule implements Serializable {
	private static final long serialVersionUID = 1L;

	public PrepayRule(JSONObject jsn) {
	}
}
