package com.norvavel.ule.lifepay.ule.ui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where to go: the host activity (actyName), the widget it shows (wgtClass) and the widget's
 * start parameters. It travels as the extra "launch_action", so the parameter values must be
 * Serializable.
 */
public class Action implements Serializable {
	private static final long serialVersionUID = 1L;

	public String actyName;
	public String wgtClass;
	public Map<String, Object> parameters = new HashMap<String, Object>();
}
