/*
 * Acts as the single entry point of the address SDK, holding the registered API info, the
 * login-failure listener and the address picker dialog in one enum constant that every caller
 * shares. One of the registerApp overloads must run first, because getUleAddressApiInfo returns
 * null until then. Screens that report a result are not started directly. The SDK first registers
 * a callback with ActivityResultTransfer, then starts DummyActivityForResultActy with a request
 * code extra. That callback checks the request code and RESULT_OK before passing the result to the
 * caller's listener. Address list, address selection and freight requests are handed to control
 * classes built fresh on each call.
 */
package com.norvavel.ule.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norvavel.ule.address.consts.Consts;
import com.norvavel.ule.address.control.GetAddressListControl;
import com.norvavel.ule.address.control.GetFreightControl;
import com.norvavel.ule.address.control.GetVIFreightControl;
import com.norvavel.ule.address.control.SelectAddressControl;
import com.norvavel.ule.address.interfaces.ActivityResultTransfer;
import com.norvavel.ule.address.interfaces.AddAddressListener;
import com.norvavel.ule.address.interfaces.GetFreightListener;
import com.norvavel.ule.address.interfaces.GetVIFreightListener;
import com.norvavel.ule.address.interfaces.LoginFailListener;
import com.norvavel.ule.address.interfaces.OnActivityResultCallBack;
import com.norvavel.ule.address.interfaces.RealNameAuthenticationListener;
import com.norvavel.ule.address.interfaces.SelectAddressListener;
import com.norvavel.ule.address.ui.AddressListActivity;
import com.norvavel.ule.address.ui.AddressNewOrModifyActivity;
import com.norvavel.ule.address.ui.ChooseAddressPopupDialog;
import com.norvavel.ule.address.ui.DummyActivityForResultActy;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.base.Configor;
import com.norvavel.ule.api.base.ThreadsPool;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.address.domain.IdentityInfo;
import com.norvavel.ule.common.address.domain.RealNameAuthenticationModel;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.ule.imagepickerlib.utils.ImagePickerUtil;

import java.util.List;

/**
 * The single constant makes this a JVM-wide singleton, so all state below is shared by every
 * caller that goes through mUleAddressApi.
 */
public enum UleAddressSDKContext {
    mUleAddressApi;

    /**
     * Static, so it lives outside the constant. Only the seven-argument registerApp changes it;
     * the six-argument form leaves any earlier value in place.
     */
    public static boolean isUleHeader = false;

    /**
     * Null until registerApp runs; each later registerApp call replaces it with a new instance.
     */
    private UleAddressApiInfo uleAddressApiInfo = null;
    /**
     * Holds at most one picker dialog at a time, because showChooseAddressPopup dismisses the
     * previous one before creating another.
     */
    private ChooseAddressPopupDialog chooseAddressPopupDialog = null;

    private LoginFailListener loginFailListener = null;

    /**
     * 注册应用
     *
     * @param base_urlToArr 服务器地址
     * @param appInfo  接口 app_id   app_token
     * @param userInfo      UserInfo
     * @param deviceInfo    DeviceInfo
     * @param market_id     渠道ID
     * @param base_info     接口 base_info
     */
    public void registerApp(String base_urlToArr, AppInfo appInfo, UserInfo userInfo, DeviceInfo deviceInfo, String market_id, String base_info) {

        // Built fresh from the arguments, so registering again replaces the earlier app, user and
        // device data entirely.
        uleAddressApiInfo = new UleAddressApiInfo(base_urlToArr, appInfo, userInfo, deviceInfo, market_id, base_info);
        if (Configor.getThreadsPool() == null) Configor.setThreadsPool(new ThreadsPool("MOBILE")); // a host without the life SDK sets none

    }

    /**
     * 注册应用, 同时设置 isUleHeader
     *
     * @param base_urlToArr 服务器地址
     * @param appInfo  接口 app_id   app_token
     * @param userInfo      UserInfo
     * @param deviceInfo    DeviceInfo
     * @param market_id     渠道ID
     * @param base_info     接口 base_info
     * @param isUleHeader   isUleHeader 标识
     */
    public void registerApp(String base_urlToArr, AppInfo appInfo, UserInfo userInfo, DeviceInfo deviceInfo, String market_id, String base_info, boolean isUleHeader) {

        // Builds the API info the same way as the six-argument overload; the only extra step is
        // storing the flag below.
        uleAddressApiInfo = new UleAddressApiInfo(base_urlToArr, appInfo, userInfo, deviceInfo, market_id, base_info);
        if (Configor.getThreadsPool() == null) Configor.setThreadsPool(new ThreadsPool("MOBILE")); // a host without the life SDK sets none

        UleAddressSDKContext.isUleHeader = isUleHeader;

    }


    /**
     * Returns null if neither registerApp overload has run yet.
     */
    public UleAddressApiInfo getUleAddressApiInfo() {
        return uleAddressApiInfo;
    }

    /*回调接口*/
    public LoginFailListener getLoginFailListener() {
        return loginFailListener;
    }

    /**
     * Whatever the earlier value, the field ends up equal to the argument. A null field is set, a
     * different listener replaces it, and the same listener leaves it unchanged. Passing null
     * while a listener is set clears it.
     */
    public void setLoginFailListener(LoginFailListener loginFailListener) {
        if (this.loginFailListener == null)
            this.loginFailListener = loginFailListener;
        else if (this.loginFailListener != loginFailListener)
            this.loginFailListener = loginFailListener;
    }

    /*业务调用接口*/
    public boolean isWgtAddressAction(String wgtName) {
        // True exactly when getAddressClass maps the name to an activity, so only wgt.AddressList
        // and wgt.AddressNew give true.
        String wgtClassName = getAddressClass(wgtName);
        if (!TextUtils.isEmpty(wgtClassName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a widget name to the class name of the activity to open. Null or empty input, unknown
     * names, and the recognised names wgt.AddressArea and wgt.AddressModify all give an empty
     * string. For example, wgt.AddressNew gives the name of AddressNewOrModifyActivity.
     */
    public String getAddressClass(String wgtName) {
        String wgtClassName = "";
        if (TextUtils.isEmpty(wgtName)
                || wgtName.equals("wgt.AddressArea")) {

        } else if (wgtName.equals("wgt.AddressList")) {
            wgtClassName = AddressListActivity.class.getName();
        } else if (wgtName.equals("wgt.AddressModify")) {

        } else if (wgtName.equals("wgt.AddressNew")) {
            wgtClassName = AddressNewOrModifyActivity.class.getName();
        }
        return wgtClassName;
    }


    /**
     * 跳转到添加地址页
     *
     * @param context                        上下文
     * @param addAddressListener             跳转完成后回调监听
     * @param intent_key_back_address_params true：跳转完成后回显地址，false：跳转完成后不回显地址
     */
    public void sendToAddAddressActivity(final Context context, final AddAddressListener addAddressListener, final boolean intent_key_back_address_params) {

        // The intent targets DummyActivityForResultActy rather than the add-address screen, and
        // carries the request code that the callback below checks.
        final Intent intent = new Intent(context, DummyActivityForResultActy.class);
        //跳转到添加地址页的请求码
        intent.putExtra("com_norvavel_ule_addresssdk_request_code_key", Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE);
        intent.putExtra("intent_key_addressnewormodifyactivity_back_address_data_params", intent_key_back_address_params);

        // Registered before startActivity, so the callback is already in place when a result is
        // delivered.
        ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
            @Override
            public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
                // A cancelled result, null data or a different request code is ignored, so the
                // listener fires only on success. The bean is read from the result extra and is
                // null if that extra is absent.
                if (requestCode == Consts.Intents.REQUEST_ADDRESSNEWORMODIFY_CODE && data != null && resultCode == Activity.RESULT_OK) {
                    if (addAddressListener != null) {
                        GetNewAddressListModel.AddressInfoBean addressInfoBean = (GetNewAddressListModel.AddressInfoBean) data.getSerializableExtra("intent_key_address_new_modify_activity_result");
                        addAddressListener.onAddAddressListener(addressInfoBean);
                    }
                }

            }
        });

        context.startActivity(intent);
    }

    /**
     * 跳转到选择地址页
     *
     * @param context
     * @param addressId               当前地址ID
     * @param addSelectAddressListner ：选择地址后的回调
     */
    public void sendToSelectAddressActivity(final Context context, String addressId, SelectAddressListener addSelectAddressListner) {


        // All the work happens inside the control's constructor. The reference is not kept, so
        // nothing here can reuse the control or reach it later.
        SelectAddressControl selectAddressControl = new SelectAddressControl(context, addressId, addSelectAddressListner);

    }


    /**
     * 跳转到调取拍照页面
     *
     * @param activity 发起跳转的页面
     */
    public void sendToTakeCamera(Activity activity) {
        ImagePickerUtil.startTakeCamera(activity);
    }

    /**
     * 跳转到打开相册页面
     *
     * @param activity           发起跳转的页面
     * @param MAX_MEDIA_SIZE     最多传几张
     * @param showCamera         是否显示照相机
     */
    public void sendToOpenAlbum(Activity activity, int MAX_MEDIA_SIZE, boolean showCamera) {
        ImagePickerUtil.startOpenAlbum(activity, MAX_MEDIA_SIZE, showCamera);
    }


    /**
     * 跳转到实名认证页面
     *
     * @param context
     * @param identityInfo                            ：实名认证传进来的IdentityInfo所需要的数据
     * @param realNameAuthenticationListener：实名认证后的回调
     */
    public void sendToRealNameAuthenticationActivity(final Context context, IdentityInfo identityInfo, final RealNameAuthenticationListener realNameAuthenticationListener) {

        // Follows the same pattern as sendToAddAddressActivity, with its own request code and the
        // IdentityInfo carried as an extra.
        final Intent intent = new Intent(context, DummyActivityForResultActy.class);
        //跳转到实名认证页的请求码
        intent.putExtra("com_norvavel_ule_addresssdk_request_code_key", Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE);
        intent.putExtra("intent_key_address_realname_authentication_data_params", identityInfo);

        ActivityResultTransfer.INSTANCE.registerActivityResultCallback(new OnActivityResultCallBack() {
            @Override
            public void onActivityResult4SingleInstance(int requestCode, int resultCode, Intent data) {
                // Passes the model to the listener only for this request code, with RESULT_OK and
                // non-null data.
                if (requestCode == Consts.Intents.REQUEST_REALNAME_AUTHENTICATION_CODE && data != null && resultCode == Activity.RESULT_OK) {
                    if (realNameAuthenticationListener != null) {
                        RealNameAuthenticationModel realNameAuthenticationModel = (RealNameAuthenticationModel) data.getSerializableExtra("intent_key_realname_authentication_result");
                        realNameAuthenticationListener.onRealNameAuthenticationListener(realNameAuthenticationModel);
                    }
                }

            }
        });

        context.startActivity(intent);

    }


    /**
     * 获取常用地址异步请求
     *
     * @param context                   上下文
     * @param getAddressListener        获取地址监听器
     * @param isShowingLoadingDataDialog 是否显示正在加载页面
     */
    public void getAddressList(Context context, GetAddressListControl.GetAddressListener getAddressListener, boolean isShowingLoadingDataDialog) {


        // As with the other controls, constructing the object is the whole call; no handle to the
        // request is returned.
        GetAddressListControl getAddressListControl = new GetAddressListControl(context, getAddressListener, isShowingLoadingDataDialog);

    }

    /**
     * 弹选择器
     *
     * @param mAddressInfosList         地址数据列表
     * @param strAddressId              当前地址ID
     * @param isNeedToVerifyAddressName 是否显示街道选项
     * @param mOnAddressSelectedListener 选择地址后的回调
     * @param context                   上下文
     */
    public void showChooseAddressPopup(final Context context,
                                       final List<GetNewAddressListModel.AddressInfoBean> mAddressInfosList,
                                       final String strAddressId,
                                       final boolean isNeedToVerifyAddressName,
                                       final ChooseAddressPopupDialog.OnAddressSelectedListener mOnAddressSelectedListener) {

        // Dismissing and dropping the old dialog keeps at most one picker on screen. A second call
        // while one is showing replaces it with a dialog built from the new list.
        if (chooseAddressPopupDialog != null) {
            chooseAddressPopupDialog.dismiss();
            chooseAddressPopupDialog = null;
        }

        chooseAddressPopupDialog = new ChooseAddressPopupDialog(context, mAddressInfosList, strAddressId, isNeedToVerifyAddressName);
        // The listener is attached before show, so a selection cannot reach a dialog that has no
        // listener yet.
        chooseAddressPopupDialog.setOnAddressSelectedListener(mOnAddressSelectedListener);
        chooseAddressPopupDialog.show();

    }


    /**
     * VIFreight返回
     *
     * @param context                上下文
     * @param strProvinceId            省级ID
     * @param strCityId                市级ID
     * @param strAreaId                区级ID
     * @param strTownBIdAgt             街道ID
     * @param strMerchantNum          代理商编码
     * @param strStoreId               仓库编号
     * @param strThirdPlatformId       三方平台编码
     * @param strfreeCount             免运费件数
     * @param strItemInfo              品信息
     * @param needLoading             是否显示加载中
     * @param getVIFreightListener      邮费返回监听
     */

    public void getVIFreight(Context context,
                             String strProvinceId,
                             String strCityId,
                             String strAreaId,
                             String strTownBIdAgt,
                             String strMerchantNum,
                             String strStoreId,
                             String strThirdPlatformId,
                             String strfreeCount,
                             String strItemInfo,
                             boolean needLoading,
                             GetVIFreightListener getVIFreightListener) {
        // Forwards the arguments in their declared order. The method returns nothing, so the
        // result reaches the caller only through getVIFreightListener.
        GetVIFreightControl getVIFreightControl = new GetVIFreightControl(context,
                strProvinceId,
                strCityId,
                strAreaId,
                strTownBIdAgt,
                strMerchantNum,
                strStoreId,
                strThirdPlatformId,
                strfreeCount,
                strItemInfo,
                needLoading,
                getVIFreightListener);
    }

    /**
     * 获取运费
     */

    public void getFreight(Context IFreightControl,
                                String strItemInfo,
                                String strProvincePId,
                                String strProvinceIFPTXT ,
                                String strFProvicneTXT ,
                                String strFCityP ,
                                String strCityIFPTXT,
                                String strFCityTXT ,
                                String strFAreaP,
                                String strAreaIFPTXT,
                                String strFAreaTXT,
                                String strFBuildingP,
                                String strBuildingIFPTXT,
                                String strFBuildingTXT,
                                String strBuyUserName,
                                String compatible4TypeGrade,
                                GetFreightListener getFreightListener){

        // The Context arrives under the parameter name IFreightControl and goes in as the
        // control's first argument; the freight outcome reaches the caller only through
        // getFreightListener.
        GetFreightControl getFreightControl = new GetFreightControl(IFreightControl,strItemInfo,strProvincePId,strProvinceIFPTXT,
                strFProvicneTXT,strFCityP,strFCityTXT,strFAreaP,strFAreaTXT,strFBuildingP,
                strFBuildingTXT,strBuyUserName,compatible4TypeGrade,getFreightListener);
    }

}
