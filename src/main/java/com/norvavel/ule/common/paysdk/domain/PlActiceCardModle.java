/*
 * Result model filled from a JSON object. Each expected key that is present is copied with
 * optString into its field, and an absent key leaves the empty-string default. Field initializers
 * run before the constructor body, so those defaults are already set when parsing starts.
 */
package com.norvavel.ule.common.paysdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class PlActiceCardModle extends ResultViewModel {
    private static final long serialVersionUID = 1L;
    /**
     * The implicit super() call runs ResultViewModel's no-argument constructor first, which sets
     * the inherited returnCode to "-1".
     */
    public PlActiceCardModle(JSONObject jsn) throws JSONException {
        if (jsn.has("returnCode")) {
            this.returnCode = jsn.optString("returnCode");
        }
        if (jsn.has("returnMessage")) {
            this.returnMessage = jsn.optString("returnMessage");
        }
        if (jsn.has("returnMsg")) {
            this.returnMsg = jsn.optString("returnMsg");
        }
        if (jsn.has("cardNo")) {
            this.cardNo = jsn.optString("cardNo");
        }
        if (jsn.has("usrName")) {
            this.usrName = jsn.optString("usrName");
        }
        if (jsn.has("mobileNumber")) {
            this.mobileNumber = jsn.optString("mobileNumber");
        }
    }

    /**
     * These three hide the inherited fields of the same names. The constructor writes only these,
     * so code holding a ResultViewModel reference still sees the inherited "-1", "" and "".
     */
    public String returnCode = "";
    public String returnMessage = "";
    public String returnMsg = "";
    public String cardNo = "";
    public String usrName  ="";
    public String mobileNumber = "";

}
