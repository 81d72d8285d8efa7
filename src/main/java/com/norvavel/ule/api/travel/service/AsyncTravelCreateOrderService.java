/*
 * Creates an air-ticket order by posting the flight, fare, passenger and mailing details from a
 * TravelCreateOrderInfo to /travel/airticket/createOrder.do. The result is reported through a
 * TravelCreateOrderServiceLinstener. The base class calls Start, Progress, Error and Complete.
 * Complete parses the response into a TravelCreateOrderViewModle, and any parse exception goes to
 * Error. Error retries after _delay while _count is positive; otherwise it calls Failure.
 * initPostParams builds one long form body from the order fields, the device string and the
 * inherited clmID, marketID and baseInfo. The query string is empty.
 */
package com.norvavel.ule.api.travel.service;

import android.os.Handler;
import android.os.Message;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.service.BaseAsyncService;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.base.domain.AppInfo;
import com.norvavel.ule.common.base.domain.DeviceInfo;
import com.norvavel.ule.common.base.domain.UserInfo;
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AsyncTravelCreateOrderService extends BaseAsyncService {

    private static final String TAG = "AsyncTravelCreateOrderService";
    /**
     * Must be non-null when initPostParams runs, because every field is read through it. It is
     * public, so its contents can still be changed after construction.
     */
    public TravelCreateOrderInfo createOrderInfo;
    /**
     * A separate string sent as the "device" parameter. It is distinct from the DeviceInfo the
     * constructor passes to the base service.
     */
    public String device;
    /**
     * A holder for every value the order request may carry, all as strings. initPostParams decides
     * which fields are sent and how each is encoded.
     */
    public static class TravelCreateOrderInfo {
        public String usrId;
        public String flightNo;
        public String departairPort;
        public String arriveairPort;
        public String departCity;
        public String arriveCity;
        public String departDate;
        public String depTime;
        public String arrTime;
        public String flightModel;
        public String yprice;
        public String airportTax;
        public String fuelSurTax;
        public String airline;
        public String flightModelName;
        public String seatCode;
        public String seatRebate;
        public String seatPrice;
        public String personNum;
        public String cstmName;
        public String certType;
        public String certNo;
        public String mobile;
        public String mailName;
        public String mailPhone;
        public String mileage;
        public String flightType;
        public String type;
        public String tripFlag;
        public String mailType;
        public String mailTime;
        public String mailAddress;
        public String terminal;
        public String lRebate;
        public String lPrice;
        public String depPortName;
        public String arrPortName;
        public String brokerage;
        public String stopSign;
        public String spaceExplain;
        public String remaining;
        public String remExplain;
        public String childPrice;
        public String babyPrice;
        public String office;
        public String childFuel;
        public String insureNum;
        public String gender;
        public String birthDate;
        public String personId;
        public String orderPostCode;
        public String postFee;
        public String mailId;
    }

    /**
     * May be null; each callback checks it before use.
     */
    protected TravelCreateOrderServiceLinstener serviceLinstener;
    public void setTravelCreateOrderServiceLinstener(TravelCreateOrderServiceLinstener p) {
        serviceLinstener = p;
    }
    /**
     * Success fires only after the response parses into a TravelCreateOrderViewModle. Failure
     * fires only once retries are off or used up.
     */
    public static interface TravelCreateOrderServiceLinstener {
        void Start(httptaskresult result);
        void Success(httptaskresult result, TravelCreateOrderViewModle item);
        void Failure(httptaskresult result);
    }

    public AsyncTravelCreateOrderService(String Server, AppInfo app, UserInfo user,
                                         DeviceInfo deviceInfo, String clm_id, String market_id,
                                         String base_info, TravelCreateOrderInfo create_order_info, String device) {
        // deviceInfo goes to the base service, while the plain device string is kept locally for
        // the body.
        super("/travel/airticket/createOrder.do", Server, app, user, deviceInfo, clm_id, market_id,base_info);
        this.createOrderInfo = create_order_info;
        this.device = device;
    }

    @Override
    public void Error(httptaskresult result) {
        UleLog.debug(TAG, "Error");

        // For example, _count 3 allows three delayed retries. The fourth consecutive error reaches
        // Failure.
        if(_retryAble && _count > 0) {
            _count--;
            //重新执行
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    try {
                        Handler handler = getHttpTaskHandler();
                        Message msg = handler.obtainMessage(TASK_RETY_MSG);
                        handler.sendMessage(msg);
                    } catch(Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Cancelled in finally, so the one-shot timer stops its thread even when
                        // sending the retry message fails.
                        timer.cancel();
                    }
                }
            }, _delay);
        } else {
            // This is the only place Failure is raised, so parse errors from Complete also end
            // here once retries run out.
            if(serviceLinstener !=null){
                serviceLinstener.Failure(result);
            }
        }
    }

    public void Start(httptaskresult result) {
        UleLog.debug(TAG, "Start");

        if (null != serviceLinstener) {
            serviceLinstener.Start(result);
        }
    }

    public void Progress(httptaskresult result) {
        UleLog.debug(TAG, "Progress");
    }

    public void Complete(httptaskresult result) {
        UleLog.debug(TAG, "Complete");

        TravelCreateOrderViewModle item;
        try {
            // The response must be a String containing a JSON object. A ClassCastException, a JSON
            // parse error or a model constructor exception are all caught together.
            String str = (String)result.Response;
            JSONObject values = new JSONObject(str);

            item = new TravelCreateOrderViewModle(values);
        } catch (Exception e) {
            e.printStackTrace();
            result.Message = e.getMessage();
            // Sets the exception text as the result's message, then lets Error choose between
            // retrying and Failure.
            Error(result);

            return;
        }

        // Success receives the same result object the base passed in, together with the parsed
        // model.
        if(serviceLinstener != null) {
            serviceLinstener.Success(result, item);
        }
    }

    @Override
    protected String initPostParams() {
        StringBuilder params = new StringBuilder();
        // Most values are appended as given, so a null field is sent as the text "null".
        params.append("usrId=").append(createOrderInfo.usrId).append("&");
        params.append("flightNo=").append(createOrderInfo.flightNo).append("&");
        params.append("departairPort=").append(createOrderInfo.departairPort).append("&");
        params.append("arriveairPort=").append(createOrderInfo.arriveairPort).append("&");
        params.append("departCity=").append(createOrderInfo.departCity).append("&");
        params.append("arriveCity=").append(createOrderInfo.arriveCity).append("&");
        params.append("departDate=").append(createOrderInfo.departDate).append("&");
        params.append("depTime=").append(createOrderInfo.depTime).append("&");
        params.append("arrTime=").append(createOrderInfo.arrTime).append("&");
        params.append("flightModel=").append(createOrderInfo.flightModel).append("&");
        params.append("yprice=").append(createOrderInfo.yprice).append("&");
        params.append("airportTax=").append(createOrderInfo.airportTax).append("&");
        params.append("fuelSurTax=").append(createOrderInfo.fuelSurTax).append("&");
        params.append("airline=").append(createOrderInfo.airline).append("&");
        params.append("seatCode=").append(createOrderInfo.seatCode).append("&");
        params.append("seatRebate=").append(createOrderInfo.seatRebate).append("&");
        params.append("seatPrice=").append(createOrderInfo.seatPrice).append("&");
        params.append("personNum=").append(createOrderInfo.personNum).append("&");
        // Only cstmName, certNo, mobile, mailName, mailPhone, mailAddress and baseInfo pass
        // through encodeFormValue.
        params.append("cstmName=").append(encodeFormValue(createOrderInfo.cstmName)).append("&");
        params.append("certType=").append(createOrderInfo.certType).append("&");
        params.append("certNo=").append(encodeFormValue(createOrderInfo.certNo)).append("&");
        params.append("mobile=").append(encodeFormValue(createOrderInfo.mobile)).append("&");
        params.append("mailName=").append(encodeFormValue(createOrderInfo.mailName)).append("&");
        params.append("mailPhone=").append(encodeFormValue(createOrderInfo.mailPhone)).append("&");
        params.append("mileage=").append(createOrderInfo.mileage).append("&");
        params.append("flightType=").append(createOrderInfo.flightType).append("&");
        params.append("type=").append(createOrderInfo.type).append("&");
        params.append("tripFlag=").append(createOrderInfo.tripFlag).append("&");
        params.append("mailType=").append(createOrderInfo.mailType).append("&");
        params.append("mailTime=").append(createOrderInfo.mailTime).append("&");
        params.append("mailAddress=").append(encodeFormValue(createOrderInfo.mailAddress)).append("&");
        // terminal must be non-null, or replace throws before any request is sent. Every '%'
        // becomes '#'; for example, "T2%3" is sent as "T2#3".
        params.append("terminal=").append(createOrderInfo.terminal.replace('%','#')).append("&");
        params.append("lRebate=").append(createOrderInfo.lRebate).append("&");
        params.append("lPrice=").append(createOrderInfo.lPrice).append("&");
        params.append("depPortName=").append(createOrderInfo.depPortName).append("&");
        params.append("arrPortName=").append(createOrderInfo.arrPortName).append("&");
        params.append("brokerage=").append(createOrderInfo.brokerage).append("&");
        params.append("stopSign=").append(createOrderInfo.stopSign).append("&");
        params.append("spaceExplain=").append(createOrderInfo.spaceExplain).append("&");
        params.append("remaining=").append(createOrderInfo.remaining).append("&");
        params.append("remExplain=").append(createOrderInfo.remExplain).append("&");
        params.append("childPrice=").append(createOrderInfo.childPrice).append("&");
        params.append("babyPrice=").append(createOrderInfo.babyPrice).append("&");
        params.append("office=").append(createOrderInfo.office).append("&");
        params.append("childFuel=").append(createOrderInfo.childFuel).append("&");
        params.append("insureNum=").append(createOrderInfo.insureNum).append("&");
        params.append("gender=").append(createOrderInfo.gender).append("&");
        params.append("birthDate=").append(createOrderInfo.birthDate).append("&");
        params.append("personId=").append(createOrderInfo.personId).append("&");
        // The holder field orderPostCode is sent under the key "postCode".
        params.append("postCode=").append(createOrderInfo.orderPostCode).append("&");
        params.append("postFee=").append(createOrderInfo.postFee).append("&");
        // Uses the separate device string from the constructor, not the base's DeviceInfo.
        params.append("device=").append(device).append("&");
        params.append("mailId=").append(createOrderInfo.mailId).append("&");
        params.append("clmID=").append(clmID).append("&");
        params.append("marketID=").append(marketID).append("&");
        // baseInfo ends the body, so no & follows it.
        params.append("baseInfo=").append(encodeFormValue(baseInfo));

        return params.toString();
    }

    @Override
    protected String initQueryParams() {
        // No query parameters; the whole order is sent in the body.
        return "";
    }
}
