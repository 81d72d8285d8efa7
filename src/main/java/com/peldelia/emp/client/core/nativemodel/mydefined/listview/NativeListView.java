/*
 * Builds a list widget from string properties and keeps it in step with script calls. creatUi
 * picks one of two native lists: a pull-to-refresh list whose inner ListView is newNativeView, or
 * an EmpListView placed inside a snapshot layout in ListViewContainer. render then reads each
 * property, fills the shared items JSONArray, parses the template, attaches a ListViewAdapter over
 * items, and wires click, long-click and scroll listeners that report to EventManager under the
 * model id plus an event name. Later calls change items in place and reLoad tells the adapter to
 * redraw. Nearly every setter branches on isNewListViewFresh, so creatUi must run before render or
 * any setter that touches a view.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.adapter.ListViewAdapter;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.core.pulltorefresh.library.PullToRefreshBase;
import com.peldelia.emp.client.core.pulltorefresh.library.PullToRefreshListView;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.core.slider.CharacterParser;
import com.peldelia.emp.client.core.slider.PinyinComparator;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.DateStyle;
import com.peldelia.emp.client.uitl.DateUtil;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeListView extends BaseWidgetModel {
    private static final long serialVersionUID = 2486164157786101883L;
    /**
     * The one backing array that each adapter built here is given. setItems(String), appendItems
     * and updateItem change it in place, so an attached adapter sees the new rows after
     * notifyDataSetChanged; only setItems(JSONArray) swaps the reference.
     */
    private JSONArray items = new JSONArray();
    private JSONObject templates = null;
    /**
     * Added to a tapped list position to turn it into an index in items; it starts at 0.
     */
    private int rowIndexOffset = 0;
    /**
     * Set by creatUi; true means newNativeView and mPullRefreshListView are the live views, false
     * means nativeView is, and every later call follows that choice.
     */
    public boolean isNewListViewFresh = false;
    private ListViewContainer container = null;

    /**
     * Only the adapter built most recently is kept here; reLoad and the click throttle act on this
     * one.
     */
    ListViewAdapter adapter = null;
    /**
     * After creatUi, only one of nativeView and newNativeView is non-null, depending on
     * isNewListViewFresh.
     */
    EmpListView nativeView = null;
    ListView newNativeView = null;
    PullToRefreshListView mPullRefreshListView = null; 

    private boolean enableSideBar = false;
    /**
     * Maps each sort letter to the index, as a string, of its first row in the sorted items. It is
     * built only on the sidebar path and stays null otherwise.
     */
    private HashMap<String, String> firstPositionLetter;
    private boolean isDividerVisible = false;
    /**
     * Default divider colour, used by setDividerVisible("true") when no dividerColor has been set
     * yet.
     */
    private String dividerColor = "#000000";

    //单项点击触发
    private Map<String, String> onClickTags = new HashMap<>();

    //滚动事件触发区间
    private int[] scrollTriggerPoints = null;
    /**
     * Click throttle: a tap is reported only if more than min_click_time ms have passed since the
     * last reported tap. With min_click_time 500 and the last tap at 1000, a tap at 1400 (gap 400)
     * is dropped; a tap at 1600 is reported and becomes the new lastClickTime.
     */
    public long lastClickTime = 0;
    public long min_click_time= 0;
    public NativeListView(BaseActivity context) {
        super(context);
        setType("emp-listView");
    }

    @Override
    public void creatUi() {
        // The presence of refreshType alone chooses the pull-to-refresh list over EmpListView.
        if (getProperty("refreshType") != null) {
            isNewListViewFresh = true;
        } else {
            isNewListViewFresh = false;
        }
        Log.d("isNewListViewFresh", String.valueOf(isNewListViewFresh));
        // The container builds its own layout from the flag; in pull-to-refresh mode the list is
        // then looked up inside it by the id "pull_refresh_list".
        container = new ListViewContainer(context, isNewListViewFresh);
        if (isNewListViewFresh) {
            mPullRefreshListView = (PullToRefreshListView) container.findViewById(ResourceUtil.getId(context, "pull_refresh_list"));
            // Starts with refreshing off; render switches on the wanted direction through
            // setRefreshType.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // The selector uses itemBackgroundPress as the pressed-state colour. If building it
            // throws, the message is printed and the container is still set as the widget below.
            try {
                newNativeView = mPullRefreshListView.getRefreshableView();
                newNativeView.setCacheColorHint(android.R.color.transparent);
                String pressedColor = getFinalProperty("itemBackgroundPress");
                newNativeView.setSelector(ImageUtil.getDrawableByState(context, null, pressedColor, null, 10, 10, 10, 10));
            } catch (Exception e) {
                System.out.println(e.toString());
            }

            setNativeWidget(container);
        } else {
            container.setOrientation(LinearLayout.VERTICAL);
            // The EmpListView gets the model id and is recorded as the container's listviewBody
            // before it is configured.
            nativeView = new EmpListView(context, modelId);
            container.listviewBody = nativeView;

            nativeView.setCacheColorHint(android.R.color.transparent);


            setNativeWidget(container);
            nativeView.setCacheColorHint(Color.TRANSPARENT);

            String pressedColor = getFinalProperty("itemBackgroundPress");
            nativeView.setSelector(ImageUtil.getDrawableByState(context, null, pressedColor, null, 10, 10, 10, 10));


            // The list is given a drawing cache and placed full-size inside a new snapshot
            // LinearLayout, which is then the container's child; the list is not added to the
            // container directly.
            container.listviewBody.setDrawingCacheEnabled(true);
            container.snapshot = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            container.snapshot.setLayoutParams(params);
            ((LinearLayout) container.snapshot).addView(nativeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            container.addView(container.snapshot);

            // Back-reference so the EmpListView can reach its container.
            nativeView.container = container;
        }

    }

    @Override
    public void render() {
        // Base rendering runs first, then the list-specific properties below.
        super.render();
        if (isNewListViewFresh) {
            setBackgroundColor(getProperty("backgroundColor"));
            setRefreshType(getProperty("refreshType"));
            setHeaderSetting(getProperty("headerSetting"));
            setBottomSetting(getProperty("bottomSetting"));


            // On each pull, the last-updated label is set to "Last updated: " plus the current
            // time. GetDataTask then fires the script callbacks after its delay and ends the
            // refresh.
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String label = "最后更新: " + DateUtil.DateToString((new Date()), DateStyle.YYYY_MM_DD_HH_MM_CN);

                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    new GetDataTask().execute();
                }
            });
        } else {

            // EmpListView branch: pulling is enabled only by the value "true". The distances are
            // converted from dip to pixels and read only when their direction is enabled.
            setEnablePullDown(getProperty("enablePullDown"));
            setEnablePullUp(getProperty("enablePullUp"));

            if (nativeView.isEnablePullDown()) {
                setHeader(getProperty("header"));
                nativeView.setPullDownEndDistance(Tools.dip2px(context, getProperty("pullDownEndDistance")));
                nativeView.setPullDownDistance(Tools.dip2px(context, getProperty("pullDownDistance")));
            }

            if (nativeView.isEnablePullUp()) {

                nativeView.setPullUpEndDistance(Tools.dip2px(context, getProperty("pullUpEndDistance")));
                nativeView.setPullUpDistance(Tools.dip2px(context, getProperty("pullUpDistance")));
                setFooter(getProperty("footer"));
            }

        }


        // Order matters. enableSideBar must be set before setItems, which checks it to decide
        // whether to sort. dividerVisible comes before dividerColor, which applies a colour only
        // when dividers are visible. dividerHeight comes after both, so its value replaces the
        // 1-pixel height they set. selection comes last because sidebar lookups need
        // firstPositionLetter from setItems.
        setMin_click_time(getProperty("minClickTime"));
        setSideBar(getProperty("enableSideBar"));
        setItems(getProperty("items"));
        // setTemplate builds and attaches an adapter here only if none exists yet.
        setTemplate(getProperty("template"));
        setDividerVisible(getProperty("dividerVisible"));
        setDividerColor(getProperty("dividerColor"));
        setDividerHeight(getProperty("dividerHeight"));
        setOnClickTags(getProperty("onClickTags"));
        setScrollBarStyle(getProperty("scrollBarStyle"));
        if (isNewListViewFresh) {
            newNativeView.setCacheColorHint(Color.TRANSPARENT);
        } else {
            nativeView.setCacheColorHint(Color.TRANSPARENT);
        }
        setScrollTriggerPoints(getProperty("scrollTriggerPoints"));

        if (templates == null) {
            new RuntimeException("listView template为null");
        }
        // When a template was parsed, a fresh adapter over items is built and attached, replacing
        // any adapter setTemplate made just above.
        if (isNewListViewFresh) {
            if (templates != null) {
                adapter = new ListViewAdapter(context, items, templates, getModelId(), onClickTags, this);
                newNativeView.setAdapter(adapter);
            }
        } else {
            if (templates != null) {
                adapter = new ListViewAdapter(context, items, templates, getModelId(), onClickTags, this);
                nativeView.setAdapter(adapter);
            }
        }

        // Runs after the adapter is attached so the list has rows to select.
        setSelection(getProperty("selection"));

        if (isNewListViewFresh) {

            newNativeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here one is taken from the position before adding the offset, so with offset
                    // 0, position 1 maps to items row 0. Positions whose row is at or past
                    // items.size(), such as footer rows, are ignored.
                    int row = position - 1 + rowIndexOffset;

                    if (items.size() <= row) {
                        return;
                    }
                    long time = System.currentTimeMillis();
                    if(time -lastClickTime>min_click_time) {
                        lastClickTime=time;
                        // Reports the row index, the type tag "LISTVIEWROW" and the row's JSON
                        // object.
                        EventManager.callBack(context, getModelId() + "onItemClick", row, "LISTVIEWROW", items.get(row));
                    }

                }
            });

            // Long clicks are not throttled. Returning true consumes the event; rows beyond items
            // return false so the long press is not consumed.
            newNativeView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int row = position - 1 + rowIndexOffset;

                    if (items.size() <= row) {
                        return false;
                    }
                    EventManager.callBack(context, getModelId() + "onItemLongClick", row, "LISTVIEWROW", items.get(row));
                    return true;
                }
            });

            // With no trigger points, every scroll-state change fires only the onScroll callback.
            // Otherwise OnNativeListViewScrollListener fires it too and also reports interval
            // changes.
            if (scrollTriggerPoints == null) {
                newNativeView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        com.peldelia.emp.client.debug.Log.d("scroll", "--------scroll");
                        EventManager.callBack(context, getModelId() + "onScroll", "");
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            } else {
                newNativeView.setOnScrollListener(new OnNativeListViewScrollListener(getScrollTriggerPoints()));
            }
        } else {
            nativeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    // Unlike the pull-to-refresh branch, no one is subtracted, so with offset 0,
                    // position 0 is items row 0.
                    int row = position + rowIndexOffset;
                    if (items.size() <= row) {
                        return;
                    }

                    long time = System.currentTimeMillis();
                    if(time -lastClickTime>min_click_time) {
                        lastClickTime=time;
                        EventManager.callBack(context, getModelId() + "onItemClick", row, "LISTVIEWROW", items.get(row));
                    }
                }
            });

            nativeView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    int row = position + rowIndexOffset;
                    if (items.size() <= row) {
                        return false;
                    }

                    EventManager.callBack(context, getModelId() + "onItemLongClick", row, "LISTVIEWROW", items.get(row));
                    return true;
                }
            });
            if (scrollTriggerPoints == null) {
                nativeView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        EventManager.callBack(context, getModelId() + "onScroll", "");
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Logs the visible range on every scroll frame.
                        Log.i("NativeListView", String.format("firstVisibleItem: %d, visibleItemCount: %d, totalItemCount: %d"
                                , firstVisibleItem, visibleItemCount, totalItemCount));
                    }
                });
            } else {
                nativeView.setOnScrollListener(new OnNativeListViewScrollListener(getScrollTriggerPoints()));
            }
        }

        // The throttle is passed to the adapter only when non-zero; with 0, the adapter keeps its
        // own setting.
        if (adapter != null&&min_click_time!=0) {
            adapter.setMin_Click_Time(min_click_time);
        }
    }

    /**
     * Parses milliseconds from the property. Empty or null keeps the current value, and a
     * non-numeric value throws NumberFormatException.
     */
    private void setMin_click_time(String value){
    if(Tools.isStrEmpty(value)){
        return;
    }
    min_click_time=Long.parseLong(value);
}
    /**
     * Script-facing form of setMin_click_time that also pushes a non-zero value to the adapter
     * that already exists, since render has already run.
     */
    public void setMintime(String minime){
        if(Tools.isStrEmpty(minime)){
            return;
        }
        min_click_time=Long.parseLong(minime);
        if (adapter != null&&min_click_time!=0) {
            adapter.setMin_Click_Time(min_click_time);
        }
    }

    /**
     * "pullUp" maps to PULL_FROM_END, "pullDown" to PULL_FROM_START and "all" to BOTH. Any other
     * string leaves the current mode, which is DISABLED after creatUi; null disables.
     */
    private void setRefreshType(String refreshType) {
        if (refreshType != null) {
            if (refreshType.equals("pullUp")) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else if (refreshType.equals("pullDown")) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else if (refreshType.equals("all")) {
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } else {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Header and bottom settings both go through the same method and the same
     * getLoadingLayoutProxy() call. render applies bottomSetting second, so its values replace
     * headerSetting's wherever both set them.
     */
    private void setHeaderSetting(String headerSetting) {
        this.setHeaderAndBottomSeting(headerSetting);
    }

    private void setBottomSetting(String bottomSetting) {
        this.setHeaderAndBottomSeting(bottomSetting);
    }

    /**
     * Expects JSON with "style", "img" and a "title" object holding "pulling", "ready" and
     * "refreshing". The title object must be present because its fields are read without a null
     * check; each missing label keeps its current text.
     */
    private void setHeaderAndBottomSeting(String setting) {
        if (setting == null) {
            return;
        }
        JSONObject jsonObj = JSONObject.parseObject(setting);
        String style = jsonObj.getString("style");
        JSONObject title = jsonObj.getJSONObject("title");
        String pullLabel = title.getString("pulling");
        String releaseLabel = title.getString("ready");
        String loadingLabel = title.getString("refreshing");
        String img = jsonObj.getString("img");
        // "img|title" shows both image and label, "img" shows only the image and "title" only the
        // label. Any other style leaves visibility as it was.
        if (style != null) {
            if (style.equals("img|title")) {
                mPullRefreshListView.getLoadingLayoutProxy().setLabelShowOrHide(true);
                mPullRefreshListView.getLoadingLayoutProxy().setImageShowOrHide(true);
            } else if (style.equals("img")) {
                mPullRefreshListView.getLoadingLayoutProxy().setLabelShowOrHide(false);
                mPullRefreshListView.getLoadingLayoutProxy().setImageShowOrHide(true);
            } else if (style.equals("title")) {
                mPullRefreshListView.getLoadingLayoutProxy().setLabelShowOrHide(true);
                mPullRefreshListView.getLoadingLayoutProxy().setImageShowOrHide(false);
            }
        }
        if (pullLabel != null) {
            mPullRefreshListView.getLoadingLayoutProxy().setPullLabel(pullLabel);
        }
        if (loadingLabel != null) {
            mPullRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(loadingLabel);
        }
        if (releaseLabel != null) {
            mPullRefreshListView.getLoadingLayoutProxy().setReleaseLabel(releaseLabel);
        }
        // The image goes through getLocalIcon; if no bitmap comes back, the loading drawable is
        // left unchanged.
        if (img != null) {
            Bitmap loadingAnim = getLocalIcon(img);
            if (loadingAnim != null) {
                mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(ImageUtil.bitmap2Drawable(loadingAnim));
            }

        }

    }

    /**
     * Turns a resource name into a local file path. If no file exists there, the path is turned
     * into an asset path, and the bitmap is then loaded through the image cache.
     */
    private Bitmap getLocalIcon(String anim) {
        String path = ResourceManager.getResourcePathFormRes(anim);

        if (!FileUtil.isFileExist(path)) {//判断是否在本地中已存在能否获取bitmap
            path = ResourceManager.convertToAssetPath(path);
        }
        return ImageUtil.getIImageCache().getBitmapFromLocal(path, context, true);
    }

    /**
     * Waits about a second off the UI thread, then fires the refresh callbacks and ends the
     * refresh on the UI thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        private JSONArray items;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // An interruption only shortens the wait; the result is always null.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only PULL_FROM_START counts as pull-down; any other current mode is reported as
            // pull-up, through both the refreshing event and onLoadMore.
            if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                EventManager.callBack(context, getModelId() + "onPullDownRefreshing");

                EventManager.callBack(context, getModelId() + "onLoadMore", "pullDown", "");
            } else {
                EventManager.callBack(context, getModelId() + "onPullUpRefreshing");

                EventManager.callBack(context, getModelId() + "onLoadMore", "pullUp", "");
            }


            // Called after the callbacks have been dispatched, which ends the refresh state of the
            // pull-to-refresh view.
            mPullRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Parses a comma-separated list of item positions, so "10,20" gives [10, 20]. parseInt does
     * not trim, so "10, 20" throws NumberFormatException. Null keeps the previous points. render
     * calls this before it chooses a scroll listener.
     */
    public void setScrollTriggerPoints(String points) {
        if (points == null) {
            return;
        }
        String[] str = points.split(",");
        int length = str.length;
        scrollTriggerPoints = new int[length];
        for (int i = 0; i < length; i++) {
            scrollTriggerPoints[i] = Integer.parseInt(str[i]);
        }

    }


    public int[] getScrollTriggerPoints() {
        return scrollTriggerPoints;
    }

    /**
     * Only "true" turns the sidebar on; no value turns it off again.
     */
    private void setSideBar(String value) {
        if (Tools.isStrEmpty(value)) {
            return;
        }

        if ("true".equals(value)) {
            enableSideBar = true;
        }

    }

    public boolean getEnableSideBar() {
        return this.enableSideBar;
    }


    /**
     * Each string in the JSON array becomes a key with an empty value. Keys add to the map without
     * clearing it, and repeated tags collapse into one key.
     */
    private void setOnClickTags(String value) {
        if (Tools.isStrEmpty(value)) {
            return;
        }

        JSONArray tags = JSONArray.parseArray(value);
        if (tags == null) {
            return;
        }

        for (int i = 0; i < tags.size(); i++) {
            onClickTags.put(tags.getString(i), "");
        }

    }

    /**
     * Like setOnClickTags, but it then builds and attaches a new adapter so the added tags are
     * used by the rows shown.
     */
    public void addOnClickTags(String value) {
        if (Tools.isStrEmpty(value)) {
            return;
        }
        JSONArray tags = JSONArray.parseArray(value);
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            onClickTags.put(tags.getString(i), "");
        }
        adapter = new ListViewAdapter(context, items, templates, getModelId(), onClickTags, this);
        if (isNewListViewFresh) {
            newNativeView.setAdapter(adapter);
        } else {
            nativeView.setAdapter(adapter);
        }
    }


    /**
     * Null keeps the current rows. Otherwise the array is cleared and refilled in place, keeping
     * the array the adapter was given, either unsorted or through the sidebar sort.
     */
    public void setItems(String value) {

        if (value == null) {
            return;
        }
        items.clear();
        if (!enableSideBar) {
            items.addAll(JSONArray.parseArray(value));
        } else {
            dealDataForSideBar(value);
        }

    }

    /**
     * Each row's "name" is converted by CharacterParser.getSelling, and the first character is
     * upper-cased. A letter A–Z is stored as "_sortLetter"; anything else becomes "#". An empty
     * spelling makes substring(0, 1) throw. The rows are sorted, first indexes are recorded, and
     * the rows are appended to the field items, which the caller has just cleared; the local items
     * only collects them.
     */
    private void dealDataForSideBar(String value) {
        DebugLog.timestamp("begin sidebar deal");
        List<JSONObject> sourceDateList = new ArrayList<JSONObject>();
        JSONArray sourceDate = JSONArray.parseArray(value);
        JSONArray items = new JSONArray();
        CharacterParser characterParser = CharacterParser.getInstance();
        PinyinComparator pinyinComparator = new PinyinComparator();
        for (int i = 0; i < sourceDate.size(); i++) {

            JSONObject object = sourceDate.getJSONObject(i);
            String name = object.getString("name");
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(name);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sourceDate.getJSONObject(i).put("_sortLetter", sortString.toUpperCase());
            } else {
                sourceDate.getJSONObject(i).put("_sortLetter", "#");
            }
            sourceDateList.add(sourceDate.getJSONObject(i));
        }

        firstPositionLetter = new HashMap<String, String>();
        String sortLetterBack = "";
        // The scan records a letter only when it differs from the one before, so it relies on the
        // comparator keeping equal letters together; a letter seen again later would overwrite its
        // first index. If the sorted letters are A, A, B, #, the map becomes {A:"0", B:"2",
        // #:"3"}.
        Collections.sort(sourceDateList, pinyinComparator);

        for (int i = 0; i < sourceDateList.size(); i++) {
            JSONObject jsonObject = sourceDateList.get(i);
            String sortLetter = jsonObject.getString("_sortLetter");
            if (!sortLetter.equals(sortLetterBack)) {
                firstPositionLetter.put(sortLetter, "" + i);
                sortLetterBack = sortLetter;
            }
            items.add(sourceDateList.get(i));
        }
        this.items.addAll(items);
        DebugLog.timestamp("end sidebar deal");
    }


    /**
     * Takes {"row": n, "item": {...}} and replaces row n in place; a row outside the array throws
     * IndexOutOfBoundsException. The list does not redraw until reLoad.
     */
    public void updateItem(String value) {
        JSONObject json = JSONObject.parseObject(value);
        int row = json.getIntValue("row");
        JSONObject item = json.getJSONObject("item");
        items.remove(row);
        items.add(row, item);
    }

    /**
     * Takes {"position": ..., "items": [...]}. "bottom" appends; any other or missing position
     * prepends, by building the new rows followed by the old ones and refilling items in place.
     * With items [c, d], new rows [a, b] and position "top", the result is [a, b, c, d]. reLoad is
     * needed to redraw.
     */
    public void appendItems(String content) {
        if (content == null) {
            return;
        }

        JSONObject jsonObject = JSONObject.parseObject(content);
        String position = JsonUtil.getString(jsonObject, "position");
        JSONArray newItems = JSONArray.parseArray(JsonUtil.getString(jsonObject, "items"));

        if ("bottom".equals(position)) {
            items.addAll(newItems);
        } else {
            newItems.addAll(items);
            items.clear();
            items.addAll(newItems);
        }
    }

    /**
     * Requires an adapter, which exists only once a template has been set. For EmpListView with
     * pull-up enabled, pullUpState is reset to true. When fixHeight is "true", the list is resized
     * to the full height of its content.
     */
    public void reLoad() {
        adapter.notifyDataSetChanged();
        if (!isNewListViewFresh && nativeView.isEnablePullUp()) {
            nativeView.pullUpState = true;
        }

        if ("true".equals(this.getProperty("fixHeight"))) {
            if (isNewListViewFresh) {
                fixListViewHeight(newNativeView);
            } else {
                fixListViewHeight(nativeView);
            }
        }
    }

    /**
     * Always builds and attaches a new adapter with the new template, unlike setTemplate.
     */
    public void addTemplate(String templates) {
        if (Tools.isStrEmpty(templates)) {
            return;
        }
        this.templates = JSONObject.parseObject(templates);

        adapter = new ListViewAdapter(context, items, this.templates, getModelId(), onClickTags, this);
        if (isNewListViewFresh) {
            newNativeView.setAdapter(adapter);
        } else {
            nativeView.setAdapter(adapter);
        }
    }


    /**
     * Only builds and attaches an adapter when none exists yet; addTemplate rebuilds one.
     */
    public void setTemplate(String templates) {
        if (Tools.isStrEmpty(templates)) {
            return;
        }

        this.templates = JSONObject.parseObject(templates);
        if (this.adapter == null) {
            adapter = new ListViewAdapter(context, items, this.templates, getModelId(), onClickTags, this);
            if (isNewListViewFresh) {
                newNativeView.setAdapter(adapter);
            } else {
                nativeView.setAdapter(adapter);
            }
        }
    }


    public String getItems() {
        return items.toString();
    }

    /**
     * Replaces the field reference instead of refilling the array in place as setItems(String)
     * does.
     */
    public void setItems(JSONArray items) {
        this.items = items;
    }

    /**
     * Acts only on the EmpListView; only "true" enables pulling, and nothing here disables it.
     */
    public void setEnablePullUp(String enablePullUp) {
        if (Tools.isStrEmpty(enablePullUp)) {
            return;
        }
        if ("true".equals(enablePullUp)) {
            nativeView.setEnablePullUp(true);
        }
    }

    /**
     * Takes {"row": ..., "tag": ...} and looks up the object stored under tag plus row, so tag
     * "btn" with row "3" uses the key "btn3", and returns that object's type.
     */
    public String getModelByTag(String value) {
        JSONObject json = JSONObject.parseObject(value);
        String row = json.getString("row");
        String tag = json.getString("tag");

        return context.getObjectByKey(tag + row).getType();
    }

    public void setEnablePullDown(String enablePullDown) {
        if (Tools.isStrEmpty(enablePullDown)) {
            return;
        }
        if ("true".equals(enablePullDown)) {

            nativeView.setEnablePullDown(true);

        }
    }


    @Override
    public String getValue() {
        return null;
    }


    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
     * IllegalArgumentException on anything it cannot parse.
     */
    @Override
    public void setBackgroundColor(String value) {

        if (Tools.isStrEmpty(value)) {
            return;
        }
        if (isNewListViewFresh) {
            newNativeView.setBackgroundColor(Color.parseColor(value));
        } else {
            nativeView.setBackgroundColor(Color.parseColor(value));
        }


    }

    /**
     * The height is a raw pixel count from parseInt, not converted from dip.
     */
    public void setDividerHeight(String value) {
        if (Tools.isStrEmpty(value)) {
            return;
        }
        if (isNewListViewFresh) {
            newNativeView.setDividerHeight(Integer.parseInt(value));
        } else {
            nativeView.setDividerHeight(Integer.parseInt(value));
        }
    }


    /**
     * The colour is stored even when dividers are hidden, so a later setDividerVisible("true")
     * uses it. When dividers are visible, it is applied at once and the height is reset to 1
     * pixel.
     */
    public void setDividerColor(String value) {

        if (Tools.isStrEmpty(value)) {
            return;
        }
        dividerColor = value;
        if (isDividerVisible) {
            if (isNewListViewFresh) {
                newNativeView.setDivider(new ColorDrawable(Color.parseColor(value)));
                newNativeView.setDividerHeight(1);
            } else {
                nativeView.setDivider(new ColorDrawable(Color.parseColor(value)));
                nativeView.setDividerHeight(1);
            }
        }
    }

    /**
     * The value is passed straight to the image cache as a path, without the resource and asset
     * path lookup that getLocalIcon does. If no bitmap loads, the divider is left as it was.
     */
    public void setDividerImage(String value) {
        if (Tools.isStrEmpty(value)) {
            return;
        }
        Bitmap bitmap = ImageUtil.getIImageCache().getBitmapFromLocal(value, context, true);

        if (bitmap == null) {
            return;
        }
        if (isNewListViewFresh) {
            newNativeView.setDivider(ImageUtil.bitmap2Drawable(bitmap));
        } else {

            nativeView.setDivider(ImageUtil.bitmap2Drawable(bitmap));
        }

    }

    /**
     * "true" shows a 1-pixel divider in the current dividerColor and "false" removes the divider;
     * any other value changes nothing.
     */
    public void setDividerVisible(String value) {

        if (Tools.isStrEmpty(value)) {
            return;
        }

        if ("true".equals(value)) {
            isDividerVisible = true;
            if (isNewListViewFresh) {
                newNativeView.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
                newNativeView.setDividerHeight(1);
            } else {
                nativeView.setDivider(new ColorDrawable(Color.parseColor(dividerColor)));
                nativeView.setDividerHeight(1);
            }

        }
        if ("false".equals(value)) {
            isDividerVisible = false;

            if (isNewListViewFresh) {
                newNativeView.setDivider(null);
            } else {
                nativeView.setDivider(null);
            }
        }
    }

    @Override
    public void setValue(String value) {

    }

    /**
     * 设置默认显示某一行
     *
     * @param value 若为sidebar，则value值为字母；若不是sidebar，则value值为行号
     */
    public void setSelection(String value) {

        // In sidebar mode the value is a letter looked up in firstPositionLetter, and an unknown
        // letter is ignored. Otherwise the value is parsed directly as a row number.
        if (Tools.isStrEmpty(value)) {
            return;
        }
        if (enableSideBar) {

            String position = firstPositionLetter.get(value);
            if (position == null || "".equals(position)) {
                return;
            }
            if (isNewListViewFresh) {
                newNativeView.setSelection(Integer.parseInt(position));
            } else {
                nativeView.setSelection(Integer.parseInt(position));
            }
        } else {
            if (isNewListViewFresh) {
                newNativeView.setSelection(Integer.parseInt(value));
            } else {
                nativeView.setSelection(Integer.parseInt(value));
            }
        }
    }


    public Map<String, String> getOnClickTags() {
        return onClickTags;
    }

    public void setOnClickTags(Map<String, String> onClickTags) {
        this.onClickTags = onClickTags;
    }


    /**
     * The JSON describes a UI model. It is created by the activity, given full width and a height
     * of 0, rendered, and its view is added to the container as the head.
     */
    public void setHeader(String header) {


        if (Tools.isStrEmpty(header)) {
            return;
        }
        JSONObject json = JSONObject.parseObject(header);

        if (json == null) {
            return;
        }

        INativeUIModel uiModel = context.createUIModel(json);
        uiModel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        uiModel.render();

        View v = uiModel.getNativeWidget();
        container.addHead(v);
    }

    /**
     * Same setup as setHeader, except the rendered view is added to the EmpListView as a list
     * footer view.
     */
    public void setFooter(String footer) {

        if (Tools.isStrEmpty(footer)) {
            return;
        }
        JSONObject json = JSONObject.parseObject(footer);

        if (json == null) {
            return;
        }
        INativeUIModel uiModel = context.createUIModel(json);
        uiModel.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        uiModel.render();
        nativeView.addFooterView(uiModel.getNativeWidget());

    }

    /**
     * True when the last visible position equals getCount() - 1. getCount includes any header and
     * footer views, and for an empty list both sides are -1, so the result is true. The answer is
     * returned as a success result string.
     */
    public String isScrollBottom() {
        Log.d("isScrollBottom", (isNewListViewFresh ? newNativeView : nativeView).getFirstVisiblePosition() + "");
        boolean flag = false;
        if (isNewListViewFresh) {
            flag = newNativeView.getLastVisiblePosition() == (newNativeView.getCount() - 1);
            return ResultUtil.getSuccessResult(flag + "").toString();
        }
        flag = nativeView.getLastVisiblePosition() == (nativeView.getCount() - 1);

        return ResultUtil.getSuccessResult(flag + "").toString();

    }


    /**
     * True when position 0, which can be a header view, is the first one visible.
     */
    public String isScrollTop() {
        boolean flag = false;
        if (isNewListViewFresh) {
            flag = newNativeView.getFirstVisiblePosition() == 0;
            return ResultUtil.getSuccessResult(flag + "").toString();
        }
        flag = nativeView.getFirstVisiblePosition() == 0;
        return ResultUtil.getSuccessResult(flag + "").toString();
    }

    @Override
    public View getNativeWidget() {
        return container;
    }


    /**
     * 设置ListView 滚动的偏移量
     */

    public void setScollorOffset(String value) {
        // The value is negated before scrolling, so an offset of 30 calls scrollBy(0, -30); a
        // non-numeric value throws NumberFormatException.
        int offset = Integer.parseInt(value);
        if (isNewListViewFresh) {
            newNativeView.scrollBy(0, -offset);
        } else {
            nativeView.scrollBy(0, -offset);
        }
    }

    /**
     * Sets the view's absolute pixel scroll offset, not a list item position.
     */
    public void scrollTo(String value) {
        int y = Integer.parseInt(value);

        if (isNewListViewFresh) {
            newNativeView.scrollTo(0, y);
        } else {
            nativeView.scrollTo(0, y);
        }

    }

    /**
     * Reports when the first visible item moves from one band between trigger points to another.
     */
    class OnNativeListViewScrollListener implements AbsListView.OnScrollListener {

        /**
         * 上一次滑动所在区间
         */
        private int oldInterval = -1;

        private int[] interval;

        public OnNativeListViewScrollListener(int[] interval) {
            this.interval = interval;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            EventManager.callBack(context, getModelId() + "onScroll", "");
        }


        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing fires on the first onScroll, while oldInterval is still -1, or when there
            // are no points, which give interval 0. With points [10, 20], scrolling from item 9 to
            // item 10 moves from band 1 to band 2 and reports firstVisibleItem 10.
            int currentInterval = getInterval(firstVisibleItem);

            if (currentInterval != 0 && oldInterval != currentInterval && oldInterval != -1) {
                EventManager.callBack(context, getModelId() + "onScrollTrigger", firstVisibleItem);
            }
            oldInterval = currentInterval;
        }

        /**
         * 获取所在区间
         */
        private int getInterval(int firstVisibleItem) {
            if (this.interval == null) {
                return 0;
            }

            // The band is 1 plus the number of leading points at or below firstVisibleItem. The
            // loop stops at the first larger point, so points must be ascending: with [10, 20],
            // item 5 gives 1, item 15 gives 2 and item 25 gives 3.
            int num = 1;
            int length = this.interval.length;
            for (int i = 0; i < length; i++) {
                if (firstVisibleItem >= this.interval[i]) {
                    num++;
                    continue;
                }
                break;
            }
            return num;
        }

    }

    /**
     * 获取位置首字母
     */
    public HashMap<String, String> getFirstPositionLetter() {
        // Null until sidebar data has been processed by setItems.
        return firstPositionLetter;
    }


    /**
     * 设置滚动条显示方式
     */
    public void setScrollBarStyle(String style) {

        if (Tools.isStrEmpty(style)) {
            return;
        }
        // "always" sets the fade delay to 600000 ms, ten minutes, so the bar stays visible. "auto"
        // enables both bars, and any other value hides them.
        if ("always".equals(style)) {
            if (isNewListViewFresh) {
                newNativeView.setScrollBarFadeDuration(600000);
            } else {
                nativeView.setScrollBarFadeDuration(600000);
            }
        } else if ("auto".equals(style)) {
            if (isNewListViewFresh) {
                newNativeView.setHorizontalScrollBarEnabled(true);
                newNativeView.setVerticalScrollBarEnabled(true);
            } else {
                nativeView.setHorizontalScrollBarEnabled(true);
                nativeView.setVerticalScrollBarEnabled(true);
            }

        } else {
            //默认为hidden 隐藏滚动条
            if (isNewListViewFresh) {
                newNativeView.setHorizontalScrollBarEnabled(false);
                newNativeView.setVerticalScrollBarEnabled(false);
            } else {
                nativeView.setHorizontalScrollBarEnabled(false);
                nativeView.setVerticalScrollBarEnabled(false);
            }

        }
    }

    public void setOnClickModelId(String modelId) {

    }

    /**
     * The whole parsed object is stored on the activity as listviewLabelStyle;
     * setReleaseLabelValueStyle clears it back to null.
     */
    public void setContentLabelValueStyle(String style) {

        JSONObject convertJosn = JSONObject.parseObject(style);

        convertJosn.getString("text");

        convertJosn.getString("color");

        getContext().listviewLabelStyle = convertJosn;
    }

    public void setReleaseLabelValueStyle() {
        getContext().listviewLabelStyle = null;
    }


    /**
     * 如果在ScrollView中要完整显示一个全部的ListView item，必须重新设置它的高度
     */
    public void fixListViewHeight(ListView listView) {

        // 如果没有设置数据适配器，则ListView没有子项，返回。
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Each row view is built fresh, with no convertView, and measured unconstrained by
        // measure(0, 0). The heights are summed and one divider is added between each pair of
        // rows. Three rows of 50 px with a 1 px divider give 150 + 2 = 152.
        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        // The list must already have layout params, because only their height is changed and they
        // are set back on the list.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
