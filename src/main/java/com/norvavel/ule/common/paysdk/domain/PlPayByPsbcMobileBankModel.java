/*
 * Result model that adds action, transName, Plain, Signature and serialNoReq strings to the
 * inherited return fields.
 */
package com.norvavel.ule.common.paysdk.domain;

public class PlPayByPsbcMobileBankModel extends ResultViewModel {
	public String action = "";
	public String transName = "";
	public String Plain = "";
	public String Signature = "";
	public String serialNoReq = "";
}
