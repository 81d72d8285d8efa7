package com.peldelia.emp.client.core.slider;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * Orders list items by their "_sortLetter": A to Z, with "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<JSONObject> {

	@Override
	public int compare(JSONObject o1, JSONObject o2) {
		String l1 = o1.getString("_sortLetter");
		String l2 = o2.getString("_sortLetter");
		if ("#".equals(l1)) {
			return "#".equals(l2) ? 0 : 1;
		}
		if ("#".equals(l2)) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
