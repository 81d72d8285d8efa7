/*
 * Parses a store's category tree from categoryInfo into up to four levels, each level reading its
 * children from childCategories. StoreFirstCate holds StoreSecondCate entries, which hold
 * StoreThirdCate entries, which hold StoreFourthCate entries. Every level copies the same five
 * string fields and leaves a field null when its key is absent. Each level wraps its child loop in
 * a try with an empty catch, so a failing child silently ends that sibling list while the parent
 * node is still kept. A childCategories key on a fourth-level node is not read.
 */
package com.norvavel.ule.common.ule.domain;

import com.norvavel.ule.common.base.domain.ResultViewModle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <br>
 * 类描述:店铺分类bean
 */
public class GetStoreCategoryListModle extends ResultViewModle {

	private static final long serialVersionUID = 1L;
	/**
	 * Top level of the tree. It is empty when categoryInfo is absent or when parsing fails at the
	 * first element.
	 */
	public List<StoreFirstCate> firstCate = new ArrayList<StoreFirstCate>();

	public GetStoreCategoryListModle(JSONObject jsn) throws JSONException {
		super(jsn);
		if (jsn.has("categoryInfo")) {
			// Example: if the third of five top-level categories throws, firstCate holds the first
			// two and nothing is logged.
			try {
				JSONArray data = jsn.getJSONArray("categoryInfo");
				for (int i = 0; i < data.length(); i++) {
					firstCate.add(new StoreFirstCate(data.getJSONObject(i)));
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * These are inner (non-static) classes, so each node needs an enclosing
	 * GetStoreCategoryListModle instance, as these constructors provide.
	 */
	public class StoreFirstCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;
		public List<StoreSecondCate> secondCate = new ArrayList<StoreSecondCate>();

		public StoreFirstCate(JSONObject jsn) throws JSONException {
			if (jsn.has("categoryName")) {
				categoryName = jsn.optString("categoryName");
			}
			if (jsn.has("categoryParentId")) {
				categoryParentId = jsn.optString("categoryParentId");
			}
			if (jsn.has("categoryId")) {
				categoryId = jsn.optString("categoryId");
			}
			if (jsn.has("childCategoryCount")) {
				childCategoryCount = jsn.optString("childCategoryCount");
			}
			if (jsn.has("categoryParentName")) {
				categoryParentName = jsn.optString("categoryParentName");
			}
			if (jsn.has("childCategories")) {
				// Errors inside a second-level node's own child loop are caught there. This catch
				// therefore sees a non-array childCategories value or a non-object element, and
				// the entries added before it stay.
				try {
					JSONArray data = jsn.getJSONArray("childCategories");
					for (int i = 0; i < data.length(); i++) {
						secondCate.add(new StoreSecondCate(data
								.getJSONObject(i)));
					}
				} catch (Exception e) {

				}

			}
		}
	}

	public class StoreSecondCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;
		public List<StoreThirdCate> thirdCate = new ArrayList<StoreThirdCate>();

		public StoreSecondCate(JSONObject jsn) throws JSONException {
			if (jsn.has("categoryName")) {
				categoryName = jsn.optString("categoryName");
			}
			if (jsn.has("categoryParentId")) {
				categoryParentId = jsn.optString("categoryParentId");
			}
			if (jsn.has("categoryId")) {
				categoryId = jsn.optString("categoryId");
			}
			if (jsn.has("childCategoryCount")) {
				childCategoryCount = jsn.optString("childCategoryCount");
			}
			if (jsn.has("categoryParentName")) {
				categoryParentName = jsn.optString("categoryParentName");
			}
			// Same pattern one level down: a failure here shortens thirdCate without touching this
			// node's own fields.
			if (jsn.has("childCategories")) {
				try {
					JSONArray data = jsn.getJSONArray("childCategories");
					for (int i = 0; i < data.length(); i++) {
						thirdCate
								.add(new StoreThirdCate(data.getJSONObject(i)));
					}
				} catch (Exception e) {

				}

			}
		}
	}

	public class StoreThirdCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;
		public List<StoreFourthCate> fourthCate = new ArrayList<StoreFourthCate>();

		public StoreThirdCate(JSONObject jsn) throws JSONException {
			if (jsn.has("categoryName")) {
				categoryName = jsn.optString("categoryName");
			}
			if (jsn.has("categoryParentId")) {
				categoryParentId = jsn.optString("categoryParentId");
			}
			if (jsn.has("categoryId")) {
				categoryId = jsn.optString("categoryId");
			}
			if (jsn.has("childCategoryCount")) {
				childCategoryCount = jsn.optString("childCategoryCount");
			}
			if (jsn.has("categoryParentName")) {
				categoryParentName = jsn.optString("categoryParentName");
			}
			if (jsn.has("childCategories")) {
				try {
					JSONArray data = jsn.getJSONArray("childCategories");
					for (int i = 0; i < data.length(); i++) {
						fourthCate.add(new StoreFourthCate(data
								.getJSONObject(i)));
					}
				} catch (Exception e) {

				}
			}
		}
	}

	public class StoreFourthCate {
		public String categoryName;
		public String categoryParentId;
		public String categoryId;
		public String childCategoryCount;
		public String categoryParentName;

		/**
		 * Leaf level: it has no childCategories handling, so the tree stops here.
		 */
		public StoreFourthCate(JSONObject jsn) throws JSONException {
			if (jsn.has("categoryName")) {
				categoryName = jsn.optString("categoryName");
			}
			if (jsn.has("categoryParentId")) {
				categoryParentId = jsn.optString("categoryParentId");
			}
			if (jsn.has("categoryId")) {
				categoryId = jsn.optString("categoryId");
			}
			if (jsn.has("childCategoryCount")) {
				childCategoryCount = jsn.optString("childCategoryCount");
			}
			if (jsn.has("categoryParentName")) {
				categoryParentName = jsn.optString("categoryParentName");
			}
		}
	}

}
