/*
 * A serializable holder for payment request fields. Its getters and setters only store and return
 * values, with no checks, so any field may be null. Being Serializable, an instance can be put
 * whole into an Intent or Bundle.
 */
package com.torvatec.pupp.model;

import java.io.Serializable;

/**
 * 支付请求：支付方式（type：ICBCEPAY、WXPAY、ALIPAY）、工行接口参数、交易数据、第三方 appId 与工行地址（Base64）
 */
public class RMPay implements Serializable {

    /**
     * A fixed serialVersionUID lets stored instances still deserialize after compatible changes to
     * the fields, instead of failing on a computed ID mismatch.
     */
    private static final long serialVersionUID = 1L;

    private String type;
    private String appId;
    private String interfaceName;
    private String interfaceVersion;
    private String tranData;
    private String merSignMsg;
    private String merCert;
    private String clientType;
    private String urlPortal;
    private String urlListMain;

    public String getType() {
        return type;
    }

    /**
     * Each setter stores the string as given. Nothing in this class validates, decodes or
     * normalises the type, the interface parameters or the address fields.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public String getTranData() {
        return tranData;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    public String getMerSignMsg() {
        return merSignMsg;
    }

    public void setMerSignMsg(String merSignMsg) {
        this.merSignMsg = merSignMsg;
    }

    public String getMerCert() {
        return merCert;
    }

    public void setMerCert(String merCert) {
        this.merCert = merCert;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getUrlPortal() {
        return urlPortal;
    }

    public void setUrlPortal(String urlPortal) {
        this.urlPortal = urlPortal;
    }

    public String getUrlListMain() {
        return urlListMain;
    }

    public void setUrlListMain(String urlListMain) {
        this.urlListMain = urlListMain;
    }
}
