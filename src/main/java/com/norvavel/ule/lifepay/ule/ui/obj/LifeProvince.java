package com.norvavel.ule.lifepay.ule.ui.obj;

import com.norvavel.ule.common.base.domain.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A province of the city switch with its cities. */
public class LifeProvince implements Serializable {
	private static final long serialVersionUID = 1L;

	public String provinceId;
	public String provinceName;
	public List<City> cities = new ArrayList<City>();
}
