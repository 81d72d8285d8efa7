/*
 * Wraps a map-SDK MapView as a widget model that a script-driven page controls through string and
 * JSON arguments. creatUi builds the view and subscribes to page lifecycle broadcasts. render then
 * fetches the map, applies the page's properties and installs the click, drag, gesture and camera
 * listeners. The public setters add markers, callouts, clusters and polylines, and each one
 * reports back through EventManager.callBack under an event name prefixed with the model id. aMap
 * is assigned only in render, so creatUi and render must run before any setter that uses it. The
 * center markers, isMapOnTouch and mMarkerss are shared between the setters and the listeners that
 * later move, animate or rotate those markers.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FloatObjectPool;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.MyObjectPool;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;
import com.tencent.tencentmap.mapsdk.vector.utils.ui.IconGenerator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its native widget is a CustomTecentMapLayout holding one MapView; clearMap later drops both,
 * after which creatUi must run again before render.
 */
public class NativeTencentMap extends BaseWidgetModel implements Serializable {

    private static final long serialVersionUID = 5883991469963294579L;
    /**
     * Map controller taken from mMapView in render and reused on later renders; clearMap sets it
     * back to null.
     */
    private TencentMap aMap;
    private MapView mMapView;
    /**
     * Position keys seen by the latest setMarkers call, each the latitude text followed directly
     * by the longtitude text; used only to spot repeated positions.
     */
    private ArrayList<String> mLatLngss;
    /**
     * Location source installed when showsUserLocation is "true"; setShowsUserLocation replaces it
     * with a new instance on each such call.
     */
    private DemoLocationSource locationSource;
    /**
     * Holds the last non-center, non-draggable marker added by setUserDefindMarker.
     */
    private Marker userMarker;
    private LinearLayout layoutRoot;
    /**
     * Written only by setZoom with the integer zoom it applied.
     */
    private Integer currZoom;

    /**
     * Created on the first setMainCbMoreCustomMarked call and reused afterwards; clearMap drops
     * it.
     */
    private ClusterManager mClusterManager;
    /**
     * Single callout view shared by every marker shown through CustomInfoWindowAdapter.
     */
    private View mInfoWindow = null;
    /**
     * These markers follow the map centre while the user drags: onCameraChange pins them to the
     * screen point of the camera target whenever isMapOnTouch is set.
     */
    public Marker centerMarker = null;
    public Marker centerInfoMarker = null;
    public Marker centeruserMarker = null;
    /**
     * Rebuilt by setMarkers as a one-element list whenever a marker lands on a position already
     * seen; setMarkerTranslateAnimator and startMarkerRotate act on its last element.
     */
    private ArrayList<Marker> mMarkerss;
    /**
     * Last plain marker that setMarkers added.
     */
    private Marker mMarker;
    /**
     * Animator from the latest setMarkerTranslateAnimator call.
     */
    private MarkerTranslateAnimator mTranslateAnimator;

    public NativeTencentMap(BaseActivity context) {
        super(context);
    }

    /**
     * Builds the view tree before the map is configured; render relies on mMapView existing.
     */
    public void creatUi() {
        super.creatUi();
        // The receiver only reacts to the "activityEvent" action, with the lifecycle step in the
        // "eventType" extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("activityEvent");
        // The page's lifecycle ("eventType" onPause/onResume/onDestroy) reaches the MapView.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String eventType = intent.getStringExtra("eventType");
                // Unregisters before the null check below, so the receiver is removed on onDestroy
                // even when clearMap has already dropped the view.
                if ("onDestroy".equals(eventType)) {
                    NativeTencentMap.this.context.unregisterReceiver(this);
                }
                // After clearMap nulls mMapView, pause and resume events are ignored rather than
                // forwarded.
                if (mMapView == null) {
                    return;
                }
                if ("onPause".equals(eventType)) {
                    mMapView.onPause();
                } else if ("onResume".equals(eventType)) {
                    mMapView.onResume();
                } else if ("onDestroy".equals(eventType)) {
                    mMapView.onDestroy();
                }
            }
        }, intentFilter);

        // The map fills the custom layout, and that layout becomes the widget's native view.
        layoutRoot = new CustomTecentMapLayout(getContext());
        mMapView = new MapView(getContext());
        mMapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layoutRoot.addView(mMapView);
        setNativeWidget(layoutRoot);
    }

    /**
     * Assigns aMap and applies page properties in a fixed order, then installs listeners; it must
     * follow creatUi because it calls into mMapView straight away.
     */
    public void render() {

        super.render();
        // Resumes the map view on each render so it draws even before any lifecycle broadcast
        // arrives.
        mMapView.onResume();
        // Reusing an existing aMap keeps markers and listeners already set on it across repeated
        // renders.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Map rotation gestures are turned off, so the camera bearing does not change through
        // touch.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Zoom 14 is applied first so that a "zoom" property processed below can override it.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        // Each property is applied only when present; a present "showsUserLocation" that is not
        // "true" switches the location layer off.
        if (getProperty("showsUserLocation") != null) {

            setShowsUserLocation(getProperty("showsUserLocation"));

        }

        if (getProperty("traffic") != null) {
            setTraffic(getProperty("traffic"));
        }

        // Zoom is applied before center, so setCenter projects the center point with the final
        // zoom's projection.
        if (getProperty("zoom") != null) {
            setZoom(getProperty("zoom"));
        }
        // "center" is a "longitude,latitude" string, parsed by coventPosition.
        if (getProperty("center") != null) {

            setCenter(getProperty("center"));

        }
        if (getProperty("satellite") != null) {

            setSatellite(getProperty("satellite"));

        }
        // Lines are built on a background scheduler, so they may appear after render returns.
        if (getProperty("polylineArray") != null) {

            setPolylineArray(getProperty("polylineArray"));

        }
        // "zoomRange" is "min,max" with integer parts, for example "3,18".
        if (getProperty("zoomRange") != null) {
            setZoomRange(getProperty("zoomRange"));

        }

        // Reports marker clicks to the page as onMarkViewClick; setMarkersWithCallout and
        // setMainCbMoreCustomMarked later replace this listener.
        aMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // contentDescription carries the onMarkViewClickTag set by setInfoMarks,
                // setMarkers and setUserDefindMarker.
                String contentDescription = marker.getContentDescription();

                // Without a usable tag (null, empty, "null" or "NULL") the marker's position is
                // sent as "longitude,latitude", for example a marker at 39.9, 116.3 sends
                // "116.3,39.9".
                if (isEmpty(contentDescription)) {
                    String args = "" + marker.getPosition().longitude + "," + marker.getPosition().latitude;

                    EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onMarkViewClick", args,
                            "");
                } else {
                    EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onMarkViewClick",
                            contentDescription, "");
                }
                // The info window is hidden on each click, and returning false leaves the click
                // unconsumed so the map's own handling still runs.
                marker.hideInfoWindow();
                return false;
            }
        });

        // The draggable markers made in this class all carry their dragTag as the marker tag,
        // which these callbacks send back.
        TencentMap.OnMarkerDragListener onMarkerDragListener = new TencentMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {
                // Start of drag reports only the tag string.
                Object tag = marker.getTag();

                String string = tag.toString();
                EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onTencentMapMarkerStartDrag",
                        string, "");

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                Object tag = marker.getTag();

                // End of drag reports "tag,latitude,longitude", latitude first, for example
                // "car,39.9,116.3"; click events use longitude first instead.
                String args = tag.toString() + "," + marker.getPosition().latitude + "," + marker.getPosition().longitude;
                EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onTencentMapMarkerEndDrag", args,
                        "");
            }

        };

        // Only onDown below has an effect; every gesture callback returns false so the map still
        // handles the gesture.
        aMap.setOnMarkerDragListener(onMarkerDragListener);
        aMap.addTencentMapGestureListener(new TencentMapGestureListener() {
            @Override
            public boolean onDoubleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onScroll(float x, float y) {
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onFling(float x, float y) {
                return false;
            }

            @Override
            public boolean onDown(float x, float y) {
                // Marks the camera movement that follows as user-driven; onCameraChangeFinished
                // clears it.
                isMapOnTouch = true;
                return false;
            }

            @Override
            public void onMapStable() {

            }

            @Override
            public boolean onUp(float x, float y) {
                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                return false;
            }

        });
        /**
         * 对地图地图状态监听添加事件
         */
        class LocationChangeListener implements TencentMap.OnCameraChangeListener {
            /**
             * 0 while idle and 1 once onTencentMapStartDrag has fired, so that event fires once
             * per drag rather than on each camera step.
             */
            int startDragTag = 0;

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                // The camera target is the geographic point at the screen centre.
                LatLng latLng = cameraPosition.target;

                // Programmatic camera moves leave the center markers alone; only touch-driven
                // moves pin them to the centre.
                if (isMapOnTouch) {

                    if (centerMarker != null) {
                        // Projecting the camera target gives the current screen centre; fixing the
                        // marker there keeps it visually still while the map slides underneath.
                        Point fixingPoint = aMap.getProjection().toScreenLocation(
                                new LatLng(latLng.latitude, latLng.longitude));
                        centerMarker.setFixingPoint(fixingPoint.x, fixingPoint.y);
                        centerMarker.setFixingPointEnable(true);

                    }
                    if (centerInfoMarker != null) {
                        Point fixingPoint = aMap.getProjection().toScreenLocation(
                                new LatLng(latLng.latitude, latLng.longitude));
                        centerInfoMarker.setFixingPoint(fixingPoint.x, fixingPoint.y);
                        centerInfoMarker.setFixingPointEnable(true);

                    }
                    // The drag-start event is sent only when at least one center marker exists.
                    if (centerMarker != null || centerInfoMarker != null || centeruserMarker != null) {

                        // The "mapBeGrag" argument is sent as it stands.
                        if (startDragTag == 0) {

                            EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onTencentMapStartDrag",
                                    "mapBeGrag", "");
                        }

                        startDragTag = 1;

                    }
                    // centeruserMarker is pinned the same way as the other two center markers.
                    if (centeruserMarker != null) {

                        Point fixingPoint = aMap.getProjection().toScreenLocation(
                                new LatLng(latLng.latitude, latLng.longitude));
                        centeruserMarker.setFixingPoint(fixingPoint.x, fixingPoint.y);
                        centeruserMarker.setFixingPointEnable(true);

                    }

                }

            }

            /**
             * Reports where a user drag stopped and resets the state for the next drag.
             */
            @Override
            public void onCameraChangeFinished(CameraPosition position) {
                LatLng latLng = position.target;
                double lat = latLng.latitude;
                double lng = latLng.longitude;

                if (isMapOnTouch) {

                    // Ending a drag reports "latitude,longitude" of the new centre, for example
                    // "39.9,116.3", and only when a center marker exists.
                    if (centerMarker != null || centerInfoMarker != null || centeruserMarker != null) {

                        String args = lat + "," + lng;
                        EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onTencentMapEndDrag",
                                args, "");

                        // Resetting the tag lets the next drag send a fresh start event.
                        startDragTag = 0;
                    }
                }
                // Cleared on every finished camera move, so a later programmatic move is not taken
                // for a drag.
                isMapOnTouch = false;

            }

        }
        // setMainCbMoreCustomMarked replaces this listener with the cluster manager, after which
        // the drag events above stop.
        aMap.setOnCameraChangeListener(new LocationChangeListener());

    }

    /**
     * Null leaves the location layer unchanged; "true" installs a new location source and enables
     * the layer, and any other text disables it.
     */
    public void setShowsUserLocation(String userLoaction) {
        if (userLoaction == null) {
            return;
        }
        // The map activates the installed source when the my-location layer is enabled, which
        // starts location requests.
        if ("true".equals(userLoaction)) {
            locationSource = new DemoLocationSource(getContext());
            aMap.setLocationSource(locationSource);
            aMap.setMyLocationEnabled(true);
        } else {
            // Disabling the layer makes the map deactivate the current source.
            aMap.setMyLocationEnabled(false);

        }
    }

    /**
     * 定位数据源
     */
    class DemoLocationSource implements LocationSource, TencentLocationListener {
        private Context mContext;
        private OnLocationChangedListener mChangedListener;
        private TencentLocationManager locationManager;
        private TencentLocationRequest locationRequest;

        /**
         * Bridges location updates to the map: each fix is forwarded to the map's listener,
         * recentres the map and notifies the page.
         */
        public DemoLocationSource(Context context) {
            mContext = context;
            locationManager = TencentLocationManager.getInstance(mContext);
            locationRequest = TencentLocationRequest.create();
            // Updates are requested every 3000 ms.
            locationRequest.setInterval(3 * 1000);
        }

        /**
         * Every branch disables the location layer again, so each enable yields at most one
         * reported fix or failure.
         */
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // A successful fix is only forwarded after activate has stored the map's listener.
            if (error == TencentLocation.ERROR_OK && mChangedListener != null) {
                // 定位成功
                Location tmp = new Location(location.getProvider());
                tmp.setLatitude(location.getLatitude());
                tmp.setLongitude(location.getLongitude());
                tmp.setAccuracy(location.getAccuracy());
                tmp.setBearing(location.getBearing());
                // 将新位置应用到 SDK
                mChangedListener.onLocationChanged(tmp);
                // Recentres using the "longitude,latitude" string format that setCenter expects.
                setCenter(location.getLongitude() + "," + location.getLatitude());
                EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onSuccessUpdateUserLocation",
                        location.getLongitude(), location.getLatitude());
                aMap.setMyLocationEnabled(false);
            } else if (error == TencentLocation.ERROR_NETWORK) {
                EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onFailureUpdateUserLocation",
                        "网络出错！", "");
                aMap.setMyLocationEnabled(false);
            } else {
                //定位失败
                EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onFailureUpdateUserLocation",
                        "定位失败！", "");

                aMap.setMyLocationEnabled(false);

            }
        }

        /**
         * Status changes are not used.
         */
        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            //状态
        }

        /**
         * Stores the map's listener first, so fixes arriving right after the request can be
         * forwarded.
         */
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            mChangedListener = onLocationChangedListener;
            int error = locationManager.requestLocationUpdates(locationRequest, this);
            // Return codes 1, 2 and 3 each send their own failure message; any other code sends
            // nothing.
            switch (error) {
                case 1:
                    EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onFailureUpdateUserLocation",
                            "设备缺少使用腾讯定位服务需要的基本条件！", "");
                    break;
                case 2:
                    EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onFailureUpdateUserLocation",
                            "manifest 中配置的 key 不正确！", "");
                    break;
                case 3:
                    EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onFailureUpdateUserLocation",
                            "自动加载libtencentloc.so失败！", "");
                    break;
            }
        }

        /**
         * Clears every field, so this source cannot be activated again; setShowsUserLocation
         * builds a new one when needed.
         */
        @Override
        public void deactivate() {
            // 停止定位
            locationManager.removeUpdates(this);
            mContext = null;
            locationManager = null;
            locationRequest = null;
            mChangedListener = null;
        }

        /**
         * Stops updates but keeps the request and listener, so onResume can restart with the same
         * settings.
         */
        public void onPause() {
            // 停止定位
            locationManager.removeUpdates(this);
        }

        public void onResume() {
            locationManager.requestLocationUpdates(locationRequest, this);
        }
    }

    /**
     * Converts the target point to its current screen position and recentres on that pixel, so the
     * result depends on the projection at call time.
     */
    public void setCenter(String center) {

        Point fixingPoint = aMap.getProjection().toScreenLocation(coventPosition(center));
        aMap.setPointToCenter(fixingPoint.x, fixingPoint.y);
    }

    /**
     * Parses "longitude,latitude" into a LatLng, so "116.3,39.9" becomes latitude 39.9, longitude
     * 116.3.
     */
    private LatLng coventPosition(String center) {
        // Text without a comma has one part and fails at index 1.
        String[] longitudeLatitude = center.split(",");
        // Parts are parsed as Float, so coordinates keep roughly seven significant digits before
        // widening to double.
        Float latitude = Float.parseFloat(longitudeLatitude[1]);
        Float longitude = Float.parseFloat(longitudeLatitude[0]);
        return new LatLng(latitude, longitude);
    }

    /**
     * Parts are parsed as integers, so "3.5,18" throws NumberFormatException.
     */
    public void setZoomRange(String zoom) {
        String[] zoomString = zoom.split(",");

        aMap.setMinZoomLevel(Integer.parseInt(zoomString[0]));
        aMap.setMaxZoomLevel(Integer.parseInt(zoomString[1]));
    }

    /**
     * Null leaves traffic unchanged; "true" enables it and any other text disables it.
     */
    public void setTraffic(String traffic) {
        if (traffic == null) {
            return;
        }
        if ("true".equals(traffic)) {
            // 开启交通图
            aMap.setTrafficEnabled(true);
        } else {
            aMap.setTrafficEnabled(false);
        }
    }

    /**
     * Null leaves the map type unchanged; "true" selects type 1011 and any other text selects type
     * 1000.
     */
    public void setSatellite(String satellite) {
        if (satellite == null) {
            return;
        }
        if ("true".equals(satellite)) {
            // 开启卫星图
            aMap.setMapType(1011);
        } else {
            aMap.setMapType(1000);
        }
    }

    /**
     * Accepts whole numbers only, so "14.5" throws NumberFormatException.
     */
    public void setZoom(String zoom) {

        currZoom = Integer.parseInt(zoom);

        aMap.moveCamera(CameraUpdateFactory.zoomTo(currZoom));
    }

    /**
     * Returns the camera zoom as float text, for example "14.0", even when setZoom was given "14".
     */
    public String getZoom() {

        Log4j.debug("比例==" + String.valueOf(aMap.getCameraPosition().zoom));
        return String.valueOf(aMap.getCameraPosition().zoom);
    }

    /**
     * Adds one marker from JSON with "icon", "pos" ("longitude,latitude"), "title" and
     * "detailTitle"; the marker is never draggable.
     */
    public void setMarker(String arg) {

        JSONObject tencentMapParams = JSONObject.parseObject(arg);
        String icon = tencentMapParams.getString("icon");
        String pos = tencentMapParams.getString("pos");
        String title = tencentMapParams.getString("title");
        String detailTitle = tencentMapParams.getString("detailTitle");

        // Without an icon the default marker with hue 210 is used; otherwise the bitmap comes from
        // the image cache for that icon path.
        if (icon == null || "".equals(icon)) {
            // Title and snippet are only set when at least one of title and detailTitle is
            // non-empty.
            if ((title == null || "".equals(title)) && (detailTitle == null || "".equals(detailTitle))) {
                Marker plainMarker = aMap.addMarker(new MarkerOptions().position(coventPosition(pos))
                        .icon(BitmapDescriptorFactory.defaultMarker(210))
                        .draggable(false));
                // Tapping the map hides this marker's bubble.
                plainMarker.setOnTapMapViewBubbleHidden(true);

            } else {
                Marker infoMarker = aMap.addMarker(new MarkerOptions()
                        .position(coventPosition(pos))
                        .icon(BitmapDescriptorFactory.defaultMarker(210))
                        .draggable(false)
                        .title(title)
                        .snippet(detailTitle));
                infoMarker.setOnTapMapViewBubbleHidden(true);

            }

        } else {
            if ((title == null || "".equals(title)) && (detailTitle == null || "".equals(detailTitle))) {
                Marker plainMarker = aMap.addMarker(new MarkerOptions()
                        .position(coventPosition(pos))
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                ImageUtil.getIImageCache().getBitmapFromLocal(icon, context, false)))
                        .draggable(false));
                plainMarker.setOnTapMapViewBubbleHidden(true);

            } else {
                Marker infoMarker = aMap.addMarker(new MarkerOptions()
                        .position(coventPosition(pos))
                        .icon(BitmapDescriptorFactory.fromBitmap(
                                ImageUtil.getIImageCache().getBitmapFromLocal(icon, context, false)))
                        .draggable(false)
                        .title(title)
                        .snippet(detailTitle));
                infoMarker.setOnTapMapViewBubbleHidden(true);

            }
        }

        // Installs an empty map click listener, replacing any earlier one.
        aMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        // Each call reinstalls this listener, replacing the one from setMarkersWithCallout if that
        // ran earlier.
        aMap.setOnInfoWindowClickListener(
                new TencentMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                        // Sends title, snippet and "longitude,latitude" as three separate
                        // arguments.
                        String s = String.valueOf(marker.getPosition().longitude) + "," +
                                String.valueOf(marker.getPosition().latitude);
                        EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onCallOutViewClick",
                                marker.getTitle(), marker.getSnippet(), s);

                    }

                    @Override
                    public void onInfoWindowClickLocation(int width, int height, int x, int y) {

                    }

                });

    }

    /**
     * 只带图标的标注
     */

    public void setOnlyIconMarkers(String tencentMapData) {
        L.e("lzw", "setOneMarkers");
        // Adds icon-only markers from a JSON array whose items hold "latitude", "longtitude",
        // "width", "height" in dp and "icon"; null input adds nothing.
        if (tencentMapData == null) {
            return;
        }
        // width and height are read as primitive floats, so items must contain both.
        JSONArray jsonArray = JSONArray.parseArray(tencentMapData.toString());

        for (int i = 0; i < jsonArray.size(); i++) {
            TextView tv = new TextView(context);
            /**
             * 纬度
             */
            double latitude = jsonArray.getJSONObject(i).getDouble("latitude");
            /**
             * 经度
             */
            double longitude2 = jsonArray.getJSONObject(i).getDouble("longtitude");

            // The dp sizes are converted to pixels and fix the TextView's size, which becomes the
            // size of the marker bitmap.
            float width = jsonArray.getJSONObject(i).getFloat("width");
            float height = jsonArray.getJSONObject(i).getFloat("height");
            tv.setWidth(Tools.dip2px(context, width));
            tv.setHeight(Tools.dip2px(context, height));

            String icon = jsonArray.getJSONObject(i).getString("icon");

            // The icon is first resolved to a file path and tried directly.
            icon = ResourceManager.getResourcePathFormRes(icon);
            L.e("lzw", "" + icon);
            LatLng markerPosition = new LatLng(latitude, longitude2);

            // When the file cannot be read, the same icon is looked up among the app's assets.
            Drawable d = Drawable.createFromPath(icon);

            if (null == d) {

                icon = ResourceManager.convertToAssetPath(icon);

                InputStream open = null;
                try {
                    open = AppManager.getApp().getAssets().open(icon.replace("assets://", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // When neither source opens, d stays null and the marker is drawn from a TextView
                // with no background.
                if (null != open) {
                    Bitmap bitmap = BitmapFactory.decodeStream(open);
                    try {
                        open.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    d = ImageUtil.bitmap2Drawable(bitmap);
                }

            }

            tv.setBackground(d);
            // The view is snapshotted into a bitmap at this point, so later changes to tv do not
            // affect the marker.
            BitmapDescriptor descriptors = BitmapDescriptorFactory.fromView(tv);

            aMap.addMarker(new MarkerOptions()
                    .position(markerPosition)
                    .icon(descriptors));

        }

    }

    /**
     * 带信息窗样式的标注
     */

    public void setInfoMarks(String tencentMapData) {

        // Builds each marker icon from its own inflated callout layout, so the callout appears as
        // the marker itself rather than as an info window.
        if (tencentMapData == null) {
            return;
        }
        // Items carry coordinates under "latitude" and "longtitude", with that spelling.
        JSONArray jsonArray = JSONArray.parseArray(tencentMapData.toString());

        for (int i = 0; i < jsonArray.size(); i++) {

            // onMarkViewClickTag becomes the contentDescription that the click listener in render
            // reports.
            String leftTitle = jsonArray.getJSONObject(i).getString("leftTitle");
            String title = jsonArray.getJSONObject(i).getString("title");
            String snippet = jsonArray.getJSONObject(i).getString("subTitle");
            String tag = jsonArray.getJSONObject(i).getString("onMarkViewClickTag");
            String color = jsonArray.getJSONObject(i).getString("leftBackColor");
            // Missing or "null" colours default to opaque white for the two backgrounds and black
            // for the three texts.
            if (isEmpty(color)) {
                color = "#FFFFFFFF";
            }
            int colorInt = Color.parseColor(color);
            String color2 = jsonArray.getJSONObject(i).getString("rightBackColor");
            if (isEmpty(color2)) {
                color2 = "#FFFFFFFF";
            }
            int color2Int = Color.parseColor(color2);
            String titleFont = jsonArray.getJSONObject(i).getString("titleFont");
            if (isEmpty(titleFont)) {
                titleFont = "20";
            }
            // Font sizes default to "20" and pass through Tools.adapterSP; the results are applied
            // as pixel sizes.
            float adapterSPTitle = Tools.adapterSP(Integer.parseInt(titleFont));
            String subTitleFont = jsonArray.getJSONObject(i).getString("subTitleFont");
            if (isEmpty(subTitleFont)) {
                subTitleFont = "20";
            }
            float adapterSPSubTitle = Tools.adapterSP(Integer.parseInt(subTitleFont));
            String leftTitleFont = jsonArray.getJSONObject(i).getString("leftTitleFont");
            if (isEmpty(leftTitleFont)) {
                leftTitleFont = "20";
            }
            float adapterSPLeftTitle = Tools.adapterSP(Integer.parseInt(leftTitleFont));

            String titleColor = jsonArray.getJSONObject(i).getString("titleColor");
            if (isEmpty(titleColor)) {
                titleColor = "#ff000000";
            }
            int titleColorInt = Color.parseColor(titleColor);
            String subTitleColor = jsonArray.getJSONObject(i).getString("subTitleColor");
            if (isEmpty(subTitleColor)) {
                subTitleColor = "#ff000000";
            }
            int subTitleColorInt = Color.parseColor(subTitleColor);
            String leftTitleColor = jsonArray.getJSONObject(i).getString("leftTitleColor");
            if (isEmpty(leftTitleColor)) {
                leftTitleColor = "#ff000000";
            }
            int leftTitleColorInt = Color.parseColor(leftTitleColor);

            // A new view is inflated per item, so every marker keeps its own colours and texts.
            View infoWindow = context.getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "tencentmap_window"), null);
            TextView titleUi = ((TextView) infoWindow.findViewById(ResourceUtil.getId(getContext(), "title")));
            TextView snippetUi = ((TextView) infoWindow.findViewById(ResourceUtil.getId(getContext(), "snippet")));
            TextView leftTextviewUi = (TextView) infoWindow.findViewById(ResourceUtil.getId(getContext(), "left_textview"));
            // A null left title or title shows empty text, while a null subtitle hides the snippet
            // view entirely.
            if (leftTitle != null) {

                leftTextviewUi.setText(leftTitle);
                leftTextviewUi.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterSPLeftTitle);
                leftTextviewUi.setTextColor(leftTitleColorInt);

            } else {
                leftTextviewUi.setText("");
            }

            if (snippet != null) {

                snippetUi.setText(snippet);
                snippetUi.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterSPSubTitle);
                snippetUi.setTextColor(subTitleColorInt);

            } else {
                snippetUi.setVisibility(View.GONE);
            }
            if (title != null) {

                titleUi.setText(title);
                titleUi.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapterSPTitle);
                titleUi.setTextColor(titleColorInt);
            } else {
                titleUi.setText("");
            }
            // The right colour fills the whole rounded box.
            View viewById = infoWindow.findViewById(ResourceUtil.getId(getContext(), "tencentmap_window_ll"));
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color2Int);
            gradientDrawable.setCornerRadius(Tools.dip2px(context, 5));
            viewById.setBackground(gradientDrawable);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(colorInt);
            // Corner radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so
            // only the left corners of the left label are rounded by 5 dp.
            gradientDrawable2.setCornerRadii(new float[]{Tools.dip2px(context, 5), Tools.dip2px(context, 5), 0, 0, 0, 0, Tools.dip2px(context, 5), Tools.dip2px(context, 5)});
            leftTextviewUi.setBackground(gradientDrawable2);
            // Snapshots the finished layout as the marker bitmap.
            BitmapDescriptor descriptors = BitmapDescriptorFactory.fromView(infoWindow);

            // Any non-null beCenter, even "false", makes this a center marker, and the field then
            // refers to the newest one.
            String beCenter = jsonArray.getJSONObject(i).getString("beCenter");
            if (beCenter != null) {
                // An anchor y of 1.3 places the icon's anchor below its bottom edge, lifting the
                // icon above the point.
                centerInfoMarker = aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).contentDescription(tag)
                                .anchor(0.5f, 1.3f));

                // Fixing is prepared here but left disabled; onCameraChange enables it during a
                // user drag.
                Point fixingPoint = aMap.getProjection().toScreenLocation(new LatLng(Float.parseFloat(jsonArray.getJSONObject(i).getString("latitude")), Float.parseFloat(jsonArray.getJSONObject(i).getString("longtitude"))));
                centerInfoMarker.setFixingPoint(fixingPoint.x, fixingPoint.y);
                centerInfoMarker.setFixingPointEnable(false);
            } else {
                // Other items are plain markers with the same anchor and click tag.
                aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).contentDescription(tag)
                                .anchor(0.5f, 1.3f));
            }
        }
    }

    /**
     * 展示标注
     */

    public void setMarkers(String tencentMapData) {
        // The position list restarts on each call, even when the input is null.
        mLatLngss = new ArrayList<>();

        if (tencentMapData == null) {
            return;
        }
        // Items carry "latitude", "longtitude", "width", "height", "content" and "icon", plus
        // optional "contentFont", "contentColor", "onMarkViewClickTag", "dragTag" and "beCenter".
        JSONArray jsonArray = JSONArray.parseArray(tencentMapData.toString());

        for (int i = 0; i < jsonArray.size(); i++) {

            // A 90 % opaque TextView shows the item's content centred over the icon background.
            TextView tv = new TextView(context);
            float width = jsonArray.getJSONObject(i).getFloat("width");
            float height = jsonArray.getJSONObject(i).getFloat("height");
            tv.setWidth(Tools.dip2px(context, width));
            tv.setHeight(Tools.dip2px(context, height));
            tv.setAlpha(0.9f);

            tv.setGravity(Gravity.CENTER);
            tv.setText(jsonArray.getJSONObject(i).getString("content"));
            // Font and colour are applied only when the values are usable by isEmpty's rule.
            if (!isEmpty(jsonArray.getJSONObject(i).getString("contentFont"))) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.adapterSP(Integer.parseInt(jsonArray.getJSONObject(i).getString("contentFont"))));
            }
            if (!isEmpty(jsonArray.getJSONObject(i).getString("contentColor"))) {
                tv.setTextColor(Color.parseColor(jsonArray.getJSONObject(i).getString("contentColor")));
            }
            // The tag becomes contentDescription and is reported by the marker click listener in
            // render.
            String tag = jsonArray.getJSONObject(i).getString("onMarkViewClickTag");
            String icon = jsonArray.getJSONObject(i).getString("icon");
            icon = ResourceManager.getResourcePathFormRes(icon);

            // The same file-then-asset lookup as setOnlyIconMarkers is used.
            Drawable d = Drawable.createFromPath(icon);

            if (null == d) {
                icon = ResourceManager.convertToAssetPath(icon);
                InputStream open = null;
                try {
                    open = AppManager.getApp().getAssets().open(icon.replace("assets://", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (null != open) {
                    Bitmap bitmap = BitmapFactory.decodeStream(open);
                    try {
                        open.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // When the "app-white-black" preference is true, asset icons are converted to
                    // grayscale before use.
                    boolean whiteOrDark = context.getSharedPreferences("app-white-black",
                            Context.MODE_PRIVATE).getBoolean("app-white-black", false);
                    if (whiteOrDark) {
                        bitmap = ImageUtil.getIImageCache().toGrayscale(bitmap);
                    }
                    d = ImageUtil.bitmap2Drawable(bitmap);
                }
            } else {
                // File icons are turned into bitmaps only for the grayscale case and otherwise
                // used as loaded.
                boolean whiteOrDark = context.getSharedPreferences("app-white-black",
                        Context.MODE_PRIVATE).getBoolean("app-white-black", false);
                if (whiteOrDark) {
                    Bitmap bitmap = ImageUtil.drawableToBitmap(d);
                    bitmap = ImageUtil.getIImageCache().toGrayscale(bitmap);
                    d = ImageUtil.bitmap2Drawable(bitmap);
                }
            }
            tv.setBackground(d);
            BitmapDescriptor descriptors = BitmapDescriptorFactory.fromView(tv);
            // dragTag is checked before beCenter, so an item with both becomes a draggable marker
            // and not a center marker.
            String dragTag = null;
            dragTag = jsonArray.getJSONObject(i).getString("dragTag");
            // Draggable markers also receive the dragTag as their tag, which the drag listener
            // reports.
            if (dragTag != null) {
                Marker dragMarker = aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).contentDescription(tag).draggable(true));
                dragMarker.setTag(jsonArray.getJSONObject(i).getString("dragTag"));
            } else if (jsonArray.getJSONObject(i).getString("beCenter") != null) {
                // Any non-null beCenter creates a center marker that follows the map centre during
                // user drags.
                centerMarker = aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).contentDescription(tag));
                // Fixing is set up but disabled until onCameraChange enables it.
                Point fixingPoint = aMap.getProjection().toScreenLocation(new LatLng(Float.parseFloat(jsonArray.getJSONObject(i).getString("latitude")), Float.parseFloat(jsonArray.getJSONObject(i).getString("longtitude"))));
                centerMarker.setFixingPoint(fixingPoint.x, fixingPoint.y);
                centerMarker.setFixingPointEnable(false);
            } else {
                // A position counts as repeated when its key matches an earlier item of this same
                // call.
                boolean repeatedPosition = false;
                if (mLatLngss.size() != 0) {
                    // The key is the raw texts joined, so latitude "39.9" and longtitude "116.3"
                    // give "39.9116.3"; "39.90" would be a different key.
                    String positionKey = jsonArray.getJSONObject(i).getString("latitude") + jsonArray.getJSONObject(i).getString("longtitude");
                    for (int j = 0; j < mLatLngss.size(); j++) {
                        if (positionKey.equals(mLatLngss.get(j))) {
                            repeatedPosition = true;
                        }

                    }
                }
                // Every plain item's key is recorded, including repeated ones.
                mLatLngss.add(jsonArray.getJSONObject(i).getString("latitude") + jsonArray.getJSONObject(i).getString("longtitude"));
                // The marker is kept in mMarker, which ends up holding the last plain marker
                // added.
                mMarker = aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).contentDescription(tag));
                // A repeat replaces mMarkerss with a new list holding just this marker, so after
                // the loop it holds the last repeated-position marker.
                if (repeatedPosition) {
                    mMarkerss = new ArrayList<>();
                    mMarkerss.add(mMarker);
                }
            }
        }

    }

    /**
     * ajax方式提交表单提交，针对键值对的识别
     *
     * @param arg
     */
    public void submit(String arg) {
        // Expects JSON with "url", "postData" and "heads", where heads is JSON array text used as
        // request headers.
        JSONObject formParams = JSONObject.parseObject(arg);
        String action = formParams.getString("url");
        List<String> urls = new ArrayList<>();

        if (Log.isDebug()) {
            L.d("ajax", "action:" + action);
        }
        // The request is built against the given url with redirects followed.
        HttpTask task = new HttpTask(context, action);

        //表单数据键值对处理,修改表单数据string表示
        String postData = formParams.getString("postData");

        JSONArray fileArr = new JSONArray();
        JSONArray heads = JSONArray.parseArray(formParams.getString("heads"));

        // postData is sent with the headers; the XML setting is turned off.
        task.setPostData(heads, postData);
        task.setPostXml(false, "xml", heads, "");
        //文件信息
        task.setFiles(null);
        task.setEnableRedirect(true);
        // Results arrive in the callback, and every outcome reports under this model's onSuccess
        // or onFailure events.
        task.request(new NetCallBack() {
            @Override
            public void callBack(NetResult result) {
                // A null result is reported as failure code "403" with a timeout message.
                if (result == null) {
                    EventManager.callBack(context, getModelId() + "onFailure", "403",
                            "The request timed out");

                } else {
                    L.d("得到数据result1", result.getStringDataBycharset("UTF-8"));
                    JSONObject bodyObj = null;
                    try {
                        // A body that is not JSON leaves bodyObj null instead of failing the
                        // callback.
                        bodyObj = JSONObject.parseObject(result.getStringDataBycharset("UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bodyObj != null) {
                        L.d("得到数据result2", bodyObj.getString("code"));
                    }
                    Log4j.debug("ajax请求返回状态码：" + result.getCode());
                    String stringDataValue = result.getStringData();
                    // HTTP 200 reports onSuccess only when the body has an info.mail object;
                    // otherwise a 200 reports nothing at all.
                    if (result.getCode() == 200) {
                        if (bodyObj != null && bodyObj.getJSONObject("info") != null) {
                            if (bodyObj.getJSONObject("info").getJSONObject("mail") != null) {
                                String args = EventManager.getArgs(bodyObj.getJSONObject("info").getJSONObject("mail").toJSONString());
                                EventManager.callBack(context, getModelId() + "onSuccess", args);
                            }
                        }
                    } else {
                        // Any other status reports the code together with the raw body text.
                        EventManager.callBack(context, getModelId() + "onFailure", result.getCode(),
                                stringDataValue);
                    }

                }

            }
        });
    }

    /**
     * 调用本地数据用系统控件来实现坐标的连线
     */

    public String setLineWithLocalData(String string) {
        // The argument is a JSON style object with keys such as lineWidth, lineColor and
        // lineDashPattern, which becomes the single line's style.
        JSONObject lineStyle = JSONObject.parseObject(string);
        JSONArray jsonArray = new JSONArray();
        // Points come from the app context entry "zcztencentMapLineArr" as a JSON array of objects
        // with "longitude" and "latitude".
        String zcztencentMapLineArr = ContextManager.getAppContext(AppManager.getCurrentAppId()).get("zcztencentMapLineArr");
        if (null != zcztencentMapLineArr) {
            jsonArray = JSONArray.parseArray(zcztencentMapLineArr);


            // An empty array draws nothing and falls through to return "false".
            if (0 != jsonArray.toArray().length) {
                lineStyle.put("lineArray", jsonArray);
                JSONArray lineArray = new JSONArray();
                lineArray.add(lineStyle);
                setPolylineArray(lineArray.toJSONString());
                // The stored points are removed after drawing, so the same data is drawn only
                // once.
                ContextManager.getAppContext(AppManager.getCurrentAppId()).remove("zcztencentMapLineArr");

                // Returns the first and last points as a JSON array; with three points p0, p1, p2
                // the result is [p0,p2], and with one point it is [p0].
                JSONArray markPositionArr = new JSONArray();
                markPositionArr.add(jsonArray.toArray()[0]);
                if (jsonArray.toArray().length > 1) {
                    markPositionArr.add(jsonArray.toArray()[jsonArray.toArray().length - 1]);
                }
                return markPositionArr.toJSONString();
            }
        }
        // Returns "false" when there is no stored data or it is empty.
        return "false";
    }

    public void setMarkersWithCallout(String mapWithCallOutData) {


        // Adds icon markers whose callouts are drawn through CustomInfoWindowAdapter; null input
        // adds nothing.
        if (mapWithCallOutData == null) {
            return;
        }
        // contentFont and contentColor are parsed without a default here, so each item must supply
        // both.
        JSONArray jsonArray = JSONArray.parseArray(mapWithCallOutData.toString());

        for (int i = 0; i < jsonArray.size(); i++) {

            TextView tv = new TextView(context);
            float width = jsonArray.getJSONObject(i).getFloat("width");
            float height = jsonArray.getJSONObject(i).getFloat("height");
            tv.setWidth(Tools.dip2px(context, width));
            tv.setHeight(Tools.dip2px(context, height));
            tv.setAlpha(0.9f);

            tv.setGravity(Gravity.CENTER);
            tv.setText(jsonArray.getJSONObject(i).getString("content"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.adapterSP(Integer.parseInt(jsonArray.getJSONObject(i).getString("contentFont"))));
            tv.setTextColor(Color.parseColor(jsonArray.getJSONObject(i).getString("contentColor")));
            String icon = jsonArray.getJSONObject(i).getString("icon");
            icon = ResourceManager.getResourcePathFormRes(icon);
            String  callOutLeftTitle= jsonArray.getJSONObject(i).getString("callOutLeftTitle");
            int callOutWidth = jsonArray.getJSONObject(i).getIntValue("callOutWidth");
            int  showCallout= jsonArray.getJSONObject(i).getIntValue("showCallout");


            // Icons use the same file-then-asset lookup as the other marker methods, without
            // grayscale handling.
            Drawable d = Drawable.createFromPath(icon);
            if (null == d) {
                icon = ResourceManager.convertToAssetPath(icon);
                InputStream open = null;
                try {
                    open = AppManager.getApp().getAssets().open(icon.replace("assets://", ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (null != open) {
                    Bitmap bitmap = BitmapFactory.decodeStream(open);
                    try {
                        open.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    d = ImageUtil.bitmap2Drawable(bitmap);
                }

            }
            tv.setBackground(d);

            BitmapDescriptor descriptors = BitmapDescriptorFactory.fromView(tv);
            // calloutCallBackTag becomes the marker's contentDescription, which callout clicks
            // report and CustomInfoWindowAdapter.render splits by commas.
            String calloutCallBackTag = jsonArray.getJSONObject(i).getString("calloutCallBackTag");

            String title = jsonArray.getJSONObject(i).getString("callOutTitle");
            String snippet = jsonArray.getJSONObject(i).getString("callOutSubTitle");
            // Missing callout background colours default to opaque white.
            String color = jsonArray.getJSONObject(i).getString("callOutLeftBackColor");
            if (isEmpty(color)) {
                color = "#FFFFFFFF";
            }
            int colorInt = Color.parseColor(color);
            String color2 = jsonArray.getJSONObject(i).getString("callOutRightBackColor");
            if (isEmpty(color2)) {
                color2 = "#FFFFFFFF";
            }
            int color2Int = Color.parseColor(color2);

            // mInfoWindow is overwritten for every entry. After the loop it holds the last entry's
            // window, with that entry's colours. CustomInfoWindowAdapter fills it with the title
            // and snippet of whichever marker is shown.
            mInfoWindow = context.getLayoutInflater().inflate(ResourceUtil.getLayoutId(getContext(), "tencentmap_window"), null);
            TextView titleUi = ((TextView) mInfoWindow.findViewById(ResourceUtil.getId(getContext(), "title")));
            TextView snippetUi = ((TextView) mInfoWindow.findViewById(ResourceUtil.getId(getContext(), "snippet")));
            TextView leftTextviewUi = (TextView) mInfoWindow.findViewById(ResourceUtil.getId(getContext(), "left_textview"));

            if (callOutLeftTitle != null) {

                leftTextviewUi.setText(callOutLeftTitle);

            } else {
                leftTextviewUi.setText("");
            }

            if (snippet != null) {

                snippetUi.setText(snippet);

            } else {
                snippetUi.setVisibility(View.GONE);
            }
            if (title != null) {

                titleUi.setText(title);

            } else {
                titleUi.setText("");
            }
            View viewById = mInfoWindow.findViewById(ResourceUtil.getId(getContext(), "tencentmap_window_ll"));

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color2Int);
            gradientDrawable.setCornerRadius(Tools.dip2px(context, 5));

            viewById.setBackground(gradientDrawable);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(colorInt);
            gradientDrawable2.setCornerRadii(new float[]{Tools.dip2px(context, 5), Tools.dip2px(context, 5), 0, 0, 0, 0, Tools.dip2px(context, 5), Tools.dip2px(context, 5)});

            leftTextviewUi.setBackground(gradientDrawable2);

            // The adapter is installed before the marker is added, so the showInfoWindow call
            // below already uses it.
            aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
            // Only the first item's callout is opened automatically; the others open when their
            // marker is selected.
            if (i == 0) {
                aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).title(
                                jsonArray.getJSONObject(i).getString("callOutTitle"))
                                .snippet(jsonArray.getJSONObject(i).getString("callOutSubTitle"))
                                .contentDescription(calloutCallBackTag)).showInfoWindow();

            } else {
                // Later items differ only in not opening their callout.
                aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(jsonArray.getJSONObject(i).getString("latitude")), Double.parseDouble(jsonArray.getJSONObject(i).getString("longtitude"))))
                                .icon(descriptors
                                ).title(
                                jsonArray.getJSONObject(i).getString("callOutTitle"))
                                .snippet(jsonArray.getJSONObject(i).getString("callOutSubTitle"))
                                .contentDescription(calloutCallBackTag));


            }
        }

        // Callout clicks report just the marker's contentDescription, replacing any earlier info
        // window click listener.
        aMap.setOnInfoWindowClickListener(
                new TencentMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {

                            EventManager.callBack(NativeTencentMap.this.getContext(), getModelId() + "onCallOutViewClick",marker.getContentDescription(),"");

                    }

                    @Override
                    public void onInfoWindowClickLocation(int width, int height, int x, int y) {

                    }

                });

        // Replaces the click listener from render with one that does nothing, so onMarkViewClick
        // is no longer sent.
        aMap.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {


                return false;
            }
        });

    }

    /**
     * Removes every overlay from the map, polylines included.
     */
    public void clearMarkers() {
        aMap.clear();
    }

    /**
     * Runs on the computation scheduler and emits one result map per entry in the array; each map
     * holds the line's PolylineOptions and its style.
     */
    private void setPolyline(JSONArray array, Emitter<Map<String, Object>> emitter) {
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
        JSONObject jsonObject;
        for (int i = 0; i < array.size(); i++) {
            jsonObject = array.getJSONObject(i);
            JSONArray lineArray = jsonObject.getJSONArray("lineArray");

            List<PolylineOptions> mPolylineOptions = new ArrayList<>();

            // Lines longer than 10000 points are split into several polylines of at most 6000
            // points each.
            if (lineArray.size() > 10000) {

                int partCount = 6000;
                int index = 0;
                int length;
                // The part count is the ceiling of size / 6000: 13000 points give 2 remainder
                // 1000, so 3 parts covering [0,6000), [6000,12000) and [12000,13000).
                if (lineArray.size() % partCount == 0) {
                    length = lineArray.size() / partCount;
                } else {
                    length = (lineArray.size() / partCount) + 1;
                }
                // Points are taken from object pools and filled in, instead of being built one by
                // one.
                MyObjectPool<LatLng> latLngPoof = new MyObjectPool<>(LatLng::new, 700);
                FloatObjectPool latObjectPoof = new FloatObjectPool(700);
                while (index < length) {
                    PolylineOptions latLngs = new PolylineOptions();
                    // Only the last part runs to the end of the array; the others take exactly
                    // partCount points.
                    if (index == (length - 1)) {
                        for (int j = index * partCount; j < lineArray.size(); j++) {
                            putMarksInBuider(lineArray.getJSONObject(j), latLngBounds, latLngs, latLngPoof, latObjectPoof);
                        }
                    } else {
                        for (int j = index * partCount; j < (index * partCount) + partCount; j++) {
                            putMarksInBuider(lineArray.getJSONObject(j), latLngBounds, latLngs, latLngPoof, latObjectPoof);

                        }
                    }
                    mPolylineOptions.add(latLngs);
                    index++;
                }

            } else {
                // Lines of 10000 points or fewer become a single polyline.
                MyObjectPool<LatLng> latLngPoof = new MyObjectPool<>(LatLng::new, 500);
                FloatObjectPool latObjectPoof = new FloatObjectPool(700);
                PolylineOptions latLngs = new PolylineOptions();
                for (int j = 0; j < lineArray.size(); j++) {
                    putMarksInBuider(lineArray.getJSONObject(j), latLngBounds, latLngs, latLngPoof, latObjectPoof);
                }
                mPolylineOptions.add(latLngs);
            }

            // lineWidth and lineColor are read as strings here; the subscriber calls toString on
            // both, so each entry must supply them.
            Map<String, Object> resultMap = new HashMap<>(1024);
            String lineWidth = jsonObject.getString("lineWidth");
            String lineColor = jsonObject.getString("lineColor");
            resultMap.put("list", mPolylineOptions);
            resultMap.put("widthString", lineWidth);
            resultMap.put("colString", lineColor);
            // lineDashPattern is optional; null means a solid line.
            resultMap.put("lineDashPattern", jsonObject.getJSONArray("lineDashPattern"));
            emitter.onNext(resultMap);

        }

    }

    /**
     * Reads one point's "longitude" and "latitude" (spelled correctly here, unlike the marker
     * methods) into a pooled LatLng, then adds it to the line and to the bounds.
     */
    private void putMarksInBuider(JSONObject jsonObject, LatLngBounds.Builder latLngBounds, PolylineOptions latLngs,
                                  MyObjectPool<LatLng> latLngPoof, FloatObjectPool latOjbectPoof) {
        latOjbectPoof.getObject();
        // Both values are parsed as Float, giving roughly seven significant digits.
        Float longitudeValue = Float.parseFloat(jsonObject.getString("longitude"));
        latOjbectPoof.getObject();
        Float latitudeValue = Float.parseFloat(jsonObject.getString("latitude"));
        // The pooled point's fields are overwritten before it is added to the line.
        LatLng point = latLngPoof.getObject();
        point.latitude = latitudeValue;
        point.longitude = longitudeValue;
        latLngs.add(point);

        latLngBounds.include(point);
    }

    /**
     * Null input draws nothing; otherwise the JSON is parsed on the calling thread and the lines
     * are built on the computation scheduler.
     */
    public void setPolylineArray(String polylineArray) {

        if (polylineArray == null) {
            return;
        }
        // Expects an array of objects, each with "lineArray", "lineWidth", "lineColor" and
        // optional "lineDashPattern".
        JSONArray array = JSONArray.parseArray(polylineArray);



        Disposable subscribe = Observable.<Map<String, Object>>create(emitter -> setPolyline(array, emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    // Runs on the main thread, as adding overlays requires, once per emitted line
                    // entry.
                    List<PolylineOptions> polyList = (List<PolylineOptions>) map.get("list");

                    String widthUnits = map.get("widthString").toString();
                    String colorString = map.get("colString").toString();

                    for (PolylineOptions polylineOptions : polyList) {
                        Polyline polyline = aMap.addPolyline(polylineOptions);
                        // The cast to Integer assumes each dash pattern entry was parsed as a
                        // whole number.
                        if (map.get("lineDashPattern") != null) {

                            JSONArray lineDashPattern = (JSONArray) map.get(
                                    "lineDashPattern");

                            List<Integer> mPattern = new ArrayList<>();

                            for (int i = 0; i < lineDashPattern.size(); i++) {
                                mPattern.add((Integer) lineDashPattern.get(i));
                            }

                            polyline.pattern(mPattern);
                        }

                        //轨迹的宽度
                        polyline.setWidth(Tools.dip2px(context, widthUnits));
                        //轨迹的颜色

                        if (context.getSharedPreferences("app-white-black", Context.MODE_PRIVATE).getBoolean("app-white-black", false)) {
                            // With the "app-white-black" preference on, the line colour goes
                            // through Tools.colorToGray; the width is converted from dp before
                            // this.
                            polyline.setColor(Tools.colorToGray(Color.parseColor(colorString)));
                        } else {
                            polyline.setColor(Color.parseColor(colorString));
                        }

                    }
                }, Throwable::printStackTrace);


        // The subscription is added to the activity's compositeDisposable.
        context.compositeDisposable.add(subscribe);

        // Installs an empty map-loaded callback, replacing any earlier one.
        aMap.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

            }
        });


    }

    public static boolean isEmpty(String str) {
        // null、"null"、"NULL" 和空字符串都视为空
        if (TextUtils.isEmpty(str) || str.equals("null") || str.equals("NULL")) {
            // Other spellings such as "Null" or a single space count as non-empty.
            return true;
        }
        return false;
    }

    /**
     * 多个点自适应
     */
    public void markMorePositon() {
        // 添加10个聚合元素
        List<TencentMapItem> items = new ArrayList<TencentMapItem>();
        // Adds ten fixed sample points with identical titles and the launcher icon, then clusters
        // them.
        items.add(new TencentMapItem(39.984059, 116.307621, "Title1", "Title1", "Title1", 110,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.981954, 116.304703, "Title1", "Title1", "Title1", 111,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.984355, 116.312256, "Title1", "Title1", "Title1", 112,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.980442, 116.315346, "Title1", "Title1", "Title1", 113,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.981527, 116.308994, "Title1", "Title1", "Title1", 114,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.979751, 116.310539, "Title1", "Title1", "Title1", 115,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.977252, 116.305776, "Title1", "Title1", "Title1", 116,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.984026, 116.316419, "Title1", "Title1", "Title1", 117,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.976956, 116.314874, "Title1", "Title1", "Title1", 118,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));
        items.add(new TencentMapItem(39.978501, 116.311827, "Title1", "Title1", "Title1", 119,
                ResourceUtil.getDrawableId(getContext(), "ic_launcher")));

        // Hands the fixed list to the clustering setup.
        setMainCbMoreCustomMarked(items);
    }

    /**
     * 测试多个点自适应
     */
    public void setMainCbMoreCustomMarked(List<TencentMapItem> positions) {


        // add marker 添加标注  && add cluster 添加聚合管理类
        if (mClusterManager == null) {
            // The cluster manager is created once and reused; each call clears its items and
            // installs a new renderer.
            mClusterManager = new ClusterManager<>(context, aMap);
        }
        mClusterManager.clearItems();
        // The renderer must be set before items are added so the first cluster pass uses it.
        mClusterManager.setRenderer(new CustomIconClusterRenderer(context, aMap, mClusterManager));

        // 设置地图监听，当地图状态发生改变时，进行点聚合运算
        aMap.setOnCameraChangeListener(mClusterManager);

        // 将聚合元素添加至地图上
        mClusterManager.addItems(positions);
        // Computes clusters for the current camera; later camera changes reach the manager through
        // the camera listener set just above, which replaces the drag listener from render.
        mClusterManager.cluster();

        // 处理标注点击事件
        aMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // Marker and info window clicks now go to the cluster manager, replacing the listeners
        // from render and setMarker.
        aMap.setOnMarkerClickListener(mClusterManager);
        aMap.setOnInfoWindowClickListener(mClusterManager);

        // 设置聚合结点监听
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<TencentMapItem>() {
            @Override
            public boolean onClusterClick(Cluster<TencentMapItem> cluster) {
                // Cluster clicks show a toast with the cluster size and log whether the renderer
                // has a marker for it; returning false leaves the click unconsumed.
                Toast.makeText(context, "cluster点击, " + "cluster大小:" + cluster.getSize(), Toast.LENGTH_SHORT)
                        .show();
                // The renderer is cast to DefaultClusterRenderer, which CustomIconClusterRenderer
                // extends.
                DefaultClusterRenderer renderer = (DefaultClusterRenderer) mClusterManager.getRenderer();
                Marker marker = renderer.getMarker(cluster);
                if (marker == null) {
                    L.e("test", "marker is null");
                } else {
                    L.e("test", "marker not null");

                }
                return false;
            }
        });

        // 设置聚合结点的 InfoWindow 监听
        mClusterManager.setOnClusterInfoWindowClickListener(
                new ClusterManager.OnClusterInfoWindowClickListener<TencentMapItem>() {
                    @Override
                    public void onClusterInfoWindowClick(Cluster<TencentMapItem> cluster) {
                        Toast.makeText(context, "infowindow点击, " + "cluster size:" + cluster.getSize(),
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // 设置单个聚合元素的点击监听
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<TencentMapItem>() {
            @Override
            public boolean onClusterItemClick(TencentMapItem clusterItem) {
                Toast.makeText(context, "single marker clicked, " + "position:" + clusterItem.getPosition(),
                        Toast.LENGTH_SHORT).show();
                DefaultClusterRenderer renderer = (DefaultClusterRenderer) mClusterManager.getRenderer();
                Marker marker = renderer.getMarker(clusterItem);
                if (marker == null) {
                    L.e("test", "marker is null");
                } else {
                    L.e("test", "marker not null");

                }
                return false;
            }
        });

        // 设置单个聚合元素的 InfoWindow 监听

        mClusterManager.setOnClusterItemInfoWindowClickListener(
                new ClusterManager.OnClusterItemInfoWindowClickListener<TencentMapItem>() {
                    @Override
                    public void onClusterItemInfoWindowClick(TencentMapItem clusterItem) {
                        Toast.makeText(context, "single marker infowindow clicked, " + "position:" + clusterItem.getPosition(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 聚合元素的实现类
     */
    class TencentMapItem implements ClusterItem {

        /**
         * Immutable cluster item; the renderer reads the drawable id, title and subtitle.
         */
        private final String mTitle;
        private final String mSubTitle;
        private final String mBtnText;
        private final int profilePhoto;
        private final int mId;
        private final LatLng mLatLng;

        /**
         * Arguments give latitude first, then longitude.
         */
        public TencentMapItem(double latitude, double longitude, String title, String subTitle,
                              String btnText, int id, int drawableResourceId) {
            mTitle = title;
            mSubTitle = subTitle;
            mBtnText = btnText;
            profilePhoto = drawableResourceId;
            mId = id;
            mLatLng = new LatLng(latitude, longitude);
        }

        /**
         * The cluster manager groups items by this position.
         */
        @Override
        public LatLng getPosition() {
            return mLatLng;
        }

        public int getDrawableResourceId() {
            return profilePhoto;
        }

    }

    class CustomIconClusterRenderer extends DefaultClusterRenderer<TencentMapItem> {

        /**
         * Each generator renders its own ImageView into bitmaps; one serves single items and the
         * other serves clusters.
         */
        private IconGenerator mIconGenerator = new IconGenerator(context);
        private IconGenerator mClusterIconGenerator = new IconGenerator(context);
        private ImageView mItemImageView;
        private ImageView mClusterImageView;

        /**
         * Both image views are attached to their generators here, before any rendering takes
         * place.
         */
        public CustomIconClusterRenderer(Context context, TencentMap map, ClusterManager<TencentMapItem> clusterManager) {
            super(context, map, clusterManager);

            mItemImageView = new ImageView(context);
            mItemImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mIconGenerator.setContentView(mItemImageView);

            mClusterImageView = new ImageView(context);
            mClusterImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mClusterIconGenerator.setContentView(mClusterImageView);

            setMinClusterSize(1); //当 marker 数目大于等于 1 时开始聚合

        }

        @Override
        public void onBeforeClusterRendered(Cluster<TencentMapItem> cluster, MarkerOptions markerOptions) {
            // A cluster is drawn with the first item's image, title and subtitle, whatever the
            // cluster size.
            mClusterImageView.setImageDrawable(context.getResources()
                    .getDrawable(cluster.getItems().iterator().next().getDrawableResourceId()));

            // makeIcon snapshots the view as it stands, so the image must be set first.
            Bitmap icon = mClusterIconGenerator.makeIcon();
            markerOptions.snippet(cluster.getItems().iterator().next().mSubTitle);
            markerOptions.title(cluster.getItems().iterator().next().mTitle);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
            // Info windows are disabled for cluster markers.
            markerOptions.infoWindowEnable(false);

        }

        @Override
        public void onBeforeClusterItemRendered(TencentMapItem item, MarkerOptions markerOptions) {
            // Single items show their own drawable through the shared image view.
            mItemImageView.setImageResource(item.getDrawableResourceId());
            Bitmap icon = mIconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

    }

    /**
     * 对marker标注点点击响应事件
     */
    class CustomInfoWindowAdapter implements TencentMap.InfoWindowAdapter {


        /**
         * All markers share the single mInfoWindow view, which is refilled before it is returned.
         * setMarkersWithCallout must have inflated it first.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // Refills the shared view with this marker's texts before returning it, so every open
            // callout shares one layout.
            render(marker, mInfoWindow);
            return mInfoWindow;
        }

        /**
         * 将窗口上的值填进去
         *
         * @param marker
         * @param view
         */
        private void render(Marker marker, View view) {
            // A null title or snippet shows as empty text.
            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(ResourceUtil
                    .getId(NativeTencentMap.this.getContext(), "title")));
            if (title != null) {

                titleUi.setText(title);

            } else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(ResourceUtil
                    .getId(NativeTencentMap.this.getContext(), "snippet")));
            if (snippet != null) {

                snippetUi.setText(snippet);

            } else {
                snippetUi.setText("");
            }
            TextView textviewUi = ((TextView) view.findViewById(ResourceUtil
                    .getId(NativeTencentMap.this.getContext(), "left_textview")));

            // Without a contentDescription the left label keeps whatever text mInfoWindow already
            // holds.
            if (marker.getContentDescription() == null) {
                return;
            }
            // The left label takes the first comma field only when there are at least three;
            // "A,B,C" shows "A", while "A,B" leaves the label unchanged.
            String[] split = marker.getContentDescription().split(",");
            // split drops trailing empty fields, so "A,," gives a single field and also leaves the
            // label unchanged.
            if (split.length < 3) {
                return;
            }

            textviewUi.setText(split[0]);

        }

        /**
         * Returning null here leaves the whole window to getInfoWindow.
         */
        @Override
        public View getInfoContents(Marker marker) {

            return null;
        }

        /**
         * Not an override here; nothing in this class calls it.
         */
        public View getInfoWindowPressState(Marker marker) {
            return null;
        }

    }

    /**
     * Set on touch-down and cleared when a camera move finishes; only the camera listener from
     * render reads it.
     */
    Boolean isMapOnTouch = false;

    /**
     * Fits the camera to the given points with padding; expects "points" as an array of latitude
     * and longitude objects and an optional "edgePaddings".
     */
    public void setAdapterZoom(String params) {
        if (params == null) {
            return;
        }
        ArrayList<LatLng> adapterLatLng = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(params);
        // points must hold at least one entry for the bounds to be built from real positions.
        JSONArray points = JSONArray.parseArray(jsonObject.getString("points"));
        String animated = jsonObject.getString("animated1");
        for (int i = 0; i < points.size(); i++) {
            JSONObject point = JSONObject.parseObject(points.getString(i));
            adapterLatLng.add(new LatLng(Double.parseDouble(point.getString("latitude")), Double.parseDouble(point.getString("longitude"))));
        }
        // The bounds cover every given point.
        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(adapterLatLng).build();
        // When edgePaddings is present all four sides must be integer strings; padding is passed
        // in the order left, right, top, bottom.
        JSONObject edgePaddings = JSONObject.parseObject(jsonObject.getString("edgePaddings"));
        if (null != edgePaddings) {
            String top = edgePaddings.getString("top");
            String left = edgePaddings.getString("left");
            String bottom = edgePaddings.getString("bottom");
            String right = edgePaddings.getString("right");

            // For example, top 10, left 20, bottom 30, right 40 become arguments 20, 40, 10, 30.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, Integer.parseInt(left), Integer.parseInt(right), Integer.parseInt(top), Integer.parseInt(bottom)));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, Integer.parseInt("0"), Integer.parseInt("0"), Integer.parseInt("0"), Integer.parseInt("0")));
        }

    }


    /**
     * Moves the last marker in mMarkerss along the given points; needs an earlier setMarkers call
     * that found a repeated position.
     */
    public void setMarkerTranslateAnimator(String params) {
        if (params == null) {
            return;
        }
        ArrayList<LatLng> carLatLng = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(params);
        JSONArray points = JSONArray.parseArray(jsonObject.getString("points"));
        String duration = jsonObject.getString("duration");
        // duration is in whole seconds and defaults to "8", which gives 8000 ms.
        if (null == duration || duration.equals("")) {
            duration = "8";
        }
        // rotateEnabled is parsed by Boolean.parseBoolean, so only "true" in any letter case turns
        // rotation on and null means off.
        String orientation = jsonObject.getString("rotateEnabled");
        for (int i = 0; i < points.size(); i++) {
            JSONObject point = JSONObject.parseObject(points.getString(i));
            carLatLng.add(new LatLng(Double.parseDouble(point.getString("latitude")), Double.parseDouble(point.getString("longitude"))));
        }
        // The animation starts before the listener below is added.
        mTranslateAnimator = new MarkerTranslateAnimator(mMarkerss.get(mMarkerss.size() - 1), Integer.valueOf(duration) * 1000, parseLine(carLatLng), Boolean.parseBoolean(orientation));
        mTranslateAnimator.startAnimation();
        // Every listener callback here is empty.
        mTranslateAnimator.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    /**
     * Turns the last marker in mMarkerss to face from orientationLocation toward carLocation; null
     * input changes nothing.
     */
    public void startMarkerRotate(String params) {
        if (null != mMarkerss) {
            int size = mMarkerss.size();
        }
        if (params == null) {
            return;
        }
        ArrayList<LatLng> latLngs = new ArrayList<>();
        JSONObject jsonObject = JSONObject.parseObject(params);

        // Both carLocation and orientationLocation are needed. This early return covers the case
        // where either is absent.
        if (!jsonObject.containsKey("carLocation") || !jsonObject.containsKey("orientationLocation")) {
            return;
        }
        // Both locations are JSON objects with "latitude" and "longitude".
        JSONObject carLocation = JSONObject.parseObject(jsonObject.getString("carLocation"));
        JSONObject orientationLocation = JSONObject.parseObject(jsonObject.getString("orientationLocation"));
        latLngs.add(new LatLng(Double.parseDouble(carLocation.getString("latitude")), Double.parseDouble(carLocation.getString("longitude"))));
        latLngs.add(new LatLng(Double.parseDouble(orientationLocation.getString("latitude")), Double.parseDouble(orientationLocation.getString("longitude"))));


        // The bearing is taken from the orientation point to the car point.
        double angle = getAngle(latLngs.get(1).longitude, latLngs.get(1).latitude, latLngs.get(0).longitude, latLngs.get(0).latitude);
        // The marker's rotation is set in degrees, from 0 up to but not including 360.
        mMarkerss.get(mMarkerss.size() - 1).setRotation(((float) angle));
    }

    /**
     * Returns the initial great-circle bearing in degrees, clockwise from north; the arguments
     * give longitude before latitude.
     */
    public static double getAngle(double fromLong, double fromLat, double toLong, double toLat) {
        double fromLatitude = fromLat * Math.PI / 180;

        double fromLongitude = fromLong * Math.PI / 180;
        double toLatitude = toLat * Math.PI / 180;
        double toLongitude = toLong * Math.PI / 180;
        // Example: from (lat 0, long 0) to (lat 0, long 1), the first term is sin 1° > 0 and the
        // second is 0, so atan2 gives 90°, due east.
        double myangle = Math.atan2(Math.sin(toLongitude - fromLongitude) * Math.cos(toLatitude), Math.cos(fromLatitude) * Math.sin(toLatitude) - Math.sin(fromLatitude) * Math.cos(toLatitude) * Math.cos(toLongitude - fromLongitude));
        // 角度在-180 到 180 之间，要转换到0到360
        double my = myangle * 180 / Math.PI;
        // Negative results wrap round, so due west, -90°, becomes 270°.
        if (my < 0) {
            my = 360 + my;
        }
        return my;
    }


    /**
     * Copies the list into an array of the same LatLng objects, the form the translate animator
     * takes.
     */
    private com.tencent.tencentmap.mapsdk.maps.model.LatLng[] parseLine(ArrayList<LatLng> oritinalPoint) {
        int nSize = oritinalPoint.size();
        LatLng[] mPoints = new LatLng[nSize];
        for (int i = 0; i < nSize; i++) {

            // The fully qualified type is the same LatLng class imported above.
            com.tencent.tencentmap.mapsdk.maps.model.LatLng latLng = oritinalPoint.get(i);
            mPoints[i] = latLng;
        }
        return mPoints;
    }

    /**
     * Builds a marker whose icon is a UI model rendered from the "div" JSON; empty input adds
     * nothing.
     */
    public void setUserDefindMarker(String params) {
        if (Tools.isStrEmpty(params)) {

            return;
        }
        // Reads "onMarkViewClickTag", "latitude", "longtitude", "div", "setoffX" and "setoffY";
        // "dragTag" and "beCenter" are checked further down.
        JSONObject tencentMapParams = JSONObject.parseObject(params);

        String tag = tencentMapParams.getString("onMarkViewClickTag");
        String latitude = tencentMapParams.getString("latitude");
        String longtitude = tencentMapParams.getString("longtitude");
        // mark装载对象
        JSONObject markValue = tencentMapParams.getJSONObject("div");
        String setoffX = tencentMapParams.getString("setoffX");
        String setoffY = tencentMapParams.getString("setoffY");

        // When the container asks for a child's layout params, it also creates a wrap-content
        // LinearLayout and installs it as its view group.
        BaseContainerUIModel markValueContainer = new BaseContainerUIModel(context) {
            @Override
            public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel child) {
                LinearLayout layoutRoot = new LinearLayout(context);
                layoutRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                setViewGroup(layoutRoot);
                return new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };

        // With the "app-white-black" preference on, the gray variant of the UI model is built.
        boolean whiteOrDark = context.getSharedPreferences("app-white-black",
                Context.MODE_PRIVATE).getBoolean("app-white-black", false);
        BaseWidgetModel userUiModel = null;
        if (whiteOrDark) {
            userUiModel = (BaseWidgetModel) context.createUIModelGray(markValue, null);
        } else {
            userUiModel = (BaseWidgetModel) context.createUIModel(markValue, null);
        }

        // The model is added to the container and rendered before its view is read, so the
        // snapshot shows the finished content.
        markValueContainer.add(userUiModel);
        userUiModel.render();

        View viewWidget = userUiModel.getNativeWidget();


        // dragTag wins over beCenter, as in setMarkers.
        if (tencentMapParams.getString("dragTag") != null) {
            Marker dragMarker = aMap.addMarker(
                    new MarkerOptions()
                            .position(
                                    new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)))
                            .icon(BitmapDescriptorFactory
                                    .fromView(viewWidget)
                            ).contentDescription(tag)
                            .draggable(true));
            dragMarker.setTag(tencentMapParams.getString("dragTag"));
        } else if (tencentMapParams.getString("beCenter") != null && tencentMapParams.getString("beCenter").equals("true")) {
            // Here beCenter must equal "true" exactly, unlike setMarkers and setInfoMarks, where
            // any non-null value counts; setoffX and setoffY are anchor fractions used only when
            // both are present.
            if (null != setoffX && null != setoffY) {
                centeruserMarker = aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)))
                                .icon(BitmapDescriptorFactory
                                        .fromView(viewWidget)
                                )
                                .contentDescription(tag)
                                .anchor(Float.valueOf(setoffX), Float.valueOf(setoffY))
                );
            } else {
                centeruserMarker = aMap.addMarker(
                        new MarkerOptions()
                                .position(
                                        new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)))
                                .icon(BitmapDescriptorFactory
                                        .fromView(viewWidget)
                                )
                                .contentDescription(tag)
                                .anchor(0.5f, 1.3f)
                );
            }

            // Fixing is prepared but left disabled until a user drag enables it in onCameraChange.
            Point fixingPoint = aMap.getProjection().toScreenLocation(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)));
            centeruserMarker.setFixingPoint(fixingPoint.x, fixingPoint.y);
            centeruserMarker.setFixingPointEnable(false);
        } else if (null != setoffX && null != setoffY) {
            // Other markers are stored in userMarker, replacing the reference to any earlier one.
            userMarker = aMap.addMarker(
                    new MarkerOptions()
                            .position(
                                    new com.tencent.tencentmap.mapsdk.maps.model.LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)))
                            .icon(BitmapDescriptorFactory
                                    .fromView(viewWidget)
                            ).contentDescription(tag)
                            .anchor(Float.valueOf(setoffX), Float.valueOf(setoffY))
            );
        } else {
            userMarker = aMap.addMarker(
                    new MarkerOptions()
                            .position(
                                    new com.tencent.tencentmap.mapsdk.maps.model.LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude)))
                            .icon(BitmapDescriptorFactory
                                    .fromView(viewWidget)
                            ).contentDescription(tag)
                            .anchor(0.5f, 1.3f)
            );
        }

    }

    /**
     * Destroys the map view and drops the references; creatUi and render must run again before the
     * map can be used.
     */
    public void clearMap() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // With mMapView null, the lifecycle receiver ignores later pause and resume events.
        mMapView = null;
        layoutRoot = null;
        aMap = null;
        locationSource = null;
        mClusterManager = null;

        System.gc();
    }
}
