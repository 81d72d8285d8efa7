// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public: a request that ICBC
// hands on to WeChat or Alipay.
package com.icbc.paysdk.model;

public class ThirdPayReq extends PayReq {

    String clientType;

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
