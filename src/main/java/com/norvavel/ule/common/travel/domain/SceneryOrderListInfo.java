/*
 * Holds one scenery order row, filled by copying each present key of a JSON object into the string
 * field of the same name. SceneryOrderListModle builds one of these per element of its order
 * array. Every field is a string, so amounts, times, coordinates and flags keep the server's text,
 * and any parsing is left to whoever reads the object. Missing keys leave fields null, except the
 * two coordinates, which keep "0.0".
 */
package com.norvavel.ule.common.travel.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class SceneryOrderListInfo implements Serializable {

    /**
     * With the UID fixed at 1, a serialized form written before fields were added still
     * deserializes. Added fields then come back null, because Java deserialization runs neither
     * this constructor nor field initializers, so even the coordinates would not get "0.0".
     */
    private static final long serialVersionUID = 1L;
    public String escOrderid; //订单号
    public String merchantOrder;//支付唯一索引号
    public String orderStatus;//订单状态码
    public String sceneryOrderStatus; //景点订单状态
    public String sceneryName;//景点名称
    public String alias;//景点别名
    public String grade;
    public String tName;//出行人姓名
    public String tMobile;//联系电话
    public String travelDate;//出行时间
    public String idCard;//出行人证件号
    public String orderCreateTime;//下单时间
    public String orderTerminalTime;//订单截止日期
    public String tickets;//门票信息
    public String orderAmount;//订单金额
    public String orderStatusInfo;//订单状态描述
    public String sceneryOrderStatusInfo;//景点订单状态描述
    
    /**
     * The coordinates start as "0.0" rather than null, so parsing them as a double succeeds even
     * when the keys are absent.
     */
    public String sceneryLatitude = "0.0";//纬度
    public String sceneryLongitude = "0.0";//经度
     public String productInfo;//产品信息
    public String sceneryId;//景点ID
    public String sceneryAddress;//景点地址
    public String enableCancel;//是否支持取消
    public String sceneryNotice;//景点须知
    public String sceneryOfficeHours;//景点开放时间
    public String payStatus;//支付状态
     public String virSupportedBuyType;//购买方式
    public String prdItemId;//子产品ID
    public String ybhIntroduction;//元宝汇说明
    public String isCancel;//是否能取消订单
    
    /**
     * No key is required, and the order of the checks does not matter because each one writes a
     * distinct field. jsn must be non-null, since has is called on it first.
     */
    public SceneryOrderListInfo(JSONObject jsn) {
        if(jsn.has("escOrderid")){
            this.escOrderid=jsn.optString("escOrderid");
        }
        if(jsn.has("merchantOrder")){
            this.merchantOrder=jsn.optString("merchantOrder");
        }
        if(jsn.has("orderStatus")){
            this.orderStatus=jsn.optString("orderStatus");
        }
        if(jsn.has("sceneryOrderStatus")){
            this.sceneryOrderStatus=jsn.optString("sceneryOrderStatus");
        }
        if(jsn.has("sceneryName")){
            this.sceneryName=jsn.optString("sceneryName");
        }
        if(jsn.has("alias")){
            this.alias=jsn.optString("alias");
        }
        if(jsn.has("grade")){
            this.grade=jsn.optString("grade");
        }
        if(jsn.has("tName")){
            this.tName=jsn.optString("tName");
        }
        if(jsn.has("tMobile")){
            this.tMobile=jsn.optString("tMobile");
        }
        if(jsn.has("travelDate")){
            this.travelDate=jsn.optString("travelDate");
        }
        if(jsn.has("idCard")){
            this.idCard=jsn.optString("idCard");
        }
        if(jsn.has("orderCreateTime")){
            this.orderCreateTime=jsn.optString("orderCreateTime");
        }
        if(jsn.has("orderTerminalTime")){
            this.orderTerminalTime=jsn.optString("orderTerminalTime");
        }
        if(jsn.has("tickets")){
            this.tickets=jsn.optString("tickets");
        }
        if(jsn.has("orderAmount")){
            this.orderAmount=jsn.optString("orderAmount");
        }
        if(jsn.has("orderStatusInfo")){
            this.orderStatusInfo=jsn.optString("orderStatusInfo");
        }
        if(jsn.has("sceneryOrderStatusInfo")){
            this.sceneryOrderStatusInfo=jsn.optString("sceneryOrderStatusInfo");
        }
        // A present key replaces the "0.0" default with whatever text the server sent, including
        // an empty string, which would no longer parse as a number.
        if(jsn.has("sceneryLatitude")){
            this.sceneryLatitude=jsn.optString("sceneryLatitude");
        }
        if(jsn.has("sceneryLongitude")){
            this.sceneryLongitude=jsn.optString("sceneryLongitude");
        }
        if(jsn.has("productInfo")){
            this.productInfo=jsn.optString("productInfo");
        }
        if(jsn.has("sceneryId")){
            this.sceneryId=jsn.optString("sceneryId");
        }
        if(jsn.has("sceneryAddress")){
            this.sceneryAddress=jsn.optString("sceneryAddress");
        }
        if(jsn.has("enableCancel")){
            this.enableCancel=jsn.optString("enableCancel");
        }
        if(jsn.has("sceneryNotice")){
            this.sceneryNotice=jsn.optString("sceneryNotice");
        }
        if(jsn.has("sceneryOfficeHours")){
            this.sceneryOfficeHours=jsn.optString("sceneryOfficeHours");
        }
        if(jsn.has("payStatus")){
            this.payStatus=jsn.optString("payStatus");
        }
        if(jsn.has("virSupportedBuyType")){
            this.virSupportedBuyType=jsn.optString("virSupportedBuyType");
        }
        if(jsn.has("prdItemId")){
            this.prdItemId=jsn.optString("prdItemId");
        }
        if(jsn.has("ybhIntroduction")){
            this.ybhIntroduction=jsn.optString("ybhIntroduction");
        }
        // isCancel and enableCancel are separate keys copied independently; nothing here
        // reconciles them.
        if(jsn.has("isCancel")){
            this.isCancel=jsn.optString("isCancel");
        }
    }
}
