/*
 * Parses an item-detail response looked up by listing ID: share texts, description links and
 * lines, a countdown link, and flash-sale (秒杀) data. MidAutumnEventResultViewModle parses the
 * seckillInfo object, and its fields are copied onto this model. Each seckillSettingDtos element
 * then becomes a GoodInfo that receives the start time, end time, activity code and title copied
 * in that earlier step. Fields with an initializer start as empty strings, so an absent key leaves
 * "". Flash-sale fields without an initializer stay null.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.GoodInfo;
import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindItemByListingIdModel extends ResultViewModle {
    private static final long serialVersionUID = 1L;
    public String listingId = "";
    public String title = "";
    /**
     * title is filled only from seckillInfo. Without it the field stays "", and that value is
     * still copied into each GoodInfo.
     */
    public String sharetitle = "";
    public String sharecontent = "";
    public String sharelinkurl = "";
    public String shareimgurl = "";
    // 追加的分享信息
    public String appendShareCopywriting = "";
    public String appendShareTitle = "";
    public String appendShareContent = "";
    public String countdownStyle = "";

    // 以下字段为秒杀
    public String channel;// 渠道
    public String code;// 活动code
    public String id;// 秒杀活动id
    public String name;// 秒杀活动名称
    public String seckillFold;// 秒杀折扣
    public String type;// 活动类型
    /**
     * Each TimeInfo's time value is passed to new Date(long), so it is used as epoch milliseconds.
     * These fields stay null when there is no seckillInfo.
     */
    public MidAutumnEventResultViewModle.TimeInfo startDate;// 开始时间
    public MidAutumnEventResultViewModle.TimeInfo sellTime;// 预热时间
    public MidAutumnEventResultViewModle.TimeInfo endDate;// 结束时间
    public String soldOutSort;// 售完排序
    public String pointEndDate = "";// 结束时间
    public String pointStartDate = "";// 开始时间
    public String orderChannelDesc = "";// 提示文本
    public String payments = "";// 支付方式
    /**
     * Stays 0 unless seckillInfo supplies it.
     */
    public int ferightProperty;// 运费属性

    // 以下商品描述分成2块，一块为文字描述，一块为图片展示
    public String hk = "";// 商品描述html地址
    public String ik = "";// 商品描述img地址
    public List<String> goodDesc = new ArrayList<String>();
    
    // 倒计时的html地址
    public String sk = "";

    public List<GoodInfo> goodInfos = new ArrayList<GoodInfo>();

    public FindItemByListingIdModel(JSONObject jsn) throws JSONException {
        super(jsn);
        if (jsn.has("listingId")) {
            listingId = jsn.optString("listingId");
        }
        if (jsn.has("sharetitle")) {
            sharetitle = jsn.optString("sharetitle");
        }
        if (jsn.has("sharecontent")) {
            sharecontent = jsn.optString("sharecontent");
        }
        if (jsn.has("sharelinkurl")) {
            sharelinkurl = jsn.optString("sharelinkurl");
        }
        if (jsn.has("shareimgurl")) {
            shareimgurl = jsn.optString("shareimgurl");
        }
        // 追加的分享信息
        if (jsn.has("appendShareCopywriting")) {
            appendShareCopywriting = jsn.optString("appendShareCopywriting");
        }
        if (jsn.has("appendShareTitle")) {
            appendShareTitle = jsn.optString("appendShareTitle");
        }
        if (jsn.has("appendShareContent")) {
            appendShareContent = jsn.optString("appendShareContent");
        }
        if (jsn.has("countdownStyle")) {
            countdownStyle = jsn.optString("countdownStyle");
        }

        if (jsn.has("hk")) {
            hk = jsn.optString("hk");
        }
        if (jsn.has("ik")) {
            ik = jsn.optString("ik");
        }
        
        if (jsn.has("goodDesc")) {
            // 解析商品描述
            JSONArray mGoodDesc = jsn.optJSONArray("goodDesc");
            // The null check covers a goodDesc value that is not an array. Each element is kept as
            // a string, in order.
            for (int i = 0; mGoodDesc != null && i < mGoodDesc.length(); i++) {
                try {
                	goodDesc.add(mGoodDesc.optString(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (jsn.has("sk")) {// 倒计时的html地址
            sk = jsn.optString("sk");
        }

        // 解析秒杀
        if (jsn.has("seckillInfo")) {
            MidAutumnEventResultViewModle seckillInfo = new MidAutumnEventResultViewModle(
                    jsn.optJSONObject("seckillInfo"));
            if (seckillInfo != null) {
                channel = seckillInfo.channel;
                code = seckillInfo.code;
                id = seckillInfo.id;
                name = seckillInfo.name;
                seckillFold = seckillInfo.seckillFold;
                title = seckillInfo.title;
                type = seckillInfo.type;
                startDate = seckillInfo.startDate;
                sellTime = seckillInfo.sellTime;
                endDate = seckillInfo.endDate;
                soldOutSort = seckillInfo.soldOutSort;
                pointStartDate = seckillInfo.pointStartDate;
                pointEndDate = seckillInfo.pointEndDate;
                payments = seckillInfo.payments;
                ferightProperty = seckillInfo.ferightProperty;
                orderChannelDesc = seckillInfo.orderChannelDesc;
            }
        }
        if (jsn.has("seckillSettingDtos")) {
            // getJSONArray and getJSONObject are not caught here, so a non-array value or a
            // non-object element throws JSONException out of the constructor.
            JSONArray data = jsn.getJSONArray("seckillSettingDtos");
            for (int i = 0; i < data.length(); i++) {
                GoodInfo goodInfo = new GoodInfo(data.getJSONObject(i));
                // 把活动的一些信息设置到goodInfo中
                SimpleDateFormat MiddataDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // Example: with the default time zone set to UTC, a startDate.time of 0 formats as
                // "1970-01-01 00:00:00", and the raw milliseconds also go to setBeginTime. Without
                // a startDate neither value is set.
                if (startDate != null) {
                    String startTime = MiddataDateFormat
                            .format(new Date(startDate.time));
                    goodInfo.setStartTime(startTime);
                    goodInfo.setBeginTime(startDate.time);
                }
                if (endDate != null) {
                    // Only the raw milliseconds are stored for the end; no formatted string is
                    // made.
                    goodInfo.setEndTime(endDate.time);
                }
                goodInfo.setActivityCode(code);
                goodInfo.title = title;
                goodInfos.add(goodInfo);
            }
        }
    }
}
