/*
 * Has no layout and no behaviour beyond setting its title, so its window is empty.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.os.Bundle;

/** "Calculation 3" (R.string.lab_trg3), the third entry of Main's Calculations group; it shows its title only. */
public class Trg3 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lab_trg3);
    }
}
