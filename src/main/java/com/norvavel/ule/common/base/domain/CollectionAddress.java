/*
 * Holds a delivery address split into province, city, area, town and village parts. All of them
 * are strings that start empty and are set by direct field assignment.
 */
package com.norvavel.ule.common.base.domain;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	public String provinceId = "";
	public String provinceName = "";
	public String usrName = "";
	public String cityId = "";
	public String city = "";
	public String areaId = "";
	public String area = "";
	public String townId = "";
	public String townName = "";
	public String address = "";
	public String villageNo = "";

	public CollectionAddress() {
	}
}
