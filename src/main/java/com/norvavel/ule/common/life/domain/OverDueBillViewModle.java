/*
 * Parses nothing beyond ResultViewModle's returnCode and returnMessage; other keys in the reply
 * are ignored.
 */
package com.norvavel.ule.common.life.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import org.json.JSONException;
import org.json.JSONObject;

public class OverDueBillViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;

	public OverDueBillViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
	}
}
