/*
 * Requests the freight for the given items at a delivery address once constructed. The constructor
 * packs item info, province, city, district and street ids and codes, user id and version4Grade
 * into one request model kept in a field, then getFreight sends it through the async service.
 * Loading shows on start and hides on either result. "0000" replies go to the listener when one is
 * set, "0023" goes to the login-failure listener, other codes toast their message, and a network
 * failure toasts the no-network string.
 */
package com.norvavel.ule.address.control;

import android.content.Context;
import android.text.TextUtils;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.interfaces.GetFreightListener;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncGetFreightService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.GetFreightModel;
import com.norvavel.ule.common.address.rdomain.RGetFreightModel;

public class GetFreightControl {
	private static final String TAG = "GetFreightControl";
	private UleAddressApp mApp = null; //popwindow控制类
	private Context context;
	
	private RGetFreightModel rGetFreightModel = null;
	private GetFreightListener getFreightListener = null;

	public GetFreightControl(Context context, String itemInfo, String provId, String provCode_new, String provName_new, String cityId,
			String cityCode_new, String dictId, String dictCode_new, String streetId, String streetCode_new, String userID, String version4Grade,
			GetFreightListener listener) {
		mApp = new UleAddressApp(context);
		this.context = context;
		// A null or empty streetId is sent as "0"; for example an address with no street level
		// gives streetIdStr "0", while streetCode_new passes unchanged.
		String streetIdStr = "0";
		if (!TextUtils.isEmpty(streetId)) streetIdStr = streetId; 
		rGetFreightModel = new RGetFreightModel(itemInfo, provId, provCode_new, provName_new, cityId, cityCode_new, dictId, dictCode_new, streetIdStr, streetCode_new, userID, version4Grade);
		// The listener is stored before getFreight runs, so it is in place when callbacks arrive.
		this.getFreightListener = listener;
		getFreight();
	}

    /**
     * 获取运费
     */
    private void getFreight() {
    	UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
        AsyncGetFreightService service = new AsyncGetFreightService(
        		uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user, uleAddressApiInfo.device, "GetFreightControl", uleAddressApiInfo.market_id,
        		uleAddressApiInfo.base_info, rGetFreightModel);
        service.setGetFreightServiceLinstener(new AsyncGetFreightService.GetFreightServiceLinstener() {

            @Override
            public void Start(httptaskresult result) {
	            if (mApp != null) {
	            	mApp.startLoading(context);
				}
            }

            @Override
            public void Success(httptaskresult result, GetFreightModel item) {
            	if (mApp != null) {
            		mApp.endLoading();
            	}
                if (item != null) {
					if (item.returnCode.equals("0000")) {
						// A null listener is allowed; a successful reply is then dropped.
						if (getFreightListener != null) getFreightListener.onGetFreight(item);
					} else if(item.returnCode.equals("0023")) {
						if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null) {
							UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
						}
					} else {
						// Error codes with an empty message end with no feedback.
						if (!TextUtils.isEmpty(item.returnMessage)) {
							ToastUtil.showToast(context, item.returnMessage);
						}
					}
                }
            }

            @Override
            public void Failure(httptaskresult result) {
            	if (mApp != null) {
            		mApp.endLoading();
            	}
            	mApp.openToast(context, context.getString(R.string.ule_addressdk_no_net));
            }
        });
        // Start-up exceptions are printed and not rethrown, so the constructor returns normally.
        try {
            service.getData();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
