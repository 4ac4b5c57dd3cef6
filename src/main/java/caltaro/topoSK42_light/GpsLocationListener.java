/*
 * Turns each location fix into text in the caller's fields: degree-minute-second strings and grid
 * values from Sk42Converter, the altitude, and a running fix count. When a target is set, it also
 * builds a RouteSegment from the current position to the target and shows distance, sector and
 * angle. Only the two coordinate fields are set by the constructor. The other views, context,
 * targets and offsets must be assigned by other code; if one of them is null, the exception is
 * logged and the fields after it are left unchanged for that fix.
 */
package caltaro.topoSK42_light;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

public class GpsLocationListener implements LocationListener {
    EditText latitudeField;
    EditText longitudeField;
    EditText sk42LatitudeField;
    EditText sk42LongitudeField;
    EditText zoneField;
    EditText xField;
    EditText yField;
    EditText altitudeField;
    TextView statusView;
    TextView distanceField;
    /**
     * Fixes received since resetCount; it is shown in statusView.
     */
    int fixCount;
    /**
     * Copied into each RouteSegment before it is calculated.
     */
    int sectorCount;
    /**
     * Routing to the target runs only while all three target values are positive.
     */
    public int targetX;
    public int targetY;
    public int targetZ;
    /**
     * Passed to Sk42Converter with every fix.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    Context context;

    GpsLocationListener(EditText latEt, EditText lonEt) {
        resetCount();
        latitudeField = latEt;
        longitudeField = lonEt;
    }

    void resetCount() {
        fixCount = 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onLocationChanged(Location location) {
        try {
            double longitude = location.getLongitude();
            // West longitudes are moved into 0 to 360 before conversion, e.g. -10.5 becomes 349.5.
            if (longitude < 0)
                longitude = longitude + 360;
            Sk42Converter converter = new Sk42Converter(location.getLatitude(), longitude, false, offsetX, offsetY);
            converter.calculate();
            latitudeField.setText(converter.latitudeDms);
            longitudeField.setText(converter.longitudeDms);
            sk42LatitudeField.setText(converter.sk42LatitudeDms);
            sk42LongitudeField.setText(converter.sk42LongitudeDms);
            // The zone is padded to 2 digits and the northing to 8. The easting keeps only its
            // last six digits, e.g. 7412345 is shown as 412345.
            zoneField.setText(String.format("%02d", converter.zone));
            xField.setText(String.format("%08d", converter.northing));
            yField.setText(String.format("%06d", converter.easting % 1000000));

            fixCount++;
            statusView.setText(String.format("%d", fixCount));

            // An altitude of exactly 0 is treated as missing, and the previous text stays.
            if (altitudeField != null && location.getAltitude() != 0) {
                altitudeField.setText(String.format("%d", (int) location.getAltitude()));
            }
            if (targetX > 0 && targetY > 0 && targetZ > 0) {
                // Each end is passed as (x, zone, y, 0). targetZ sits in the same slot as
                // converter.zone.
                RouteSegment segment = new RouteSegment(converter.northing, converter.zone, converter.easting % 1000000, 0, targetX, targetZ, targetY, 0);
                segment.sectorCount = sectorCount;
                segment.calculate();
                if (segment.isCalculated()) {
                    double degrees = segment.angleDegrees;
                    // The fractional degrees become minutes and then seconds: 45.51 gives 45° 30'
                    // and 0.6 × 60 = 36.0".
                    double minutes = degrees % 1 * 60;
                    distanceField.setText(String.format("%s%d  %s %02d-%02d, %s", context.getResources().getString(R.string.distanse), segment.distance, context.getResources().getString(R.string.DU), segment.sector, segment.subIndex, String.format("%d° %02d' %03.1f \"", (int) degrees, (int) minutes, (minutes - (int) minutes) * 60)));
                }
            }
        } catch (Exception ex) {
            Log.e("GPS location", ex.toString());
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // A provider change replaces the fix count in statusView with a status text.
        statusView.setText("Сервис GPS выключен");
    }

    @Override
    public void onProviderEnabled(String provider) {
        statusView.setText("Сервис GPS включен");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
