/*
 * Collects a WGS84 position in a dialog and, on OK, turns it into SK-42 rectangular coordinates
 * for three fields the caller owns. setFields must run before OK is pressed, because apply writes
 * into those fields. show builds the dialog, wires its buttons and sizes its window. apply parses,
 * converts and formats, and returns whether the dialog may close.
 */
package input;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import caltaro.topoSK42_light.R;
import caltaro.topoSK42_light.Sk42Converter;

/**
 * Dialog for a WGS84 latitude and longitude in decimal degrees. OK converts them to SK-42 with
 * the dX/dY offsets of the app's preferences file and writes X, zone and Y into the given fields;
 * a bad entry keeps the dialog open with a message.
 */
public class CoordinateInputDialog {
    Context context;
    boolean portrait;
    int screenWidth;
    EditText xField, zoneField, yField;

    public CoordinateInputDialog(Context context, boolean portrait, int screenWidth) {
        this.context = context;
        this.portrait = portrait;
        this.screenWidth = screenWidth;
    }

    /** label is not used: its one caller, Trg0, passes null. */
    public void setFields(EditText xField, EditText zoneField, EditText yField, TextView label) {
        this.xField = xField;
        this.zoneField = zoneField;
        this.yField = yField;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.labWGS84);
        dialog.setContentView(R.layout.dialog_input_wgs);
        final EditText latField = (EditText) dialog.findViewById(R.id.inputWGS_lat);
        final EditText lngField = (EditText) dialog.findViewById(R.id.inputWGS_lng);
        final TextView state = (TextView) dialog.findViewById(R.id.inputWGS_state);
        dialog.findViewById(R.id.inputWGS_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true result closes the dialog; on false, apply has already put the reason
                // into the state view.
                if (apply(latField.getText().toString(), lngField.getText().toString(), state)) dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.inputWGS_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // 90 % of the screen width upright, 60 % on its side
        dialog.getWindow().setLayout((int) (screenWidth * (portrait ? 0.9 : 0.6)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns false after writing a message into state, or true after filling the three fields; no
     * false path touches the fields.
     */
    boolean apply(String latText, String lngText, TextView state) {
        double lat, lng;
        try {
            lat = Double.parseDouble(latText.trim());
        } catch (NumberFormatException e) {
            state.setText(R.string.SelectLatit);
            return false;
        }
        try {
            lng = Double.parseDouble(lngText.trim());
        } catch (NumberFormatException e) {
            state.setText(R.string.SelectLongit);
            return false;
        }
        // west of Greenwich into 0..360, as the map taps do
        if (lng < 0) lng += 360.0;
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        Sk42Converter ckm = new Sk42Converter(lat, lng, false, prefs.getInt("dX", 0), prefs.getInt("dY", 0));
        // A longitude below −360 is still negative after the shift and is refused here, as is any
        // position for which calculate returns 0.
        if (lng < 0 || ckm.calculate() == 0) {
            // The message names latitude only when it lies outside ±90; every other refusal points
            // at longitude.
            state.setText(Math.abs(lat) > 90 ? R.string.SelectLatit : R.string.SelectLongit);
            return false;
        }
        xField.setText(String.format("%07d", ckm.northing));
        zoneField.setText(String.format("%02d", ckm.zone));
        // Only the last six digits of easting are shown, so 7413305 gives 413305; the zone has its
        // own field, and northing and zone are zero-padded to 7 and 2 digits.
        yField.setText(String.format("%06d", ckm.easting % 1000000));
        return true;
    }
}
