/*
 * Checks the map helpers without a server: great-circle distance, WGS-84 to GCJ-02 conversion and
 * back, coordinate validity, and clustering by screen distance. Clustering uses the projection of
 * a MapView created under Robolectric, so the pixel gap between two points depends on the camera's
 * zoom.
 */
package cn.gov.cyvito.sz;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.pelbevik.common.amap.util.DistanceUtil;
import com.pelbevik.common.map.geo.GeoUtil;
import com.pelbevik.common.map.model.CoordinateCorrectType;
import com.pelbevik.common.maps.coordinate.CoordinateConverter;
import com.pelbevik.common.overlay.util.ClusterUtil;
import com.pelbevik.common.overlay.util.cluster.Cluster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.gov.cyvito.sz.model.RoleInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map layer's pure rules: great-circle distance, WGS-84/GCJ-02 conversion, clustering by zoom. */
@RunWith(RobolectricTestRunner.class)
public class MapLayerTest {
    private static final CoordinateCorrectType GPS = CoordinateCorrectType.gps, GCJ = CoordinateCorrectType.gcj02;

    @Test
    public void greatCircleDistance() {
        // a degree of meridian and half the great circle (antipodes), for the mean radius 6371008.8 m
        assertEquals(111195.08, DistanceUtil.getDistance(31, 120, 32, 120), 0.5);
        // A degree of meridian is 6371008.8 × π / 180 ≈ 111195.08 m. The two points are antipodes,
        // so the distance is π × 6371008.8 ≈ 20015115.1 m.
        assertEquals(20015115.1, DistanceUtil.getDistance(45, 10, -45, -170), 1);
    }

    @Test
    public void wgs84ToGcj02AndBack() {
        // the published reference point of the conversion
        LatLng gcj = CoordinateConverter.convert(new LatLng(39.915, 116.404), GPS, GCJ);
        assertEquals(39.91640428150164, gcj.latitude, 1e-9);
        assertEquals(116.41024449916938, gcj.longitude, 1e-9);
        LatLng back = CoordinateConverter.convert(gcj, GCJ, GPS);
        // The round trip must come back to 1e-8 degrees, about a millimetre.
        assertEquals(39.915, back.latitude, 1e-8);
        assertEquals(116.404, back.longitude, 1e-8);
        // outside China the two coincide
        LatLng paris = new LatLng(48.8566, 2.3522);
        // Exact equality: outside China the point is returned unchanged.
        assertEquals(paris, CoordinateConverter.convert(paris, GPS, GCJ));
        // (0, 0) is no fix; out of range or not a number is no position
        assertTrue(GeoUtil.isValid(31.3, 120.6));
        assertFalse(GeoUtil.isValid(0, 0) || GeoUtil.isValid(91, 120) || GeoUtil.isValid(31, 181) || GeoUtil.isValid(Double.NaN, 120));
    }

    /**
     * Sets only what clustering needs: the id and the position.
     */
    private static RoleInfo role(int id, double lat, double lon) {
        RoleInfo r = new RoleInfo();
        r.setId(id);
        r.setLat(lat);
        r.setLon(lon);
        return r;
    }

    private static List<List<Integer>> clusters(AMap map, List<RoleInfo> items, float zoom) {
        // Centres the camera on the first item at the given zoom, so the projection's pixel scale
        // matches that zoom; 40 px is the join radius.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(GeoUtil.toMapLatLng(items.get(0).getLatLng()), zoom));
        List<List<Integer>> out = new ArrayList<>();
        for (Cluster<RoleInfo> c : ClusterUtil.cluster(items, map.getProjection(), 40f)) {
            List<Integer> ids = new ArrayList<>();
            for (RoleInfo r : c.getItems()) ids.add(r.getId());
            // The top item of each cluster must be its first item.
            assertEquals(ids.get(0).intValue(), ClusterUtil.getTopItem(c).getId());
            out.add(ids);
        }
        return out;
    }

    @Test
    public void clustersJoinWhatWouldOverlapAtTheZoom() {
        AMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        // 2 is 20 m east of 1, 3 is 300 m north of 1; 40 px join
        List<RoleInfo> items = Arrays.asList(role(1, 31.322, 120.632), role(2, 31.322, 120.63221), role(3, 31.3247, 120.632));
        // At 20 even 20 m is more than 40 px, so no points join. At 17 the 20 m gap joins but the
        // 300 m gap does not. At 13 all three points join.
        assertEquals(Arrays.asList(Arrays.asList(1), Arrays.asList(2), Arrays.asList(3)), clusters(map, items, 20f));
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3)), clusters(map, items, 17f));
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3)), clusters(map, items, 13f));
    }
}
