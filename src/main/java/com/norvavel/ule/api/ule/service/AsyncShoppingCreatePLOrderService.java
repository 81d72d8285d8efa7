package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.Address;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.CollectionAddress;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.createOrderPl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 使用支持https的imp
 * 
 */
public class AsyncShoppingCreatePLOrderService extends BaseAsyncService {
	/**
	 * Builds and sends the order-creation request to ConstData.API_URL_createPLOrder and reports
	 * the parsed createOrderPl through the listener. Log lines appear under this tag, which
	 * differs from the class name.
	 */
	private static final String TAG = "AsyncShoppingCreateOrderService";

	private String addressid = "";// 地址id

	private String _userId = "";// 用户id
	private String userName = "";// 用户姓名
	private String province = "";
	private String city = "";
	private String area = "";
	private String postalCode = "";// 邮政编码
	private String userAddress = "";// 详细地址
	private String phoneNumber = "";// 联系电话
	private String needInvoice = "";// 是否需要发票
	private String invoiceContent = "";// 发票内容
	private String companyName = "";// 公司名称
	private String invoiceTaxRegNo = "";// 公司税务号
	private String transType = "";
	private String sessionId = "";// sessionId
	private String salesChannel = "";// 购物车类型，0.buy共享平台1.apay+绿地卖场
	private String couponCode = "";// 优惠券码，非必传
	private String clientName = "";// 客户名
	private String itemInfo = "";// 商品详情
	private String point = "";// 优币
	private String activity = "";// 活动号
	private String msgId = "";// 消息id
	private String buyerNote = "";// 订单附言
	private String provinceName = "";
	private String cityName = "";
	private String areaName = "";
	
	private String town = "";
	private String townName = "";
	
	private String version4Grade = "";
	// 预销售产品信息(当且仅当该用户为预销售期用户且预购产品中包含预销售产品时需要调接口输入以下信息)
	private String yusiUserId = "";// 用户名
	private String yusiType = "";// 手机号
	private String businessType = "";// 1.手机活动  2.正常流量 3.国际漫游
	/** 买家留言 **/
	private String buyerLeaveMsg = "";
	
	//编号,文档可忽略
	private String usrOnlyIdAgt="";
	//收货人名称
	private String usrNameAgt="";
	//代收货人省编码
	private String provinceIdAgt="";
	//代收货人省名称
	private String provinceAgt="";
	//代收货人市编码
	private String cityIdAgt="";
	//代收货人市名称
	private String cityAgt="";
	//代收货人县区编码
	private String areaIdAgt="";
	//代收货人城市村镇名称
	private String areaAgt="";
	
	//代收货人镇编码  
	private String townIdAgt="";
	//代收货人镇名称  
	private String townNameAgt="";
	
	//代收货人详细地址
	private String addressAgt="";
	//代收货人地址编号
	private String villageNo="";
	private String addressId = "";
	
	//上传身份证号码，必传
	private String identityId = "";
	//身份证图片（正面），必传
	private String cardFrontSide="";
	//身份证图片（反面），必传
	private String cardBackSide="";
	//身份证id
	private String cardId="";
	//是否每日欣享，0.否；1.是
	private String isDailySale="0";

	/**
	 * May stay null. Every callback checks it before use, so an unset listener just drops the
	 * events.
	 */
	protected createPLOrderServiceLinstener serviceLinstener;
	// 发票抬头
	private String invoiceTitle = "";

	/**
	 * Address-based variant. user must not be null, since userID is read directly. A null address
	 * leaves the eight address fields as "". The province, city, area and town names, addressId,
	 * version4Grade, invoice title, tax number, pre-sale and identity fields keep their defaults.
	 * buyerLeaveMsg stays empty, so it is left out of the body.
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user, DeviceInfo device, String clm_id, String market_id,
											 String base_info, Address address, String needInvoice, String companyName, String invoiceContent,String transType, String sessionId,String salesChannel, String couponCode, String clientName, String itemInfo, String point, String activity, String msg_id,String buyerNote) {
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;
		if (address != null) {
			this.userName = address.userName;
			this.addressid = address.addressId;
			this.province = address.provinceId;
			this.city = address.cityId;
			this.area = address.areaId;
			this.postalCode = address.postalCode;
			this.userAddress = address.userAddress;
			this.phoneNumber = address.phoneNumber;
		}
		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;
		
		// Every constructor sets isHttps, as the class doc requires. A new constructor has to do
		// the same.
		isHttps = true;

	}
	
	/**
	 * 带买家留言的下单接口
	 * 
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param address
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param buyerLeaveMsg
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info,
			Address address, String needInvoice, String companyName, String invoiceContent,
			String transType, String sessionId, String salesChannel, String couponCode,
			String clientName, String itemInfo, String point, String activity, String msg_id,
			String buyerNote, String buyerLeaveMsg) {
		// Same as the first address-based variant, plus buyerLeaveMsg. A null or empty message
		// adds no buyerLeaveMsg parameter to the body.
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;
		if (address != null) {
			this.userName = address.userName;
			this.addressid = address.addressId;
			this.province = address.provinceId;
			this.city = address.cityId;
			this.area = address.areaId;
			this.postalCode = address.postalCode;
			this.userAddress = address.userAddress;
			this.phoneNumber = address.phoneNumber;
		}
		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;
		this.buyerLeaveMsg = buyerLeaveMsg;
		isHttps = true;
	}
	
	/**
	 * 预销售接口
	 * 
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param address
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param yusiUserId
	 * @param yusiType
	 * @param businessType
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info,
			Address address, String needInvoice, String companyName, String invoiceContent,
			String transType, String sessionId, String salesChannel, String couponCode,
			String clientName, String itemInfo, String point, String activity, String msg_id,
			String buyerNote, String yusiUserId, String yusiType, String businessType) {
		// Address-based pre-sale variant. yusiUserId, yusiType and businessType are taken as
		// given. buyerLeaveMsg and the collection-address fields stay empty.
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;
		if (address != null) {
			this.userName = address.userName;
			this.addressid = address.addressId;
			this.province = address.provinceId;
			this.city = address.cityId;
			this.area = address.areaId;
			this.postalCode = address.postalCode;
			this.userAddress = address.userAddress;
			this.phoneNumber = address.phoneNumber;
		}
		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;
		
		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		isHttps = true;

	}
	
    /**
     * 预销售接口
     * 
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     * @param address
     * @param needInvoice
     * @param companyName
     * @param invoiceContent
     * @param transType
     * @param sessionId
     * @param salesChannel
     * @param couponCode
     * @param clientName
     * @param itemInfo
     * @param point
     * @param activity
     * @param msg_id
     * @param buyerNote
     * @param yusiUserId
     * @param yusiType
     * @param businessType
     * @param buyerLeaveMsg
     */
    public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id, String base_info,
            Address address, String needInvoice, String companyName, String invoiceContent,
            String transType, String sessionId, String salesChannel, String couponCode,
            String clientName, String itemInfo, String point, String activity, String msg_id,
            String buyerNote, String yusiUserId, String yusiType, String businessType, String buyerLeaveMsg) {
        // Address-based pre-sale variant with buyerLeaveMsg. The collection-address fields are set
        // empty explicitly below.
        super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
                base_info);
        this._userId = user.userID;
        if (address != null) {
            this.userName = address.userName;
            this.addressid = address.addressId;
            this.province = address.provinceId;
            this.city = address.cityId;
            this.area = address.areaId;
            this.postalCode = address.postalCode;
            this.userAddress = address.userAddress;
            this.phoneNumber = address.phoneNumber;
            this.addressId = address.areaId;
        }
        this.needInvoice = needInvoice;
        this.invoiceContent = invoiceContent;
        this.companyName = companyName;
        this.transType = transType;
        this.sessionId = sessionId;

        this.salesChannel = salesChannel;
        this.couponCode = couponCode;
        this.clientName = clientName;
        this.itemInfo = itemInfo;
        this.point = point;

        this.activity = activity;
        this.msgId = msg_id;
        this.buyerNote = buyerNote;
        
        this.yusiUserId = yusiUserId;
        this.yusiType = yusiType;
        this.businessType = businessType;
        this.buyerLeaveMsg = buyerLeaveMsg;

        isHttps = true;

        // In this variant the collection-address parameters go out as empty strings.
        usrNameAgt = "";
        provinceIdAgt = "";
        provinceAgt = "";
        cityIdAgt = "";
        cityAgt = "";
        areaIdAgt = "";
        areaAgt = "";
        addressAgt = "";
        villageNo = "";
        townIdAgt ="";
        townNameAgt ="";
    }
    
    /**
     * 钱包支付iapp 带绩效购物模式新增下单接口
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     * @param address
     * @param needInvoice
     * @param companyName
     * @param invoiceContent
     * @param transType
     * @param sessionId
     * @param salesChannel
     * @param couponCode
     * @param clientName
     * @param itemInfo
     * @param point
     * @param activity
     * @param msg_id
     * @param buyerNote
     * @param yusiUserId
     * @param yusiType
     * @param businessType
     * @param buyerLeaveMsg
     * @param mCollectionAddress
     */
    public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
            DeviceInfo device, String clm_id, String market_id, String base_info,
            Address address, String needInvoice, String companyName, String invoiceContent,
            String transType, String sessionId, String salesChannel, String couponCode,
            String clientName, String itemInfo, String point, String activity, String msg_id,
            String buyerNote, String yusiUserId, String yusiType, String businessType,
            String buyerLeaveMsg, CollectionAddress mCollectionAddress) {
        // Collection-address variant. mCollectionAddress must not be null because its fields are
        // read directly. The address may be null, and then the eight address fields stay "".
        // Names, town, version4Grade, invoice title, tax number and identity fields are never set
        // here and go out empty; isDailySale goes out as "0".
        super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
                base_info);
        this._userId = user.userID;
        if (address != null) {
            this.userName = address.userName;
            this.addressid = address.addressId;
            this.province = address.provinceId;
            this.city = address.cityId;
            this.area = address.areaId;
            this.postalCode = address.postalCode;
            this.userAddress = address.userAddress;
            this.phoneNumber = address.phoneNumber;
            this.addressId = address.areaId;
        }
        this.needInvoice = needInvoice;
        this.invoiceContent = invoiceContent;
        this.companyName = companyName;
        this.transType = transType;
        this.sessionId = sessionId;

        this.salesChannel = salesChannel;
        this.couponCode = couponCode;
        this.clientName = clientName;
        this.itemInfo = itemInfo;
        this.point = point;

        this.activity = activity;
        this.msgId = msg_id;
        this.buyerNote = buyerNote;
        
        this.yusiUserId = yusiUserId;
        this.yusiType = yusiType;
        this.businessType = businessType;
        this.buyerLeaveMsg = buyerLeaveMsg;

        isHttps = true;
        
        // These values are copied as given. A null field in mCollectionAddress is sent as the text
        // "null".
        provinceIdAgt=mCollectionAddress.provinceId;
        provinceAgt=mCollectionAddress.provinceName;//其实是省的名字
        usrNameAgt=mCollectionAddress.usrName;//收货人名称
        cityIdAgt=mCollectionAddress.cityId;
        cityAgt=mCollectionAddress.city;//市的名字
        areaIdAgt=mCollectionAddress.areaId;
        areaAgt=mCollectionAddress.area;
        townIdAgt=mCollectionAddress.townId;
        townNameAgt=mCollectionAddress.townName;
        addressAgt=mCollectionAddress.address;//地址
        villageNo=mCollectionAddress.villageNo;
        
    }
    
    /**
     * 下单接口
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     * @param userName 收件人名字
     * @param addressid
     * @param province 省ID
     * @param city 市ID
     * @param area 区ID
     * @param postalCode
     * @param userAddress 地址
     * @param phoneNumber
     * @param addressId 地址id
     * @param provinceName
     * @param cityName
     * @param areaName
     * @param town
     * @param townName
     * @param version4Grade
     * @param needInvoice
     * @param companyName
     * @param invoiceContent
     * @param transType
     * @param sessionId
     * @param salesChannel
     * @param couponCode
     * @param clientName
     * @param itemInfo
     * @param point
     * @param activity
     * @param msg_id
     * @param buyerNote
     * @param yusiUserId
     * @param yusiType
     * @param businessType
     * @param buyerLeaveMsg
     */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceContent, String transType,
			String sessionId, String salesChannel, String couponCode, String clientName,
			String itemInfo, String point, String activity, String msg_id, String buyerNote,
			String yusiUserId, String yusiType, String businessType, String buyerLeaveMsg) {
		// Explicit-field variant. Every address value is passed in one by one instead of read from
		// an Address, so each may be null and would then be sent as "null". The
		// collection-address, invoice title, tax number and identity fields go out empty, and
		// isDailySale as "0".
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;
		
        // The collection-address parameters stay empty in this variant.
        usrNameAgt = "";
        provinceIdAgt = "";
        provinceAgt = "";
        cityIdAgt = "";
        cityAgt = "";
        areaIdAgt = "";
        areaAgt = "";
        addressAgt = "";
        villageNo = "";
        townIdAgt ="";
        townNameAgt ="";

	}
	
	/**
	 * 钱包支付iapp 带绩效购物模式新增下单接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param userName 收件人名字
	 * @param addressid
	 * @param province 省ID
	 * @param city 市ID
	 * @param area 区ID
	 * @param postalCode
	 * @param phoneNumber
	 * @param userAddress 地址 
	 * @param addressId 地址id
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 * @param town
	 * @param townName
	 * @param version4Grade
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param yusiUserId
	 * @param yusiType
	 * @param businessType
	 * @param buyerLeaveMsg
	 * @param mCollectionAddress
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceContent, String transType,
			String sessionId, String salesChannel, String couponCode, String clientName,
			String itemInfo, String point, String activity, String msg_id, String buyerNote,
			String yusiUserId, String yusiType, String businessType, String buyerLeaveMsg,
			CollectionAddress mCollectionAddress) {
		// Explicit-field variant with a collection address. mCollectionAddress must not be null.
		// Identity fields stay empty, and isDailySale is sent as "0".
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        provinceIdAgt = mCollectionAddress.provinceId;
        provinceAgt = mCollectionAddress.provinceName;// 其实是省的名字
        usrNameAgt = mCollectionAddress.usrName;// 收货人名称
        cityIdAgt = mCollectionAddress.cityId;
        cityAgt = mCollectionAddress.city;// 市的名字
        areaIdAgt = mCollectionAddress.areaId;
        areaAgt = mCollectionAddress.area;
        townIdAgt = mCollectionAddress.townId;
        townNameAgt = mCollectionAddress.townName;
        addressAgt = mCollectionAddress.address;// 地址
        villageNo = mCollectionAddress.villageNo;

	}
	
	/**
	 * 买家身份识别新增下单接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param userName
	 * @param addressid
	 * @param province
	 * @param city
	 * @param area
	 * @param postalCode
	 * @param userAddress
	 * @param phoneNumber
	 * @param addressId
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 * @param town
	 * @param townName
	 * @param version4Grade
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param yusiUserId
	 * @param yusiType
	 * @param businessType
	 * @param buyerLeaveMsg
	 * @param mCollectionAddress
	 * @param identityId
	 * @param cardFrontSide
	 * @param cardBackSide
	 * @param cardId
	 * @param isDailySale
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceContent, String transType,
			String sessionId, String salesChannel, String couponCode, String clientName,
			String itemInfo, String point, String activity, String msg_id, String buyerNote,
			String yusiUserId, String yusiType, String businessType, String buyerLeaveMsg, 
			CollectionAddress mCollectionAddress, String identityId, String cardFrontSide,
			String cardBackSide, String cardId, String isDailySale) {
		// Explicit-field variant with a collection address, identity-card data and isDailySale.
		// mCollectionAddress must not be null. The invoice title and tax number stay empty.
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        provinceIdAgt = mCollectionAddress.provinceId;
        provinceAgt = mCollectionAddress.provinceName;// 其实是省的名字
        usrNameAgt = mCollectionAddress.usrName;// 收货人名称
        cityIdAgt = mCollectionAddress.cityId;
        cityAgt = mCollectionAddress.city;// 市的名字
        areaIdAgt = mCollectionAddress.areaId;
        areaAgt = mCollectionAddress.area;
        townIdAgt = mCollectionAddress.townId;
        townNameAgt = mCollectionAddress.townName;
        addressAgt = mCollectionAddress.address;// 地址
        villageNo = mCollectionAddress.villageNo;
        this.identityId = identityId;
        this.cardFrontSide = cardFrontSide;
        this.cardBackSide = cardBackSide;
        this.cardId = cardId;
        this.isDailySale = isDailySale;

	}

    /**
     * 带发票抬头和税务号的下单接口
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     * @param userName
     * @param addressid
     * @param province
     * @param city
     * @param area
     * @param postalCode
     * @param userAddress
     * @param phoneNumber
     * @param addressId
     * @param provinceName
     * @param cityName
     * @param areaName
     * @param town
     * @param townName
     * @param version4Grade
     * @param needInvoice
     * @param companyName
     * @param invoiceTaxRegNo
     * @param invoiceTitle
     * @param invoiceContent
     * @param transType
     * @param sessionId
     * @param salesChannel
     * @param couponCode
     * @param clientName
     * @param itemInfo
     * @param point
     * @param activity
     * @param msg_id
     * @param buyerNote
     * @param yusiUserId
     * @param yusiType
     * @param businessType
     * @param buyerLeaveMsg
     * @param mCollectionAddress
     * @param identityId
     * @param cardFrontSide
     * @param cardBackSide
     * @param cardId
     */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceTaxRegNo, String invoiceTitle,
			String invoiceContent, String transType, String sessionId, String salesChannel,
			String couponCode, String clientName, String itemInfo, String point, String activity,
			String msg_id, String buyerNote, String yusiUserId, String yusiType,
			String businessType, String buyerLeaveMsg, CollectionAddress mCollectionAddress,
			String identityId, String cardFrontSide, String cardBackSide, String cardId) {
		// Explicit-field variant with invoice title, tax number, a collection address and
		// identity-card data. mCollectionAddress must not be null. isDailySale keeps its default
		// "0".
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.invoiceTaxRegNo = invoiceTaxRegNo;
		this.invoiceTitle = invoiceTitle;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        provinceIdAgt = mCollectionAddress.provinceId;
        provinceAgt = mCollectionAddress.provinceName;// 其实是省的名字
        usrNameAgt = mCollectionAddress.usrName;// 收货人名称
        cityIdAgt = mCollectionAddress.cityId;
        cityAgt = mCollectionAddress.city;// 市的名字
        areaIdAgt = mCollectionAddress.areaId;
        areaAgt = mCollectionAddress.area;
        townIdAgt = mCollectionAddress.townId;
        townNameAgt = mCollectionAddress.townName;
        addressAgt = mCollectionAddress.address;// 地址
        villageNo = mCollectionAddress.villageNo;
        this.identityId = identityId;
        this.cardFrontSide = cardFrontSide;
        this.cardBackSide = cardBackSide;
        this.cardId = cardId;

	}
	
	/**
	 * 钱包iapp 带绩效购物模式新增下单接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param userName
	 * @param addressid
	 * @param province
	 * @param city
	 * @param area
	 * @param postalCode
	 * @param userAddress
	 * @param phoneNumber
	 * @param addressId
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 * @param town
	 * @param townName
	 * @param version4Grade
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceTaxRegNo
	 * @param invoiceTitle
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param yusiUserId
	 * @param yusiType
	 * @param businessType
	 * @param buyerLeaveMsg
	 * @param mCollectionAddress
	 * @param identityId
	 * @param cardFrontSide
	 * @param cardBackSide
	 * @param cardId
	 * @param isDailySale
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceTaxRegNo, String invoiceTitle,
			String invoiceContent, String transType, String sessionId, String salesChannel,
			String couponCode, String clientName, String itemInfo, String point, String activity,
			String msg_id, String buyerNote, String yusiUserId, String yusiType,
			String businessType, String buyerLeaveMsg, CollectionAddress mCollectionAddress,
			String identityId, String cardFrontSide, String cardBackSide, String cardId,
			String isDailySale) {
		// Explicit-field variant that sets every field except usrOnlyIdAgt. mCollectionAddress
		// must not be null.
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.invoiceTaxRegNo = invoiceTaxRegNo;
		this.invoiceTitle = invoiceTitle;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        provinceIdAgt = mCollectionAddress.provinceId;
        provinceAgt = mCollectionAddress.provinceName;// 其实是省的名字
        usrNameAgt = mCollectionAddress.usrName;// 收货人名称
        cityIdAgt = mCollectionAddress.cityId;
        cityAgt = mCollectionAddress.city;// 市的名字
        areaIdAgt = mCollectionAddress.areaId;
        areaAgt = mCollectionAddress.area;
        townIdAgt = mCollectionAddress.townId;
        townNameAgt = mCollectionAddress.townName;
        addressAgt = mCollectionAddress.address;// 地址
        villageNo = mCollectionAddress.villageNo;
        this.identityId = identityId;
        this.cardFrontSide = cardFrontSide;
        this.cardBackSide = cardBackSide;
        this.cardId = cardId;
        this.isDailySale = isDailySale;

	}

    /**
     * 带身份证信息的下单接口
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     * @param userName
     * @param addressid
     * @param province
     * @param city
     * @param area
     * @param postalCode
     * @param userAddress
     * @param phoneNumber
     * @param addressId
     * @param provinceName
     * @param cityName
     * @param areaName
     * @param town
     * @param townName
     * @param version4Grade
     * @param needInvoice
     * @param companyName
     * @param invoiceContent
     * @param transType
     * @param sessionId
     * @param salesChannel
     * @param couponCode
     * @param clientName
     * @param itemInfo
     * @param point
     * @param activity
     * @param msg_id
     * @param buyerNote
     * @param yusiUserId
     * @param yusiType
     * @param businessType
     * @param buyerLeaveMsg
     * @param identityId
     * @param cardFrontSide
     * @param cardBackSide
     * @param cardId
     */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceContent, String transType,
			String sessionId, String salesChannel, String couponCode, String clientName,
			String itemInfo, String point, String activity, String msg_id, String buyerNote,
			String yusiUserId, String yusiType, String businessType, String buyerLeaveMsg,
			String identityId, String cardFrontSide, String cardBackSide, String cardId) {
		// Explicit-field variant with identity-card data but no collection address. The
		// collection-address fields, invoice title and tax number go out empty; isDailySale goes
		// out as "0".
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        usrNameAgt = "";
        provinceIdAgt = "";
        provinceAgt = "";
        cityIdAgt = "";
        cityAgt = "";
        areaIdAgt = "";
        areaAgt = "";
        addressAgt = "";
        villageNo = "";
        townIdAgt ="";
        townNameAgt ="";
        this.identityId = identityId;
        this.cardFrontSide = cardFrontSide;
        this.cardBackSide = cardBackSide;
        this.cardId = cardId;

	}
	
	/**
	 * 带发票抬头、税务号和身份证信息的下单接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param userName
	 * @param addressid
	 * @param province
	 * @param city
	 * @param area
	 * @param postalCode
	 * @param userAddress
	 * @param phoneNumber
	 * @param addressId
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 * @param town
	 * @param townName
	 * @param version4Grade
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceTaxRegNo
	 * @param invoiceTitle
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param yusiUserId
	 * @param yusiType
	 * @param businessType
	 * @param buyerLeaveMsg
	 * @param identityId
	 * @param cardFrontSide
	 * @param cardBackSide
	 * @param cardId
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceTaxRegNo, String invoiceTitle,
			String invoiceContent, String transType, String sessionId, String salesChannel,
			String couponCode, String clientName, String itemInfo, String point, String activity,
			String msg_id, String buyerNote, String yusiUserId, String yusiType,
			String businessType, String buyerLeaveMsg, String identityId, String cardFrontSide,
			String cardBackSide, String cardId) {
		// Explicit-field variant with invoice title, tax number and identity-card data, without a
		// collection address. isDailySale keeps its default "0".
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.invoiceTaxRegNo = invoiceTaxRegNo;
		this.invoiceTitle = invoiceTitle;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        usrNameAgt = "";
        provinceIdAgt = "";
        provinceAgt = "";
        cityIdAgt = "";
        cityAgt = "";
        areaIdAgt = "";
        areaAgt = "";
        addressAgt = "";
        villageNo = "";
        townIdAgt ="";
        townNameAgt ="";
        this.identityId = identityId;
        this.cardFrontSide = cardFrontSide;
        this.cardBackSide = cardBackSide;
        this.cardId = cardId;

	}
	
	/**
	 * 带发票抬头、税务号、身份证信息和每日欣享标志的下单接口
	 * @param Server
	 * @param app
	 * @param user
	 * @param device
	 * @param clm_id
	 * @param market_id
	 * @param base_info
	 * @param userName
	 * @param addressid
	 * @param province
	 * @param city
	 * @param area
	 * @param postalCode
	 * @param userAddress
	 * @param phoneNumber
	 * @param addressId
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 * @param town
	 * @param townName
	 * @param version4Grade
	 * @param needInvoice
	 * @param companyName
	 * @param invoiceTaxRegNo
	 * @param invoiceTitle
	 * @param invoiceContent
	 * @param transType
	 * @param sessionId
	 * @param salesChannel
	 * @param couponCode
	 * @param clientName
	 * @param itemInfo
	 * @param point
	 * @param activity
	 * @param msg_id
	 * @param buyerNote
	 * @param yusiUserId
	 * @param yusiType
	 * @param businessType
	 * @param buyerLeaveMsg
	 * @param identityId
	 * @param cardFrontSide
	 * @param cardBackSide
	 * @param cardId
	 * @param isDailySale
	 */
	public AsyncShoppingCreatePLOrderService(String Server, AppInfo app, UserInfo user,
			DeviceInfo device, String clm_id, String market_id, String base_info, String userName,
			String addressid, String province, String city, String area, String postalCode,
			String userAddress, String phoneNumber, String addressId, String provinceName,
			String cityName, String areaName, String town, String townName, String version4Grade,
			String needInvoice, String companyName, String invoiceTaxRegNo, String invoiceTitle,
			String invoiceContent, String transType, String sessionId, String salesChannel,
			String couponCode, String clientName, String itemInfo, String point, String activity,
			String msg_id, String buyerNote, String yusiUserId, String yusiType,
			String businessType, String buyerLeaveMsg, String identityId, String cardFrontSide,
			String cardBackSide, String cardId, String isDailySale) {
		// Explicit-field variant with invoice title, tax number, identity-card data and
		// isDailySale, without a collection address. The collection-address fields are sent empty.
		super(ConstData.API_URL_createPLOrder, Server, app, user, device, clm_id, market_id,
				base_info);
		this._userId = user.userID;

		this.userName = userName;
		this.addressid = addressid;
		this.province = province;
		this.city = city;
		this.area = area;
		this.postalCode = postalCode;
		this.userAddress = userAddress;
		this.phoneNumber = phoneNumber;

		this.addressId = addressId;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.areaName = areaName;
		this.town = town;
		this.townName = townName;
		this.version4Grade = version4Grade;

		this.needInvoice = needInvoice;
		this.invoiceContent = invoiceContent;
		this.companyName = companyName;
		this.invoiceTaxRegNo = invoiceTaxRegNo;
		this.invoiceTitle = invoiceTitle;
		this.transType = transType;
		this.sessionId = sessionId;

		this.salesChannel = salesChannel;
		this.couponCode = couponCode;
		this.clientName = clientName;
		this.itemInfo = itemInfo;
		this.point = point;

		this.activity = activity;
		this.msgId = msg_id;
		this.buyerNote = buyerNote;

		this.yusiUserId = yusiUserId;
		this.yusiType = yusiType;
		this.businessType = businessType;
		this.buyerLeaveMsg = buyerLeaveMsg;

		isHttps = true;

        usrNameAgt = "";
        provinceIdAgt = "";
        provinceAgt = "";
        cityIdAgt = "";
        cityAgt = "";
        areaIdAgt = "";
        areaAgt = "";
        addressAgt = "";
        villageNo = "";
        townIdAgt ="";
        townNameAgt ="";
        this.identityId = identityId;
        this.cardFrontSide = cardFrontSide;
        this.cardBackSide = cardBackSide;
        this.cardId = cardId;
        this.isDailySale = isDailySale;

	}

    /**
     * Retries through a timer while _retryAble is set and _count is above zero. Otherwise it hands
     * the result to Failure.
     */
    @Override
	public void Error(httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// 重试
		if (_retryAble && _count > 0) {
			// The count drops before each resend. With _count at 3, three resends are scheduled
			// and the fourth error goes to Failure. With _retryAble false, the first error goes
			// straight to Failure.
			_count--;
			// Each retry schedules a new Timer that fires once after _delay. The resend itself is
			// left to whatever the handler from getHttpTaskHandler does with message 2046; this
			// callback returns at once.
			final Timer retryTimer = new Timer();
			retryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					retryTimer.cancel();
					// Any exception while getting the handler or posting the message is printed
					// and swallowed. For that attempt, neither a resend nor a Failure callback
					// follows.
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		} else {
			// 调用数据接口
			if (serviceLinstener != null) {
				// Failure is reported once per request, and only after retries are off or used up.
				// With no listener set, the error ends here after the log line.
				serviceLinstener.Failure(result);
			}
		}
	}

	/**
	 * Passes the start notice to the listener, if one is set.
	 */
	@Override
	public void Start(httptaskresult result) {
		UleLog.debug(TAG, "Start");
		if (serviceLinstener != null) {
			serviceLinstener.Start(result);
		}
	}

	/**
	 * Only logs. The listener interface has no progress callback.
	 */
	@Override
	public void Progress(httptaskresult result) {
		UleLog.debug(TAG, "Progress");
	}

	/**
	 * Parses the response into createOrderPl and hands it to Success. Any failure in that step
	 * goes through Error.
	 */
	@Override
	public void Complete(httptaskresult result) {
		UleLog.debug(TAG, "Complete");
		createOrderPl item = null;
		try {
			// Response must be a String. A different type throws ClassCastException, which the
			// catch below handles the same way as bad JSON.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new createOrderPl(js);

		} catch (Exception e) {// 数据解析错误
			e.printStackTrace();
			// A body that fails to cast or parse is passed to Error. It therefore uses up the same
			// retry budget as a transport error and can end in Failure. Success is never called
			// with a null item.
			Error(result);
			return;
		}

		// 调用数据接口
		if (serviceLinstener != null) {
			serviceLinstener.Success(result, item);
		}
	}

	/**
	 * Builds the form body with a fixed parameter order. Every field is sent on every request,
	 * including ones the chosen constructor left empty.
	 */
	@Override
	protected String initPostParams() {
		StringBuilder sb = new StringBuilder();
		// Values are appended with StringBuilder.append. A field that a constructor set from a
		// null argument is sent as the text "null", while fields left at their defaults are sent
		// as "" or "0".
		sb.append("userID=").append(this._userId);
		sb.append("&addressid=").append(this.addressid);// 地址id
		sb.append("&province=").append(this.province);
		sb.append("&city=").append(this.city);
		sb.append("&area=").append(this.area);
		sb.append("&postalCode=").append(this.postalCode);
		sb.append("&userAddress=").append(encodeFormValue(this.userAddress));// 详细地址
		sb.append("&userName=").append(encodeFormValue(this.userName));// 用户姓名
		sb.append("&phoneNumber=").append(this.phoneNumber);// 联系电话
		
		
		sb.append("&needInvoice=").append(this.needInvoice);// 是否需要发票
		// Only the constructors that take invoiceTitle set it. Every other variant sends it empty.
		sb.append("&invoiceTitle=").append(encodeFormValue(this.invoiceTitle));// 发票抬头,必传
		sb.append("&invoiceContent=").append(this.invoiceContent);// 发票内容
		sb.append("&itemInfo=").append(encodeFormValue(this.itemInfo));// 商品详情
		sb.append("&point=").append(this.point);// 优币支付金额
		sb.append("&companyName=").append(encodeFormValue(this.companyName));// 公司名称
		
		// The field invoiceTaxRegNo goes out under the name taxPayerIdentityNum. Renaming the
		// field must not change this parameter name.
		sb.append("&taxPayerIdentityNum=").append(this.invoiceTaxRegNo);// 公司税务号,与companyName配合使用
		sb.append("&transType=").append(this.transType);
		sb.append("&sessionId=").append(this.sessionId);// 流式号
		sb.append("&couponCode=").append(this.couponCode);// 优惠券码，非必传
		sb.append("&clientName=").append(encodeFormValue(this.clientName));// 客户名
		sb.append("&activity=").append(this.activity);// 活动号
		sb.append("&msgId=").append(this.msgId);// 消息id
		sb.append("&buyerNote=").append(encodeFormValue(this.buyerNote));// 买家留言
		// 预销售产品信息
		sb.append("&yusiUserId=").append(this.yusiUserId);// 用户名
		sb.append("&yusiType=").append(this.yusiType);// 手机号
		sb.append("&businessType=").append(this.businessType);// 1.手机活动 2.正常流量3.国际漫游
		// marketID and baseInfo are base-class fields and are not declared in this class.
		sb.append("&marketID=").append(this.marketID).append("&baseInfo=").append(encodeFormValue(this.baseInfo));
		// No constructor assigns usrOnlyIdAgt, so this parameter is always sent with its default
		// empty value.
		sb.append("&usrOnlyIdAgt=").append(this.usrOnlyIdAgt);
		sb.append("&usrNameAgt=").append(encodeFormValue(this.usrNameAgt));
		sb.append("&provinceIdAgt=").append(this.provinceIdAgt);
		sb.append("&provinceAgt=").append(encodeFormValue(this.provinceAgt));
		sb.append("&cityIdAgt=").append(this.cityIdAgt);
		sb.append("&cityAgt=").append(encodeFormValue(this.cityAgt));
		sb.append("&areaIdAgt=").append(this.areaIdAgt);
		sb.append("&areaAgt=").append(encodeFormValue(this.areaAgt));
		sb.append("&townIdAgt=").append(this.townIdAgt);
		sb.append("&townNameAgt=").append(encodeFormValue(this.townNameAgt));
		sb.append("&addressAgt=").append(encodeFormValue(this.addressAgt));
		sb.append("&villageNo=").append(this.villageNo);
		
		// addressId is a separate field from addressid and goes out as its own parameter alongside
		// "&addressid=". The two names differ only in case, so keep both.
		sb.append("&addressId=").append(this.addressId);
		
		sb.append("&provinceName=").append(encodeFormValue(this.provinceName));
		sb.append("&cityName=").append(encodeFormValue(this.cityName));
		sb.append("&areaName=").append(encodeFormValue(this.areaName));
		sb.append("&town=").append(this.town);
		sb.append("&townName=").append(encodeFormValue(this.townName));
		sb.append("&identityId=").append(this.identityId);
		sb.append("&cardFrontSide=").append(this.cardFrontSide);
		sb.append("&cardBackSide=").append(this.cardBackSide);
		sb.append("&cardId=").append(this.cardId);
		// isDailySale defaults to "0". Constructors without that argument send 0, not an empty
		// value.
		sb.append("&isDailySale=").append(this.isDailySale);// 是否为每日欣享商品
		sb.append("&version4Grade=").append(this.version4Grade);
        // buyerLeaveMsg is appended only when it is non-empty, and it is URL-encoded as UTF-8
        // like userAddress, userName, invoiceTitle and clientName above. For example "a&b" is
        // sent as "a%26b". Every other value above is appended as it stands.
        if (!TextUtils.isEmpty(buyerLeaveMsg)) {
            try {
                sb.append("&buyerLeaveMsg=")
                        .append(URLEncoder.encode(buyerLeaveMsg, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java always provides UTF-8, so this branch is not expected to run. Wrapping the
                // exception keeps initPostParams free of a checked exception.
                throw new RuntimeException("Encoding not supported: UTF-8", e);
            }
        }
		
		return sb.toString();
	}

	@Override
	protected String initQueryParams() {
		// This request has no query parameters. Every value goes in the POST body built by
		// initPostParams.
		StringBuilder sb = new StringBuilder();

		return sb.toString();
	}

	/**
	 * Only one listener is kept. A later call replaces the earlier one, and passing null stops all
	 * callbacks.
	 */
	public void oncreatePLOrderServiceLinstener(createPLOrderServiceLinstener linstener) {
		this.serviceLinstener = linstener;
	}

	/**
	 * Callbacks for one order request. Success receives the parsed order, and Failure receives the
	 * last result once retries are used up or disabled.
	 */
	public interface createPLOrderServiceLinstener {
		public void Start(httptaskresult result);

		public void Success(httptaskresult result, createOrderPl item);

		public void Failure(httptaskresult result);
	}
}
