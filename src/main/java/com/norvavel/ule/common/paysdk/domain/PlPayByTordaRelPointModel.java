/*
 * Result model that adds amount and operateType strings to the inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayByTordaRelPointModel extends ResultViewModel {
    public String amount = "";
    public String operateType = "";
}
