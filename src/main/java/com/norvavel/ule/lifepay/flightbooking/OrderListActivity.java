/*
 * Shows a paged list of flight orders in one of three modes chosen by the ORDER_TYPE extra: the
 * signed-in user's orders with status tabs (TYPE_TICKET), the same list without tabs
 * (TYPE_UNLEAVE), or a lookup by traveller details or by order number (TYPE_QUERY_LIST). onCreate
 * first confirms a user id, through the SDK login callback or the stored last id, and then calls
 * getData(Intent), which picks the request path. getData(int) and getGlobalData build the two
 * service requests; their listeners append rows to mData and post a Handler message that hands
 * mData to MyAdapter. mPageStartIndex and mTotal are shared by requests and listeners to drive
 * loading more rows when the list is scrolled to its end.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.api.travel.service.AsyncQueryOrdersService;
import com.norvavel.ule.api.travel.service.AsyncQueryOrdersService.QueryOrdersServiceLinstener;
import com.norvavel.ule.api.travel.service.AsyncQueryOutOrdersService;
import com.norvavel.ule.api.travel.service.AsyncQueryOutOrdersService.QueryOutOrdersServiceLinstener;
import com.norvavel.ule.common.base.domain.UleLifePayUserViewModle;
import com.norvavel.ule.common.travel.domain.OrderInfo;
import com.norvavel.ule.common.travel.domain.OrderListInfo;
import com.norvavel.ule.common.travel.domain.QueryOrdersListViewModle;
import com.norvavel.ule.common.travel.domain.QueryOrdersViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.UlifeConfirm;
import com.norvavel.ule.lifepay.UlifeConfirm.LoginServiceLinstener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity implements OnItemClickListener, OnScrollListener, OnClickListener, OnLongClickListener {

    private static final String TAG = "OrderListActivity";
    /**
     * Values of the ORDER_TYPE extra; a missing extra is read as TYPE_TICKET, and any other value
     * closes the screen in getData(Intent).
     */
    public static final int TYPE_UNLEAVE = 0;
    public static final int TYPE_TICKET = 1;
    public static final int TYPE_QUERY_LIST = 2;
    public static final String ORDER_TYPE = "order_type";
    /**
     * Values of the QUERY_LIST_WHICH extra, read only when orderType is TYPE_QUERY_LIST; any other
     * value closes the screen.
     */
    public static final int QUERY_PERSON = 1;
    public static final int QUERY_ORDER_NO = 2;
    public static final String QUERY_LIST_WHICH = "query_which";


    /**
     * Lets the first own-orders load in getData(Intent) run only once; later pages come from
     * scrollToBottom and tab clicks instead.
     */
    public boolean indexboolean = true;
    private LoginServiceLinstener loginListener;
    private LinearLayout tab_title_layout;

    private TextView tv_finish_order_title;

    private TextView tv_wait_order_title;

    private TextView tv_countersign_order_title;

    private TextView tv_untravel_order_title;

    /**
     * Stays -1 only until onCreate reads the intent; every branch below compares it against the
     * TYPE_ constants.
     */
    private int orderType = -1;

    /**
     * Rows built by both listeners; stays null until the first non-empty result, and after the
     * first bind it is the same list object MyAdapter holds.
     */
    private List<OrderListView> mData;
    private ListView mList;
    private MyAdapter mAdapter;
    /**
     * Its meaning differs by path: getData(int) sends it as an item offset that its listener
     * advances by the row count (1, then 21 after 20 rows), while getGlobalData sends it as a page
     * number that scrollToBottom raises by one.
     */
    private int mPageStartIndex = 1;
    /**
     * Total count reported by the server in the last successful response; scrollToBottom compares
     * it with the rows held to decide whether more exist.
     */
    private int mTotal;
    /**
     * Row count of the last traveller/order-number page; a page shorter than LOAD_PAGE_SIZE stops
     * further paging on that path.
     */
    private int mItemNum;
    private final int LOAD_PAGE_SIZE = 20;
    /**
     * Which lookup the TYPE_QUERY_LIST path uses, QUERY_PERSON or QUERY_ORDER_NO, taken from
     * QUERY_LIST_WHICH.
     */
    private int mByWhoQuery;
    /**
     * Message code that mHandler answers by rebinding mData into the adapter.
     */
    public static final int notifyDataSetChanged = 0;

    /**
     * Extra keys for the lookup inputs; the person keys feed the QUERY_PERSON request and the
     * order keys the QUERY_ORDER_NO request, and both use PARAMS_VAILDIT.
     */
    public static final String PARAMS_NAME = "params_name";
    public static final String PARAMS_PHONE = "params_phone";
    public static final String PARAMS_ID = "params_id";
    public static final String PARAMS_ORDER_ID = "params_order_id";
    public static final String PARAMS_ORDER_PHONE = "params_order_phone";
    public static final String PARAMS_VAILDIT = "params_vaildit";
    private String personName = "";
    private String personId = "";
    private String personPhone = "";
    private String orderNo = "";
    private String orderPhone = "";
    private String validat = "";

    /**
     * Built once by getGlobalData and reused for later pages, with only its pageNum changed.
     */
    private AsyncQueryOutOrdersService mGlobalServce;
    public static int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /// *************接入ULifePost（优派交付）SDK代码（start）******************/
        /**step 1，必选，初始化优派交付开放平台的API*/
        UlifeConfirm.mUlifePostSdkApi.init(getApplicationContext());

        // The list, tab views and adapter are wired before any request starts, so responses always
        // find mAdapter ready.
        setContentView(R.layout.ulife_flight_order_list_layout);
        mList = (ListView) findViewById(android.R.id.list);
        tv_wait_order_title = (TextView) findViewById(R.id.tv_wait_order_title);
        tv_countersign_order_title = (TextView) findViewById(R.id.tv_countersign_order_title);
        tv_finish_order_title = (TextView) findViewById(R.id.tv_finish_order_title);
        tv_untravel_order_title = (TextView) findViewById(R.id.tv_untravel_order_title);

        tab_title_layout = (LinearLayout) findViewById(R.id.tab_title_layout);
        tv_untravel_order_title.setOnClickListener(this);
        tv_finish_order_title.setOnClickListener(this);
        tv_countersign_order_title.setOnClickListener(this);
        tv_wait_order_title.setOnClickListener(this);

        mList.setOnScrollListener(this);
        mAdapter = new MyAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        mList.setOnLongClickListener(this);

        // 默认我要出行页面为已完成
        showFinishTitle();

        final Intent intent = getIntent();
        // Only TYPE_TICKET shows the status tabs; the other modes list results without them.
        orderType = intent.getIntExtra(ORDER_TYPE, TYPE_TICKET);
        requestTitleBar().setTitle("订单列表");
        if (orderType == TYPE_TICKET) {
            tab_title_layout.setVisibility(View.VISIBLE);
        } else {
            tab_title_layout.setVisibility(View.GONE);
        }

        /*优派交付（跳转优e家）*/
        String userid = app.getUserIdFromIntent(getIntent());
        // With a user id in the intent, loading waits for the SDK authorization callback;
        // otherwise the stored last user id decides whether to load at once or close.
        if (!userid.isEmpty()) {

            /*登陆*/
            UlifeConfirm.mUlifePostSdkApi.queryAuthorization(this, "YOUR_PARTNER_ID", "YOUR_APP_KEY", userid);
            // The listener is kept in loginListener so onDestroy can tell whether the SDK still
            // holds this screen's own listener.
            UlifeConfirm.mUlifePostSdkApi.setloginServiceLinstener(loginListener = new LoginServiceLinstener() {

                @Override
                public void Success(UleLifePayUserViewModle item) {
                    // The intent captured in onCreate is reused here, so the query extras come
                    // from the launching intent.
                    getData(intent);
                }

                @Override
                public void Failure() {
                    app.openToast(OrderListActivity.this, "登陆失败，请先登录");

                }
            });
        } else {
            String mLastId = app.getLastUserId();
            // When no last user id is stored the screen closes; when one exists the load runs
            // straight away, and the request itself takes its user id from
            // PostLifeApplication.domainUser.
            if(mLastId.isEmpty()) {
                app.openToast(this, "获取userId失败，请先登录");
                finish();
            } else {
                getData(intent);
            }

        }
        /// *************接入ULifePost（优派交付）SDK代码（end）******************/
    }

    /**
     * Chooses the request path from orderType: own orders call getData(1) or getData(2) once,
     * guarded by indexboolean, while TYPE_QUERY_LIST copies the lookup inputs from the intent into
     * fields and starts getGlobalData.
     */
    private void getData(final Intent intent) {
        if (orderType == TYPE_UNLEAVE) {
            if (indexboolean) {
                // Clearing the adapter's list before the first load; before any bind the adapter
                // holds null, so this does nothing then.
                mAdapter.removeData();
                getData(1);
                indexboolean = false;
            }
        } else if (orderType == TYPE_TICKET) {
            if (indexboolean) {
                mAdapter.removeData();
                getData(2);
                indexboolean = false;
            }
        } else if (orderType == TYPE_QUERY_LIST) {
            // A missing QUERY_LIST_WHICH extra gives -1, which matches neither lookup and ends in
            // finish().
            mByWhoQuery = intent.getIntExtra(QUERY_LIST_WHICH, -1);
            if (mByWhoQuery == QUERY_PERSON) {
                personName = intent.getStringExtra(PARAMS_NAME);
                personId = intent.getStringExtra(PARAMS_ID);
                personPhone = intent.getStringExtra(PARAMS_PHONE);
                validat = intent.getStringExtra(PARAMS_VAILDIT);
                mAdapter.removeData();
                // 谁为出行
                getGlobalData();
            } else if (mByWhoQuery == QUERY_ORDER_NO) {
                orderNo = intent.getStringExtra(PARAMS_ORDER_ID);
                orderPhone = intent.getStringExtra(PARAMS_ORDER_PHONE);
                validat = intent.getStringExtra(PARAMS_VAILDIT);
                mAdapter.removeData();
                // 根据订单号查询
                getGlobalData();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Only this screen's own login listener is let go; another screen may have set its own.
        if (UlifeConfirm.mUlifePostSdkApi.loginLinstener == loginListener) {
            UlifeConfirm.mUlifePostSdkApi.setloginServiceLinstener(null);
        }
        super.onDestroy();
    }

    /**
     * 谁为出行
     */

    private void getGlobalData() {
        // Logs the range from mPageStartIndex to mPageStartIndex + 19; with page 2 that is
        // "2......21".
        UleLog.debug(TAG, "PAGE: " + mPageStartIndex + "......" + (mPageStartIndex + LOAD_PAGE_SIZE - 1));
        // The first call builds the service with the inputs of the chosen lookup and page 1; the
        // person request fills the phone, name and id positions, the order-number request fills
        // the phone and order number positions.
        if (mGlobalServce == null) {
            if (mByWhoQuery == QUERY_PERSON) {
                mGlobalServce = new AsyncQueryOutOrdersService(PostLifeApplication.config.SERVER_ULE,
                        PostLifeApplication.domainAppinfo,
                        PostLifeApplication.domainUser,
                        PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                        "", "", personPhone, validat, personName, "", personId, "", "", "", "", "", "", String.valueOf(mPageStartIndex), String.valueOf(LOAD_PAGE_SIZE));

                // 启动HTTPS
                mGlobalServce.setHttps(true);
                mGlobalServce.setQueryOutOrdersServiceLinstener(queryGlobalListener);
            } else if (mByWhoQuery == QUERY_ORDER_NO) {
                mGlobalServce = new AsyncQueryOutOrdersService(PostLifeApplication.config.SERVER_ULE,
                        PostLifeApplication.domainAppinfo,
                        PostLifeApplication.domainUser,
                        PostLifeApplication.dev.deviceInfo,
                        "",
                        PostLifeApplication.config.marketId,
                        PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                        "",
                        "",
                        orderPhone,
                        validat,
                        "",
                        "",
                        "",
                        "",
                        "",
                        orderNo,
                        "",
                        "",
                        "",
                        String.valueOf(mPageStartIndex),
                        String.valueOf(LOAD_PAGE_SIZE));
                // 启动HTTPS
                mGlobalServce.setHttps(true);
                mGlobalServce.setQueryOutOrdersServiceLinstener(queryGlobalListener);
            }
        } else {
            // Later calls keep the built request and change only the page number, so the lookup
            // inputs are those read at the first call.
            mGlobalServce.pageNum = String.valueOf(mPageStartIndex);
        }

        // When mByWhoQuery matched neither lookup no service exists and nothing is sent.
        if (mGlobalServce != null) {
            try {
                mGlobalServce.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any new intent closes the screen instead of starting another query in it.
        UleLog.error(TAG, "onNewIntent from " + intent);
        // 简单处理，新的查询
        finish();
        super.onNewIntent(intent);
    }

    /**
     * 我要出行
     */
    private void getData(int which) {
        // The logged range here is an item range, because this path sends mPageStartIndex as an
        // offset, e.g. 21......40 for the second request.
        UleLog.debug(TAG, "PAGE: " + mPageStartIndex + "......" + (mPageStartIndex + LOAD_PAGE_SIZE - 1));
        // A new service is built for every request; it carries the current user's id, the selected
        // tab's orderStatus, the caller's which value, the offset and LOAD_PAGE_SIZE.
        AsyncQueryOrdersService mNativeService = new AsyncQueryOrdersService(PostLifeApplication.config.SERVER_ULE,
                PostLifeApplication.domainAppinfo,
                PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "",
                PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
                PostLifeApplication.domainUser.userID, orderStatus, String.valueOf(which), String.valueOf(mPageStartIndex), String.valueOf(LOAD_PAGE_SIZE));

        // 启动HTTPS
        mNativeService.setHttps(true);
        // Success, start and failure of this request all go to queryOrdersServiceLinstener, which
        // appends rows and advances the offset.
        mNativeService.setQueryOrdersServiceLinstener(queryOrdersServiceLinstener);
        if (mNativeService != null) {
            // The offset is also set on the service's startIndex field after construction, with
            // the same value passed to the constructor.
            mNativeService.startIndex = String.valueOf(mPageStartIndex);
        }

        try {

            mNativeService.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The clicked position indexes mData directly, so the list must hold exactly mData's rows in
     * order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (orderType == TYPE_UNLEAVE) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("ordertype", 2);
            intent.putExtra("review_title", "订单详情");
            intent.putExtra("detial_id", mData.get(position).escOrderId);
            startActivity(intent);
        } else if (orderType == TYPE_TICKET) {
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("ordertype", 2);
            intent.putExtra("review_title", "订单详情");
            intent.putExtra("detial_id", mData.get(position).escOrderId);
            startActivity(intent);
        } else if (orderType == TYPE_QUERY_LIST) {
            // Lookup results open details with ordertype 3, while both own-order modes use 2.
            Intent intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("ordertype", 3);
            intent.putExtra("review_title", "订单详情");
            intent.putExtra("detial_id", mData.get(position).escOrderId);
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last row visible; on an empty list both sides are
        // -1, so it also fires, and scrollToBottom's checks then block the request.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // 还有更多可加载的
            scrollToBottom();
        }
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // More rows are asked for only when the server total exceeds the rows held and at least
        // one full page is held; with mTotal 45 and 20 rows it loads, with 45 and 12 rows it does
        // not.
        if (mData != null && mTotal > mData.size() && mData.size() >= LOAD_PAGE_SIZE) {
            System.out.println("start loading.....");
            // Own-order paths do not change mPageStartIndex here; their listener already moved it
            // past the rows received.
            if (orderType == TYPE_UNLEAVE) {
                getData(1);
            } else if (orderType == TYPE_TICKET) {
                getData(2);
            } else if (orderType == TYPE_QUERY_LIST&&mTotal>mPageStartIndex*LOAD_PAGE_SIZE && mItemNum==LOAD_PAGE_SIZE) {
                // The lookup path pages by number: with mTotal 45, page 1 and 20 rows give 45 > 20
                // and page 2 is requested; after page 2 gives 45 > 40 and page 3, which returns 5
                // rows and sets mItemNum to 5, ending paging.
                mPageStartIndex++;
                getGlobalData();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public String getName() {
        return "FLIGHTORDER";
    }

    @Override
    public void onClick(View v) {
        tv_finish_order_title.setOnClickListener(this);
        tv_countersign_order_title.setOnClickListener(this);
        tv_finish_order_title.setOnClickListener(this);
        tv_untravel_order_title.setOnClickListener(this);
        // Each tab highlights itself, empties the shared row list, rebinds the now empty list,
        // sets its status filter, resets the offset to 1 and requests with which 2.
        if (v.getId() == R.id.tv_wait_order_title) {
            showWaitOrderTitle();
            // removeData clears the list object shared with mData, so the later mData.clear finds
            // it already empty once a bind has happened.
            mAdapter.removeData();
            bindOrderListData();
            if (mData != null) {
                if (mData.size() > 0) {
                    try {
                        mData.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Status filters sent per tab: wait sends "1", countersign "4", untravel "5", and
            // finish sends an empty string like the first load.
            orderStatus = "1";
            mPageStartIndex = 1;
            getData(2);
        } else if (v.getId() == R.id.tv_countersign_order_title) {
            showCountersignTitle();
            mAdapter.removeData();
            bindOrderListData();
            if (mData != null) {
                if (mData.size() > 0) {
                    try {
                        mData.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            orderStatus = "4";
            mPageStartIndex = 1;
            getData(2);
        } else if (v.getId() == R.id.tv_finish_order_title) {
            showFinishTitle();
            mAdapter.removeData();
            bindOrderListData();
            if (mData != null) {
                if (mData.size() > 0) {
                    try {
                        mData.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mPageStartIndex = 1;
            orderStatus = "";
            getData(2);
        } else if (v.getId() == R.id.tv_untravel_order_title) {
            showUntravelTitle();
            mAdapter.removeData();
            bindOrderListData();
            if (mData != null) {
                if (mData.size() > 0) {
                    try {
                        mData.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mPageStartIndex = 1;
            orderStatus = "5";
            getData(2);
        }
    }

    /**
     * 显示待支付
     */
    private void showWaitOrderTitle() {
        // The four tab helpers share one pattern: the chosen tab gets the tab background and white
        // text, the other three lose their background and get black text.
        Drawable drawable1 = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
        tv_wait_order_title.setBackgroundDrawable(drawable1);
        tv_finish_order_title.setBackgroundDrawable(null);
        tv_countersign_order_title.setBackgroundDrawable(null);
        tv_untravel_order_title.setBackgroundDrawable(null);

        tv_untravel_order_title.setTextColor(Color.BLACK);
        tv_wait_order_title.setTextColor(Color.WHITE);
        tv_countersign_order_title.setTextColor(Color.BLACK);
        tv_finish_order_title.setTextColor(Color.BLACK);
    }

    /**
     * 显示改签
     */
    private void showCountersignTitle() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
        tv_countersign_order_title.setBackgroundDrawable(drawable1);
        tv_wait_order_title.setBackgroundDrawable(null);
        tv_finish_order_title.setBackgroundDrawable(null);
        tv_untravel_order_title.setBackgroundDrawable(null);
        tv_untravel_order_title.setTextColor(Color.BLACK);
        tv_countersign_order_title.setTextColor(Color.WHITE);
        tv_wait_order_title.setTextColor(Color.BLACK);
        tv_finish_order_title.setTextColor(Color.BLACK);

    }

    /**
     * 显示已完成
     */
    private void showFinishTitle() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
        tv_finish_order_title.setBackgroundDrawable(drawable1);
        tv_wait_order_title.setBackgroundDrawable(null);
        tv_countersign_order_title.setBackgroundDrawable(null);
        tv_untravel_order_title.setBackgroundDrawable(null);
        tv_untravel_order_title.setTextColor(Color.BLACK);
        tv_finish_order_title.setTextColor(Color.WHITE);
        tv_wait_order_title.setTextColor(Color.BLACK);
        tv_countersign_order_title.setTextColor(Color.BLACK);
    }

    /**
     * 显示未出行
     */
    private void showUntravelTitle() {
        Drawable drawable1 = getResources().getDrawable(R.drawable.ulife_tab_text_bg);
        tv_untravel_order_title.setBackgroundDrawable(drawable1);
        tv_finish_order_title.setBackgroundDrawable(null);
        tv_wait_order_title.setBackgroundDrawable(null);
        tv_countersign_order_title.setBackgroundDrawable(null);
        tv_untravel_order_title.setTextColor(Color.WHITE);
        tv_finish_order_title.setTextColor(Color.BLACK);
        tv_wait_order_title.setTextColor(Color.BLACK);
        tv_countersign_order_title.setTextColor(Color.BLACK);
    }

    /**
     * Posts a message instead of touching the adapter directly, so the rebind runs when mHandler
     * handles it on the thread that built the activity.
     */
    private void bindOrderListData() {

        mHandler.sendEmptyMessage(notifyDataSetChanged);
    }

    /**
     * Created with the activity's thread looper, which is where the list and adapter are used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == notifyDataSetChanged) {
                // Passes the list reference, not a copy, so later appends to mData show up in the
                // adapter at the next notify.
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Status filter of the selected tab, read by getData(int) when it builds the request; starts
     * empty, matching the default finish tab.
     */
    String orderStatus = "";

    /**
     * 我要出行的Service监听器
     */
    private QueryOrdersServiceLinstener queryOrdersServiceLinstener = new QueryOrdersServiceLinstener() {

        // Only return code "0000" with a non-empty order list changes state; an empty or null list
        // leaves rows, offset and total untouched.
        @Override
        public void Success(httptaskresult result, QueryOrdersListViewModle item) {
            app.endLoading();
            if (item.returnCode.equals("0000")) {
                List<OrderListInfo> source = item.orderListInfo;
                if (source != null) {
                    if (source.size() > 0) {
                        // Advances the offset by the rows received, so 20 rows from offset 1 make
                        // the next request start at 21.
                        mPageStartIndex += source.size();
                        mTotal = Integer.valueOf(item.total);
                        if (mData == null) {

                            mData = new ArrayList<OrderListView>();
                        }
                        for (int i = 0, len = source.size(); i < len; i++) {
                            OrderListView olv = new OrderListView(source.get(i));
                            mData.add(olv);
                            UleLog.debug(TAG, olv.toString());
                        }
                        bindOrderListData();
                    }

                }


            } else {
                // Any other return code shows the server's message and keeps the offset as it was.
                Toast.makeText(OrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void Start(httptaskresult result) {
            app.startLoading(OrderListActivity.this);

        }

        @Override
        public void Failure(httptaskresult result) {
            app.endLoading();
            Toast.makeText(OrderListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Static so it holds no reference to the activity beyond mContext; it only reads the list it
     * was given.
     */
    static class MyAdapter extends BaseAdapter {
        List<OrderListView> mData;

        LayoutInflater mInflater;
        Context mContext;

        MyAdapter(Context ctx) {
            mContext = ctx;
            mInflater = LayoutInflater.from(ctx);
        }

        /**
         * Stores the reference as given; after this, removeData and the activity's mData act on
         * the same list.
         */
        public void setData(List<OrderListView> data) {
            mData = data;
        }

        /**
         * Empties the held list in place when it has rows; a null list is left alone.
         */
        public void removeData() {
            if (mData != null) {
                if (mData.size() > 0) {

                    mData.clear();
                }
            }
        }

        @Override
        public int getCount() {
            return mData != null ? mData.size() : 0;
        }

        @Override
        public OrderListView getItem(int position) {
            return mData != null ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag so findViewById runs only when a row
         * view is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.ulife_flight_order_list_layout_item, null);
                holder.cityToCity = (TextView) convertView.findViewById(R.id.city_to_city);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.state = (TextView) convertView.findViewById(R.id.order_state);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row text comes from one OrderListView; the route line is built from a string
            // resource with departure city, arrival city and trip kind.
            OrderListView info = getItem(position);
            holder.cityToCity.setText(mContext.getString(R.string.ulife_postsdk_city_to_city,
                    info.departCity, info.arriveCity, info.flightType));
            holder.state.setText(info.orderStatus);

            // 金额只显示整数部分，无法解析时留空
            String showAmount="";
            try{
                // The amount is cut to its whole part toward zero: "128.90" shows 128 and "-3.5"
                // shows -3; text such as "abc" throws NumberFormatException and leaves the field
                // blank.
                double amountValue =Double.valueOf(info.amount);
                int amountInt =(int) amountValue;
                showAmount = String.valueOf(amountInt);
            }catch(NumberFormatException e){

            }
            holder.money.setText(showAmount);
            holder.time.setText(mContext.getString(R.string.ulife_postsdk_dep_time, info.depTime));
            return convertView;
        }

        static class ViewHolder {
            TextView cityToCity;
            TextView time;
            TextView state;
            TextView money;
        }
    }

    /**
     * 谁为出行的Service监听器
     */
    private QueryOutOrdersServiceLinstener queryGlobalListener = new QueryOutOrdersServiceLinstener() {

        // Success of the traveller or order-number lookup; rows are appended to mData after
        // earlier pages.
        @Override
        public void Success(httptaskresult result, QueryOrdersViewModle item) {
            app.endLoading();
            // On "0000" with rows, it records the page size in mItemNum and the server total,
            // which scrollToBottom needs to decide on the next page.
            if (item.returnCode.equals("0000")) {
                List<OrderInfo> source = item.orderInfo;
                if (source != null) {
                    if (source.size() > 0) {
                        mItemNum = Integer.valueOf(source.size());
                        mTotal = Integer.valueOf(item.total);
                        if (mData == null) {

                            mData = new ArrayList<OrderListView>();
                        }
                        for (int i = 0, len = source.size(); i < len; i++) {
                            OrderListView olv = new OrderListView(source.get(i));
                            mData.add(olv);
                            UleLog.debug(TAG, olv.toString());
                        }
                        bindOrderListData();
                    }

                }

            } else {
                Toast.makeText(OrderListActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                // A rejected page rolls the page number back, so the next scroll asks for the same
                // page again; page 1 is never lowered.
                if (mPageStartIndex > 1) {
                    mPageStartIndex--;
                }
            }
        }

        @Override
        public void Start(httptaskresult result) {
            app.startLoading(OrderListActivity.this);
        }

        @Override
        public void Failure(httptaskresult result) {
            app.endLoading();
            Toast.makeText(OrderListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            // A network failure rolls back the page number in the same way, with the same floor at
            // 1.
            if (mPageStartIndex > 1) {
                mPageStartIndex--;
            }
        }
    };

    /**
     * One display row, built from either result type so both request paths feed the same adapter.
     */
    class OrderListView {
        public String escOrderId;
        public String departCity;
        public String arriveCity;
        public String flightType;
        public String amount;
        public String orderStatus;
        public String depTime;


        public OrderListView(OrderInfo orderInfo) {
            this.escOrderId = orderInfo.escOrderid;
            this.departCity = orderInfo.departCity;
            this.arriveCity = orderInfo.arriveCity;
            // Trip kind "1" maps to one-way text, "2" to round-trip text, and any other value to
            // the connecting-trip text.
            this.flightType = orderInfo.flightType.equals("1") ? "单程" : orderInfo.flightType.equals("2") ? "往返" : "联程";
            this.amount = orderInfo.amount;
            this.orderStatus = orderInfo.orderStatus;
            this.depTime = orderInfo.depTime;
        }

        /**
         * Mirrors the OrderInfo constructor for the own-orders result type, with the same field
         * mapping.
         */
        public OrderListView(OrderListInfo info) {
            this.escOrderId = info.escOrderid;
            this.departCity = info.departCity;
            this.arriveCity = info.arriveCity;
            this.flightType = info.flightType.equals("1") ? "单程" : info.flightType.equals("2") ? "往返" : "联程";
            this.amount = info.amount;
            this.orderStatus = info.orderStatus;
            this.depTime = info.depTime;
        }

        @Override
        public String toString() {
            return "OrderListView [escOrderId=" + escOrderId + "]";
        }
    }

    /**
     * Returning false leaves the long press unhandled, so other handlers on the view still receive
     * it.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
