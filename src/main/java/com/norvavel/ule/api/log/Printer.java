/*
 * Formatted logger contract: level methods take a message plus format arguments, json and xml log
 * structured text, and init or getSettings expose Settings.
 */
package com.norvavel.ule.api.log;

public interface Printer {

	Printer t(String tag, int methodCount);

	Settings init(String tag);

	Settings getSettings();

	void d(String message, Object... args);

	void e(String message, Object... args);

	void e(Throwable throwable, String message, Object... args);

	void w(String message, Object... args);

	void i(String message, Object... args);

	void v(String message, Object... args);

	void wtf(String message, Object... args);

	void json(String json);

	void xml(String xml);

	void clear();

}
