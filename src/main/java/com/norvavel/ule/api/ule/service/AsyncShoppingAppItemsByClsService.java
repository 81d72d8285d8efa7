/*
 * Searches products by category, posting the filter values to the path in
 * ConstData.API_URL_APPSEARCHITEMSBYCLS. The filters sit in public fields filled by the
 * constructor, and any of them can be changed before initPostParams builds the form body in a
 * fixed key order, each value URL-encoded. The base class then calls Start, Complete or Error:
 * Complete parses the JSON reply into a ProductListViewModle for the listener, and Error retries
 * while the base count allows it, otherwise it reports Failure.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.ConstData;
import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.ProductListViewModle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 按类别搜索商品
 * 
 */
public class AsyncShoppingAppItemsByClsService extends BaseAsyncService {
	private static final String TAG = "AsyncShoppingAppItemsByClsService";
	/**
	 * While this is null, results and failures are not passed on.
	 */
	protected ItemsByClsServiceLinstener serviceLinstener;

	// 类型ID
	public String categoryId = "";
	// 属性ID
	public String attrValueId = "";
	// 促销标签ID
	public String promotionId = "";
	// 品牌 ID
	public String brandId = "";
	// 渠道
	public String channel = "";
	// 排序
	public String sort = "0";
	// 起始记录数
	public int start;
	// 截止记录数
	public int end;
	// 展示类型
	public String showType = "";
	// 客户端分类名称
	public String clientName = "";
	//针对同城节点搜索
	public String proCityName = "";
	//搜索商品的低价范围
	public String priceStart = "";
	//搜索商品的高价范围
	public String priceEnd = "";
	//商品保障服务
	public String service = "";
	//商品标签
	public String listingTags = "";
	//省份ID列表
	public String provinceIds = "";

	/**
	 * sort comes in as an int and is stored as its decimal text; start and end stay ints.
	 */
	public AsyncShoppingAppItemsByClsService(String Server, AppInfo app,
			UserInfo user, DeviceInfo device, String clm_id, String market_id,
			String base_info, String category_id, String attrValueId,
			String promotion_id, String brand_id, String channel, int sort,
			int start, int end, String show_type, String clientName,String proCityName,
			String priceStart,String priceEnd,String service,String listingTags,String provinceIds) {
		super(ConstData.API_URL_APPSEARCHITEMSBYCLS, Server, app, user, device, clm_id, market_id,
				base_info);
		this.categoryId = category_id;
		this.attrValueId = attrValueId;
		this.start = start;
		this.end = end;
		this.promotionId = promotion_id;
		this.brandId = brand_id;
		this.channel = channel;
		// For example, 3 becomes "3", which initPostParams sends as sort=3.
		this.sort = String.valueOf(sort);
		this.showType = show_type;
		this.clientName = clientName;
		this.proCityName = proCityName;
		this.priceStart = priceStart;
		this.priceEnd = priceEnd;
		this.service = service;
		this.listingTags = listingTags;
		this.provinceIds = provinceIds;
	}

	@Override
	public void Error(final httptaskresult result) {
		UleLog.debug(TAG, "Error");
		// Each retry takes one from _count and posts TASK_RETY_MSG after _delay; once the count is
		// spent or retrying is off, Failure is called.
		if (_retryAble && _count > 0) {
			_count--;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling the one-shot Timer lets its thread end after this single run.
					timer.cancel();
					try {
						Handler h = getHttpTaskHandler();
						Message msg = h
								.obtainMessage(TASK_RETY_MSG);
						h.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, _delay);
		} else if (serviceLinstener != null)
			serviceLinstener.Failure(result);
	}

	/**
	 * Unlike Error and Complete, this does no logging.
	 */
	@Override
	public void Start(httptaskresult result) {
		if (serviceLinstener != null)
			serviceLinstener.Start(result);
	}

	@Override
	public void Progress(httptaskresult result) {
	}

	@Override
	public void Complete(httptaskresult result) {
		ProductListViewModle item;
		try {
			// A non-string Response throws here and takes the same path as invalid JSON.
			String content = (String) result.Response;
			JSONObject js = new JSONObject(content);
			item = new ProductListViewModle(js);

		} catch (Exception e) {
			UleLog.excaption(e);
			// Keeps the parse error text on the result, so a later Failure carries it.
			result.Message = e.getMessage();
			this.Error(result);
			return;
		}

		if (serviceLinstener != null)
			serviceLinstener.Success(result, item);
	}

	/**
	 * Values in this body are URL-encoded as UTF-8, and a null field is sent as empty. The
	 * public fields are read here, so their values at this call are what gets sent.
	 */
	@Override
	protected String initPostParams() {
		// The keys are written in this fixed order, unlike a map-built body; start and end are
		// ints and need no encoding, so with start 0 and end 19 the body holds start=0&end=19.
		StringBuilder sb=new StringBuilder();
		sb.append("categoryId=").append(enc(categoryId))
				  .append("&attrValueId=").append(enc(attrValueId))
				  .append("&promotionId=").append(enc(promotionId))
				  .append("&brandId=").append(enc(brandId))
				  .append("&channel=").append(enc(channel))
				  .append("&sort=").append(enc(sort))
				  .append("&start=").append(start)
				  .append("&end=").append(end)
				  .append("&showType=").append(enc(showType))
				  .append("&clientName=").append(enc(clientName))
				  .append("&proCityName=").append(enc(proCityName))
				  .append("&priceStart=").append(enc(priceStart))
				  .append("&priceEnd=").append(enc(priceEnd))
				  .append("&service=").append(enc(service))
				  .append("&listingTags=").append(enc(listingTags))
				  .append("&provinceIds=").append(enc(provinceIds))
		          .append("&clmID=").append(enc(clmID))
		          .append("&marketID=").append(enc(marketID))
		          .append("&baseInfo=").append(enc(baseInfo));
		
		return sb.toString();
	}

	/**
	 * Returns an empty string for null, and also when UTF-8 is unsupported; otherwise URLEncoder
	 * rules apply, so "a b" becomes a+b.
	 */
	private static String enc(String value) {
		if (value == null)
			return "";
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	@Override
	protected String initQueryParams() {
		return "";
	}

	public void setItemsByClsServiceLinstener(
			ItemsByClsServiceLinstener listener) {
		this.serviceLinstener = listener;
	}

	/**
	 * Success gets the parsed product list; Failure is called once retries are used up.
	 */
	public interface ItemsByClsServiceLinstener {

		void Start(httptaskresult result);

		void Failure(httptaskresult result);

		void Success(httptaskresult result, ProductListViewModle pl);
	}
}
