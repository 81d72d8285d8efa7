/*
 * Defines three string constants for tab layout states (expanded, tiled, shrunk) and a
 * source-retained @StringDef annotation, TYPE, so lint can limit annotated String values to those
 * three.
 */
package com.tordarel.slidetablayoutlibrary.interfaces;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TabLayoutType {

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({E,T,S})
    public @interface TYPE{}

    private void setFragment(Class<? extends Fragment> clz){}

    //  展开状态
    public static final String E = "EXPLAND";
    //  平铺展示
    public static final String T = "TILING";
    //  收缩状态
    public static final String S = "SHRINK";
}
