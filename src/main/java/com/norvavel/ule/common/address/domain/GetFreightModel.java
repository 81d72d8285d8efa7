/*
 * Holds a freight result: an activity name and a list of per-store freight entries, each with
 * string amounts and its own activity list.
 */
package com.norvavel.ule.common.address.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取运费(new)
 */
public class GetFreightModel extends ResultViewModle {
    public String activityName="";
    /**
     * Starts as an empty list, so a result with no freight entries can be iterated without a null
     * check.
     */
    public List<FreightInfoBean> freightInfo=new ArrayList<>();

    public static class FreightInfoBean implements Serializable{
        public String freeMoney="";
        public String freightAmount="";
        public String uleAmount="";
        public String storeId="";
        public String merchantAmount="";

        public List<ActivityBean> activity=new ArrayList<>();

        /**
         * Each nesting level implements Serializable, so the whole entry list can be written by
         * Java serialization.
         */
        public static class ActivityBean implements Serializable{
            public String activityId="";
            public String activitytName="";
            public String activitytDesc="";
        }
    }
}
