/*
 * Tests the sign-point and post-area map screens that the page's bridge starts. Each test calls a
 * bridge method with JSON, builds the started screen from its intent through launched, and drives
 * it with map moves, marker taps, clicks and dialog entries. It then reads the JSON handed back to
 * the page through the named callback. moveMap sets the map centre that adding and the
 * centre-based selections use, while enterName and confirm act on whichever dialog opened last.
 * Screens are built through ScreenTest, so each is closed after its test.
 */
package cn.gov.cyvito.sz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pelbevik.common.map.view.BaseMapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.gov.cyvito.sz.activity.CreateOrEditSignPointsActivity;
import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.activity.PointsSelectMapActivity;
import cn.gov.cyvito.sz.activity.SafetyPointsMapActivity;
import cn.gov.cyvito.sz.activity.SignPointsListActivity;
import cn.gov.cyvito.sz.dialog.PicketSignPointsDialog;
import cn.gov.cyvito.sz.dialog.SignPointNameDialog;
import cn.gov.cyvito.sz.interfaces.WebViewListener;
import cn.gov.cyvito.sz.model.SignPoint;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J23–J26: the page's bridge opens the map screens; their results come back to it as javascript:callback(json). */
@RunWith(RobolectricTestRunner.class)
public class SignPointsTest extends ScreenTest {
    /**
     * A JSON fragment without braces, spliced into setSignPoint bodies: a type 4 polygon area with
     * three corners, and the callback name the results come back through.
     */
    private static final String AREA = "\"postAreaType\":4,\"postArea\":[{\"latitude\":31.30,\"longitude\":120.60},"
            + "{\"latitude\":31.30,\"longitude\":120.66},{\"latitude\":31.34,\"longitude\":120.63}],\"callbackmethodName\":\"onSignPoints\"";
    private WebViewListener bridge;

    @Before
    public void openPage() {
        agreeAndInit();
        signIn("sess-101-7f3c2a9e");
        // Location permission is granted before the main screen opens, so no permission request
        // comes between the bridge call and the map screens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = open(MainActivity.class, null);
        page = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) main.findViewById(R.id.wvWeb)).getView();
        bridge = (WebViewListener) shadowOf(page).getJavascriptInterface("pelbevik");
    }

    /** The screen the bridge call (or a click) just started, created from that intent. */
    private <T extends Activity> T launched(Class<T> type) {
        // Pending work runs first so the started intent is recorded before it is read; the class
        // check fails early if the bridge started a different screen.
        idle(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built through open, so it is also closed after the test.
        return open(type, intent);
    }

    private static BaseMapView map(Activity a) {
        return a.findViewById(R.id.mMapView);
    }

    private static void moveMap(Activity a, double lat, double lon) {
        map(a).moveTo(new LatLng(lat, lon));
    }

    /** Taps the marker with this title on screen ("" is a cluster of several points). */
    private static void tap(Activity a, String title) {
        AMap aMap = map(a).getAMap();
        // Only markers now on screen are searched, so the map must first be moved over the point;
        // the first marker with a matching title is clicked.
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (title.equals(m.getTitle())) {
                aMap.performMarkerClick(m);
                return;
            }
        }
        fail("no marker " + title);
    }

    /** Types a name into the open name dialog and confirms it. */
    private static void enterName(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A rejected name keeps the dialog open, so enterName can be called again on the same
        // dialog.
        assertTrue(d instanceof SignPointNameDialog && d.isShowing());
        idle(600); // the dialog fills in the old name first
        EditText et = d.findViewById(R.id.etContent);
        et.setText(name);
        // tvAgree confirms, and the name is checked on this click.
        d.findViewById(R.id.tvAgree).performClick();
    }

    private static void confirm(boolean right) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // In these tests the right button accepts the prompt (save, delete) and the left one
        // declines it.
        click(d.findViewById(right ? R.id.tvConfirmRight : R.id.tvConfirmLeft));
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void setSignPointsAddRenameMoveAndSaveToPage() throws Exception {
        // isSet 0 opens straight into editing, with the list-and-map bar shown instead of the edit
        // button.
        bridge.setSignPoint("{\"pointList\":[{\"id\":5,\"name\":\"A\",\"longitude\":120.62,\"latitude\":31.31,\"isUpdate\":0}],"
                + AREA + ",\"isSet\":0}");
        CreateOrEditSignPointsActivity ce = launched(CreateOrEditSignPointsActivity.class);
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyListAndMap));
        assertEquals(View.GONE, visibility(ce, R.id.lyEditSignPoints));

        // add at the map centre: the name must be given and not taken
        click(ce.findViewById(R.id.rlMapAdd));
        assertEquals(View.VISIBLE, visibility(ce, R.id.flCreateSignPoints));
        moveMap(ce, 31.33, 120.65);
        // Confirming the place opens the name dialog; the point is added only once a name that is
        // neither taken nor blank is given.
        click(ce.findViewById(R.id.rlSure));
        enterName("A");
        assertEquals("已经存在相同名称的签到点了，请重新命名", toast());
        enterName("  ");
        assertEquals("名称不能为空", toast());
        enterName("B");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ce.getMSignPoints().size());
        SignPoint b = ce.getMSignPoints().get(1);
        assertEquals("B", b.getName());
        // A point added on the map carries id 0, unlike the points the page sent.
        assertEquals(0L, (long) b.getId());
        assertEquals(31.33, b.getLatitude(), 1e-5);
        assertEquals(120.65, b.getLongitude(), 1e-5);
        assertEquals(View.VISIBLE, visibility(ce, R.id.tvFinish));

        // tap A to edit it; rename (the dialog shows the old name; at most 50 characters)
        moveMap(ce, 31.31, 120.62);
        tap(ce, "A");
        SignPoint a = ce.getEditingPoint();
        assertEquals("A", a.getName());
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyHandler));
        click(ce.findViewById(R.id.rlEditSignPointsName));
        idle(600);
        EditText et = ShadowDialog.getLatestDialog().findViewById(R.id.etContent);
        assertEquals("A", et.getText().toString());
        // Sixty characters are set at once; the field keeps fifty and shows the length toast.
        et.setText(new String(new char[60]).replace('\0', '名'));
        assertEquals(50, et.length());
        assertEquals("名称不能超过50个字符", toast());
        enterName("B");
        assertEquals("已经存在相同名称的签到点了，请重新命名", toast());
        enterName("A2");
        assertEquals("A2", a.getName());
        // Renaming a point that came from the page marks it changed with isUpdate 1.
        assertEquals(1, a.getIsUpdate());

        // move it: pick the new place, confirm
        click(ce.findViewById(R.id.rlReselectLocation));
        assertEquals("A2", ((TextView) ce.findViewById(R.id.tvSignName)).getText().toString());
        moveMap(ce, 31.32, 120.61);
        // While a point is being edited, rlSure moves that point instead of adding a new one, and
        // edit mode stays open.
        click(ce.findViewById(R.id.rlSure));
        assertEquals(31.32, a.getLatitude(), 1e-5);
        assertEquals(120.61, a.getLongitude(), 1e-5);
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyHandler));

        // return leaves edit mode
        click(ce.findViewById(R.id.rlReturn));
        assertNull(ce.getEditingPoint());
        assertEquals(View.GONE, visibility(ce, R.id.lyHandler));
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyListAndMap));

        click(ce.findViewById(R.id.tvFinish));
        assertTrue(ce.isFinishing());
        JSONObject got = received("onSignPoints");
        assertEquals(4, got.getInt("postAreaType"));
        JSONArray points = got.getJSONArray("pointList");
        assertEquals(2, points.length());
        // The test does not rely on the order of pointList, so it picks out the point with id 5
        // and takes the other as B.
        JSONObject pa = points.getJSONObject(0).getInt("id") == 5 ? points.getJSONObject(0) : points.getJSONObject(1);
        JSONObject pb = pa == points.getJSONObject(0) ? points.getJSONObject(1) : points.getJSONObject(0);
        assertEquals("A2", pa.getString("name"));
        assertEquals(1, pa.getInt("isUpdate"));
        assertEquals(31.32, pa.getDouble("latitude"), 1e-5);
        assertEquals("B", pb.getString("name"));
        assertEquals(0, pb.getInt("id"));
        assertEquals(120.65, pb.getDouble("longitude"), 1e-5);
    }

    @Test
    public void signPointsBadJsonViewModeLimitDeleteAndLeaveUnsaved() throws Exception {
        // Truncated JSON makes the screen show a parse toast and finish at once.
        bridge.setSignPoint("{\"pointList\":[");
        CreateOrEditSignPointsActivity bad = launched(CreateOrEditSignPointsActivity.class);
        assertEquals("数据解析有误", toast());
        assertTrue(bad.isFinishing());
        close(bad);

        StringBuilder json = new StringBuilder("{\"pointList\":[");
        // Fifty points on one meridian with latitudes from 31.301 to 31.350, 0.001 degrees (about
        // 111 m) apart, so on screen they gather into markers with an empty title, which tap
        // finds.
        for (int i = 1; i <= 50; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"P").append(i)
                    .append("\",\"longitude\":120.6,\"latitude\":").append(31.3 + i * 0.001).append(",\"isUpdate\":0}");
        }
        // isSet 1 opens in view mode, where only the edit button shows.
        bridge.setSignPoint(json.append("],").append(AREA).append(",\"isSet\":1}").toString());
        CreateOrEditSignPointsActivity ce = launched(CreateOrEditSignPointsActivity.class);
        // view only: the edit button shows, a tap on the map's points does nothing
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyEditSignPoints));
        assertEquals(View.GONE, visibility(ce, R.id.lyListAndMap));
        tap(ce, "");
        assertNull(ce.getEditingPoint());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PicketSignPointsDialog);

        click(ce.findViewById(R.id.lyEditSignPoints));
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyListAndMap));
        // 50 points: no more by map or list
        click(ce.findViewById(R.id.rlMapAdd));
        assertEquals("最多添加50个签到点", toast());
        assertEquals(View.GONE, visibility(ce, R.id.flCreateSignPoints));
        assertEquals(ce.getString(R.string.edit_sign_points_name), ((TextView) ce.findViewById(R.id.tvInfo)).getText().toString());
        ShadowToast.reset();
        click(ce.findViewById(R.id.rlListAdd));
        assertEquals("最多添加50个签到点", toast());
        // At the limit, the list screen is not started either.
        assertNull(shadowOf(app).getNextStartedActivity());

        // a tap on a cluster offers its points on the wheel; the chosen one is edited, then deleted
        tap(ce, "");
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof PicketSignPointsDialog);
        // tvSure takes the point now on the wheel; the test checks only that this point becomes
        // the editing point.
        click(picker.findViewById(R.id.tvSure));
        SignPoint chosen = ce.getEditingPoint();
        assertNotNull(chosen);
        click(ce.findViewById(R.id.rlDelete));
        // Accepting the delete prompt removes the point and returns to the list-and-map bar.
        confirm(true);
        assertEquals(49, ce.getMSignPoints().size());
        assertFalse(ce.getMSignPoints().contains(chosen));
        assertEquals(View.VISIBLE, visibility(ce, R.id.lyListAndMap));

        // below the limit again
        click(ce.findViewById(R.id.rlMapAdd));
        assertEquals(View.VISIBLE, visibility(ce, R.id.flCreateSignPoints));
        click(ce.findViewById(R.id.rlCancel));
        assertEquals(View.GONE, visibility(ce, R.id.flCreateSignPoints));

        // back with a change asks; "不保存" leaves without telling the page
        String before = last();
        click(ce.findViewById(R.id.ivTitleBack));
        assertEquals("保存本次设置", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmMessage)).getText().toString());
        confirm(false);
        assertTrue(ce.isFinishing());
        assertEquals(before, last());
    }

    @Test
    public void signPointFromServerListLeavesPresentOnesOutAndIsSaved() throws Exception {
        // point 1 of the server, renamed and moved on the page: still left out of the list by its id
        bridge.setSignPoint("{\"pointList\":[{\"id\":1,\"name\":\"平江路(改)\",\"longitude\":120.64,\"latitude\":31.33,\"isUpdate\":1}],"
                + AREA + ",\"isSet\":0}");
        CreateOrEditSignPointsActivity ce = launched(CreateOrEditSignPointsActivity.class);
        click(ce.findViewById(R.id.rlListAdd));
        // The list screen is started for a result; its intent is opened as a real screen so that
        // its reply can be fed back.
        Intent pick = shadowOf(ce).getNextStartedActivityForResult().intent;
        SignPointsListActivity la = open(SignPointsListActivity.class, pick);
        RecyclerView rv = la.findViewById(R.id.rvView);
        // The list loads from the server asynchronously; the wait ends when rows arrive.
        await(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertNotEquals(1L, (long) la.getMSignPointsListAdapter().getItem(i).getId());
        }

        click(la.findViewById(R.id.btnConfirm));
        assertEquals("请先选择一个签到点", toast());
        assertFalse(la.isFinishing());

        // The list is measured and laid out by hand at 480x800 so that its rows exist as child
        // views and the first one can be clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        click(rv.getChildAt(0));
        click(la.findViewById(R.id.btnConfirm));
        assertTrue(la.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(la).getResultCode());
        Intent result = shadowOf(la).getResultIntent();
        SignPoint picked = (SignPoint) result.getSerializableExtra("ExtraSelectInfo");
        assertEquals(2L, (long) picked.getId());

        // Feeding the original request intent and the list's result back into the editing screen
        // adds the picked point.
        shadowOf(ce).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals(2, ce.getMSignPoints().size());
        assertEquals(View.VISIBLE, visibility(ce, R.id.tvFinish));
        // back with the new point asks; "保存" sends the list to the page
        click(ce.findViewById(R.id.ivTitleBack));
        confirm(true);
        assertTrue(ce.isFinishing());
        JSONArray points = received("onSignPoints").getJSONArray("pointList");
        assertEquals(2, points.length());
        assertEquals(2, points.getJSONObject(1).getInt("id"));
        assertEquals("观前街签到点", points.getJSONObject(1).getString("name"));
        // A point taken from the server list is sent back with isUpdate 1.
        assertEquals(1, points.getJSONObject(1).getInt("isUpdate"));
    }

    @Test
    public void postAreaLinePolygonAndCentreBackToPage() throws Exception {
        // postAreaType 2 is a line of points; the count starts at zero and confirming refuses an
        // empty selection.
        bridge.createPostArear("{\"postAreaType\":2}");
        PointsSelectMapActivity line = launched(PointsSelectMapActivity.class);
        assertEquals("已选0个点", ((TextView) line.findViewById(R.id.tvPointsCount)).getText().toString());
        click(line.findViewById(R.id.tvConfirmPoints));
        assertEquals("请选点之后再操作", toast());
        moveMap(line, 31.30, 120.60);
        // tvAddPoint adds the current map centre.
        click(line.findViewById(R.id.tvAddPoint));
        click(line.findViewById(R.id.tvConfirmPoints));
        assertEquals("至少选择两个点", toast());
        moveMap(line, 31.31, 120.60);
        click(line.findViewById(R.id.tvAddPoint));
        assertEquals("已选2个点", ((TextView) line.findViewById(R.id.tvPointsCount)).getText().toString());
        // The two points differ by 0.01 degrees of latitude on one meridian; at about 111 km per
        // degree that is 1.11 km, shown to two decimals.
        assertEquals("距离：1.11公里", ((TextView) line.findViewById(R.id.tvDistance)).getText().toString());
        click(line.findViewById(R.id.tvConfirmPoints));
        assertTrue(line.isFinishing());
        // Closed before the page's answer is read and the next screen is launched.
        close(line);
        JSONObject got = received("getPostArear");
        assertEquals(2, got.getInt("postAreaType"));
        JSONArray pts = got.getJSONArray("points");
        assertEquals(2, pts.length());
        assertEquals(31.30, pts.getJSONObject(0).getDouble("latitude"), 1e-5);
        assertEquals(120.60, pts.getJSONObject(1).getDouble("longitude"), 1e-5);

        // checking a polygon: the page's points are shown; a polygon needs three; clear empties it
        bridge.checkPostArear("{\"postAreaType\":4,\"points\":[{\"longitude\":120.6,\"latitude\":31.3},{\"longitude\":120.61,\"latitude\":31.3}]}");
        PointsSelectMapActivity polygon = launched(PointsSelectMapActivity.class);
        assertEquals("已选2个点", ((TextView) polygon.findViewById(R.id.tvPointsCount)).getText().toString());
        click(polygon.findViewById(R.id.tvConfirmPoints));
        assertEquals("至少选择三个点", toast());
        click(polygon.findViewById(R.id.tvClearPoints));
        assertEquals("已选0个点", ((TextView) polygon.findViewById(R.id.tvPointsCount)).getText().toString());
        // With nothing selected, clear is disabled and the screen stays open.
        assertFalse(polygon.findViewById(R.id.tvClearPoints).isEnabled());
        assertFalse(polygon.isFinishing());
        close(polygon);

        // a point area is the map centre
        bridge.createPostArear("{\"postAreaType\":3}");
        PointsSelectMapActivity centre = launched(PointsSelectMapActivity.class);
        moveMap(centre, 31.32, 120.63);
        click(centre.findViewById(R.id.tvConfirmPoints));
        pts = received("getPostArear").getJSONArray("points");
        assertEquals(1, pts.length());
        assertEquals(31.32, pts.getJSONObject(0).getDouble("latitude"), 1e-5);
        assertEquals(120.63, pts.getJSONObject(0).getDouble("longitude"), 1e-5);
    }

    @Test
    public void commonSelectSendsCentreToPageCallback() throws Exception {
        // The callback name travels inside the JSON, and the answer carries the map centre.
        bridge.commonSelect("{\"callbackmethodName\":\"onCommonSelect\"}");
        SafetyPointsMapActivity a = launched(SafetyPointsMapActivity.class);
        moveMap(a, 31.3, 120.6);
        click(a.findViewById(R.id.tvConfirmLocation));
        assertTrue(a.isFinishing());
        JSONObject got = received("onCommonSelect");
        assertEquals(31.3, got.getDouble("latitude"), 1e-5);
        assertEquals(120.6, got.getDouble("longitude"), 1e-5);
        close(a);

        // a callback name that is not a plain name is not run
        bridge.commonSelect("{\"callbackmethodName\":\"alert(1)//\"}");
        a = launched(SafetyPointsMapActivity.class);
        click(a.findViewById(R.id.tvConfirmLocation));
        assertEquals("操作失败，请重试", toast());
        // The page's last script is still the earlier onCommonSelect answer, so nothing new was
        // run.
        assertTrue(last().startsWith("javascript:onCommonSelect("));
    }
}
