/*
 * Sets its title and nothing else: it has no content view, fields or actions.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.os.Bundle;

/** "Map sheets. Convergence of meridians" (R.string.lab_trg8), the last entry of Main's Calculations group; it shows its title only. */
public class Trg8_CardList extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lab_trg8);
    }
}
