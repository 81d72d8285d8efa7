/*
 * Logging contract with one method per severity, from verbose to wtf, each taking a tag and a
 * message.
 */
package com.norvavel.ule.api.log;

/**
 * Log Tool
 */
public interface LogTool {

	public void v(String tag, String msg);

	public void d(String tag, String msg);
	
	public void i(String tag, String msg);

	public void w(String tag, String msg);
	
	public void e(String tag, String msg);

	public void wtf(String tag, String msg);

}
