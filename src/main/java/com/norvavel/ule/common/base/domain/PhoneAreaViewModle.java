/*
 * A ResultViewModle read wholly by its parent constructor from the JSON object, with no fields of
 * its own.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneAreaViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public PhoneAreaViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
