/*
 * Result model that adds a single string p1 to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class SDKHelloModel extends ResultViewModel {
    private static final long serialVersionUID = 1L;

    public String p1 = "";

}
