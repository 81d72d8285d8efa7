/*
 * Response model that hands the whole JSON object to ResultViewModle and adds no fields of its
 * own.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class BigOrderDetailViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public BigOrderDetailViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
