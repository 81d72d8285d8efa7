/*
 * Carries freight figures for one store as strings, plus a list of activities that starts empty
 * rather than null.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindMultiItemFreightModel extends ResultViewModle{
    public String freeMoney="";
    public String freightAmount="";
    public String uleAmount="";
    public String merchantAmount="";
    public String storeId="";
    public List<ActivityListBean> activityList=new ArrayList<>();
    /**
     * Implements Serializable so list elements can be written by Java serialization along with
     * their holder.
     */
    public static class ActivityListBean implements Serializable{

        public String activityId="";
        public String activitytName="";
    }
}
