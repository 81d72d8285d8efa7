/*
 * Result model pairing a certificateNo with the list of reserved mobile numbers, each wrapped in
 * its own bean.
 */
package com.norvavel.ule.common.paysdk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlGetMobilesByCertificateNoModel extends ResultViewModel {
	public String certificateNo = "";

	/**
	 * Starts empty rather than null.
	 */
	public List<ReservedMobilesBean> reservedMobiles = new ArrayList<ReservedMobilesBean>();

	public static class ReservedMobilesBean implements Serializable {
		public String mobileNo = "";
	}
}
