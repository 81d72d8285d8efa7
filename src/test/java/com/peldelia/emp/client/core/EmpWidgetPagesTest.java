/*
 * Runs each widget script in Activity1, with the client initialised and portal as the current app.
 * Each test finds the Android view behind a widget model by its id and drives it with clicks,
 * synthetic touch drags, lifecycle calls or main-looper time. It then checks the value that the
 * script's handler stored in the portal app's context. The helpers share the main looper: page and
 * pageController idle it after loading, and drag idles it after lifting the finger. Where the
 * result comes from work off the main thread, tests poll with ServicesTestSupport.await.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.core.component.net.imple.CookieStoreManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.EmpListView;
import com.peldelia.emp.client.core.nativemodel.mydefined.viewpager.ViewPageLayout;
import com.peldelia.emp.client.core.pulltorefresh.library.PullToRefreshListView;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.testsupport.ServicesTestSupport;
import com.peldelia.emp.client.uitl.FileUtil;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Each test opens a page whose script (test resources pages/widgetjobs/) builds a widget and
 * listens to its event, works the widget as a user would, and reads what the script's handler
 * stored with Emp.setContextValue.
 */
@RunWith(RobolectricTestRunner.class)
public class EmpWidgetPagesTest {

	/**
	 * Runs before each test, so every page finds an initialised client and the portal context that
	 * stored reads from.
	 */
	@Before
	public void initClient() {
		ClientInitManager.init(RuntimeEnvironment.getApplication());
		AppManager.setCurrentAppId("portal");
	}

	/**
	 * Opens pages/widgetjobs/<script> through PageRuntimeTest.open, with null as the last
	 * argument, and then idles the main looper so the script's posted work has run. A checked
	 * failure is rethrown as an AssertionError, so tests that use page need not declare
	 * exceptions.
	 */
	private static BaseActivity page(String script) {
		try {
			BaseActivity activity = PageRuntimeTest.open(Activity1.class, "widgetjobs/" + script, null);
			idle();
			return activity;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when the script never stored the key; the await polls rely on this to wait for
	 * a late handler.
	 */
	private static String stored(String key) {
		return ContextManager.getAppContext(AppManager.getCurrentAppId()).get(key);
	}

	/**
	 * Looks up the model that the script created under the given id. The cast is unchecked, so a
	 * wrong T fails only where the result is used as that type.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends BaseWidgetModel> T model(BaseActivity activity, String id) {
		return (T) activity.getObjectByKey(id);
	}

	/**
	 * Searches depth first, checking the root before its children and the children in order, and
	 * returns the first view of the given type. For example, on a list row it returns the row's
	 * first TextView. It returns null when no view matches.
	 */
	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger put down at the first point, moved through the others and lifted at the last. */
	private static void drag(View view, float[]... points) {
		// All events share the down time t. Each move is stamped 10 ms after the one before, and
		// the up 10 ms after the last point, so a three-point drag runs from t to t + 30.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
		for (int i = 1; i < points.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
		}
		// The finger lifts at the last point. With a single point the loop is skipped, so the
		// gesture is a tap: down, then up 10 ms later at the same place.
		float[] last = points[points.length - 1];
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
		// Idling lets handlers posted by the touch handling run before the test asserts.
		idle();
	}

	@Test
	public void listViewSortsRowsByPinyinAndReportsTheTappedRow() {
		BaseActivity activity = page("listview.js");
		// The native widget may wrap the list, so find digs out the ListView inside it.
		ListView list = find(model(activity, "list").getNativeWidget(), ListView.class);
		assertEquals(3, list.getAdapter().getCount());
		// With a null view and id 1, performItemClick still reaches the list's item listener for
		// position 1, the second row after the script's sort.
		list.performItemClick(null, 1, 1);
		assertEquals("1:李四", stored("clicked"));
	}

	@Test
	public void reusedListRowShowsALetterOnlyAboveTheFirstRowOfItsGroup() {
		BaseActivity activity = page("sortletters.js");
		ListView list = find(model(activity, "list").getNativeWidget(), ListView.class);
		// Row 0 is built fresh and shows its group letter. Row 1 is then built into row 0's view
		// as convertView, so the empty text shows that the adapter clears the letter left there by
		// the earlier row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("A", find(row, TextView.class).getText().toString());
		row = list.getAdapter().getView(1, row, list);
		assertEquals("", find(row, TextView.class).getText().toString());
	}

	@Test
	public void listOfTheOldPullStyleReportsAPullDown() {
		BaseActivity activity = page("oldpulllist.js");
		View list = find(model(activity, "list").getNativeWidget(), EmpListView.class);
		// Dragging down from y 10 through 100 to 300 pulls the list past its top.
		drag(list, new float[]{50, 10}, new float[]{50, 100}, new float[]{50, 300});
		assertEquals("pulled", stored("refreshing"));
	}

	@Test
	public void listViewShowsAppendedAndUpdatedRows() {
		BaseActivity activity = page("listedit.js");
		ListView list = find(model(activity, "list").getNativeWidget(), ListView.class);
		assertEquals(3, list.getAdapter().getCount());
		// Each row is built with no recycled view, so its text comes from the adapter's data
		// alone.
		String[] names = {"a", "B", "c"};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], find(list.getAdapter().getView(i, null, list), TextView.class).getText().toString());
		}
	}

	@Test
	public void pullToRefreshListReportsAPullDown() {
		BaseActivity activity = page("pulllist.js");
		View pull = find(model(activity, "list").getNativeWidget(), PullToRefreshListView.class);
		// The pull runs down to y 500, and the load event arrives later, so the stored value is
		// awaited.
		drag(pull, new float[]{50, 10}, new float[]{50, 100}, new float[]{50, 300}, new float[]{50, 500});
		ServicesTestSupport.await(() -> stored("loaded") != null);
		assertEquals("pullDown", stored("loaded"));
	}

	@Test
	public void viewPagerTurnsToTheChosenPageAndReportsIt() {
		page("viewpager.js");
		// The script turns the pager itself; the stored value joins the old and new page indexes
		// with ">".
		assertEquals("0>1", stored("changed"));
	}

	@Test
	public void viewPagerTurnsItselfAndTakesAddedAndRemovedPages() {
		BaseActivity activity = page("viewpagerpages.js");
		ViewPager pager = find(model(activity, "pager").getNativeWidget(), ViewPager.class);
		assertEquals(4, pager.getAdapter().getCount());
		// Each simulated second turns the pager on by one page, so the stored page goes from 1 to
		// 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", stored("turned"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2", stored("turned"));
		// Clicking the drop widget takes one of the four pages away.
		model(activity, "drop").getNativeWidget().performClick();
		idle();
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void autoScrollingViewPagerTurnsToTheChosenPage() {
		page("viewpagerauto.js");
		assertEquals("2", stored("chosen"));
	}

	@Test
	public void viewPagerLoadsItsPageFileWhenThePageIsShown() throws Exception {
		// The pager's page file, slide.html, is written into the portal app's source folder from
		// the test resource slide.js so the pager has a file to load. It is deleted at the end,
		// and the test fails if the delete does.
		File slide = new File(ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc("portal", "/slide.html")));
		FileUtil.write(slide.getPath(), FileUtil.read(new File(getClass().getResource("/pages/widgetjobs/slide.js").toURI()).getPath()));
		BaseActivity activity = page("slidepager.js");
		ViewPageLayout slidePage = find(model(activity, "pager").getNativeWidget(), ViewPageLayout.class);
		assertEquals(View.VISIBLE, slidePage.getVisibility());
		assertEquals("from the slide page", find(slidePage, TextView.class).getText().toString());
		assertTrue(slide.delete());
	}

	@Test
	public void tabShowsTheTappedTabsPage() {
		BaseActivity activity = page("tab.js");
		GridView bar = find(model(activity, "tab").getNativeWidget(), GridView.class);
		// The clicked view is built from the adapter for position 1, the second tab.
		bar.performItemClick(bar.getAdapter().getView(1, null, bar), 1, 1);
		assertEquals("0>1", stored("tab"));
		// Only the tapped tab's page stays visible; the first page is gone.
		assertEquals(View.GONE, model(activity, "pageA").getNativeWidget().getVisibility());
		assertEquals(View.VISIBLE, model(activity, "pageB").getNativeWidget().getVisibility());
	}

	@Test
	public void tabHostShowsItsBarBelowAndTurnsItsPagerToTheTappedTab() {
		BaseActivity activity = page("tabhost.js");
		ViewGroup host = (ViewGroup) model(activity, "host").getNativeWidget();
		GridView bar = find(host, GridView.class);
		// The bar must be the host's last child.
		assertEquals(host.getChildCount() - 1, host.indexOfChild(bar));
		bar.performItemClick(bar.getAdapter().getView(1, null, bar), 1, 1);
		idle();
		assertEquals("0>1", stored("tab"));
		assertEquals(1, find(model(activity, "pager").getNativeWidget(), ViewPager.class).getCurrentItem());
	}

	@Test
	public void sideMenuOpensItsLeftDiv() {
		page("sidemenu.js");
		assertEquals("shown", stored("menu"));
	}

	@Test
	public void gesturePasswordReportsTheDrawnCode() {
		BaseActivity activity = page("gesture.js");
		View lock = model(activity, "lock").getNativeWidget();
		// The lock's first child is the grid of points, and the grid's last child is the view that
		// receives the drag.
		ViewGroup grid = (ViewGroup) ((ViewGroup) lock).getChildAt(0);
		View line = grid.getChildAt(grid.getChildCount() - 1);
		// a is half a point view's width, the centre of the first point. step is the second
		// point's left edge, used as the spacing between neighbouring point centres.
		float a = grid.getChildAt(0).getWidth() / 2f;
		float step = grid.getChildAt(1).getLeft();
		// Across the top row, then down to the middle: points 1, 2, 3 and 6.
		drag(line, new float[]{a, a}, new float[]{a + step, a}, new float[]{a + 2 * step, a}, new float[]{a + 2 * step, a + step});
		assertEquals("1236", stored("gesture"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void signatureReportsThatSomethingIsSignedAndSavesIt() {
		// Any earlier sign.png is deleted first, so the decoded bitmap can only come from this
		// test's save.
		File saved = new File(ResourceManager.getResourcePathFormRes("sd://sign.png"));
		saved.getParentFile().mkdirs();
		saved.delete();
		BaseActivity activity = page("signature.js");
		// The pad's first child is the view that takes the touches.
		View pad = ((ViewGroup) model(activity, "pad").getNativeWidget()).getChildAt(0);
		drag(pad, new float[]{10, 10}, new float[]{50, 40}, new float[]{90, 60});
		assertEquals("true", stored("signed"));
		// The stroke ends in a line from (30, 25) to (90, 60).
		Bitmap signature = BitmapFactory.decodeFile(saved.getPath());
		// The pixel at (60, 42) lies on the line from (30, 25) to (90, 60): at x 60 the line is at
		// y 25 + 35 × 30 / 60 = 42.5. The pixel at (10, 90) is far from the stroke and stays
		// transparent.
		assertTrue(Color.alpha(signature.getPixel(60, 42)) > 0);
		assertEquals(Color.TRANSPARENT, signature.getPixel(10, 90));
	}

	@Test
	public void tencentMapReportsTheTappedMarkerAndItsCallout() {
		BaseActivity activity = page("tencentmap.js");
		MapView map = (MapView) ((ViewGroup) model(activity, "map").getNativeWidget()).getChildAt(0);
		// The marker's screen point comes from the map's own projection, so the tap does not
		// depend on the view size. The tap lands 5 pixels above that point.
		Point marker = map.getMap().getProjection().toScreenLocation(new LatLng(39.75, 116.5));
		drag(map, new float[]{marker.x, marker.y - 5});
		assertEquals("116.5,39.75", stored("marker"));
		// A second tap on the same spot brings the callout event instead of the marker event.
		drag(map, new float[]{marker.x, marker.y - 5});
		assertEquals("here@116.5,39.75", stored("callout"));
	}

	@Test
	public void tencentMapReportsTheUsersLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		// The fix is fed to the LocationManager before the page opens, so the page's location
		// request gets it.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		page("maplocation.js");
		assertEquals("121.5,31.25", stored("located"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tencentMapDrawsItsStoredLineMovesAMarkerAlongItsPathAndClustersPoints() {
		BaseActivity activity = page("tencentmapdraw.js");
		MapView map = (MapView) ((ViewGroup) model(activity, "map").getNativeWidget()).getChildAt(0);
		// The stored line's first and last longitudes, joined with ">".
		assertEquals("116.46875>116.53125", stored("ends"));
		// The line is drawn once its points are read off the main thread.
		Point onLine = map.getMap().getProjection().toScreenLocation(new LatLng(39.75, 116.484375));
		Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		// The map is repainted into a bitmap on each poll until the pixel at a point on the line
		// turns red.
		ServicesTestSupport.await(() -> {
			map.draw(new Canvas(drawn));
			return drawn.getPixel(onLine.x, onLine.y) == Color.RED;
		});
		// The marker set twice on one spot has moved to the path's end in its second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Point end = map.getMap().getProjection().toScreenLocation(new LatLng(39.71875, 116.53125));
		// The tap 5 pixels above the path's end hits the marker only if the marker has arrived
		// there.
		drag(map, new float[]{end.x, end.y - 5});
		assertEquals("116.53125,39.71875", stored("marker"));
		// The ten sample points lie within one cluster at this zoom.
		model(activity, "cluster").getNativeWidget().performClick();
		idle();
		Point cluster = map.getMap().getProjection().toScreenLocation(new LatLng(39.984059, 116.307621));
		drag(map, new float[]{cluster.x, cluster.y - 5});
		assertEquals("cluster点击, cluster大小:10", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cameraWithoutADeviceReportsTheFailure() {
		page("camera.js");
		assertEquals("相机不可用", stored("camera"));
	}

	@Test
	public void expandListReportsTheTappedChild() {
		BaseActivity activity = page("expandlist.js");
		ExpandableListView list = (ExpandableListView) model(activity, "groups").getNativeWidget();
		// The group is expanded and the looper idled so its child rows exist. Flat position 2 is
		// then group 0's second child, below the group header at 0 and the first child at 1.
		list.expandGroup(0);
		idle();
		list.performItemClick(null, 2, 0);
		assertEquals("0/1:pear", stored("picked"));
	}

	@Test
	public void dragGridReportsTheNewOrder() {
		BaseActivity activity = page("draggrid.js");
		GridView grid = (GridView) model(activity, "grid").getNativeWidget();
		// The long-click listener is called directly on the first cell to start dragging. The
		// finger then moves from near the grid's corner to just inside the third cell.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		View last = grid.getChildAt(2);
		drag(grid, new float[]{1, 1}, new float[]{last.getLeft() + 2, last.getTop() + 2});
		assertEquals("bca", stored("order"));
	}

	@Test
	public void sideBarReportsTheTouchedLetter() {
		BaseActivity activity = page("sidebar.js");
		View bar = model(activity, "bar").getNativeWidget();
		// Z is the 26th of the 27 letters.
		drag(bar, new float[]{bar.getWidth() / 2f, bar.getHeight() * 25.5f / 27});
		assertEquals("Z", stored("letter"));
	}

	/** The page with its lifecycle in the test's hands. */
	private static ActivityController<Activity1> pageController(String script) throws Exception {
		// Unlike page, this returns the controller, so the test can pause, resume and destroy the
		// page itself. The script's file path is passed as the jsUrl extra.
		String path = new File(EmpWidgetPagesTest.class.getResource("/pages/widgetjobs/" + script).toURI()).getPath();
		ActivityController<Activity1> page = Robolectric.buildActivity(Activity1.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity1.class).putExtra("jsUrl", path)).setup();
		idle();
		return page;
	}

	@Test
	public void mapViewPausesResumesAndEndsWithItsPage() throws Exception {
		ActivityController<Activity1> page = pageController("tencentmap.js");
		MapView map = (MapView) ((ViewGroup) model(page.get(), "map").getNativeWidget()).getChildAt(0);
		// willNotDraw follows the page's lifecycle: false while the page is resumed, true after it
		// is paused.
		assertFalse(map.willNotDraw());
		page.pause();
		idle();
		assertTrue(map.willNotDraw());
		page.resume();
		idle();
		assertFalse(map.willNotDraw());
		page.pause().stop().destroy();
		idle();
		// After destroy, no registered receiver may still listen for the activityEvent action.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(receiver.getIntentFilter().hasAction("activityEvent"));
		}
	}

	@Test
	public void cameraViewTakesAPhotoAndRecordsAClipOnceTheCameraIsOpen() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		File photo = new File(ResourceManager.getResourcePathFormRes("sd://DCIM/photo.jpg"));
		photo.delete();
		BaseActivity activity = page("cameraview.js");
		SurfaceView preview = (SurfaceView) model(activity, "camera").getNativeWidget();
		// Robolectric creates no real surface, so each holder callback is told that the surface
		// exists; the snap and record clicks come after this.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		model(activity, "snap").getNativeWidget().performClick();
		idle();
		assertEquals("sd://DCIM/photo.jpg", stored("saved"));
		assertTrue(photo.exists());
		model(activity, "record").getNativeWidget().performClick();
		idle();
		assertEquals("sd://DCIM/clip.mp4", stored("saved"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageEditViewSavesTheImageWithTheDrawnLine() throws Exception {
		Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		File photo = new File(ResourceManager.getResourcePathFormRes("sd://DCIM/photo.png"));
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			white.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BaseActivity activity = page("imageedit.js");
		View doodle = model(activity, "edit").getNativeWidget();
		// The square image is fitted into the view's middle: a stroke across the view's centre
		// crosses the image's centre.
		float cx = doodle.getWidth() / 2f;
		float cy = doodle.getHeight() / 2f;
		// half is 80% of the smaller half-side, so the stroke stays inside the fitted square. For
		// a 400×300 view: cx 200, cy 150, half 120, so the stroke runs from x 80 to x 320 at y
		// 150.
		float half = Math.min(cx, cy) * 0.8f;
		drag(doodle, new float[]{cx - half, cy}, new float[]{cx, cy}, new float[]{cx + half, cy});
		model(activity, "save").getNativeWidget().performClick();
		idle();
		Bitmap saved = BitmapFactory.decodeFile(stored("drawn"));
		// The centre (50, 50) lies on the blue stroke; (50, 20) is 30 pixels above it and stays
		// white.
		assertEquals(Color.BLUE, saved.getPixel(50, 50));
		assertEquals(Color.WHITE, saved.getPixel(50, 20));
	}

	@Test
	public void videoPlaysItsUrlAndPausesWithItsPage() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityController<Activity1> page = pageController("video.js");
		VideoView video = find(model(page.get(), "video").getNativeWidget(), VideoView.class);
		// The view plays the url that video.js gives, and playback stops once the page is paused.
		assertEquals("http://127.0.0.1:18080/media/clip.mp4", shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		page.pause();
		idle();
		assertFalse(video.isPlaying());
	}

	/** Loads the page and has it call Emp.execute, as its script would. */
	private static void loadAndExecute(WebView web) throws Exception {
		// The page must have loaded help.html before its Emp interface is used. That interface
		// comes back as Object, so execute is found by reflection.
		assertEquals("http://127.0.0.1:18080/help.html", shadowOf(web).getLastLoadedUrl());
		Object emp = shadowOf(web).getJavascriptInterface("Emp");
		emp.getClass().getMethod("execute", String.class).invoke(emp, "Emp.setContextValue('web', 'from the page')");
		idle();
		assertEquals("from the page", stored("web"));
	}

	@Test
	public void webViewLoadsItsUrlWithTheClientsCookiesAndItsPageRunsScriptThroughEmpExecute() throws Exception {
		// Cookies the client's HTTP layer got from the server earlier (and no others).
		CookieStoreManager.getCookieStore("http://127.0.0.1:18080/").clear();
		for (String name : new String[] {"lang", "session"}) {
			BasicClientCookie cookie = new BasicClientCookie(name, name + "1");
			cookie.setDomain("127.0.0.1");
			CookieStoreManager.getCookieStore("http://127.0.0.1:18080/").addCookie(cookie);
		}
		BaseActivity activity = page("webview.js");
		loadAndExecute((WebView) model(activity, "web").getNativeWidget());
		// The WebView's CookieManager must hold the same pairs, joined with "; ".
		assertEquals("lang=lang1; session=session1", CookieManager.getInstance().getCookie("http://127.0.0.1:18080/help.html"));
		// Cleared again, so later tests start with an empty store.
		CookieStoreManager.getCookieStore("http://127.0.0.1:18080/").clear();
	}

	@Test
	public void webViewDownloadsALinkedFileAndOpensIt() {
		StandInServer.start();
		BaseActivity activity = page("webview.js");
		WebView web = (WebView) model(activity, "web").getNativeWidget();
		// The download is started as a link in the page would start it; the positive button of the
		// dialog that follows confirms it.
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18080/download/notes.txt", "", "", "text/plain", 0);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the stored file name and the view intent that opens the file must arrive before the
		// checks run.
		ServicesTestSupport.await(() -> stored("downloaded") != null && shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("notes.txt", stored("downloaded"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("text/plain", opened.getType());
	}

	@Test
	public void webViewSavesADownloadUnderTheNameTheServerGivesIt() {
		StandInServer.start();
		BaseActivity activity = page("webview.js");
		WebView web = (WebView) model(activity, "web").getNativeWidget();
		// With the as query, the name report.txt that the server returns replaces the notes.txt in
		// the URL path.
		shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18080/download/notes.txt?as=report.txt", "", "", "text/plain", 0);
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServicesTestSupport.await(() -> stored("downloaded") != null);
		assertEquals("report.txt", stored("downloaded"));
	}

	@Test
	public void x5WebViewLoadsItsUrlAndItsPageRunsScriptThroughEmpExecute() throws Exception {
		BaseActivity activity = page("wkwebview.js");
		// The x5 widget's getView returns an Android WebView, so loadAndExecute checks it the same
		// way as the plain one.
		View x5 = ((com.tencent.smtt.sdk.WebView) model(activity, "web").getNativeWidget()).getView();
		loadAndExecute((WebView) x5);
	}

	@Test
	public void x5WebViewHandsTheChosenFileToItsPage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		BaseActivity activity = page("wkwebview.js");
		WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) model(activity, "web").getNativeWidget()).getView();
		Uri[][] chosen = new Uri[1][];
		// The page's file input asks for a PDF.
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
			public int getMode() {
				return MODE_OPEN;
			}

			public String[] getAcceptTypes() {
				return new String[]{"application/pdf"};
			}

			public boolean isCaptureEnabled() {
				return false;
			}

			public CharSequence getTitle() {
				return null;
			}

			public String getFilenameHint() {
				return null;
			}

			public Intent createIntent() {
				return null;
			}
		});
		Uri file = Uri.parse("content://documents/notes.pdf");
		// The chooser activity that the widget started is answered with RESULT_OK and the file's
		// Uri as its data.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(file));
		idle();
		assertArrayEquals(new Uri[]{file}, chosen[0]);
	}

	@Test
	public void cordovaWebViewShowsItsPageAsTheWebViewDoes() throws Exception {
		BaseActivity activity = page("cordova.js");
		loadAndExecute((WebView) model(activity, "web").getNativeWidget());
	}

	@Test
	public void docViewDownloadsItsFileAndShowsIt() {
		StandInServer.start();
		BaseActivity activity = page("docview.js");
		View doc = model(activity, "doc").getNativeWidget();
		// The WebView appears only after the download has finished, so it is polled for. The file
		// lands in the app's external files folder, and the WebView loads its file Uri.
		ServicesTestSupport.await(() -> find(doc, WebView.class) != null);
		File file = new File(activity.getExternalFilesDir(null), "notes.txt");
		assertTrue(file.length() > 0);
		assertEquals(Uri.fromFile(file).toString(), shadowOf(find(doc, WebView.class)).getLastLoadedUrl());
	}
}
