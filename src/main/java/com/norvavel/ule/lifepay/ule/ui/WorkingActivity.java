/*
 * Hosts a widget container and routes what it raises: cart refreshes, action jumps and a dismissed
 * red dot are handled here, and any other event is returned as not consumed. Results of started
 * activities arrive through onActivityResult4SingleInstance, because onCreate registers this
 * activity with the shared ActivityResultTransfer; onDestroy unregisters it and releases the
 * widget factory. Back navigation first undoes a slid state, then lets the container step back,
 * and finishes only when the container has nothing left. The cart count is fetched over HTTPS,
 * stored in the application-wide cartNumber and pushed to the container as an event with code 260.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.ule.service.AsyncPLViewCartService;
import com.norvavel.ule.common.ule.domain.CartInfoViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.ule.ActivityResultTransfer;
import com.norvavel.ule.lifepay.ule.OnActivityResultCallBack;
import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEvent;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventBarCode;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventContactPick;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventNetwork;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventShoppingCart;

public class WorkingActivity extends SlideActivity implements
		WGTContainer.OnContainerEventListener,
		OnActivityResultCallBack {
	/**
	 * Log tag for the debug lines written in onNewIntent.
	 */
	private static final String TAG = "WorkingActivity";

	private boolean canExit = false;
	private boolean isClickTwice = false;
	private Handler handler;
	
	/**
	 * Public entry so code holding this activity can run the inherited jump for an Action.
	 */
	public void gotoJump(Action act){
		jump(act);
	}

	/**
	 * imageView is inherited; once shown it hides itself again when tapped (see onCreate).
	 */
	public void imageViewVisibility(int visibility){
		imageView.setVisibility(visibility);
	}

	public void footerVisibility(int visibility){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister call in onDestroy, so the singleton does not keep a reference
		// to a destroyed activity.
		ActivityResultTransfer.INSTANCE.registerActivityResultCallback(this);
		// Events raised by the container's widgets arrive in onUleEvent.
		container.setOnContainerEventListener(this);
		
		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageView.setVisibility(android.view.View.GONE);
			}
		});
		// The cart count is fetched once at creation; later fetches come from event 257 in
		// onUleEvent.
		RefreshCartNum();
		checkGPSState();
	}
	
	private void checkGPSState()
	{
		if (((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
		}
	}
	
	/**
	 * Returns true when either the GPS or the network location provider is enabled, and false only
	 * when both are off; static, so it needs only a Context.
	 */
	public static final boolean isOPen(final Context context) 
	{
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

	    if (gps || network) {
	        return true;
	    }

	    return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The container is checked for null before its resume is forwarded.
		if (container != null) {
			container.onResume();
		}
		if (!isFirst) {
			isFirst = true;

		}
	}

	private void goIndex() {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The widget factory is a singleton, so its release here affects every user of
		// WGTFactory.INSTANCE.
		WGTFactory.INSTANCE.release();
		ActivityResultTransfer.INSTANCE.unregisterActivityResultCallback(this);
	}

	@Override
	protected boolean goByAction() {
		return super.goByAction();
	}

	@Override
	protected void normalLaunch() {
		goIndex();
	}

	@Override
	public void onTitleBackClick() {
		// back() returns false when the container has no earlier widget to show, and only then
		// does the activity close.
		if (!container.back()) {
			finish();
		}
	}

	@Override
	public void onWgtChange(BaseWgt wgt) {
	}

	@Override
	public boolean onUleEvent(WGTContainer view, UleEvent evt) {
		// Starts as consumed; only the default branch clears it, so unknown event codes return
		// false and the caller may handle them.
		boolean consume = true;
		switch (evt.Event) {
		case 257: // cart number refresh requested
			RefreshCartNum();
			break;
		case 260: // shopping cart viewed
			refreshCartNumbers(evt);
			break;
		case 4608: // go to action
			// The cast holds only if events with code 4608 are always built as UleEventAction; any
			// other type throws ClassCastException.
			jump(((UleEventAction) evt).act);
			break;
		case 5377: // personal red dot dismissed
			setPersonPromot(0);
			break;
		default:
			consume = false;
			break;
		}
		return consume;
	}

	public void setPersonPromot(int totalNum) {
	}

	public void setGetCouponPhone (){
		container.onRefreshGetCoupon();
	}
	
	/**
	 * Resets only the app-wide counter; no event goes to the container, so shown badges are not
	 * redrawn here.
	 */
	public void dismissCartNumber() {
		PostLifeApplication.cartNumber = 0;
	}

	private void refreshCartNumbers(UleEvent ue) {
	}

	@Override
	public void onBackToEnd() {
		finish();
		;
	}

	@Override
	public void onBackPressed() {
		// A slid-out state is undone first and that press does nothing else.
		if (isSlied) {
			restore();
		} else {
			// The default back handling runs only when the container cannot step back.
			if (!container.back()) {
				super.onBackPressed();
			}
		}
	}

	/** Key UP */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The key release still reaches the superclass whether or not the flag is set.
		if (keyCode == KeyEvent.KEYCODE_BACK && canExit) {// 双击退出程序
			isClickTwice = true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onActivityResult4SingleInstance(int requestCode,
			int resultCode, Intent data) {

		// Request code 1 forwards the scan result whatever the result code is. Code 7 acts only on
		// RESULT_OK. Code 8 passes the returned intent to the container as it is. 0x11 (UnionPay)
		// tells the cashier to confirm the payment (event 4098).
		switch (requestCode) {
		case 1: // barcode scan
			// A scan may come back with no intent; the null check keeps dispatchBarCodeResult from
			// reading extras of a null intent.
			if (data != null) {
				dispatchBarCodeResult(requestCode, data);
			}
			break;
		case 7: // capture
			if (resultCode == RESULT_OK) {
				onBarcode(data);
			}
			break;
		case 0x11: // UnionPay
			container.alertUleEvent(new UleEvent(4098));
			break;
		case 8: // contact picked
			// The intent is wrapped even when null, so listeners of the contact event must allow
			// for a null intent.
			UleEventContactPick event = new UleEventContactPick( data );
			container.alertUleEvent(event);
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Only forwards to the superclass; results this class acts on come in through
        // onActivityResult4SingleInstance.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void dispatchBarCodeResult(int requestCode, Intent data){
    	// The "SCAN_RESULT" extra is null when the intent lacks it; the request code is sent too
    	// so listeners can tell scan sources apart.
    	UleEvent event = new UleEventBarCode(requestCode,data.getStringExtra("SCAN_RESULT"));
		container.alertUleEvent(event);
    }

	/**
	 * 跳转页面
	 * 
	 * @param clsName
	 */
	protected void pageSwitch(Class<? extends Base> clsName, Bundle bn) {
		// No activity is started once this one is finishing.
		if (isFinishing()) {
			return;
		}

		Intent i = new Intent(WorkingActivity.this, clsName);
		if (bn != null) {
			i.putExtras(bn);
		}

		startActivity(i);
	}
	/**
	 * 判断相册图片是否可读
	 * */
	private boolean isAblumPicture(Uri uri){
		// Stays false for an empty path or a file that cannot be decoded.
		boolean result = false;
		String picPath = getPath(uri);
		if(!TextUtils.isEmpty(picPath)){
			BitmapFactory.Options opts=new BitmapFactory.Options();
			// Decodes only the image header, so no pixel memory is allocated; outHeight above zero
			// means the file is a readable image.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, opts);
			if(opts.outHeight>0){
				result = true;
			}
		}
		return result;
	}
	/**
	 * 相册图片的绝对路径
	 * @param uri 图片Uri
	 * @return
	 */
	private String getPath(Uri uri) {
		// The raw URI path is kept when the query returns no cursor; otherwise the "_data" column
		// of the first row replaces it.
		String path = uri.getPath();
		String[] projection = {"_data"};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if(cursor!=null){
			// Throws IllegalArgumentException if the provider has no "_data" column.
			int column_index = cursor.getColumnIndexOrThrow("_data");
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}
	/**
	 * 二维码扫描
	 */
	private void onBarcode(Intent data) {
	}
	/**
	 * 更新购物车数量
	 * */
	private void RefreshCartNum() {
			
		// Built from app-wide server config, app and user info, device data and the session id;
		// app is an inherited field.
		AsyncPLViewCartService bodyversionlist = new AsyncPLViewCartService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
				PostLifeApplication.dev.deviceInfo, "" + PostLifeApplication.MSGID,
				app.config.marketId, app.dev.deviceInfo.deviceinfojson(), app.domainUser.userID,app.getSessionID());
		bodyversionlist.setHttps(true);
		bodyversionlist.setPLViewCartServiceLinstener(new AsyncPLViewCartService.PLViewCartServiceLinstener() {
			@Override
			public void Start(httptaskresult ret) {

			}
			@Override
			public void Failure(httptaskresult ret) {
				
			}
			@Override
			public void Success(httptaskresult ret, CartInfoViewModle domainDoDownLoadAppinfo) {

				// Return code 0000 with cart info publishes the total; Integer.valueOf throws
				// NumberFormatException if the total is not a number.
				if(domainDoDownLoadAppinfo.returnCode.equals("0000")&& domainDoDownLoadAppinfo.cartInfo!=null){
					UleEventShoppingCart event = new UleEventShoppingCart();
					event.Event= 260;
					event.total =  Integer.valueOf(domainDoDownLoadAppinfo.cartInfo.total);
					PostLifeApplication.cartNumber = event.total;
					container.alertUleEvent(event);
				}else if(domainDoDownLoadAppinfo.returnCode.equals("0321")){
					UleEventShoppingCart event = new UleEventShoppingCart();
					event.Event= 260;
					event.total =  Integer.valueOf(0);
					PostLifeApplication.cartNumber = event.total;
					container.alertUleEvent(event);
				}
			}
		});
		// A failed fetch is logged and dropped, so the cart count keeps its previous value.
		try {
			bodyversionlist.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		UleLog.debug(TAG, "onNewIntent");
		// Only a serializable Action under "launch_action" triggers navigation; any other value is
		// ignored.
		if (i.hasExtra("launch_action")) {
			UleLog.debug(TAG, "onNewIntent INTENT_LAUNCH_ACTION");
			Object obj = i
					.getSerializableExtra("launch_action");
			if (obj instanceof Action) {
				// The slid state is undone before jumping so the target page is shown unslid.
				if (isSlied) {
					restore();
				}
				UleLog.debug(TAG, "onNewIntent ACTION");
				jumpInner((Action) obj);
			}
		}
	}

	@Override
	protected void notifyNetworkChange(boolean connected) {
		// Connectivity changes become UleEventNetwork events; they are dropped while no container
		// is set.
		UleEventNetwork evt = new UleEventNetwork(connected);
		if (container != null) {
			container.alertUleEvent(evt);
		}

	}
}
