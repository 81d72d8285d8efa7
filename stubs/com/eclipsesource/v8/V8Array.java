// Stand-in for J2V8 (com.eclipsesource.v8): the arguments of a call into Java, as Java values
// (String, Integer, Double, Boolean; other script values as their script string form).
package com.eclipsesource.v8;

import java.util.List;

public class V8Array extends V8Object {

	private final List<Object> values;

	V8Array(List<Object> values) {
		this.values = values;
	}

	public Object get(int index) {
		return values.get(index);
	}
}
