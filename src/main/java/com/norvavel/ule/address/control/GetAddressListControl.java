/*
 * Loads the current user's address list on construction, using the userID from the SDK-wide API
 * info. needLoading decides whether the start callback shows a loading indicator, while success
 * and failure both hide it regardless. On code "0000" a null addressInfo is replaced by an empty
 * list before the listener runs, "0023" goes to the registered login-failure listener, other codes
 * toast their message, and a network failure toasts the no-network string.
 */
package com.norvavel.ule.address.control;

import android.content.Context;
import android.text.TextUtils;

import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncGetNewAddressListService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.rdomain.RGetNewAddressListModel;

import java.util.ArrayList;

public class GetAddressListControl {
	private static final String TAG = "GetAddressListControl";
	private UleAddressApp mApp = null; //popwindow控制类
	private Context context;
	
	private GetAddressListener getAddressListener;
	/**
	 * Read inside the start callback, after the constructor has stored it.
	 */
	private boolean needLoading = true;
	
	public interface GetAddressListener {
		public void onGetAddressListener(GetNewAddressListModel model);
	};
	
	public GetAddressListControl(Context context, GetAddressListener listener, boolean needLoading) {
		mApp = new UleAddressApp(context);
		this.context = context;
		this.getAddressListener = listener;
		this.needLoading = needLoading;
		// The request starts here, so needLoading and the listener must be stored first, as the
		// order above does.
		getAddressList();
	}

    /**
     * 获取地址列表
     */
    private void getAddressList() {
    	UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
    	// The request carries only the user id, so uleAddressApiInfo.user must be non-null.
    	RGetNewAddressListModel mRGetNewAddressListModel = new RGetNewAddressListModel(uleAddressApiInfo.user.userID);
        AsyncGetNewAddressListService service = new AsyncGetNewAddressListService(
        		uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user, uleAddressApiInfo.device, "AddressListActivity", uleAddressApiInfo.market_id,
        		uleAddressApiInfo.base_info, mRGetNewAddressListModel);
        service.setGetNewAddressListServiceLinstener(new AsyncGetNewAddressListService.GetNewAddressListServiceLinstener() {

            @Override
            public void Start(httptaskresult result) {
	            if (mApp != null && needLoading) {
	            	mApp.startLoading(context);
				}
            }

            @Override
            public void Success(httptaskresult result, GetNewAddressListModel item) {
            	if (mApp != null) {
            		mApp.endLoading();
            	}
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                    	// Listeners always get a non-null list here: an account with no addresses
                    	// arrives as an empty list instead of null.
                    	if (item.addressInfo == null) {
                    		item.addressInfo = new ArrayList<GetNewAddressListModel.AddressInfoBean>();
                    	}
                    	// Called without a null check; the listener must be given to the
                    	// constructor.
                    	getAddressListener.onGetAddressListener(item);
                    } else if(item.returnCode.equals("0023")) {
                        if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null) {
                            UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        // An error code other than "0023" with an empty message ends with no
                        // feedback.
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
        // Start-up exceptions are printed and not rethrown.
        try {
            service.getData();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
