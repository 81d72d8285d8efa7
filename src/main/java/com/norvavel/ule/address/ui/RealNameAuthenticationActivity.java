/*
 * Collects a real name, an ID card number and front and back ID card photos, then submits them to
 * one of two backend services and returns the outcome to the calling screen. onCreate reads an
 * optional IdentityInfo extra and prefills the form from it. Tapping a photo slot records which
 * side is being picked and opens the image picker; onActivityResult passes the first chosen path
 * to startIdentityUpload, which scales and uploads the image and stores the returned URL for that
 * side. Confirm validates the fields, then calls modifyOrderIdentity when the passed info has
 * isUpdate set and checkIdentity otherwise. On a "0000" reply, either call puts a
 * RealNameAuthenticationModel into the result intent and finishes.
 */
package com.norvavel.ule.address.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvavel.ule.address.R;
import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.modelAdress.UleAddressApp;
import com.norvavel.ule.address.util.IDCardUtil;
import com.norvavel.ule.address.util.IdcardValidator;
import com.norvavel.ule.address.util.ToastUtil;
import com.norvavel.ule.address.view.TitleBar;
import com.norvavel.ule.api.address.UleAddressApiInfo;
import com.norvavel.ule.api.address.service.AsyncCheckIdentityService;
import com.norvavel.ule.api.address.service.AsyncIdentityUploadService;
import com.norvavel.ule.api.address.service.AsyncModifyOrderIdentityService;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.address.domain.IdentityInfo;
import com.norvavel.ule.common.address.domain.IdentityModel;
import com.norvavel.ule.common.address.domain.IdentityUploadModel;
import com.norvavel.ule.common.address.domain.RealNameAuthenticationModel;
import com.ule.imagepickerlib.entity.BitmapInfo;
import com.ule.imagepickerlib.utils.ImagePickerUtil;

import java.util.List;

/**
 * 实名认证页
 */
public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    /**取消*/
    private TextView realname_authentication_cancle;
    /**确定*/
    private TextView realname_authentication_confirm;
    /**真实姓名*/
    private TextView realname_authentication_name_tv;
    /**输入的证件号码*/
    private EditText certificate_no_et;
    /**提示*/
    private TextView tips_tv;
    /**提示区域*/
    private RelativeLayout tips_layout;
    /**证件号校验工具*/
    private IdcardValidator idcardValidator = new IdcardValidator();
    /**
     * Bounds passed to ImagePickerUtil.getBitmapInfo when a picked photo is scaled before upload.
     */
    private static final int imgMaxWidth = 720;
    private static final int imgMaxHeight = 1280;
    /**身份证正面*/
    private TextView modify_identity_card_front_btn;
    /**
     * The add layout stays visible while the front side has no URL; setData and a successful
     * upload hide it and show the modify layout, which holds this image.
     */
    private ImageView identity_card_front_iv;
    private RelativeLayout layout_add_identity_card_front;
    private RelativeLayout layout_modify_identity_card_front;
    /**身份证背面*/
    private TextView modify_identity_card_after_btn;
    /**
     * The back-side views are swapped in the same way as the front-side views, driven by
     * mAfterPicUrl.
     */
    private ImageView identity_card_after_iv;
    private RelativeLayout layout_add_identity_card_after;
    private RelativeLayout layout_modify_identity_card_after;
    /**
     * Loading and toast helper created in onCreate; the network callbacks check it for null before
     * use.
     */
    private UleAddressApp mApp = null;


    /**身份证正面图片地址*/
    private String mFrontPicUrl = "";

    /** 身份证背面图片地址*/
    private String mAfterPicUrl = "";

    /**地址ID*/
    private String mAddressId = "";

    /**订单ID*/
    private String mEscOrderid = "";


    /**
     * Side selectors. image_type_current holds the side last chosen by getFrontImagePath or
     * getAfterImagePath, and the upload callback reads it to decide which URL field and image view
     * receive the returned URL.
     */
    private final int IMAGE_TYPE_FRONT = 0;
    private final int IMAGE_TYPE_after = 1;
    private int image_type_current = IMAGE_TYPE_FRONT;

    /**传入的实名信息*/
    private IdentityInfo identityInfoFrom;
    /**
     * Rebuilt from the submitted values by checkIdentity or modifyOrderIdentity; the success
     * callback adds identityId and returns it in the result intent.
     */
    private IdentityInfo identityInfoBackData;

    /**
     * Order matters: the layout must be set before initView looks up views, and initView must run
     * before setData writes into them. identityInfoFrom is null when no extra was passed, and in
     * that case setData leaves the form empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_norvavel_ule_address_real_name_authentication_layout);
        mApp = new UleAddressApp(RealNameAuthenticationActivity.this);
        identityInfoFrom = (IdentityInfo) this.getIntent().getSerializableExtra("intent_key_address_realname_authentication_data_params");
        initTitleBar();
        initView();
        setData();
    }

    /**
     * requestTitleBar is inherited from BaseActivity; only the title text is set here.
     */
    private void initTitleBar() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ule_addressdk_addressnewor_real_name_authentication_title);
    }

    /**
     * Binds the form views and registers this activity as the click listener for cancel and
     * confirm; the photo slots are wired separately in initFrontView and initBackView.
     */
    private void initView() {
        realname_authentication_cancle = (TextView) findViewById(R.id.realname_authentication_cancle);
        realname_authentication_confirm = (TextView) findViewById(R.id.realname_authentication_confirm);
        realname_authentication_name_tv = (TextView) findViewById(R.id.realname_authentication_name_tv);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        tips_layout = (RelativeLayout) findViewById(R.id.tips_layout);
        certificate_no_et = (EditText) findViewById(R.id.realname_authentication_certificate_no_et);

        realname_authentication_cancle.setOnClickListener(this);
        realname_authentication_confirm.setOnClickListener(this);

        initFrontView();
        initBackView();
    }

    /**
     * Both the add area and the modify button are routed by onClick to the front-side picker.
     */
    private void initFrontView(){
        modify_identity_card_front_btn = (TextView) findViewById(R.id.modify_identity_card_front_btn);
        identity_card_front_iv = (ImageView) findViewById(R.id.identity_card_front_iv);
        layout_add_identity_card_front = (RelativeLayout) findViewById(R.id.layout_add_identity_card_front);
        layout_modify_identity_card_front = (RelativeLayout) findViewById(R.id.layout_modify_identity_card_front);
        modify_identity_card_front_btn.setOnClickListener(this);
        layout_add_identity_card_front.setOnClickListener(this);
    }

    /**
     * Mirrors initFrontView for the back side, routed to getAfterImagePath.
     */
    private void initBackView(){
        modify_identity_card_after_btn = (TextView) findViewById(R.id.modify_identity_card_after_btn);
        identity_card_after_iv = (ImageView) findViewById(R.id.identity_card_after_iv);
        layout_add_identity_card_after = (RelativeLayout) findViewById(R.id.layout_add_identity_card_after);
        layout_modify_identity_card_after = (RelativeLayout) findViewById(R.id.layout_modify_identity_card_after);
        modify_identity_card_after_btn.setOnClickListener(this);
        layout_add_identity_card_after.setOnClickListener(this);
    }

    /**
     * Each photo URL is copied only when it is non-empty. An empty URL leaves its add layout
     * visible and the field at "", so confirm then refuses to submit. The number placed in the
     * edit text is the output of IDCardUtil.showIDCardBefore1AfterTwo, not the raw usrNum.
     * addressId and escOrderid keep their "" defaults when they are empty.
     */
    private void setData(){
        /**填充进件数据*/
        if(identityInfoFrom != null){
            realname_authentication_name_tv.setText(identityInfoFrom.strShowUserName);//真实姓名
            certificate_no_et.setText(IDCardUtil.showIDCardBefore1AfterTwo(identityInfoFrom.usrNum));//身份证号
            //正面
            if(!TextUtils.isEmpty(identityInfoFrom.frontPicurl)){
                mFrontPicUrl = identityInfoFrom.frontPicurl;
                layout_add_identity_card_front.setVisibility(View.GONE);
                layout_modify_identity_card_front.setVisibility(View.VISIBLE);
                showImage4Url(identityInfoFrom.frontPicurl,identity_card_front_iv);
            }

            //背面
            if(!TextUtils.isEmpty(identityInfoFrom.afterPicurl)){
                mAfterPicUrl = identityInfoFrom.afterPicurl;
                layout_add_identity_card_after.setVisibility(View.GONE);
                layout_modify_identity_card_after.setVisibility(View.VISIBLE);
                showImage4Url(identityInfoFrom.afterPicurl,identity_card_after_iv);
            }

            if(!TextUtils.isEmpty(identityInfoFrom.addressId)){
                mAddressId = identityInfoFrom.addressId;
            }

            if(!TextUtils.isEmpty(identityInfoFrom.escOrderid)){
                mEscOrderid = identityInfoFrom.escOrderid;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED with no data.
        if(v.getId() == R.id.realname_authentication_cancle){
            finish();
        }else if(v.getId() == R.id.realname_authentication_confirm){
            // Checks run in order and stop at the first failure, each writing its message into
            // tips_layout: the number through IdcardValidator, then a non-empty name, then both
            // photo URLs. Nothing in this class hides tips_layout again, so a message stays until
            // another one replaces it.
            if (!idcardValidator.isValidatedAllIdcard(certificate_no_et.getText().toString())) {
                tips_tv.setText("请填写正确的证件号");
                tips_layout.setVisibility(View.VISIBLE);
                return;
            }

            if(TextUtils.isEmpty(realname_authentication_name_tv.getText().toString())){
                tips_tv.setText("姓名不能为空");
                tips_layout.setVisibility(View.VISIBLE);
                return;
            }

            if(TextUtils.isEmpty(mFrontPicUrl) || TextUtils.isEmpty(mAfterPicUrl)){
                tips_tv.setText("请上传身份证正面和背面照片");
                tips_layout.setVisibility(View.VISIBLE);
                return;
            }

            // Only a passed IdentityInfo with isUpdate set takes the order path, keyed by
            // mEscOrderid. Every other case, including no extra at all, takes the address path
            // keyed by mAddressId.
            if(identityInfoFrom != null && identityInfoFrom.isUpdate){//订单进件修改
                UleLog.info("实名接口类型", "更新接口");
                //订单ID
                modifyOrderIdentity(mFrontPicUrl, mAfterPicUrl, certificate_no_et.getText().toString(), realname_authentication_name_tv.getText().toString(), mEscOrderid);
            }else{
                UleLog.info("实名接口类型", "实名接口");
                //地址ID
                checkIdentity(mFrontPicUrl, mAfterPicUrl, certificate_no_et.getText().toString(), realname_authentication_name_tv.getText().toString(), mAddressId);
            }

        }else if(v.getId() == R.id.layout_add_identity_card_front || v.getId() == R.id.modify_identity_card_front_btn){
            // The add area and the modify button lead to the same picker call, so replacing a
            // photo works the same way as adding one.
            getFrontImagePath();
        }else if(v.getId() == R.id.layout_add_identity_card_after || v.getId() == R.id.modify_identity_card_after_btn){
            getAfterImagePath();
        }
    }

    /**
     * The side must be recorded before the picker opens, because the upload callback reads
     * image_type_current only after the picker returns and the upload replies. onActivityResult
     * uses only the first returned path.
     */
    private void getFrontImagePath(){
        image_type_current = IMAGE_TYPE_FRONT;
        ImagePickerUtil.startOpenAlbum(RealNameAuthenticationActivity.this,1,true);
    }

    private void getAfterImagePath(){
        image_type_current = IMAGE_TYPE_after;
        ImagePickerUtil.startOpenAlbum(RealNameAuthenticationActivity.this,1,true);
    }

    /**
     * 压缩并上传身份证图片
     * @param pathName 图片路径
     */
    private void startIdentityUpload(String pathName) {
        // A null BitmapInfo ends the upload silently, with no message. The size limit is 2 * 1024
        // * 1024 = 2,097,152 bytes, so a fileSize of 2,100,000 shows the tip and nothing is sent.
        BitmapInfo bitmapInfo = ImagePickerUtil.getBitmapInfo(pathName,imgMaxWidth,imgMaxHeight);
        if(bitmapInfo == null)return;
        //限制图片大小为2M以内
        if(bitmapInfo.fileSize > 2 * 1024 * 1024){
            tips_tv.setText("图片大小请控制在2M以内");
            tips_layout.setVisibility(View.VISIBLE);
            return;
        }

        UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
        // The upload carries bitmapInfo.base64Str together with the user id and session fields
        // taken from the SDK's UleAddressApiInfo.
        AsyncIdentityUploadService identityUploadService = new AsyncIdentityUploadService(uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user, uleAddressApiInfo.device, "identityUpload",uleAddressApiInfo.market_id,uleAddressApiInfo.base_info,uleAddressApiInfo.user.userID,bitmapInfo.base64Str);
        identityUploadService.setIdentityUploadServiceLinstener(new AsyncIdentityUploadService.IdentityUploadServiceLinstener() {
            // Start shows the loading indicator; Success and Failure each end it.
            @Override
            public void Start(httptaskresult result) {
                if (mApp != null) {
                    mApp.startLoading(RealNameAuthenticationActivity.this);
                }
            }

            @Override
            public void Success(httptaskresult result, IdentityUploadModel item) {
                if (mApp != null) {
                    mApp.endLoading();
                }

                // A null item only ends loading. On "0000" with a non-empty imgUrl, the side held
                // in image_type_current at reply time receives the URL: its add layout is hidden,
                // its modify layout shown and the image loaded. "0023" passes returnMessage to the
                // login-fail listener when one is registered. Any other code shows a non-empty
                // returnMessage as a toast.
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                        if(!TextUtils.isEmpty(item.imgUrl)){
                            if(image_type_current == IMAGE_TYPE_FRONT){
                                mFrontPicUrl = item.imgUrl;
                                layout_add_identity_card_front.setVisibility(View.GONE);
                                layout_modify_identity_card_front.setVisibility(View.VISIBLE);
                                showImage4Url(item.imgUrl,identity_card_front_iv);
                            }else if(IMAGE_TYPE_after == image_type_current){
                                mAfterPicUrl = item.imgUrl;
                                layout_add_identity_card_after.setVisibility(View.GONE);
                                layout_modify_identity_card_after.setVisibility(View.VISIBLE);
                                showImage4Url(item.imgUrl,identity_card_after_iv);
                            }

                        }
                    } else if (item.returnCode.equals("0023")) {
                        if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null){
                            UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.returnMessage)) {
                            ToastUtil.showToast(RealNameAuthenticationActivity.this,item.returnMessage);
                        }
                    }
                }
            }

            // A transport failure leaves both stored URLs unchanged and shows the no-network
            // string.
            @Override
            public void Failure(httptaskresult result) {
                if (mApp != null) {
                    mApp.endLoading();
                }

                ToastUtil.showToast(RealNameAuthenticationActivity.this,getString(R.string.ule_addressdk_no_net));

            }
        });
        // An exception thrown by getData is only printed, so the user sees no message for it.
        try {
            identityUploadService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实名认证
     *
     * @param frontPicUrl 身份证正面照片地址
     * @param afterPicUrl 身份证背面照片地址
     * @param usrNum      身份证号
     * @param usrName     真实姓名
     * @param addressId   地址ID
     */
    private void checkIdentity(String frontPicUrl, String afterPicUrl, String usrNum, String usrName, String addressId) {
        // Stores addressId and leaves escOrderid unset, so the returned IdentityInfo carries only
        // the key used for this path.
        identityInfoBackData = new IdentityInfo();
        identityInfoBackData.frontPicurl = frontPicUrl;
        identityInfoBackData.afterPicurl = afterPicUrl;
        identityInfoBackData.usrNum = usrNum;
        identityInfoBackData.usrName = usrName;
        identityInfoBackData.addressId = addressId;

        UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
        AsyncCheckIdentityService checkIdentityService = new AsyncCheckIdentityService(uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user, uleAddressApiInfo.device, "checkIdentity", uleAddressApiInfo.market_id, uleAddressApiInfo.base_info, uleAddressApiInfo.user.userID, frontPicUrl, afterPicUrl, usrNum, usrName, addressId);
        checkIdentityService.setCheckIdentityServiceLinstener(new AsyncCheckIdentityService.CheckIdentityServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
                if (mApp != null) {
                    mApp.startLoading(RealNameAuthenticationActivity.this);
                }
            }

            @Override
            public void Success(httptaskresult result, IdentityModel item) {
                if (mApp != null) {
                    mApp.endLoading();
                }

                if (item != null) {
                    // On "0000", the server's identityId is added to identityInfoBackData, which
                    // is wrapped with true in a RealNameAuthenticationModel under
                    // "intent_key_realname_authentication_result". The activity then sets
                    // RESULT_OK and finishes. Unlike the upload callback, other codes show their
                    // message in tips_layout instead of a toast.
                    if (item.returnCode.equals("0000")) {
                        Intent intent = new Intent();
                        identityInfoBackData.identityId = item.identityId;
                        RealNameAuthenticationModel realNameAuthenticationModel = new RealNameAuthenticationModel(true,identityInfoBackData);
                        intent.putExtra("intent_key_realname_authentication_result",realNameAuthenticationModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (item.returnCode.equals("0023")) {
                        if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null){
                            UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.returnMessage)) {
                            tips_tv.setText(item.returnMessage);
                            tips_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void Failure(httptaskresult result) {
                // Ends loading and shows the no-network toast; the form stays filled, so the user
                // can confirm again.
                if (mApp != null) {
                    mApp.endLoading();
                }

                ToastUtil.showToast(RealNameAuthenticationActivity.this,getString(R.string.ule_addressdk_no_net));
            }
        });
        try {
            checkIdentityService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 订单进件
     *
     * @param frontPicUrl 身份证正面照片地址
     * @param afterPicUrl 身份证背面照片地址
     * @param usrNum      身份证号
     * @param usrName     真实姓名
     * @param escOrderid  订单ID
     */
    private void modifyOrderIdentity(String frontPicUrl, String afterPicUrl, String usrNum, String usrName, String escOrderid) {
        // Same flow as checkIdentity, but escOrderid is stored in place of addressId. The service
        // receives the photo URLs, the number and escOrderid, while usrName is kept only in the
        // returned IdentityInfo.
        identityInfoBackData = new IdentityInfo();
        identityInfoBackData.frontPicurl = frontPicUrl;
        identityInfoBackData.afterPicurl = afterPicUrl;
        identityInfoBackData.usrNum = usrNum;
        identityInfoBackData.usrName = usrName;
        identityInfoBackData.escOrderid = escOrderid;

        UleAddressApiInfo uleAddressApiInfo = UleAddressSDKContext.mUleAddressApi.getUleAddressApiInfo();
        AsyncModifyOrderIdentityService modifyOrderIdentityService = new AsyncModifyOrderIdentityService(uleAddressApiInfo.Server, uleAddressApiInfo.app, uleAddressApiInfo.user, uleAddressApiInfo.device, "modifyOrderIdentity", uleAddressApiInfo.market_id, uleAddressApiInfo.base_info, uleAddressApiInfo.user.userID, frontPicUrl, afterPicUrl, usrNum, escOrderid);
        modifyOrderIdentityService.setModifyOrderIdentityServiceLinstener(new AsyncModifyOrderIdentityService.ModifyOrderIdentityServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
                if (mApp != null) {
                    mApp.startLoading(RealNameAuthenticationActivity.this);
                }
            }

            @Override
            public void Success(httptaskresult result, IdentityModel item) {
                if (mApp != null) {
                    mApp.endLoading();
                }

                if (item != null) {
                    // The success handling is the same as in checkIdentity: identityId is
                    // attached, the result is set to RESULT_OK under the same extra key, and the
                    // activity finishes.
                    if (item.returnCode.equals("0000")) {
                        Intent intent = new Intent();
                        identityInfoBackData.identityId = item.identityId;
                        RealNameAuthenticationModel realNameAuthenticationModel = new RealNameAuthenticationModel(true,identityInfoBackData);
                        intent.putExtra("intent_key_realname_authentication_result",realNameAuthenticationModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (item.returnCode.equals("0023")) {
                        if (UleAddressSDKContext.mUleAddressApi.getLoginFailListener() != null){
                            UleAddressSDKContext.mUleAddressApi.getLoginFailListener().onLoginFail(item.returnMessage);
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.returnMessage)) {
                            tips_tv.setText(item.returnMessage);
                            tips_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void Failure(httptaskresult result) {
                // Ends loading before reporting the network failure.
                if (mApp != null) {
                    mApp.endLoading();
                }

                mApp.openToast(RealNameAuthenticationActivity.this,getString(R.string.ule_addressdk_no_net));
            }
        });
        try {
            modifyOrderIdentityService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示网络地址图片
     * @param fileInfo 图片地址
     * @param iv_img ImageView
     */
    private void showImage4Url(String fileInfo,ImageView iv_img) {
        // DiskCacheStrategy.ALL lets Glide cache the image on disk, so loading the same URL again
        // can be served from that cache.
        Glide.with(this)
                .load(fileInfo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv_img);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4097 with non-null data is handled, and resultCode is not checked. The
        // paths are read from "key_intent_image_picker_paths"; a null or empty list does nothing,
        // and when there are several paths only the first is uploaded.
        if(requestCode == 4097 && data != null){
            List<String> pathList = (List<String>)data.getSerializableExtra("key_intent_image_picker_paths");
            if(pathList != null && pathList.size() > 0){
                startIdentityUpload(pathList.get(0));
            }
        }
    }
}
