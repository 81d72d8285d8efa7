/*
 * Wraps a reply that carries only the fields ResultViewModle reads; it adds nothing of its own.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public AddressViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
