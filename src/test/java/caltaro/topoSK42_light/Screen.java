/*
 * Runs one activity under Robolectric and drives it the way a user would. Points are seeded into
 * the app's named preferences with store, the screen is built, and type, select and click chain on
 * it before text or texts read the fields back. started pops the next intent the activity
 * launched, and extras reads that intent's string extras. TO_LIST names the keys under which a
 * point is handed to the list. Construction and spinner selections drain the main looper, so
 * posted work has run before the next step reads the screen.
 */
package caltaro.topoSK42_light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives a screen as a user does: stored points and settings, typing, spinners, clicks. */
class Screen<T extends Activity> {
    /**
     * Built and fully set up in the constructor; every view lookup below goes through it.
     */
    final T activity;

    /**
     * The same named file the app keeps its points and settings in, so tests can seed it and check
     * it.
     */
    static SharedPreferences prefs() {
        Context c = RuntimeEnvironment.getApplication();
        return c.getSharedPreferences(c.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
    }

    /** Stores the points as the point list keeps them: name, X, zone, Y, H each. */
    static void store(String[]... points) {
        // The count goes under Points and point i's values under Name{i}, X{i}, Z{i}, Y{i} and
        // H{i}; each inner array needs at least five strings or the inner loop throws.
        SharedPreferences.Editor e = prefs().edit().putInt("Points", points.length);
        for (int i = 0; i < points.length; i++)
            for (int k = 0; k < 5; k++) e.putString(new String[] {"Name", "X", "Z", "Y", "H"}[k] + i, points[i][k]);
        // commit, not apply, so the values are on disk before the screen is built and reads them.
        e.commit();
    }

    /** Starts the screen as Main's button does, with no extras, and lets its first layout run. */
    Screen(Class<T> screen) {
        // setup takes the activity through create, start, resume and visible; the explicit intent
        // gives getIntent a value while carrying no extras.
        activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        idle();
    }

    static void idle() {
        // Runs the tasks now due on the paused main looper; delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the texts into the fields in order. */
    Screen<T> type(int[] ids, String... texts) {
        // ids and texts pair up by index, so texts needs at least as many entries as ids; no
        // looper drain follows, so any posted reaction waits for the next idle.
        for (int i = 0; i < ids.length; i++) ((TextView) activity.findViewById(ids[i])).setText(texts[i]);
        return this;
    }

    /**
     * The selection listener may run through posted work, so the looper is drained before the
     * result is read.
     */
    Screen<T> select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
        return this;
    }

    Screen<T> click(int id) {
        // The click handler runs at once, but anything it posts waits for the next idle.
        activity.findViewById(id).performClick();
        return this;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String[] texts(int... ids) {
        String[] t = new String[ids.length];
        for (int i = 0; i < ids.length; i++) t[i] = text(ids[i]);
        return t;
    }

    Intent started() {
        // Each call consumes one started intent and returns null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The extras a screen hands to Trg0 or Astro under the given keys. */
    static String[] extras(Intent intent, String... keys) {
        String[] t = new String[keys.length];
        // getStringExtra gives null for a missing key, so absent extras show up as null entries.
        for (int i = 0; i < keys.length; i++) t[i] = intent.getStringExtra(keys[i]);
        return t;
    }

    /**
     * Keys for X, zone, Y and H, in that order, matching how Trg0Test hands a point to the list.
     */
    static final String[] TO_LIST = {"X_to_List", "NZ_to_List", "Y_to_List", "H_to_List"};
}
