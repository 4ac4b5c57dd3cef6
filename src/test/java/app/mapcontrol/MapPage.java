/*
 * Helpers that take the app from launch to Map1's map page under Robolectric. main seeds the
 * preferences file and starts Main. open must follow it: it clicks the map button, builds Map1
 * from the intent Main started, then swipes the header. tap and idle simulate touches and advance
 * the main looper, so posted work has run before the caller asserts.
 */
package app.mapcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import caltaro.topoSK42_light.Main;
import caltaro.topoSK42_light.Map1;
import caltaro.topoSK42_light.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Map1 as the app opens it: Main started, its map button, the header swiped to the map page. */
public class MapPage {
    /** The stored point A and its SK-42 X, zone, Y. */
    public static final float LAT = 55.7558f, LNG = 37.6173f;

    public static Main main(int service, int grid, int dX, int dY) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // Stores one point, A, at LAT and LNG with X 6182342, zone 07 and Y 413305; commit writes
        // synchronously, so the data is in place before Main starts.
        app.getSharedPreferences(app.getString(R.string.Pref_FileName), 0).edit().putInt("MapService", service)
                .putInt("MapGrid", grid).putInt("dX", dX).putInt("dY", dY).putInt(app.getString(R.string.Points), 1)
                .putString("Name0", "A").putFloat("Lat0", LAT).putFloat("Lng0", LNG)
                .putString("X0", "6182342").putString("Z0", "07").putString("Y0", "413305").commit();
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    public static Map1 open(Main main) {
        main.toMap(null);
        Map1 map1 = Robolectric.buildActivity(Map1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        long t = SystemClock.uptimeMillis();
        View header = map1.findViewById(R.id.MT_LayoutImg);
        // A drag along the header's top row from x 200 to x 20, right to left, turns it to the map
        // page.
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 5, 0));
        header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 5, 0));
        idle();
        return map1;
    }

    /** A tap dx, dy pixels from the centre of the map view. */
    public static void tap(View map, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so it is a short tap and not
        // a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void idle() {
        // Runs the main-looper tasks that fall due within the next 600 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
