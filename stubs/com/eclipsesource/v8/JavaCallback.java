// Stand-in for J2V8 (com.eclipsesource.v8), whose served builds are native (Android AAR or
// x86 only) and cannot run on this host: a Java function registered in the script runtime.
package com.eclipsesource.v8;

public interface JavaCallback {
	Object invoke(V8Object receiver, V8Array parameters);
}
