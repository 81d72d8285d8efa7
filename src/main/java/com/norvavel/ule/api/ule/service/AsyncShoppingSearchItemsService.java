/*
 * Posts a product search with a keyword, a paging range, a sort order and many optional filters,
 * then turns the JSON reply into a ProductListViewModle. Six constructors take longer and longer
 * lists of filters. Any field a constructor does not take keeps its empty default, so the body
 * still sends that key with no value. initPostParams writes every field on each request. Complete
 * sends parse failures into Error, which either schedules a retry through the HTTP task's handler
 * or reports Failure to the single SearchItemsServiceLinstener. The fields are public and are read
 * when initPostParams runs, so the value set last before then is the one sent.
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 邮乐搜索功能
 *
 */
public class AsyncShoppingSearchItemsService extends BaseAsyncService {
    private static final String TAG = "AsyncShoppingSearchItemsService";
    public String keywords;
    /**
     * start and end are appended as plain decimal numbers, with no range check in this class.
     */
    public int start;
    public int end;
    public String storeId= "";
    public String promotionId="";
    public String brandId= "";
    /**
     * The "0" default is always replaced, because every constructor sets sort with
     * String.valueOf(sort); a sort of 3 becomes "3".
     */
    public String sort="0";
    public String showType= "";
    public String clientName="";
    public String proCityName="";
    /**
     * The price bounds are kept as strings and encoded when sent; an empty bound sends
     * "priceStart=" with no value.
     */
    public String priceStart="";  //价格区间-Start
    public String priceEnd="";    //价格区间-End
    public String service="";
    public String listingTags="";    //商品标签
    public String provinceIds="";    //省
    public String categoryId="";    //品类
    public String attrValueId="";    //属性值ID
    /**
     * 初始化类
     * @param Server
     * @param app
     * @param user
     * @param device
     * @param clm_id
     * @param market_id
     * @param base_info
     * @param keywords
     * @param store_id
     * @param promotion_id
     * @param brand_id
     * @param sort
     * @param start
     * @param end
     */
    public AsyncShoppingSearchItemsService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String keywords, String store_id, String promotion_id, String brand_id, int sort, int start, int end) {
        // The shortest form. showType and every later filter keep "", so the body holds pairs such
        // as "showType=&clientName=". A null store_id, promotion_id or brand_id replaces the ""
        // default and is sent as "null".
        super(ConstData.API_URL_searchItems, Server,app,user,device, clm_id,market_id,base_info);
        this.keywords = keywords;
        this.storeId = store_id;
        this.start = start;
        this.end = end;
        this.promotionId = promotion_id;
        this.brandId = brand_id;
        // Turns the int sort into its decimal text once, here, instead of at send time.
        this.sort = String.valueOf(sort);
    }

    /**
     * The same as the first constructor, plus showType.
     */
    public AsyncShoppingSearchItemsService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String keywords, String store_id, String promotion_id, String brand_id
            , int sort, int start, int end
            , String show_type) {
        super(ConstData.API_URL_searchItems, Server,app,user,device, clm_id,market_id,base_info);
        this.keywords = keywords;
        this.storeId = store_id;
        this.start = start;
        this.end = end;
        this.promotionId = promotion_id;
        this.brandId = brand_id;
        this.sort = String.valueOf(sort);
        this.showType = show_type;
    }

    /**
     * Adds the client name, province or city name, price range and service filters to the showType
     * form.
     */
    public AsyncShoppingSearchItemsService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String keywords, String store_id, String promotion_id, String brand_id
            , int sort, int start, int end
            , String show_type
            , String clientName, String proCityName, String priceStart, String priceEnd, String service) {
        super(ConstData.API_URL_searchItems, Server,app,user,device, clm_id,market_id,base_info);
        this.keywords = keywords;
        this.storeId = store_id;
        this.start = start;
        this.end = end;
        this.promotionId = promotion_id;
        this.brandId = brand_id;
        this.sort = String.valueOf(sort);
        this.showType=show_type;
        this.clientName=clientName;
        this.proCityName=proCityName;
        this.priceStart=priceStart;
        this.priceEnd=priceEnd;
        this.service=service;
    }
    /**
     * Adds listingTags on top of the previous form; provinceIds, categoryId and attrValueId stay
     * empty.
     */
    public AsyncShoppingSearchItemsService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String keywords, String store_id, String promotion_id, String brand_id
            , int sort, int start, int end
            , String show_type
            , String clientName, String proCityName, String priceStart, String priceEnd, String service,String listingTags) {
        super(ConstData.API_URL_searchItems, Server,app,user,device, clm_id,market_id,base_info);
        this.keywords = keywords;
        this.storeId = store_id;
        this.start = start;
        this.end = end;
        this.promotionId = promotion_id;
        this.brandId = brand_id;
        this.sort = String.valueOf(sort);
        this.showType=show_type;
        this.clientName=clientName;
        this.proCityName=proCityName;
        this.priceStart=priceStart;
        this.priceEnd=priceEnd;
        this.service=service;
        this.listingTags = listingTags;
    }
    /**
     * Adds provinceIds; categoryId and attrValueId stay empty.
     */
    public AsyncShoppingSearchItemsService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String keywords, String store_id, String promotion_id, String brand_id
            , int sort, int start, int end
            , String show_type
            , String clientName, String proCityName, String priceStart, String priceEnd, String service
            ,String listingTags,String provinceIds) {
        super(ConstData.API_URL_searchItems, Server,app,user,device, clm_id,market_id,base_info);
        this.keywords = keywords;
        this.storeId = store_id;
        this.start = start;
        this.end = end;
        this.promotionId = promotion_id;
        this.brandId = brand_id;
        this.sort = String.valueOf(sort);
        this.showType=show_type;
        this.clientName=clientName;
        this.proCityName=proCityName;
        this.priceStart=priceStart;
        this.priceEnd=priceEnd;
        this.service=service;
        this.listingTags = listingTags;
        this.provinceIds = provinceIds;
    }
    /**
     * The full form; it sets every field that initPostParams sends.
     */
    public AsyncShoppingSearchItemsService(String Server
            , AppInfo app
            , UserInfo user
            , DeviceInfo device
            , String clm_id
            , String market_id
            , String base_info
            , String keywords, String store_id, String promotion_id, String brand_id
            , int sort, int start, int end
            , String show_type
            , String clientName, String proCityName, String priceStart, String priceEnd, String service
            ,String listingTags,String provinceIds,String categoryId,String attrValueId) {
        super(ConstData.API_URL_searchItems, Server,app,user,device, clm_id,market_id,base_info);
        this.keywords = keywords;
        this.storeId = store_id;
        this.start = start;
        this.end = end;
        this.promotionId = promotion_id;
        this.brandId = brand_id;
        this.sort = String.valueOf(sort);
        this.showType=show_type;
        this.clientName=clientName;
        this.proCityName=proCityName;
        this.priceStart=priceStart;
        this.priceEnd=priceEnd;
        this.service=service;
        this.listingTags = listingTags;
        this.provinceIds = provinceIds;
        this.categoryId = categoryId;
        this.attrValueId = attrValueId;
    }
    /**
     * 错误
     */
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");
        // Uses up one retry per error while the retry flag is on and _count is above 0. With
        // _count at 1, one retry is scheduled and the next error goes to Failure.
        if (_retryAble && _count > 0) {
            _count--;
            final Timer timer = new java.util.Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // cancel() is called first, inside the task. Timer lets the task that is
                    // already running finish, so the message below is still posted, and the timer
                    // thread ends once the task returns.
                    timer.cancel();
                    try {
                        Handler h = getHttpTaskHandler();
                        // 通知HttpTask重新执行请求
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        // Asks the HTTP task, through its handler, to run the same request again.
                        h.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, _delay);
        }
        else {
            // Reached when retries are off or used up; the listener sees the result, including a
            // parse error message set by Complete.
            if (serviceLinstener != null) serviceLinstener.Failure(result);
        }
    }

    @Override
    public void Start(httptaskresult result) {
        // Forwards the start only if a listener is set.
        if (serviceLinstener != null) serviceLinstener.Start(result);
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void Progress(httptaskresult result) {

    }

    @Override
    public void Complete(httptaskresult result) {
        ProductListViewModle item = null;
        try {
            // Assumes the body arrived as a String holding a JSON object; any cast, parse or model
            // error is handled by the catch below.
            String content = (String)result.Response;
            JSONObject js  = new JSONObject(content);
            item = new ProductListViewModle(js);
        } catch (Exception e) {
            UleLog.excaption(e);
            // Stores the parse error text in result.Message so that a later Failure carries it.
            result.Message = e.getMessage();
            Error(result);
            // Stops here so Success never runs with a null item.
            return;
        }
        if (serviceLinstener != null) serviceLinstener.Success(result,item);
    }

    @Override
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        // Every field is written, in this fixed order, even when it is empty. For example, sort
        // "1", start 0 and end 19 give "...&sort=1&start=0&end=19&...". Text filters pass through
        // encodeFormValue, while storeId, promotionId, brandId, showType, clmID, marketID,
        // provinceIds, categoryId and attrValueId are appended as they stand.
        sb.append("keyWords=").append(encodeFormValue(keywords)).append("&")
                .append("storeId=").append(storeId).append("&")
                .append("promotionId=").append(promotionId).append("&")
                .append("brandId=").append(brandId).append("&")
                .append("sort=").append(sort).append("&")
                .append("start=").append(start).append("&")
                .append("end=").append(end).append("&")
                .append("showType=").append(showType).append("&")
                .append("clientName=").append(encodeFormValue(clientName)).append("&")
                .append("proCityName=").append(encodeFormValue(proCityName)).append("&")
                .append("priceStart=").append(encodeFormValue(priceStart)).append("&")
                .append("priceEnd=").append(encodeFormValue(priceEnd)).append("&")
                .append("service=").append(encodeFormValue(service)).append("&")
                .append("clmID=").append(clmID).append("&")
                .append("marketID=").append(marketID).append("&")
                .append("provinceIds=").append(provinceIds).append("&")
                .append("listingTags=").append(encodeFormValue(listingTags)).append("&")
                .append("categoryId=").append(categoryId).append("&")
                .append("attrValueId=").append(attrValueId).append("&")
                .append("baseInfo=").append(encodeFormValue(baseInfo));
        return sb.toString();
    }

    @Override
    protected String initQueryParams() {
        // There are no query parameters; the whole search goes in the POST body.
        return "";
    }
    /*******************************************
     *            类，侦听对象                      *
     *******************************************/
    /**
     * 侦听接口
     */
    public interface SearchItemsServiceLinstener{
        void Start(httptaskresult result);
        /**
         * Called only after the reply parsed into a ProductListViewModle.
         */
        void Success(httptaskresult result, ProductListViewModle item);
        void Failure(httptaskresult result);
    }

    /**
     * One listener at a time; null turns the callbacks off.
     */
    protected SearchItemsServiceLinstener serviceLinstener;
    public void setSearchItemsServiceLinstener(SearchItemsServiceLinstener l){
        serviceLinstener = l;
    }

}
