/*
 * Callback that receives the address bean produced when an address is added.
 */
package com.norvavel.ule.address.interfaces;

import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

public interface AddAddressListener {
	abstract void onAddAddressListener(GetNewAddressListModel.AddressInfoBean item);

}
