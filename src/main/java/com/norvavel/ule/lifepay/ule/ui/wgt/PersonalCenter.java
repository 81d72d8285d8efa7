/*
 * Shows the user's personal center: a header with avatar, nickname and province, and a column of
 * entries that open other activities or widgets. Each time the screen comes to the front, a
 * logged-in user's icon URL and nickname are fetched from the server and stored in the shared app
 * user object. They are persisted when remember-me is set, and the header is then painted. Tapping
 * the avatar opens a bottom dialog that hands camera or album work to a picture manager, which
 * calls back with a file string to upload and is told the result. The edit icon switches between
 * showing the name and an input field, and the second tap sends the new nickname to the server.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingLogin4getUserIconService;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyUsrAvatarService;
import com.norvavel.ule.api.base.service.AsyncShoppingModifyUsrService;
import com.norvavel.ule.common.base.domain.AvatarModle;
import com.norvavel.ule.common.base.domain.ResultViewModle;
import com.norvavel.ule.common.base.domain.UserUrl;
import com.norvavel.ule.liberary.UleTakePic.Manager.UleTakePicManager;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.AddContactsActivity;
import com.norvavel.ule.lifepay.flightbooking.AddTravelpeopleActivity;
import com.norvavel.ule.lifepay.flightbooking.IndividualActivity;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.DownPopupDialog;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.event.UleEventAction;
import com.norvavel.ule.lifepay.ule.util.CircleImageTool;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.log.UleMobileLog;
import com.norvavel.ule.ui.view.image.ImageType;
import com.norvavel.ule.ui.view.image.UleImageView;

import java.util.Map;

/**
 * Handles clicks on its own header and entry views itself; the avatar dialog's buttons use the
 * separate clickListener field instead.
 */
public class PersonalCenter extends BaseWgt implements View.OnClickListener {
    public static String ms = "";
    public static byte[] iv = null;
    private TextView mUserNameTV;
    private EditText mInputText;
    private ImageView mEditIcon;
    private ImageView mUserCameraIcon;
    private TextView mEditIconText;
    private UleImageView mUserIconImg;
    private LinearLayout goQrcode;
    private LinearLayout goAddressList;
    private LinearLayout goMyProfileWgt;
    private LinearLayout goFeedBack;
    private LinearLayout goPreStore;
    private LinearLayout goMyWalletWgt;
    private LinearLayout goMyCollection;
    private LinearLayout goInnerMail;
    private LinearLayout goMyManagerWgt;
    private LinearLayout goIndexMore;
    private LinearLayout goAddTravelpeopleActivity;
    private LinearLayout goAddContactsActivity;
    private LinearLayout goIndividualActivity2;
    private RelativeLayout mPersonalHeadLayout;
    private LinearLayout mPersonalInfoLayout;
    /**
     * True from startEdit until endEdit. editInfo reads it to decide whether a tap opens editing
     * or submits the name, and only endEdit clears it.
     */
    private boolean isEdit = false;
    private Context mContext;

    private PostLifeApplication app;
    /**
     * Built anew by openEditDialog on every avatar tap, and null until the first tap.
     */
    private DownPopupDialog edit;
    private Button mPictureBN;
    /**
     * Created once in init. Its listener routes upload requests to getData2Net and shows or hides
     * the app's shared loading indicator.
     */
    private UleTakePicManager mUleTPM;
    private Button mAlbumBN;
    private Button mCancelBn;

    private TextView mCityTV;
    private View goMyManagerWgtLine;
    /**
     * Crop size passed to the camera and album requests. setFetchView sets it from the display so
     * the box keeps a 320:225 width-to-height ratio.
     */
    private int mPicWidth;
    private int mPicHeight;

    public PersonalCenter(Context context) {
        super(context);
    }

    public PersonalCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class ItemInfo {
        public int id;
        public String itemName;
        public int itemIcon;
        public boolean isTip;
    }

    @Override
    protected void initView(Context context) {
        init();
        inflate(context, R.layout.ulife_personalcenter_layout, this);
        mPersonalHeadLayout = (RelativeLayout) findViewById(R.id.personal_rl_info);
        mPersonalInfoLayout = (LinearLayout) findViewById(R.id.personal_ll_info);
        mUserIconImg = (UleImageView) findViewById(R.id.personal_userIcon_iv);
        mUserCameraIcon = (ImageView) findViewById(R.id.personal_head_icon_top);
        mEditIcon = (ImageView) findViewById(R.id.personal_iv_edit);
        mEditIconText = (TextView) findViewById(R.id.personal_iv_edit_tx);
        mUserNameTV = (TextView) findViewById(R.id.personal_userName_tv);
        mCityTV = (TextView) findViewById(R.id.personal_city_tv);
        mInputText = (EditText) findViewById(R.id.personal_userName_et);
        goAddTravelpeopleActivity = (LinearLayout) findViewById(R.id.goAddTravelpeopleActivity);
        goAddContactsActivity = (LinearLayout) findViewById(R.id.goAddContactsActivity);
        goMyManagerWgt = (LinearLayout) findViewById(R.id.goMyManagerWgt);
        goIndividualActivity2 = (LinearLayout) findViewById(R.id.goIndividualActivity2);
        goMyWalletWgt = (LinearLayout) findViewById(R.id.goMyWalletWgt);
        goMyCollection = (LinearLayout) findViewById(R.id.goMyCollections);
        goPreStore = (LinearLayout) findViewById(R.id.goPreStore);
        goAddressList = (LinearLayout) findViewById(R.id.goAddressList);
        goMyProfileWgt = (LinearLayout) findViewById(R.id.goMyProfileWgt);
        goQrcode = (LinearLayout) findViewById(R.id.goQrcode);
        goFeedBack = (LinearLayout) findViewById(R.id.goFeedBack);
        goIndexMore = (LinearLayout) findViewById(R.id.goIndexMore);
        // Makes the keyboard's action key report IME_ACTION_SEND. The editor listener turns that
        // into editInfo, so pressing it acts like tapping the edit icon.
        mInputText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        setListener();
    }

    private void init() {
        // Must be assigned before setFetchView, which reads mContext to get the display size.
        mContext = getContext();
        initUleTakePicManagerInfo();
        isEdit = false;
        app = PostLifeApplication.getApp(context);
        setFetchView();
    }

    private void initUleTakePicManagerInfo() {
        mUleTPM = UleTakePicManager.newUleTakePicManagerInstance();
        mUleTPM.setUleTakePicManagerEventLinster(new UleTakePicManager.UleTakePicManagerEventLinster() {
            @Override
            public void onReturnBackData(String fileStr, byte[] bytes) {
            }

            // The manager asks for the chosen picture to be uploaded. getData2Net reports back
            // through onSuccessConveyData2Net or onFailConvyData2Net.
            @Override
            public void onGetData2Net(String fileStr) {
                getData2Net(fileStr);
            }

            @Override
            public void onEndDialogEventLinster() {
                app.endLoading();
            }

            @Override
            public void onStartDialogEventLinster(Activity activity) {
                app.startLoading(activity);
            }
        });
    }

    private void setFetchView() {
        mPicWidth = UtilTools.getDisplayWidth(mContext);
        mPicHeight = UtilTools.getDisplayHeight(mContext);
        // Leaves room for two 50dp bars. On a 1080x1920 display where dip2Px(50) gives 150, tempH
        // = 1920 - 150 - 150 = 1620.
        int tempH = mPicHeight - UtilTools.dip2Px(mContext, 50) - UtilTools.dip2Px(mContext, 50);
        int widthForHeight = (tempH * 320) / 225;
        int heightForWidth = (mPicWidth * 225) / 320;
        // Portrait example: 1080 * 225 / 320 = 759, which fits within 1620, so the box is
        // 1080x759. Landscape 1920x1080 gives tempH 780 and 1350 > 780, so the box becomes 780
        // high and 780 * 320 / 225 = 1109 wide.
        if (heightForWidth <= tempH) {
            mPicHeight = heightForWidth;
        } else if (heightForWidth > tempH) {
            mPicHeight = tempH;
            mPicWidth = widthForHeight;
        }
    }

    private void setListener() {
        mUserIconImg.setOnClickListener(this);
        mPersonalHeadLayout.setOnClickListener(this);
        mEditIcon.setOnClickListener(this);
        goAddTravelpeopleActivity.setOnClickListener(this);
        goAddContactsActivity.setOnClickListener(this);
        goMyManagerWgt.setOnClickListener(this);
        goIndividualActivity2.setOnClickListener(this);
        goMyWalletWgt.setOnClickListener(this);
        goMyCollection.setOnClickListener(this);
        goPreStore.setOnClickListener(this);
        goAddressList.setOnClickListener(this);
        goMyProfileWgt.setOnClickListener(this);
        goQrcode.setOnClickListener(this);
        goFeedBack.setOnClickListener(this);
        goIndexMore.setOnClickListener(this);
        // Returns true only for the send action, so every other editor action keeps its default
        // handling.
        mInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    editInfo();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean processed = false;
        // Only the address-list branch fills this Action. Any branch that leaves processed false
        // ends by wrapping it in a UleEventAction for the container; that includes the login
        // redirects and the branches with no body.
        Action act = new Action();
        if (v.getId() == R.id.goAddTravelpeopleActivity) {
            // Guests are sent to the Login widget through the container rather than to the
            // activity; nothing happens if no container is attached.
            if (app.islogin()) {
                Bundle addTb = new Bundle();
                addTb.putInt("mode_type", 0);
                goActy(AddTravelpeopleActivity.class, addTb);
            } else {
                if (this.container != null) {
                    container.switchView(Login.class);
                }
            }
        } else if (v.getId() == R.id.goAddContactsActivity) {
            if (app.islogin()) {
                Bundle addContInfo = new Bundle();
                addContInfo.putInt("modeType", 0);
                goActy(AddContactsActivity.class, addContInfo);
            } else {
                if (this.container != null) {
                    container.switchView(Login.class);
                }
            }
        } else if (v.getId() == R.id.goMyManagerWgt) {
        } else if (v.getId() == R.id.goIndividualActivity2) {
            // Records the click with the logged-in user's ID, then starts IndividualActivity
            // directly. processed is set, so no event reaches the container.
            UleMobileLog.onClick(getContext(), "", "\u4e2a\u4eba\u4e2d\u5fc3", "\u6211\u7684\u8ba2\u5355", app.domainUser.userID);
            processed = true;
            goActy(IndividualActivity.class, null);
        } else if (v.getId() == R.id.goMyWalletWgt || v.getId() == R.id.goMyCollections) {
        } else if (v.getId() == R.id.goAddressList) {
            UleMobileLog.onClick(getContext(), "", "\u4e2a\u4eba\u4e2d\u5fc3", "\u6536\u8d27\u5730\u5740", app.domainUser.userID);
            // Starts nothing here. It describes the target as the AddressList widget inside
            // ShoppingActivity, which the container receives at the end of onClick.
            act.actyName = ShoppingActivity.class.getName();
            act.wgtClass = AddressList.class.getName();
        } else if (v.getId() == R.id.goMyProfileWgt) {
        } else if (v.getId() == R.id.goQrcode) {
            UleMobileLog.onClick(getContext(), "", "\u4e2a\u4eba\u4e2d\u5fc3", "\u4e8c\u7ef4\u7801", app.domainUser.userID);
            goQrcode();
            processed = true;
        } else if (v.getId() == R.id.goFeedBack) {
        } else if (v.getId() == R.id.goIndexMore) {

        } else if (v.getId() == R.id.personal_userIcon_iv) {

            // A logged-in user gets the picture-source dialog, while a guest is switched to Login.
            // Either way processed is set, so no event is dispatched.
            if (app.islogin()) {
                // modify user icon
                openEditDialog();
            } else {
                if (this.container != null) {
                    container.switchView(Login.class);
                }
            }

            processed = true;
        } else if (v.getId() == R.id.personal_iv_edit) {
            // Same toggle as the keyboard's send key: the first tap opens editing and the next one
            // submits.
            editInfo();
            processed = true;
        }

        if (processed == false) {
            UleEventAction uea = new UleEventAction(act);
            if (container != null) {
                container.alertUleEvent(uea);
            }
        }
    }

    /**
     * Handles the three avatar dialog buttons. It is attached only inside openEditDialog, after
     * edit has been assigned, so edit is set whenever this runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.editDialog_picture_BN) {
                if (edit.isShowing()) {
                    edit.dismiss();
                }
                // Dismisses the dialog first, then asks the manager to capture into the app's temp
                // path, passing the crop size from setFetchView.
                mUleTPM.openCamera4Pic(mContext, UtilTools.getTempPath(mContext), true, mPicWidth, mPicHeight);
            } else if (v.getId() == R.id.editDialog_album_BN) {
                if (edit != null) {
                    if (edit.isShowing()) {
                        edit.dismiss();
                    }
                }
                mUleTPM.openAlbum4Pic(mContext, true, mPicWidth, mPicHeight);
            } else if (v.getId() == R.id.editDialog_cancel_BN) {
                if (edit != null) {
                    if (edit.isShowing()) {
                        edit.dismiss();
                    }
                }
            }
        }
    };

    private void openEditDialog() {
        // Each tap builds a fresh dialog and inflates its layout with no parent. The three button
        // fields are rebound to the new dialog's buttons.
        edit = new DownPopupDialog(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ulife_personal_edit_dialog_layout, null);
        edit.addContentView(view);
        mPictureBN = (Button) view.findViewById(R.id.editDialog_picture_BN);
        mAlbumBN = (Button) view.findViewById(R.id.editDialog_album_BN);
        mCancelBn = (Button) view.findViewById(R.id.editDialog_cancel_BN);
        mPictureBN.setOnClickListener(clickListener);
        mAlbumBN.setOnClickListener(clickListener);
        mCancelBn.setOnClickListener(clickListener);
        edit.show();
    }

    private void goQrcode() {
    }

    private void editInfo() {
        // With isEdit false this shows the input field. Otherwise it hides the keyboard and
        // submits, and editing ends only when a server callback reaches endEdit.
        if (this.isEdit) {
            cancelKeyboard();
            modifyUsrName();
        } else {
            startEdit();
        }
    }

    private void startEdit() {
        this.isEdit = true;
        mUserNameTV.setVisibility(View.GONE);
        mInputText.setVisibility(View.VISIBLE);
        // Both views are filled from the shared user object, so the field opens with the current
        // name. showKeyboard then focuses it and puts the cursor after the last character.
        mUserNameTV.setText("" + app.domainUser.userName);
        mInputText.setText("" + app.domainUser.userName);
        showKeyboard(mInputText);
        mEditIconText.setText("\u5b8c\u6210");
    }

    private void endEdit() {
        this.isEdit = false;
        mUserNameTV.setVisibility(View.VISIBLE);
        mInputText.setVisibility(View.INVISIBLE);
        // Refills both views from app.domainUser. After a rejected or failed update the field
        // reverts to the stored name, and after success it shows the name set in the callback.
        mUserNameTV.setText("" + app.domainUser.userName);
        mInputText.setText("" + app.domainUser.userName);
        mEditIconText.setText("\u7f16\u8f91");
    }

    private void saveUser() {
        // Persists the user only when the stored preference equals "rememberMe". Otherwise the
        // change lives only in the in-memory user object.
        String isRemember = app.getSharedPreferences("isrememberMe");
        if (!TextUtils.isEmpty(isRemember) && isRemember.equals("rememberMe")) {
            app.saveLogin(app.domainUser);
        }
    }

    private void loadUserInfo() {
        setPersonalInfoVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(app.domainUser.userIconUrl)) {
            // The callback crops every loaded image into a circle. The cast requires the loader to
            // deliver a BitmapDrawable.
            mUserIconImg.setOnImageLoadCallback(new UleImageView.OnImageLoadCallback() {
                @Override
                public Bitmap handleBitmap(ImageView imageView, Drawable drawable) {
                    BitmapDrawable drawabletoBitmap = (BitmapDrawable) drawable;
                    return CircleImageTool.getCircleBitmap(drawabletoBitmap.getBitmap(), mContext);
                }
            });
            // The image is requested only for a non-empty URL; with no URL the view keeps whatever
            // it showed before.
            mUserIconImg.setImageUrl(app.domainUser.userIconUrl, ImageType.O);
        }
        if (!TextUtils.isEmpty(app.domainUser.userName)) {
            mUserNameTV.setText(app.domainUser.userName);
        } else {
            mUserNameTV.setText("");
        }
    }

    private void setPersonalInfoVisibility(int visibility) {
        mPersonalInfoLayout.setVisibility(visibility);
        mEditIcon.setVisibility(visibility);
        mEditIconText.setVisibility(visibility);
    }

    private void getUserUrl() {
        // The message ID is "PersonalCenter" followed by the app's MSGID, and the request is made
        // for the current user's ID.
        AsyncShoppingLogin4getUserIconService lgService = new AsyncShoppingLogin4getUserIconService(
                PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "PersonalCenter" + PostLifeApplication.MSGID, app.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), app.domainUser.userID);

        lgService.setHttps(true);
        lgService
                .setLoginBy4getUserIconServiceLinstener(new AsyncShoppingLogin4getUserIconService.LoginBy4getUserIconServiceLinstener() {

                    @Override
                    public void Success(httptaskresult result, UserUrl item) {
                        // Start does nothing here, so ending the indicator only closes one shown
                        // elsewhere.
                        app.endLoading();
                        // A null reply still paints the header from the stored user.
                        if (item == null) {
                            loadUserInfo();
                            return;
                        }
                        // The icon URL and nickname are taken only when the code is "0000" and the
                        // URL is non-empty. A success reply without a picture leaves the stored
                        // nickname unchanged as well.
                        if (item.returnCode.equals("0000")) {
                            if (!TextUtils.isEmpty(item.userPicUrl)) {
                                app.domainUser.userIconUrl = item.userPicUrl;
                                app.domainUser.userName = item.nickname;
                                saveUser();
                            }
                        }
                        loadUserInfo();
                    }

                    @Override
                    public void Start(httptaskresult t) {
                    }

                    @Override
                    public void Failure(httptaskresult t) {
                        app.endLoading();
                        loadUserInfo();
                    }
                });

        // An exception from getData is only printed. No callback runs, so the header keeps its
        // previous state.
        try {
            lgService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void modifyUsrName() {
        final String name = mInputText.getText().toString();
        // An empty name shows a toast and sends nothing. isEdit stays true, so the field stays
        // open for another try.
        if (name == null || name.equals("")) {
            app.openToast(mContext, "\u8bf7\u60a8\u8f93\u5165\u6b63\u786e\u7684\u6635\u79f0");
        } else {
            // The new name fills both of the last two arguments.
            AsyncShoppingModifyUsrService msProductService = new AsyncShoppingModifyUsrService(
                    PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "PERSONAL_CENTER",
                    app.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), app.domainUser.userID,
                    name, name);
            msProductService.setHttps(true);
            msProductService
                    .setModifyUsrServiceLinstener(new AsyncShoppingModifyUsrService.ModifyUsrServiceLinstener() {

                        @Override
                        public void Success(httptaskresult result, ResultViewModle item) {
                            app.endLoading();
                            app.openToast(mContext, item.returnMessage);
                            // The toast shows the server's message whatever the code. The local
                            // name changes, and is saved when remember-me is set, only on "0000".
                            if (item.returnCode.equals("0000")) {
                                app.domainUser.userName = name;
                                saveUser();
                            }
                            // Runs for every reply, so editing closes even when the server refused
                            // the name.
                            endEdit();
                        }

                        @Override
                        public void Start(httptaskresult result) {
                            // The loading indicator opens when the request starts, and both
                            // outcomes close it.
                            app.startLoading(mContext);
                        }

                        @Override
                        public void Failure(httptaskresult result) {
                            app.endLoading();
                            endEdit();
                        }
                    });

            try {
                msProductService.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getData2Net(String fileStr) {
        // A null or empty file string sends nothing, and the manager gets no callback.
        if (fileStr != null && !fileStr.equals("")) {
            AsyncShoppingModifyUsrAvatarService msProductService = new AsyncShoppingModifyUsrAvatarService(
                    PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                    "PERSONAL_CENTER", app.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                    app.domainUser.userID, app.domainUser.userID, fileStr);
            msProductService.setHttps(true);
            msProductService
                    .setModifyUsrAvatarServiceLinstener(new AsyncShoppingModifyUsrAvatarService.ModifyUsrAvatarServiceLinstener() {

                        @Override
                        public void Success(httptaskresult result, AvatarModle item) {
                            app.endLoading();
                            // The upload succeeds only with code "0000" and a non-empty image URL;
                            // that URL is passed to the manager.
                            if (item.returnCode.equals("0000") && item.imgUrl != null && !item.imgUrl.equals("")) {
                                mUleTPM.onSuccessConveyData2Net(item.imgUrl);
                            } else {
                                // Any other reply shows the server's message and tells the manager
                                // the upload failed.
                                app.openToast(mContext, item.returnMessage);
                                mUleTPM.onFailConvyData2Net();
                            }
                        }

                        @Override
                        public void Start(httptaskresult t) {
                        }

                        @Override
                        public void Failure(httptaskresult t) {
                            // A transport failure only informs the manager.
                            mUleTPM.onFailConvyData2Net();
                        }
                    });

            try {
                msProductService.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        // Resuming repeats exactly what happens when the widget is brought to the front.
        onBringToFront();
    }

    @Override
    public void onBringToFront() {
        // The province label is hidden when app.myProvince is empty and shown with that text
        // otherwise.
        mCityTV.setVisibility(TextUtils.isEmpty(app.myProvince) ? View.GONE : View.VISIBLE);
        mCityTV.setText(app.myProvince);
        // A logged-in user triggers a fresh icon and name fetch that repaints the header. A guest
        // gets a blank name and the info area, edit icon and edit text hidden.
        if (app.islogin()) {
            getUserUrl();
        } else {
            mUserNameTV.setText("");
            setPersonalInfoVisibility(View.GONE);
        }
        notifylifeItemData();
    }

    private void notifylifeItemData() {
        // The manager entry is hidden only for a logged-in user with no login mobile number.
        // Guests and users with a number see it.
        if (app.islogin() && TextUtils.isEmpty(app.domainUser.loginMobileNum)) {
            goMyManagerWgt.setVisibility(View.GONE);
        } else {
            goMyManagerWgt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSentToBack() {
        // Drops focus from the focused view when another widget covers this one.
        clearViewFocus();
    }

    @Override
    public void onAddToStack() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    public void onDispose() {
    }

    @Override
    public int leftBackVisibility() {
        return View.INVISIBLE;
    }

    @Override
    public View setRightView() {
        return null;
    }

    @Override
    public int getLifeCycle() {
        return 2;
    }

    @Override
    public boolean needLogin() {
        // The widget opens for guests. The entries that need an account redirect to Login one by
        // one in onClick.
        return false;
    }

    @Override
    protected String getTitleString() {
        return "\u4e2a\u4eba\u4e2d\u5fc3";
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected void startFromAction(Map<String, Object> params) {
    }

    @Override
    public String getPageName() {
        return "USERCENTER";
    }

    private void showKeyboard(EditText et) {
        // Focus is requested first so that showSoftInput targets the field that now holds focus.
        et.requestFocus();
        InputMethodManager inputManger = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputManger != null) {
            inputManger.showSoftInput(et, 0);
        }
        moveCursor(et);
    }

    /**
     * Hides the soft keyboard and clears focus.
     */
    public void cancelKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The cast requires the widget's context to be an Activity. Nothing is hidden when there
        // is no input service or no focused view.
        View vFocus = ((Activity) this.getContext()).getCurrentFocus();
        if (imm != null && vFocus != null) {
            imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
        }
        // Focus is cleared even when the keyboard was not hidden.
        this.clearFocus();
    }

    /**
     * Moves the cursor to the end of the text.
     */
    private void moveCursor(EditText text) {

        Editable etext = text.getText();

        // On empty text the selection is left as is.
        if (etext.length() >= 1) {
            Selection.setSelection(etext, etext.length());
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the keyboard handles each key, so any key, such as back closing the
        // keyboard, first drops focus. The event then continues normally.
        clearViewFocus();
        return super.dispatchKeyEventPreIme(event);
    }

    private void clearViewFocus() {
        // The same Activity cast applies here; when nothing holds focus the call does nothing.
        View vFocus = ((Activity) this.getContext()).getCurrentFocus();
        if (vFocus != null) {
            vFocus.clearFocus();
        }
    }

}
