package com.norvavel.ule.lifepay.ule.config;

/**
 * The settings of the life SDK, loaded from the string resources by PostLifeApplication.LoadConfig.
 * Servers are host[:port] without a scheme.
 */
public class Config {
	/** Folder, under the external storage, of the picture cache. */
	public static String ULE_CACHE_PATH = "ulife/cache";

	public String marketId;
	public String SERVER_PPCA;
	public String SERVER_ULE;
	public String SERVER_TRIP;
	public String MIN_AUTUMN_SERVER_ULE;
	public String MIN_AUTUMN_CREATE_ORDER_SERVER_ULE;
	public String SERVER_TRACK;
	public String INDEX_KEY;
	public String INDEX_KEY2;
	public String LOGISTICS_KEY;
	public String UPDATE_KEY;
	public String CHANNEL;
	public String PPJ_KEY;
	public String QR_ACTION_KEY;
	public String START_PAGE;
	public String TUIJIAN;
	public String XMPP_SERVER;
	public String XMPP_SERVER_DOMAIN;
	public int XMPP_SERVER_PORT;
	public String FAST_BAR;
	public String CLIENT_TYPE;
	public String INVITE_FRIEND_PRODLIST;
	public String INDEX_PROD_LIST;
	public String TRANS_BANNER;
	public String PUSHKEY;
	public String SERVER_APP;
	public String SHARESDK_QQZONE_KEY;
	public String SHARESDK_WX_KEY;
	public String SHARESDK_WX_SECRETKEY;
	public String INDEX_FUNCTION_KEY;
	public String AREA_ACTIVITY_KEY;
	public String ULE_CANCEL_RESON;
	public String INDEX_PERSONAL_ORDERLIST_KEY;
	public String POSTLIFE_RECOMMEND_SHARE;
}
