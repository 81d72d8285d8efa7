/*
 * Requests freight for several items at once from address ids, merchant, store and third-platform
 * ids and a free count. Apart from the login case, every outcome reaches the listener: a null
 * reply, a code other than "0000" and a network failure all call onGetFreightFail, while "0000"
 * calls onGetFreightSuccess. isShowLoadding gates both showing and hiding of the loading
 * indicator, so a silent request never touches it. On "0023" only the login-failure listener is
 * called and the GetVIFreightListener hears nothing.
 */
package com.norvavel.ule.address.control;

import android.content.Context;
import android.text.TextUtils;

import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.interfaces.GetVIFreightListener;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncFindMultiItemFreightService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.FindMultiItemFreightModel;
import com.norvavel.ule.common.address.rdomain.RFindMultiItemFreightModel;

public class GetVIFreightControl {
	private static final String TAG = "GetVIFreightControl";
	private UleAddressApp mApp = null; // popwindow控制类
	private Context context;

	private RFindMultiItemFreightModel rFindMultiItemFreightModel = null;
	private GetVIFreightListener getVIFreightListener = null;

	public GetVIFreightControl(Context context, String provId, String cityId, String dictId, String streetId, String merchantId, String storeId, String thirdPlatformId, String freeCount,
			String itemInfo, boolean isShowLoadding, GetVIFreightListener listener) {
		mApp = new UleAddressApp(context);
		this.context = context;
		
		// Same street fallback as the single-item freight request: null or empty becomes "0".
		String streetIdStr = "0";
		if (!TextUtils.isEmpty(streetId)) streetIdStr = streetId; 
		
		this.rFindMultiItemFreightModel = new RFindMultiItemFreightModel(provId, cityId, dictId, streetIdStr, merchantId, storeId, thirdPlatformId, freeCount,
				itemInfo);
		this.getVIFreightListener = listener;
		this.getFreight(isShowLoadding);
	}

	/**
	 * 获取运费
	 * 
	 * @param showLoadding
	 *            是否显示加载框
	 */
	private void getFreight(final boolean showLoadding) {
		UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
		AsyncFindMultiItemFreightService service = new AsyncFindMultiItemFreightService(uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user,
				uleAddressApiInfo.device, "GetVIFreightControl", uleAddressApiInfo.market_id, uleAddressApiInfo.base_info, rFindMultiItemFreightModel);
		service.setFindMultiItemFreightServiceLinstener(new AsyncFindMultiItemFreightService.FindMultiItemFreightServiceLinstener() {

			@Override
			public void Start(httptaskresult result) {
				// Showing and hiding use the same flag, so the indicator is never hidden when it
				// was not shown.
				if (mApp != null && showLoadding) {
					mApp.startLoading(context);
				}
			}

			@Override
			public void Success(httptaskresult result, FindMultiItemFreightModel item) {
				if (mApp != null && showLoadding) {
					mApp.endLoading();
				}
				// A null reply counts as a failure here instead of being ignored.
				if (item == null) {
					if (getVIFreightListener != null) getVIFreightListener.onGetFreightFail();
				} else {
					if (item.returnCode.equals("0000")) {
						if (getVIFreightListener != null) {
							getVIFreightListener.onGetFreightSuccess(item);
						}
					} else if (item.returnCode.equals("0023")) {
						if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null) {
							UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
						}
					} else {
						// Error codes raise no toast; the listener decides how to present the
						// failure.
						if (getVIFreightListener != null) getVIFreightListener.onGetFreightFail();
					}
				}
			}

			@Override
			public void Failure(httptaskresult result) {
				if (mApp != null && showLoadding) {
					mApp.endLoading();
				}
				if (getVIFreightListener != null) getVIFreightListener.onGetFreightFail();
			}
		});
		// Start-up exceptions are printed; the listener is not called from this catch.
		try {
			service.getData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
