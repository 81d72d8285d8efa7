/*
 * Callback that receives the freight result model from a freight lookup.
 */
package com.norvavel.ule.address.interfaces;

import com.norvavel.ule.common.address.domain.GetFreightModel;

public interface GetFreightListener {
	abstract void onGetFreight(GetFreightModel item);
}
