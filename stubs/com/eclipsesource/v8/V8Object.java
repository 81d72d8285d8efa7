// Stand-in for J2V8 (com.eclipsesource.v8): a handle on a script value; here the receiver of a
// call into Java. Closing releases the handle.
package com.eclipsesource.v8;

public class V8Object {

	private boolean released = false;

	public void close() {
		released = true;
	}
}
