/*
 * Exercises the offline atlas page of Map1 (service 4) against small .mbtiles files built on the
 * fly in SQLite. Each case seeds preferences through MapPage.main and writes an atlas, then opens
 * the page so the controller finds it in place. The assertions cover tile loading, markers, grid,
 * tap readouts, measuring, the folder spinner, and AtlasMapController's own grid, route and open
 * rules.
 */
package atlas;

import static app.mapcontrol.MapPage.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import caltaro.topoSK42_light.Main;
import caltaro.topoSK42_light.Map1;
import caltaro.topoSK42_light.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.modules.OfflineTileProvider;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtlasMapControllerTest {
    // the zoom-12 tile under point A (osmdroid's x/y; the file keeps rows in TMS order, y flipped)
    static final int Z = 12, X = (int) ((LNG + 180) / 360 * (1 << Z));
    /**
     * This is the Web Mercator row, (1 − ln(tan φ + sec φ)/π)/2 × 2^Z. For the column, (37.6173 +
     * 180)/360 × 4096 ≈ 2476.0, so X is 2476.
     */
    static final int Y = (int) ((1 - Math.log(Math.tan(Math.toRadians(LAT)) + 1 / Math.cos(Math.toRadians(LAT))) / Math.PI) / 2 * (1 << Z));

    /** An .mbtiles file with the tile under A and its east neighbour, both plain PNGs. */
    static void mbtiles(File file) throws Exception {
        // The parent folder may not exist yet, and the database file cannot be created without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One blank 256×256 PNG serves as the data of both tiles.
        ImageIO.write(new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB), "png", png);
        for (int x = X; x <= X + 1; x++) {
            ContentValues tile = new ContentValues();
            tile.put("zoom_level", Z);
            tile.put("tile_column", x);
            // TMS counts rows from the south, so the stored row is 4095 − Y at zoom 12.
            tile.put("tile_row", (1 << Z) - 1 - Y);
            tile.put("tile_data", png.toByteArray());
            db.insert("tiles", null, tile);
        }
        db.close();
    }

    Map1 atlas(int grid) throws Exception {
        Main main = main(4, grid, 0, 0);
        mbtiles(new File(Main.appFolderPath, "OffLineMaps/test.mbtiles"));
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("Atlas", "test.mbtiles").commit();
        main.getSharedPreferences(main.getString(R.string.Pref_FileName), 0).edit() // B has no position: no marker
                .putInt(main.getString(R.string.Points), 2).putString("Name1", "B").commit();
        return open(main);
    }

    static int count(MapView view, Class<?> type) {
        int n = 0;
        // isInstance also counts subclasses of the given type.
        for (Overlay o : view.getOverlays()) if (type.isInstance(o)) n++;
        return n;
    }

    @Test
    public void storedAtlasOpensItsTilesLoadMarkersAndGridDrawAndTapsAnswer() throws Exception {
        Map1 m = atlas(1);
        MapView view = m.findViewById(R.id.OffAtlasMapView);
        OfflineTileProvider tiles = (OfflineTileProvider) view.getTileProvider();
        // There is exactly one archive; it serves A's tile but not the one a row below (Y + 1),
        // which was never written.
        assertEquals(1, tiles.getArchives().length);
        assertNotNull(tiles.getArchives()[0].getInputStream(tiles.getTileSource(), MapTileIndex.getTileIndex(Z, X, Y)));
        assertNull(tiles.getArchives()[0].getInputStream(tiles.getTileSource(), MapTileIndex.getTileIndex(Z, X, Y + 1)));
        // Tiles load asynchronously, so the loop sleeps and idles in turns, up to 50 times for 100
        // ms each, until the tile is cached.
        for (int i = 0; i < 50 && tiles.getMapTile(MapTileIndex.getTileIndex(Z, X, Y)) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotNull(tiles.getMapTile(MapTileIndex.getTileIndex(Z, X, Y)));

        // Only A has a position, so there is one marker, and the grid adds 22 lines.
        assertEquals(1, count(view, Marker.class));
        assertEquals(22, count(view, Polyline.class));
        assertEquals(LAT, view.getMapCenter().getLatitude(), 1e-3);
        tap(view, 0, 0);
        // The atlas readout is labelled CK-42, and the last two digits of X and Y are left open.
        assertTrue(text(m, R.id.OffAtlas_lab).matches("CK-42     X:61823\\d\\d Y: 07 4132\\d\\d\\s+Lat:55\\.7\\d+   Lng:37\\.6\\d+"));
        assertEquals(2, count(view, Marker.class));
    }

    @Test
    public void measureTapsBuildARouteAndDeleteTakesTheLastOff() throws Exception {
        Map1 m = atlas(0);
        MapView view = m.findViewById(R.id.OffAtlasMapView);
        m.findViewById(R.id.OnDistOffAtlas).performClick();
        idle();
        assertEquals(View.VISIBLE, m.findViewById(R.id.OffAtlasBtDelete).getVisibility());
        tap(view, 0, 0);
        tap(view, 100, 0);
        String oneLeg = text(m, R.id.OffAtlas_lab);
        // On the atlas page a 100 px leg measures about 2.1 km.
        assertTrue(oneLeg, oneLeg.matches("D:2\\.1\\d\\dkm, Az:1[45]-\\d\\d"));
        tap(view, 100, -100);
        assertTrue(text(m, R.id.OffAtlas_lab), text(m, R.id.OffAtlas_lab).matches("D:4\\.[23]\\d\\dkm, Az:(00|59)-\\d\\d"));
        // Each leg here is its own polyline, so three points give two lines.
        assertEquals(2, count(view, Polyline.class));
        m.findViewById(R.id.OffAtlasBtDelete).performClick();
        // Delete restores the whole one-leg readout, azimuth included.
        assertEquals(oneLeg, text(m, R.id.OffAtlas_lab));
        assertEquals(1, count(view, Polyline.class));
        m.findViewById(R.id.OnDistOffAtlas).performClick();
        // Turning measuring off clears both the readout and every leg.
        assertEquals("", text(m, R.id.OffAtlas_lab));
        assertEquals(0, count(view, Polyline.class));
    }

    @Test
    public void spinnerPicksAnAtlasOfTheFolderChosenInSettings() throws Exception {
        Main main = main(4, 0, 0, 0);
        File dir = new File(Main.appFolderPath, "Picked");
        mbtiles(new File(dir, "a.mbtiles"));
        mbtiles(new File(dir, "b.mbtiles"));
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("MapFolder", "1")
                .putString("SelectedAtlasFolder", dir.getPath()).commit();
        Map1 m = open(main);
        Spinner spinner = m.findViewById(R.id.OffAtlas_SelectMaps);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(2, spinner.getCount());
        // The listing order is not assumed, so b's index is looked up.
        int b = spinner.getItemAtPosition(0).equals("b.mbtiles") ? 0 : 1;
        spinner.setSelection(b);
        idle();
        MapView view = m.findViewById(R.id.OffAtlasMapView);
        // Choosing b reopens the tiles from that file and saves its file name as the Atlas
        // preference.
        assertTrue(((OfflineTileProvider) view.getTileProvider()).getArchives()[0].toString().contains("Picked/b.mbtiles"));
        assertEquals("b.mbtiles", PreferenceManager.getDefaultSharedPreferences(m).getString("Atlas", ""));
        assertEquals(1, count(view, Marker.class));
        tap(view, 0, 0);
        assertTrue(text(m, R.id.OffAtlas_lab).startsWith("CK-42     X:"));
    }

    @Test
    public void rulesOfTheAtlas() throws Exception {
        Map1 m = atlas(0);
        AtlasMapController atlas = AtlasMapController.instance;
        MapView view = m.findViewById(R.id.OffAtlasMapView);
        // A path without the .mbtiles ending and a file that does not exist are both refused.
        assertFalse(atlas.openAtlas(Main.appFolderPath + "/OffLineMaps/test"));
        assertFalse(atlas.openAtlas(Main.appFolderPath + "/OffLineMaps/absent.mbtiles"));

        // a 2 km grid starts on even kilometres: an odd X and Y give the lines of the even ones below
        atlas.drawGrid(5000, "6183384", "7", "413243", 0, 1, 2);
        atlas.drawGrid(5000, "6182384", "7", "412243", 0, 1, 2);
        // The last 24 overlays are the two calls' 12 lines each, compared pair by pair in the same
        // order.
        List<Overlay> lines = view.getOverlays().subList(view.getOverlays().size() - 24, view.getOverlays().size());
        for (int i = 0; i < 12; i++)
            assertEquals(((Polyline) lines.get(i)).getActualPoints(), ((Polyline) lines.get(i + 12)).getActualPoints());

        // one dashed line per track, one marker per track point
        int before = count(view, Polyline.class);
        // Two three-point tracks one degree of latitude apart, with a name for each point.
        ArrayList<ArrayList<LatLng>> tracks = new ArrayList<>();
        ArrayList<ArrayList<String>> names = new ArrayList<>();
        for (int t = 0; t < 2; t++) {
            tracks.add(new ArrayList<>(Arrays.asList(new LatLng(55.7 + t, 37.6), new LatLng(55.71 + t, 37.6), new LatLng(55.72 + t, 37.6))));
            names.add(new ArrayList<>(Arrays.asList("1", "2", "3")));
        }
        atlas.drawRoute(tracks, names);
        assertEquals(before + 2, count(view, Polyline.class));
        assertEquals(1 + 6, count(view, Marker.class));
        // drawRoute moves the centre to the first track's first point, at latitude 55.7.
        assertEquals(55.7, view.getMapCenter().getLatitude(), 1e-3);
    }
}
