/*
 * Parses a list of post offices from a JSON reply, each with an address, a name and coordinates
 * kept as strings. Entries are parsed one at a time so that a bad entry is skipped. A malformed
 * postoffice value leaves the list empty instead of failing the whole object.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOfficeModle extends ResultViewModle
{
    
    private static final long serialVersionUID = 8138247561949258909L;
    
    public List<PostOffice> postoffice = new ArrayList<PostOffice>();
    
    public PostOfficeModle(JSONObject jsn) throws JSONException
    {
        super(jsn);
        
        // The outer try covers getJSONArray, so a postoffice value that is not an array is
        // swallowed with no output and the list stays empty.
        try
        {
            if (jsn.has("postoffice"))
            {
                JSONArray ja = jsn.getJSONArray("postoffice");
                for (int i = 0; i < ja.length(); i++)
                {
                    // This per-entry catch prints and skips any element that fails, and the
                    // elements after it are still read.
                    try
                    {
                        postoffice.add(new PostOffice(ja.getJSONObject(i)));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }
    
    public class PostOffice
    {
        /**
         * Fields for absent keys stay null. Longitude and latitude are kept as the reply's strings
         * and are not parsed into numbers.
         */
        public PostOffice(JSONObject jsn) throws JSONException
        {
            if (jsn.has("address"))
            {
                address = jsn.getString("address");
            }
            
            if (jsn.has("name"))
            {
                this.name = jsn.getString("name");
            }
            
            if (jsn.has("longitude"))
            {
                this.longitude = jsn.getString("longitude");
            }
            
            if (jsn.has("latitude"))
            {
                this.latitude = jsn.getString("latitude");
            }
        }
        
        public String address;
        public String name;
        public String longitude;
        public String latitude;
    }
}
