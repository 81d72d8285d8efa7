package com.norvavel.ule.log;

/**
 * Values the behaviour log's tasks share: the client type the visit path names and the track
 * server (host[:port]) UleMobileLog.init was given.
 */
public class MobileLogConsts {
	public static String clientType = "";
	public static String trackServer = "";
}
