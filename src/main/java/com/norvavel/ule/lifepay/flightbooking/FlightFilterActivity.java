/*
 * Lets the user narrow a flight search by departure time, airport, seat class and airline, then
 * returns the chosen values to the caller. Rows are built only when the shared FilterHelper holds
 * main data; without it the screen closes. Each row opens a sub-filter screen, using the row's
 * string resource id as the request code. onActivityResult sends each answer to a process method,
 * which stores the choice in a field and writes its text into the row through setFilterResult. The
 * same process methods first run against the launching intent itself, so a caller can preselect
 * values with the result extra keys. Confirm returns every non-null choice; the title-bar refresh
 * button clears them all.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.AirlineInfo;
import com.norvavel.ule.common.travel.domain.AirportInfo;
import com.norvavel.ule.common.travel.domain.QueryFlightViewModle;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.helper.FilterHelper;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterSeatObj;
import com.norvavel.ule.lifepay.flightbooking.obj.FilterTimeObj;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.util.HashMap;
import java.util.Map;

public class FlightFilterActivity extends BaseActivity {

  private static final String TAG = FlightFilterActivity.class.getSimpleName();

  /**
   * seatType holds a seat type code, kept in step with the seat row's text and passed to the seat
   * sub-filter so it opens with the current choice.
   */
  private String seatType, title, subTitle;
  private int flightType;

  private LinearLayout filter_container;
  private Button filter_confirm_btn;

  /**
   * Row views keyed by their label string resource id, which is also the request code their
   * sub-filter uses, letting setFilterResult find the row for a result.
   */
  private Map<Integer, View> filters = new HashMap<Integer, View>();

  protected FilterHelper filterHelper;
  /**
   * Flight list data from the FilterHelper singleton; it decides which rows exist and supplies the
   * airport and airline choices.
   */
  private QueryFlightViewModle mainData;

  private FilterTimeObj timeObj;
  private FilterSeatObj seatObj;
  private AirportInfo depAirport, arrAirport;
  private AirlineInfo companyInfo;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ulife_activity_flight_filter);

    initDatas();
    initTitleBar();
    findViews();
    initFilter();
  }

  private void initDatas() {
    Intent intent = getIntent();
    // Defaults to 1 when the caller sends no flight type.
    flightType = intent.getIntExtra("filter_flight_type", 1);
    seatType = intent.getStringExtra("filter_seat_type");
    filterHelper = FilterHelper.getInstance();
    mainData = filterHelper.getMainData();
  }

  private void initTitleBar() {
    TitleBar titleBar = requestTitleBar();
    title = "航班筛选";
    titleBar.setTitle(title);
    titleBar.setRightImage(R.drawable.ulife_flight_icon_refresh, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (timeObj != null) {
          timeObj = null;
        }
        if (seatObj != null) {
          seatObj = null;
          // Overwritten below when the seat row is reset to the "all" name, because
          // setFilterResult maps that name back to the "all" type code.
          seatType = "0";
        }
        if (depAirport != null || arrAirport != null) {
          depAirport = null;
          arrAirport = null;
        }
        if (companyInfo != null) {
          companyInfo = null;
        }
        // Only row text is reset here; nothing reaches the caller until confirm is pressed.
        setFilterResult(R.string.ulife_postsdk_filter_seat_choose, getString(R.string.ulife_postsdk_seat_name_all));
        setFilterResult(R.string.ulife_postsdk_filter_time_choose, getString(R.string.ulife_postsdk_filter_result_default));
        setFilterResult(R.string.ulife_postsdk_filter_airport_choose, getString(R.string.ulife_postsdk_filter_result_default));
        setFilterResult(R.string.ulife_postsdk_filter_company_choose, getString(R.string.ulife_postsdk_filter_result_default));
      }
    });
  }

  private void findViews() {
    filter_container = (LinearLayout) findViewById(R.id.filter_container);
    filter_confirm_btn = (Button) findViewById(R.id.filter_confirm_btn);
    filter_confirm_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent data = new Intent();
        // Only non-null selections are put in the result, so an absent extra means no filter of
        // that kind.
        if (timeObj != null) {
          data.putExtra("result_time", timeObj);
        }
        if (seatObj != null) {
          data.putExtra("result_seat", seatObj);
        }
        if (depAirport != null) {
          data.putExtra("result_dep_airport", depAirport);
        }
        if (arrAirport != null) {
          data.putExtra("result_arr_airport", arrAirport);
        }
        if (companyInfo != null) {
          data.putExtra("result_company", companyInfo);
        }
        setResult(Activity.RESULT_OK, data);
        finish();
      }
    });
  }

  private void initFilter() {
    LayoutInflater inflater = LayoutInflater.from(this);
    UleLog.error("initFilter", mainData + "**" + filterHelper);
    // Time and seat rows are always built. Airport and airline rows appear only when there are
    // choices to offer.
    if (mainData != null) {
      setFilterDetail(inflater, R.string.ulife_postsdk_filter_time_choose);
      if ((mainData.depPortInfo != null && mainData.depPortInfo.size() > 0)
          || (mainData.arrPortInfo != null && mainData.arrPortInfo.size() > 0)) {
        setFilterDetail(inflater, R.string.ulife_postsdk_filter_airport_choose);
      }
      setFilterDetail(inflater, R.string.ulife_postsdk_filter_seat_choose);
      if (mainData.airlineInfo != null && mainData.airlineInfo.size() > 0) {
        setFilterDetail(inflater, R.string.ulife_postsdk_filter_company_choose);
      }
    } else {
      // Without main data there is nothing to filter, so the screen closes.
      finish();
    }
    // Runs after the rows exist, since setFilterResult writes only into rows already in the
    // filters map.
    initFilterResult();
  }

  private void setFilterDetail(LayoutInflater inflater, final int name) {

    View v = inflater.inflate(R.layout.ulife_flight_filter_name_item_layout, null);
    // Each row spans the full width and is 52dp tall, converted to pixels for this device.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        UtilTools.dip2Px(this, 52.0F));
    filter_container.addView(v, params);

    TextView filterNameText = (TextView) v.findViewById(R.id.filter_name);
    filterNameText.setText(name);
    final TextView filterResultText = (TextView) v.findViewById(R.id.filter_result);

    // Shows the preselected seat class from the type code; an unrecognised code leaves the row's
    // layout text in place.
    if (name == R.string.ulife_postsdk_filter_seat_choose && seatType != null) {
      if (seatType.equals(getString(R.string.ulife_postsdk_seat_type_a))) {
        filterResultText.setText(R.string.ulife_postsdk_seat_name_a);
      } else if (seatType.equals(getString(R.string.ulife_postsdk_seat_type_b))) {
        filterResultText.setText(R.string.ulife_postsdk_seat_name_b);
      } else if (seatType.equals(getString(R.string.ulife_postsdk_seat_type_all))) {
        filterResultText.setText(R.string.ulife_postsdk_seat_name_all);
      }
    }

    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The helper lists must be set before launching, because the sub-filter screens read their
        // choices from the same FilterHelper singleton.
        setHelperDatas(name);
        Bundle data = setFilterType(name);
        if (name == R.string.ulife_postsdk_filter_seat_choose) {
          UleLog.debug(this.toString(), "=========================" + seatType);
          data.putString("filter_seat_type", seatType);
          // The label resource id doubles as the request code, which onActivityResult uses to
          // route the answer to its row.
          goActyForResult(FlightSubFilterActivity.class, name, data);
        } else if (name == R.string.ulife_postsdk_filter_airport_choose) {
          // The row's current text is passed along so the sub-filter can mark the current choice.
          data.putString("chooseinfoflag", filterResultText.getText().toString());
          goActyForResult(FlightAirportFilterActivity.class, name, data);
        } else {
          data.putString("chooseinfoflag", filterResultText.getText().toString());
          goActyForResult(FlightSubFilterActivity.class, name, data);
        }
      }
    });

    filters.put(name, v);
  }

  /**
   * Tells the sub-filter which kind of list to show: 1000 time, 1001 airport, 1002 seat, 1003
   * airline. Any other id returns an empty bundle.
   */
  private Bundle setFilterType(int nameResId) {
    Bundle data = new Bundle();
    if (nameResId == R.string.ulife_postsdk_filter_time_choose) {
      data.putInt("filter_type", 1000);
    } else if (nameResId == R.string.ulife_postsdk_filter_airport_choose) {
      data.putInt("filter_type", 1001);
    } else if (nameResId == R.string.ulife_postsdk_filter_seat_choose) {
      data.putInt("filter_type", 1002);
    } else if (nameResId == R.string.ulife_postsdk_filter_company_choose) {
      data.putInt("filter_type", 1003);
    }
    return data;
  }

  /**
   * Time and seat rows push nothing, so the helper keeps whatever it last held for them.
   */
  private void setHelperDatas(int nameResId) {
    if (nameResId == R.string.ulife_postsdk_filter_airport_choose) {
      filterHelper.setDepPortDatas(mainData.depPortInfo);
      filterHelper.setArrPortDatas(mainData.arrPortInfo);
    } else if (nameResId == R.string.ulife_postsdk_filter_company_choose) {
      filterHelper.setCompanyDatas(mainData.airlineInfo);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == R.string.ulife_postsdk_filter_time_choose) {
      processTimeResult(requestCode, resultCode, data);
    } else if (requestCode == R.string.ulife_postsdk_filter_airport_choose) {
      processAirportResult(requestCode, resultCode, data);
    } else if (requestCode == R.string.ulife_postsdk_filter_seat_choose) {
      processSeatResult(requestCode, resultCode, data);
    } else if (requestCode == R.string.ulife_postsdk_filter_company_choose) {
      processCompanyResult(requestCode, resultCode, data);
    }
  }

  private void processTimeResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      timeObj = (FilterTimeObj) data.getSerializableExtra("result_time");
      if (timeObj != null) {
        setFilterResult(requestCode, timeObj.showTime);
      } else {
        setFilterResult(requestCode, getString(R.string.ulife_postsdk_filter_result_default));
      }
    }
  }

  private void processAirportResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      // Builds "departure/arrival", using the default text for a side that was not chosen, e.g.
      // only departure "A" gives "A/" followed by the default text.
      StringBuilder sb = new StringBuilder();
      depAirport = (AirportInfo) data.getSerializableExtra("result_dep_airport");
      if (depAirport != null) {
        sb.append(depAirport.portName);
      } else {
        sb.append(getString(R.string.ulife_postsdk_filter_result_default));
      }
      sb.append("/");
      arrAirport = (AirportInfo) data.getSerializableExtra("result_arr_airport");
      if (arrAirport != null) {
        sb.append(arrAirport.portName);
      } else {
        sb.append(getString(R.string.ulife_postsdk_filter_result_default));
      }
      // With neither side chosen the row shows the default text alone rather than two defaults
      // around a slash.
      if (depAirport == null && arrAirport == null) {
        setFilterResult(requestCode, getString(R.string.ulife_postsdk_filter_result_default));
      } else {
        setFilterResult(requestCode, sb.toString());
      }
    }
  }

  private void processSeatResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      seatObj = (FilterSeatObj) data.getSerializableExtra("result_seat");
      if (seatObj != null) {
        setFilterResult(requestCode, seatObj.seatName);
      } else {
        // No seat chosen shows a fixed "all" label here instead of a string resource.
        setFilterResult(requestCode, "全部");
      }
    }
  }

  private void processCompanyResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK) {
      companyInfo = (AirlineInfo) data.getSerializableExtra("result_company");
      if (companyInfo != null) {
        setFilterResult(requestCode, companyInfo.airName);
      } else {
        setFilterResult(requestCode, getString(R.string.ulife_postsdk_filter_result_default));
      }
    }
  }

  /**
   * Besides setting the text, maps a seat display name back to its type code, so seatType always
   * follows what the seat row shows.
   */
  private void setFilterResult(int requestCode, String result) {
    View v = filters.get(requestCode);
    if (v != null) {
      TextView resultText = (TextView) v.findViewById(R.id.filter_result);
      resultText.setText(result);
      if (result.equals(getString(R.string.ulife_postsdk_seat_name_a))) {
        seatType = getString(R.string.ulife_postsdk_seat_type_a);
      } else if (result.equals(getString(R.string.ulife_postsdk_seat_name_b))) {
        seatType = getString(R.string.ulife_postsdk_seat_type_b);
      } else if (result.equals(getString(R.string.ulife_postsdk_seat_name_all))) {
        seatType = getString(R.string.ulife_postsdk_seat_type_all);
      }
    }
  }

  private void initFilterResult() {
    // Reads the "result_time" extra from the launching intent, showing the default text when the
    // caller sent none.
    processTimeResult(R.string.ulife_postsdk_filter_time_choose, Activity.RESULT_OK, getIntent());
    // The seat extra is used when the caller sent one or gave no type code. Otherwise a seat
    // object is built from the type code, and any code other than the first two gets the "all"
    // name.
    if (seatType == null || getIntent().hasExtra("result_seat")) {
      processSeatResult(R.string.ulife_postsdk_filter_seat_choose, Activity.RESULT_OK, getIntent());
    } else {
      // The seat shown from the type code is also the one sent back on confirm.
      seatObj = new FilterSeatObj();
      seatObj.seatName = seatType.equals(getString(R.string.ulife_postsdk_seat_type_a)) ? getString(R.string.ulife_postsdk_seat_name_a)
          : seatType.equals(getString(R.string.ulife_postsdk_seat_type_b)) ? getString(R.string.ulife_postsdk_seat_name_b)
          : getString(R.string.ulife_postsdk_seat_name_all);
    }
    // Preselected airports and airline come from the launching intent, read the same way as
    // returned results.
    processAirportResult(R.string.ulife_postsdk_filter_airport_choose, Activity.RESULT_OK, getIntent());
    processCompanyResult(R.string.ulife_postsdk_filter_company_choose, Activity.RESULT_OK, getIntent());
  }

  @Override
  public String getName() {
    return null;
  }
}
