/*
 * Result model that adds one string field, value, to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class CookiehelperModel extends ResultViewModel {
    public String value = "";
}
