/*
 * Shows the Mapbox offline regions held in a list owned by the caller and acts on them. Each row's
 * text comes from describe, which parses the region's metadata as UTF-8 JSON. A tap recentres the
 * map, and a long press opens confirmDelete. A finished delete removes the region from that same
 * list, refreshes the rows and, unless close was called, reports how many remain.
 */
package app.mapcontrol;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import caltaro.topoSK42_light.R;

/**
 * The downloaded offline regions, one row each: "name  zoom min-max" from the metadata MapScreen
 * writes. A tap moves the map to the region at its lowest zoom; a long press asks, then deletes it
 * and reports the new count.
 */
public class OfflineRegionAdapter extends BaseAdapter {
    public interface CloseListener {
        void onCountChanged(int count);
    }

    private final Context context;
    private final MapboxMap mapboxMap;
    /**
     * The caller's own list object: deletes remove regions from it directly.
     */
    private final ArrayList<OfflineRegion> regions;
    /**
     * Null before setCloseListener is called and after close; it is checked before every report.
     */
    private CloseListener closeListener;

    public OfflineRegionAdapter(Context context, MapboxMap mapboxMap, ArrayList<OfflineRegion> regions) {
        this.context = context;
        this.mapboxMap = mapboxMap;
        this.regions = regions;
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    /** The panel is closing: counts are no longer reported. */
    public void close() {
        closeListener = null;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int position) {
        return regions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews built in code, so a recycled view is reused only if it is one.
        // Size and padding are set on every bind; the padding is in pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final OfflineRegion region = regions.get(position);
        row.setTextSize(18f);
        row.setPadding(16, 12, 16, 12);
        row.setText(describe(region));
        // Both listeners are replaced on every bind, so a recycled row acts on the region it now
        // shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineTilePyramidRegionDefinition definition = region.getDefinition();
                // Centres the map on the middle of the region's bounds, at the lowest zoom that
                // was downloaded.
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(definition.getBounds().getCenter(), definition.getMinZoom()));
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(region);
                return true;
            }
        });
        return row;
    }

    static String describe(OfflineRegion region) {
        // The metadata must be a JSON object with all three keys. A name of Alps with zooms 8 and
        // 14 shows as "Alps  8-14".
        JsonObject json = JsonParser.parseString(new String(region.getMetadata(), StandardCharsets.UTF_8)).getAsJsonObject();
        return String.format("%s  %d-%d", json.get("FIELD_REGION_NAME").getAsString(), json.get("MinZoom").getAsInt(), json.get("MaxZoom").getAsInt());
    }

    private void confirmDelete(final OfflineRegion region) {
        // The dialog title repeats the row's description, so the user sees which region is being
        // deleted.
        new AlertDialog.Builder(context)
                .setTitle(describe(region))
                .setMessage(R.string.AreYouSure)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        region.delete(new OfflineRegion.OfflineRegionDeleteCallback() {
                            @Override
                            public void onDelete() {
                                // The region leaves the list only inside the delete callback,
                                // after the region itself has been deleted.
                                regions.remove(region);
                                notifyDataSetChanged();
                                // Reports the count after the removal: 3 regions leave 2.
                                if (closeListener != null) closeListener.onCountChanged(regions.size());
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
