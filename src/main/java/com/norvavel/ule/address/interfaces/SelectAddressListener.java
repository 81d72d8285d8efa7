/*
 * Callback that receives the address bean chosen on the address-selection screen.
 */
package com.norvavel.ule.address.interfaces;

import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

public interface SelectAddressListener {
	abstract void onSelectAddressListener(GetNewAddressListModel.AddressInfoBean addressBean);
}
