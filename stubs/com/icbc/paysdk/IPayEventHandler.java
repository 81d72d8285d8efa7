// Stand-in for the ICBC pay SDK (com.icbc.paysdk), which is not public.
package com.icbc.paysdk;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public interface IPayEventHandler {

    void onResp(PayResp resp);

    void onErr(ReqErr err);
}
