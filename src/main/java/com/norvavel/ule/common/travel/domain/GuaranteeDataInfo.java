/*
 * Builds a list of PersistInfo from the persist array and reads the persistShow flag.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GuaranteeDataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<PersistInfo> persist = new ArrayList<PersistInfo>();
	public boolean persistShow = false;

	public GuaranteeDataInfo(JSONObject jsn) {
		// A missing or non-array persist leaves the list empty, never null.
		JSONArray persistArray = jsn.optJSONArray("persist");
		if (persistArray != null) {
			for (int i = 0; i < persistArray.length(); i++) {
				// A failing element, whether getJSONObject rejects it or PersistInfo throws, is
				// printed and skipped; later elements still load.
				try {
					persist.add(new PersistInfo(persistArray.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (jsn.has("persistShow")) {
			persistShow = jsn.optBoolean("persistShow");
		}
	}
}
