/*
 * Callback pair that reports a multi-item freight result on success, or a failure with no details.
 */
package com.norvavel.ule.address.interfaces;

import com.norvavel.ule.common.address.domain.FindMultiItemFreightModel;

public interface GetVIFreightListener {
	public abstract void onGetFreightSuccess(FindMultiItemFreightModel item);

	public abstract void onGetFreightFail();

}
