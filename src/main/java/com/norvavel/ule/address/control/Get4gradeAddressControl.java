/*
 * Fetches four-level address data as soon as it is constructed: the constructor stores the context
 * and listener, then builds a request from reqCode, rtnType and version4Grade and starts the async
 * service. The callbacks show a loading indicator on start and hide it on success or failure. A
 * "0000" reply goes to the listener, "0023" goes to the SDK-wide login-failure listener when one
 * is registered, any other code shows its message as a toast, and a network failure shows the
 * no-network string. Because the request starts in the constructor, the listener must be ready
 * before construction.
 */
package com.norvavel.ule.address.control;

import android.content.Context;
import android.text.TextUtils;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncGet4gradeAddressService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.Get4gradeAddressModel;
import com.norvavel.ule.common.address.rdomain.RGet4gradeAddressModel;

public class Get4gradeAddressControl {
	private static final String TAG = "Get4gradeAddressControl";
	/**
	 * Built per control from the context; used for the loading indicator and the failure toast.
	 */
	private UleAddressApp mApp = null; //popwindow控制类
	private Context context;
	
	private Get4gradeAddressListener get4gradeAddressListener;
	
	public interface Get4gradeAddressListener {
		public void onGet4gradeAddressListener(Get4gradeAddressModel get4gradeAddressModel);
	};
	
	public Get4gradeAddressControl(Context context, 
			Get4gradeAddressListener listener, String reqCode, String rtnType, String version4Grade) {
		mApp = new UleAddressApp(context);
		this.context = context;
		this.get4gradeAddressListener = listener;
		// The request runs here, so the caller needs no further call after new.
		get4gradeAddressList(reqCode, rtnType, version4Grade);
	}

    /**
     * 获取4级地址
     */
    private void get4gradeAddressList(String reqCode, String rtnType, String version4Grade) {
    	// Server, app, user, device and market settings come from the SDK-wide API object, which
    	// must be set up before any control is created.
    	UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
    	RGet4gradeAddressModel mRGet4gradeAddressModel = new RGet4gradeAddressModel(reqCode, rtnType, version4Grade);
        AsyncGet4gradeAddressService service = new AsyncGet4gradeAddressService(
        		uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user, uleAddressApiInfo.device, "AddressListActivity", uleAddressApiInfo.market_id,
        		uleAddressApiInfo.base_info, mRGet4gradeAddressModel);
        service.setGet4gradeAddressServiceLinstener(new AsyncGet4gradeAddressService.Get4gradeAddressServiceLinstener() {

            @Override
            public void Start(httptaskresult result) {
	            if (mApp != null) {
	            	mApp.startLoading(context);
				}
            }

            @Override
            public void Success(httptaskresult result, Get4gradeAddressModel item) {
            	if (mApp != null) {
            		mApp.endLoading();
            	}
                // A null reply only hides the loading indicator; the listener is not told.
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                    	// The listener is called without a null check, so one must be given to the
                    	// constructor.
                    	get4gradeAddressListener.onGet4gradeAddressListener(item);
                    } else if(item.returnCode.equals("0023")) {
                        if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null) {
                            UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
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
        // Exceptions thrown while starting the request are printed and not rethrown, so the
        // constructor still returns normally.
        try {
            service.getData();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
