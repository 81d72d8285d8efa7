/*
 * Holds one cart product parsed from JSON, together with pending edit state. tmpNum and
 * tmpIsChecked sit beside itemCount and isChecked. isNumChanged and isCheckedChanged report
 * whether each pending value differs from its current value. copyPrdState carries the pending
 * state from an older instance of the same product onto a newly parsed one. Parsing uses only
 * has() and the opt methods, so the constructor declares no JSONException.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class PrdItemInfos implements Serializable
{
    
    private static final long serialVersionUID = 5540044097023403935L;
    public String itemName;
    public String colorName;
    public int limitNum;
    public String unitPrice;
    public String itemTotalPrice;
    public String itemId;
    public String specificationName;
    public String promotionIds;
    public String imgUrl;
    public int storageNum;
    public String price;
    public String listId;
    public String shopId;
    public String shopName;
    public int limitWay;// 限制购买方式
    public String dcCode;

    public String storeId;
    
    public int itemCount;
    
    public String prdCommission = ""; // 佣金
    public String isEmsFreight = ""; 
    
    /**是否选中*/
    public boolean isChecked = false; 
    
    /**临时记录是否选中*/
    public boolean tmpIsChecked = false; 
    
    /**
     * 临时记录选中产品数量.
     */
    public int tmpNum;
    
    /**商户Id*/
    public String merchantId = "";
    
    /**
     * Absent string keys stay null and absent int keys stay 0, and optInt also gives 0 for a value
     * it cannot read as a number. For example, {"itemId":"7","listId":"9","itemCount":3} gives
     * itemCount 3 and tmpNum 3.
     */
    public PrdItemInfos(JSONObject jsn)
    {
        if (jsn.has("itemName"))
        {
            itemName = jsn.optString("itemName");
        }
        if (jsn.has("colorName"))
        {
            colorName = jsn.optString("colorName");
        }
        if (jsn.has("limitNum"))
        {
            limitNum = jsn.optInt("limitNum");
        }
        if (jsn.has("unitPrice"))
        {
            unitPrice = jsn.optString("unitPrice");
        }
        if (jsn.has("itemTotalPrice"))
        {
            itemTotalPrice = jsn.optString("itemTotalPrice");
        }
        if (jsn.has("itemId"))
        {
            itemId = jsn.optString("itemId");
        }
        if (jsn.has("specificationName"))
        {
            specificationName = jsn.optString("specificationName");
        }
        if (jsn.has("promotionIds"))
        {
            promotionIds = jsn.optString("promotionIds");
        }
        if (jsn.has("imgUrl"))
        {
            imgUrl = jsn.optString("imgUrl");
        }
        if (jsn.has("storageNum"))
        {
            storageNum = jsn.optInt("storageNum");
        }
        if (jsn.has("price"))
        {
            price = jsn.optString("price");
        }
        if (jsn.has("listId"))
        {
            listId = jsn.optString("listId");
        }
        if (jsn.has("shopId"))
        {
            shopId = jsn.optString("shopId");
        }
        if (jsn.has("shopName"))
        {
            shopName = jsn.optString("shopName");
        }
        if (jsn.has("limitWay"))
        {
            limitWay = jsn.optInt("limitWay");
        }
        if (jsn.has("dcCode"))
        {
            dcCode = jsn.optString("dcCode");
        }

        if (jsn.has("itemCount"))
        {
            itemCount = jsn.optInt("itemCount");
            // tmpNum starts equal to itemCount, so a freshly parsed item reports no quantity
            // change. If itemCount is absent, both stay 0.
            tmpNum = itemCount;
        }
        
        if(jsn.has("prdCommission"))
        {
            prdCommission = jsn.optString("prdCommission");
        }
        
        if(jsn.has("isEmsFreight"))
        {
            isEmsFreight = jsn.optString("isEmsFreight");
        }
        
        if(jsn.has("merchantId"))
        {
            merchantId = jsn.optString("merchantId");
        }
        
       
    }
    
    /**
     * 数量是否修改.
     */
    public boolean isNumChanged()
    {
        // For example, itemCount 3 with tmpNum 5 returns true, and tmpNum 3 returns false.
        return tmpNum != itemCount;
    }
    
    /**
     * 是否选中有修改.
     */
    public boolean isCheckedChanged()
    {
        return isChecked != tmpIsChecked;
    }
    
    /**
     * 同一产品时复制临时数量与选中状态.
     */
    public boolean copyPrdState(PrdItemInfos bakData)
    {
        // Returns false for null or for a different product, leaving this object unchanged.
        if(bakData == null)
        {
            return false;
        }
        
        // Both itemId and listId must match, and this object's two ids must be non-null because
        // equals is called on them. itemCount is not copied, so afterwards isNumChanged compares
        // the carried-over tmpNum with the newly parsed count. For example, copying tmpNum 5 onto
        // an item with itemCount 4 makes isNumChanged true.
        if(itemId.equals(bakData.itemId) && listId.equals(bakData.listId))
        {
            tmpNum = bakData.tmpNum;
            isChecked = bakData.isChecked;
            tmpIsChecked = bakData.tmpIsChecked;
            
            return true;
        }
        
        return false;
    }
    
    @Override
    public String toString()
    {
        // Produces text such as "Pen tmpNum = 2 count = 1 isChecked = true tmpChecked = false",
        // and a null itemName prints as "null".
        return itemName + " tmpNum = " + tmpNum + " count = " + itemCount + " isChecked = " + isChecked  + " tmpChecked = " + tmpIsChecked;
    }
    
    
}
