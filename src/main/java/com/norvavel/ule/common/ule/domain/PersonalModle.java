/*
 * Reads the personal-centre order counters from a JSON reply as strings and also keeps the JSON
 * object itself in jsn.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalModle extends ResultViewModle
{
    
    private static final long serialVersionUID = 1L;

    public JSONObject jsn;
    public String uncommentedOrderCount;
    public String unconfirmedOrderCount;
    public String unpaidOrderCount;
    public String refundOrderCount;
    
    public PersonalModle(JSONObject jsn) throws JSONException
    {
        super(jsn);
        this.jsn = jsn;
        // Each counter is guarded by has() and has no initializer, so a missing key leaves its
        // field null rather than "".
        if(jsn.has("uncommentedOrderCount"))
        {
            uncommentedOrderCount = jsn.optString("uncommentedOrderCount");
        }
        if(jsn.has("unconfirmedOrderCount"))
        {
            unconfirmedOrderCount = jsn.optString("unconfirmedOrderCount");
        }
        if(jsn.has("unpaidOrderCount"))
        {
            unpaidOrderCount = jsn.optString("unpaidOrderCount");
        }
        if(jsn.has("refundOrderCount"))
        {
            refundOrderCount = jsn.optString("refundOrderCount");
        }
    }
    
}
