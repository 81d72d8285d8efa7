/*
 * Builds one store's section of a shopping cart from a JSON object, reading store-level names and
 * price strings and turning the itemInfos and storePromotion arrays into item and promotion
 * objects. After parsing, most methods scan itemInfos and read each item's working checked flag
 * (tmpIsChecked), quantity (itemCount) and stock (storageNum) to count, filter or validate items.
 * Two methods push working values into committed ones, and copyStoreState carries edit mode and
 * per-item state over from an earlier instance of the same store. The promotion queries ask each
 * StorePromotion in turn and stop at the first match.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺的商品
 */
public class StoreInfos {

    /** 商铺商品信息集合 */
    public List<PrdItemInfos> itemInfos = new ArrayList<PrdItemInfos>();
    /** 店铺名称 */
    public String storeName;
    /** 配送卡名称 */
    public String deliveryMarkName;
    /** 总价 */
    public String storeTotalPrice;
    /** 促销价 */
    public String storePromotionPrice;
    /** 优惠券 */
    public String isCoupon;
    /** 会员优惠 */
    public String storeSubPrice;
    /** 商品总价格 */
    public String storeItemPrePrice;
    /** 商品的佣金 */
    public String cartTotalCommission = "";
    /** 店铺Id */
    public String storeId;
    /**
     * Read from the storePrePrice key; like the other price strings it stays null when the key is
     * absent.
     */
    public String storePrePrice;

    /** 购物车编辑模式 */
    public boolean isEdit;
    /** 商品ID */
    public String itemIds = "";

    public List<StorePromotion> storePromotion = new ArrayList<StorePromotion>();
    public String storePromotionStr = "";

    /**
     * Each has() guard leaves its field at its default when the key is missing: null for most
     * strings, "" for cartTotalCommission.
     */
    public StoreInfos(JSONObject jsn) throws JSONException {
        if (jsn.has("storeSubPrice")) {
            storeSubPrice = jsn.optString("storeSubPrice");
        }
        if (jsn.has("storeName")) {
            storeName = jsn.optString("storeName");
        }
        if (jsn.has("deliveryMarkName")) {
            deliveryMarkName = jsn.optString("deliveryMarkName");
        }
        if (jsn.has("isCoupon")) {
            isCoupon = jsn.optString("isCoupon");
        }
        if (jsn.has("storePrePrice")) {
            storePrePrice = jsn.optString("storePrePrice");
        }
        if (jsn.has("storeId")) {
            storeId = jsn.optString("storeId");
        }
        if (jsn.has("storePromotionPrice")) {
            storePromotionPrice = jsn.optString("storePromotionPrice");
        }
        if (jsn.has("storeItemPrePrice")) {
            storeItemPrePrice = jsn.optString("storeItemPrePrice");
        }
        if (jsn.has("storeTotalPrice")) {
            storeTotalPrice = jsn.optString("storeTotalPrice");
        }
        if (jsn.has("itemInfos")) {
            // optJSONArray gives null when the value is not an array, and the null check in the
            // loop condition then adds no items.
            JSONArray ja = jsn.optJSONArray("itemInfos");
            for (int i=0; ja != null && i < ja.length(); i++) {
                itemInfos.add(new PrdItemInfos(ja.optJSONObject(i)));
            }
        }
        if (jsn.has("storePromotion")) {
            JSONArray ja = jsn.optJSONArray("storePromotion");
            for (int i=0; ja != null && i < ja.length(); i++) {
                storePromotion.add(new StorePromotion(ja.optJSONObject(i)));
            }
        }
        if (jsn.has("cartTotalCommission")) {
            cartTotalCommission = jsn.optString("cartTotalCommission");
        }
    }

    /**
     * 获取数字修改过的商品列表
     */
    public ArrayList<PrdItemInfos> getNumChangedPrds() {
        // Returns a new list that holds the same item objects, so changes made through it reach
        // this store's items.
        ArrayList<PrdItemInfos> changedPrd = new ArrayList<PrdItemInfos>();
        for (int i=0; i < itemInfos.size(); i++) {
            if (itemInfos.get(i).isNumChanged()) {
                changedPrd.add(itemInfos.get(i));
            }
        }
        return changedPrd;
    }

    /**
     * 全店勾选的商品个数
     */
    public int getAllStoreCheckedProductCount() {
        // Counts checked items, not units: two checked items with itemCount 2 and 3 give 2 here,
        // while getAllStoreCheckedProductNum gives 5.
        int count = 0;
        for (int i=0; i < itemInfos.size(); i++) {
            if (itemInfos.get(i).tmpIsChecked) {
                count ++;
            }
        }
        return count;
    }

    /**
     * 全店勾选的商品数量
     */
    public int getAllStoreCheckedProductNum(){
        int count = 0;
        for (int i=0; i < itemInfos.size(); i++) {
            if (itemInfos.get(i).tmpIsChecked) {
                count += itemInfos.get(i).itemCount;
            }
        }
        return count;
    }

    /**
     * 勾选是否改变过
     */
    public boolean isStoreProductCheckChanged(){
        // Stops at the first item whose isCheckedChanged is true; an empty item list gives false.
        boolean result = false;
        for (int i=0; i < itemInfos.size(); i++) {
            if (itemInfos.get(i).isCheckedChanged()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public int getAllStoreProductCount(){
        return itemInfos.size();
    }

    public boolean copyStoreState(StoreInfos bakData){
        boolean result = false;

        if (bakData != null) {
            // Calls equals on this instance's storeId, so it needs the storeId key to have been
            // present when this object was parsed.
            if (storeId.equals(bakData.storeId)) {
                isEdit = bakData.isEdit;

                // For each current item, tries the backup items in order and stops at the first
                // one whose copyPrdState returns true.
                for (int i=0; i < itemInfos.size(); i++) {
                    for (int j=0; j < bakData.itemInfos.size(); j++) {
                        if (itemInfos.get(i).copyPrdState(bakData.itemInfos.get(j))) {
                            break;
                        }
                    }
                }

                // Returns true whenever the store ids match, even if no item found a partner; a
                // null backup or a different storeId returns false and changes nothing.
                result = true;
            }
        }

        return result;
    }

    /**
     * Counts every item, checked or not, whose stock covers its quantity: storageNum 5 with
     * itemCount 5 counts, storageNum 4 with itemCount 5 does not.
     */
    public int getAllStoreCanCheckedPrdsNum(){
        int num = 0;
        for (int i=0; i < itemInfos.size(); i++) {
            PrdItemInfos prd = itemInfos.get(i);
            if (prd.storageNum >= prd.itemCount) {
                num ++;
            }
        }
        return num;
    }

    public List<PrdItemInfos> getAllStoreCheckedPrds(){
        ArrayList<PrdItemInfos> prds = new ArrayList<PrdItemInfos>();
        for (int i=0; i < itemInfos.size(); i++) {
            PrdItemInfos prd = itemInfos.get(i);
            if (prd.tmpIsChecked) {
                prds.add(prd);
            }
        }
        return prds;
    }

    /**
     * True unless some checked item has less stock than its quantity; unchecked items are ignored,
     * and an empty list gives true.
     */
    public boolean checkAllCheckPrdsCanCheck(){
        boolean result = true;
        for (int i=0; i < itemInfos.size(); i++) {
            PrdItemInfos prd = itemInfos.get(i);
            if (prd.tmpIsChecked && prd.storageNum < prd.itemCount) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Commits the working checked flag of every item into isChecked.
     */
    public void asyncStoreCheckedPrdState(){
        for (int i=0; i < itemInfos.size(); i++) {
            itemInfos.get(i).isChecked = itemInfos.get(i).tmpIsChecked;
        }
    }

    /**
     * Resets every item's edited quantity tmpNum back to its itemCount.
     */
    public void asyncPrdNumUnEditStore(){
        for (int i=0; i < itemInfos.size(); i++) {
            itemInfos.get(i).tmpNum = itemInfos.get(i).itemCount;
        }
    }

    /**
     * 判断是否有满减
     */
    public boolean hasPromotionDisCount() {
        boolean result = false;

        // False when there are no promotions; otherwise true as soon as one promotion reports a
        // discount.
        for (int i = 0; i < storePromotion.size(); i++) {
            if (storePromotion.get(i).hasPromotionDisCount()) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 判断是否有满赠
     */
    public boolean hasPromotionGift() {
        boolean result = false;

        for (int i = 0; i < storePromotion.size(); i++) {
            if (storePromotion.get(i).hasPromotionGift()) {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("isEdit = ");
        sb.append(isEdit + " ");
        for (int i = 0; i< itemInfos.size(); i++) {
            sb.append(itemInfos.get(i).toString());
        }
        sb.append("}");
        sb.append("\n");
        return sb.toString();
    }

}
