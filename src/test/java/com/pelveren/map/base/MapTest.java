package com.pelveren.map.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pelveren.map.util.ConverUtil;
import com.pelveren.map.util.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map's track, markers, camera and fixes (J13, J17) and the coordinate transform. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void keepsTracksMarkersCameraAndReportsFixes() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        XMap.initialize(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XMap map = new XMap(activity);
        boolean[] loaded = new boolean[1];
        map.setOnMapLoadedListener(() -> loaded[0] = true);
        activity.setContentView(map.getView());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);

        IXOverlay track = map.addTrack(Arrays.asList(30.0, 30.1, 30.2), Arrays.asList(120.0, 120.1));
        assertEquals(2, map.getTracks().get(0).size());
        assertEquals(120.1, map.getTracks().get(0).get(1).getLongitude(), 0);
        track.remove();
        assertTrue(map.getTracks().isEmpty());

        XMarker marker = map.addMarker(30.0, 120.0, 0);
        marker.move(30.2, 120.1);
        assertEquals(30.2, map.getMarkers().get(0).getLatitude(), 0);
        marker.remove();
        assertTrue(map.getMarkers().isEmpty());

        map.moveCamera(30.1, 120.05);
        assertEquals(30.1, map.getCamera().getLatitude(), 0);

        List<String> fixes = new ArrayList<>();
        map.setMapType(1);
        map.startLocation((latLng, mapType) -> fixes.add(latLng.getLatitude() + "," + latLng.getLongitude() + "/" + mapType));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.5);
        location.setLongitude(114.05);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        map.stopLocation();
        assertEquals(Arrays.asList("22.5,114.05/1"), fixes);
    }

    @Test
    public void convertsWgs84ToGcj02InsideChinaOnly() {
        Coordinate beijing = ConverUtil.transform(ConverUtil.WGS84, ConverUtil.GCJ02, 39.915, 116.404);
        assertEquals(39.91640428150164, beijing.getLatitude(), 1e-9);
        assertEquals(116.41024449916938, beijing.getLongitude(), 1e-9);
        Coordinate paris = ConverUtil.transform(2, 1, 48.85, 2.35);
        assertEquals(48.85, paris.getLatitude(), 0);
        assertEquals(2.35, paris.getLongitude(), 0);
    }
}
