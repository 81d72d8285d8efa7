/*
 * Wraps an order-list reply. After the base class takes the JSON, the nested orderInfo object
 * becomes an OrderInfo holding order_count and a list of Order entries. Parse failures are printed
 * and swallowed rather than thrown.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListViewModle extends ResultViewModle
{
    
    private static final long serialVersionUID = 6507816256748902827L;
    
    public OrderListViewModle(JSONObject jsn) throws JSONException
    {
        super(jsn);
        
        // If orderInfo is missing or is not an object, the exception is caught here and the field
        // stays null, so readers must check it for null.
        try
        {
            orderInfo = new OrderInfo(jsn.getJSONObject("orderInfo"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public OrderInfo orderInfo;
    
    public class OrderInfo
    {
        public String order_count;
        public List<Order> orders = new ArrayList<Order>();
        
        public OrderInfo(JSONObject jsn) throws JSONException
        {
            // A failing element ends the loop, but the orders parsed before it are kept.
            // order_count is "" when its key is absent.
            try
            {
                order_count = jsn.optString("order_count");
                
                if (jsn.has("order"))
                {
                    JSONArray data = jsn.getJSONArray("order");
                    for (int i = 0; i < data.length(); i++)
                    {
                        orders.add(new Order(data.getJSONObject(i)));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
