/*
 * Named SimpleDateFormat patterns; getValue returns the pattern text that DateUtil passes to
 * SimpleDateFormat.
 */
package com.peldelia.emp.client.uitl;

/**
 * 日期格式
 */
public enum DateStyle {

    YYYY_MM_DD_HH_MM_CN("yyyy年MM月dd日 HH:mm");

    private final String value;

    DateStyle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
