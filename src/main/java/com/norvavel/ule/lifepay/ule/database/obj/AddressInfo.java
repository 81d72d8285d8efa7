package com.norvavel.ule.lifepay.ule.database.obj;

import java.io.Serializable;

/** A province, city and area as picked in AddressArea, with the area's post code. */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String provinceId = "";
	public String provinceName = "";
	public String cityId = "";
	public String cityName = "";
	public String areaId = "";
	public String areaName = "";
	public String areaPostCode = "";
}
