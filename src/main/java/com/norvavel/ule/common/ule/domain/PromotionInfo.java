/*
 * Holds a promotion response parsed from JSON: a status code and message, order-level data, and a
 * list of promotion events. Parsing runs top-down through nested inner classes, from PromotionInfo
 * to PromOrderInfo and PromEvent. Each PromEvent then fills its ItemRelated entries, its Largess
 * entries with their GiftSent items, and an optional EventInfo. Every string field starts empty
 * and is overwritten only when its key is present; orderInfo and event are the only object fields
 * left null when absent. A JSONException from reading any present key propagates out of the
 * outermost constructor, so one malformed event fails the whole response.
 */
package com.norvavel.ule.common.ule.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionInfo {
    public String code = "";
    public String msg = "";
    public PromOrderInfo orderInfo;
    public java.util.List<PromEvent> events = new java.util.ArrayList<>();

    /**
     * An absent code or msg reads as "" rather than null, so a response without a status compares
     * as empty.
     */
    public PromotionInfo(JSONObject jsn) throws JSONException {
        if (jsn.has("code"))
            code = jsn.getString("code");
        if (jsn.has("msg"))
            msg = jsn.getString("msg");
        if (jsn.has("orderInfo"))
            orderInfo = new PromOrderInfo(jsn.getJSONObject("orderInfo"));
        // Events are built and appended in array order. A bad event object throws before it is
        // added and aborts the whole constructor.
        if (jsn.has("events")) {
            JSONArray ja = jsn.getJSONArray("events");
            for (int i = 0; i < ja.length(); i++) {
                PromEvent p = new PromEvent(ja.getJSONObject(i));
                events.add(p);
            }
        }
    }

    /**
     * Like every nested class in this file, this is an inner class: it can only be constructed
     * through an enclosing instance, as the constructors here do.
     */
    public class PromOrderInfo {
        public String expireTime = "";
        public String saleChannel = "";
        public String payChannel = "";
        public String promoTicket = "";

        /**
         * The four values are copied as strings with no parsing, so expireTime stays in whatever
         * text form the JSON uses.
         */
        public PromOrderInfo(JSONObject jsn) throws JSONException {
            if (jsn.has("expireTime")) {
                expireTime = jsn.getString("expireTime");
            }
            if (jsn.has("saleChannel")) {
                saleChannel = jsn.getString("saleChannel");
            }
            if (jsn.has("payChannel"))
                payChannel = jsn.getString("payChannel");
            if (jsn.has("promoTicket"))
                promoTicket = jsn.getString("promoTicket");
        }
    }

    public class PromEvent {
        public String sponsor = "";
        public String eventType = "";
        public String eventName = "";
        public String eventStartTime = "";
        public String eventEndTime = "";
        public String eventId = "";
        public String eventLink = "";
        public String eventCode = "";
        public String eventHint = "";
        public String hintType = "";
        /*
         * 当eventType等于NormalProduct时，
         * 正常商品;OfferGroup优惠组合;Fittings配件
         * 商品itemId如果是一件商品该节点可以不提供，或者只提供itemId，主要是针对于商品就是SKU节点是使用。
         * 如果是多件商品或者是商品就是SPU就需要传itemId与Quantity，
         * 促销中如果有门槛，该商品比如要加购多少商品达到门槛，如果没有，就传购买几个商品。
         */
        public java.util.List<ItemRelated> itemRelated = new java.util.ArrayList<>();
        /*
         * 当eventType等于NormalProduct时，
         * 商品比如达到赠送价格时送什么商品，送多少件。
         */
        public java.util.List<Largess> largess = new java.util.ArrayList<>();
        /*
         * 当eventType等于OfferGroup或者是Fittings时，
         * 本活动参与的商品都在这里列出来。
         */
        public EventInfo event;

        /**
         * Reads the same header keys as EventInfo, then the nested arrays. Which of itemRelated,
         * largess and event gets filled depends only on which keys the JSON carries, not on
         * eventType.
         */
        public PromEvent(JSONObject jsn) throws JSONException {
            if (jsn.has("sponsor"))
                sponsor = jsn.getString("sponsor");
            if (jsn.has("eventType"))
                eventType = jsn.getString("eventType");
            if (jsn.has("eventName"))
                eventName = jsn.getString("eventName");
            if (jsn.has("eventStartTime"))
                eventStartTime = jsn.getString("eventStartTime");
            if (jsn.has("eventEndTime"))
                eventEndTime = jsn.getString("eventEndTime");
            if (jsn.has("eventId"))
                eventId = jsn.getString("eventId");
            if (jsn.has("eventLink"))
                eventLink = jsn.getString("eventLink");
            if (jsn.has("eventCode"))
                eventCode = jsn.getString("eventCode");
            if (jsn.has("eventHint"))
                eventHint = jsn.getString("eventHint");
            if (jsn.has("hintType"))
                hintType = jsn.getString("hintType");
            // Entries are appended in array order; with no key the list stays empty as
            // initialized.
            if (jsn.has("itemRelated")) {
                JSONArray ja = jsn.getJSONArray("itemRelated");
                for (int i = 0; i < ja.length(); i++) {
                    ItemRelated item = new ItemRelated(ja.getJSONObject(i));
                    itemRelated.add(item);
                }
            }
            if (jsn.has("largess")) {
                JSONArray jsa = jsn.getJSONArray("largess");
                for (int i = 0; i < jsa.length(); i++) {
                    Largess l = new Largess(jsa.getJSONObject(i));
                    largess.add(l);
                }
            }
            if (jsn.has("event"))
                event = new EventInfo(jsn.optJSONObject("event"));
        }

        /**
         * One benefit entry of an event. All amounts, including lowprice, moneySent and pointSent,
         * stay strings exactly as sent.
         */
        public class Largess {
            public String benefitType = "";
            public String lowprice = "";
            public String moneySent = "";
            public String pointSent = "";
            public String eventHintSent = "";
            public java.util.List<GiftSent> giftSent = new java.util.ArrayList<>();

            public Largess(JSONObject jsn) throws JSONException {
                if (jsn.has("benefitType"))
                    benefitType = jsn.getString("benefitType");
                // The JSON key is camel-case "lowPrice" while the field is lowprice; renaming
                // either side without the other breaks the mapping.
                if (jsn.has("lowPrice"))
                    lowprice = jsn.getString("lowPrice");
                if (jsn.has("moneySent"))
                    moneySent = jsn.getString("moneySent");
                if (jsn.has("pointSent"))
                    pointSent = jsn.getString("pointSent");
                if (jsn.has("eventHintSent"))
                    eventHintSent = jsn.getString("eventHintSent");
                // Gifts are appended in array order; an absent giftSent key leaves an empty list.
                if (jsn.has("giftSent")) {
                    JSONArray ja = jsn.getJSONArray("giftSent");
                    for (int i = 0; i < ja.length(); i++) {
                        GiftSent g = new GiftSent(ja.getJSONObject(i));
                        giftSent.add(g);
                    }
                }
            }

            public class GiftSent {
                public String giftListID = "";
                public String giftName = "";
                public String giftUrl = "";
                public String giftImg = "";
                public String giftQuantity = "";

                /**
                 * giftQuantity is kept as a string, so callers convert it themselves before any
                 * arithmetic.
                 */
                public GiftSent(JSONObject jsn) throws JSONException {
                    if (jsn.has("giftListID"))
                        giftListID = jsn.getString("giftListID");
                    if (jsn.has("giftName"))
                        giftName = jsn.getString("giftName");
                    if (jsn.has("giftUrl"))
                        giftUrl = jsn.getString("giftUrl");
                    if (jsn.has("giftImg"))
                        giftImg = jsn.getString("giftImg");
                    if (jsn.has("giftQuantity"))
                        giftQuantity = jsn.getString("giftQuantity");
                }
            }
        }

        public class ItemRelated {
            /**
             * 商品spuid
             */
            public String listId = "";
            /**
             * 商品skuid
             */
            public String itemId = "";
            /**
             * 商品购买数量
             */
            public String quantity = "";
            public String merchantId = "";
            public String storeId = "";
            public String salePrice = "";

            /**
             * All values, including quantity and salePrice, are kept as strings and absent keys
             * stay "", so callers check for an empty value before converting.
             */
            public ItemRelated(JSONObject jsn) throws JSONException {
                if (jsn.has("listId"))
                    listId = jsn.getString("listId");
                if (jsn.has("itemId")) {
                    itemId = jsn.getString("itemId");
                }
                if (jsn.has("quantity"))
                    quantity = jsn.getString("quantity");
                if (jsn.has("merchantId"))
                    merchantId = jsn.getString("merchantId");
                if (jsn.has("storeId"))
                    storeId = jsn.getString("storeId");
                if (jsn.has("salePrice"))
                    salePrice = jsn.getString("salePrice");
            }
        }

        /**
         * Carries the same header fields as PromEvent plus promotionFlag, promotionRule and
         * storeId, with no nested lists; it is filled from the "event" object of a PromEvent.
         */
        public class EventInfo {
            public String sponsor = "";
            public String eventType = "";
            public String eventName = "";
            public String eventStartTime = "";
            public String eventEndTime = "";
            public String eventId = "";
            public String eventLink = "";
            public String eventCode = "";
            public String eventHint = "";
            public String hintType = "";
            public String promotionFlag = "";
            public String promotionRule = "";
            public String storeId = "";

            public EventInfo(JSONObject jsn) throws JSONException {
                if (jsn.has("sponsor"))
                    sponsor = jsn.getString("sponsor");
                if (jsn.has("eventType"))
                    eventType = jsn.getString("eventType");
                if (jsn.has("eventName"))
                    eventName = jsn.getString("eventName");
                if (jsn.has("eventStartTime"))
                    eventStartTime = jsn.getString("eventStartTime");
                if (jsn.has("eventEndTime"))
                    eventEndTime = jsn.getString("eventEndTime");
                if (jsn.has("eventId"))
                    eventId = jsn.getString("eventId");
                if (jsn.has("eventLink"))
                    eventLink = jsn.getString("eventLink");
                if (jsn.has("eventCode"))
                    eventCode = jsn.getString("eventCode");
                if (jsn.has("eventHint"))
                    eventHint = jsn.getString("eventHint");
                if (jsn.has("hintType"))
                    hintType = jsn.getString("hintType");
                if (jsn.has("promotionFlag"))
                    promotionFlag = jsn.getString("promotionFlag");
                if (jsn.has("promotionRule"))
                    promotionRule = jsn.getString("promotionRule");
                if (jsn.has("storeId"))
                    storeId = jsn.getString("storeId");
            }
        }
    }
}
