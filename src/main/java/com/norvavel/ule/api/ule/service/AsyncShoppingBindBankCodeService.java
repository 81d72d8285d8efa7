package com.norvavel.ule.api.ule.service;

import com.norvavel.ule.api.life.service.AsyncUleBindBankCodeService;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;

/**
 * Asks for the SMS code that binds a bank card: the life service of the same request, under the
 * name the shopping screens use (with its BindBanckCardInfo and listener).
 */
public class AsyncShoppingBindBankCodeService extends AsyncUleBindBankCodeService {

	public AsyncShoppingBindBankCodeService(String Server, AppInfo app, UserInfo user, DeviceInfo device,
			String clm_id, String market_id, String base_info, BindBanckCardInfo info) {
		super(Server, app, user, device, clm_id, market_id, base_info, info);
	}
}
