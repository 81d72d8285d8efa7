/*
 * Request data for a multi-item freight lookup: region ids down to town, merchant, store and
 * platform ids, a count and item info.
 */
package com.norvavel.ule.common.address.rdomain;

import java.io.Serializable;

public class RFindMultiItemFreightModel implements Serializable {
    public String provinceId = ""; // 省
    public String cityId = "";// 市
    public String areaId = "";// 区
    public String townIdAgt = "";// 镇
    public String merchantId = "";
    public String storeId = "";
    public String dcId = "";
    public String thirdPlatformId = "";
    public String freeCount = "";
    public String itemInfo = "";

    /**
     * Arguments are all strings in a fixed order, so swapped ones compile silently; dcId is not a
     * parameter and stays "" unless assigned directly.
     */
    public RFindMultiItemFreightModel(String provinceId, String cityId, String areaId, String townIdAgt, String merchantId, String storeId, String thirdPlatformId, String freeCount, String itemInfo) {
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
        this.townIdAgt = townIdAgt;
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.thirdPlatformId = thirdPlatformId;
        this.freeCount = freeCount;
        this.itemInfo = itemInfo;

    }
}
