package com.norvavel.ule.api.paysdk;

/**
 * What one HTTP task hands to its handler: the reply body in Response (a String) and, on an
 * error, the reason in Message.
 */
public class httptaskresult {
	public Object Response = null;
	public String Message = "";
}
