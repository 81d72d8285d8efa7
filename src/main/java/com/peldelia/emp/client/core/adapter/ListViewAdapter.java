/*
 * Binds a JSON array of rows to Android list rows built from JSON templates, where each row's
 * "template" field picks a template whose index in the template map is the view type. When no
 * recycled view is given, the activity builds a model tree from the template, renders it, and
 * stores the model as the view's tag so later binds can reuse it. Each bind pushes the row's
 * values into tagged child models and registers them in the activity's object map under tag plus
 * position. Keys listed in onclickTags get click and long-click listeners that report the row
 * through EventManager under modelId plus "onItemClick" or "onItemLongClick". A side-bar mode also
 * writes sort-letter headers into the row data.
 */
package com.peldelia.emp.client.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeTextView;
import com.peldelia.emp.client.core.nativemodel.baseui.RichTextCallBack;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeListView;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lisview Adapter 实现父类baseadapter, 提供了getView方法，更具tagview对应数据填充view
 * 
 * 
 */
public class ListViewAdapter extends BaseAdapter {
	/**
	 * Row data; each entry is read as a JSONObject. The adapter writes "sortText" and
	 * "sortTextDiv" back into these objects when the side bar is on.
	 */
	private JSONArray datas;
	private BaseActivity context;
	// listview指定的模板map
	private JSONObject templates;
	// 父类控件的id
	private String modelId;
	// 控件的事件集合
	private Map<String, String> onclickTags;
	public BaseWidgetModel currentChild;
	// key的id对应关系 key:id
	private HashMap<String, String> keyIds = new HashMap<String, String>();
	
	// key的id对应关系 id:key
	private HashMap<String, String> idKeys = new HashMap<String, String>();
	
	/**
	 * Minimum gap in milliseconds between accepted clicks. At the default 0, a second click in the
	 * same millisecond is still dropped, because the gap must be strictly greater.
	 */
	private 	long minClickTime = 0;
	/**
	 * Time of the last accepted click. It is shared by every row and key of this adapter, so a
	 * click on one row also throttles clicks on the others.
	 */
	private	long lastClickTime = 0;

	/**
	 * Supplies the side-bar switch and the map from sort letter to the first row position, held as
	 * a string.
	 */
	private NativeListView listViewModel;

	/**
	 * @param context
	 * @param datas
	 * @param templates
	 *            模板集合
	 * @param modelId
	 * @param onclickTags
	 *            控件的事件集合
	 * @param listViewModel
	 */
	public ListViewAdapter(BaseActivity context, JSONArray datas,
			JSONObject templates, String modelId,
			Map<String, String> onclickTags, NativeListView listViewModel) {
		this.datas = datas;
		this.context = context;
		this.templates=templates;
		this.modelId = modelId;
		this.onclickTags = onclickTags;
		this.listViewModel = listViewModel;
		
		// 把key映射关系put进MAP
		int i =0;
		// Indices follow the key order of templates. keyIds turns a template name into a view
		// type, and idKeys turns it back in getView. With keys "a" and "b", "a" maps to "0" and
		// "b" to "1".
		for (String key: templates.keySet()){
			keyIds.put(key, i+"");
			idKeys.put(i+"",key);
			i++;
		}
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the row object; callers that need the data read
		// getDatas.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every value returned by getItemViewType must stay below this count, so templates must
		// not be empty.
		return templates.size();
	}

	/**
	 * 根据每个位置的模板类型对应数字
	 */
	@Override
	public int getItemViewType(int position) {
		// Every data item must be a JSONObject. A missing or empty "template" maps to the type of
		// the modelId plus "NativeListView" template, or to 0 when there is none. A
		// name not among the templates makes parseInt receive null and throw.
		String key=(String) ((JSONObject) datas.get(position)).get("template");
		if(Tools.isStrEmpty(key)){
			String defaultId = keyIds.get(modelId + "NativeListView");
			return defaultId == null ? 0 : Integer.parseInt(defaultId);
		}
		return Integer.parseInt(keyIds.get(key));
	}

	/*
	 * 具有获取数据位置，首先判断是否需要加载映射view，否者复用
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is the same type the ListView used to choose convertView, so a reused view was
		// always built from a template of the same type.
		int t = getItemViewType(position);
		// 如果convertview为空，则需要解析
		if (convertView == null) {
			// 数据绑定的tagview的Map
			HashMap<String, BaseWidgetModel> tagViewsMap = new HashMap<String, BaseWidgetModel>();
			// 已经查找过的tagview集合
			HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews = new HashMap<String, ArrayList<BaseWidgetModel>>();
			// The type index is mapped back to its template name.
			JSONObject json = templates.getJSONObject(idKeys.get(t+""));
			if(json == null){
				// 为了仅仅只指定model的类型，而不指定模板
				json = templates.getJSONObject(modelId+ "NativeListView");
			}
			if(json ==null){
				Log.e("listView 模版出错：", "第"+position+"行没有模版");
			}
			// 填充布局，创建对象，递归转换json为model
			INativeUIModel temp_model = context.createListviewUIModel(json,
					null, tagViewsMap, adapterTagViews);
			// MATCH_PARENT is set on the root so it fits the row slot given by AbsListView.
			temp_model.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));

			BaseWidgetModel temp = (BaseWidgetModel) temp_model;
			// 存放多个相同tag的view集合
			temp.setAdapterTagViews(adapterTagViews);
			// 存放所有的tagview
			temp.setTagViews(tagViewsMap);
			//渲染view
			temp_model.render();
			//得到view
			convertView = temp_model.getNativeWidget();
			//设置tag
			convertView.setTag(temp_model);
		}

		// Blocking descendant focus keeps focusable children from taking focus away from the row.
		if (convertView instanceof ViewGroup) {
			((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		}
		
		// The tag holds the model set when the view was first built, so both new and recycled
		// views are bound through their model.
		BaseWidgetModel model = (BaseWidgetModel) convertView.getTag();
		// A root with "overflow" is treated as a NativePanel. Its scroll is reset to x 0 with no
		// animation so a recycled row does not keep another row's offset.
		if(!Tools.isStrEmpty(model.getFinalProperty("overflow"))){
			NativePanel p=(NativePanel)model;
			p.isInListViewItem=true;
			p.scrollToX("{'x':0,'during':0}");
		}
		HashMap<String, BaseWidgetModel> map = model.getTagViews();
		JSONObject temp = datas.getJSONObject(position);
		// Only the first row of each letter group gets a letter in "sortText"; all others get an
		// empty "sortText" and "sortTextDiv". These are written into the data so the binding below shows them.
		if (listViewModel.getEnableSideBar()){
			getSectionForPosition(position);
			// getPositionForSection is given the row position and returns the first row that
			// shares its "_sortLetter". If that equals the current row, the row is the head of its
			// letter group.
			if (position == getPositionForSection(position)) {
				datas.getJSONObject(position).put("sortText", temp.get("_sortLetter"));
				datas.getJSONObject(position).put("sortTextDiv", temp.get("_sortLetter"));
			}else{
				datas.getJSONObject(position).put("sortText","");
				datas.getJSONObject(position).put("sortTextDiv","");
			}
		}
		
			// The sort fields written above count toward the row's key count in this comparison.
			if (map.size() >= datas.getJSONObject(position)
					.size()) {
				// 控件数量大于或者等于 json数量，根据tag填充
				dealForByTag(position,map, model);
			} else {
				 dealForByData(position,map, model);
			}

		
		return convertView;
	}

	/*
	 * 根据数据存在的key对应的id查找，没有数据的不查找
	 */
	private void dealForByData(int position ,HashMap<String, BaseWidgetModel> tagViewsMap, BaseWidgetModel model) {

		try {
			JSONObject temp = datas.getJSONObject(position);
			// 获得所有的key
			Set<String> keys = new HashSet<String>();
			// Keys that only appear in onclickTags are also visited so their listeners get
			// attached. For those keys, getString yields no value from the row.
			keys.addAll(temp.keySet());
			keys.addAll(onclickTags.keySet());
			for (String key : keys) {
				// 查找tagview
				List<BaseWidgetModel> tags = (List<BaseWidgetModel>) model
						.getAdapterTagViews().get(key);
				if (tags != null && tags.size() > 0) {
					for(int i=0;i< tags.size();i++){
						// Every extra model that shares the key receives the same value as the
						// primary one.
						tags.get(i).setValue(temp.getString(key));
					}
				}
				// 在父页面找
				BaseWidgetModel t = tagViewsMap.get(key);
				// A key with no entry in the map is searched in the model's children. Those
				// matches still get values, but dealEvent only attaches listeners through
				// getTagViews.
				if (t == null) {
					// 从child里面找
					t = model.findModelByTag(key);
				}
				// 设置值
				if (t != null) {
					t.setValue(temp.getString(key));
					if(!Tools.isStrEmpty(t.getTag())){
						// The row position is appended to the tag, so tag "name" on row 3 is
						// registered as "name3". A recycled model is registered again under its
						// new row's id.
						t.setModelId(t.getTag()+position);
						context.getObjects().put(t.getModelId(), t);
					}
				}

				// 获得对应view设置点击事件
				if (onclickTags.containsKey(key)) {
					dealEvent(model,position,key);
				}
			}
		} catch (JSONException e) {
			// A malformed row is logged, and the binding done so far is kept.
			e.printStackTrace();
		}
	}

	/*
	 * 根据tagview id 查找对应的数据，没有对应数据查找下一个id
	 */
	private void dealForByTag(int position ,HashMap<String, BaseWidgetModel> tagViewsMap, BaseWidgetModel model) {

		Iterator<String> it = tagViewsMap.keySet().iterator();
		JSONObject temp = datas.getJSONObject(position);
		while (it.hasNext()) {
			BaseWidgetModel t = tagViewsMap.get(it.next());
			String key = t.getTag();
			// A key missing from the row yields null. The models keep their earlier value, which
			// on a recycled view comes from another row.
			String value = JsonUtil.getString(temp, key);
			// 如果 json中有key的value,进行数据初始化
			if (value != null) {
				//复制多个相同的
				List<BaseWidgetModel> tags = (List<BaseWidgetModel>) model
						.getAdapterTagViews().get(key);
				if (tags != null && tags.size() > 0) {
					for(int i=0;i< tags.size();i++){
						tags.get(i).setValue(value);
					}
				}
				t.setValue(value);
				
			}
			// Registration runs even when the row has no value for this tag.
			if(!Tools.isStrEmpty(t.getTag())){
				t.setModelId(t.getTag()+position);
				context.getObjects().put(t.getModelId(), t);
			}
			// 获得对应view设置点击事件
			if (onclickTags.containsKey(key)) {
				dealEvent(model,position,key);
			}

		}
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public JSONArray getDatas() {
		return datas;
	}

	public void setDatas(JSONArray datas) {
		this.datas = datas;
	}

	/*
	 * 给指定tag的NativeWidget 添加点击事件，并回调
	 */
	private void dealEvent(BaseWidgetModel model,final int position,final String key) {
		//上转为tagview中tag的model
		final BaseWidgetModel t = model.getTagViews().get(key);
		// Only models in the tag map get listeners.
		if(t ==null){
			return;
		}
		// A rich-text label reports link clicks with the clicked queryIndex as a fourth argument
		// after position, key and row.
		if("emp-label".equals(t.getType())&&t.isRichText){
			t.onRTCallBack = new RichTextCallBack() {
				@Override
				public void richTextClick(String queryIndex) {
					EventManager.callBack(context,
							getModelId() + "onItemClick",
							new Object[] { position, key, datas.get(position),queryIndex });
				}
			};
		}
		View.OnClickListener t_listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v instanceof TextView){
					// Any TextView here is taken to be a NativeTextView. A click counts only when
					// no text is selected, so a tap that ends a selection does not fire.
					NativeTextView c=(NativeTextView)v;
					if(c.getSelectionStart()==-1&&c.getSelectionEnd()==-1){
						long currClickTime=System.currentTimeMillis();
						
						// With minClickTime 500 and a click at 1000 ms, a click at 1300 ms is
						// dropped (300 is not greater than 500) and one at 1600 ms fires.
						if(currClickTime-lastClickTime>minClickTime){
							lastClickTime=currClickTime;
							EventManager.callBack(context,
									getModelId() + "onItemClick",
									new Object[] { position, key, datas.get(position) });
						}
					}
				}else{
					long currClickTime=System.currentTimeMillis();
					
					if(currClickTime-lastClickTime>minClickTime){
						lastClickTime=currClickTime;
						EventManager.callBack(context,
								getModelId() + "onItemClick",
								new Object[] { position, key, datas.get(position) });
					}
				}
			}
		};
		//t 和 t 的widget对象都需要添加点击的效果，故都需要添加事件
		t.setOnClickListener(t_listener);
		// Both the model and its native widget get the same listener. Each bind replaces it, so
		// position and key always refer to the row last bound.
		t.getNativeWidget().setOnClickListener(t_listener);
		
		View.OnLongClickListener t_longListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				EventManager.callBack(context,
						getModelId() + "onItemLongClick",
						new Object[] { position, key, datas.get(position),getModelId() });
				// Returning true consumes the long press, so no normal click follows.
				return true;
			}
		};
		//t 和 t 的widget对象都需要添加点击的效果，故都需要添加事件
		t.setOnLongClickListener(t_longListener);
		t.getNativeWidget().setOnLongClickListener(t_longListener);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first letter of "_sortLetter"; "A" yields 65. A
		// missing or empty "_sortLetter" throws.
		return datas.getJSONObject(position).getString("_sortLetter").charAt(0);
	}

	/**
	 * 根据当前位置的首字母获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		String letter =datas.getJSONObject(section).getString("_sortLetter");
		String position = listViewModel.getFirstPositionLetter().get(letter);
		
		if (position != null && !"".equals(position)) {
				// The first-position map stores positions as strings.
				return Integer.parseInt(position);
		}
		return -1;
	}
	 
	/**提取英文的首字母，非英文字母用#代替。
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Trimming first means leading spaces are skipped. A blank string makes substring throw.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}
	
	/**
	 * Sets the click throttle gap in milliseconds.
	 */
	public void setMin_Click_Time(long time){
		this.minClickTime = time;
	}
}
