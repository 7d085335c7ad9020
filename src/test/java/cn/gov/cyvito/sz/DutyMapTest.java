/*
 * Drives MapActivity end to end under Robolectric against the test server inherited from
 * ScreenTest. Every test first calls openMap, which signs in, starts the map and waits until
 * roles, area clusters and the header counts have loaded. The helpers then read the online roles
 * from the activity's scheduling info (ids, role) and turn the markers on screen into sorted
 * strings (shown, markerOf), so assertions compare plain lists. The tests move the camera, feed
 * activity results, socket changes or dialog taps, and check markers, counts, started intents and
 * dialogs. The fields map, mv and aMap are set only by openMap, so it must come first.
 */
package cn.gov.cyvito.sz;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.TileOverlay;
import com.pelbevik.common.amap.util.DistanceUtil;
import com.pelbevik.common.map.geo.GeoUtil;
import com.pelbevik.common.overlay.util.cluster.Cluster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import cn.gov.cyvito.sz.activity.CommandActivity;
import cn.gov.cyvito.sz.activity.LiveDisplayActivity;
import cn.gov.cyvito.sz.activity.MapActivity;
import cn.gov.cyvito.sz.activity.OrganizationActivity;
import cn.gov.cyvito.sz.activity.RoleActivity;
import cn.gov.cyvito.sz.activity.RoleClusterRenderer;
import cn.gov.cyvito.sz.activity.SearchActivity;
import cn.gov.cyvito.sz.activity.TalkingActivity;
import cn.gov.cyvito.sz.activity.TrackMapActivity;
import cn.gov.cyvito.sz.dialog.RoleInfoDialog;
import cn.gov.cyvito.sz.model.AreasCluster;
import cn.gov.cyvito.sz.model.OrganizationInfo;
import cn.gov.cyvito.sz.model.RoleInfo;
import cn.gov.cyvito.sz.utils.SpUtils;
import cn.gov.cyvito.sz.view.map.MapViewWithButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12–J15: the duty map (MapActivity), its filters, the search pick and the role dialog. */
@RunWith(RobolectricTestRunner.class)
public class DutyMapTest extends ScreenTest {
    /**
     * Session ids handed to signIn. Which user and which online roles each one yields is decided
     * by the test server.
     */
    private static final String LI_NA = "sess-102-5b1d8e44", ADMIN = "sess-101-7f3c2a9e";
    /**
     * Set by openMap and shared by the helpers below; null until openMap has run.
     */
    private MapActivity map;
    private MapViewWithButton mv;
    private AMap aMap;

    /** As the bridge's toMapView does: MapActivity.launch, then waits for roles, areas and counts. */
    private void openMap(String session, boolean tiles) throws Exception {
        // Setup comes before signIn, and signIn before launch, so the map starts with a signed-in
        // session.
        agreeAndInit();
        signIn(session);
        // Granted before the launch so the activity starts with location access already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // launch only starts an intent. Robolectric records that intent instead of creating the
        // activity, so the test takes it back and opens the activity itself.
        MapActivity.launch(app, tiles);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        map = open(MapActivity.class, intent);
        mv = map.findViewById(R.id.mvMap);
        aMap = mv.getAMap();
        // All three conditions must hold together; the device count is read trimmed and is empty
        // until the counts have arrived.
        await(() -> map.getOnlineRolesLoaded() && map.getAreaClustersReady() && !text(R.id.tvDeviceNumber).isEmpty());
        // Lets pending work finish so the marker set no longer changes under the assertions.
        settle();
    }

    /**
     * Trimmed so that padding in the layout text does not affect equality checks.
     */
    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString().trim();
    }

    /**
     * A TreeSet, so comparing it with set(...) ignores the order in which the server lists the
     * roles.
     */
    private Set<Integer> ids() {
        Set<Integer> out = new TreeSet<>();
        for (RoleInfo r : map.getSchedulingInfo().getOnlines()) out.add(r.getId());
        return out;
    }

    /**
     * Returns null when no online role has that id.
     */
    private RoleInfo role(int id) {
        for (RoleInfo r : map.getSchedulingInfo().getOnlines()) if (r.getId() == id) return r;
        return null;
    }

    /**
     * Sorted and de-duplicated, matching ids() for equality.
     */
    private static Set<Integer> set(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /** The markers in view: area bubbles, role rings (small tier), role icons (groups), clusters, others by title. */
    private List<String> shown() {
        // Each marker becomes one string: an area bubble is "A" plus its name plus
        // "(persons,devices)", for example "A市局(2,2)". A role becomes "icon" or "ring" plus its
        // id, a cluster becomes "cluster:" plus title "/" size, and anything else becomes "title:"
        // plus its title.
        List<String> out = new ArrayList<>();
        for (Marker m : aMap.getMapScreenMarkers()) {
            Object o = m.getObject();
            if (o instanceof AreasCluster) {
                AreasCluster a = (AreasCluster) o;
                out.add("A" + a.getName() + "(" + a.getPersonNums() + "," + a.getDeviceNums() + ")");
            } else if (o instanceof RoleInfo) {
                // A vertical anchor of exactly 1 (bottom edge on the point) marks the icon
                // drawing; any other anchor counts as a ring.
                out.add((m.getAnchorV() == 1f ? "icon" : "ring") + ((RoleInfo) o).getId());
            } else if (o instanceof Cluster) {
                out.add("cluster:" + m.getTitle() + "/" + ((Cluster<?>) o).getSize());
            } else {
                out.add("title:" + m.getTitle());
            }
        }
        // Sorted so that expected lists can be written in alphabetical order, whatever order the
        // map returns the markers in.
        Collections.sort(out);
        return out;
    }

    /**
     * Searches only the markers on screen, so the camera must already show the role.
     */
    private Marker markerOf(int roleId) {
        for (Marker m : aMap.getMapScreenMarkers()) {
            if (m.getObject() instanceof RoleInfo && ((RoleInfo) m.getObject()).getId() == roleId) return m;
        }
        // The failure message lists what was drawn, which shows which tier the map was in.
        throw new AssertionError("no marker for " + roleId + " in " + shown());
    }

    private static List<String> list(String... s) {
        return Arrays.asList(s);
    }

    /**
     * Waits for a RoleInfoDialog that differs from before and whose handle row is visible. Passing
     * null accepts the first such dialog. Passing a list dialog stops that list from being taken
     * for the new role dialog.
     */
    private RoleInfoDialog awaitRoleDialog(Dialog before) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof RoleInfoDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.llHandle).getVisibility() == View.VISIBLE);
        return (RoleInfoDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dutyMapDrawsRolesPerZoomTier() throws Exception {
        openMap(LI_NA, false);
        // The server's three online roles; the header counts two persons and two devices among
        // them.
        assertEquals(set(102, 201, 202), ids());
        assertEquals("在岗人员：2", text(R.id.tvPersonNumber));
        assertEquals("在线设备：2", text(R.id.tvDeviceNumber));
        // first centring fits the roles' span, as close as it can
        float zoom = mv.getZoomLevel();
        // The first centring picks the closest zoom that still fits all three roles, which for
        // these positions lands between 15 and 16.5.
        assertTrue("zoom " + zoom, zoom > 15f && zoom < 16.5f);
        assertEquals(list("ring102", "ring201", "ring202"), shown());
        // Opened with tiles set to false, so no tile overlay is added.
        assertTrue(overlays(aMap, TileOverlay.class).isEmpty());

        // rings below 17, with the count bubble of the area tier below 14
        LatLng centre = new LatLng(31.3205, 120.632);
        // The area bubble follows the zoom: city at 10, sub-bureau at 12, station at 13.5. At 15
        // no bubble is drawn, only the rings.
        mv.moveTo(centre, 10f);
        assertEquals(list("A市局(2,2)", "ring102", "ring201", "ring202"), shown());
        mv.moveTo(centre, 12f);
        assertEquals(list("A姑苏分局(2,2)", "ring102", "ring201", "ring202"), shown());
        mv.moveTo(centre, 13.5f);
        assertEquals(list("A平江派出所(2,2)", "ring102", "ring201", "ring202"), shown());
        mv.moveTo(centre, 15f);
        assertEquals(list("ring102", "ring201", "ring202"), shown());

        // 17 to 20 role icons, from 20 clusters titled with the role's name
        LatLng liNa = new LatLng(31.322, 120.632);
        // At 17 role 102 is drawn as an icon; the other two roles fall outside the view at this
        // zoom.
        mv.moveTo(liNa, 17f);
        assertEquals(list("icon102"), shown());
        LatLng drawn = markerOf(102).getPosition();
        // Stored positions are WGS-84. The marker must sit on the converted map point to 1e-9
        // degrees.
        LatLng gcj = GeoUtil.toMapLatLng(liNa);
        assertEquals(gcj.latitude, drawn.latitude, 1e-9);
        assertEquals(gcj.longitude, drawn.longitude, 1e-9);
        double shift = DistanceUtil.getDistance(liNa.latitude, liNa.longitude, drawn.latitude, drawn.longitude);
        // A shift of 100 to 1000 m proves the conversion really moved the point, so the equality
        // above is not an identity check.
        assertTrue("GCJ-02 shift " + shift, shift > 100 && shift < 1000);
        mv.moveTo(liNa, 20f);
        // At 20 a single role is drawn as a cluster of size 1, titled with the role's name.
        assertEquals(list("cluster:李娜/1"), shown());
    }

    @Test
    public void dutyMapReloadsOnSocketMessageAndOnResume() throws Exception {
        openMap(LI_NA, false);
        // Waits until the map's socket is connected, so the server's online change below reaches
        // it as a message and not through the timed refresh.
        await(() -> server.socketClients() > 0);
        settle();
        // Online type 3 before the change and 1 after it, as set through the server.
        assertEquals(3, role(202).getOnlineType());
        server.setOnline(202, false);
        await(() -> role(202).getOnlineType() == 1);
        // The device count in the header drops from 2 to 1 on the message alone.
        await(() -> text(R.id.tvDeviceNumber).equals("在线设备：1")); // the header counts too, before the timer

        // the timed refresh stops while the map is hidden and runs again at once on resume
        controller(map).pause();
        server.store().setOnline(201, false);
        settle();
        assertTrue(ids().contains(201));
        controller(map).resume();
        // On resume the map reloads at once: role 201 is gone and the device count falls to 0. The
        // person count keeps 2 and two rings remain.
        await(() -> !ids().contains(201) && text(R.id.tvDeviceNumber).equals("在线设备：0"));
        assertEquals("在岗人员：2", text(R.id.tvPersonNumber));
        assertEquals(list("ring102", "ring202"), shown());
    }

    @Test
    public void roleAndDeviceFiltersChangeQueryAndMarkers() throws Exception {
        openMap(LI_NA, false);
        // The member filter opens RoleActivity for a result, carrying the current role types, all
        // three at first.
        click(map.findViewById(R.id.ctvMemberShow));
        ShadowActivity.IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(RoleActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(MapActivity.RequestCodeRoleTypes, pick.requestCode);
        assertEquals(new TreeSet<>(Arrays.asList((byte) 0, (byte) 1, (byte) 2)), pick.intent.getSerializableExtra("roles"));
        RoleActivity roles = open(RoleActivity.class, pick.intent);
        CheckBox police = roles.findViewById(R.id.cbPolice);
        assertTrue(police.isChecked() && ((CheckBox) roles.findViewById(R.id.cbDuty)).isChecked());
        // Unchecking police and confirming drops type 2 from the returned set.
        police.setChecked(false);
        click(roles.findViewById(R.id.tvTitleRight));
        assertTrue(roles.isFinishing());
        assertEquals(new TreeSet<>(Arrays.asList((byte) 0, (byte) 1)), shadowOf(roles).getResultIntent().getSerializableExtra("roles"));
        // Robolectric does not deliver results by itself, so the result is handed back to the map
        // by hand with the original request intent.
        shadowOf(map).receiveResult(pick.intent, shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        // Only roles of the kept types remain, and the filter button shows as checked.
        await(() -> ids().equals(set(201, 202)));
        assertTrue(((CheckedTextView) map.findViewById(R.id.ctvMemberShow)).isChecked());
        assertEquals(list("ring201", "ring202"), shown());

        // hiding devices asks first, then queries persons only
        click(map.findViewById(R.id.ctvDeviceHide));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmRight));
        await(() -> ids().equals(set(202)));
        assertTrue(((CheckedTextView) map.findViewById(R.id.ctvDeviceHide)).isChecked());
        assertEquals(list("ring202"), shown());
    }

    @Test
    public void aggregateUserSeesCityAreaTilesDistrictsAndDepartmentFilter() throws Exception {
        // Stored as an aggregate user with area 市局 before openMap, so the map opens on the whole
        // city.
        SpUtils.saveUserInfo("{\"sessionId\":\"" + ADMIN + "\",\"data\":{\"id\":101,\"departId\":1,\"aggregate\":true,\"aggregateArea\":\"市局\"}}");
        // Opened with tiles set to true, so one tile overlay is expected.
        openMap(ADMIN, true);
        assertEquals(13, ids().size());
        // first centring fits the user's area (centre ± bounds), as close as it can
        float zoom = mv.getZoomLevel();
        // The first centring fits the user's area box, which lands between zoom 10.3 and 11.
        assertTrue("zoom " + zoom, zoom > 10.3f && zoom < 11f);
        Projection p = aMap.getProjection();
        // c is the camera target on screen. At the view's centre its x and y are half the width
        // and half the height, so dividing by them gives the fraction of the half-screen used.
        Point c = p.toScreenLocation(aMap.getCameraPosition().target);
        double fill = 0;
        // Each corner of the box (31.31 ± 0.08, 120.66 ± 0.12) is converted to map coordinates and
        // projected. fill keeps the largest ratio; for example, a corner 300 px right of centre on
        // a 540 px half-width gives about 0.56.
        for (double dy : new double[]{-0.08, 0.08}) {
            for (double dx : new double[]{-0.12, 0.12}) {
                Point q = p.toScreenLocation(GeoUtil.toMapLatLng(new LatLng(31.31 + dy, 120.66 + dx)));
                fill = Math.max(fill, Math.max(Math.abs(q.x - c.x) / (double) c.x, Math.abs(q.y - c.y) / (double) c.y));
            }
        }
        // More than half and at most the whole half-screen: the box fits and is zoomed as close as
        // it can be.
        assertTrue("fill " + fill, fill > 0.5 && fill <= 1.0);
        assertTrue(shown().toString(), shown().contains("A市局(8,6)"));
        List<TileOverlay> tiles = overlays(aMap, TileOverlay.class);
        assertEquals(1, tiles.size());
        // The tile layer's z-index of -9999 places it under every other map element.
        assertEquals(-9999f, tiles.get(0).getZIndex(), 0f);

        // 辖区: the sub-bureaus and their stations; a pick centres the map on it
        click(findText(mv, "辖区"));
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ListView districts = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Six entries: the sub-bureaus and their stations.
        assertEquals(6, districts.getAdapter().getCount());
        int station = -1;
        // Picks the row whose label ends with the station's name; station stays -1 if no row
        // matches.
        for (int i = 0; i < 6; i++) if (districts.getAdapter().getItem(i).toString().endsWith("平江派出所")) station = i;
        districts.performItemClick(row(districts, station), station, station);
        // Picking a station moves the camera to zoom 13.5 with the station's GPS point at the
        // centre.
        await(() -> mv.getZoomLevel() == 13.5f);
        assertEquals(31.32, mv.getCenterGpsPoint().latitude, 1e-6);
        assertEquals(120.63, mv.getCenterGpsPoint().longitude, 1e-6);

        // departments: the picker's result narrows the query to them and their children
        click(map.findViewById(R.id.ctvOrganization));
        ShadowActivity.IntentForResult org = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(OrganizationActivity.class.getName(), org.intent.getComponent().getClassName());
        assertEquals(MapActivity.RequestCodeDepartments, org.requestCode);
        // Source page 0 is what the map passes to the organization picker.
        assertEquals(0, org.intent.getIntExtra("sourcePage", -1));
        // Only the id is set; the map narrows its query by that department and its children.
        OrganizationInfo park = new OrganizationInfo();
        park.setId(3);
        HashSet<OrganizationInfo> picked = new HashSet<>(Collections.singleton(park));
        shadowOf(map).receiveResult(org.intent, Activity.RESULT_OK, new Intent()
                .putExtra("ReturnSelectOrganizations", picked).putExtra("ReturnSelectOrganizationId", 3));
        // The query now yields just the department's six roles, and the camera moves to zoom 11.5.
        await(() -> ids().equals(set(107, 108, 204, 205, 206, 207)) && mv.getZoomLevel() == 11.5f);
        assertTrue(((CheckedTextView) map.findViewById(R.id.ctvOrganization)).isChecked());
    }

    @Test
    public void searchPickShowsThatRole() throws Exception {
        openMap(LI_NA, false);
        // Clears intents started so far, so the null check after the tap sees only what that tap
        // starts.
        drainStarted();
        // the button column over the map is as wide as its buttons: "+" beside it takes its own tap
        View plus = findText(mv, "+");
        float zoom = mv.getZoomLevel();
        // Raw touch events instead of click, so the tap goes through touch dispatch over the
        // button column and lands on "+".
        touch(plus, MotionEvent.ACTION_DOWN);
        touch(plus, MotionEvent.ACTION_UP);
        idle(100);
        // One zoom step up and no activity started.
        assertEquals(zoom + 1, mv.getZoomLevel(), 1e-3);
        assertNull(shadowOf(app).getNextStartedActivity());
        click(findText(mv, "搜索"));
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Search is opened in its device and user mode.
        assertEquals(SearchActivity.TAG_DEV_USER, intent.getIntExtra(SearchActivity.SOURCE_TAG, -1));
        SearchActivity search = open(SearchActivity.class, intent);
        ((EditText) search.findViewById(R.id.etSearchInput)).setText("李");
        click(search.findViewById(R.id.tvSearchButton));
        ListView results = search.findViewById(R.id.lvSearchResult);
        // The search for "李" returns exactly one row.
        await(() -> results.getAdapter().getCount() == 1);
        row(results, 0).findViewById(R.id.llSearchResult).performClick();
        assertTrue(search.isFinishing());
        // the map: the role's dialog, the camera on it, only its marker
        RoleInfoDialog dialog = awaitRoleDialog(null);
        assertEquals(102, dialog.getRoleInfo().getId());
        assertEquals(19f, mv.getZoomLevel(), 0f);
        idle(100);
        // After a short idle only one titled marker for the picked role is left.
        assertEquals(list("title:李娜"), shown());
    }

    @Test
    public void roleDialogActionsAndClusterList() throws Exception {
        openMap(ADMIN, false);
        // At zoom 17 roles are drawn as icons, so role 202 has a marker to click.
        mv.moveTo(new LatLng(31.3181, 120.6281), 17f);
        aMap.performMarkerClick(markerOf(202));
        RoleInfoDialog dialog = awaitRoleDialog(null);
        // The map keeps a flag while the role dialog is open; it is cleared again on dismiss.
        assertTrue(map.getRoleDetailShown());
        List<String> rows = texts((android.view.ViewGroup) dialog.findViewById(R.id.llInfo));
        assertTrue(rows.toString(), rows.containsAll(list("张伟", "辅警", "13812340103", "平江派出所", "DSJ-0202", "执法记录仪02")));
        // For this role the call row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.rlCall).getVisibility());

        // Drains earlier starts so each nextStarted below matches one tap.
        drainStarted();
        click(dialog.findViewById(R.id.rlPhoneHandle));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the role's phone number as a tel: URI.
        assertEquals("tel:13812340103", dial.getDataString());
        click(dialog.findViewById(R.id.rlCommand));
        assertEquals(CommandActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(dialog.findViewById(R.id.rlVideo));
        Intent live = nextStarted();
        assertEquals(LiveDisplayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(202, live.getIntExtra("EXTRA_ID", 0));
        // The live screen gets the role id and its user name as extras.
        assertEquals("860001000000202", live.getStringExtra("EXTRA_USER"));
        click(dialog.findViewById(R.id.rlTrack));
        Intent track = nextStarted();
        assertEquals(TrackMapActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(202, ((RoleInfo) track.getSerializableExtra("EXTRA_ROLE_INFO")).getId());

        // closing the dialog brings the role markers back and lets the refresh run again
        dialog.dismiss();
        assertFalse(map.getRoleDetailShown());
        assertTrue(shown().toString(), shown().contains("icon202") && !shown().toString().contains("title:"));

        // a cluster of several roles lists them; a pick opens that role's dialog
        new RoleClusterRenderer(map).onClusterClick(new Cluster<>(Arrays.asList(role(203), role(102))));
        ListView choices = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertNotNull(choices);
        assertEquals(list("对讲机03", "李娜"), list(choices.getAdapter().getItem(0).toString(), choices.getAdapter().getItem(1).toString()));
        // Kept so that awaitRoleDialog waits for the dialog opened by the pick and not for this
        // list.
        Dialog listDialog = ShadowDialog.getLatestDialog();
        choices.performItemClick(row(choices, 0), 0, 0);
        RoleInfoDialog talkie = awaitRoleDialog(listDialog);
        assertEquals(203, talkie.getRoleInfo().getId());
        // For role 203 the call row is shown and video is hidden, the reverse of role 202; call
        // then opens TalkingActivity.
        assertEquals(View.VISIBLE, talkie.findViewById(R.id.rlCall).getVisibility());
        assertEquals(View.GONE, talkie.findViewById(R.id.rlVideo).getVisibility());
        drainStarted();
        click(talkie.findViewById(R.id.rlCall));
        assertEquals(TalkingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
