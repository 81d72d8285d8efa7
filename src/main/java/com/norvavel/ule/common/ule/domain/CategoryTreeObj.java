/*
 * Holds a category tree name with tree entries and attribute entries, all starting non-null and
 * empty, so readers need no null checks until these are reassigned.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryTreeObj implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 商品分类树型结构
     */
    public String categoryTreeName = "";
    public List<ListCategoryTreeInfo> categoryTreeInfos = new ArrayList<ListCategoryTreeInfo>();

    /**
     * 商品属性
     */
    public List<ListAttributeInfo> listAttributeInfos = new ArrayList<ListAttributeInfo>();
}
