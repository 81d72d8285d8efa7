/*
 * Parses a result whose listInfos array holds product summaries into Product objects, using
 * defImgUrl as the image when imgUrl is empty. An exception on any entry stops the loop but keeps
 * the entries already added; the exception is only printed.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表类
 */
public class ProductDetailListViewModle extends ResultViewModle {

    private static final long serialVersionUID = 1475156793562463095L;
    public List<Product> listInfos; // 商品详情

    public ProductDetailListViewModle(JSONObject jsn) throws JSONException {
        super(jsn);
        listInfos = new java.util.ArrayList<>();
        try {
            JSONArray datas = jsn.getJSONArray("listInfos");
            for (int i = 0; i < datas.length(); i++) {
                Product pd = new Product(datas.getJSONObject(i));
                if (pd.imgUrl.equals("")) {
                    pd.imgUrl = pd.defImgUrl;
                }
                listInfos.add(pd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
