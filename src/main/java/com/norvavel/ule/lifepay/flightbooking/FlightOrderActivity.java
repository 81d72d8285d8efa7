/*
 * Builds and submits a flight ticket order. It reads the outbound leg, and for any flight type
 * other than "1" also the return leg, from intent extras, then shows times, airports and fares. It
 * keeps a passenger list, a contact, a ticket delivery choice and a mailing address. Passengers
 * come from the app-wide selectedFlyers list, wrapped as ClientInfoWripper and given to
 * OrderClientInfoAdapter, whose callbacks recompute the total at the bottom. A tap on the order
 * button runs checkOrderData, which validates input and fills one reused TravelCreateOrderInfo,
 * and then goCreateOrder sends it; on success, goOrderDetail and getPrePayInfo open the payment
 * widget.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvavel.ule.address.UleAddressSDKContext;
import com.norvavel.ule.address.ui.ChooseAddressPopupDialog;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.travel.service.AsyncGetFlightRuleService;
import com.norvavel.ule.api.travel.service.AsyncGetLuggageRuleService;
import com.norvavel.ule.api.travel.service.AsyncQueryContactService;
import com.norvavel.ule.api.travel.service.AsyncTravelCreateOrderService;
import com.norvavel.ule.api.travel.service.AsyncTravelGetPhoneAreaService;
import com.norvavel.ule.common.address.domain.AddressInfo;
import com.norvavel.ule.common.address.domain.GetNewAddressListModel;
import com.norvavel.ule.common.base.domain.Area;
import com.norvavel.ule.common.base.domain.City;
import com.norvavel.ule.common.base.domain.PhoneAreaViewModle;
import com.norvavel.ule.common.base.domain.Province;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.common.travel.domain.ClientInfo;
import com.norvavel.ule.common.travel.domain.ContactViewModle;
import com.norvavel.ule.common.travel.domain.FlightInfo;
import com.norvavel.ule.common.travel.domain.LuggageRuleModle;
import com.norvavel.ule.common.travel.domain.PersonInfo;
import com.norvavel.ule.common.travel.domain.RuleViewModle;
import com.norvavel.ule.common.travel.domain.Seat;
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.OrderClientInfoAdapter;
import com.norvavel.ule.lifepay.flightbooking.flight.ContactManager;
import com.norvavel.ule.lifepay.flightbooking.obj.BackupAddress;
import com.norvavel.ule.lifepay.flightbooking.obj.FlightInfoBundle;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.DoubleButtonDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.ProvinceDialog;
import com.norvavel.ule.lifepay.flightbooking.ui.dialog.SingleButtonDialog;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.view.UleCheckBox;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;
import com.norvavel.ule.lifepay.ule.util.Consts;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.String2Double;
import com.norvavel.ule.lifepay.ule.util.Util;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.lifepay.ule.util.ValueUtils;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity is its own click listener for every tappable part of the page and its own adapter
 * listener, so passenger edits lead straight to initTotalPrice. Most state sits in fields that
 * onCreate fills and that checkOrderData reads much later, so changing the order of setup calls
 * can leave those fields null.
 */
public class FlightOrderActivity extends BaseActivity implements View.OnClickListener, OrderClientInfoAdapter.OnClientInfoListener {

    private static final String TAG = FlightOrderActivity.class.getSimpleName();
    private ScrollView order_scroll_layout;// 整个滚动框
    private LinearLayout order_go_layout;// 去程
    private LinearLayout order_go_air_line_mark;// 航空公司标识
    private TextView order_go_flight_num_text;// 航班号
    private TextView order_go_flight_model_text;// 座位描述
    private TextView order_go_normal_date;
    private LinearLayout order_go_depart_info;// 出发信息
    private TextView order_go_depart_city;// 出发城市
    private TextView order_go_depart_time;// 出发时间
    private TextView order_go_depart_airport;// 出发机场
    private LinearLayout order_go_center_info;// 中间横线
    private LinearLayout order_go_arrive_info;// 到达信息
    private TextView order_go_arrive_city;// 到达城市
    private TextView order_go_arrive_time;// 到达时间
    private TextView order_go_arrive_airport;// 到达机场
    private TextView view_line;
    private TextView order_go_adult_price;
    private TextView order_go_airporttax;
    private TextView order_go_fuelsurax;
    private RelativeLayout order_go_rule_refund;// 退改签
    private TextView order_go_rebate;// 折扣

    private LinearLayout order_back_layout;// 返程
    private LinearLayout order_back_air_line_mark;// 航空公司标识
    private TextView order_back_flight_num_text;// 航班号
    private TextView order_back_normal_date;
    private LinearLayout order_back_depart_info;// 出发信息
    private TextView order_back_depart_city;// 出发城市
    private TextView order_back_depart_time;// 出发时间
    private TextView order_back_depart_airport;// 出发机场
    private LinearLayout order_back_center_info;// 中间横线
    private LinearLayout order_back_arrive_info;// 到达信息
    private TextView order_back_arrive_city;// 到达城市
    private TextView order_back_arrive_time;// 到达时间
    private TextView order_back_arrive_airport;// 到达机场
    private TextView order_back_discount;
    private TextView order_back_adult_price;
    private TextView order_back_airporttax;
    private TextView order_back_fuelsurax;
    private RelativeLayout order_back_rule_refund;// 退改签

    private LinearLayout order_client_layout;// 乘客所在layout

    private ImageView order_travel_people_add;// 添加乘机人

    private EditText order_contact_name;// 联系人
    private ImageView order_contact_icon;// 联系人图标
    private EditText order_phone_num;// 手机号码
    private RelativeLayout order_need_code_layout;// 电子凭证必选
    private UleCheckBox order_need_code_check;// 电子凭证必选checkbox
    private TextView order_need_code_text_max;// 电子凭证
    private TextView order_need_code_text_min;// 电子凭证说明
    private RelativeLayout order_need_post_layout;// 邮寄机票必选
    private UleCheckBox order_need_post_check;// 邮寄机票必选checkbox
    private TextView order_need_post_text_max;// 邮寄机票
    private TextView order_need_post_text_min;// 邮寄机票说明
    private LinearLayout order_address_layout;// 邮寄地址的布局
    private LinearLayout order_province_layout;// 邮寄地址的省地址布局

    private DoubleButtonDialog dialog;
    private ProvinceDialog provincedialog;
    private ProvinceDialog citydialog;
    private ProvinceDialog areadialog;
    private final int PROVINCE_DIALOG = 1;
    private final int CITY_DIALOG = 2;
    private final int AREA_DIALOG = 3;

    private EditText order_address;// 邮寄地址
    private EditText order_address_address;// 邮寄详细地址
    private EditText order_address_code;// 邮编
    private String clmId = "main";

    private CityDefaultValueTool tool;// 默认城市记录工具。
    private LinearLayout order_buttom_layout;// 底部布局
    private TextView order_amount_text;// 总金额
    private TextView order_btn_next;// 正式生成订单

    private UserInfo tempUserInfo;
    /**
     * tripFlag and mailType always change together in orderNeedCodeClick and orderNeedPostClick.
     * The voucher choice sets "1" and "5", the mail choice sets "1" and "2", and no choice sets
     * "0" and "0". checkOrderData builds a mailing address only for the "1" and "2" pair.
     */
    private String tripFlag = "0";// 是否需要凭证 0不需要 1需要
    private String mailType = "0";// 取票方式：0不需要,2普通邮寄,5电子凭证

    private String goDepDate;
    private String goDepCity;// 出发城市
    private String goArrCity;// 到达城市
    private String goDepCityCn;
    private String goArrCityCn;
    private String goSeatType;
    private String gochildFuel;// 儿童燃油费
    private String goSeatName;// 去程优惠
    private String goSeatPrice;// 去单人机票价
    private String goChildSeatPrice;// 儿童机票价
    private String goBabySeatPrice;// 婴儿机票价
    private String goSeatRemaining;// 去程剩机票量
    private String goSeatCode;
    private String goSeatRebate;
    private String goDepTime;// 中文，飞机出发时间
    private String goArrTime;// 中文，飞机到达时间
    private String goDepPortName;// 出发机场
    private String goArrPortName;// 到达机场
    private String goAirportTax;
    private String goFuelSurTax;
    private String goAirline;// 航空公司二字代码
    private String goFlightModel;// 航班机型
    private String goSeatSpaceInfo;// 机票折扣
    private String goInsureAmount;// 保险保额
    private String goAirlineName;// 中文航空名字
    private String goFlightNo;// 航班号
    private String gooffice;

    private String backDepDate;
    private String backDepCity;// 出发城市
    private String backArrCity;// 到达城市
    private String backDepCityCn;
    private String backArrCityCn;
    private String backSeatType;
    private String backchildFuel;// 儿童燃油费
    private String backSeatName;// 返程优惠
    private String backSeatPrice;// 返程单人机票价
    private String backChildSeatPrice;// 儿童机票价
    private String backBabySeatPrice;// 婴儿机票价
    private String backSeatRemaining;// 返程剩机票量
    private String backSeatCode;
    private String backSeatRebate;
    private String backDepTime;// 中文，飞机出发时间
    private String backArrTime;// 中文，飞机到达时间
    private String backDepPortName;// 出发机场
    private String backArrPortName;// 到达机场
    private String backAirportTax;
    private String backFuelSurTax;
    private String backAirline;// 航空公司二字代码
    private String backFlightModel;// 航班机型
    private String backSeatSpaceInfo;// 机票折扣
    private String backInsureAmount;// 保险保额
    private String backAirlineName;// 中文航空名字
    private String backFlightNo;// 航班号
    private String backoffice;

    /**
     * Loaded in onCreate before initViews runs, because initGoViews, initBottomViews and later
     * price updates put this prefix in front of every amount they show.
     */
    String rmb;// ¥字符

    /**
     * Holds one wrapper per entry of PostLifeApplication.selectedFlyers, in the same order.
     * onDeletContact removes the same index from both lists, so that order must be kept. The field
     * is null until getLocalContact runs for a logged-in user, and initInsurancePrice reads its
     * size without a null check.
     */
    private List<ClientInfoWripper> mData;

    private OrderClientInfoAdapter adapter;

    private Area mSelectedArea;// 选中的区
    private City mSelectedCity;// 选中的市
    private Province mSelectedProvince;// 选中的省
    private int mProvincePos;// 省的位置
    private List<City> mCityList;// 城市列表
    private int mCityPos;// 城市的位置
    private List<Area> mAreaList;// 区县列表
    private int mAreaPos;// 区县的位置
    private Map<String, List<City>> cityCache = new HashMap<String, List<City>>();// 省份城市缓存
    private Map<String, List<Area>> areaCache = new HashMap<String, List<Area>>();// 城市区县缓存
    /**
     * Keyed by the strings that getLuggageRule and getTicketRule build from airline, seat code
     * and, for ticket rules, the departure date, so a repeat tap on the same leg can skip the
     * network request.
     */
    private Map<String, LuggageRuleModle> luggageCache = new HashMap<String, LuggageRuleModle>();// 行李规定缓存
    private Map<String, RuleViewModle> ruleInfoCache = new HashMap<String, RuleViewModle>();// 退改签规则缓存
    // Message 100 carries an order id whose pay time has run out.
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the toast may touch the UI. goCreateOrder posts the message
        // after a successful create, and onDestroy drops it so that it never fires after the page
        // is gone.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                showToast("订单" + msg.obj + "已超时未支付，请重新预订");
            }
        }
    };
    private List<String> mProvinceNameList = new ArrayList<String>();// 显示省份名列表
    private List<String> mCityNameList = new ArrayList<String>();// 显示城市名称列表
    private List<String> mAreaNameList = new ArrayList<String>();// 显示地区名称列表
    private String detailAddress;// 详细地址
    private String postCode;// 邮编
    /**
     * Filled by the address popup and copied into the detail and postcode fields by
     * setDefaultAddress. Both start empty, so before any popup choice those fields are cleared to
     * empty text.
     */
    private String mOrder_Address = "";// 统一地址
    private String mOrder_PostCode = "";

    private PersonInfo personInfo;// 选择的联系人 如果是选择的才有值 否则为空

    /**
     * Default instances are replaced by the deserialized extras in getGoDatas and getBackDatas.
     * The return bundle stays as this empty default on a one-way trip.
     */
    private FlightInfoBundle goInfoBundle = new FlightInfoBundle();
    private FlightInfoBundle backInfoBundle = new FlightInfoBundle();
    private FlightInfo goFlightInfo;
    private FlightInfo backFlightInfo;
    private String flightType;// 1 为单程 2为往返
    /**
     * Replaced only when the flight's seat list holds a seat whose code equals the chosen seat
     * code. With no match, the order fields that checkSingleOrderData and checkGoBackOrderData
     * read from the seat come from this empty Seat.
     */
    private Seat goSeat = new Seat();
    private Seat backSeat = new Seat();
    private int insurancePrice = 0;
    private String contactName;// 联系人名字
    private String contactNumber;// 联系人电话
    private AsyncTravelCreateOrderService.TravelCreateOrderInfo createOrderInfo;// 生成订单参数
    private int insuranceNumber = 0;
    private int adultNumber;
    private int childNumber;
    private int babyNumber;
    /**
     * Per-person fares for each leg are kept as strings. The return ones stay "0" on a one-way
     * trip, so initTotalPrice can always add the go and back values. Baby fares are copied from
     * the bundle's baby seat price as they are, while initGoPrice and initBackPrice add fees to
     * adult and child fares.
     */
    private String goOneAdultPrice = "0";
    private String backOneAdultPrice = "0";
    private String goOneChildPrice = "0";
    private String backOneChildPrice = "0";
    private String goOneBabyPrice = "0";
    private String backOneBabyPrice = "0";
    private String totalPrice = "0";
    private SingleButtonDialog adultConfirmDialog;
    /**
     * Set only by the server reply in checkPhoneNumber. A failed request leaves the last value, so
     * checkOrderData may reject or accept a number based on an earlier check.
     */
    private boolean phoneNumberErr = false;// 联系人手机号码是否输入错误
    /**
     * onClick checks this flag, not the view's enabled state, so a disabled look alone does not
     * block taps. It changes only through setPayBtnCannotClickState and setPayBtnClickState.
     */
    private boolean canclickPayBtn = true;// 正式生成订单按钮是否可点击
    /**
     * Set by goOrderDetail. Once it is set, onClick skips validation and creation and asks for
     * payment of this same order again.
     */
    private TravelCreateOrderViewModle createdOrder;// 已生成、待支付的订单


    /**
     * The order of steps matters. rmb and the outbound fields must be set before initViews writes
     * text, and the return leg is read only after the views exist. initBackPrice and initGoPrice
     * run before getLocalContact, so the first total computed by initTotalPrice already includes
     * both legs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_activity_flight_order);
        // Kept so that onDestroy can put the user back into PostLifeApplication.domainUser if the
        // page ends while logged out.
        tempUserInfo = PostLifeApplication.domainUser;
        // The airline icon table is static and shared, so it is built once per process and reused
        // by later pages.
        if (Consts.airlineIcons == null) {
            Consts.initAirLineIcons(this);
        }
        rmb = this.getString(R.string.ulife_postsdk_RMB_character);
        initTitle();
        getGoDatas(getIntent());

        initViews();
        if (flightType == null) {
            this.finish();
        } else {
            // 单程没有返程的数据
            if (!flightType.equals("1")) {
                getBackDatas(getIntent());
                initBackViews();
                initBackPrice();
            }

            // The mailing address saved by the last mail order that passed validation is
            // deserialized from preferences. A read error leaves it null, and then the key is
            // removed, so a broken entry is not read again next time.
            BackupAddress mBackupAddress = null;
            try {
                mBackupAddress = (BackupAddress) UtilTools.fromString(app.getSharedPreferences("backupaddress_key"));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (mBackupAddress != null) {
                mSelectedProvince = mBackupAddress.getProvince();
                mSelectedCity = mBackupAddress.getCity();
                mSelectedArea = mBackupAddress.getArea();
                detailAddress = mBackupAddress.getDetailAddress();
                postCode = mBackupAddress.getPostCode();
                mCityList = mBackupAddress.getmCity();
                mAreaList = mBackupAddress.getmArea();
                // The city and area name lists are rebuilt from the restored objects in the same
                // order, so a name's index matches its object's index.
                if (mCityList != null) {
                    for (int i = 0; i < mCityList.size(); i++) {
                        mCityNameList.add(mCityList.get(i).cityName);
                    }
                    for (int i = 0; i < mAreaList.size(); i++) {
                        mAreaNameList.add(mAreaList.get(i).areaName);
                    }
                }
            } else {
                app.removeSharedPreferences("backupaddress_key");
            }

            // Both keys end with the user id, so each user keeps their own saved contact, written
            // by goCreateOrder after a successful order. When both exist, the contact list is
            // queried and querylistener fills the fields. If either one is missing, both keys are
            // cleared.
            contactName = app.getSharedPreferences("order_contact_name" + PostLifeApplication.domainUser.userID);
            contactNumber = app.getSharedPreferences("order_contact_num" + PostLifeApplication.domainUser.userID);

            if (ValueUtils.isStrNotEmpty(contactName) && ValueUtils.isStrNotEmpty(contactNumber)) {
                ContactManager.getInstance().queryContacts(querylistener);
            } else {
                app.removeSharedPreferences("order_contact_name" + PostLifeApplication.domainUser.userID);
                app.removeSharedPreferences("order_contact_num" + PostLifeApplication.domainUser.userID);
            }
            initGoPrice();
            getLocalContact();
            // The tool is obtained last and is needed only in the create-order success path, which
            // records the departure and arrival cities.
            tool = CityDefaultValueTool.getInstance(app, this);
        }
    }

    /**
     * 获得去程的参数
     *
     * @param intent
     */
    private void getGoDatas(Intent intent) {
        // The "go_flight" extra must be present, since its flight type is read at once. The chosen
        // seat is the first entry in the flight's seat list whose non-null code equals the
        // bundle's seat code, and the loop stops there.
        goInfoBundle = (FlightInfoBundle) intent.getSerializableExtra("go_flight");
        flightType = String.valueOf(goInfoBundle.getFlightType());
        goFlightInfo = goInfoBundle.getFlightInfo();
        goDepDate = goInfoBundle.getDepDate();
        goDepCity = goInfoBundle.getDepCity();
        goArrCity = goInfoBundle.getArrCity();
        goDepCityCn = goInfoBundle.getDepCity_cn();
        goArrCityCn = goInfoBundle.getArrCity_cn();
        goSeatType = goInfoBundle.getSeatType();
        gochildFuel = goInfoBundle.getChildFuel();
        gooffice = goInfoBundle.getOffice();
        goSeatName = goInfoBundle.getSeatName();// 优惠政策名字
        goSeatPrice = goInfoBundle.getSeatPrice();
        goSeatCode = goInfoBundle.getSeatCode();
        goSeatRebate = goInfoBundle.getSeatRebate();
        goSeatRemaining = goInfoBundle.getSeatRemaining();
        goChildSeatPrice = goInfoBundle.getChildSeatPrice();
        goBabySeatPrice = goInfoBundle.getBabySeatPrice();
        goSeatSpaceInfo = goInfoBundle.getSeatSpaceInfo();
        // The baby fare is taken as the bundle gives it, with no tax or fuel added, unlike the
        // adult and child fares built in initGoPrice.
        goOneBabyPrice = goBabySeatPrice;
        if (null != goFlightInfo) {
            int tempgoSeatSize = goFlightInfo.seat.size();
            for (int i = 0; i < tempgoSeatSize; i++) {
                if (goFlightInfo.seat.get(i).code != null && goFlightInfo.seat.get(i).code.equals(goSeatCode)) {
                    goSeat = goFlightInfo.seat.get(i);
                    break;
                }
            }
        }

    }

    /**
     * 获得返程的参数
     *
     * @param intent
     */
    private void getBackDatas(Intent intent) {
        // Reads the "back_flight" extra the same way getGoDatas reads the outbound one. onCreate
        // calls this only when flightType is not "1", and the extra must then be present.
        backInfoBundle = (FlightInfoBundle) intent.getSerializableExtra("back_flight");
        backFlightInfo = backInfoBundle.getFlightInfo();
        backDepDate = backInfoBundle.getDepDate();
        backDepCity = backInfoBundle.getDepCity();
        backArrCity = backInfoBundle.getArrCity();
        backDepCityCn = backInfoBundle.getDepCity_cn();
        backArrCityCn = backInfoBundle.getArrCity_cn();
        backSeatType = backInfoBundle.getSeatType();
        backchildFuel = backInfoBundle.getChildFuel();
        backoffice = backInfoBundle.getOffice();
        backSeatName = backInfoBundle.getSeatName();// 优惠政策名字
        backSeatPrice = backInfoBundle.getSeatPrice();
        backSeatCode = backInfoBundle.getSeatCode();
        backSeatRebate = backInfoBundle.getSeatRebate();
        backSeatRemaining = backInfoBundle.getSeatRemaining();
        backSeatSpaceInfo = backInfoBundle.getSeatSpaceInfo();
        backChildSeatPrice = backInfoBundle.getChildSeatPrice();
        backBabySeatPrice = backInfoBundle.getBabySeatPrice();
        backOneBabyPrice = backBabySeatPrice;
        if (null != backFlightInfo) {
            int tempbackSeatSize = backFlightInfo.seat.size();
            for (int i = 0; i < tempbackSeatSize; i++) {
                if (backFlightInfo.seat.get(i).code != null && backFlightInfo.seat.get(i).code.equals(backSeatCode)) {
                    backSeat = backFlightInfo.seat.get(i);
                    break;
                }
            }
        }
    }

    private void initTitle() {
        TitleBar titlebar = requestTitleBar();
        titlebar.setTitle(R.string.ulife_postsdk_make_order_title);
    }

    /**
     * The call order is needed. initGoViews sets goInsureAmount, which initPeopleInfoViews passes
     * to the adapter, and initBottomViews binds order_amount_text, which initTotalPrice writes.
     * All three must finish before getLocalContact runs.
     */
    private void initViews() {
        initGoViews();
        initPeopleInfoViews();
        initBottomViews();
    }

    private void initGoViews() {
        order_scroll_layout = (ScrollView) findViewById(R.id.order_scroll_layout);
        order_go_layout = (LinearLayout) findViewById(R.id.order_go_layout);
        order_go_air_line_mark = (LinearLayout) findViewById(R.id.order_go_air_line_mark);
        order_go_flight_num_text = (TextView) findViewById(R.id.order_go_flight_num_text);
        // A one-way trip hides the airline mark block and indents the flight number by 20 pixels
        // to fill the space.
        if (flightType.equals("1")) {
            order_go_air_line_mark.setVisibility(View.GONE);
            order_go_flight_num_text.setPadding(20, 0, 0, 0);
        } else {
            order_go_air_line_mark.setVisibility(View.VISIBLE);
        }
        order_go_flight_model_text = (TextView) findViewById(R.id.order_go_flight_model_text);
        order_go_normal_date = (TextView) findViewById(R.id.order_go_normal_date);
        order_go_depart_info = (LinearLayout) findViewById(R.id.order_go_ll_depart_info);
        order_go_depart_city = (TextView) findViewById(R.id.order_go_depart_city);
        order_go_depart_time = (TextView) findViewById(R.id.order_go_depart_time);
        order_go_depart_airport = (TextView) findViewById(R.id.order_go_depart_airport);
        order_go_center_info = (LinearLayout) findViewById(R.id.order_go_ll_center_info);
        order_go_arrive_info = (LinearLayout) findViewById(R.id.order_go_ll_arrive_info);
        order_go_arrive_city = (TextView) findViewById(R.id.order_go_arrive_city);
        order_go_arrive_time = (TextView) findViewById(R.id.order_go_arrive_time);
        order_go_arrive_airport = (TextView) findViewById(R.id.order_go_arrive_airport);
        view_line = (TextView) findViewById(R.id.view_line);
        // Starts hidden. A tap on the add-passenger icon shows it two seconds later.
        view_line.setVisibility(View.GONE);
        order_go_adult_price = (TextView) findViewById(R.id.order_go_adult_price);
        order_go_airporttax = (TextView) findViewById(R.id.order_go_airporttax);
        order_go_fuelsurax = (TextView) findViewById(R.id.order_go_fuelsurax);
        order_go_rule_refund = (RelativeLayout) findViewById(R.id.order_go_rule_refund);
        order_go_rule_refund.setOnClickListener(this);
        // With no flight info, every outbound text, tax and fuel field stays null, and the labels
        // keep their layout defaults.
        if (goFlightInfo!= null) {
            goAirline = goFlightInfo.airline;
            goAirlineName = goFlightInfo.airlineName;
            goFlightNo = goFlightInfo.flightNo;// 航班号
            goFlightModel = goFlightInfo.flightModel;
            goDepTime = goFlightInfo.depTime;// 中文，飞机出发时间
            goArrTime = goFlightInfo.arrTime;// 中文，飞机到达时间
            goDepPortName = goFlightInfo.depPortName;// 出发机场
            goArrPortName = goFlightInfo.arrPortName;// 到达机场
            goInsureAmount = goFlightInfo.insureAmount;
            // The airline name and flight number are joined with no separator. goDepDate is
            // expected in yyyyMMdd form, the same form sent as departDate in the order.
            order_go_flight_num_text.setText(goAirlineName + goFlightNo);
            order_go_flight_model_text.setText(goSeatSpaceInfo);
            order_go_normal_date.setText(DateUtils.getFormatDate(goDepDate, "yyyyMMdd", "yyyy-MM-dd"));
            order_go_depart_city.setText(goDepCityCn);
            order_go_depart_time.setText(goDepTime);
            order_go_depart_airport.setText(goDepPortName);
            order_go_arrive_city.setText(goArrCityCn);
            order_go_arrive_time.setText(goArrTime);
            order_go_arrive_airport.setText(goArrPortName);
            // goSeatRebate must hold a number. A null or non-numeric rebate throws here and stops
            // onCreate.
            float rebate = Float.valueOf(goSeatRebate);
            goAirportTax = goFlightInfo.airportTax;
            goFuelSurTax = goFlightInfo.fuelSurTax;
            BigDecimal mdiscount = null;
            if (rebate >= 1) {
            } else {
                mdiscount = new BigDecimal(rebate * 10);
                mdiscount.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            }

            // The price strings are shown as received, with only the currency prefix added and no
            // rounding or formatting.
            order_go_adult_price.setText(rmb + goSeatPrice);
            order_go_airporttax.setText(rmb + goAirportTax);
            order_go_fuelsurax.setText(rmb + goFuelSurTax);
        }
    }

    /**
     * Called only for round trips, after getBackDatas. It makes the return block visible and binds
     * its views. Because onCreate calls it only when flightType is not "1", the airline mark is
     * shown.
     */
    private void initBackViews() {
        order_back_layout = (LinearLayout) findViewById(R.id.order_back_layout);
        order_back_layout.setVisibility(View.VISIBLE);
        order_back_air_line_mark = (LinearLayout) findViewById(R.id.order_back_air_line_mark);
        if (flightType.equals("1")) {
            order_back_air_line_mark.setVisibility(View.GONE);
        } else {
            order_back_air_line_mark.setVisibility(View.VISIBLE);
        }
        order_back_flight_num_text = (TextView) findViewById(R.id.order_back_flight_num_text);
        order_back_normal_date = (TextView) findViewById(R.id.order_back_normal_date);
        order_back_depart_info = (LinearLayout) findViewById(R.id.order_back_ll_depart_info);
        order_back_depart_city = (TextView) findViewById(R.id.order_back_depart_city);
        order_back_depart_time = (TextView) findViewById(R.id.order_back_depart_time);
        order_back_depart_airport = (TextView) findViewById(R.id.order_back_depart_airport);
        order_back_center_info = (LinearLayout) findViewById(R.id.order_back_ll_center_info);
        order_back_arrive_info = (LinearLayout) findViewById(R.id.order_back_ll_arrive_info);
        order_back_arrive_city = (TextView) findViewById(R.id.order_back_arrive_city);
        order_back_arrive_time = (TextView) findViewById(R.id.order_back_arrive_time);
        order_back_arrive_airport = (TextView) findViewById(R.id.order_back_arrive_airport);
        order_back_discount = (TextView) findViewById(R.id.order_back_discount);
        order_back_adult_price = (TextView) findViewById(R.id.order_back_adult_price);
        order_back_airporttax = (TextView) findViewById(R.id.order_back_airporttax);
        order_back_fuelsurax = (TextView) findViewById(R.id.order_back_fuelsurax);
        order_back_rule_refund = (RelativeLayout) findViewById(R.id.order_back_rule_refund);
        order_back_rule_refund.setOnClickListener(this);
        if (backFlightInfo!= null) {
            backAirline = backFlightInfo.airline;
            backAirlineName = backFlightInfo.airlineName;
            backFlightNo = backFlightInfo.flightNo;// 航班号
            backFlightModel = backFlightInfo.flightModel;
            backDepTime = backFlightInfo.depTime;// 中文，飞机出发时间
            backArrTime = backFlightInfo.arrTime;// 中文，飞机到达时间
            backDepPortName = backFlightInfo.depPortName;// 出发机场
            backArrPortName = backFlightInfo.arrPortName;// 到达机场
            backInsureAmount = backFlightInfo.insureAmount;
            order_back_flight_num_text.setText(backAirlineName + backFlightNo);
            order_back_normal_date.setText(DateUtils.getFormatDate(backDepDate, "yyyyMMdd", "yyyy-MM-dd"));
            order_back_depart_city.setText(backDepCityCn);
            order_back_depart_time.setText(backDepTime);
            order_back_depart_airport.setText(backDepPortName);
            order_back_arrive_city.setText(backArrCityCn);
            order_back_arrive_time.setText(backArrTime);
            order_back_arrive_airport.setText(backArrPortName);
            float rebate = Float.valueOf(backSeatRebate);
            backAirportTax = backFlightInfo.airportTax;
            backFuelSurTax = backFlightInfo.fuelSurTax;
            // The return leg shows the seat space text in its own discount view, while the
            // outbound leg puts the same kind of text in the flight model view.
            order_back_discount.setText(backSeatSpaceInfo + "");
            BigDecimal mdiscount = null;
            if (rebate >= 1) {
            } else {
                mdiscount = new BigDecimal(rebate * 10);
                mdiscount.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            order_back_adult_price.setText(rmb + backSeatPrice);
            order_back_airporttax.setText(rmb + backAirportTax);
            order_back_fuelsurax.setText(rmb + backFuelSurTax);
        }
    }


    /**
     * The per-adult outbound fare is the String2Double.sum of airport tax and fuel surcharge,
     * turned back into a string and summed again with the seat price. The child fare adds only
     * child fuel to the child seat price. Both results are stored with String.valueOf(double), so
     * whole amounts read like "550.0".
     */
    private void initGoPrice() {
        double conFuel = String2Double.sum(goAirportTax, goFuelSurTax);// 含机建和燃油的总价
        double total = String2Double.sum(String.valueOf(conFuel), goSeatPrice);// 单成人机票总价
        goOneAdultPrice = String.valueOf(total);
        goOneChildPrice = String.valueOf(String2Double.sum(gochildFuel, goChildSeatPrice));
    }

    /**
     * Same rules as initGoPrice for the return leg, run only for round trips. On a one-way trip
     * the back fares keep their "0" defaults.
     */
    private void initBackPrice() {
        double conFuel = String2Double.sum(backAirportTax, backFuelSurTax);// 含机建和燃油的总价
        double total = String2Double.sum(String.valueOf(conFuel), backSeatPrice);// 单成人机票总价
        backOneAdultPrice = String.valueOf(total);
        backOneChildPrice = String.valueOf(String2Double.sum(backchildFuel, backChildSeatPrice));
    }

    /**
     * The adapter draws passenger rows into order_client_layout and reports check, insurance,
     * click and delete events back to this activity through the listener set next.
     */
    private void initPeopleInfoViews() {
        order_travel_people_add = (ImageView) findViewById(R.id.order_travel_people_add);
        order_client_layout = (LinearLayout) findViewById(R.id.order_client_layout);

        adapter = new OrderClientInfoAdapter(this, order_client_layout, goInsureAmount);

        adapter.setOnClientInfoListener(this);
        order_contact_name = (EditText) findViewById(R.id.order_contact_name);
        order_contact_icon = (ImageView) findViewById(R.id.order_contact_icon);
        order_phone_num = (EditText) findViewById(R.id.order_phone_num);
        order_phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is read after every change. Each time the text is exactly 11
                // characters long, a server check starts, so replacing one digit of a full number
                // checks it again.
                String phoneNumber = order_phone_num.getText().toString();
                if (phoneNumber.length() == 11) {// 如果达到11位，判断是否是正确电话号
                    checkPhoneNumber(phoneNumber);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        order_travel_people_add.setOnClickListener(this);
        order_contact_icon.setOnClickListener(this);
        order_need_code_layout = (RelativeLayout) findViewById(R.id.order_need_code_layout);
        order_need_code_check = (UleCheckBox) findViewById(R.id.order_need_code_check);
        order_need_code_text_max = (TextView) findViewById(R.id.order_need_code_text_max);
        order_need_code_text_min = (TextView) findViewById(R.id.order_need_code_text_min);
        order_need_code_layout.setOnClickListener(this);

        order_need_post_layout = (RelativeLayout) findViewById(R.id.order_need_post_layout);
        order_need_post_check = (UleCheckBox) findViewById(R.id.order_need_post_check);
        order_need_post_text_max = (TextView) findViewById(R.id.order_need_post_text_max);
        order_need_post_text_min = (TextView) findViewById(R.id.order_need_post_text_min);
        order_need_post_layout.setOnClickListener(this);
        order_address_layout = (LinearLayout) findViewById(R.id.order_address_layout);
        // The checkbox listeners are wired here, so tapping the box itself and tapping its row
        // both end in the same handlers.
        setCheckBox();
    }

    /**
     * 单程提交数据处理
     */
    private void checkSingleOrderData() {
        // Needs createOrderInfo to exist and goFlightInfo to be non-null. For round trips,
        // checkGoBackOrderData overwrites every field set here, so these one-way values reach the
        // server only when flightType is not "2".
        createOrderInfo.airline = goFlightInfo.airlineName;// 公布票单程 飞机公司
        createOrderInfo.airportTax = goAirportTax;// 公布票单程 机场税
        createOrderInfo.arriveairPort = goFlightInfo.arrPort;// 公布票单程 到达机场三字码
        createOrderInfo.arriveCity = goArrCityCn;// 公布票单程 到达城市
        createOrderInfo.arrTime = goFlightInfo.arrTime;// 公布票单程 到达时间
        createOrderInfo.departairPort = goFlightInfo.depPort;// 公布票单程 起飞机场三字码
        createOrderInfo.departCity = goDepCityCn;// 公布票单程 起飞城市
        createOrderInfo.departDate = goDepDate;// 公布票单程 起飞日期
        createOrderInfo.depTime = goFlightInfo.depTime;// 公布票单程 起飞时间
        createOrderInfo.flightModel = goFlightInfo.flightModel;// 公布票单程 机机型
        createOrderInfo.flightNo = goFlightInfo.flightNo;// 公布票单程 航班号
        createOrderInfo.fuelSurTax = goFuelSurTax;// 公布票单程 燃油钱
        createOrderInfo.mileage = goFlightInfo.mileage;// 公布票单程 里程
        createOrderInfo.yprice = goFlightInfo.yPrice;// 公布票单程 票面价
        createOrderInfo.seatCode = goSeatCode;// 公布票单程 舱位编码
        createOrderInfo.seatPrice = goSeatPrice;// 公布票单程 舱位价格
        createOrderInfo.seatRebate = goSeatRebate;// 公布票单程 舱位折扣
        createOrderInfo.terminal = goFlightInfo.terminal;// 公布票单程 航站楼
        createOrderInfo.lRebate = goFlightInfo.lRebate;// 公布票单程 离港折扣
        createOrderInfo.lPrice = goFlightInfo.lPrice;// 公布票单程 离港价
        createOrderInfo.depPortName = goFlightInfo.depPortName;// 公布票单程 起飞机场名字
        createOrderInfo.arrPortName = goFlightInfo.arrPortName;// 公布票单程 到达机场名字
        createOrderInfo.brokerage = goFlightInfo.brokerage;// 公布票单程 是否支持协议
        createOrderInfo.stopSign = goFlightInfo.stopSign;// 经停标志
        createOrderInfo.spaceExplain = goSeat.spaceExplain;// 公布票单程 舱位说明
        // The one-way order takes the remaining seat count from the bundle, while the round-trip
        // version uses the matched Seat objects.
        createOrderInfo.remaining = goSeatRemaining;// 公布票单程 剩余座位个数
        createOrderInfo.remExplain = goSeat.remExplain;// 公布票单程 剩余座位信息说明
        createOrderInfo.childPrice = goSeat.child;// 公布票单程 儿童票面价
        createOrderInfo.babyPrice = goSeat.baby;// 公布票单程 婴儿票面价
        createOrderInfo.office = gooffice;// 公布票单程 出票办公室
        createOrderInfo.childFuel = gochildFuel;// 公布票单程 儿童机场建设费
    }

    /**
     * 往返提交数据处理
     */
    private void checkGoBackOrderData() {
        // Each field becomes the outbound value, a comma, then the return value. For example,
        // flight numbers AB123 and CD456 give "AB123,CD456". A null part is written as the text
        // "null".
        createOrderInfo.airline = goFlightInfo.airlineName + "," + backFlightInfo.airlineName;// 公布票往返 飞机公司
        createOrderInfo.airportTax = goAirportTax + "," + backAirportTax;// 公布票往返 机场税
        createOrderInfo.arriveairPort = goFlightInfo.arrPort + "," + backFlightInfo.arrPort;// 公布票往返 到达机场三字码
        createOrderInfo.arriveCity = goArrCityCn + "," + backArrCityCn;// 公布票往返 到达城市
        createOrderInfo.arrTime = goFlightInfo.arrTime + "," + backFlightInfo.arrTime;// 公布票往返 到达时间
        createOrderInfo.departairPort = goFlightInfo.depPort + "," + backFlightInfo.depPort;// 公布票往返 起飞机场三字码
        createOrderInfo.departCity = goDepCityCn + "," + backDepCityCn;// 公布票往返 起飞城市
        createOrderInfo.departDate = goDepDate + "," + backDepDate;// 公布票往返 起飞日期
        createOrderInfo.depTime = goFlightInfo.depTime + "," + backFlightInfo.depTime;// 公布票往返 起飞时间
        createOrderInfo.flightModel = goFlightInfo.flightModel + "," + backFlightInfo.flightModel;// 公布票往返 机机型
        createOrderInfo.flightNo = goFlightInfo.flightNo + "," + backFlightInfo.flightNo;// 公布票往返 航班号
        createOrderInfo.fuelSurTax = goFuelSurTax + "," + backFuelSurTax;// 公布票往返 燃油钱
        createOrderInfo.mileage = goFlightInfo.mileage + "," + backFlightInfo.mileage;// 公布票往返 里程
        createOrderInfo.yprice = goFlightInfo.yPrice + "," + backFlightInfo.yPrice;// 公布票往返 票面价
        createOrderInfo.seatCode = goSeatCode + "," + backSeatCode;// 公布票往返 舱位编码
        createOrderInfo.seatPrice = goSeatPrice + "," + backSeatPrice;// 公布票往返 舱位价格
        createOrderInfo.seatRebate = goSeatRebate + "," + backSeatRebate;// 公布票往返 舱位折扣
        createOrderInfo.terminal = goFlightInfo.terminal + "," + backFlightInfo.terminal;// 公布票往返 航站楼
        createOrderInfo.lRebate = goFlightInfo.lRebate + "," + backFlightInfo.lRebate;// 公布票往返 离港折扣
        createOrderInfo.lPrice = goFlightInfo.lPrice + "," + backFlightInfo.lPrice;// 公布票往返 离港价
        createOrderInfo.depPortName = goFlightInfo.depPortName + "," + backFlightInfo.depPortName;// 公布票往返 起飞机场名字
        createOrderInfo.arrPortName = goFlightInfo.arrPortName + "," + backFlightInfo.arrPortName;// 公布票往返 到达机场名字
        createOrderInfo.brokerage = goFlightInfo.brokerage + "," + backFlightInfo.brokerage;// 公布票往返 是否支持协议
        createOrderInfo.stopSign = goFlightInfo.stopSign + "," + backFlightInfo.stopSign;// 经停标志
        createOrderInfo.spaceExplain = goSeat.spaceExplain + "," + backSeat.spaceExplain;// 公布票往返 舱位说明
        createOrderInfo.remaining = goSeat.remaining + "," + backSeat.remaining;// 公布票往返 剩余座位个数
        createOrderInfo.remExplain = goSeat.remExplain + "," + backSeat.remExplain;// 公布票往返 剩余座位信息说明
        createOrderInfo.childPrice = goSeat.child + "," + backSeat.child;// 公布票往返 儿童票面价
        createOrderInfo.babyPrice = goSeat.baby + "," + backSeat.baby;// 公布票往返 婴儿票面价
        createOrderInfo.office = gooffice + "," + backoffice;// 公布票往返 出票办公室
        createOrderInfo.childFuel = gochildFuel + "," + backchildFuel;// 公布票往返 儿童机场建设费
    }

    /**
     * Validates the form and fills createOrderInfo, returning false after the first toast or
     * dialog and leaving fields set so far in place. The object is created once and reused, so
     * each attempt overwrites the same fields. Checks run in this order: passengers,
     * child-to-adult ratio, contact name, phone, then the address when mailing.
     */
    private boolean checkOrderData() {
        if (createOrderInfo == null) {
            createOrderInfo = new AsyncTravelCreateOrderService.TravelCreateOrderInfo();
        }
        // The count taken here decides both the empty-list check and personNum below.
        List<ClientInfoWripper> clientList = getCheckedPeople();
        if (clientList.size() <= 0) {
            showToast("请先选择乘机人");
            return false;
        }
        // 添加成人陪伴标志
        if (childNumber > adultNumber) {
            // The counts come from the last initInsurancePrice run. One adult with two children
            // opens the dialog and stops the order, while equal numbers pass. Babies are not part
            // of this check.
            showAduleConfirmDialog();
            return false;
        }

        // flightType is sent as read from the bundle, "1" or "2".
        createOrderInfo.flightType = flightType; // 航班类型

        StringBuilder certNos = new StringBuilder();
        StringBuilder certTypes = new StringBuilder();
        StringBuilder cstmNames = new StringBuilder();
        StringBuilder cstmMobiles = new StringBuilder();
        StringBuilder types = new StringBuilder();
        StringBuilder insureNums = new StringBuilder();
        StringBuilder cstmIds = new StringBuilder();
        StringBuilder genders = new StringBuilder();
        StringBuilder birthDates = new StringBuilder();

        // Builds parallel comma-separated lists where index i of every list belongs to passenger
        // i. With two passengers of types "01" and "02", types becomes "01,02" and insureNums
        // might be "1,0".
        for (int i = 0; i < clientList.size(); i++) {
            if (i == 0) {
                certNos.append("01".equals(clientList.get(i).wripper.certType) ? String.valueOf(clientList.get(i).wripper.certNo).toUpperCase() : clientList.get(i).wripper.certNo);
                certTypes.append(clientList.get(i).wripper.certType);
                // Spaces are removed from names, so "X Y" is sent as "XY". A null name throws
                // here.
                cstmNames.append(clientList.get(i).wripper.cstmName.replaceAll(" ", ""));
                cstmMobiles.append(clientList.get(i).wripper.mobile);
                types.append(clientList.get(i).wripper.type);
                insureNums.append(clientList.get(i).insuranceNum);
                cstmIds.append(clientList.get(i).wripper.personId);
                genders.append(clientList.get(i).wripper.gender);
                // Birth dates go through formatBirthDate. A value it cannot parse is sent as it
                // was stored.
                birthDates.append(formatBirthDate(clientList.get(i).wripper.birthDate));
            } else {
                certNos.append(",").append("01".equals(clientList.get(i).wripper.certType) ? String.valueOf(clientList.get(i).wripper.certNo).toUpperCase() : clientList.get(i).wripper.certNo);
                certTypes.append(",").append(clientList.get(i).wripper.certType);
                cstmNames.append(",").append(clientList.get(i).wripper.cstmName.replaceAll(" ", ""));
                cstmMobiles.append(",").append(clientList.get(i).wripper.mobile);
                types.append(",").append(clientList.get(i).wripper.type);
                insureNums.append(",").append(clientList.get(i).insuranceNum);
                cstmIds.append(",").append(clientList.get(i).wripper.personId);
                genders.append(",").append(clientList.get(i).wripper.gender);
                birthDates.append(",").append(formatBirthDate(clientList.get(i).wripper.birthDate));
            }
        }

        // Numbers of passengers with type "01" are uppercased in the loop above, whatever the
        // number of passengers. Other types are sent as typed.
        createOrderInfo.certNo = certTypes.toString().equals("01") ? certNos.toString().toUpperCase() : certNos.toString();
        createOrderInfo.certType = certTypes.toString();
        createOrderInfo.cstmName = cstmNames.toString();
        createOrderInfo.mobile = cstmMobiles.toString();
        System.out.println("cstmMobiles==" + cstmMobiles.toString());
        System.out.println("createOrderInfo.mobile==" + createOrderInfo.mobile);
        createOrderInfo.type = types.toString();
        createOrderInfo.insureNum = insureNums.toString();
        createOrderInfo.personId = cstmIds.toString();
        createOrderInfo.gender = genders.toString();
        createOrderInfo.birthDate = birthDates.toString();

        // The contact is read from the field on each attempt, replacing any value restored from
        // preferences. goCreateOrder saves these fields after a successful create.
        contactName = order_contact_name.getText().toString();
        if (ValueUtils.isStrEmpty(contactName)) {
            showToast("请先填写联系人");
            return false;
        }
        createOrderInfo.mailName = contactName;
        contactNumber = order_phone_num.getText().toString();
        if (ValueUtils.isStrEmpty(contactNumber)) {
            showToast("请先填写联系人手机号");
            return false;
        }
        // Needs exactly 11 characters and no error flag from the last server check. Ten digits
        // fail here even though no server check ran.
        if (contactNumber.length() != 11 || phoneNumberErr) {
            showToast("请输入正确的联系人手机号");
            return false;
        }
        createOrderInfo.mailPhone = contactNumber;

        // The mail id is the picked or matched contact's id, or empty for a contact typed by hand.
        if (personInfo != null) {// 选择了才有人ID 或者不选也传空
            createOrderInfo.mailId = personInfo.personId;
        } else {
            createOrderInfo.mailId = "";
        }

        createOrderInfo.tripFlag = tripFlag;// 0不需要 1需要
        // The address is built only for mail delivery, with the checks in order: province, city,
        // area, non-empty detail, allowed characters, then postcode.
        if (tripFlag.equals("1")) {
            if (mailType.equals("2")) {// 普通邮寄
                StringBuilder address = new StringBuilder();
                if (mSelectedProvince == null) {
                    showToast("请先选择省份");
                    return false;
                }
                address.append(mSelectedProvince.provinceName);
                if (mSelectedCity == null) {
                    showToast("请先选择城市");
                    return false;
                }
                address.append(mSelectedCity.cityName);
                if (mSelectedArea == null) {
                    showToast("请先选择区县");
                    return false;
                }
                address.append(mSelectedArea.areaName);
                detailAddress = order_address_address.getText().toString();
                if (detailAddress == null || detailAddress.equals("")) {
                    showToast("请先输入详细地址");
                    return false;
                }
                if (!ValueUtils.isNumOrLetterOrChinese(detailAddress)) {
                    showToast("详细地址仅支持中文、字母或数字！");
                    return false;
                }
                address.append(detailAddress);
                postCode = order_address_code.getText().toString();
                // The postcode must be exactly 6 characters long. The characters themselves are
                // not checked.
                if (postCode == null || postCode.equals("") || postCode.length() != 6) {
                    showToast("请先输入正确邮编");
                    return false;
                }
                // The final value looks like "ProvCityArea12 Road#邮编#123456": the four parts
                // joined with no separator, then the postcode after the marker.
                address.append("#邮编#").append(postCode);
                // 当订单填写成功后,将地址传入的默认值传入SharedPreferences中,
                // 以保证下次需要输入地址时,4个地址默认值均存在,
                // 以提示下次用户或直接填写或稍作修改即可,
                BackupAddress mBackupAddress = new BackupAddress(mSelectedProvince, mSelectedCity, mSelectedArea,
                        detailAddress, postCode, mCityList, mAreaList);
                // The backup is saved as soon as the address passes validation, before the order
                // is sent, so it is kept even if creating the order fails later.
                try {
                    // 保存对象到SharedPreferences需要对象可序列化
                    app.setSharedPreferences("backupaddress_key", UtilTools.toString(mBackupAddress));
                } catch (IOException e) {
                    e.printStackTrace();
                    UleLog.error(TAG, "backup address fail");
                }
                createOrderInfo.mailAddress = address.toString();
            } else if (mailType.equals("5")) {// 二维码自取
                // Voucher pickup and every other mail type send an empty address.
                createOrderInfo.mailAddress = "";
            } else {
                createOrderInfo.mailAddress = "";
            }
        } else {
            createOrderInfo.mailAddress = "";
        }
        // The delivery time is always sent empty.
        createOrderInfo.mailTime = "";// 派送时间
        createOrderInfo.mailType = mailType; // 取票方式
        // The person count is the size of the list built above, so it matches the number of
        // entries in each comma-separated field.
        createOrderInfo.personNum = String.valueOf(clientList.size());// 购票人数 来源订单填写页面
        createOrderInfo.usrId = PostLifeApplication.domainUser.userID;

        // This order is needed. The one-way copy fills every leg field, and for flightType "2" the
        // round-trip copy then overwrites them all with joined values.
        checkSingleOrderData();
        if (flightType.equals("2")) {
            checkGoBackOrderData();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending pay-timeout message so its toast cannot appear after this page is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        // If the user is not logged in when the page ends, the account saved at onCreate is
        // restored into the app-wide user.
        if (!isLogin() && tempUserInfo != null) {
            PostLifeApplication.domainUser = tempUserInfo;// 未登录时还原原来的账户信息
        }
    }

    /**
     * Codes 0 and 2 reload the passenger list, code 2 being the add-passenger screen started from
     * onClick. Code 80 passes an OK result up and closes this page. Code 96 brings a contact
     * picked from the address book.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
            case 2:
                getLocalContact();
                break;
            // Only an OK result is passed on and ends the page. Any other result leaves this page
            // open.
            case 80:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
            case 96: // 从地址簿得到联系人
                if (resultCode == RESULT_OK && data != null) {
                    personInfo = (PersonInfo) data.getSerializableExtra("pickOne");
                    if (null != personInfo) {
                        order_contact_name.setText(personInfo.cstmName);
                        // Spaces are removed from the picked mobile before it is set. Setting it
                        // fires the text watcher, so an 11-character number is checked with the
                        // server at once. The cursor is then moved to the end of the name.
                        order_phone_num.setText(personInfo.mobile.replace(" ", ""));
                        String name = order_contact_name.getText().toString();
                        order_contact_name.setSelection(name.length());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The soft keyboard is hidden first for every click, before the branch for the tapped view
     * runs.
     */
    @Override
    public void onClick(View v) {
        hideSoftInuputKeyboards();
        if (v.getId() == R.id.order_travel_people_add) {// 添加乘机人
            if (!isLogin()) {
                login();
            } else {
                Bundle data = new Bundle();
                data.putInt("mode_type", 1);
                goActyForResult(AddTravelpeopleActivity.class, 2, data);
            }
            // This delayed task is posted whether or not the user was logged in, and it shows
            // view_line two seconds after the tap.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    view_line.setVisibility(View.VISIBLE);
                }
            }, 2000);
        } else if (v.getId() == R.id.order_address) {// 选择邮寄地址
            // The popup starts with an empty list of saved addresses. Its callbacks fill the
            // selected province, city, area and postcode fields.
            showChooseAddressPopup(new ArrayList<GetNewAddressListModel.AddressInfoBean>());

        } else if (v.getId() == R.id.order_go_rule_refund) {
            // Needs goFlightInfo to be non-null. The departure date is passed in yyyy-MM-dd form,
            // which also becomes part of the rule cache key.
            getTicketRule(goFlightInfo.airline, goSeatCode,
                    DateUtils.getFormatDate(goDepDate, "yyyyMMdd", "yyyy-MM-dd"),
                    true, goFlightNo);
        } else if (v.getId() == R.id.order_back_rule_refund) {
            getTicketRule(backFlightInfo.airline, backSeatCode,
                    DateUtils.getFormatDate(backDepDate, "yyyyMMdd", "yyyy-MM-dd"),
                    false, backFlightNo);
        } else if (v.getId() == R.id.order_btn_next) {// 创建完整订单
            // Stays false after a successful create, so repeat taps do nothing. After a prepay
            // failure a tap asks again for the payment of the order already created.
            if (canclickPayBtn) {
                // Reuses the created order. The button is disabled first, and onPrePayFailure
                // enables it again if the prepay request fails.
                if (createdOrder != null) {
                    setPayBtnCannotClickState();
                    goOrderDetail(createdOrder);
                } else if (checkOrderData()) {
                    goCreateOrder();
                }
            }
        } else if (v.getId() == R.id.order_contact_icon) {// 选择联系人
            if (!isLogin()) {
                login();
            } else {
                Bundle data = new Bundle();
                data.putInt("modeType", 1);
                data.putSerializable("person_info", personInfo);
                goActyForResult(AddContactsActivity.class, 96, data);
            }
        } else if (v.getId() == R.id.order_need_code_layout) {
            // Tapping the row flips the box, then runs the same handler a direct box tap runs, so
            // both paths leave the flags in the same state.
            if (order_need_code_check.getCheckedState()) {
                order_need_code_check.setChecked(false);
            } else {
                order_need_code_check.setChecked(true);
            }
            orderNeedCodeClick();

        } else if (v.getId() == R.id.order_need_post_layout) {
            if (order_need_post_check.getCheckedState()) {
                order_need_post_check.setChecked(false);
            } else {
                order_need_post_check.setChecked(true);
            }
            orderNeedPostClick();
        }
    }

    /**
     * 设置正式生成订单按钮不能被点击
     */
    private void setPayBtnCannotClickState() {
        // Only the flag blocks taps. The fixed background and text colors just give the button a
        // disabled look, and the view still receives clicks.
        canclickPayBtn = false;
        order_btn_next.setBackgroundColor(0xffe9e9e9);
        order_btn_next.setTextColor(0xff848484);
    }

    /**
     * 设置正式生成订单按钮能被点击
     */
    private void setPayBtnClickState() {
        // Restores the selector background and text color and sets the flag that onClick checks.
        canclickPayBtn = true;
        order_btn_next.setBackgroundResource(R.drawable.ulife_selector_flight_order_btn);
        order_btn_next.setTextColor(0xffffffff);
    }

    private void showChooseAddressPopup(List<GetNewAddressListModel.AddressInfoBean> addressInfos) {
        // Two callbacks exist, one for choosing a saved address and one for building a new one.
        // Both replace the selected province, city and area, then call setDefaultAddress to refill
        // the detail and postcode fields.
        UleAddressSDKContext.mUleAddressApi.showChooseAddressPopup(this, addressInfos, "", false,
                new ChooseAddressPopupDialog.OnAddressSelectedListener() {
                    @Override
                    public void onUserAddressSelected(GetNewAddressListModel.AddressInfoBean mAddressInfoBean) {
                        // For a saved address, the bean's codes and names become new Province,
                        // City and Area objects, and the area carries the bean's postal code.
                        String provinceNameStr = mAddressInfoBean.provienceNameNew;
                        String provinceCodeStr = mAddressInfoBean.provienceCodeNew;
                        mSelectedProvince = new Province(provinceCodeStr, provinceNameStr);
                        String cityNameStr = mAddressInfoBean.cityNameNew;
                        String cityCodeStr = mAddressInfoBean.cityCodeNew;
                        mSelectedCity = new City(cityCodeStr, cityNameStr);
                        String areaNameStr = mAddressInfoBean.areaNameNew;
                        String areaCodeStr = mAddressInfoBean.areaCodeNew;
                        mSelectedArea = new Area(areaCodeStr, areaNameStr, mAddressInfoBean.postalCode);

                        String townNameStr = mAddressInfoBean.townNameNew;
                        String townCodeNew = mAddressInfoBean.townCodeNew;
                        String usrAddressStr = mAddressInfoBean.usrAddress;
                        String addressId = mAddressInfoBean.addressId;
                        // The saved street address and postal code become the values that
                        // setDefaultAddress writes into the detail and postcode fields.
                        mOrder_PostCode = mAddressInfoBean.postalCode;
                        mOrder_Address = usrAddressStr;

                        // The display text is the province followed by a comma, then city, area,
                        // town and street address separated by spaces.
                        String textAddress = provinceNameStr + "," + cityNameStr + " " + areaNameStr + " " + townNameStr + " "+ usrAddressStr;
                        if (!TextUtils.isEmpty(textAddress)) {
                            order_address.setText(textAddress);
                        }
                        setDefaultAddress();
                    }

                    @Override
                    public void onNewAddressSelected(AddressInfo province, AddressInfo city, AddressInfo county,
                                                     AddressInfo street) {
                        // For a new address, the province, city and county become the selected
                        // objects. mOrder_Address is not changed here, so setDefaultAddress writes
                        // the previous detail value back.
                        String provinceNameStr = province.name;
                        String provinceCodeStr = province.code;
                        mSelectedProvince = new Province(provinceCodeStr, provinceNameStr);
                        String cityNameStr = city.name;
                        String cityCodeStr = city.code;
                        mSelectedCity = new City(cityCodeStr, cityNameStr);
                        String countyNameStr = county.name;
                        String countyCodeStr = county.code;
                        mSelectedArea = new Area(countyCodeStr, countyNameStr, county.postCode);

                        String streetNameStr = street.name;
                        String code = street.code;

                        // Later non-empty postcodes replace earlier ones, so street wins over
                        // county and county wins over city. With city "100000", county empty and
                        // street "100011", the result is "100011". When all three are empty, the
                        // previous postcode stays.
                        if (!TextUtils.isEmpty(city.postCode)) {
                            mOrder_PostCode = city.postCode;
                        }
                        if (!TextUtils.isEmpty(county.postCode)) {
                            mOrder_PostCode = county.postCode;
                        }
                        if (!TextUtils.isEmpty(street.postCode)) {
                            mOrder_PostCode = street.postCode;
                        }

                        // The display text joins province, city, county and street with single
                        // spaces.
                        String textAddress = provinceNameStr + " " + cityNameStr + " " + countyNameStr + " " + streetNameStr;
                        if (!TextUtils.isEmpty(textAddress)) {
                            order_address.setText(textAddress);
                        }
                        setDefaultAddress();
                    }
                });
    }

    /**
     * The address views are bound only when the mail section first becomes visible.
     * setDefaultAddress and the mail branch of checkOrderData read these fields, and they run only
     * after mail has been chosen, which calls this method.
     */
    private void initAddressViews() {
        order_province_layout = (LinearLayout) findViewById(R.id.order_province_layout);
        order_address = (EditText) findViewById(R.id.order_address);
        order_address.setOnClickListener(this);
        order_address_address = (EditText) findViewById(R.id.order_address_address);
        order_address_code = (EditText) findViewById(R.id.order_address_code);
    }

    private void setCheckBox() {
        // UleCheckBox reports its own taps here. Each handler reads the new checked state and
        // updates the flags.
        order_need_code_check.setListener(new UleCheckBox.onClickListener() {
            @Override
            public void onClick(View v) {
                orderNeedCodeClick();
            }
        });
        order_need_post_check.setListener(new UleCheckBox.onClickListener() {
            @Override
            public void onClick(View v) {
                orderNeedPostClick();
            }
        });
    }

    /**
     * Runs after the box state has changed. Checking the voucher box unchecks the mail box, and
     * unchecking it clears both flags. The address section is hidden in both branches.
     */
    private void orderNeedCodeClick() {
        if (order_need_code_check.getCheckedState()) {
            order_need_post_check.setChecked(false);
            UleLog.debug(TAG, "自取");
            tripFlag = "1";
            mailType = "5";
            order_address_layout.setVisibility(View.GONE);
        } else {
            UleLog.debug(TAG, "不需要");
            tripFlag = "0";
            mailType = "0";
            order_address_layout.setVisibility(View.GONE);
        }
    }

    private void orderNeedPostClick() {
        if (order_need_post_check.getCheckedState()) {
            order_need_code_check.setChecked(false);
            // When the address section is already visible, the flags and scroll position stay as
            // they are and the address views are not bound again.
            if (order_address_layout.getVisibility() == View.GONE) {
                UleLog.debug(TAG, "需要");
                tripFlag = "1";
                mailType = "2";
                order_address_layout.setVisibility(View.VISIBLE);
                // 地址布局显示后向下滚动
                order_scroll_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so the scroll runs after layout has measured the newly shown
                        // section. It moves 300 pixels below the current position.
                        order_scroll_layout.smoothScrollTo(0, order_scroll_layout.getScrollY() + 300);
                    }
                });
                initAddressViews();
            }
        } else {
            UleLog.debug(TAG, "不需要");
            tripFlag = "0";
            mailType = "0";
            order_address_layout.setVisibility(View.GONE);
        }
    }

    private void initBottomViews() {
        order_buttom_layout = (LinearLayout) findViewById(R.id.order_buttom_layout);
        order_amount_text = (TextView) findViewById(R.id.order_amount_text);
        order_btn_next = (TextView) findViewById(R.id.order_btn_next);
        // The total starts as "0" and is first replaced when getLocalContact calls initTotalPrice.
        order_amount_text.setText(rmb + totalPrice);
        order_btn_next.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads passengers when the activity is brought back with a new intent, for example
        // after the shared passenger list has changed elsewhere.
        super.onNewIntent(intent);
        getLocalContact();
    }

    private void getLocalContact() {
        // Nothing happens when no user is logged in, so mData stays null and the total keeps its
        // current text.
        if (isLogin()) {
            // The shared list is loaded from preferences only when it is null, under a key that
            // ends with the user id. Read errors are printed and leave the list empty.
            if (PostLifeApplication.selectedFlyers == null) {
                PostLifeApplication.selectedFlyers = new ArrayList<ClientInfo>();
                //防止异常数据
                try {
                    ArrayList<ClientInfo> infos = (ArrayList<ClientInfo>) UtilTools.fromString(app.getSharedPreferences("client_info_key" + PostLifeApplication.domainUser.userID));
                    if (infos != null && infos.size() > 0) {
                        for (ClientInfo cI : infos) {
                            PostLifeApplication.selectedFlyers.add(cI);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // On the first load the list is just wrapped. Later loads build new wrappers and carry
            // over the checked state and insurance counts of passengers who were already there.
            if (mData == null) {
                mData = genatorWripper(PostLifeApplication.selectedFlyers);
            } else {
                List<ClientInfoWripper> temp = genatorWripper(PostLifeApplication.selectedFlyers);
                for (int i = 0; i < mData.size(); i++) {
                    for (int j = 0; j < temp.size(); j++) {
                        // Copies state from the old wrapper into the first new wrapper with the
                        // same personId. New passengers keep their default insurance count, and
                        // removed ones are dropped when mData is replaced.
                        if (mData.get(i).copyState(temp.get(j))) {
                            break;
                        }
                    }
                }
                mData = temp;
            }
            // The adapter is refreshed before the total, and both read the same new list.
            adapter.setData(mData);
            initTotalPrice();
        }
    }

    public List<ClientInfoWripper> genatorWripper(List<ClientInfo> info) {
        // Produces one wrapper per ClientInfo in the same order, which onDeletContact relies on to
        // remove matching indexes. Each wrapper reads the insurance switch from preferences as it
        // is built.
        List<ClientInfoWripper> wripper = new ArrayList<ClientInfoWripper>(info.size());
        for (int i = 0; i < info.size(); i++) {
            wripper.add(new ClientInfoWripper(info.get(i)));
        }

        return wripper;
    }

    @Override
    public void onCheckChanged(int position, boolean checked) {
        // Adapter callbacks for check and insurance changes simply recompute the whole total from
        // mData.
        initTotalPrice();
    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onInsureCountChanged(int position, int count) {
        initTotalPrice();
    }

    /**
     * t1, t2 and t3 are the String2Double.sum of the go and back per-person fares for adults,
     * children and babies. Each product is cast to int separately before adding. Two adults at
     * 550.6 give 1101 and one child at 300.5 gives 300, so with 40 of insurance the total is
     * "1441".
     */
    private void initTotalPrice() {
        initInsurancePrice();
        double t1 = String2Double.sum(goOneAdultPrice, backOneAdultPrice);// 单成人机票总价
        double t2 = String2Double.sum(goOneChildPrice, backOneChildPrice);
        double t3 = String2Double.sum(goOneBabyPrice, backOneBabyPrice);
        int total = (int) (adultNumber * t1) + (int) (childNumber * t2) + (int) (babyNumber * t3) + insurancePrice;
        totalPrice = String.valueOf(total);
        order_amount_text.setText(rmb + totalPrice);
    }


    /**
     * 计算保险
     */
    private void initInsurancePrice() {
        // The counters are reset and rebuilt from every wrapper in mData on each call.
        insuranceNumber = 0;
        insurancePrice = 0;
        adultNumber = 0;
        childNumber = 0;
        babyNumber = 0;
        int N = mData.size();
        for (int i = 0; i < N; i++) {
            // Insurance units are summed across all passengers whatever their type. Type "01"
            // counts as adult, "02" as child and "03" as baby, and any other type is counted in
            // none of them.
            insuranceNumber = insuranceNumber + mData.get(i).insuranceNum;
            if ("01".equals(mData.get(i).wripper.type)) {
                adultNumber++;
            } else if ("02".equals(mData.get(i).wripper.type)) {
                childNumber++;
            } else if ("03".equals(mData.get(i).wripper.type)) {
                babyNumber++;
            }
        }

        // goInsureAmount must be numeric once any insurance is chosen. The amount is cast to int
        // before it is multiplied, so "20.9" with three units gives 60.
        if (insuranceNumber > 0) {
            float tempMoney = Float.valueOf(goInsureAmount);
            if (flightType.equals("1")) {
                insurancePrice = (int) tempMoney * insuranceNumber;
            } else {
                insurancePrice = (int) tempMoney * insuranceNumber;
            }
        }

    }

    private void setDefaultAddress() {
        // Needs initAddressViews to have run, since it writes the detail and postcode fields
        // directly.
        order_address_address.setText(mOrder_Address);
        order_address_code.setText(mOrder_PostCode);
    }

    /**
     * 检测联系人手机号码是否正确
     *
     * @param number
     */
    private void checkPhoneNumber(String number) {
        // A new service is built for each check. A reply code other than "0000" shows a toast and
        // marks the number wrong, while a failed request only closes the loading overlay.
        AsyncTravelGetPhoneAreaService service = new AsyncTravelGetPhoneAreaService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), number);

        service.setTravelGetPhoneAreaServiceLinstener(new AsyncTravelGetPhoneAreaService.TravelGetPhoneAreaServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
                app.startLoading(FlightOrderActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                app.endLoading();
            }

            @Override
            public void Success(httptaskresult result, PhoneAreaViewModle item) {
                app.endLoading();
                if (!item.returnCode.equals("0000")) {
                    showToast("请输入正确的联系人手机号");
                    phoneNumberErr = true;
                } else {
                    phoneNumberErr = false;
                }
            }
        });

        // Errors thrown while starting the request are only printed, so the error flag keeps its
        // previous value.
        try {
            service.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLuggageRule(final String air_line, final String seat_code) {
        // The cache key is the airline and seat code, each followed by "#", for example "XX#Y#". A
        // hit opens the rule page at once with no request.
        StringBuilder sb = new StringBuilder();
        sb.append(air_line).append("#").append(seat_code).append("#");
        final String cacheKey = sb.toString();// 缓存KEY
        LuggageRuleModle cache = luggageCache.get(cacheKey);
        if (cache != null) {//缓存存在
            goShowLuggageRule(cache);
        } else {

            AsyncGetLuggageRuleService luggRuleService = new AsyncGetLuggageRuleService(
                    PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
                    PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                    PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), air_line, seat_code);

            luggRuleService.setLuggageRuleServiceLinstener(new AsyncGetLuggageRuleService.GetLuggageRuleServiceLinstener() {
                @Override
                public void Start(httptaskresult result) {
                    app.startLoading(FlightOrderActivity.this);
                }
                @Override
                public void Failure(httptaskresult result) {
                    app.endLoading();
                    showToast(R.string.ulife_postsdk_err_network_err);
                }
                @Override
                public void Success(httptaskresult result, LuggageRuleModle item) {
                    app.endLoading();
                    if (item.returnCode.equals("0000")) {
                        goShowLuggageRule(item);
                    } else {
                        showToast(item.returnMessage);
                    }
                }
            });

            try {
                luggRuleService.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getTicketRule(final String air_line, final String seat_code, final String depart_date, final boolean isGo, String flightNo) {
        // The key is airline, seat code and date joined by "#", for example "XX#Y#" followed by
        // the yyyy-MM-dd date. The flight number is sent to the server but is not part of the key.
        StringBuilder sb = new StringBuilder();
        sb.append(air_line).append("#").append(seat_code).append("#").append(depart_date);
        final String cacheKey = sb.toString();// 缓存KEY
        RuleViewModle cache = ruleInfoCache.get(cacheKey);
        if (cache != null) {// 缓存存在
            goShowRefund(cache);
        } else {

            AsyncGetFlightRuleService service = new AsyncGetFlightRuleService(PostLifeApplication.config.SERVER_ULE,
                    PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                    "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                    air_line, seat_code, depart_date, flightNo);

            service.setGetFlightRuleServiceLinstener(new AsyncGetFlightRuleService.GetFlightRuleServiceLinstener() {
                @Override
                public void Start(httptaskresult result) {
                    app.startLoading(FlightOrderActivity.this);
                }

                @Override
                public void Failure(httptaskresult result) {
                    app.endLoading();
                    showToast(R.string.ulife_postsdk_err_network_err);
                }

                @Override
                public void Success(httptaskresult result, RuleViewModle item) {
                    app.endLoading();
                    if (item.returnCode.equals("0000")) {
                        // Only replies with code "0000" are cached, so a failed or rejected lookup
                        // is asked again on the next tap.
                        ruleInfoCache.put(cacheKey, item);
                        goShowRefund(item);
                    } else {
                        showToast(item.returnMessage);
                    }
                }
            });

            try {
                service.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成订单
     */
    private void goCreateOrder() {
        // The device tag is "ADR", the app version code, the market id and the device id joined by
        // "#".
        String versionCode = String.valueOf(app.packageinfo.versionCode);
        String deviceId = PostLifeApplication.dev.deviceInfo.getDeviceId();
        String device = "ADR" + "#" + versionCode + "#" + PostLifeApplication.config.marketId + "#" + deviceId;

        AsyncTravelCreateOrderService orderService = new AsyncTravelCreateOrderService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo,
                "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                createOrderInfo, device);
        // The order request is sent over HTTPS. The button is not disabled while the request is in
        // flight.
        orderService.setHttps(true);
        orderService.setTravelCreateOrderServiceLinstener(new AsyncTravelCreateOrderService.TravelCreateOrderServiceLinstener() {
            @Override
            public void Start(httptaskresult result) {
                app.startLoading(FlightOrderActivity.this);
            }

            @Override
            public void Failure(httptaskresult result) {
                // A network failure enables the button again so the user can retry with the same
                // filled createOrderInfo.
                app.endLoading();
                setPayBtnClickState();
                showToast(R.string.ulife_postsdk_err_network_err);
            }

            @Override
            public void Success(httptaskresult result, TravelCreateOrderViewModle item) {
                app.endLoading();
                if (item.returnCode.equals("0000")) {

                    // After a successful create, the button stays disabled. Only the failure and
                    // error-code paths below, and a prepay failure, call setPayBtnClickState again.
                    setPayBtnCannotClickState(); // 防止用户一直重复点击正式生成订单

                    // 超时后去处理订单
                    Message msg = mainHandler.obtainMessage(100, item.escOrderid);
                    // The timeout is in minutes, so "30" schedules the toast 1,800,000 ms later. A
                    // non-numeric timeout throws inside this callback.
                    int timeOut = Integer.valueOf(item.timeout);
                    mainHandler.sendMessageDelayed(msg, timeOut * 60 * 1000);
                    // The contact and the serialized passenger list are saved under keys that end
                    // with the user id. A failure is only logged, and the order continues to
                    // payment.
                    try {
                        app.setSharedPreferences("order_contact_name" + PostLifeApplication.domainUser.userID, contactName);
                        app.setSharedPreferences("order_contact_num" + PostLifeApplication.domainUser.userID, contactNumber);
                        app.setSharedPreferences("client_info_key" + PostLifeApplication.domainUser.userID,
                                UtilTools.toString(PostLifeApplication.selectedFlyers));
                    } catch (Exception e) {
                        e.printStackTrace();
                        UleLog.error(TAG, "contactNumber contactName fail");
                    }

                    // 保存起飞和到达城市信息，更新记录的位置
                    CityInfo leaveCityInfo = new CityInfo();
                    // The departure and arrival cities are recorded with their Chinese names and
                    // city codes, so later searches can prefill them.
                    leaveCityInfo.cityName = goDepCityCn;
                    leaveCityInfo.cityPinyin = goDepCity;
                    CityInfo arriveCityInfo = new CityInfo();
                    arriveCityInfo.cityName = goArrCityCn;
                    arriveCityInfo.cityPinyin = goArrCity;
                    tool.setPreferenceAndUpdateValue(leaveCityInfo, arriveCityInfo, "order_string");

                    goOrderDetail(item);

                } else if (item.returnCode.equals("800009")) {// 航班信息变更，重新预订
                    // Both known codes enable the button again and open the helper dialog, whose
                    // text depends on the code.
                    setPayBtnClickState();
                    showHelperDialog(item.returnCode);
                } else if (item.returnCode.equals("900009")) {// 存在未完成订单
                    setPayBtnClickState();
                    showHelperDialog(item.returnCode);
                } else {
                    setPayBtnClickState();
                    // Any other code shows the server message, or a fixed text when the message is
                    // empty.
                    if (ValueUtils.isStrEmpty(item.returnMessage)) {
                        showToast("生成订单错误");
                    } else {
                        showToast(item.returnMessage);
                    }
                }
            }
        });

        // If starting the request throws, the button is enabled again. No callback will follow.
        try {
            orderService.getData();
        } catch (Exception e) {
            e.printStackTrace();
            setPayBtnClickState();
        }
    }

    /**
     * 航班信息变更或存在未完成订单时显示提示对话框
     *
     * @param code
     */
    private void showHelperDialog(String code) {
        // A new dialog is built on every call. Its buttons open the ticket search page or the
        // order list with order_type 1.
        final Dialog dialog = new Dialog(this, R.style.ulife_postsdk_dialog_style);
        dialog.setContentView(R.layout.ulife_dialog_tips_cancel);
        dialog.findViewById(R.id.go_reserve).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(FlightOrderActivity.this, FlightTicketActivity.class));
            }
        });
        dialog.findViewById(R.id.go_orders).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlightOrderActivity.this, OrderListActivity.class);
                intent.putExtra("order_type", 1);
                startActivity(intent);
            }
        });
        // For an unfinished order the reserve row and tip are hidden, so only the path to the
        // order list remains.
        if (code.equals("800009")) {// 航班信息变更，重新预订
            ((TextView) dialog.findViewById(R.id.tv_msg)).setText("航班机票信息已变更，请重新预订!");
        } else if (code.equals("900009")) {// 存在未完成订单
            dialog.findViewById(R.id.rl_go_reserve).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_msg)).setText("您当前存在未完成订单，请去处理!");
            dialog.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * 获取选中的乘机人，构造数组列表返回
     *
     * @return
     */
    private List<ClientInfoWripper> getCheckedPeople() {
        // Copies every wrapper in mData into a new list, in order. With mData null the list is
        // empty, which checkOrderData turns into its select-passengers toast.
        ArrayList<ClientInfoWripper> data = new ArrayList<ClientInfoWripper>();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                data.add(mData.get(i));
            }
        }
        return data;
    }

    private void getPrePayInfo(String escOrderid, String amount, String virSupportedBuyType, final TravelCreateOrderViewModle order) {
        // The app and session values are read when this method is called. registerApp must come
        // before getAppPrePayInfo, and both happen on every call, including retries for an order
        // already created.
        final String AppKey = PostLifeApplication.domainAppinfo.Appkey;
        final String AppSec = PostLifeApplication.domainAppinfo.Appsec;
        final String Marketid = PostLifeApplication.config.marketId;
        final String VersionCode = PostLifeApplication.domainAppinfo.versionCode;
        final String VersionName = PostLifeApplication.domainAppinfo.versionName;
        final String SessionID = PostLifeApplication.domainAppinfo.SessionID;
        final String UUID = PostLifeApplication.domainAppinfo.UUID;
        final String UserToken = PostLifeApplication.domainUser.userToken;

        final UleApiInfo uleApiInfo = new UleApiInfo(AppKey, AppSec, Marketid, VersionCode, VersionName,
                SessionID, UUID, UserToken, "mpysh");
        UlePaySDKContext.mUlePayApi.registerApp(uleApiInfo);
        UlePaySDKContext.mUlePayApi.getAppPrePayInfo(this, PostLifeApplication.domainUser.userID,
                escOrderid, amount, virSupportedBuyType, new AppPrePayListener() {
                    @Override
                    public void onPrePayResult(PlAppPrePayModel item) {
                        // On prepay result, the page jumps to the payment widget. The order id
                        // serves both as the only sub-order and as the payment certificate.
                        // onPrePayFailure re-enables the order button to ask again.
                        Action action = new Action();
                        action.actyName = ShoppingActivity.class.getName();
                        action.wgtClass = OrderToPay.class.getName();
                        OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
                        params.subOrderList.add(order.escOrderid);
                        params.payCertificate = order.escOrderid;
                        params.orderAmount = order.amount + "";
                        params.supportPayType = order.supportBuyType;
                        params.prePayAmount = "0";
                        params.skipType = "FLIGHT";
                        action.parameters.put("orderParam", params);
                        action.parameters.put("param_order_param_new", item);
                        jump(action);
                    }

                    @Override
                    public void onPrePayFailure() {
                        setPayBtnClickState();
                    }
                }, 1);
    }

    private void goOrderDetail(TravelCreateOrderViewModle item) {
        // The order is stored before payment is requested, so a later tap on the order button
        // after a prepay failure reuses it instead of creating a new one.
        createdOrder = item;
        getPrePayInfo(item.escOrderid, item.amount,item.virSupportedBuyType, item);
    }

    /**
     * 儿童多于成人时，提示儿童需有成人陪伴
     */
    private void showAduleConfirmDialog() {
        // Built once and reused. Its button handler does nothing, so the dialog only informs the
        // user and the order stays unsent.
        if (adultConfirmDialog == null) {
            adultConfirmDialog = new SingleButtonDialog(this, "确定");
            adultConfirmDialog.setTitleString("提示");
            adultConfirmDialog.setMessageString("请您确认儿童有成人陪伴，无成人陪伴的儿童只能直接向航空公司预订。");

            adultConfirmDialog.setButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

                @Override
                public void onClick(View v) {
                }
            });
        }
        adultConfirmDialog.show();
    }

    /**
     * 把时间格式yyyy/mm/dd转为yyyymmdd
     *
     * @param birth
     * @return
     */
    private String formatBirthDate(String birth) {
        // A value in yyyy/MM/dd form comes back as yyyyMMdd with the slashes removed. Input that
        // cannot be parsed, including null, is returned unchanged after the exception is printed.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            birth = sdf2.format(sdf1.parse(birth));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birth;
    }

    @Override
    public void onBackPressed() {
        // The back key opens the leave dialog instead of closing the page at once.
        showBackDialog(false);
    }

    @Override
    public void onBackClick(View v) {//titlebar中后退键
        hideSoftInuputKeyboards();
        showBackDialog(false);
    }

    private void showBackDialog(final boolean isGoHome) {
        // Built once, so isGoHome is fixed by the first call. Both callers pass false, so the
        // right button only finishes the page, and the left button just closes the dialog.
        if (dialog == null) {
            dialog = new DoubleButtonDialog(this, "取消", "离开");
            dialog.setTitleString("提示");
            dialog.setMessageString("您的订单填写尚未完成，确定要离开当前页面吗？");
            dialog.setLeftButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

                @Override
                public void onClick(View v) {
                }
            });
            dialog.setRightButtonClickLinstener(new DoubleButtonDialog.OnDialogButtonClick() {

                @Override
                public void onClick(View v) {
                    if (isGoHome) {
                        Intent intent = new Intent(FlightOrderActivity.this, FlightTicketActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
        dialog.show();
    }

    /**
     * 跳转退改签页面
     *
     * @param item
     */
    private void goShowRefund(RuleViewModle item) {
        // The refund rule page gets only the rule info object under the "Refund" key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("Refund", item.ruleInfo);
        goActy(RuleRefundPopActivity.class, bundle);
    }

    /**
     * 跳转行李规定页面
     *
     * @param item
     */
    private void goShowLuggageRule(LuggageRuleModle item) {
        Bundle bundle = new Bundle();
        // The same popup activity is reused, with the flag telling it to show luggage data instead
        // of refund rules.
        bundle.putBoolean("isLuggage", true);
        bundle.putSerializable("Luggage", item.data);
        goActy(RuleRefundPopActivity.class, bundle);
    }

    /**
     * 删除联系人
     *
     * @param position
     */
    @Override
    public void onDeletContact(int position) {
        // The same index is removed from mData and the shared list, which works because
        // genatorWripper keeps both in the same order. The total is recomputed before the adapter
        // redraws.
        mData.remove(position);
        PostLifeApplication.selectedFlyers.remove(position);
        initTotalPrice();
        adapter.setData(mData);
    }

    /**
     * 此页面的名字
     *
     * @return
     */
    @Override
    public String getName() {
        // A fixed page name returned to the base activity.
        return "FLIGHTEDITOR";
    }

    /**
     * 乘机人信息包装，记录选中状态和保险数
     */
    public class ClientInfoWripper {
        /**
         * Insurance count defaults to 1 per passenger. The check flag is carried across reloads by
         * copyState.
         */
        public ClientInfo wripper;
        public boolean isChecked;
        public int insuranceNum = 1;// 保险数

        public ClientInfoWripper(ClientInfo wripper) {
            this.wripper = wripper;
            // A stored switch value of exactly "0" starts each new wrapper with no insurance. An
            // empty or missing value keeps the default of 1.
            String testswitch_2016_10_8 = app.getSharedPreferences(Util.TESTSWITCH_2016_10_8);
            if (!TextUtils.isEmpty(testswitch_2016_10_8) && testswitch_2016_10_8.equals("0")) {
                // 开关为0时默认不选保险
                insuranceNum = 0;
            }
        }

        public boolean copyState(ClientInfoWripper data) {
            // Matches on personId, which must be non-null on this wrapper, and copies this
            // wrapper's state into the other one, returning true so the caller stops searching.
            if (this.wripper.personId.equals(data.wripper.personId)) {
                data.isChecked = this.isChecked;
                data.insuranceNum = this.insuranceNum;
                return true;
            }
            return false;
        }
    }

    /**
     * Start and Failure do nothing, so a failed query just leaves the contact fields empty.
     */
    private AsyncQueryContactService.QueryContactServiceLinstener querylistener = new AsyncQueryContactService.QueryContactServiceLinstener() {

        @Override
        public void Start(httptaskresult result) {
        }

        @Override
        public void Failure(httptaskresult result) {
        }

        @Override
        public void Success(httptaskresult result, ContactViewModle item) {
            // Takes the first returned contact whose mobile equals the saved number. The fields
            // get the saved name and number, and the contact's id becomes the mail id, both on
            // personInfo and on createOrderInfo when it already exists.
            if (item.returnCode.equals("0000") && item.personInfo.size() > 0) {
                for (int i = 0; i < item.personInfo.size(); i++) {
                    if (item.personInfo.get(i).mobile.equals(contactNumber)) {
                        personInfo = item.personInfo.get(i);
                        if (createOrderInfo != null) {
                            createOrderInfo.mailId = item.personInfo.get(i).personId;
                        }
                        order_contact_name.setText(contactName);
                        order_phone_num.setText(contactNumber);
                        String name = order_contact_name.getText().toString();
                        order_contact_name.setSelection(name.length());
                        order_contact_name.requestFocus();
                        break;
                    }
                }
            }
        }
    };

}
