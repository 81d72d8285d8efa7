/*
 * Creates a combined order for an order id and reports the outcome to a listener as an
 * OrderCombineNew. The user id is copied from the UserInfo at construction. initPostParams later
 * writes it with the order id and the three channel fields into a form body in fixed order.
 * Complete parses the reply; a parse exception goes into Error, which retries on a timer while
 * _count stays positive and calls Failure once it does not.
 */
package com.norvavel.ule.api.ule.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.ule.domain.OrderCombineNew;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/** 
* @类说明 查询后台接口封装，NewOrderCombine:创建组合订单
*/
public class AsyncShoppingNewOrderCombineService extends BaseAsyncService {
    private static final String	TAG ="AsyncShoppingNewOrderCombineService";
    
    private String  _userId;
    private String  escOrderId;
    
    public AsyncShoppingNewOrderCombineService(String Server,AppInfo app, UserInfo user, DeviceInfo device,String clm_id,
            String market_id,String base_info,String escOrderid) {
        super("/api/order/plCreateCombineOrder.do", Server,app, user, device, clm_id, market_id,base_info);
         
        // Read once here; a null user throws NullPointerException, and later changes to
        // user.userID are not seen by this request.
        _userId=user.userID;
        this.escOrderId = escOrderid;
        this.isHttps = true;
    }
    
    public void Error(httptaskresult result) {
        
        UleLog.debug(TAG, "Error");
        
        // With _retryAble false or _count at 0, the first error goes straight to Failure.
        if (_retryAble  && _count > 0)//如果可以重试，且没有到设置的重试次数，则开始启动重试机制
        {_count--;
            final Timer timer = new Timer(); //启动延时器，延时_delay时间后重试
            // Runs once on the Timer's thread after _delay ms, posts TASK_RETY_MSG to the handler
            // from getHttpTaskHandler, and cancels the timer in finally so the thread ends.
            timer.schedule(new TimerTask() {public void run() {
                try {Handler h = getHttpTaskHandler();
                Message msg = h.obtainMessage(TASK_RETY_MSG);
                h.sendMessage(msg);
                }  catch (Exception e) {e.printStackTrace();}
                finally {timer.cancel();}
            }},_delay);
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
        
        OrderCombineNew item = null;
        try {
            // A Response that is not a String fails the cast and takes the same path as bad JSON.
            String content = (String) result.Response;
            JSONObject js = new JSONObject(content);
            item = new OrderCombineNew(js);
        } catch (Exception e) {
            e.printStackTrace();
            // result.Message is not updated here, so a final Failure carries whatever message the
            // result already held.
            Error(result);
            return;
        }

        if (serviceLinstener != null) {
            // item is non-null here; every parse failure returned above.
            serviceLinstener.Success(result, item);
        }
    }

    
    /**
     * Values are URL-encoded as UTF-8, and a null value is written as the text "null".
     * Example: _userId "7", escOrderId "9" gives "userID=7&escOrderId=9&clmID=...".
     */
    protected String initPostParams() {
        StringBuilder sb = new StringBuilder();
        
        // Keys are literals in a fixed order; only the values go through encodeFormValue, with no
        // null check of their own.
        sb.append("userID=").append(encodeFormValue(_userId));
        sb.append("&escOrderId=").append(encodeFormValue(escOrderId));
        sb.append("&clmID=").append(encodeFormValue(clmID));
        sb.append("&marketID=").append(encodeFormValue(marketID));
        sb.append("&baseInfo=").append(encodeFormValue(baseInfo));
                
        return sb.toString();
    }
    

    
    /**
     * No query parameters; all five fields are in the body.
     */
    protected String initQueryParams() {
        
        return "";
    }

    /** 设置查询的监听器。此监听器将被保存在这个服务中，由于服务的生命周期可能是跨Activity的，
     * 所以监听器的实现者可能已经被释放，使用者在线程中要注意这点。*/
    public void setOnListNewOrdersCombineServiceLinstener(ListNewOrdersCombineServiceLinstener serviceLinstener) {
        this.serviceLinstener = serviceLinstener;
    }
    
    protected ListNewOrdersCombineServiceLinstener serviceLinstener;

    /** 查询回调方法定义*/
    public interface ListNewOrdersCombineServiceLinstener {
        void Failure(httptaskresult result);

        void Start(httptaskresult result);

        void Success(httptaskresult result, OrderCombineNew item);
    }

}
