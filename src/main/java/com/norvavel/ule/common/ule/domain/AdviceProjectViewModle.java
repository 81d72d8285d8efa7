/*
 * Parses a list of projects, each with its own list of modules, from a JSONObject after the base
 * ResultViewModle constructor. Both levels follow the same pattern: create an empty list first,
 * then add one entry per array element, logging and skipping elements that fail.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviceProjectViewModle extends ResultViewModle {
	private static final long serialVersionUID = -6845732096181333095L;
	public List<ProjectInfo> projectInfo ;
	public AdviceProjectViewModle(JSONObject jsn) throws JSONException {
		super(jsn);
		// Created before the has() check, so the list is empty rather than null when projectInfo
		// is missing.
		projectInfo = new ArrayList<ProjectInfo>();
		if (jsn.has("projectInfo")) {
			// A projectInfo value that is not an array throws here, outside the per-element try,
			// and aborts construction.
			JSONArray ja = jsn.getJSONArray("projectInfo");
			for (int i = 0; i < ja.length(); i++) {
				try {
					projectInfo.add(new AdviceProjectViewModle.ProjectInfo(ja
							.getJSONObject(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}	
	public class ProjectInfo {
		public List<ModuleInfo> moduleInfo ;
		public String projectId;
		public String projectName;
		public ProjectInfo(JSONObject jsn)  throws JSONException{
			moduleInfo =  new ArrayList<ModuleInfo>();
			
			if (jsn.has("projectId")) {
				// getString, unlike optString, can throw; that exception reaches the catch in the
				// outer loop, and the whole project is dropped from projectInfo.
				projectId = jsn.getString("projectId");
			}
			if (jsn.has("projectName")) {
				projectName = jsn.getString("projectName");
			}
			if (jsn.has("moduleInfo")) {
				JSONArray ja = jsn.getJSONArray("moduleInfo");
				for (int i = 0; i < ja.length(); i++) {
					try {
						moduleInfo.add(new AdviceProjectViewModle.ModuleInfo(ja
								.getJSONObject(i)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	public class ModuleInfo{
		
		public String moduleId;
		public String moduleName;
		public ModuleInfo(JSONObject jsn) throws JSONException{
			if (jsn.has("moduleId")) {
				moduleId = jsn.getString("moduleId");
			}
			if (jsn.has("moduleName")) {
				moduleName = jsn.getString("moduleName");
			}
		}
	}
}
