/*
 * Result model carrying a list of the user's bank cards. Each card entry holds identity, bank,
 * card-type, signing and contact strings, all defaulting to "".
 */
package com.norvavel.ule.common.paysdk.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlGetBankCardsModel extends  ResultViewModel {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty rather than null, so it can be iterated before being filled.
     */
    public List<CardsInfoBean> cardsInfo = new ArrayList<CardsInfoBean>();
    /**
     * Declares its own serialVersionUID, so its serialized form stays stable while the fields stay
     * compatible.
     */
    public static class CardsInfoBean implements Serializable{
        private static final long serialVersionUID = 1L;
        public String cardId = "";
        public String certType = "";
        public String cardKind = "";
        public String cardProvinceCode = "";
        public String bankEnAbbr = "";
        public String cardType = "";
        public String bankCode = "";
        public String cardNo = "";
        public String signNo = "";
        public String userId = "";
        public String certNo = "";
        public String userName = "";
        public String smartpayStatus = "";
        public String bankRemark = "";
        public String cardProvince = "";
        public String mobileNumber = "";
    }
}
