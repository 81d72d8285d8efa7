/*
 * Queries products for a list id and delivers them to a listener as a ProductViewModle. The four
 * constructors differ only in how many of listId, isNewVersion, receiveProvince and userId they
 * fill; the rest keep their empty-string defaults. initPostParams writes all seven keys in a fixed
 * order and sends a null value as empty through enc. Complete turns the reply into the model, and
 * any parse exception goes to Error, which retries on a timer while _count lasts and then reports
 * Failure.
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
import com.norvavel.ule.common.base.domain.ProductViewModle;
import com.norvavel.ule.common.base.domain.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 
* @类说明 查询后台接口封装，ItemsByListId:按列表ID查询商品
*/
public class AsyncShoppingItemsByListIdService extends BaseAsyncService {
    private static final String	TAG ="AsyncShoppingItemsByListIdService";
    
    /**
     * Public and mutable, so listId and userId can be changed after construction and before the
     * body is built.
     */
    public String listId = "";
    public String userId = "";
    /**
     * Empty unless a longer constructor sets it; a null argument overrides this default.
     */
    private String isNewVersion = "";
    private String receiveProvince ="";
    
    
    
    public AsyncShoppingItemsByListIdService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info,String list_id) {
        // Shortest form: only listId is set, so userId, isNewVersion and receiveProvince go out
        // with their empty defaults.
        super(ConstData.API_URL_searchItemsByListId, Server,app, user, device, clm_id, market_id,base_info);
        
        this.listId = list_id;
    }
    
    public AsyncShoppingItemsByListIdService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info,String list_id,String isNewVersion) {
        super(ConstData.API_URL_searchItemsByListId, Server,app, user, device, clm_id, market_id,base_info);
        
        this.listId = list_id;
        this.isNewVersion =isNewVersion;
    }
    
    public AsyncShoppingItemsByListIdService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info,String list_id,String isNewVersion,String receiveProvince) {
        super(ConstData.API_URL_searchItemsByListId, Server,app, user, device, clm_id, market_id,base_info);
        
        this.listId = list_id;
        this.isNewVersion =isNewVersion;
        this.receiveProvince =receiveProvince;
    }

    /**
     * The only constructor that sets userId; with the others userId stays empty unless the public
     * field is assigned.
     */
    public AsyncShoppingItemsByListIdService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info,String list_id,String isNewVersion,String receiveProvince,String userId) {
        super(ConstData.API_URL_searchItemsByListId, Server,app, user, device, clm_id, market_id,base_info);
        
        this.listId = list_id;
        this.isNewVersion =isNewVersion;
        this.receiveProvince =receiveProvince;
        this.userId =userId;
    }
    
    
    public void Error(httptaskresult result) {
        
        UleLog.debug(TAG, "Error");
        
        // Each error spends one unit of _count; with _count at 0 or _retryAble false the result
        // goes straight to Failure.
        if (_retryAble  && _count > 0)//如果可以重试，且没有到设置的重试次数，则开始启动重试机制
        {
            _count--;
            
            /** 启动延时器，延时_delay时间后重试*/
            final Timer timer = new Timer();
            // A new Timer per retry. Its thread posts message 2046 to the handler from
            // getHttpTaskHandler(), then the timer is cancelled.
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    try 
                    {
                        /** 延时到期后，启动通讯层的重试机制*/
                        Handler h = getHttpTaskHandler();
                        // The message is handled on the thread that owns the handler, not on this
                        // Timer thread.
                        Message msg = h.obtainMessage(TASK_RETY_MSG);
                        h.sendMessage(msg);
                    } 
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Cancelling stops the Timer thread after this single run, whether the
                        // post succeeded or threw.
                        timer.cancel();
                    }
                }
            },_delay);
        }
        else if (serviceLinstener != null) {
            serviceLinstener.Failure(result);
        }
    }

    
    public void Start(httptaskresult result) {
        
        UleLog.debug(TAG, "Start");

        
        if (serviceLinstener != null) {
            serviceLinstener.Start(result);
        }
        
    }

    
    public void Progress(httptaskresult result) {
        
        UleLog.debug(TAG, "Progress");
    }

    
    public void Complete(httptaskresult result) {
        
        UleLog.debug(TAG, "Complete");
        
        ProductViewModle item = null;
        try {
            // A non-String Response throws ClassCastException here and is treated like unreadable
            // JSON.
            String content = (String) result.Response;

            JSONObject jsn = new JSONObject(content);
            item = new ProductViewModle(jsn);
        } catch (Exception e) {
            UleLog.excaption(e);
            
            // The exception text replaces result.Message, so Failure, if no retries remain,
            // reports why parsing failed.
            result.Message = e.getMessage();
            Error(result);
            
            return;
        }

        if (serviceLinstener != null) {
            // item is non-null here, since any parse failure returned above.
            serviceLinstener.Success(result, item);
        }
    }


    
    /**
     * Each value is URL-encoded as UTF-8, and a null value is sent empty.
     */
    protected String initPostParams() {
        
        StringBuilder sb = new StringBuilder();
        
        // Keys are literals and always appear in this order; only the values pass through enc.
        sb.append("listId=").append(enc(listId));
        sb.append("&userId=").append(enc(userId));
        sb.append("&isNewVersion=").append(enc(isNewVersion));
        sb.append("&clmID=").append(enc(clmID));
        sb.append("&marketID=").append(enc(marketID));
        sb.append("&receiveProvince=").append(enc(receiveProvince));
        // clmID, marketID and baseInfo are inherited fields set through the base constructor.
        sb.append("&baseInfo=").append(enc(baseInfo));
        
        return sb.toString();

    }

    private static String enc(String value) {
        // The null check runs first, so encodeFormValue is only ever called with a non-null value.
        return value == null ? "" : encodeFormValue(value);
    }
    

    /**
     * No query parameters; all seven fields go in the body.
     */
    protected String initQueryParams() {
        
        return "";
    }

    /** 设置查询的监听器。此监听器将被保存在这个服务中，由于服务的生命周期可能是跨Activity的，
     * 所以监听器的实现者可能已经被释放，使用者在线程中要注意这点。*/
    public void setItemsByListIdServiceLinstener(ItemsByListIdServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
        
    }
    
    
    protected ItemsByListIdServiceLinstener serviceLinstener;

    /** 查询回调方法定义
    *
    */
    public interface ItemsByListIdServiceLinstener {
        void Failure(httptaskresult result);
        void Start(httptaskresult result);
        void Success(httptaskresult result, ProductViewModle item);
    }

}
