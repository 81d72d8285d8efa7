/*
 * Shows one flight order's details and offers the actions its state allows: pay, cancel, refund,
 * change by phone, and live flight status. onCreate binds the views. Each onResume reads the order
 * id and type from the launching Intent and fetches the order through one of two query services.
 * The matching listener stores the reply in mDetialOrder and calls setData, which fills the page
 * and decides which buttons show. onClick then reads the fields setData left behind (status,
 * escOrderStatus, refunding9, flight numbers, departure dates) to pick a path. Paying runs a
 * server check, then a pre-pay request to the pay SDK, then a jump to the shared payment screen;
 * flight status runs a query whose first result fills a reusable dialog.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.httptaskresult;
import com.norvavel.ule.api.paysdk.UleApiInfo;
import com.norvavel.ule.api.travel.service.AsyncPlanCacelOrderlService;
import com.norvavel.ule.api.travel.service.AsyncPlaneOrderIsPaylService;
import com.norvavel.ule.api.travel.service.AsyncQueryDynamicFlightInfoByNoService;
import com.norvavel.ule.api.travel.service.AsyncQueryOrderDetailService;
import com.norvavel.ule.api.travel.service.AsyncQueryOutOrderDetailService;
import com.norvavel.ule.api.travel.service.AsyncReturnPartTicketRequstService;
import com.norvavel.ule.common.paysdk.domain.PlAppPrePayModel;
import com.norvavel.ule.common.travel.domain.CstmInfo;
import com.norvavel.ule.common.travel.domain.DynamicFlightInfo;
import com.norvavel.ule.common.travel.domain.DynamicSegment;
import com.norvavel.ule.common.travel.domain.PartRequestViewModle;
import com.norvavel.ule.common.travel.domain.PlaneCacelOrder;
import com.norvavel.ule.common.travel.domain.PlaneOrderIsPay;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.PostLifeApplication;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.Model.OrderDetailModel;
import com.norvavel.ule.lifepay.ule.ui.Action;
import com.norvavel.ule.lifepay.ule.ui.ShoppingActivity;
import com.norvavel.ule.lifepay.ule.ui.wgt.OrderToPay;
import com.norvavel.ule.lifepay.ule.util.DateUtils;
import com.norvavel.ule.lifepay.ule.util.Util;
import com.norvavel.ule.lifepay.ule.util.UtilTools;
import com.norvavel.ule.paysdk.UlePaySDKContext;
import com.norvavel.ule.paysdk.interfaces.AppPrePayListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Last order that either detail listener received with code "0000"; null until the first such
     * reply, and read by the click handlers, the cancel and pay checks, refund and
     * setAllRefundData.
     */
    private TravelOrderDetailViewModle mDetialOrder;

    private SimpleDateFormat simple1 = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat simple2 = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Raw departure dates in yyyyMMdd form, copied in setData and used by the status dialog for
     * the date line of leg 1 and leg 2.
     */
    private String departDate;
    private String departDate2;

    /**
     * Copied from the order in setData; onClick treats status "2" with escOrderStatus "3" as an
     * order awaiting payment, which turns the two bottom buttons into pay and cancel.
     */
    private String status;
    private String escOrderStatus;

    private TextView order_go_plane;
    private TextView order_go_date;
    private TextView order_go_way;

    private TextView order_go_plane_start_time;

    private TextView order_go_plane_reach_time;

    private TextView order_go_plane_start_place;

    private TextView order_go_plane_reach_place;

    private TextView order_go_plane_declare;

    private TextView order_contact_name;

    private TextView order_contact_phone;

    private TextView order_delivery;

    private TextView order_total_price;

    private TextView order_number;

    private TextView order_pay_date;

    private TextView order_return_plane;

    private TextView order_return_date;

    private TextView order_return_plane_start_time;

    private TextView order_return_plane_reach_time;

    private TextView order_return_plane_start_place;

    private TextView order_return_plane_reach_place;

    private TextView order_return_plane_declare;

    private TextView order_pay_serial_number;

    private TextView order_prompt;

    private LinearLayout order_passenger_linear;

    private LinearLayout order_return_linear;

    private LinearLayout refund_container;

    private Button order_refund;
    private Button order_new_date;

    private ImageView is_go;

    private TextView go_declare_btn;
    private TextView return_declare_btn;
    private LinearLayout delivery_linear;
    private TextView line_order;

    private RelativeLayout rl_go_declare;

    private RelativeLayout return_go_declare1;

    private TextView order_status;

    /**
     * Expanded state of the outbound and return notice panels; both start false, so the first tap
     * on either button expands its panel.
     */
    private boolean rightToBottom1;
    private boolean rightToBottom2;

    /**
     * Order kind from the Intent extra ORDER_TYPE; TYPE_GLOBAL selects the out-order query and
     * hides the refund row, while any other value, including the default -1, uses the domestic
     * query.
     */
    private int mType;

    private String escOrderId;
    /**
     * Flight numbers of the two legs, set only by the domestic detail listener and used as the
     * query key for flight status.
     */
    private String flightNo;
    private TextView order_flight_dynamics;
    private TextView order_flight_dynamics2;
    private TextView order_prompt_text;
    private String flightNo2;

    /**
     * Refund flags set while scanning passengers in setData; they are only ever set to true, so
     * once set they stay set for the life of the activity, through later reloads.
     */
    private boolean allRefund;
    private boolean hasRefund;
    private boolean childRefund;

    /**
     * Both set for round-trip orders in setData.
     */
    private boolean firstRefundBack;
    private boolean goAndBack;

    /**
     * Progress shown in the status dialog, 0 to 100; the layout listeners read this field when
     * layout runs, not a copy taken when they were added.
     */
    private int progress;

    /**
     * Filled by setAllRefundData with passengers whose backStatus is "0" or "2"; nothing here
     * clears it, so each call appends again.
     */
    private List<CstmInfo> allRefundData = new ArrayList<CstmInfo>();

    /**
     * One entry per distinct passenger name, rebuilt on each setData call; merged entries hold the
     * outbound status in backStatus and the return status in backStatus2.
     */
    private List<OrderDetailModel> detailData = new ArrayList<OrderDetailModel>();
    /**
     * Paging and query-type arguments for the flight status query; only the flight-number type is
     * passed.
     */
    private String pageIndex = "0";
    private String PAGE_SEZE = "20";
    private String QUERY_TYPE_CITY = "0";
    private String QUERY_TYPE_fLIGHTNO = "1";

    /**
     * Intent extra keys and order-type values read in onResume.
     */
    public static final String DETIAL_ID = "detial_id";
    public static final String REVIEW_TITLE = "review_title";
    public static final String ORDER_TYPE = "ordertype";
    public static final int TYPE_PAY = 1;
    public static final int TYPE_REVIEW = 2;
    public static final int TYPE_GLOBAL = 3;
    static final int REQUEST_ORDER_TO_PAY = 2;
    /**
     * Flight status dialog, created on first use by showFlightDynamicsDialog and reused
     * afterwards; its child views are looked up again on each show.
     */
    Dialog dynamisDialog;
    /**
     * Set when any passenger has backStatus "9"; onClick then refuses a new refund request with a
     * toast saying the previous one is still being processed.
     */
    private boolean refunding9;

    /**
     * Listener for the out-order (global) detail query. A reply with code "0000" is stored and
     * rendered; any other code shows the server message and closes the screen, as does a network
     * failure. It does not record flight numbers, so flightNo stays empty for these orders and a
     * tap on the leg-1 status link sends no query.
     */
    private AsyncQueryOutOrderDetailService.QueryOutOrderDetailServiceLinstener orderOutDetialListener = new AsyncQueryOutOrderDetailService.QueryOutOrderDetailServiceLinstener()
    {
        @Override
        public void Success(httptaskresult task, TravelOrderDetailViewModle item)
        {
            app.endLoading();
            if (item.returnCode.equals("0000"))
            {
                mDetialOrder = item;
                escOrderStatus = mDetialOrder.escOrderStatus;
                // An empty, "null" or missing escOrderStatus skips the button setup; setData still
                // runs below.
                if (escOrderStatus == null || escOrderStatus.equals("") || escOrderStatus.equals("null"))
                {

                }
                else if (mDetialOrder != null && mDetialOrder.status.equals("2") && escOrderStatus.equals("3"))
                {
                    if (!Util.isEmpty(mDetialOrder.cacelFlag))
                    {
                        if (mDetialOrder.cacelFlag.equals("1"))
                        {
                            order_refund.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            order_refund.setVisibility(View.GONE);
                        }
                    }
                }
                else if (mDetialOrder.status.equals("2") && escOrderStatus.equals("1"))
                {
                    app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
                    refund_container.setVisibility(View.GONE);
                }
                setData(item);
            }
            else
            {
                Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void Start(httptaskresult task)
        {
            app.startLoading(OrderDetailsActivity.this);
        }

        @Override
        public void Failure(httptaskresult task)
        {
            app.endLoading();
            Toast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            OrderDetailsActivity.this.finish();
        }

    };

    /**
     * Listener for the domestic detail query; same flow as the global one, but it also records
     * both flight numbers for the status queries.
     */
    private AsyncQueryOrderDetailService.QueryOrderDetailServiceLinstener orderDetialListener = new AsyncQueryOrderDetailService.QueryOrderDetailServiceLinstener()
    {

        @Override
        public void Success(httptaskresult task, TravelOrderDetailViewModle item)
        {
            app.endLoading();
            if (item.returnCode.equals("0000"))
            {
                mDetialOrder = item;
                flightNo = item.flightNo;
                flightNo2 = item.flightNo2;
                escOrderStatus = mDetialOrder.escOrderStatus;
                if (escOrderStatus == null || escOrderStatus.equals("") || escOrderStatus.equals("null"))
                {

                }
                else if (mDetialOrder != null && mDetialOrder.status.equals("2") && escOrderStatus.equals("3"))
                {
                    if (!Util.isEmpty(mDetialOrder.cacelFlag))
                    {
                        if (mDetialOrder.cacelFlag.equals("1"))
                        {
                            order_refund.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            order_refund.setVisibility(View.GONE);
                        }
                    }
                }
                else if (mDetialOrder.status.equals("2") && escOrderStatus.equals("1"))
                {
                    app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
                    refund_container.setVisibility(View.GONE);

                }
                setData(item);
            }
            else
            {
                Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void Start(httptaskresult task)
        {
            app.startLoading(OrderDetailsActivity.this);
        }

        @Override
        public void Failure(httptaskresult task)
        {
            app.endLoading();
            Toast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            OrderDetailsActivity.this.finish();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ulife_flight_order_detail);
        // Screen title "交易详情" (transaction details); initView must follow setContentView because
        // it looks its views up in that layout.
        requestTitleBar().setTitle("交易详情");
        initView();
    }

    @Override
    protected void onResume()
    {
        // Runs on every resume, so returning from the refund, change or payment screens reloads
        // the order and redraws the page.
        super.onResume();
        escOrderId = getIntent().getStringExtra(DETIAL_ID);
        // getIntExtra gives -1 when the extra is missing, which falls to the domestic branch.
        mType = getIntent().getIntExtra(ORDER_TYPE, -1);
        if (mType == OrderDetailsActivity.TYPE_GLOBAL)
        {
            getGlobalData(escOrderId);

        }
        else
        {
            getData(escOrderId);
        }
    }


    /**
     * Starts the global order query. Unlike getData it passes no user id and does not switch to
     * HTTPS. An exception while starting is only printed, leaving the page unfilled.
     */
    private void getGlobalData(String escOrderid)
    {

        AsyncQueryOutOrderDetailService service = new AsyncQueryOutOrderDetailService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
            PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), escOrderid);
        service.setQueryOutOrderDetailServiceLinstener(orderOutDetialListener);
        try
        {
            service.getData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the domestic order query over HTTPS for the signed-in user; the reply arrives at
     * orderDetialListener.
     */
    private void getData(String escOrderid)
    {
        AsyncQueryOrderDetailService service = new AsyncQueryOrderDetailService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
            PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID, escOrderid);
        service.setHttps(true);
        service.setQueryOrderDetailServiceLinstener(orderDetialListener);
        try
        {
            service.getData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a drawable id by field name on R.drawable through reflection, so "ulife_flight_mu"
     * resolves to that resource. A name with no such field falls back to
     * R.drawable.ulife_flight_mu; any other Throwable is swallowed and the same default kept.
     */
    private int getCategoryDrawable(String drawableName)
    {
        int drawableId = R.drawable.ulife_flight_mu;
        try
        {
            drawableId = R.drawable.class.getField(drawableName).getInt(null);
        }
        catch (IllegalArgumentException | IllegalAccessException | SecurityException | NoSuchFieldException e1)
        {
            drawableId = R.drawable.ulife_flight_mu;
        }
        catch (Throwable e)
        {
        }
        return drawableId;
    }

    /**
     * Fills every section from one order reply, then settles which buttons and panels show. The
     * passenger rows and detailData are cleared first, so a reload does not duplicate them. The
     * visibility steps run in order and later ones override earlier ones, so moving a step changes
     * which rule wins.
     */
    private void setData(TravelOrderDetailViewModle data)
    {
        status = data.status;
        escOrderStatus = data.escOrderStatus;
        departDate = data.departDate;
        departDate2 = data.departDate2;
        order_passenger_linear.removeAllViews();
        detailData.clear();
        if (data != null)
        {
            // A "0" is appended when the amount text has one decimal place, so an amount of 850.0
            // shows as "￥850.00".
            String amountText = String.valueOf(data.amount);
            int amountDot = amountText.indexOf('.');
            order_total_price.setText(" ￥" + amountText + (amountDot >= 0 && amountDot == amountText.length() - 2 ? "0" : ""));
            order_number.setText(data.escOrderid);
            order_status.setText(data.orderStatus);
            // The leg-1 status link shows only for status "3" while isTimeOK reports the flight
            // has not reached its cutoff.
            if (!TextUtils.isEmpty(data.status) && data.status.equals("3") && isTimeOK(data.depTime, data.arrTime, data.departDate))
            {
                order_flight_dynamics.setVisibility(View.VISIBLE);
            }
            else
            {
                order_flight_dynamics.setVisibility(View.GONE);
            }
            order_pay_date.setText(data.orderCreateTime);
            order_pay_serial_number.setText(data.orderNo);
            order_go_plane.setText(data.airlineName + data.flightNo);
            // Date line as "MM月dd日" followed by the weekday DateUtils derives from the same date
            // reformatted to yyyy/MM/dd.
            if (!TextUtils.isEmpty(data.departDate))
            {
                String formatWeek = "yyyy/MM/dd";
                String weekTime = DateUtils.getFormatDate(data.departDate, "yyyyMMdd", formatWeek);
                String weekTimeStr = DateUtils.getWeek(weekTime, formatWeek);
                order_go_date.setText(DateUtils.getFormatDate(data.departDate, "yyyyMMdd", "MM月dd日") + "  " + weekTimeStr);
            }
            order_go_way.setText(data.departCity + "-" + data.arriveCity);
            order_go_plane_start_time.setText(data.depTime);
            order_go_plane_reach_time.setText(data.arrTime);

            // airFloor must hold two space-separated parts. The first is appended to the departure
            // airport and the second to the arrival airport, for example "T1 T2". A missing part
            // is shown as empty.
            String[] floor = data.airFloor.split(" ");
            order_go_plane_start_place.setText(data.depPortName + (floor.length > 0 ? floor[0] : ""));
            order_go_plane_reach_place.setText(data.arrPortName + (floor.length > 1 ? floor[1] : ""));
            order_go_plane_declare.setText(data.etMemo);
            // flightType "2" is a round trip: the return panel and prompts are shown and the leg-2
            // fields filled. parseInt throws on a null or non-numeric flightType.
            if (Integer.parseInt(data.flightType) == 2)
            {
                allRefund = true;
                is_go.setVisibility(View.VISIBLE);
                goAndBack = true;
                firstRefundBack = true;
                order_prompt.setVisibility(View.VISIBLE);
                order_return_linear.setVisibility(View.VISIBLE);

                // Loads the return airline's drawable by its lowercased code, with the default
                // drawable when the code has no matching resource.
                Drawable dr = getResources().getDrawable(getCategoryDrawable(data.airline2.toLowerCase()));
                dr.setBounds(0, 0, 40, 40);

                order_return_plane.setText(data.airlineName2 + data.flightNo2);
                if (!TextUtils.isEmpty(data.departDate2))
                {
                    String formatWeek = "yyyy/MM/dd";
                    String weekTime = DateUtils.getFormatDate(data.departDate2, "yyyyMMdd", formatWeek);
                    String weekTimeStr = DateUtils.getWeek(weekTime, formatWeek);
                    order_return_date.setText(DateUtils.getFormatDate(data.departDate2, "yyyyMMdd", "MM月dd日") + "  " + weekTimeStr);
                }

                // Same status-link rule as leg 1, using the leg-2 times and date.
                if (!TextUtils.isEmpty(data.status) && data.status.equals("3") && isTimeOK(data.depTime2, data.arrTime2, data.departDate2))
                {
                    order_flight_dynamics2.setVisibility(View.VISIBLE);
                }
                else
                {
                    order_flight_dynamics2.setVisibility(View.GONE);
                }

                order_return_plane_start_time.setText(data.depTime2);

                order_return_plane_reach_time.setText(data.arrTime2);

                order_return_plane_start_place.setText(data.depPortName2);
                order_return_plane_reach_place.setText(data.arrPortName2);
                order_return_plane_declare.setText(data.etMemo2);
            }

            // Scans every passenger record: refund flags first, then records sharing a name are
            // merged so each passenger is listed once.
            for (int i = 0; i < data.cstmInfo.size(); i++)
            {
                CstmInfo cs = data.cstmInfo.get(i);
                OrderDetailModel m = new OrderDetailModel();

                if (cs.backStatus != null)
                {
                    // backStatus "0" or "2" marks a refund on the order; for a passenger whose
                    // type is not "01" it also sets allRefund and childRefund.
                    if (cs.backStatus.equals("0") || cs.backStatus.equals("2"))
                    {
                        hasRefund = true;
                        if (!cs.type.equals("01"))
                        {
                            allRefund = true;
                            childRefund = true;
                        }
                    }
                    else if (cs.backStatus.equals("9"))
                    {
                        refunding9 = true;
                    }
                }
                // Searches the entries already built, newest index first; the size check skips
                // indices detailData lacks, since merges leave it shorter than i. Example: records
                // A trip "1" status "0" then A trip "2" status "9": the first adds an entry with
                // backStatus "0", the second matches it and sets backStatus2 to "9".
                boolean control = false;
                for (int j = i - 1; j >= 0; j--)
                {
                    if (detailData.size() > j && cs.cstmName.equals(detailData.get(j).cstmName))
                    {
                        control = true;
                        if ("2".equals(cs.tripNo))
                        {
                            detailData.get(j).backStatus2 = cs.backStatus;
                        }
                        else if ("1".equals(cs.tripNo))
                        {
                            String temp = detailData.get(j).backStatus;
                            detailData.get(j).backStatus2 = temp;
                            detailData.get(j).backStatus = cs.backStatus;
                        }
                    }
                }
                // Only an unmatched record adds an entry; tripNo is not stored, so the first
                // record's status goes into backStatus whichever trip it belongs to.
                if (!control)
                {
                    m.backStatus = cs.backStatus;
                    m.certNo = cs.certNo;
                    m.cstmName = cs.cstmName;
                    m.personNo = cs.personNo;
                    detailData.add(m);
                }
            }
            // One inflated row per merged passenger, showing name and certificate number.
            for (int i = 0; i < detailData.size(); i++)
            {
                View view = getLayoutInflater().inflate(R.layout.ulife_flight_passenger_item, null);
                TextView order_passenger = (TextView) view.findViewById(R.id.order_passenger);
                TextView order_passenger_card = (TextView) view.findViewById(R.id.order_passenger_card);
                order_passenger.setText(detailData.get(i).cstmName);
                order_passenger_card.setText(detailData.get(i).certNo);
                order_passenger_linear.addView(view);
            }
            order_contact_name.setText(data.mailName);

            order_contact_phone.setText(data.mailPhone);

            String aTemp = "";

            // The address is split on "#": one part is shown as is, two or more show the first and
            // last on separate lines and drop any middle parts. Example: "X#Y#Z" shows "X", a
            // newline, then "Z". An empty string splits to one empty part, and "##" splits to none
            // and shows nothing.
            String[] addr = data.mailAddr.split("#");

            if (addr.length == 0)
            {
                aTemp = "";
            }
            else if (addr.length == 1)
            {
                aTemp = addr[0];
            }
            else
            {
                aTemp = addr[0] + "\n" + addr[addr.length - 1];
            }

            order_delivery.setText(aTemp);
            // Refund row: shown when any refund exists, then hidden for global orders and for
            // status "9", in that order.
            if (hasRefund)
            {
                refund_container.setVisibility(View.VISIBLE);
            }
            else
            {
                refund_container.setVisibility(View.GONE);
            }
            if (mType == OrderDetailsActivity.TYPE_GLOBAL)
            {
                refund_container.setVisibility(View.GONE);
            }
            if (data.status.equals("9"))
            {
                refund_container.setVisibility(View.GONE);
            }
            // mailType picks the itinerary label: "2" mailed, "5" printed at a self-service
            // machine, anything else not needed; the delivery block is made visible for "2" and
            // "5" only.
            if (data.mailType.equals("2"))
            {
                line_order.setText("邮寄行程单");
                delivery_linear.setVisibility(View.VISIBLE);


            }
            else if (data.mailType.equals("5"))
            {
                line_order.setText("自助设备打印");
                delivery_linear.setVisibility(View.VISIBLE);

            }
            else
            {
                line_order.setText("不需要");
            }
            // Awaiting payment: the change button is relabelled "支付" (pay) and the refund button
            // "取消" (cancel), and onClick routes both to the pay and cancel flows under the same
            // status test. cacelFlag is read from mDetialOrder, which both listeners set to this
            // same reply just before calling setData.
            if (data != null && data.status.equals("2") && "3".equals(data.escOrderStatus))
            {
                order_new_date.setVisibility(View.VISIBLE);
                order_new_date.setText("支付");
                if (!Util.isEmpty(mDetialOrder.cacelFlag))
                {
                    if (mDetialOrder.cacelFlag.equals("1"))
                    {
                        order_refund.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        order_refund.setVisibility(View.GONE);
                    }
                }
                order_refund.setText("取消");
            }
            else if (data.status.equals("2") && "1".equals(data.escOrderStatus))
            {
                app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
                refund_container.setVisibility(View.GONE);
            }
            else if (data.status.equals("0") && "1".equals(data.escOrderStatus))
            {
                refund_container.setVisibility(View.GONE);
            }
            else
            {
                // Any other state consults a switch stored in shared preferences: "0" hides both
                // buttons and shows the prompt text, any other non-empty value hides the prompt,
                // and an empty or missing value changes nothing.
                String testswitch_2016_10_8 = app.getSharedPreferences(Util.TESTSWITCH_2016_10_8);
                if (!TextUtils.isEmpty(testswitch_2016_10_8))
                {
                    if (testswitch_2016_10_8.equals("0"))
                    {
                        order_refund.setVisibility(View.GONE);
                        order_new_date.setVisibility(View.GONE);
                        order_prompt_text.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        order_prompt_text.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 是否显示动态信息
     *
     * @param depTime
     * @param arrTime
     * @param departDate
     */
    private boolean isTimeOK(String depTime, String arrTime, String departDate)
    {
        // Starts from true and turns false once the current time reaches the cutoff, or when
        // parsing fails. The cutoff is departDate followed by depTime, parsed with
        // "yyyyMMddHH:mm"; when DateUtils.compareDate returns 1 for depTime against arrTime, one
        // calendar day is added. Example: depTime "23:10" then gives a cutoff of 23:10 on the
        // following day. A null departDate concatenates as "null", fails parsing and yields false.
        boolean result = true;
        try
        {
            if (DateUtils.compareDate(depTime, arrTime, "HH:mm") == 1)
            {
                Calendar calendar = Calendar.getInstance();
                Date date = new SimpleDateFormat("yyyyMMddHH:mm").parse(departDate + depTime);
                calendar.setTime(date);
                // Adding one to DAY_OF_MONTH relies on the lenient Calendar to roll past the month
                // end, so day 31 becomes day 1 of the next month.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
                long timeInMillis = calendar.getTimeInMillis();
                if (timeInMillis <= System.currentTimeMillis())
                {
                    result = false;
                }

            }
            else
            {
                Date date = new SimpleDateFormat("yyyyMMddHH:mm").parse(departDate + depTime);
                long timeInMillis = date.getTime();
                if (timeInMillis <= System.currentTimeMillis())
                {
                    result = false;
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Appends every passenger of the held order whose backStatus is "0" or "2" to allRefundData; a
     * null backStatus throws here.
     */
    private void setAllRefundData()
    {
        for (CstmInfo c : mDetialOrder.cstmInfo)
        {
            if (c.backStatus.equals("0") || c.backStatus.equals("2"))
                allRefundData.add(c);
        }
    }

    /**
     * Sends a return request for the passenger with the given certificate type and number on the
     * held order, over HTTPS. The outcome only produces a toast ("申请成功" on "0000", otherwise the
     * server message); the page is not reloaded.
     */
    private void refund(String certType, String certNo)
    {
        AsyncReturnPartTicketRequstService partReturnService = new AsyncReturnPartTicketRequstService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo,
            PostLifeApplication.domainUser, PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(),
            PostLifeApplication.domainUser.userID, mDetialOrder.escOrderid, certType, certNo, "");
        partReturnService.setHttps(true);
        partReturnService.setReturnPartTicketRequstServiceLinstener(new AsyncReturnPartTicketRequstService.ReturnPartTicketRequstServiceLinstener()
        {

            @Override
            public void Success(httptaskresult task, PartRequestViewModle item)
            {
                app.endLoading();
                if ("0000".equals(item.returnCode))
                {
                    Toast.makeText(OrderDetailsActivity.this, "申请成功", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Start(httptaskresult task)
            {
                app.startLoading(OrderDetailsActivity.this);
            }

            @Override
            public void Failure(httptaskresult task)
            {
                app.endLoading();
                Toast.makeText(OrderDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
        try
        {
            partReturnService.getData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // Binds every view from ulife_flight_order_detail; setData and the listeners write to
        // these fields, so this has to finish before any query reply is handled.
        order_total_price = (TextView) findViewById(R.id.order_total_price);

        order_number = (TextView) findViewById(R.id.order_number);

        order_status = (TextView) findViewById(R.id.order_status);

        order_pay_date = (TextView) findViewById(R.id.order_pay_date);

        is_go = (ImageView) findViewById(R.id.is_go);

        line_order = (TextView) findViewById(R.id.line_order);

        order_pay_serial_number = (TextView) findViewById(R.id.order_pay_serial_number);
        order_flight_dynamics = (TextView) findViewById(R.id.order_flight_dynamics);
        order_flight_dynamics2 = (TextView) findViewById(R.id.order_flight_dynamics2);
        // The status links, notice toggles and both bottom buttons all route to this activity's
        // onClick.
        order_flight_dynamics.setOnClickListener(this);
        order_flight_dynamics2.setOnClickListener(this);

        order_go_plane = (TextView) findViewById(R.id.order_go_plane);

        order_go_date = (TextView) findViewById(R.id.order_go_date);

        order_go_way = (TextView) findViewById(R.id.order_go_way);

        order_go_plane_start_time = (TextView) findViewById(R.id.order_go_plane_start_time);

        order_go_plane_reach_time = (TextView) findViewById(R.id.order_go_plane_reach_time);

        order_go_plane_start_place = (TextView) findViewById(R.id.order_go_plane_start_place);

        order_go_plane_reach_place = (TextView) findViewById(R.id.order_go_plane_reach_place);

        order_go_plane_declare = (TextView) findViewById(R.id.order_go_plane_declare);

        go_declare_btn = (TextView) findViewById(R.id.go_declare_btn);

        go_declare_btn.setOnClickListener(this);

        order_return_plane = (TextView) findViewById(R.id.order_return_plane);

        order_return_date = (TextView) findViewById(R.id.order_return_date);

        order_return_plane_start_time = (TextView) findViewById(R.id.order_return_plane_start_time);

        order_return_plane_reach_time = (TextView) findViewById(R.id.order_return_plane_reach_time);

        order_return_plane_start_place = (TextView) findViewById(R.id.order_return_plane_start_place);

        order_return_plane_reach_place = (TextView) findViewById(R.id.order_return_plane_reach_place);

        order_return_plane_declare = (TextView) findViewById(R.id.order_return_plane_declare);

        return_declare_btn = (TextView) findViewById(R.id.return_declare_btn);

        return_declare_btn.setOnClickListener(this);

        order_contact_name = (TextView) findViewById(R.id.order_contact_name);

        order_contact_phone = (TextView) findViewById(R.id.order_contact_phone);

        order_delivery = (TextView) findViewById(R.id.order_delivery);

        order_prompt = (TextView) findViewById(R.id.order_prompt);

        order_return_linear = (LinearLayout) findViewById(R.id.order_return_linear);

        order_passenger_linear = (LinearLayout) findViewById(R.id.order_passenger_linear);

        refund_container = (LinearLayout) findViewById(R.id.refund_container);

        delivery_linear = (LinearLayout) findViewById(R.id.delivery_linear);

        rl_go_declare = (RelativeLayout) findViewById(R.id.rl_go_declare);

        return_go_declare1 = (RelativeLayout) findViewById(R.id.return_go_declare1);

        order_refund = (Button) findViewById(R.id.order_refund);

        order_new_date = (Button) findViewById(R.id.order_new_date);

        order_prompt_text = (TextView) findViewById(R.id.order_prompt_text);

        order_new_date.setOnClickListener(this);

        order_refund.setOnClickListener(this);
        iniFlightOrderShow();
    }

    /**
     * Hides the prompt text at start; setData may show it again through the shared-preferences
     * switch.
     */
    private void iniFlightOrderShow()
    {
        order_prompt_text.setVisibility(View.GONE);
    }

    @Override
    public String getName()
    {
        return null;
    }

    /**
     * Dispatches taps by view id. The notice buttons toggle their panels, the bottom buttons act
     * on the status fields setData stored, and the status links start flight status queries.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.go_declare_btn)
        {

            // Toggle: a collapsed panel is fixed at 51dp with its notice hidden, an expanded one
            // wraps its content with the notice shown.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_go_declare.getLayoutParams();

            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            if (rightToBottom1)
            {

                order_go_plane_declare.setVisibility(View.GONE);

                layoutParams.height = UtilTools.dip2Px(this,51) ;

                rl_go_declare.setLayoutParams(layoutParams);

                rightToBottom1 = false;

            }
            else
            {

                order_go_plane_declare.setVisibility(View.VISIBLE);

                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                rl_go_declare.setLayoutParams(layoutParams);

                rightToBottom1 = true;
            }
        }
        else if (v.getId() == R.id.return_declare_btn)
        {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) return_go_declare1.getLayoutParams();

            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            if (rightToBottom2)
            {

                order_return_plane_declare.setVisibility(View.GONE);

                layoutParams.height = UtilTools.dip2Px(this,51);

                return_go_declare1.setLayoutParams(layoutParams);

                rightToBottom2 = false;

            }
            else
            {
                order_return_plane_declare.setVisibility(View.VISIBLE);

                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                return_go_declare1.setLayoutParams(layoutParams);

                rightToBottom2 = true;
            }
        }
        else if (v.getId() == R.id.order_refund)
        {
            // Awaiting payment, this button is cancel: with cacelFlag "1", IsCacel rechecks and
            // CacelOrder runs, and a failed check hides the button. With cacelFlag empty nothing
            // happens.
            if ((status != null && status.equals("2") && "3".equals(escOrderStatus)))
            {
                if (!Util.isEmpty(mDetialOrder.cacelFlag))
                {
                    if (mDetialOrder.cacelFlag.equals("1"))
                    {
                        order_refund.setVisibility(View.VISIBLE);
                        if (IsCacel())
                        {
                            CacelOrder();
                        }
                        else
                        {
                            order_refund.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        order_refund.setVisibility(View.GONE);
                    }
                }

            }
            else if (refunding9)
            {
                Toast.makeText(OrderDetailsActivity.this, "您上次的退票申请还在处理中，请在该申请处理完毕后提交新的退票申请", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Otherwise the order is handed to the refund screen under
                // OrderRefundActivity.DETAIL_DATA.
                Intent intent = new Intent(this, OrderRefundActivity.class);
                intent.putExtra(OrderRefundActivity.DETAIL_DATA, mDetialOrder);
                startActivity(intent);
            }
        }
        else if (v.getId() == R.id.order_new_date)
        {
            // Awaiting payment, this button is pay and starts the IsPay check; otherwise it opens
            // the phone-change screen with the order.
            if ((status != null && status.equals("2") && "3".equals(escOrderStatus)))
            {
                IsPay();
            }
            else
            {
                Intent change = new Intent(this, TelephoneCallActivity.class);
                change.putExtra(TelephoneCallActivity.DATA, mDetialOrder);
                startActivity(change);
            }
        }
        else if (v.getId() == R.id.order_flight_dynamics)
        {
            getDynamicByNoData();
        }
        else if (v.getId() == R.id.order_flight_dynamics2)
        {
            getDynamicByNoData2();
        }
    }

    /**
     * Builds the status dialog; showFlightDynamicsDialog also creates the same dialog itself when
     * none exists.
     */
    private void createFlightDynamicsDialog()
    {
        dynamisDialog = new Dialog(this, R.style.ulife_postsdk_dialog_style);
        View view = getLayoutInflater().inflate(R.layout.ulife_flightdynamics, null);
        dynamisDialog.setContentView(view);
    }

    /**
     * Fills and shows the status dialog from the first flight in item; both callers pass only
     * items with at least one flight. index 1 or 2 picks which leg's date is shown; other values
     * leave the date line as it was.
     */
    private void showFlightDynamicsDialog(DynamicSegment item, int index)
    {
        if (dynamisDialog == null)
        {
            dynamisDialog = new Dialog(this, R.style.ulife_postsdk_dialog_style);
            View view = getLayoutInflater().inflate(R.layout.ulife_flightdynamics, null);
            dynamisDialog.setContentView(view);
        }
        TextView tv_flight_number = (TextView) dynamisDialog.findViewById(R.id.tv_flight_number);
        TextView tv_flight_date = (TextView) dynamisDialog.findViewById(R.id.tv_flight_date);

        TextView tv_flight_takeoff = (TextView) dynamisDialog.findViewById(R.id.tv_flight_takeoff);
        TextView tv_flight_arrive = (TextView) dynamisDialog.findViewById(R.id.tv_flight_arrive);

        TextView tv_flight_takeoff_time = (TextView) dynamisDialog.findViewById(R.id.tv_flight_takeoff_time);
        TextView tv_flight_arrive_time = (TextView) dynamisDialog.findViewById(R.id.tv_flight_arrive_time);

        TextView tv_flight_takeoff_place = (TextView) dynamisDialog.findViewById(R.id.tv_flight_takeoff_place);
        TextView tv_flight_arrive_place = (TextView) dynamisDialog.findViewById(R.id.tv_flight_arrive_place);

        TextView tv_noticeinfo = (TextView) dynamisDialog.findViewById(R.id.tv_noticeinfo);

        View flight_status = (View) dynamisDialog.findViewById(R.id.flight_status);

        final ProgressBar progress_flight = (ProgressBar) dynamisDialog.findViewById(R.id.progress_flight);

        final View progress_indicator = (View) dynamisDialog.findViewById(R.id.progress_indicator);
        View progress_begin = (View) dynamisDialog.findViewById(R.id.progress_begin);
        View progress_end = (View) dynamisDialog.findViewById(R.id.progress_end);
        View button_close = (View) dynamisDialog.findViewById(R.id.button_close);
        // The close button cancels the dialog, which stays in dynamisDialog for reuse.
        button_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dynamisDialog.cancel();
            }
        });
        List<DynamicFlightInfo> flights = item.flights;
        final DynamicFlightInfo dynamicFlightInfo = flights.get(0);

        tv_flight_number.setText(dynamicFlightInfo.flightno);

        switch (index)
        {
            case 1:
                // Date as yyyy-MM-dd plus the weekday from getWeekforzhouri; nothing is written
                // when that leg's date is null.
                if (departDate != null)
                {
                    tv_flight_date.setText(DateUtils.getFormatDate(departDate, "yyyyMMdd", "yyyy-MM-dd") + " " + DateUtils.getWeekforzhouri(departDate, "yyyyMMdd"));
                }

                break;
            case 2:
                if (departDate2 != null)
                {
                    tv_flight_date.setText(DateUtils.getFormatDate(departDate2, "yyyyMMdd", "yyyy-MM-dd") + " " + DateUtils.getWeekforzhouri(departDate2, "yyyyMMdd"));
                }

                break;

            default:
                break;
        }

        // For status "RETURN" the airports are swapped and the reversed progress drawable is used,
        // so the bar reads from the arrival side.
        if ("RETURN".equals(dynamicFlightInfo.status))
        {
            tv_flight_takeoff_place.setText(dynamicFlightInfo.arrAirport);
            tv_flight_arrive_place.setText(dynamicFlightInfo.depAirport);
            progress_flight.setProgressDrawable(getResources().getDrawable(R.drawable.ulife_myprogressopposite));
        }
        else
        {
            tv_flight_takeoff_place.setText(dynamicFlightInfo.depAirport);
            tv_flight_arrive_place.setText(dynamicFlightInfo.arrAirport);
            progress_flight.setProgressDrawable(getResources().getDrawable(R.drawable.ulife_myprogress));
        }

        // rateOfProgress is read as the integer before the first "%", so "30%" gives 30 and RETURN
        // shows 100 - 30 = 70. Values outside 0 to 100 or unparsable text go to the catch block,
        // which uses 100 for RETURN and 0 otherwise.
        String rateOfProgress = dynamicFlightInfo.rateOfProgress;
        try
        {
            int temp = Integer.parseInt(rateOfProgress.split("%")[0]);
            if (temp > 100 || temp < 0)
            {
                throw new RuntimeException("进度不正确：" + temp);
            }
            if ("RETURN".equals(dynamicFlightInfo.status))
            {
                progress = 100 - temp;
            }
            else
            {
                progress = temp;
            }
            progress_flight.setProgress(progress);
            // After layout the plane indicator is centred over the progress point: leftMargin =
            // bar x + width * progress / 100 - half the indicator width. Example: bar at x 20,
            // width 600, progress 30, indicator 40 wide gives 20 + 180 - 20 = 180. A new listener
            // is added on each call.
            progress_flight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    int i = progress_flight.getWidth() * progress / 100;
                    float v = progress_flight.getX() + i;
                    RelativeLayout.LayoutParams progress_indicator_layoutParams = (RelativeLayout.LayoutParams) progress_indicator.getLayoutParams();
                    progress_indicator_layoutParams.leftMargin = (int) (v - progress_indicator.getWidth() / 2);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if ("RETURN".equals(dynamicFlightInfo.status))
            {
                progress = 100;
            }
            else
            {
                progress = 0;
            }
            progress_flight.setProgress(progress);
            progress_flight.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {

                @Override
                public void onGlobalLayout()
                {
                    int i = progress_flight.getWidth() * progress / 100;
                    float v = progress_flight.getX() + i;
                    RelativeLayout.LayoutParams progress_indicator_layoutParams = (RelativeLayout.LayoutParams) progress_indicator.getLayoutParams();
                    progress_indicator_layoutParams.leftMargin = (int) (v - progress_indicator.getWidth() / 2);
                }
            });
        }

        // Each known status sets its badge, whether the takeoff and arrival labels say planned or
        // actual with the matching times, and the colours of the plane and end dots; an unknown
        // status leaves the dialog's previous texts and images.
        if ("PLAN".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_normal);

            tv_flight_takeoff.setText("计划起飞");
            tv_flight_arrive.setText("计划到达");

            tv_flight_takeoff_time.setText(dynamicFlightInfo.planTakeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.planArriveTime);

            progress_indicator.setBackgroundResource(R.drawable.ulife_plane);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_blue);
            progress_end.setBackgroundResource(R.drawable.ulife_o_gray);
        }
        else if ("TAKEOF".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_takeof);
            tv_flight_takeoff.setText("实际起飞");
            tv_flight_arrive.setText("计划到达");
            tv_flight_takeoff_time.setText(dynamicFlightInfo.takeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.planArriveTime);

            progress_indicator.setBackgroundResource(R.drawable.ulife_plane);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_blue);
            progress_end.setBackgroundResource(R.drawable.ulife_o_gray);
        }
        else if ("ARRIVED".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_arrived);

            tv_flight_takeoff.setText("实际起飞");
            tv_flight_arrive.setText("实际到达");

            tv_flight_takeoff_time.setText(dynamicFlightInfo.takeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.arriveTime);

            progress_indicator.setBackgroundResource(R.drawable.ulife_plane);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_blue);
            progress_end.setBackgroundResource(R.drawable.ulife_o_blue);
        }
        else if ("CANCEL".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_cancel);
            tv_flight_takeoff.setText("计划起飞");
            tv_flight_arrive.setText("计划到达");
            tv_flight_takeoff_time.setText(dynamicFlightInfo.planTakeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.planArriveTime);
            progress_indicator.setBackgroundResource(R.drawable.ulife_plane_gray);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_gray);
            progress_end.setBackgroundResource(R.drawable.ulife_o_gray);
        }
        else if ("DELAY".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_delay);
            tv_flight_takeoff.setText("计划起飞");
            tv_flight_arrive.setText("计划到达");
            tv_flight_takeoff_time.setText(dynamicFlightInfo.planTakeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.planArriveTime);

            progress_indicator.setBackgroundResource(R.drawable.ulife_plane);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_blue);
            progress_end.setBackgroundResource(R.drawable.ulife_o_gray);
        }
        else if ("NONE".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_none);

            tv_flight_takeoff.setText("计划起飞");
            tv_flight_arrive.setText("计划到达");

            tv_flight_takeoff_time.setText(dynamicFlightInfo.planTakeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.planArriveTime);
            progress_indicator.setBackgroundResource(R.drawable.ulife_plane_gray);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_gray);
            progress_end.setBackgroundResource(R.drawable.ulife_o_gray);
        }
        else if ("PREPARATION_DROPPINT".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_droppint);

            tv_flight_takeoff.setText("实际起飞");
            tv_flight_arrive.setText("计划到达");

            tv_flight_takeoff_time.setText(dynamicFlightInfo.takeofTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.planArriveTime);

            progress_indicator.setBackgroundResource(R.drawable.ulife_plane);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_blue);
            progress_end.setBackgroundResource(R.drawable.ulife_o_gray);
        }
        else if ("RETURN".equals(dynamicFlightInfo.status))
        {
            flight_status.setBackgroundResource(R.drawable.ulife_flightreturn);

            tv_flight_takeoff.setText("计划到达");
            tv_flight_arrive.setText("实际起飞");

            tv_flight_takeoff_time.setText(dynamicFlightInfo.planArriveTime);
            tv_flight_arrive_time.setText(dynamicFlightInfo.takeofTime);
            progress_indicator.setBackgroundResource(R.drawable.ulife_plane_02);
            progress_begin.setBackgroundResource(R.drawable.ulife_o_gray);
            progress_end.setBackgroundResource(R.drawable.ulife_o_blue);
        }
        dynamisDialog.show();

    }

    /**
     * Queries live status of leg 1 by flight number and shows the dialog only for a "0000" reply
     * with at least one flight; other replies and failures only end the loading indicator. Nothing
     * is sent while flightNo is empty.
     */
    private void getDynamicByNoData()
    {
        if (!TextUtils.isEmpty(flightNo))
        {
            AsyncQueryDynamicFlightInfoByNoService byNoService = new AsyncQueryDynamicFlightInfoByNoService(PostLifeApplication.config.SERVER_TRIP, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), flightNo, pageIndex, PAGE_SEZE, QUERY_TYPE_fLIGHTNO);
            byNoService.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByNoService.QueryDynamicFlightInfoByNoListener()
            {
                @Override
                public void Success(httptaskresult task, DynamicSegment item)
                {
                    app.endLoading();
                    if (item != null && item.returnCode.equals("0000") && item.flights != null && item.flights.size() > 0)
                    {
                        showFlightDynamicsDialog(item, 1);
                    }
                }

                @Override
                public void Start(httptaskresult task)
                {
                    app.startLoading(OrderDetailsActivity.this);
                }

                @Override
                public void Failure(httptaskresult task)
                {
                    app.endLoading();
                }
            });
            try
            {
                byNoService.getData();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queries leg 2 by flightNo2 and shows its dialog with the leg-2 date; the query runs only
     * while flightNo is non-empty.
     */
    private void getDynamicByNoData2()
    {
        if (!TextUtils.isEmpty(flightNo))
        {
            AsyncQueryDynamicFlightInfoByNoService byNoService = new AsyncQueryDynamicFlightInfoByNoService(PostLifeApplication.config.SERVER_TRIP, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
                PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), flightNo2, pageIndex, PAGE_SEZE, QUERY_TYPE_fLIGHTNO);
            byNoService.setQueryFlightsServiceLinstener(new AsyncQueryDynamicFlightInfoByNoService.QueryDynamicFlightInfoByNoListener()
            {
                @Override
                public void Success(httptaskresult task, DynamicSegment item)
                {
                    app.endLoading();
                    if (item != null && item.returnCode.equals("0000") && item.flights != null && item.flights.size() > 0)
                    {
                        showFlightDynamicsDialog(item, 2);
                    }
                }

                @Override
                public void Start(httptaskresult task)
                {
                    app.startLoading(OrderDetailsActivity.this);
                }

                @Override
                public void Failure(httptaskresult task)
                {
                    app.endLoading();
                }
            });
            try
            {
                byNoService.getData();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the held order over HTTPS; on "0000" the server message is shown and the screen
     * closed, otherwise, or on failure, only a toast is shown.
     */
    private void CacelOrder()
    {
        AsyncPlanCacelOrderlService service = new AsyncPlanCacelOrderlService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
            PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
            mDetialOrder.escOrderid);
        service.setHttps(true);
        System.out.println(PostLifeApplication.domainUser.userID + "-------" + mDetialOrder.escOrderid);
        service.setPlanCacelOrderlServiceLinstener(new AsyncPlanCacelOrderlService.PlanCacelOrderlServiceLinstener()
        {

            @Override
            public void Success(httptaskresult task, PlaneCacelOrder item)
            {
                app.endLoading();
                if ("0000".equals(item.returnCode))
                {
                    Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                    OrderDetailsActivity.this.finish();
                }
                else
                {
                    Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Start(httptaskresult task)
            {
                app.startLoading(OrderDetailsActivity.this);
            }

            @Override
            public void Failure(httptaskresult task)
            {
                app.endLoading();
                Toast.makeText(OrderDetailsActivity.this, task.Message, Toast.LENGTH_SHORT).show();
            }
        });
        try
        {
            service.getData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private boolean IsCacel()
    {
        // Returns true only when the order id is non-empty and the held order has status "2",
        // escOrderStatus "3" and cacelFlag "1"; otherwise it toasts why. It also starts a fresh
        // detail query, whose reply re-renders the page through the usual listener, while the test
        // reads whatever mDetialOrder holds when it runs.
        boolean result = false;
        if (!(escOrderId == null || escOrderId.equals("")))
        {
            if (mType == OrderDetailsActivity.TYPE_GLOBAL)
            {
                getGlobalData(escOrderId);

            }
            else
            {
                getData(escOrderId);
            }
            if (mDetialOrder != null && mDetialOrder.status.equals("2") && "3".equals(mDetialOrder.escOrderStatus) && mDetialOrder.cacelFlag.equals("1"))
            {
                result = true;
            }
            else
            {
                app.openToast(getApplicationContext(), "该订单已不可取消！");
            }
        }
        else
        {
            app.openToast(getApplicationContext(), "数据异常，请重新进入该页面！");
        }
        return result;
    }

    /**
     * Asks the server, by order number, whether the order can be paid. "0000" goes on to
     * IsOrderPay and then the pre-pay step, "9900" shows the help dialog, and other codes toast
     * the server message.
     */
    private void IsPay()
    {
        AsyncPlaneOrderIsPaylService service = new AsyncPlaneOrderIsPaylService(PostLifeApplication.config.SERVER_ULE, PostLifeApplication.domainAppinfo, PostLifeApplication.domainUser,
            PostLifeApplication.dev.deviceInfo, "", PostLifeApplication.config.marketId, PostLifeApplication.dev.deviceInfo.deviceinfojson(), PostLifeApplication.domainUser.userID,
            mDetialOrder.orderNo);
        service.setHttps(true);
        service.setPlaneOrderIsPayServiceLinstener(new AsyncPlaneOrderIsPaylService.PlaneOrderIsPayServiceLinstener()
        {

            @Override
            public void Success(httptaskresult task, PlaneOrderIsPay item)
            {
                app.endLoading();
                if ("0000".equals(item.returnCode))
                {
                    if (IsOrderPay())
                    {
                        goOrderDetail(mDetialOrder);
                    }

                }
                else if ("9900".equals(item.returnCode))
                {
                    showHelperDialog();
                }
                else
                {
                    Toast.makeText(OrderDetailsActivity.this, item.returnMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void Start(httptaskresult task)
            {
                app.startLoading(OrderDetailsActivity.this);
            }

            @Override
            public void Failure(httptaskresult task)
            {
                app.endLoading();
                Toast.makeText(OrderDetailsActivity.this, task.Message, Toast.LENGTH_SHORT).show();
            }
        });
        try
        {
            service.getData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Help dialog: go_orders closes this screen, while go_reserve opens the flight booking screen
     * and leaves this screen and the dialog open.
     */
    private void showHelperDialog()
    {
        Dialog dialog = new Dialog(this, R.style.ulife_postsdk_dialog_style);
        dialog.setContentView(R.layout.ulife_dialog_tips_cancel);
        dialog.findViewById(R.id.go_orders).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                OrderDetailsActivity.this.finish();
            }
        });
        dialog.findViewById(R.id.go_reserve).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(OrderDetailsActivity.this, FlightTicketActivity.class));
            }
        });
        dialog.show();
    }

    /**
     * Passes the order id, the amount as text and virSupportedBuyType to the pre-pay request.
     */
    private void goOrderDetail(TravelOrderDetailViewModle item)
    {
        getPrePayInfo(item.escOrderid, item.amount + "", item.virSupportedBuyType, item);
    }

    /**
     * Registers the app and user credentials with the pay SDK, then requests pre-pay info for the
     * order. On a result it builds an Action that opens ShoppingActivity hosting the OrderToPay
     * widget, carrying the order parameters and the pre-pay model. A failure does nothing, so the
     * user stays on this page.
     */
    private void getPrePayInfo(String escOrderid, String amount, String virSupportedBuyType, final TravelOrderDetailViewModle order)
    {
        UleApiInfo uleApiInfo = new UleApiInfo(app.domainAppinfo.Appkey, app.domainAppinfo.Appsec, app.config.marketId, app.domainAppinfo.versionCode, app.domainAppinfo.versionName,
            app.domainAppinfo.SessionID, app.domainAppinfo.UUID, app.domainUser.userToken, "mpysh");
        UlePaySDKContext.mUlePayApi.registerApp(uleApiInfo);

        UlePaySDKContext.mUlePayApi.getAppPrePayInfo(this, app.domainUser.userID, escOrderid, amount, virSupportedBuyType, new AppPrePayListener()
        {
            @Override
            public void onPrePayResult(PlAppPrePayModel item)
            {
                Action action = new Action();
                action.actyName = ShoppingActivity.class.getName();
                action.wgtClass = OrderToPay.class.getName();

                // The order serves as its own payment certificate and only sub-order, with no
                // prepaid amount and skip type "FLIGHT".
                OrderToPay.OrderPayParams params = new OrderToPay.OrderPayParams(2);
                params.subOrderList.add(order.escOrderid);

                params.payCertificate = order.escOrderid;
                params.orderAmount = order.amount + "";
                params.supportPayType = order.supportBuyType;
                params.prePayAmount = "0";
                params.skipType = "FLIGHT";   //机票

                action.parameters.put("orderParam", params);
                action.parameters.put("param_order_param_new", item);
                OrderDetailsActivity.this.jump(action);

            }

            @Override
            public void onPrePayFailure()
            {
            }
        }, 1);
    }

    /**
     * 判断是否允许退票(可改签)
     *
     * @return bool
     */
    private boolean isSupportReturn()
    {
        // True only for non-global orders whose status parses to 3, 6, 8 or 10; a null or
        // non-numeric status is printed and gives false.
        boolean result = false;
        if (mDetialOrder != null && mType != OrderDetailsActivity.TYPE_GLOBAL)
        {
            try
            {
                switch (Integer.valueOf(mDetialOrder.status))
                {
                    case 3:
                    case 6:
                    case 8:
                    case 10:
                        result = true;
                        break;
                    default:
                        break;
                }
            }
            catch (NumberFormatException e)
            {

                e.printStackTrace();
            }
        }

        return result;
    }


    public boolean IsOrderPay()
    {
        // Same shape as IsCacel without the cacelFlag test: true when the id is non-empty and the
        // held order is awaiting payment, otherwise a toast. It also starts a fresh detail query.
        boolean result = false;
        if (!(escOrderId == null || escOrderId.equals("")))
        {
            if (mType == OrderDetailsActivity.TYPE_GLOBAL)
            {
                getGlobalData(escOrderId);

            }
            else
            {
                getData(escOrderId);
            }
            if (mDetialOrder != null && mDetialOrder.status.equals("2") && "3".equals(mDetialOrder.escOrderStatus))
            {
                result = true;
            }
            else
            {
                app.openToast(getApplicationContext(), "该订单已取消，请重新下单！");
            }
        }
        else
        {
            app.openToast(getApplicationContext(), "数据异常，请重新进入该页面！");
        }
        return result;
    }

}
