/*
 * Collects the input for one hotel booking and submits it: the stay dates, the number of rooms,
 * one guest name per room, a contact, a room hold time and an optional mailed invoice. onCreate
 * reads the intent extras and starts a detail query. When that query succeeds, bindData stores the
 * room, the hold options and the price, then fills the views. Dialogs and picker screens then
 * update shared fields such as roomNum, guaranteed, totalPrice and the invoice fields. The order
 * button either hands everything to the guarantee screen, or validates it with checkOrderData and
 * posts the order in goToHotelOrder, which then opens prepayment or the result screen. The
 * canclick flag blocks a second submit until a path resets it, and the order button needs a
 * successful detail query first.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.address.ui.ChooseAddressPopupDialog;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.AsyncShoppingGetCityService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.travel.service.AsyncCreateHotelOrderService;
import com.norvavel.ule.api.travel.service.AsyncQueryHotelDetailOrderService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetAreaService;
import com.norvavel.ule.api.ule.service.AsyncShoppingGetProvinceService;
import com.norvavel.ule.common.address.domain.AddressInfo;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.AreaListViewModle;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.CityListViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.ProvinceListViewModle;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.CreatHotelOrderModle;
import com.norvavel.ule.common.travel.domain.GuaranteeDataInfo;
import com.norvavel.ule.common.travel.domain.HotelDetailInfo;
import com.norvavel.ule.common.travel.domain.HotelRoomInfo;
import com.norvavel.ule.common.travel.domain.PersistInfo;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.common.travel.domain.QueryHotelDetailModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles most clicks itself by view id in onClick, and the invoice checkbox in onCheckedChanged.
 * The org-type radio buttons and the dialogs use their own anonymous listeners.
 */
public class HotelOrderInputActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private String clm_id = "";
    private String clmId = "main";
    private TextView hotel_order_name;
    private RelativeLayout hotel_order_date_layout;
    private TextView hotel_order_date_arrive;
    private TextView hotel_order_date_leave;
    private RelativeLayout hotel_order_room_num_layout;
    private TextView hotel_order_room_type;
    private TextView hotel_order_room_special;
    private TextView hotel_order_room_num;
    private RelativeLayout hotel_order_contact_layout;
    private EditText hotel_order_contact;
    private EditText hotel_order_phone;
    private RelativeLayout hotel_order_retain_layout;
    private TextView hotel_order_retain_time;
    private View hotel_order_retain_line;
    private TextView hotel_order_bottom_tips;
    private RelativeLayout hotel_order_person_layout;
    private LinearLayout hotel_order_person_input;
    private ImageView hotel_order_person_arrow;
    private LayoutInflater mInflater;
    private TextView order_amount_text;
    private TextView order_btn_next;
    private String escOrderid = "";
    /**
     * Display labels for the hold-time dialog, built in bindData in the same order as persist. The
     * hold dialog relies on index i here matching persist.get(i).
     */
    private List<String> persistData = new ArrayList<>();
    /**
     * Province names rebuilt by loadProivceData; CityData and DistrictData below are filled the
     * same way by loadCityData and loadAreaData.
     */
    private List<String> ProvinceData = new ArrayList<>();
    private List<String> CityData = new ArrayList<>();
    /**
     * Fixed invoice categories added in initIntentDatas and offered by the invoice-type dialog;
     * invoiceTypePosition indexes into this list.
     */
    private List<String> inoviceTypeData = new ArrayList<>();
    private List<String> DistrictData = new ArrayList<>();
    private String currentAddressId = "";
    /**
     * Index of the chosen hold option, used to preselect the same row when the hold dialog opens
     * again.
     */
    private int persistPosition = 0;
    /**
     * Shared by all instances and filled once by the static block with "1" to "5", so dialog
     * position p means p + 1 rooms.
     */
    private static List<String> mRoomNumData = new ArrayList<>();
    /**
     * Room count, 1 to 5. It sets how many guest-name rows addEditText inflates and how many rows
     * getAllText reads, and it is sent with the detail query and the order.
     */
    private int roomNum = 1;
    /**
     * Zero-based position last picked in the room dialog, so roomNum is always roomCount + 1 once
     * a pick is made.
     */
    private int roomCount = 0;
    private LinearLayout ll_invoce_chechbox;//单选框布局
    private LinearLayout ll_invoice_item;//发票，收件人那一串listvie
    public String paymentType;//支付类型
    public String customerType;

    private GetNewAddressListModel.AddressInfoBean addressInfoBean;//发票地址

    private CheckBox cb_invoce;//发票复选框
    /**
     * Mirrors the invoice checkbox, set in onCheckedChanged. It decides whether checkOrderData
     * validates the invoice fields and which order-service constructor goToHotelOrder uses.
     */
    private boolean cb_invoce_cb_invoce = false;//发票复选框
    private EditText et_invoiceStreet;//收件详细地址
    private EditText et_invoicePostalCode, et_invoiceName, et_invoicePhone;
    private TextView tv_invoiceType, tv_inovice_m;//发票
    private TextView tv_address4j;//发票
    /**
     * Leave-page confirmation dialog, created on the first call to showBackDialog and reused
     * afterwards.
     */
    private DoubleButtonDialog dialog;
    private int invoiceTypePosition = 0;

    /**
     * The title, recipient, phone, street and postal code are copied from the edit texts by
     * getViewData; province, city, district and town are set only by the address popup.
     */
    private String invoiceTitle = "";
    private String invoiceName = "";
    private String invoicePhone = "";
    private String invoiceProvince = "";
    private String invoiceCity = "";
    private String invoiceDistrict = "";
    private String mTownNameStr = "";
    private String invoiceStreet = "";
    private String invoicePostalCode = "";
    private List<City> cityInfoData;
    private List<Area> areaInfoData;
    private List<Province> provinceInfoData;
    private EditText et_invoiceTitle;    //发票抬头
    private EditText etInvoiceTaxRegNo;//纳税人识别号
    private String invoiceTaxRegNo;//纳税人识别号
    private RadioButton invoiceOrgTypePersonal, invoiceOrgTypeCompany, invoiceOrgTypeGov;//个人。企业，政府
    private LinearLayout layout_invoiceTaxRegNo;
    private String invoiceMode;//发票模式
    private String invoiceType;

    private String hotelId = "";
    private String roomId = "";
    private String roomTypeId = "";
    private String ratePlanId = "";
    private int roomPosition = 0;
    private String cityName = "";
    private String hotelName = "";
    private String hotelAddress = "";
    private String hotelTel = "";
    private int starRate = 0;
    private String checkinDate = "";
    private String checkoutDate = "";
    /**
     * Nights between check-in and check-out, recomputed by getDayNum when the room count changes;
     * it keeps its old value if date parsing fails.
     */
    private int dayNum = 1;
    private int position = 0;
    /**
     * Order amount taken from the orderAmount of the selected hold option, first in bindData and
     * then in the hold dialog. It is shown in the footer and sent with the order and the invoice.
     */
    private double totalPrice = 0;
    /**
     * Cleared when the order button is pressed and set back by each path that ends the attempt, so
     * a double tap cannot start two submissions.
     */
    public boolean canclick = true;//设置点击

    private static String cardBank = "招商银行";
    private static String cardNo = "4033910000000000";
    private static String cardholderName = "张三";
    private static String cardholderPapersType = "6";
    private static String cardholderPapersNo = "6";
    private static String cardCvv = "547";
    private static String cvvVerify = "1";
    private static String cardValidYear = "15";
    private static String cardValidMonth = "6";

    static {
        mRoomNumData.add("1");
        mRoomNumData.add("2");
        mRoomNumData.add("3");
        mRoomNumData.add("4");
        mRoomNumData.add("5");
    }

    /**
     * Invoice organisation type: "0" personal, "1" company, "2" government. It is set by the
     * radio-button listeners and reset to "1" by setInvoiceTypeDefaultData.
     */
    private String invoiceOrgType = "1";//发票 0个人,1企业  2政府

    private HotelDetailInfo detailInfo;
    private List<ClientInfo> resultNameList = new ArrayList<>();
    /**
     * Comma-joined guest names rebuilt by getAllText from the name rows; reused so each rebuild
     * starts by clearing it.
     */
    private StringBuilder buyerName = new StringBuilder();
    private String buyerPhone = "";
    private String buyerEmail = "";
    private String buyerNote = "";
    private String buyerContactName = "";

    private String roomPersistDate = "";
    /**
     * 1 when the selected hold option needs a guarantee. It picks the button text in
     * setBottomBtnText and the guarantee route in onClick.
     */
    private int guaranteed = 0;//是否需要额外防担保
    private double guaranteedAmount = 0;//防担保金额
    private String ruleDescription = "1";

    private HotelRoomInfo roomInfo;
    private GuaranteeDataInfo guaranteeData;
    private PersonInfo personInfo;
    private List<HotelRoomInfo> roomList = new ArrayList<>();
    private List<PersistInfo> persist = new ArrayList<>();
    private AsyncCreateHotelOrderService.HotelCreateOrderInfo hotelOrderInfo;
    private AsyncCreateHotelOrderService.InvoiceInfo invoiceInfo;
    /**
     * Server flag from the detail query. When false the hold row is hidden and the order button
     * always goes to the guarantee screen.
     */
    private boolean persistShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_hotel_order);
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle("订单填写");
        // The home icon uses the same confirmation as back, but with isGoHome true, so leaving
        // also returns to the hotel home screen.
        titlebar.setRightImageView(R.drawable.ulife_tabbar_homepage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackDialog(true);
            }
        });
        //获取传递过来的数据
        initIntentDatas();
        //初始化布局
        initViews();
        //发票模式
        if (ValueUtils.isStrNotEmpty(invoiceMode)) {
            // "Hotel" hides the invoice checkbox. "Elong" shows it, sets the default invoice
            // values and loads the province list. Any other non-empty value leaves the layout's
            // own visibility and text unchanged.
            if (invoiceMode.equals("Hotel")) {
                ll_invoce_chechbox.setVisibility(View.GONE);
                tv_inovice_m.setText("请前往酒店前台开具");
            } else if (invoiceMode.equals("Elong")) {
                tv_inovice_m.setText("由合作供应商开具，请填写发票详情");
                ll_invoce_chechbox.setVisibility(View.VISIBLE);
                //设置发票和type默认值展示的方法
                setInvoiceTypeDefaultData();
                getProvinceInfo();//收货地址
            }
        } else {
            // A null or empty mode is treated like "Hotel": no invoice checkbox, and a note to ask
            // at the hotel desk.
            tv_inovice_m.setText("请前往酒店前台开具");
            ll_invoce_chechbox.setVisibility(View.GONE);
        }
    }

    /**
     * 获取传递过来的数据
     */
    private void initIntentDatas() {
        // With no extras, no detail query is sent and the ids keep their "" defaults. detailInfo
        // then stays null, and the order button reports a data error.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hotelId = bundle.getString("hotel_id");
            roomId = bundle.getString("room_id");
            roomTypeId = bundle.getString("room_type_id");
            ratePlanId = bundle.getString("rate_plan_id");
            roomPosition = bundle.getInt("hotel_room_position");
            checkinDate = bundle.getString("checkinDate");
            checkoutDate = bundle.getString("checkoutDate");
            customerType = bundle.getString("hotel_customerType");
            paymentType = bundle.getString("hotel_paymentType");
            invoiceMode = bundle.getString("invoiceMode");// 发票模式 Hotel--酒店开具 Elong--合作方开具
            cityName = bundle.getString("hotel_city_name");


            // The query starts before initViews has run, with roomNum still at its default of 1.
            // bindData, which writes into the views, runs from the query's success callback.
            getHotelOrderDetail(hotelId, checkinDate, checkoutDate, roomId, roomNum, roomTypeId, ratePlanId);
        }
        // The six categories are appended on each call; this runs once per onCreate, and the first
        // entry matches the default that setInvoiceTypeDefaultData sets.
        inoviceTypeData.add("房费");
        inoviceTypeData.add("会务费");
        inoviceTypeData.add("会议费");
        inoviceTypeData.add("旅游费");
        inoviceTypeData.add("差旅费");
        inoviceTypeData.add("服务费");
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // Finds every view used later and wires the clickable rows to onClick. Every view field
        // read elsewhere is assigned here.
        hotel_order_name = (TextView) findViewById(R.id.hotel_order_name);
        hotel_order_date_layout = (RelativeLayout) findViewById(R.id.hotel_order_date_layout);//入住日期部分
        hotel_order_date_layout.setOnClickListener(this);
        hotel_order_date_arrive = (TextView) findViewById(R.id.hotel_order_date_arrive);
        hotel_order_date_leave = (TextView) findViewById(R.id.hotel_order_date_leave);

        hotel_order_room_num_layout = (RelativeLayout) findViewById(R.id.hotel_order_room_num_layout);
        hotel_order_room_num_layout.setOnClickListener(this);
        hotel_order_room_type = (TextView) findViewById(R.id.hotel_order_room_type);
        hotel_order_room_special = (TextView) findViewById(R.id.hotel_order_room_special);
        hotel_order_room_num = (TextView) findViewById(R.id.hotel_order_room_num);

        hotel_order_contact_layout = (RelativeLayout) findViewById(R.id.hotel_order_contact_layout);
        hotel_order_contact_layout.setOnClickListener(this);
        hotel_order_contact = (EditText) findViewById(R.id.hotel_order_contact);
        hotel_order_phone = (EditText) findViewById(R.id.hotel_order_phone);
        hotel_order_retain_layout = (RelativeLayout) findViewById(R.id.hotel_order_retain_layout);
        hotel_order_retain_layout.setOnClickListener(this);
        hotel_order_retain_time = (TextView) findViewById(R.id.hotel_order_retain_time);
        hotel_order_retain_line = findViewById(R.id.hotel_order_retain_line);
        hotel_order_bottom_tips = (TextView) findViewById(R.id.hotel_order_bottom_tips);
        hotel_order_person_layout = (RelativeLayout) findViewById(R.id.hotel_order_person_layout);
        hotel_order_person_layout.setOnClickListener(this);
        hotel_order_person_input = (LinearLayout) findViewById(R.id.hotel_order_person_input);
        // The person row, its input area and its arrow all route to goTravelpeople through
        // onClick.
        hotel_order_person_input.setOnClickListener(this);
        hotel_order_person_arrow = (ImageView) findViewById(R.id.hotel_order_person_arrow);
        hotel_order_person_arrow.setOnClickListener(this);
        mInflater = LayoutInflater.from(this);
        order_amount_text = (TextView) findViewById(R.id.order_amount_text);
        order_btn_next = (TextView) findViewById(R.id.order_btn_next);
        order_btn_next.setOnClickListener(this);

        ll_invoce_chechbox = (LinearLayout) findViewById(R.id.ll_invoce_chechbox);
        tv_inovice_m = (TextView) findViewById(R.id.tv_inovice_m);
        cb_invoce = (CheckBox) findViewById(R.id.cb_invoce);
        cb_invoce.setOnCheckedChangeListener(this);
        ll_invoice_item = (LinearLayout) findViewById(R.id.ll_invoice_item);

        et_invoiceTitle = (EditText) findViewById(R.id._et_invoiceTitle);//发票抬头
        //收件人信息
        et_invoiceName = (EditText) findViewById(R.id.et_invoiceName);
        et_invoicePhone = (EditText) findViewById(R.id.et_invoicePhone);
        et_invoiceStreet = (EditText) findViewById(R.id.et_invoiceStreet);
        et_invoicePostalCode = (EditText) findViewById(R.id.et_invoicePostalCode);
        tv_address4j = (TextView) findViewById(R.id.tv_address4j);

        //发票类型
        tv_invoiceType = (TextView) findViewById(R.id.tv_invoiceType);
        //纳税人识别号
        etInvoiceTaxRegNo = (EditText) findViewById(R.id.invoiceTaxRegNo);
        invoiceOrgTypePersonal = (RadioButton) findViewById(R.id.invoiceOrgTypePersonal);
        invoiceOrgTypeCompany = (RadioButton) findViewById(R.id.invoiceOrgTypeCompany);
        invoiceOrgTypeGov = (RadioButton) findViewById(R.id.invoiceOrgTypeGov);
        layout_invoiceTaxRegNo = (LinearLayout) findViewById(R.id.layout_invoiceTaxRegNo);


        // Each radio listener acts only when its button becomes checked, so unchecking the
        // previous choice changes nothing. The newly checked button sets invoiceOrgType and the
        // visibility of the tax-number row.
        invoiceOrgTypeGov.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//政府类型 不需要显示识别号
                if (isChecked) {
                    layout_invoiceTaxRegNo.setVisibility(View.GONE);
                    invoiceOrgType = "2";
                }
            }
        });
        // Company is the only type that shows the tax-number row, and checkOrderData requires a
        // tax number only for this type.
        invoiceOrgTypeCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//公司类型 需要显示识别号
                if (isChecked) {
                    layout_invoiceTaxRegNo.setVisibility(View.VISIBLE);
                    invoiceOrgType = "1";
                }
            }
        });
        invoiceOrgTypePersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//个人 不需要显示识别号
                if (isChecked) {
                    layout_invoiceTaxRegNo.setVisibility(View.GONE);

                    invoiceOrgType = "0";
                }
            }
        });

        tv_invoiceType.setOnClickListener(this);
        tv_address4j.setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    private void fillDataToViews() {
        // Needs roomInfo to be set, so it runs at the end of bindData. Dates arrive as
        // "yyyy/MM/dd" and are shown as "M月d日", for example month 3, day 5 becomes "3月5日".
        hotel_order_name.setText("" + hotelName);
        hotel_order_date_arrive.setText("" + DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "M月d日"));
        hotel_order_date_leave.setText("" + DateUtils.getFormatDate(checkoutDate, "yyyy/MM/dd", "M月d日"));
        hotel_order_room_type.setText("" + roomInfo.roomName);
        hotel_order_room_num.setText("" + roomNum);
        hotel_order_room_special.setVisibility(View.GONE);
        // Rebuilds one name row per room and fills in any names already picked.
        addEditText(roomNum, resultNameList);
        // The double is appended as it is, so 298.0 shows as "￥298.0".
        order_amount_text.setText("￥" + totalPrice);
    }

    @Override
    public void onClick(View v) {

        // Branches on the clicked view's id; the date row only logs.
        if (v.getId() == R.id.hotel_order_date_layout) {
            System.out.println("hotel_order_date_layout");
        } else if (v.getId() == R.id.hotel_order_room_num_layout) {//房间总数dialog
            System.out.println("hotel_order_room_num_layout");
            // Room-count picker over the fixed list "1" to "5".
            ProvinceDialog dialog = new ProvinceDialog(this, R.style.ulife_postsdk_dialog_style2);
            dialog.setDatas(mRoomNumData);
            dialog.setTitle("请选择房间数");
            dialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {
                @Override
                public void OnProvinceClick(View v, int position) {
                    // Position 2 gives roomCount 2, the text "3" and roomNum 3. Then the name rows
                    // are rebuilt, the nights are recomputed, and the detail query is sent again
                    // so bindData replaces the price and hold options for the new count.
                    roomCount = position;
                    hotel_order_room_num.setText("" + (roomCount + 1));
                    roomNum = Integer.valueOf(hotel_order_room_num.getText().toString());

                    //联系人一行
                    addEditText(roomNum, resultNameList);
                    //天数
                    getDayNum();
                    //加载房间信息数据
                    getHotelOrderDetail(hotelId, checkinDate, checkoutDate, roomId, roomNum, roomTypeId, ratePlanId);

                }
            });
            // Preselects the row picked last time; 0, meaning one room, before any pick.
            dialog.setPosition(roomCount);
            dialog.show();
        } else if (v.getId() == R.id.hotel_order_contact_layout) {//选择联系人信息
            goContacts();
        } else if (v.getId() == R.id.hotel_order_retain_layout) {// 房间保留到Dialog
            System.out.println("hotel_order_retain_layout");
            // The hold dialog opens only if the detail query returned hold options; otherwise a
            // data-error toast is shown.
            if (ValueUtils.isListNotEmpty(persist)) {
                ProvinceDialog retainDialog = new ProvinceDialog(HotelOrderInputActivity.this, R.style.ulife_postsdk_dialog_style2);
                retainDialog.setDatas(persistData);
                retainDialog.setTitle("房间保留至");
                retainDialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {
                    @Override
                    public void OnProvinceClick(View v, int position) {
                        // Picking a hold option copies its guarantee flag, guarantee amount,
                        // persist value and order amount, and updates the price in the footer.
                        persistPosition = position;
                        hotel_order_retain_time.setText(persistData.get(position));
                        PersistInfo info = persist.get(position);
                        guaranteed = info.guaranteed;
                        guaranteedAmount = info.guaranteedAmount;
                        roomPersistDate = info.value;
                        totalPrice = info.orderAmount;
                        order_amount_text.setText("￥" + totalPrice);
                    }
                });
                retainDialog.setPosition(persistPosition);
                retainDialog.show();
            } else {
                showToast("数据存在异常");
            }
        } else if (v.getId() == R.id.hotel_order_person_layout || v.getId() == R.id.hotel_order_person_arrow || v.getId() == R.id.hotel_order_person_input
                || v.getId() == R.id.item_person_et || v.getId() == R.id.item_order_person) {//跳转到添加入住人界面
            // Any tap on the guest area opens the guest picker.
            goTravelpeople();
        } else if (v.getId() == R.id.order_btn_next) {

            // canclick is cleared before the branch. The guarantee route sets it back, a failed
            // checkOrderData sets it back, and goToHotelOrder sets it back in its callbacks.
            if (!canclick) {
                return;
            }
            canclick = false;

            // With hold options shown, guaranteed 1 goes to the guarantee screen and guaranteed 0
            // validates and creates the order here. With them hidden, the guarantee screen is used
            // in all cases.
            if (persistShow) {
                if (1 == guaranteed) {
                    gotoDanbao();
                } else if (guaranteed == 0) {

                    if (checkOrderData()) {
                        goToHotelOrder();
                    } else {
                        canclick = true;
                    }
                }
            } else {
                gotoDanbao();
            }
        } else if (v.getId() == R.id.tv_address4j) {//四级地址
            // Creates an empty address bean on first use, so the popup has an object to read the
            // last choice from and onNewAddressSelected has one to fill.
            if (ValueUtils.isEmpty(addressInfoBean)) {
                addressInfoBean = new GetNewAddressListModel.AddressInfoBean();
            }

            showUp4jAddressd();//弹出地址
        } else if (v.getId() == R.id.tv_invoiceType) {//发票
            // The invoice-type choice updates invoiceType and the label; invoiceTypePosition keeps
            // the row for the next opening.
            final ProvinceDialog invoiceTypeDialog = new ProvinceDialog(HotelOrderInputActivity.this, R.style.ulife_postsdk_dialog_style2);
            invoiceTypeDialog.setDatas(inoviceTypeData);
            invoiceTypeDialog.setTitle("发票类型");
            invoiceTypeDialog.setOnProvinceItemClick(new ProvinceDialog.OnProvinceItemClick() {
                @Override
                public void OnProvinceClick(View v, int position) {
                    invoiceTypePosition = position;
                    invoiceType = inoviceTypeData.get(position);
                    tv_invoiceType.setText(invoiceType);
                }
            });
            // The dialog is shown before its window height is changed. The height becomes half the
            // display height, for example 960 px on a 1920 px display, and the previous row is
            // then preselected.
            invoiceTypeDialog.show();//显示所有
            Window dlgwindow = invoiceTypeDialog.getWindow();
            WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = dlgwindow.getAttributes();
            p.height = (int) (d.getHeight() * 0.5);//高度设置为屏幕的0.5
            dlgwindow.setAttributes(p);
            invoiceTypeDialog.setPosition(invoiceTypePosition);
        }
    }

    //四级地址
    private void showUp4jAddressd() {
        // The popup gets the current address bean, so each level opens at the previous choice; the
        // listener copies the new choice back into the bean and the invoice fields.
        ChooseAddressPopupDialog dialogPopup = new ChooseAddressPopupDialog(addressInfoBean, HotelOrderInputActivity.this, true);
        dialogPopup.setOnAddressSelectedListener(new ChooseAddressPopupDialog.OnAddressSelectedListener() {
            @Override
            public void onUserAddressSelected(GetNewAddressListModel.AddressInfoBean mAddressInfoBean) {

            }

            @Override
            public void onNewAddressSelected(AddressInfo province, AddressInfo city, AddressInfo county, AddressInfo street) {//刷新地址ui
                //保证每级地址都显示上次选中的
                addressInfoBean.provienceNameNew = province.name;
                addressInfoBean.cityNameNew = city.name;
                addressInfoBean.areaNameNew = county.name;
                addressInfoBean.townNameNew = street.name;

                addressInfoBean.provienceCodeNew = province.code;
                addressInfoBean.cityCodeNew = city.code;
                addressInfoBean.areaCodeNew = county.code;
                addressInfoBean.townCodeNew = street.code;
                addressInfoBean.postalCode = street.postCode;//邮编

                invoiceProvince = province.name;
                invoiceCity = city.name;
                invoiceDistrict = county.name;
                mTownNameStr = street.name;


                // "暂不选择" is the option for not picking a street, so the town name and code are
                // cleared rather than stored as an address part.
                if ("暂不选择".equals(street.name)) {//暂不选择街道
                    mTownNameStr = "";
                    addressInfoBean.townNameNew = "";
                    addressInfoBean.townCodeNew = "";
                }

                // These checks run from city to county to street, so the most specific non-empty
                // postal code wins. For example, if county and street both have codes, the
                // street's code is used. If all three are empty, the text field is left unchanged.
                if (!TextUtils.isEmpty(city.postCode)) {
                    addressInfoBean.postalCode = city.postCode;
                    et_invoicePostalCode.setText(city.postCode);
                }
                if (!TextUtils.isEmpty(county.postCode)) {
                    addressInfoBean.postalCode = county.postCode;
                    et_invoicePostalCode.setText(county.postCode);
                }
                if (!TextUtils.isEmpty(street.postCode)) {
                    addressInfoBean.postalCode = street.postCode;
                    et_invoicePostalCode.setText(street.postCode);
                }


                // Joined with single spaces; with the town cleared, the text ends with a trailing
                // space.
                String textAddress = invoiceProvince + " " + invoiceCity + " " + invoiceDistrict + " " + mTownNameStr;
                if (!TextUtils.isEmpty(textAddress)) {
                    tv_address4j.setText(textAddress);
                }
            }
        });
        dialogPopup.show();
    }

    /**
     * 设置底部按钮文字
     */
    private void setBottomBtnText() {
        // Shows "支付" (pay) when the selected option needs a guarantee and "预定" (book) otherwise.
        // It is called from bindData, using the first hold option.
        if (1 == guaranteed) {
            order_btn_next.setText("支付");
        } else {
            order_btn_next.setText("预定");
        }
    }

    /**
     * 跳转到添加入住人界面
     */
    private void goTravelpeople() {
        // Requires login. The current guest list and room count are passed on, so the picker can
        // show the earlier choice; the result comes back to onActivityResult with request code 2.
        if (!isLogin()) {
            login();
        } else {
            Bundle data = new Bundle();
            data.putInt("hotel_room_num", roomNum);
            data.putSerializable("resultNameList", (ArrayList<ClientInfo>) resultNameList);
            goActyForResult(AddHotelpeopleActivity.class, 2, data);
        }
    }

    /**
     * 选择联系人信息
     */
    private void goContacts() {
        // Requires login. Mode 1 with the current personInfo opens the contact picker; the result
        // returns with request code 96.
        if (!isLogin()) {
            login();
        } else {
            Bundle data = new Bundle();
            data.putInt("modeType", 1); //1联系人
            data.putSerializable("person_info", personInfo);
            goActyForResult(AddContactsActivity.class, 96, data);
        }
    }

    /**
     * 跳转担保页面
     */
    private void gotoDanbao() {

        // detailInfo is null until a detail query has succeeded, so this guard also releases
        // canclick.
        if (detailInfo == null) {
            showToast("数据存在异常");
            canclick = true;
            return;
        }
        // Rebuilds buyerName from the name rows before it is passed on.
        getAllText(roomNum);

        Bundle data = new Bundle();
        data.putString("hotel_buyer_name", buyerName.toString());
        data.putString("hotel_buyer_phone", buyerPhone);
        data.putString("hotel_buyerContactName", buyerContactName);
        data.putInt("guaranteed", guaranteed);
        data.putString("roomPersistDate", roomPersistDate);
        data.putDouble("guaranteedAmount", guaranteedAmount);
        data.putString("hotel_name", detailInfo.hotelName);
        data.putString("hotel_id", detailInfo.hotelId);
        data.putString("hotel_address", detailInfo.hotelAddress);
        data.putString("hotel_tel", detailInfo.hotelTel);
        data.putInt("hotel_star_rate", detailInfo.starRate);
        data.putString("depart_date", checkinDate);
        data.putString("return_date", checkoutDate);
        data.putString("hotel_customerType", customerType);
        data.putString("hotel_paymentType", paymentType);
        data.putInt("hotel_room_num", roomNum);
        data.putDouble("totalPrice", totalPrice);
        data.putSerializable("hotel_room_info", roomInfo);
        // The hotel, dates, guests, contact, guarantee data, price and room are all handed to the
        // guarantee screen. This screen then finishes, so going back there does not return here.
        goActy(HotelGuaranteeModeActivity.class, data);

        canclick = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled. Code 2 replaces the guest list and
        // redraws the rows only if the new list is non-empty; code 96 replaces the contact.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        resultNameList = (List<ClientInfo>) data.getSerializableExtra("hotel_result");
                        if (ValueUtils.isListNotEmpty(resultNameList)) {
                            addEditText(roomNum, resultNameList);
                        }
                    }
                    break;
                case 96:
                    if (data != null) {
                        personInfo = (PersonInfo) data.getSerializableExtra("pickOne");
                        if (personInfo != null) {
                            hotel_order_contact.setText(personInfo.cstmName);
                            // Spaces are stripped from the mobile number, so a number typed as
                            // groups is stored as one run of digits. buyerPhone and
                            // buyerContactName change only here, not when the edit texts are typed
                            // in.
                            hotel_order_phone.setText(personInfo.mobile.replace(" ", ""));

                            buyerContactName = personInfo.cstmName;
                            buyerPhone = personInfo.mobile.replace(" ", "");
                        }
                    }
                    break;
                case 0:
                    break;
            }
        }
    }

    /**
     * 添加人名EditText
     *
     * @param roomNum         房间数
     */
    private void addEditText(int roomNum, List<ClientInfo> resultNameList) {
        // All rows are removed first, then roomNum rows are inflated. Inflating with the container
        // as root attaches each row at the end, so child i is the row just added. With an empty
        // list the rows stay blank.
        hotel_order_person_input.removeAllViews();
        for (int i = 0; i < roomNum; i++) {
            mInflater.inflate(R.layout.ulife_flight_item_hotel_order_person, hotel_order_person_input);

            View view1 = hotel_order_person_input.getChildAt(i);
            if (resultNameList.size() != 0) {
                setTextData(i, view1, resultNameList);
            }
        }
    }

    /**
     * Tags the row's person view with its index. The name comes from the same index in the list,
     * or "" when the list is shorter; for example, 3 rooms with 2 names leave the third row blank.
     */
    private void setTextData(int index, View view, List<ClientInfo> resultNameList) {
        View v = view.findViewById(R.id.item_order_person);
        v.setTag(index);
        //添加姓名
        v = view.findViewById(R.id.item_person_et);
        if (resultNameList.size() == 0) {
            ((EditText) v.findViewById(R.id.item_person_et)).setText("");
        } else {
            if (resultNameList.size() < index + 1) {
                ((EditText) v.findViewById(R.id.item_person_et)).setText("");
            } else {
                ((EditText) v.findViewById(R.id.item_person_et)).setText(resultNameList.get(index).cstmName);
            }
        }
    }

    //获取所有编辑框数据
    private String getAllText(int roomNum) {
        // Clears the builder and then joins one entry per row with commas, keeping empty rows, so
        // rows "A", "" and "B" give "A,,B". At least roomNum rows must exist, which addEditText
        // ensures after each change.
        buyerName.setLength(0);

        for (int i = 0; i < roomNum; i++) {
            View child = hotel_order_person_input.getChildAt(i);
            String text = ((EditText) child.findViewById(R.id.item_person_et)).getText().toString();
            if (i == 0) {
                buyerName.append(text);
            } else {
                buyerName.append(",").append(text);
            }
        }
        return buyerName.toString();
    }

    //计算入住天数
    private void getDayNum() {
        // Counts the days between the two "yyyy/MM/dd" dates; on a parse error the stack trace is
        // printed and dayNum is left as it was.
        try {
            dayNum = DateUtils.daysBetween(checkinDate, checkoutDate, "yyyy/MM/dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the input and fills hotelOrderInfo. It returns false after showing a toast on the
     * first check that fails, and true only when all pass. hotelOrderInfo is reused across
     * attempts, so values from an earlier try stay until they are overwritten.
     */
    private boolean checkOrderData() {
        boolean ok = false;
        if (hotelOrderInfo == null) {
            hotelOrderInfo = new AsyncCreateHotelOrderService.HotelCreateOrderInfo();
        }
        String userid = PostLifeApplication.domainUser.userID;
        hotelOrderInfo.userOnlyId = userid;//用户ID
        getAllText(roomNum);
        // Commas are removed before the empty check, so blank rows such as ",," for three rooms
        // count as no guest; one filled row is enough.
        if (ValueUtils.isStrEmpty(buyerName.toString().replace(",", ""))) {
            showToast("请先选择入住人");
        } else {
            hotelOrderInfo.buyerName = buyerName.toString();//所有人集合
            // The phone and contact name come only from the contact picker, so text typed directly
            // into those fields does not satisfy these checks.
            if (ValueUtils.isStrEmpty(buyerPhone)) {
                showToast("请先选择联系人手机号");
            } else {
                hotelOrderInfo.buyerPhone = buyerPhone;
                hotelOrderInfo.buyerEmail = PostLifeApplication.domainUser.userEmail;
                hotelOrderInfo.buyerNote = buyerNote;

                if (ValueUtils.isStrEmpty(buyerContactName)) {
                    showToast("请先选择联系人");
                } else {
                    hotelOrderInfo.buyerContactName = buyerContactName;
                    hotelOrderInfo.userNickName = PostLifeApplication.domainUser.userName;
                    hotelOrderInfo.roomPersistDate = roomPersistDate;
                    hotelOrderInfo.roomNumber = roomNum;
                    hotelOrderInfo.guaranteed = guaranteed;
                    hotelOrderInfo.guaranteedAmount = guaranteedAmount;
                    // The service takes dashed dates, so "yyyy/MM/dd" is converted to
                    // "yyyy-MM-dd".
                    hotelOrderInfo.checkinDate = DateUtils.getFormatDate(checkinDate, "yyyy/MM/dd", "yyyy-MM-dd");
                    hotelOrderInfo.checkoutDate = DateUtils.getFormatDate(checkoutDate, "yyyy/MM/dd", "yyyy-MM-dd");
                    hotelOrderInfo.ruleDescription = ruleDescription;
                    hotelOrderInfo.orderAmount = totalPrice;
                    hotelOrderInfo.hotelId = hotelId;
                    hotelOrderInfo.hotelName = hotelName;
                    hotelOrderInfo.hotelAddress = hotelAddress;
                    hotelOrderInfo.cityName = cityName;
                    hotelOrderInfo.hotelPhone = hotelTel;
                    hotelOrderInfo.hotelStarRate = starRate;
                    // The room fields come from roomInfo, which bindData sets to the first room in
                    // the detail response.
                    hotelOrderInfo.roomId = roomInfo.roomId;
                    hotelOrderInfo.roomTypeId = roomInfo.roomTypeId;
                    hotelOrderInfo.roomName = roomInfo.roomName;
                    hotelOrderInfo.ratePlanId = roomInfo.ratePlanId;
                    hotelOrderInfo.roomBreakfast = roomInfo.breakfast;
                    hotelOrderInfo.roomBedType = roomInfo.roomBedType;
                    // These room and rate fields are sent as fixed values and are not read from
                    // the detail response.
                    hotelOrderInfo.roomBroadnet = 1;
                    hotelOrderInfo.roomImageUrl = "1";
                    hotelOrderInfo.nightlyRates = 1;
                    hotelOrderInfo.customerType = customerType;
                    hotelOrderInfo.paymentType = paymentType;
                    hotelOrderInfo.needPhoneNo = 1;
                    hotelOrderInfo.cardBank = cardBank;
                    hotelOrderInfo.cardNo = cardNo;
                    hotelOrderInfo.cardholderName = cardholderName;
                    hotelOrderInfo.cardholderPapersType = cardholderPapersType;
                    hotelOrderInfo.cardholderPapersNo = cardholderPapersNo;
                    hotelOrderInfo.cardCvv = cardCvv;
                    hotelOrderInfo.cvvVerify = cvvVerify;
                    hotelOrderInfo.cardValidYear = cardValidYear;
                    hotelOrderInfo.cardValidMonth = cardValidMonth;

                    //发票检查
                    if (cb_invoce_cb_invoce) {//发票检查
                        // Invoice checks run only when the checkbox is ticked. The trimmed text of
                        // the invoice edit texts is first copied into the fields checked below.
                        getViewData();

                        // For a personal invoice the title is optional and is checked only when
                        // filled in; for company and government types it is required and checked.
                        if (invoiceOrgTypePersonal.isChecked()) {//如果是个人发票类型 发票抬头可以为空

                            if (!ValueUtils.isStrEmpty(invoiceTitle)){//不为空的话 检测
                                if (!checkInvoiceTitleInvalid(invoiceTitle)){

                                    return ok;

                                }
                            }
                        } else {//else 如果 企业/政府发票类型

                            if (ValueUtils.isStrEmpty(invoiceTitle)) {
                                showToast("请先填写发票抬头");
                                return ok;
                            }

                            if (!checkInvoiceTitleInvalid(invoiceTitle)){
                                return ok;
                            }

                        }
                        // A tax number is required only for the company type, and its length must
                        // be 15, 18 or 20 characters; for example, 16 characters fails.
                        if (invoiceOrgTypeCompany.isChecked()) {
                            if (ValueUtils.isStrEmpty(invoiceTaxRegNo)) {
                                showToast("请输入纳税人识别号");
                                return ok;
                            }

                            if (!(invoiceTaxRegNo.length() == 15 || invoiceTaxRegNo.length() == 18 || invoiceTaxRegNo.length() == 20)) {
                                showToast("纳税人识别号输入有误");
                                return ok;
                            }

                        }

                        // The recipient name must be non-empty and contain only Chinese
                        // characters, letters or digits.
                        if (ValueUtils.isStrEmpty(invoiceName)) {
                            showToast("请先填写收件人");
                            return ok;
                        } else if (!ValueUtils.isNumOrLetterOrChinese(invoiceName)) {

                            showToast("收件人仅支持中文、字母或数字！");
                            return ok;
                        }
                        // The invoice phone is required and must pass ValueUtils.isPhone.
                        if (ValueUtils.isStrNotEmpty(invoicePhone)) {

                            if (!ValueUtils.isPhone(invoicePhone)) {
                                showToast("请填写正确手机号");
                                return ok;
                            }

                        } else {
                            showToast("请先填写联系人手机号");
                            return ok;
                        }

                        // Province, city and district come only from the address popup, so they
                        // stay empty until an address is picked there; the town is not required.
                        if (ValueUtils.isStrEmpty(invoiceProvince)) {
                            showToast("请先选择寄送省份");
                            return ok;
                        }
                        if (ValueUtils.isStrEmpty(invoiceCity)) {
                            showToast("请先选择寄送城市");

                            return ok;
                        }
                        if (ValueUtils.isStrEmpty(invoiceDistrict)) {
                            showToast("请先选择寄送区县");
                            return ok;
                        }

                        if (ValueUtils.isStrEmpty(invoiceStreet)) {
                            showToast("请先填写发票详细地址");
                            return ok;
                        } else if (!ValueUtils.isNumOrLetterOrChinese(invoiceStreet)) {
                            showToast("详细地址仅支持中文、字母或数字！");
                            return ok;
                        }

                        // Only the length is checked here: the postal code must have exactly 6
                        // characters.
                        if (invoicePostalCode == null || invoicePostalCode.equals("") || invoicePostalCode.length() != 6) {
                            showToast("请先发票正确邮政编码");
                            return ok;
                        }

                        // The invoice request object is built only after every invoice check has
                        // passed.
                        getInvoiceData();
                    }
                    ok = true;
                }
            }
        }
        return ok;
    }

    /**
     * 检测发票抬头
     * @param invoiceTitle
     */
    private boolean checkInvoiceTitleInvalid(String invoiceTitle) {
        // Despite its name, it returns true when the title is valid. A title with more than 30
        // Chinese characters fails. A title with 1 to 30 Chinese characters also fails if its
        // total length is over 30. A title with no Chinese characters has no length limit here.
        // For example, "ABC公司" has 2 Chinese characters and length 5, so it passes.
        boolean ok = false;
        if (!ValueUtils.isNumOrLetterOrChinese(invoiceTitle)) {
            showToast("发票抬头仅支持中文、字母或数字！");
        } else {
            int chineseCount = ValueUtils.getChineseCount(invoiceTitle);
            if (chineseCount > 30){
                showToast("发票抬头输入不能超过30个字");
                return ok;
            }else if (chineseCount > 0){
                int count = invoiceTitle.length();
                if (count > 30){
                    showToast("发票抬头输入不能超过30个字");
                    return ok;
                }
            }
            ok = true;
        }

        return ok;
    }

    /**
     * Reads and trims the invoice edit texts; the address parts are not read here because the
     * popup sets them.
     */
    private void getViewData() {
        invoiceTitle = et_invoiceTitle.getText().toString().trim();
        invoiceName = et_invoiceName.getText().toString().trim();
        invoicePhone = et_invoicePhone.getText().toString().trim();
        invoiceStreet = et_invoiceStreet.getText().toString().trim();
        invoicePostalCode = et_invoicePostalCode.getText().toString().trim();

        invoiceTaxRegNo = etInvoiceTaxRegNo.getText().toString().trim();
    }

    /**
     * The invoice amount is the order total as a string, for example "298.0". The tax number is
     * sent only for the company type and is "" for the others.
     */
    private void getInvoiceData() {
        invoiceInfo = new AsyncCreateHotelOrderService.InvoiceInfo();
        invoiceInfo.invoiceType = invoiceType;//发票类型
        invoiceInfo.invoiceMode = invoiceMode;//开票模式	|| Hotel--酒店开具 Elong--合作方开具
        invoiceInfo.invoiceAmount = totalPrice + "";//发票金额	订单总价
        invoiceInfo.invoiceTitle = invoiceTitle;//发票抬头
        invoiceInfo.invoiceName = invoiceName;//收件人
        invoiceInfo.invoicePhone = invoicePhone;//联系人手机号
        invoiceInfo.invoiceProvince = invoiceProvince;//寄送省份
        invoiceInfo.invoiceCity = invoiceCity;//寄送城市
        invoiceInfo.invoiceDistrict = invoiceDistrict;//寄送区县
        invoiceInfo.invoiceStreet = invoiceStreet;//发票详细地址
        invoiceInfo.invoicePostalCode = invoicePostalCode;//邮政编码
        if (invoiceOrgTypeCompany.isChecked()) {
            invoiceInfo.invoiceTaxRegNo = invoiceTaxRegNo;//	纳税人识别号
        } else {
            invoiceInfo.invoiceTaxRegNo = "";
        }

        invoiceInfo.invoiceOrgType = invoiceOrgType;
    }

    private void goToHotelOrder() {
        // deviceinfo has the form "ADR#versionCode#marketId#deviceId", for example
        // "ADR#42#m1#abc".
        String osversion = String.valueOf(this.app.packageinfo.versionCode);
        String deviceid = PostLifeApplication.dev.deviceInfo.getDeviceId();
        String osinfo = PostLifeApplication.config.marketId;
        String deviceinfo = "ADR" + "#" + osversion + "#" + osinfo + "#" + deviceid;
        AsyncCreateHotelOrderService aot;
        // With the invoice checkbox ticked, the constructor that also takes invoiceInfo is used;
        // otherwise the order is sent without invoice data.
        if (cb_invoce_cb_invoce) {
            UleLog.debug("AsyncCreateHotelOrderService", "发票下单");


            aot = new AsyncCreateHotelOrderService(
                    PostLifeApplication.config.SERVER_ULE,
                    PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser,
                    PostLifeApplication.dev.deviceInfo,
                    "",
                    PostLifeApplication.config.marketId,
                    PostLifeApplication.dev.deviceInfo.deviceinfojson(), hotelOrderInfo, deviceinfo, invoiceInfo);
        } else {
            UleLog.debug("AsyncCreateHotelOrderService", "普通下单");
            aot = new AsyncCreateHotelOrderService(
                    PostLifeApplication.config.SERVER_ULE,
                    PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser,
                    PostLifeApplication.dev.deviceInfo,
                    "",
                    PostLifeApplication.config.marketId,
                    PostLifeApplication.dev.deviceInfo.deviceinfojson(), hotelOrderInfo, deviceinfo);
        }

        aot.setCreatHotelOrderLinstener(new AsyncCreateHotelOrderService.CreatHotelOrderListener() {
            @Override
            public void Success(httptaskresult result, CreatHotelOrderModle item) {
                app.endLoading();
                if (item != null) {
                    if (item.returnCode.equals("0000")) {
                        if (item == null) {
                            showToast("服务器错误");
                        } else {
                            if (paymentType != null && paymentType.equals("Prepay")) {
                                payOrderData(item);
                            } else {
                                bindOrderData(item);
                            }
                        }
                    } else if (item.returnCode.equals("0503")) {
                        if (item.returnMessage.contains("4444")) {
                            showToast("请不要重复提交订单");
                        } else if (item.returnMessage.contains("0004")) {
                            showToast("订单总价错误");
                        } else {
                            showToast("生成订单错误");
                        }
                    } else {
                        showToast(item.returnMessage);
                    }
                } else {
                    showToast("服务器错误");
                }
                canclick = true;
            }

            @Override
            public void Start(httptaskresult result) {
                // Shows the app-wide loading indicator, which Success and Failure hide again.
                app.startLoading(HotelOrderInputActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                // A failed request only hides the loading indicator and allows another submit.
                app.endLoading();
                canclick = true;
            }
        });

        // If starting the request throws, the button is released so the user can retry.
        try {
            aot.getData();
        } catch (Exception e) {
            e.printStackTrace();
            canclick = true;
        }
    }

    @Override
    public void onBackPressed() {
        showBackDialog(false);
    }

    @Override
    public void onBackClick(View v) {
        hideSoftInuputKeyboards();
        showBackDialog(false);
    }

    /**
     * 弹出对话框
     * 1.弹出是否离开此页面的对话框提示
     */
    private void showBackDialog(final boolean isGoHome) {
        // The dialog and the cancel listener are built only on the first call. The leave listener
        // is set on every call, so it uses the isGoHome value of the current call.
        if (dialog == null) {
            // "取消" cancels and "离开" leaves; the cancel listener does nothing more.
            dialog = new DoubleButtonDialog(HotelOrderInputActivity.this, "取消", "离开");
            dialog.setTitleString("提示");
            dialog.setMessageString("您的订单填写尚未完成，确定要离开当前页面吗？");
            dialog.setLeftButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        dialog.setRightButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing HotelHomeActivity in the task come
                // forward, with the activities above it cleared; this screen then finishes in both
                // cases.
                if (isGoHome) {
                    Intent intent = new Intent(HotelOrderInputActivity.this, HotelHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Runs from initIntentDatas and again after each room-count change. A "0000" reply goes to
     * bindData; other replies show the server message, and a failure only hides the loading
     * indicator.
     */
    private void getHotelOrderDetail(String hotelIds, String checkinDate, String checkoutDate, String roomId, int roomNum, String roomTypeId, String ratePlanId) {

        AsyncQueryHotelDetailOrderService aot = new AsyncQueryHotelDetailOrderService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), hotelIds,
                checkinDate, checkoutDate, roomId, roomNum, roomTypeId, "1,2,3,4", ratePlanId);

        aot.setQueryHotelDetailOrderLinstener(new AsyncQueryHotelDetailOrderService.QueryHotelDetailOrderListener() {
            @Override
            public void Success(httptaskresult result, QueryHotelDetailModle item) {
                app.endLoading();
                if (item.returnCode.equals("0000")) {
                    bindData(item);
                } else {
                    showToast(item.returnMessage);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                app.startLoading(HotelOrderInputActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
            }
        });

        try {
            aot.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the stored detail, the first room and the hold options with the server's data, then
     * redraws the views. roomList must have at least one entry, and guaranteeData must be present.
     */
    private void bindData(QueryHotelDetailModle item) {

        detailInfo = item.data;

        hotelName = detailInfo.hotelName;
        hotelAddress = detailInfo.hotelAddress;
        hotelTel = detailInfo.hotelTel;
        starRate = detailInfo.starRate;

        roomList = detailInfo.roomList;
        roomInfo = roomList.get(0);
        guaranteeData = detailInfo.guaranteeData;
        persist = guaranteeData.persist;
        persistShow = guaranteeData.persistShow;

        // The prepay description is shown only when both the rule list and the description are
        // non-empty. If it is not shown, the first hold option's message is used instead when
        // present.
        boolean showPrePayRules = ValueUtils.isListNotEmpty(detailInfo.prePayRules) && ValueUtils.isStrNotEmpty(detailInfo.prePayRulesDesc);
        if (showPrePayRules) {
            hotel_order_bottom_tips.setVisibility(View.VISIBLE);
            hotel_order_bottom_tips.setText(detailInfo.prePayRulesDesc);
        }
        // The price, guarantee flag, guarantee amount and persist value default to the first hold
        // option, matching persistPosition 0 in the dialog.
        if (ValueUtils.isListNotEmpty(persist)) {
            totalPrice = persist.get(0).orderAmount;
            guaranteed = persist.get(0).guaranteed;
            guaranteedAmount = persist.get(0).guaranteedAmount;
            roomPersistDate = persist.get(0).value;
            persistData.clear();
            for (int i = 0; i < persist.size(); i++) {
                if (1 == persist.get(i).guaranteed) {
                    // Options that need a guarantee get the suffix "（需担保）" ("guarantee required")
                    // in the dialog label.
                    persistData.add(persist.get(i).text + "（需担保）");
                } else {
                    persistData.add(persist.get(i).text);

                }
            }


            // The hold row and its divider follow persistShow; when shown, the row starts with the
            // first option's text.
            if (persistShow) {
                hotel_order_retain_layout.setVisibility(View.VISIBLE);
                hotel_order_retain_line.setVisibility(View.VISIBLE);
                hotel_order_retain_time.setText(persist.get(0).text);
            } else {
                hotel_order_retain_layout.setVisibility(View.GONE);
                hotel_order_retain_line.setVisibility(View.GONE);
            }
            // 没有预付规则说明时显示保留项提示
            if (!showPrePayRules && ValueUtils.isStrNotEmpty(persist.get(0).msg)) {
                hotel_order_bottom_tips.setVisibility(View.VISIBLE);
                hotel_order_bottom_tips.setText(persist.get(0).msg);
            }
            setBottomBtnText();
        } else {
            // With no hold options, an error toast is shown, but the views are still filled below,
            // with the price left as it was.
            showToast("数据存在异常");
        }

        fillDataToViews();

    }

    /**
     * 获取预支付信息并跳转支付
     */
    private void getPrePayInfo(String escOrderId, String orderAmount, String virSupportedBuyType, final CreatHotelOrderModle order) {
        // Registers the app and user credentials with the pay SDK, then asks it for prepay
        // information for the order. On success it opens ShoppingActivity with the OrderToPay
        // widget, passing the order id as the sub-order and pay certificate, the SDK's amount, a
        // prepay amount of "0" and the skip type "HOTEL_ORDER". The failure callback has an empty
        // body.
        String appkey = PostLifeApplication.domainAppinfo.Appkey;
        String appsec = PostLifeApplication.domainAppinfo.Appsec;
        String channelId = PostLifeApplication.config.marketId;

        String versionCode = PostLifeApplication.domainAppinfo.versionCode;
        String versionName = PostLifeApplication.domainAppinfo.versionName;
        String SessionID = PostLifeApplication.domainAppinfo.SessionID;
        String UUID = PostLifeApplication.domainAppinfo.UUID;
        String userToken = PostLifeApplication.domainUser.userToken;

        UleApiInfo uleApiInfo1 = new UleApiInfo(appkey, appsec, channelId,
                versionCode, versionName, SessionID, UUID, userToken,
                "mpysh");
        UlePaySDKContext.mUlePayApi.registerApp(uleApiInfo1);

        UlePaySDKContext.mUlePayApi.getAppPrePayInfo(HotelOrderInputActivity.this,
                PostLifeApplication.domainUser.userID,
                escOrderId, orderAmount, virSupportedBuyType,
                new AppPrePayListener() {
                    @Override
                    public void onPrePayResult(PlAppPrePayModel p) {
                        Action action = new Action();
                        action.actyName = ShoppingActivity.class.getName();
                        action.wgtClass = OrderToPay.class.getName();
                        OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
                        params.subOrderList.add(order.escOrderid);
                        params.payCertificate = order.escOrderid;
                        params.orderAmount = p.orderAmount + "";
                        params.supportPayType = order.supportBuyType;
                        params.prePayAmount = String.valueOf("0");
                        params.skipType = "HOTEL_ORDER";
                        action.parameters.put("orderParam", params);
                        action.parameters.put("param_order_param_new", p);
                        jump(action);
                    }

                    @Override
                    public void onPrePayFailure() {

                    }
                }, 1
        );
    }

    /**
     * Passes the created order's id, amount and buy type on to getPrePayInfo.
     */
    private void payOrderData(CreatHotelOrderModle item) {//请求支付 并跳转
        getPrePayInfo(item.escOrderid, item.orderAmount, item.virSupportedBuyType, item);
    }

    /**
     * For orders that are not prepaid: opens the result screen with the order id and guarantee
     * flag, then finishes this screen.
     */
    private void bindOrderData(CreatHotelOrderModle item) {
        escOrderid = item.escOrderid;

        Bundle bundle = new Bundle();
        bundle.putString("hotel_escOrderid", escOrderid);
        bundle.putInt("guaranteed", guaranteed);
        goActy(HotelOrderResultActivity.class, bundle);
        finish();
    }

    @Override
    public String getName() {
        return "HOTELDEITOR";
    }

    /**
     * Sets the company org type and "房费", the first invoice category, as defaults, and clears the
     * tax number field; the radio buttons are not changed here.
     */
    private void setInvoiceTypeDefaultData() {
        invoiceOrgType = "1";
        invoiceType = "房费";
        etInvoiceTaxRegNo.setText("");
    }

    /**
     * 复选框代码监听--发票
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the invoice checkbox is registered with this listener. Ticking it shows the invoice
        // fields and turns on invoice validation and the invoice order request.
        switch (buttonView.getId()) {


            case R.id.cb_invoce:
                if (isChecked) {
                    ll_invoice_item.setVisibility(View.VISIBLE);
                    cb_invoce_cb_invoce = true;
                    UleLog.debug("cb_invoce_cb_invoce:", cb_invoce_cb_invoce + "");
                } else {
                    ll_invoice_item.setVisibility(View.GONE);
                    cb_invoce_cb_invoce = false;
                    UleLog.debug("cb_invoce_cb_invoce:", cb_invoce_cb_invoce + "");
                }
                break;

        }
    }


    /**
     * 请求省份的信息
     */
    public void getProvinceInfo() {

        // Runs only in the "Elong" invoice mode. A "0000" reply replaces the province names; Start
        // and Failure are only logged.
        AsyncShoppingGetProvinceService service = new AsyncShoppingGetProvinceService(
                PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "newaddress" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson());
        service.setGetProvinceServiceLinstener(new AsyncShoppingGetProvinceService.GetProvinceServiceLinstener() {
            @Override
            public void Success(httptaskresult result, ProvinceListViewModle item) {
                if (item != null && item.returnCode.equals("0000")) {
                    loadProivceData(item);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                UleLog.debug("Start", result.toString());

            }

            @Override
            public void Failure(httptaskresult result) {
                UleLog.debug("Failure", result.toString());

            }
        });

        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 获取省份信息列表
     *
     * @param item
     */
    private void loadProivceData(ProvinceListViewModle item) {
        // Keeps the raw province list and rebuilds the names, skipping empty entries. The names
        // are cleared even when the new list is empty.
        provinceInfoData = item.provinceInfo;
        if (ValueUtils.isListNotEmpty(ProvinceData)) {
            ProvinceData.clear();
        }
        if (ValueUtils.isListNotEmpty(provinceInfoData)) {
            for (int j = 0; j < provinceInfoData.size(); j++) {
                Province provinceInfoModel = provinceInfoData.get(j);
                if (ValueUtils.isNotEmpty(provinceInfoModel)) {

                    ProvinceData.add(provinceInfoModel.provinceName);

                }

            }

        }

    }


    /**
     * Same request pattern as the province call, keyed by provinceId; a "0000" reply goes to
     * loadCityData.
     */
    public void getCityInfo(String provinceId) {

        AsyncShoppingGetCityService service = new AsyncShoppingGetCityService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "newaddress" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), provinceId);

        service.setGetCityServiceLinstener(new AsyncShoppingGetCityService.GetCityServiceLinstener() {
            @Override
            public void Success(httptaskresult result, CityListViewModle item) {
                if (item != null && item.returnCode.equals("0000")) {
                    loadCityData(item);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                UleLog.debug("Start", result.toString());

            }

            @Override
            public void Failure(httptaskresult result) {
                UleLog.debug("Failure", result.toString());

            }
        });

        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the province loader, this keeps the old city names when the reply's list is empty and
     * replaces them only when it has entries.
     */
    private void loadCityData(CityListViewModle item) {
        cityInfoData = item.cityInfo;
        if (ValueUtils.isListNotEmpty(cityInfoData)) {
            if (ValueUtils.isListNotEmpty(CityData)) {
                CityData.clear();
            }
            for (int j = 0; j < cityInfoData.size(); j++) {
                City cityInfoModel = cityInfoData.get(j);
                if (ValueUtils.isNotEmpty(cityInfoModel)) {
                    CityData.add(cityInfoModel.cityName);
                }
            }
        }

    }


    /**
     * Same request pattern, keyed by cityid; a "0000" reply goes to loadAreaData.
     */
    public void getAreaInfo(String cityid) {

        AsyncShoppingGetAreaService service = new AsyncShoppingGetAreaService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "newaddress" + PostLifeApplication.MSGID, PostLifeApplication.config.marketId,
                PostLifeApplication.dev.deviceInfo.deviceinfojson(), cityid);

        service.setGetAreaServiceLinstener(new AsyncShoppingGetAreaService.GetAreaServiceLinstener() {
            @Override
            public void Success(httptaskresult result, AreaListViewModle item) {
                if (item != null && item.returnCode.equals("0000")) {
                    loadAreaData(item);
                }
            }

            @Override
            public void Start(httptaskresult result) {
                UleLog.debug("Start", result.toString());
            }

            @Override
            public void Failure(httptaskresult result) {
                UleLog.debug("Failure", result.toString());
            }
        });

        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the raw area list and replaces the district names only when the reply has entries,
     * skipping empty ones.
     */
    private void loadAreaData(AreaListViewModle item) {

        areaInfoData = item.areaInfo;
        if (ValueUtils.isListNotEmpty(areaInfoData)) {
            if (ValueUtils.isListNotEmpty(DistrictData)) {
                DistrictData.clear();
            }
            for (int j = 0; j < areaInfoData.size(); j++) {
                Area areaInfoModel = areaInfoData.get(j);
                if (ValueUtils.isNotEmpty(areaInfoModel)) {

                    DistrictData.add(areaInfoModel.areaName);
                }
            }

        }
    }
}
