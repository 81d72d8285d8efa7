/*
 * Holds only returnCode and returnMessage, parsed by ResultViewModle; other keys are ignored.
 */
package com.norvavel.ule.common.travel.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaneCacelOrder extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public PlaneCacelOrder(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
