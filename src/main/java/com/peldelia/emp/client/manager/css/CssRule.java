/*
 * Holds one set of css properties keyed by css-style names, with merging in which the incoming
 * rule's values replace existing ones.
 */
package com.peldelia.emp.client.manager.css;

import java.util.HashMap;
import java.util.Map;

/**
 * 一组 css 属性（属性名为 css 写法，如 background-color）
 */
public class CssRule {

	private final Map<String, String> properties = new HashMap<String, String>();

	public String getPropertyValue(String key) {
		return properties.get(key);
	}

	public void setPropertyValue(String key, String value) {
		properties.put(key, value);
	}

	/** 合入另一规则，已有属性被覆盖 */
	public void addAll(CssRule other) {
		if (other != null) {
			// putAll copies the entries, so later changes to other do not reach this rule; a null
			// other changes nothing.
			properties.putAll(other.properties);
		}
	}
}
