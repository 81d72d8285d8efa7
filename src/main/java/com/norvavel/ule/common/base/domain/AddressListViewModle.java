/*
 * Parses a reply into the shared result fields plus a list of addresses built from its addressInfo
 * array.
 */
package com.norvavel.ule.common.base.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListViewModle extends ResultViewModle {
	private static final long serialVersionUID = 1L;
	public List<Address> addressInfo = new ArrayList<Address>();

	public AddressListViewModle(JSONObject jsn) throws JSONException {
		// Runs first, as Java requires, so the shared result fields are set before the list is
		// filled.
		super(jsn);
		// Null when addressInfo is missing or not an array; the list then stays empty.
		JSONArray addressInfoArray = jsn.optJSONArray("addressInfo");
		if (addressInfoArray != null) {
			for (int i = 0; i < addressInfoArray.length(); i++) {
				try {
					// An element that is not an object makes getJSONObject throw, and it is logged
					// and skipped. For example, [obj, 5, obj] gives two addresses, so list
					// positions may not match the array.
					addressInfo.add(new Address(addressInfoArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
