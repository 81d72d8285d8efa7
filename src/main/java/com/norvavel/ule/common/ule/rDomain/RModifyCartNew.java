/*
 * Builds a cart-change request: the constructor sets user, cart type and session, and setCartList
 * then turns item objects into CartListBean entries that carry each item's edited quantity.
 */
package com.norvavel.ule.common.ule.rDomain;

import com.norvavel.ule.common.ule.domain.PrdItemInfos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改购物车
 */
public class RModifyCartNew implements Serializable {

    public String userID = "";

    public String cartType = "";

    public String sessionId = "";

    public List<CartListBean> cartList = new ArrayList<CartListBean>();

    public RModifyCartNew(String userID, String cartType, String sessionId) {
        this.userID = userID;
        this.cartType = cartType;
        this.sessionId = sessionId;
    }

    /**
     * A null or empty list leaves the existing cartList as it is; any other list replaces it
     * completely.
     */
    public void setCartList(List<PrdItemInfos> prds) {
        if (prds != null && prds.size() > 0) {
            cartList.clear();
            for (PrdItemInfos prdItemInfos : prds) {
                // Sends the edited quantity tmpNum, not itemCount, turned into text (tmpNum 3
                // becomes "3"); oldItemId is always "".
                CartListBean cartListBean = new CartListBean(prdItemInfos.listId, prdItemInfos.itemId, prdItemInfos.tmpNum + "", prdItemInfos.itemName, prdItemInfos.storeId,
                    "");
                cartList.add(cartListBean);
            }
        }
    }

    /**
     * One cart line as the request sends it, with every value held as a string.
     */
    public static class CartListBean {

        public String listId = "";

        public String itemId = "";

        public String itemCount = "";

        public String itemName = "";

        public String storeId = "";

        public String oldItemId = "";

        public CartListBean(String listId, String itemId, String itemCount, String itemName, String storeId, String oldItemId) {
            this.listId = listId;
            this.itemId = itemId;
            this.itemCount = itemCount;
            this.itemName = itemName;
            this.storeId = storeId;
            this.oldItemId = oldItemId;
        }
    }
}
