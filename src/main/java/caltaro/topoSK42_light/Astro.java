/*
 * Sets no layout and reads none of the extras it may be started with, so only the title is shown.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.os.Bundle;

/** "Astronomy" (R.string.lab_trg10), opened from Main's Calculations group and from Trg7 with a point's X, zone and Y as extras; it shows its title only. */
public class Astro extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lab_trg10);
    }
}
