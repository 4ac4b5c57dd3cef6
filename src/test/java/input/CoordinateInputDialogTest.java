/*
 * Runs CoordinateInputDialog under Robolectric. A bare activity hosts three target fields, and
 * enter() builds a dialog bound to them, shows it, fills its WGS latitude and longitude boxes and
 * presses OK. The test feeds an empty latitude, a word as longitude and a latitude of 91. Each
 * time it expects the dialog to stay open, its state line to name the faulty box, and the x field
 * to stay empty.
 */
package input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import caltaro.topoSK42_light.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CoordinateInputDialogTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    EditText x = new EditText(activity), zone = new EditText(activity), y = new EditText(activity);

    Dialog enter(String lat, String lng) {
        CoordinateInputDialog input = new CoordinateInputDialog(activity, true, 1080);
        input.setFields(x, zone, y, null);
        input.show();
        // ShadowDialog.getLatestDialog returns the dialog just shown, so views are looked up in it
        // rather than in the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputWGS_lat)).setText(lat);
        ((EditText) dialog.findViewById(R.id.inputWGS_lng)).setText(lng);
        dialog.findViewById(R.id.inputWGS_ok).performClick();
        return dialog;
    }

    @Test
    public void badEntryKeepsTheDialogOpenAndTheFieldsUntouched() {
        String[][] bad = {{"", "37.6"}, {"55.7", "east"}, {"91", "37.6"}};
        String[] message = {"Enter a latitude", "Enter a longitude", "Enter a latitude"};
        for (int i = 0; i < bad.length; i++) {
            Dialog dialog = enter(bad[i][0], bad[i][1]);
            assertTrue(dialog.isShowing());
            assertEquals(message[i], ((TextView) dialog.findViewById(R.id.inputWGS_state)).getText().toString());
            assertEquals("", x.getText().toString());
        }
    }
}
