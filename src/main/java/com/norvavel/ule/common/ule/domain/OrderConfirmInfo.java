/*
 * Builds an order-confirmation result from a JSON reply. The top-level constructor reads the
 * overall price strings and flags. It then turns each element of the orderInfo array into a
 * per-store orderInfo, which turns each element of its itemList array into an itemList line and
 * each storePromotion element into a StorePromotion. Every value is kept as a String, and a key is
 * copied only when has() reports it, so an absent key leaves the field's initial value in place.
 * If a present key holds a value that getString or getJSONArray rejects, the JSONException
 * propagates out of the whole tree and no object is produced.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmInfo extends ResultViewModle
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * One product line inside a store block. As a non-static inner class, each instance needs an
     * enclosing OrderConfirmInfo, which the orderInfo constructor supplies implicitly when it
     * calls new itemList.
     */
    public class itemList implements Serializable
    {
        
        private static final long serialVersionUID = 7311957906382278257L;
        public String itemNum = "";// 产品个数
        public String colorName = "";// 产品颜色
        public String itemName = "";// 产品名称
        public String deliveryType = "";// 物流类型
        public String itemweight = "";// 产品重量
        public String listingType = "";// 上架类型 仅用于记录,不显示
        public String itemId = "";// 产品id
        public String itemGetTotalScore = "";// 产品总积分 仅用于记录,不显示
        public String itemPrice = "";// 产品价格
        public String specificationName = "";// 规格
        public String saleMode = "";// 销售方式
        public String itemScore = "";// 积分
        public String promotionIds = "";// 与优惠有关
        public String uleCardPayFlag = "";// 该 商品是否能用优乐卡 仅用于记录,不显示
        public String listId = "";// listid
        public String scoreRate = "";// 积分商品积分的百分比
        public String MerchantFreightPay = "";// 仅用于记录,不显示
        // 预售相关
        public String itemSalePrice = ""; // 单价
        /**
         * The deposit and coupon amounts start as "0" rather than empty, so they read as zero when
         * the reply omits them.
         */
        public String totalPrePayment = "0"; // 定金金额
        public String totalFinalYHPayment = "0"; // 优惠券金额
        public String finalPaymentTime = ""; // 尾款支付时间
        
        /** 显示打折图标用 */
        public String discountRate = "";
        /** 实际的总金额*/
        public String  totalPrice = "";
        
        public String itemPicUrl = "";
        
        public String prdCommission = ""; // 产品佣金
        public String merchantName = ""; // 商家名称
        public String merchantId = ""; //商家Id
        public String attributes = "";
        public String isEmsFreight = "";
        
        /**
         * Copies each present key and nothing else. For example, {"itemId":"12","itemNum":"2"}
         * sets those two fields, and every other field keeps its initial value, including
         * totalPrePayment "0".
         */
        public itemList(JSONObject obj) throws JSONException
        {
            if (obj.has("itemId"))
            {
                itemId = obj.getString("itemId");
            }
            if (obj.has("itemPicUrl"))
            {
                itemPicUrl = obj.getString("itemPicUrl");
            }
            if (obj.has("itemNum"))
            {
                itemNum = obj.getString("itemNum");
            }
            if (obj.has("colorName"))
            {
                colorName = obj.getString("colorName");
            }
            if (obj.has("itemName"))
            {
                itemName = obj.getString("itemName");
            }
            if (obj.has("deliveryType"))
            {
                deliveryType = obj.getString("deliveryType");
            }
            if (obj.has("itemweight"))
            {
                itemweight = obj.getString("itemweight");
            }
            if (obj.has("listingType"))
            {
                listingType = obj.getString("listingType");
            }
            if (obj.has("itemGetTotalScore"))
            {
                itemGetTotalScore = obj.getString("itemGetTotalScore");
            }
            if (obj.has("itemPrice"))
            {
                itemPrice = obj.getString("itemPrice");
            }
            if (obj.has("specificationName"))
            {
                specificationName = obj.getString("specificationName");
            }
            if (obj.has("saleMode"))
            {
                saleMode = obj.getString("saleMode");
            }
            if (obj.has("itemScore"))
            {
                itemScore = obj.getString("itemScore");
            }
            if (obj.has("promotionIds"))
            {
                promotionIds = obj.getString("promotionIds");
            }
            if (obj.has("uleCardPayFlag"))
            {
                uleCardPayFlag = obj.getString("uleCardPayFlag");
            }
            if (obj.has("listId"))
            {
                listId = obj.getString("listId");
            }
            if (obj.has("scoreRate"))
            {
                scoreRate = obj.getString("scoreRate");
            }
            
            if (obj.has("MerchantFreightPay"))
            {
                MerchantFreightPay = obj.getString("MerchantFreightPay");
            }
            if (obj.has("itemSalePrice"))
            {
                itemSalePrice = obj.getString("itemSalePrice");
            }
            if (obj.has("totalPrePayment"))
            {
                totalPrePayment = obj.getString("totalPrePayment");
            }
            if (obj.has("totalFinalYHPayment"))
            {
                totalFinalYHPayment = obj.getString("totalFinalYHPayment");
            }
            if (obj.has("finalPaymentTime"))
            {
                finalPaymentTime = obj.getString("finalPaymentTime");
            }
            
            if (obj.has("merchantName"))
            {
                merchantName = obj.getString("merchantName");
            }
            if (obj.has("merchantId"))
            {
                merchantId = obj.getString("merchantId");
            }
            if (obj.has("attributes"))
            {
                attributes = obj.getString("attributes");
            }            
            if (obj.has("totalPrice"))
            {
                totalPrice = obj.getString("totalPrice");
            }
            // prdCommission and isEmsFreight are read with optString, which does not throw. The
            // has() guard keeps the "" default when the key is absent.
            if (obj.has("prdCommission"))
            {
                prdCommission = obj.optString("prdCommission");
            }
            
            if(obj.has("isEmsFreight"))
            {
                isEmsFreight = obj.optString("isEmsFreight");
            }

        }
        
    }
    
    /**
     * A store's totals and product lines. Only the fields read in its constructor come from JSON.
     * proviceID, freightFee, the coupon states and prices, the freight amounts, activitytName,
     * leaveMessage and the temp strings keep their initial values here.
     */
    public class orderInfo implements Serializable
    {
        private static final long serialVersionUID = 1539565772120234088L;
        public String shopItem = "";// 商家id
        public String storeSubPrice = "";// 商品金额合计
        public String storeTotalPrice = "";// 商品合计
        public String storePrePrice = "";// 运费金额合计
        public String storePromotionPrice = "";// 优惠金额合计
        /**
         * This field has the same name as the itemList class. In the constructor, itemList.add
         * refers to this list, while new itemList(...) refers to the class.
         */
        public ArrayList<itemList> itemList = new ArrayList<OrderConfirmInfo.itemList>();
        
        public String proviceID = "";
        public String freightFee = "";
        public String storeName = "";
        public String freeFreightReason = "";
        
        public String merchantId = "";
        /**
         * Both coupon states start at None, and nothing in this file changes them.
         */
        public CounponState couponState = CounponState.None;
        public CounponState couponPostageState = CounponState.None;
        public String couponPrice = "0";
        public String postageCouponPrice = "0";
        public String couponInfo = "";
        public String postageCouponInfo = "";
        public String freightAmount = "0";
        public String uleAmount = "0";
        public String merchantAmount = "0";
        public String activitytName = "";
        public String dcCode = "";
        public String storeId = "";
        public String saleMode = "";
        
        public List<StorePromotion> storePromotion = new ArrayList<StorePromotion>();
        public String preOrderTotalCommission = "";
        public String useCouponFlag = "";
        public String leaveMessage = "";
        
        public String tempcouponInfo = "";
        public String storePromotionStr = "";
        public String tempPostageCouponInfo = "";

        
        /**
         * Reads the scalar keys first, then fills itemList and storePromotion in array order.
         * itemList is read strictly: a non-array value or a non-object element throws
         * JSONException. storePromotion is read leniently: optJSONArray yields null for a
         * non-array value, and the loop condition treats that as empty.
         */
        public orderInfo(JSONObject obj) throws JSONException
        {
            
            if (obj.has("shopItem"))
            {
                shopItem = obj.getString("shopItem");
            }
            if (obj.has("storeSubPrice"))
            {
                storeSubPrice = obj.getString("storeSubPrice");
            }
            if (obj.has("storeTotalPrice"))
            {
                storeTotalPrice = obj.getString("storeTotalPrice");
            }
            if (obj.has("storePrePrice"))
            {
                storePrePrice = obj.getString("storePrePrice");
            }
            if (obj.has("storePromotionPrice"))
            {
                storePromotionPrice = obj.getString("storePromotionPrice");
            }
            if (obj.has("storeName"))
            {
                storeName = obj.getString("storeName");
            }
            if (obj.has("freeFreightReason"))
            {
                freeFreightReason = obj.getString("freeFreightReason");
            }
            
            if (obj.has("merchantId"))
            {
                merchantId = obj.getString("merchantId");
            }
            
            if (obj.has("useCouponFlag"))
            {
                useCouponFlag = obj.optString("useCouponFlag");
            }
            
            if (obj.has("dcCode"))
            {
                dcCode = obj.getString("dcCode");
            }
            if (obj.has("storeId"))
            {
                storeId = obj.getString("storeId");
            }
            if (obj.has("saleMode"))
            {
                saleMode = obj.getString("saleMode");
            }
           
            if(obj.has("preOrderTotalCommission"))
            {
                preOrderTotalCommission = obj.optString("preOrderTotalCommission");
            }
            
            if (obj.has("itemList"))
            {
                JSONArray jsnArray = obj.getJSONArray("itemList");
                for (int i = 0; i < jsnArray.length(); i++)
                {
                    itemList.add(new itemList(jsnArray.getJSONObject(i)));
                }
            }
            
            if (obj.has("storePromotion"))
            {
                JSONArray ja = obj.optJSONArray("storePromotion");
                for (int i = 0; ja != null && i < ja.length(); i++)
                {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to StorePromotion as is.
                    storePromotion.add(new StorePromotion(ja.optJSONObject(i)));
                }
            }
        }
    }
    
    /**
     * The coupon outcome of a store. orderInfo initialises both of its states to None.
     */
    public enum CounponState
    {
        Success, Failure, None
    }
    
    /**
     * Reads the totals, then the store array, then the card-support and identity flags. If a key
     * throws, the keys after it are not read and the constructor does not complete.
     */
    public OrderConfirmInfo(JSONObject obj) throws JSONException
    {
        // The base class receives the same JSON object first. The field initializers below,
        // including the empty orderInfo list, run after super returns and before the rest of this
        // body. That is why the list already exists when the loop adds to it.
        super(obj);
        if (obj.has("subPrice"))
        {
            subPrice = obj.getString("subPrice");
        }
        if (obj.has("prePrice"))
        {
            prePrice = obj.getString("prePrice");
        }
        if (obj.has("totalPrice"))
        {
            totalPrice = obj.getString("totalPrice");
        }
        if (obj.has("orderInfo"))
        {
            JSONArray array = obj.getJSONArray("orderInfo");
            for (int i = 0; i < array.length(); i++)
            {
                // Store blocks keep the reply's array order. As with itemList, orderInfo here
                // means the list field, while new orderInfo(...) means the inner class.
                orderInfo.add(new orderInfo(array.getJSONObject(i)));
            }
        }
        
        if (obj.has("selected"))
        {
            selected = obj.getString("selected");
        }
        if (obj.has("partSuport"))
        {
            partSuport = obj.getString("partSuport");
        }
        if (obj.has("allSuport"))
        {
            allSuport = obj.getString("allSuport");
        }
        
        // merchantId, isNeedIdentity and isForced use optString behind a has() check, so each
        // stays "" when its key is absent.
        if (obj.has("merchantId"))
        {
            merchantId = obj.optString("merchantId");
        }
        if (obj.has("isNeedIdentity"))
        {
            isNeedIdentity = obj.optString("isNeedIdentity");
        }
        if(obj.has("isForced"))
        {
            isForced = obj.optString("isForced");
        }
    }
    
    public String subPrice = "";// 商品金额
    public String prePrice = "";// 运费
    public String totalPrice = "";// 总计
    public ArrayList<orderInfo> orderInfo = new ArrayList<OrderConfirmInfo.orderInfo>();// 商家信息，一个商家一个
    /**
     * isYuSiPrd, isSpecialPrd and merchantSku are not read by the constructor. They stay false,
     * false and "" unless other code assigns them.
     */
    public boolean isYuSiPrd = false;// 产品是否为预售
    public boolean isSpecialPrd = false;// 产品是否为限时抢购
    public String merchantSku = "";
    public String selected = "";
    public String partSuport = ""; // 是否有部分商品能用优乐卡
    public String allSuport = ""; // 是否所有商品都能用优乐卡
    public String merchantId = "";
    /**
     * 是否要填写身份证信息
     */
    public String isNeedIdentity = "";
    public String isForced = "";
}
