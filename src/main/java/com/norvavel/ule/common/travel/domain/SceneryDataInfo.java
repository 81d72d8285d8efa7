/*
 * Parses one page of scenery search data: paging values and imgbaseURL as strings, then a list of
 * SceneryInfo and a list of SceneryThemeInfo from two arrays. Each array is read on its own, and a
 * failing element is printed and skipped.
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneryDataInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String imgbaseURL;
	
	public String totalCount;
	
	/**
	 * Paging values stay strings, so callers convert pageSize, page and totalPage before doing
	 * arithmetic.
	 */
	public String pageSize;
	
	public String page;
	
	public String totalPage;
	
	public ArrayList<SceneryInfo> sceneryList = new ArrayList<SceneryInfo>();
	
	public ArrayList<SceneryThemeInfo> themeList = new ArrayList<SceneryThemeInfo>();

	/**
	 * This class extends no response base class, so only the fields declared here come from the
	 * JSON.
	 */
	public SceneryDataInfo(JSONObject jsn) {
		if (jsn.has("imgbaseURL")) {
			imgbaseURL = jsn.optString("imgbaseURL");
		}
		if (jsn.has("totalCount")) {
			totalCount = jsn.optString("totalCount");
		}
		if (jsn.has("pageSize")) {
			pageSize = jsn.optString("pageSize");
		}
		if (jsn.has("page")) {
			page = jsn.optString("page");
		}
		if (jsn.has("totalPage")) {
			totalPage = jsn.optString("totalPage");
		}
		if (jsn.has("sceneryList")) {
			JSONArray ja = jsn.optJSONArray("sceneryList");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					sceneryList.add(new SceneryInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (jsn.has("themeList")) {
			JSONArray ja = jsn.optJSONArray("themeList");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				try {
					themeList.add(new SceneryThemeInfo(ja.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
