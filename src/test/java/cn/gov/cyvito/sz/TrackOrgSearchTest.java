/*
 * Exercises three screens against the backend: a user's track map over a date range with playback,
 * the department picker with drill-down, select-all, path navigation and search, and the search
 * screen with its per-kind history stored in the database. Each test stores consent, runs the SDK
 * set-up and signs in first. Because backend answers arrive asynchronously, results are checked
 * with await rather than with a single idle. The small helpers here read text, list contents,
 * checkbox states and picker path nodes, so the assertions compare plain lists.
 */
package cn.gov.cyvito.sz;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import cn.gov.cyvito.sz.activity.OrganizationActivity;
import cn.gov.cyvito.sz.activity.SearchActivity;
import cn.gov.cyvito.sz.activity.TrackMapActivity;
import cn.gov.cyvito.sz.db.SearchRecordDao;
import cn.gov.cyvito.sz.model.OrganizationInfo;
import cn.gov.cyvito.sz.model.RoleInfo;
import cn.gov.cyvito.sz.model.SearchRecord;
import cn.gov.cyvito.sz.view.map.MapViewWithButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 track playback, J17 department picker, J18 search. */
@RunWith(RobolectricTestRunner.class)
public class TrackOrgSearchTest extends ScreenTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the date field's picker and sets it to daysAgo days before now. Calendar.add carries
     * across month and year ends, so 3 days before the 2nd lands on the 30th or 31st of the month
     * before. The positive button then confirms, and the posted work runs.
     */
    private static void pickDate(Activity a, int field, int daysAgo) {
        click(a.findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void trackOfDateRangeWithLengthPointsAndPlayback() throws Exception {
        // Taken before sign-in, because the seed points' times are counted back from when the
        // server started.
        long began = System.currentTimeMillis(); // the server, and the times of its seed's points, started before
        agreeAndInit();
        signIn("sess-101-7f3c2a9e");
        // without a role the screen says so and closes
        Activity none = build(TrackMapActivity.class, new Intent()).create().get();
        assertEquals("信息获取失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        RoleInfo liNa = new RoleInfo();
        liNa.setId(102);
        liNa.setName("李娜");
        liNa.setRoleType(2);
        liNa.setOnlineType(1);
        // The screen is started through its companion start() from a plain host activity. The
        // intent the host recorded is then the one used to open the map.
        Activity host = open(Activity.class, new Intent());
        TrackMapActivity.Companion.start(host, liNa);
        TrackMapActivity t = open(TrackMapActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("李娜", text(t, R.id.tvName));
        // the map's buttons stand below the info panel over the map
        idle(20);
        // Window coordinates put the map's "+" button and the info panel in one frame.
        int[] plus = new int[2], panel = new int[2];
        findText(t.findViewById(R.id.mvMap), "+").getLocationInWindow(plus);
        t.findViewById(R.id.rlDatas).getLocationInWindow(panel);
        // The button's top must sit at or below the panel's bottom edge.
        assertTrue(plus[1] >= panel[1] + t.findViewById(R.id.rlDatas).getHeight());
        // today so far, from the midnight of the day the screen opened on (also when it turned meanwhile):
        // the seed's points of 102 are minutes before the server started; none today is told
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String start = text(t, R.id.tvDateStart);
        // The start date is the day the test began, or today if midnight passed during the run.
        assertTrue(start, start.equals(day.format(new Date(began))) || start.equals(day.format(new Date())));
        int today = 0;
        // The minutes before the server start at which the seed's eight points lie. Only points on
        // or after midnight of the start date count. For example, with a start at 12:00 (720
        // minutes after midnight), the 120, 110 and 100 minute points count, giving 3. With a
        // start at 01:00, none counts.
        for (long m : new long[]{2800, 2790, 2780, 1500, 1490, 120, 110, 100}) {
            if (began - m * 60_000L >= day.parse(start).getTime()) today++;
        }
        String expected = today == 0 ? "--" : String.valueOf(today);
        // With no point today the screen first says so in a toast, and the count shows "--".
        if (today == 0) await(() -> "当前没有轨迹信息！".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> text(t, R.id.tvTrackPoint).equals(expected));

        // three days back: all eight points, the line over them in view, its length
        pickDate(t, R.id.tvDateStart, 3);
        // The oldest point lies 2800 minutes back, under two days, so a start three days back
        // takes in all eight points.
        await(() -> text(t, R.id.tvTrackPoint).equals("8"));
        assertEquals("603m", text(t, R.id.tvTrackLength));
        AMap aMap = ((MapViewWithButton) t.findViewById(R.id.mvMap)).getAMap();
        // The map holds exactly one polyline, through all eight points, and it is visible.
        List<Polyline> lines = overlays(aMap, Polyline.class);
        assertEquals(1, lines.size());
        List<LatLng> line = lines.get(0).getPoints();
        assertEquals(8, line.size());
        assertTrue(lines.get(0).isVisible());
        // The camera target's screen position is taken as the view's centre. Any point between 0
        // and twice that on both axes is on screen.
        Point centre = aMap.getProjection().toScreenLocation(aMap.getCameraPosition().target);
        for (LatLng p : line) {
            Point q = aMap.getProjection().toScreenLocation(p);
            assertTrue(q + " off screen", q.x >= 0 && q.y >= 0 && q.x <= 2 * centre.x && q.y <= 2 * centre.y);
        }

        // playback steps through the points and moves the start marker along
        SeekBar bar = t.findViewById(R.id.sbTrackProgress);
        // Eight points give progress steps 0 to 7.
        assertEquals(7, bar.getMax());
        click(t.findViewById(R.id.btnPlayAndPause));
        idle(700);
        // After 700 ms of play the bar is on step 3, and the point at index 3 has a marker on it.
        assertEquals(3, bar.getProgress());
        List<LatLng> markers = new ArrayList<>();
        for (Marker m : aMap.getMapScreenMarkers()) markers.add(m.getPosition());
        assertTrue(markers.contains(line.get(3)));

        // more than 7 days is refused; a range without points is told
        pickDate(t, R.id.tvDateStart, 10);
        // A start ten days back makes the range longer than seven days. The screen refuses it with
        // an alert and clears both figures.
        assertEquals("--", text(t, R.id.tvTrackPoint));
        assertEquals("--", text(t, R.id.tvTrackLength));
        assertEquals("时间范围选择不能超过7天！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The toast count is recorded first because the expected text may already be the latest
        // toast. Only a new toast proves this pick was answered.
        int toasts = ShadowToast.shownToastCount();
        // Ending five days back puts the whole range before every seed point, so nothing is found.
        pickDate(t, R.id.tvDateEnd, 5);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("当前没有轨迹信息！", ShadowToast.getTextOfLatestToast());
        assertEquals("--", text(t, R.id.tvTrackPoint));
    }

    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items rather than the views, so rows that are not laid out are
        // counted too.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((OrganizationInfo) lv.getAdapter().getItem(i)).getName());
        return out;
    }

    private static List<Boolean> checked(ListView lv) {
        List<Boolean> out = new ArrayList<>();
        // Each row's own checkbox is read in adapter order, which lines up with names().
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((CheckBox) row(lv, i).findViewById(R.id.cbGroupName)).isChecked());
        return out;
    }

    private static ViewGroup pathNodes(Activity a) {
        // The path view's first child holds the node views, one per level.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.cspvPathView)).getChildAt(0);
    }

    private static List<String> path(Activity a) {
        List<String> out = new ArrayList<>();
        // Nodes carry a " > " separator, which is stripped so that the path compares as plain
        // names.
        for (String s : texts(pathNodes(a))) out.add(s.replace(" > ", ""));
        return out;
    }

    @Test
    public void departmentPickerDrillsDownChoosesAllSearchesAndConfirms() throws Exception {
        agreeAndInit();
        signIn("sess-101-7f3c2a9e");
        // as the map's drawer opens it; no user stored, so it starts from the current user's department
        OrganizationActivity org = open(OrganizationActivity.class, new Intent()
                .putExtra("sourcePage", 0).putExtra("ExtraSelectOrganizations", new HashSet<OrganizationInfo>()));
        ListView lv = org.findViewById(R.id.lvOrganization);
        CheckBox all = org.findViewById(R.id.cbChooseAll);
        // Only the current user's top department is listed at first.
        await(() -> names(lv).equals(Arrays.asList("苏州市公安局")));
        // The row's enter button drills into its child departments.
        row(lv, 0).findViewById(R.id.ibEnterChildPage).performClick();
        await(() -> names(lv).equals(Arrays.asList("姑苏分局", "工业园区分局", "特警支队")));
        // The path shows only the level the list came from, not the level being shown.
        assertEquals(Arrays.asList("苏州市公安局"), path(org));
        // 特警支队 has no one on line: it cannot be picked, nor can all
        assertFalse(row(lv, 2).findViewById(R.id.cbGroupName).isEnabled());
        assertFalse(all.isEnabled());
        // The second branch's children are two stations, and the path grows by one node.
        row(lv, 1).findViewById(R.id.ibEnterChildPage).performClick();
        await(() -> names(lv).equals(Arrays.asList("湖西派出所", "娄葑派出所")));
        assertEquals(Arrays.asList("苏州市公安局", "工业园区分局"), path(org));
        // a leaf row shows its name beside the counts; the path's text fits its bar
        idle(20);
        // getChildAt reads the view as it is laid out on screen. The layout checks below need it
        // measured, which is why they follow the idle.
        View leaf = lv.getChildAt(0);
        assertEquals(View.GONE, leaf.findViewById(R.id.ibEnterChildPage).getVisibility());
        // A leaf row has no enter button, so the device count reaches the row's right edge and its
        // name takes more than half the width.
        assertEquals(leaf.getWidth(), leaf.findViewById(R.id.tvDeviceNum).getRight());
        assertTrue(leaf.findViewById(R.id.cbGroupName).getWidth() > leaf.getWidth() / 2);
        TextView node = (TextView) pathNodes(org).getChildAt(1);
        // The node's text layout must fit inside its padded height, or the text would be clipped.
        assertTrue(node.getLayout().getHeight() <= node.getHeight() - node.getTotalPaddingTop() - node.getTotalPaddingBottom());
        // Members, then devices, each shown as a pair of numbers.
        assertEquals("2/2", ((TextView) row(lv, 0).findViewById(R.id.tvMemberNum)).getText().toString());
        assertEquals("1/2", ((TextView) row(lv, 0).findViewById(R.id.tvDeviceNum)).getText().toString());
        // Select-all ticks every row at this level.
        all.performClick();
        assertEquals(Arrays.asList(true, true), checked(lv));
        // a tap on a path node goes back to it
        pathNodes(org).getChildAt(0).performClick();
        // Tapping the first node goes back to the top level's three children.
        await(() -> names(lv).size() == 3);
        assertEquals(Arrays.asList("苏州市公安局"), path(org));

        // the title's search, tag 1; its pick is selected and shown in its place
        click(org.findViewById(R.id.ivTitleRight));
        // The title button opens the search for a result, with the picker's request code and the
        // organization tag.
        ShadowActivity.IntentForResult search = shadowOf(org).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(OrganizationActivity.REQ_CODE_SEARCH, search.requestCode);
        assertEquals(SearchActivity.TAG_ORGANIZATION, search.intent.getIntExtra(SearchActivity.SOURCE_TAG, -1));
        // Only the id is set on the returned department.
        OrganizationInfo found = new OrganizationInfo();
        found.setId(7);
        shadowOf(org).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("returnSearchDepart", found));
        // The picker moves to the found department's level, listing it alone with its path up from
        // the top.
        await(() -> names(lv).equals(Arrays.asList("娄葑派出所")) && path(org).equals(Arrays.asList("苏州市公安局", "工业园区分局")));
        assertEquals(Arrays.asList(true), checked(lv));
        // The found department is picked, and as it is the only row shown, select-all shows as
        // checked too.
        assertTrue(all.isChecked());

        // Confirming returns every selection made in this visit, along with the searched
        // department's id.
        click(org.findViewById(R.id.btnConfirm));
        assertTrue(org.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());
        Intent result = shadowOf(org).getResultIntent();
        Set<Integer> ids = new TreeSet<>();
        // The ids go into a TreeSet, so the order of the returned HashSet does not matter.
        for (Object o : (HashSet<?>) result.getSerializableExtra("ReturnSelectOrganizations")) ids.add(((OrganizationInfo) o).getId());
        assertEquals(new TreeSet<>(Arrays.asList(6, 7)), ids);
        assertEquals(7, result.getIntExtra("ReturnSelectOrganizationId", 0));
    }

    private static List<String> keys(ListView history) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) out.add(((SearchRecord) history.getAdapter().getItem(i)).getSearchKey());
        return out;
    }

    private List<String> stored(int flag) {
        List<String> out = new ArrayList<>();
        // Reads the database directly, so the test checks what was kept, not only what the list
        // shows.
        for (SearchRecord r : new SearchRecordDao(app).queryByFlag(flag)) out.add(r.getSearchKey());
        return out;
    }

    @Test
    public void searchKeepsHistoryPerKindAndRefusesEmptyInput() throws Exception {
        agreeAndInit();
        signIn("sess-101-7f3c2a9e");
        SearchActivity s = open(SearchActivity.class, new Intent().putExtra(SearchActivity.SOURCE_TAG, SearchActivity.TAG_ORGANIZATION));
        EditText input = s.findViewById(R.id.etSearchInput);
        View go = s.findViewById(R.id.tvSearchButton);
        ListView history = s.findViewById(R.id.lvSearchHistory);
        ListView results = s.findViewById(R.id.lvSearchResult);
        TextView empty = s.findViewById(R.id.tvEmpty);
        // Input that is only spaces counts as empty and is refused with a toast.
        input.setText("  ");
        click(go);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        input.setText("派出所");
        click(go);
        // The four station results arrive asynchronously. The result list shows when they do.
        await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 4);
        input.setText("不存在");
        click(go);
        // A search with no match shows the empty message instead of the list.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount()); // the list holds no rows of the search before
        assertEquals("未搜索到相关的组织机构", empty.getText().toString());

        // emptying the input shows the history, newest first; a deleted entry leaves the database
        input.setText("");
        // An empty input switches back to history. The newest search is first, and only the two
        // searches made here are checked.
        await(() -> history.getVisibility() == View.VISIBLE && keys(history).size() >= 2
                && keys(history).subList(0, 2).equals(Arrays.asList("不存在", "派出所")));
        // Neither the blank nor the empty input was stored.
        assertFalse(stored(SearchActivity.TAG_ORGANIZATION).contains("  ") || stored(SearchActivity.TAG_ORGANIZATION).contains(""));
        // Deleting the top entry removes it from the database, and the next entry moves to the
        // top.
        row(history, 0).findViewById(R.id.ibDelete).performClick();
        await(() -> !stored(SearchActivity.TAG_ORGANIZATION).contains("不存在") && keys(history).get(0).equals("派出所"));
        // a history entry is searched again; a result row goes back to the department picker
        row(history, 0).findViewById(R.id.tvHistoryName).performClick();
        // Tapping a history entry runs its search again and gives the same four results.
        await(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 4);
        View first = row(results, 0);
        String name = ((TextView) first.findViewById(R.id.tvUserOrDevName)).getText().toString();
        // Tapping a result finishes the screen and returns that department under the key that the
        // picker reads.
        first.findViewById(R.id.llSearchResult).performClick();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(name, ((OrganizationInfo) shadowOf(s).getResultIntent().getSerializableExtra("returnSearchDepart")).getName());

        // users and devices (tag 0) keep a history of their own
        SearchActivity users = open(SearchActivity.class, new Intent().putExtra(SearchActivity.SOURCE_TAG, SearchActivity.TAG_DEV_USER));
        // This screen uses the user and device tag. Its history comes from the same database but a
        // different flag.
        ListView userHistory = users.findViewById(R.id.lvSearchHistory);
        settle();
        // A key searched under the organization tag does not show up here.
        assertFalse(keys(userHistory).contains("派出所"));
        ((EditText) users.findViewById(R.id.etSearchInput)).setText("王");
        click(users.findViewById(R.id.tvSearchButton));
        ListView userResults = users.findViewById(R.id.lvSearchResult);
        // One user matches, and that name is shown.
        await(() -> userResults.getAdapter().getCount() == 1);
        assertEquals("王建国", ((TextView) row(userResults, 0).findViewById(R.id.tvUserOrDevName)).getText().toString());
        // The key is stored under the user and device flag and under no other flag.
        await(() -> stored(SearchActivity.TAG_DEV_USER).contains("王"));
        assertFalse(stored(SearchActivity.TAG_ORGANIZATION).contains("王"));
    }
}
