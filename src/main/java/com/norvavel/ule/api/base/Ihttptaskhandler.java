/*
 * Callbacks for one HTTP task's events, each given its httptaskresult: the reply in Response, the
 * reason in Message.
 */
package com.norvavel.ule.api.base;

public interface Ihttptaskhandler {
	public void Start(httptaskresult result);

	public void Progress(httptaskresult result);

	public void Error(httptaskresult result);

	public void Complete(httptaskresult result);
}
