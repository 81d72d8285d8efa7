// Stand-in for J2V8 (com.eclipsesource.v8): the lock that makes one thread at a time the user
// of a runtime; the runtime refuses scripts from a thread that does not hold it.
package com.eclipsesource.v8;

public class V8Locker {

	private Thread thread;

	V8Locker() {
		acquire();
	}

	public synchronized void acquire() {
		if (thread != null && thread != Thread.currentThread()) {
			throw new Error("Invalid V8 thread access: the locker is held by " + thread.getName());
		}
		thread = Thread.currentThread();
	}

	public synchronized void release() {
		if (thread == Thread.currentThread()) {
			thread = null;
		}
	}

	public synchronized boolean hasLock() {
		return thread == Thread.currentThread();
	}

	public synchronized Thread getThread() {
		return thread;
	}

	void checkThread() {
		if (!hasLock()) {
			throw new Error("Invalid V8 thread access");
		}
	}
}
