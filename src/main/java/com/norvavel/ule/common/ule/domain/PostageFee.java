/*
 * Parses a freight-fee reply into per-store freightInfo entries plus a top-level activityName.
 * Each entry carries its amounts as strings and its own list of activityInfo promotions. Parsing
 * runs top-down: PostageFee reads the freightInfo array, then each freightInfo reads its activity
 * array. Absent keys keep their "" defaults. If freightAmount, storeId or either array is present
 * but unreadable, the JSONException propagates out of the whole parse.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostageFee extends ResultViewModle
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Reads only with has() and optString, so a value of an unexpected type does not throw here.
     * Note that the name and description keys are spelled activitytName and activitytDesc.
     */
    public class activityInfo
    {
        public activityInfo(JSONObject obj) throws JSONException
        {
            if (obj.has("activityId"))
            {
                activityId = obj.optString("activityId");
            }
            
            if (obj.has("activitytName"))
            {
                activitytName = obj.optString("activitytName");
            }
            
            if (obj.has("activitytDesc"))
            {
                activitytDesc = obj.optString("activitytDesc");
            }
        }
        
        public String activityId = "";
        public String activitytName = "";
        public String activitytDesc = "";
    }
    
    public class freightInfo
    {
        /**
         * The field initializers below run before this body even though they appear after it, so
         * the activity list already exists when the loop adds to it.
         */
        public freightInfo(JSONObject obj) throws JSONException
        {
            if (obj.has("freeMoney"))
            {
                freeMoney = obj.optString("freeMoney");
            }
            // freightAmount and storeId use getString and throw on a value it rejects, unlike the
            // optString fields around them.
            if (obj.has("freightAmount"))
            {
                freightAmount = obj.getString("freightAmount");
            }
            if (obj.has("uleAmount"))
            {
                uleAmount = obj.optString("uleAmount");
            }
            if (obj.has("merchantAmount"))
            {
                this.merchantAmount = obj.optString("merchantAmount");
            }
            
            if (obj.has("storeId"))
            {
                this.storeId = obj.getString("storeId");
            }
            if (obj.has("activity"))
            {
                JSONArray activityinfo = obj.getJSONArray("activity");
                for (int i = 0; i < activityinfo.length(); i++)
                {
                    activity.add(new activityInfo(activityinfo.getJSONObject(i)));
                }
            }
        }
        
        public String freeMoney = "";
        public String freightAmount = "";
        public String uleAmount = "";
        public String merchantAmount = "";
        public String storeId = "";
        public ArrayList<activityInfo> activity = new ArrayList<PostageFee.activityInfo>();
    }
    
    public ArrayList<freightInfo> freightArray = new ArrayList<PostageFee.freightInfo>();
    public String activityName = "";

    
    /**
     * freightArray keeps the reply's array order, and activityName stays "" when its key is
     * absent.
     */
    public PostageFee(JSONObject obj) throws JSONException
    {
        super(obj);
        
        if (obj.has("freightInfo"))
        {
            JSONArray freightInfo = obj.getJSONArray("freightInfo");
            for (int i = 0; i < freightInfo.length(); i++)
            {
                freightArray.add(new freightInfo(freightInfo.getJSONObject(i)));
            }
        }
        
        if(obj.has("activityName"))
        {
            activityName = obj.optString("activityName");
        }
    }
    
}
