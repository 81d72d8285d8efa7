/*
 * Result model filled from a JSON object. Each expected key that is present is copied with
 * optString into its field. The three return fields are also written to the inherited fields they
 * hide, so the result reads the same through either type.
 */
package com.norvavel.ule.common.paysdk.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class PlGetBigAmountInfoModle extends ResultViewModel{
    private static final long serialVersionUID = 1L;
    /**
     * The implicit super() call runs first and sets the inherited returnCode to "-1", then the
     * field initializers set this class's fields to "".
     */
    public PlGetBigAmountInfoModle(JSONObject jsn) throws JSONException {
        // For example, {"returnCode":"0000"} sets both this.returnCode and super.returnCode to
        // "0000". If the key is absent, this.returnCode stays "" while super.returnCode keeps
        // "-1".
        if (jsn.has("returnCode")) {
            this.returnCode = jsn.optString("returnCode");
            super.returnCode = this.returnCode;
        }
        if (jsn.has("returnMessage")) {
            this.returnMessage = jsn.optString("returnMessage");
            super.returnMessage = this.returnMessage;
        }
        if (jsn.has("returnMsg")) {
            this.returnMsg = jsn.optString("returnMsg");
            super.returnMsg = this.returnMsg;
        }
        if (jsn.has("usrOnlyid")) {
            this.usrOnlyid = jsn.optString("usrOnlyid");
        }
        if (jsn.has("isCertification")) {
            this.isCertification = jsn.optString("isCertification");
        }
        if (jsn.has("cardNoCipher")) {
            this.cardNoCipher = jsn.optString("cardNoCipher");
        }
        if (jsn.has("certificationTime")) {
            this.certificationTime = jsn.optString("certificationTime");
        }
        if (jsn.has("usrNameCipher")) {
            this.usrNameCipher = jsn.optString("usrNameCipher");
        }
        // The key is matched case-sensitively, so only "MobileNumberCipher" with a capital M fills
        // this field.
        if (jsn.has("MobileNumberCipher")) {
            this.MobileNumberCipher = jsn.optString("MobileNumberCipher");
        }

        // Assigned without "this.", which has the same effect because nothing else named status or
        // activeTime is in scope.
        if (jsn.has("status")) {
            status = jsn.optString("status");
        }
        if (jsn.has("activeTime")) {
            activeTime = jsn.optString("activeTime");
        }
    }

    /**
     * These three hide the inherited fields of the same names. The constructor copies parsed
     * values into the inherited fields too, so a ResultViewModel reference sees them.
     */
    public String returnCode = "";
    public String returnMessage = "";
    public String returnMsg = "";
    public String usrOnlyid = "";
    public String isCertification = "";
    public String certificationTime = "";
    public String cardNoCipher = "";
    public String usrNameCipher  ="";
    public String MobileNumberCipher = "";
    public String status = "";
    public String activeTime = "";

}
