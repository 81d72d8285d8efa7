/*
 * Serializable holder for one address, split into province, city, area and town name and id pairs
 * plus a free-text detail line. Every field starts as an empty string until the constructor
 * assigns it. toString lists all the fields for logging.
 */
package com.norvavel.ule.lifepay.ule.ui.obj;

import java.io.Serializable;

/**
 * 功能描述：地址信息
 */
public class Address4j implements Serializable {
    /**
     * Fixed version id that Java serialization checks when reading an instance back; changing it
     * makes previously stored instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     *当前id
     */
    public String addressId = "";
    /**
     *省 名
     */
    public String provinceName = "";
    /**
     *省 id
     */
    public String provinceId = "";
    /**
     *市 名
     */
    public String cityName = "";
    /**
     *市 id
     */
    public String cityId = "";
    /**
     *区 名
     */
    public String areaName = "";
    /**
     *区 id
     */
    public String areaId = "";
    /**
     *街道 名
     */
    public String townName = "";
    /**
     *街道 id
     */
    public String townId = "";
    /**
     *详细地址
     */
    public String usrAddress = "";

    /**
     * Assigns each parameter exactly as given, so a null argument replaces the empty-string
     * default, and toString then prints null for that field.
     */
    public Address4j(String addressId, String provinceName, String provinceId, String cityName, String cityId, String areaName, String areaId, String townName, String townId, String usrAddress) {
        this.addressId = addressId;
        this.provinceName = provinceName;
        this.provinceId = provinceId;
        this.cityName = cityName;
        this.cityId = cityId;
        this.areaName = areaName;
        this.areaId = areaId;
        this.townName = townName;
        this.townId = townId;
        this.usrAddress = usrAddress;
    }

    @Override
    public String toString() {
        // Prints each value inside single quotes, in the order the fields are declared.
        return "Address4j{" +
                "addressId='" + addressId + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityId='" + cityId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", areaId='" + areaId + '\'' +
                ", townName='" + townName + '\'' +
                ", townId='" + townId + '\'' +
                ", usrAddress='" + usrAddress + '\'' +
                '}';
    }
}
