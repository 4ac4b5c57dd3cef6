/*
 * Has no layout, reads no input and keeps no state; only the title is set.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.os.Bundle;

/** "Localization 2" (R.string.lab_trg6), in Main's Localization group for the full version; it shows its title only. */
public class Trg6 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lab_trg6);
    }
}
