package com.norvavel.ule.lifepay.ule.util;

import android.content.Context;

import com.norvavel.ule.lifepay.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Consts {
	/** Airline code (e.g. "MU") to its icon, from the drawables named ulife_flight_xx. */
	public static Map<String, Integer> airlineIcons;

	public static void initAirLineIcons(Context context) {
		Map<String, Integer> icons = new HashMap<String, Integer>();
		for (Field f : R.drawable.class.getFields()) {
			String name = f.getName();
			if (name.matches("ulife_flight_[a-z0-9]{2}")) {
				try {
					icons.put(name.substring("ulife_flight_".length()).toUpperCase(), f.getInt(null));
				} catch (IllegalAccessException e) {
					// a public static int field; not reached
				}
			}
		}
		airlineIcons = icons;
	}
}
