/*
 * Constructing a SelectAddressControl immediately opens an address-selection screen through
 * DummyActivityForResultActy and later passes the chosen address to the caller's
 * SelectAddressListener. Before the activity starts, a callback is registered with
 * ActivityResultTransfer.INSTANCE. That callback receives the request code, result code and result
 * Intent, and forwards the deserialized AddressInfoBean only when every check passes.
 */
package com.norvavel.ule.address.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvavel.ule.address.consts.Consts;
import com.norvavel.ule.address.interfaces.ActivityResultTransfer;
import com.norvavel.ule.address.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.address.interfaces.SelectAddressListener;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.ui.DummyActivityForResultActy;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;

public class SelectAddressControl
{
	private UleAddressApp mApp = null;
	private final static String TAG = "SelectAddressControl";
	private Context context;
	private String currentAddressId;
	private SelectAddressListener listener;;
	public SelectAddressControl(Context context, String currentAddressId, SelectAddressListener listener)
	{
		mApp = new UleAddressApp(context);
		this.context = context;
		this.currentAddressId = currentAddressId;
		this.listener = listener;
		// Construction alone launches the screen, so each new instance opens it again.
		goSelectAddressActivity();
	}
	private void goSelectAddressActivity(){
		Intent intent = new Intent(context,DummyActivityForResultActy.class);
		// The callback below acts only on results that carry this same REQUEST_ADDRESSSELECT_CODE.
		intent.putExtra("com_norvavel_ule_addresssdk_request_code_key", Consts.Intents.REQUEST_ADDRESSSELECT_CODE);
		intent.putExtra("intent_key_current_address_id", currentAddressId);
		// The callback is registered before startActivity so it is in place when the result is
		// delivered.
		ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
			
			@Override
			public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
				UleLog.debug(TAG, "OnActivityResultCallBack resultCode is " +resultCode);
				// A cancelled selection, a null Intent or a missing listener is dropped silently.
				// The extra is cast without a null check, so the listener receives null when the
				// extra is absent.
				if(requestCode == Consts.Intents.REQUEST_ADDRESSSELECT_CODE 
						&& data!=null 
						&& resultCode == Activity.RESULT_OK
						&& listener!=null){
					GetNewAddressListModel.AddressInfoBean addressInfoBean = (GetNewAddressListModel.AddressInfoBean)data.getSerializableExtra("intent_key_addressselect_result");
					listener.onSelectAddressListener(addressInfoBean);
				}				
			}
		});		
        context.startActivity(intent);
	}
}
