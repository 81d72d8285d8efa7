/*
 * Holds only the inherited returnCode and returnMessage; the rest of the reply is ignored.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeOrdersViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public LifeOrdersViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
