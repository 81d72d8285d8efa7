/*
 * Holds an ordered list of POST form parameters built by chaining addParams on an instance from
 * create.
 */
package com.peldelia.emp.client.core.component.net;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostParams {
    
    /**
     * Private, so create is the way to obtain an instance, and it starts with an empty list.
     */
    private PostParams(){
    }
    
    /**
     * 
     * @return
     *          PostParams
     */
    public static PostParams create(){
        PostParams postParams = new PostParams();
        postParams.setParams(new ArrayList<NameValuePair>());
        return postParams;
    }
    
    /**
     * 
     * @param name
     *          参数名
     * @param value
     *          参数值
     * @return
     *          实体
     */
    public PostParams addParams(String name,String value){
        // Duplicates are kept; every call appends one pair and returns the same instance for
        // chaining.
        BasicNameValuePair param = new BasicNameValuePair(name,value);
        getParams().add(param);
        return this;
    }

    private ArrayList<NameValuePair> params;
    
    public ArrayList<NameValuePair> getParams() {
        return params;
    }

    public PostParams setParams(ArrayList<NameValuePair> params) {
        this.params = params;
        return this;
    }
}
