package com.norvavel.ule.api.base;

/**
 * What one HTTP task hands to its handler: the reply body in Response (a String) and, on an
 * error, the reason in Message. The same result as the pay SDK stack's, whose services take it
 * under that name.
 */
public class httptaskresult extends com.norvavel.ule.api.paysdk.httptaskresult {
}
