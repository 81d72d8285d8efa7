/*
 * Base class for every result model in this package, holding returnCode, returnMessage and
 * returnMsg. Subclasses that declare no constructor get the no-argument one, so their returnCode
 * starts as "-1".
 */
package com.norvavel.ule.common.paysdk.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultViewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sets only the keys present in the JSON. These fields have no initializers, so an absent key
     * leaves its field null, unlike the no-argument constructor.
     */
    public ResultViewModel(JSONObject jsn) throws JSONException {
        if (jsn.has("returnCode")) {
            this.returnCode = jsn.optString("returnCode");
        }
        if (jsn.has("returnMessage")) {
            this.returnMessage = jsn.optString("returnMessage");
        }
        if (jsn.has("returnMsg")) {
            this.returnMsg = jsn.optString("returnMsg");
        }
    }

    public ResultViewModel() {
        // Starts at "-1" until a parsed value replaces it.
        returnCode = "-1";
        returnMessage = "";
        returnMsg = "";
    }

    public String returnCode;
    public String returnMessage;
    public String returnMsg;

}
