/*
 * Builds a shopping cart from a JSON object and answers questions about it by walking storeInfos
 * in list order and delegating to each store. Count methods add up the per-store results, list
 * methods join the per-store lists, and flag methods stop at the first store that answers true.
 * copyCartStatus carries per-store state over from another CartInfo. makesureCopyCartStatus clears
 * every check mark in the cart when any store's checkAllCheckPrdsCanCheck() returns false.
 */
package com.norvavel.ule.common.ule.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartInfo {
    public String total;
    public String subPrice;
    public String totalPrice;
    public String prePrice;
    public PromotionInfo promotionInfo;
    public String activityName;
    public List<StoreInfos> storeInfos = new ArrayList<StoreInfos>();
    /**
     * Scalar keys are copied only when present, so absent ones stay null. A "storeInfos" value
     * that is not an array makes getJSONArray throw and ends construction. A non-object element
     * reaches the StoreInfos constructor as the null that optJSONObject returns.
     */
    public CartInfo(JSONObject jsn) throws JSONException {
        if(jsn.has("total"))total = jsn.optString("total");
        if(jsn.has("subPrice"))subPrice = jsn.optString("subPrice");
        if(jsn.has("totalPrice"))totalPrice = jsn.optString("totalPrice");
        if(jsn.has("prePrice"))prePrice = jsn.optString("prePrice");
        if (jsn.has("storeInfos")){
            JSONArray ja = jsn.getJSONArray("storeInfos");
            for (int i=0;i<ja.length();i++){
                storeInfos.add(new StoreInfos(ja.optJSONObject(i)));
            }
        }
        if(jsn.has("promotionInfo"))
        {
            try {
                // "promotionInfo" is read as text and parsed again into a JSONObject. Any failure
                // here is printed and swallowed, which leaves promotionInfo null while parsing
                // goes on to activityName.
                promotionInfo = new PromotionInfo(new JSONObject(jsn.getString("promotionInfo")));
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        if(jsn.has("activityName"))activityName = jsn.optString("activityName");

    }

    /**
     * Adds up each store's getAllStoreCheckedProductCount(), so stores returning 2 and 3 give 5,
     * and an empty cart gives 0.
     */
    public int getAllCartCheckedProductCount(){
        int cnt = 0;
        for (int i=0;i<storeInfos.size();i++){
            cnt+=storeInfos.get(i).getAllStoreCheckedProductCount();
        }
        return cnt;
    }

    public int getAllCartCheckedProductNum(){
        int cnt = 0;
        for (int i=0;i<storeInfos.size();i++){
            cnt+=storeInfos.get(i).getAllStoreCheckedProductNum();
        }
        return cnt;
    }

    /**
     * Returns true as soon as one store reports a change, without querying the stores after it.
     */
    public boolean isCartProductCheckChanged(){
        boolean isChange = false;
        for (int i=0;i<storeInfos.size();i++){
            if(storeInfos.get(i).isStoreProductCheckChanged()){
                isChange=true;
                break;
            }
        }
        return isChange;
    }

    @Deprecated
    public int getAllCartProductCount(){
        int cnt=0;
        for (int i=0;i<storeInfos.size();i++){
            cnt+=storeInfos.get(i).getAllStoreProductCount();
        }
        return cnt;
    }


    /**
     * For each store here, tries bakData's stores in order until copyStoreState returns true, so
     * each current store takes state from at most one backup store. A null bakData leaves
     * everything untouched. The number of calls grows with the product of the two store counts.
     */
    public void copyCartStatus(CartInfo bakData){
        if(bakData!=null){
            for (int i=0;i<storeInfos.size();i++){
                for (int j=0;j<bakData.storeInfos.size();j++){
                    if(storeInfos.get(i).copyStoreState(bakData.storeInfos.get(j))){
                        break;
                    }
                }
            }
        }
    }

    //购物车是否选择了不可用商品？如果选择了不可用商品，将是否选择的状态复原。（前提是要求不因选择了不可用商品不让下单）
    public void makesureCopyCartStatus(){
        boolean isAllOK = true;
        // Stops scanning at the first store whose check returns false.
        for (int i=0;i<storeInfos.size();i++){
            if(!storeInfos.get(i).checkAllCheckPrdsCanCheck()){
                isAllOK = false;
                break;
            }
        }
        // The reset covers every item in every store, not only the items that failed the check.
        if(!isAllOK){
            for (int i=0;i<storeInfos.size();i++){
                List<PrdItemInfos> infos =  storeInfos.get(i).itemInfos;
                for(int j=0;j<infos.size();j++){
                    PrdItemInfos item = infos.get(j);
                    infos.get(j).tmpIsChecked = false;
                    item.isChecked = false;
                }
            }
        }
    }

    public void reCartStatus(){
    }


    /**
     * Adds up per-store getAllStoreCanCheckedPrdsNum(), giving 0 for an empty cart.
     */
    public int getAllCanCheckPrdsNum(){
        int cnt = 0;
        for (int i=0;i<storeInfos.size();i++){
            cnt+=storeInfos.get(i).getAllStoreCanCheckedPrdsNum();
        }
        return cnt;
    }


    /**
     * Builds a new list on each call, holding store 0's checked items first, then store 1's, and
     * so on.
     */
    public ArrayList<PrdItemInfos> getAllCartCheckedPrds(){
        ArrayList<PrdItemInfos> checkedPrds = new ArrayList<PrdItemInfos>();

        for (int i=0;i<storeInfos.size();i++){
            checkedPrds.addAll(storeInfos.get(i).getAllStoreCheckedPrds());
        }

        return checkedPrds;
    }

    /**
     * Collects getNumChangedPrds() from every store into a fresh list, in store order.
     */
    public ArrayList<PrdItemInfos> getAllNumChangedPrds(){
        ArrayList<PrdItemInfos> changedPrds = new ArrayList<PrdItemInfos>();

        for (int i=0;i<storeInfos.size();i++){
            changedPrds.addAll(storeInfos.get(i).getNumChangedPrds());
        }

        return changedPrds;
    }



    /**
     * Sets isEdit to false on every store, so hasEditStoreInCart returns false afterwards until
     * some flag is set again.
     */
    public void reIsEditAll(){
        for (int i=0;i<storeInfos.size();i++){
            for (int j=0;j<storeInfos.size();j++){
                storeInfos.get(i).isEdit = false;
            }
        }
    }

    /**
     * Passes the call to each store in list order.
     */
    public void  asyncCartCheckedPrdState(){
        for (int i=0;i<storeInfos.size();i++){
            storeInfos.get(i).asyncStoreCheckedPrdState();
        }
    }

    public boolean hasEditStoreInCart(){
        boolean isHas = false;
        for (int i=0;i<storeInfos.size();i++){
            if(storeInfos.get(i).isEdit){
                isHas =true;
                break;
            }
        }
        return isHas;
    }

    /**
     * Passes the call to each store in list order.
     */
    public void asyncPrdNumUnEditStore(){
        for (int i=0;i<storeInfos.size();i++){
            storeInfos.get(i).asyncPrdNumUnEditStore();
        }
    }

    @Override
    public String toString(){
        StringBuilder rslt = new StringBuilder();
        for (int i=0;i<storeInfos.size();i++){
            rslt.append(storeInfos.get(i).toString());
        }
        return rslt.toString();
    }
}
