/*
 * Serializable type whose JSON constructor reads no keys, so each instance holds no data.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalMetroInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public TerminalMetroInfo(JSONObject jsn) throws JSONException {
	}
}
