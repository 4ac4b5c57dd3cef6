/*
 * Tests Activity_Settings: its four headers and their fragments, the map-type list that follows
 * the chosen service and atlas folder, how leaving settings copies the default preferences into
 * the named file Main reads, and the data actions that send, export and import points. Each test
 * opens the activity through open, optionally naming the fragment to show, and works a preference
 * by calling its listener directly, as a tap or list dialog would. AsyncTasks run inline and the
 * looper is drained after each step, so files, toasts and dialogs can be checked right after an
 * action.
 */
package caltaro.topoSK42_light;

import static caltaro.topoSK42_light.MainTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's named file: the points, plus int copies of the settings.
     */
    private final SharedPreferences named = app.getSharedPreferences(app.getString(R.string.Pref_FileName), 0);
    /**
     * The settings screens write their string values here.
     */
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Replaced on every open; kept so tests can reach the started intents and the result of the
     * last settings screen.
     */
    private ActivityController<Activity_Settings> settings;

    @Before
    public void tasksRunInline() {
        // Every AsyncTask runs on the calling thread, so a file read or write started by a data
        // action is finished by the time the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private PreferenceFragment open(Intent intent, Class<?> fragment) {
        // EXTRA_SHOW_FRAGMENT makes the PreferenceActivity show that fragment instead of the
        // header list.
        if (fragment != null) intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        settings = Robolectric.buildActivity(Activity_Settings.class, intent).setup();
        idle();
        // A requested fragment is the activity's only fragment, so the first entry is it; with
        // none, only the headers are built and null comes back.
        return fragment == null ? null : (PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0);
    }

    private PreferenceFragment open(Class<?> fragment) {
        return open(new Intent(app, Activity_Settings.class), fragment);
    }

    private static void choose(PreferenceFragment f, String key, String value) { // as the list dialog does
        ListPreference p = (ListPreference) f.findPreference(key);
        // Like a ListPreference, the change listener may veto; only an accepted value is stored,
        // and the listener's own effects run before setValue.
        if (p.getOnPreferenceChangeListener().onPreferenceChange(p, value)) p.setValue(value);
    }

    private void points(String... namesXzyh) {
        // Five strings per point, so the count is length / 5.
        SharedPreferences.Editor e = named.edit().putInt(app.getString(R.string.Points), namesXzyh.length / 5);
        for (int i = 0; i < namesXzyh.length; i++)
            e.putString(new String[] {"Name", "X", "Z", "Y", "H"}[i % 5] + i / 5, namesXzyh[i]);
        e.commit();
    }

    private Object act(String key) {
        // Each call reopens the settings on the data-actions fragment and replaces settings, then
        // clicks the preference as a tap would.
        Preference p = open(Activity_Settings.DoDataActsPreference.class).findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        idle();
        // The file dialog the action opened; callers cast it to AlertDialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types (or, reading, picks from the list) the file name and presses OK. */
    private void pick(AlertDialog d, String name) {
        // The dialog's custom view holds the name field as its first child and the file list as
        // its second; a null name picks the first listed file by clicking its row.
        ViewGroup view = (ViewGroup) shadowOf(d).getView();
        if (name == null) {
            ListView files = (ListView) view.getChildAt(1);
            ViewGroup row = (ViewGroup) files.getAdapter().getView(0, null, files);
            row.findViewById(R.id.Dir_main_Layout).performClick();
        } else ((EditText) view.getChildAt(0)).setText(name);
        // OK runs the load or save; idle lets posted results such as toasts appear.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private File archive(String name) {
        // Export and import both work under my_archiv in the app's files folder.
        return new File(app.getFilesDir(), "my_archiv/" + name);
    }

    @Test
    public void fourHeadersEachWithItsFragment() {
        open(null);
        // headers is static on Activity_Settings and is filled when open(null) builds the header
        // list.
        assertEquals(4, Activity_Settings.headers.size());
        Class<?>[] fragments = {Activity_Settings.MillsPreference.class, Activity_Settings.MapPreference.class,
                Activity_Settings.ColorPreference.class, Activity_Settings.DoDataActsPreference.class};
        String[] keys = {"ShkalaMills", "MapFolder", "MainWinMode", "AddTrg"};
        for (int i = 0; i < 4; i++) {
            assertEquals(fragments[i].getName(), Activity_Settings.headers.get(i).fragment);
            // Finding one key in each fragment shows the header's class names a fragment that
            // really loads.
            assertNotNull(open(fragments[i]).findPreference(keys[i]));
        }
        assertEquals("Version 1.0", open(Activity_Settings.ColorPreference.class).findPreference("app_ver").getTitle());
    }

    @Test
    public void mapTypeFollowsTheServiceOrListsTheAtlases() throws Exception {
        MainTest.start(MainTest.OFFLINE, "0");
        // The default folder's atlas has an upper-case extension, and the list below still shows
        // it.
        assertTrue(new File(Main.appFolderPath, "OffLineMaps/area.MBTILES").createNewFile());
        File other = new File(app.getFilesDir(), "maps");
        other.mkdirs();
        // Only the two .mbtiles files may become entries; notes.txt must be left out.
        for (String n : new String[] {"x1.mbtiles", "x2.mbtiles", "notes.txt"}) new File(other, n).createNewFile();
        // Service 4 with MapFolder 1 points the atlas list at the other folder.
        defaults.edit().putString("MapsService", "4").putString("SelectedAtlasFolder", other.getPath())
                .putString("MapFolder", "1").putString("MapType", "1").commit();
        PreferenceFragment f = open(Activity_Settings.MapPreference.class);
        ListPreference type = (ListPreference) f.findPreference("MapType");
        // Under the offline service, the map type becomes the atlas choice, titled Atlas, and
        // lists that folder's two files.
        assertEquals(app.getString(R.string.Atlas), type.getTitle());
        assertEquals(2, type.getEntries().length);
        // Going back to the default folder relists its single file, resets the choice to the first
        // entry and stores that file's name under Atlas.
        choose(f, "MapFolder", "0"); // the default folder
        assertArrayEquals(new String[] {"area.MBTILES"}, type.getEntries());
        assertEquals("0", type.getValue());
        assertEquals("area.MBTILES", defaults.getString("Atlas", ""));
        // Service 3 swaps the atlas files for the Mapbox map types from resources.
        choose(f, "MapsService", "3");
        assertArrayEquals(app.getResources().getStringArray(R.array.MapboxMapType), type.getEntries());
    }

    /** Main's settings button, the window mode chosen and the other values set, back to Main. */
    private Main throughSettings(Main m, String winMode, String... keyValues) {
        // Main's settings button starts Activity_Settings for a result under SETTINGS_CALL.
        m.BtSett_Clicked(null);
        IntentForResult call = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Main.SETTINGS_CALL, call.requestCode);
        // The window mode goes through its change listener; the other keys go straight into the
        // defaults.
        choose(open(call.intent, Activity_Settings.ColorPreference.class), "MainWinMode", winMode);
        SharedPreferences.Editor e = defaults.edit();
        for (int i = 0; i < keyValues.length; i += 2) e.putString(keyValues[i], keyValues[i + 1]);
        e.commit();
        // Taking the settings through pause, stop and destroy is the leaving that the
        // named-preference checks rely on.
        settings.pause().stop().destroy();
        // Hands Main the result the settings screen set, as the system does on return.
        shadowOf(m).receiveResult(call.intent, Activity.RESULT_OK, shadowOf(settings.get()).getResultIntent());
        // Moving the clock 750 ms on lets delayed work run, such as Main recreating itself for a
        // new window mode; Main.instance is then the current Main, which may be a new object.
        ShadowLooper.idleMainLooper(750, java.util.concurrent.TimeUnit.MILLISECONDS);
        return Main.instance;
    }

    private static int background(Main m, int id) {
        // The view's background must be a plain ColorDrawable, or the cast throws.
        return ((ColorDrawable) m.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void leavingCopiesIntoNamedPrefsAndMainRecreatesOnNewWindowMode() {
        // String values chosen in the defaults should come back as ints under the named keys, some
        // of them under other names.
        Main m = throughSettings(MainTest.start(MainTest.OFFLINE, "0"), "1", "ShkalaMills", "1", "ColorStyle", "1",
                "MarkerStyle", "3", "MapType", "2", "MapsGrid", "1", "MapsService", "4", "dX", "15", "dY", "-7");
        String[] keys = {app.getString(R.string.PrefBDU), app.getString(R.string.PrefColor), app.getString(R.string.MarkerPref),
                app.getString(R.string.MapPref), "MapGrid", "MapService", "dX", "dY"};
        int[] values = {1, 1, 3, 2, 1, 4, 15, -7};
        // The key is the assertion message, so a failure names the setting.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], named.getInt(keys[i], 0));
        // After the change to window mode 1, Main shows elvMain, and colorScheme follows
        // ColorStyle 1.
        assertNotNull(m.findViewById(R.id.elvMain));
        assertEquals(1, Main.colorScheme);
        // the same window mode: the new colours show at once, in list and in button mode
        assertEquals(Color.argb(120, 180, 180, 120), background(throughSettings(m, "1", "ColorStyle", "0"), R.id.elv_ML));
        // A fresh Main in mode 0 with colour style 1 paints main_sw blue.
        m = throughSettings(MainTest.start(MainTest.OFFLINE, "0"), "0", "ColorStyle", "1");
        assertEquals(Color.argb(200, 0, 0, 255), background(m, R.id.main_sw));
    }

    @Test
    public void sendWritesPointsFileAndSharesItThroughTheProvider() throws Exception {
        // The name's space checks that the sent text writes it with an underscore.
        points("Hill 1", "6012345", "7", "412345", "150");
        act("DataSend");
        // The action starts a chooser, and the send intent sits inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(settings.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file goes out as a content URI from the app's file provider, under its my_doc path,
        // not as a file path.
        assertEquals("content://caltaro.topoSK42_light.provider/my_doc/PointsData.txt", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());
        String text = new String(Files.readAllBytes(new File(app.getFilesDir(), "my_doc/PointsData.txt").toPath()));
        assertTrue(text, text.contains("Name:Hill_1 X:6012345 Z:7 Y:412345 H:150"));
    }

    @Test
    public void exportWritesThePointsToTheNamedXmlFile() throws Exception {
        // B's empty zone and H are left out of its element, and Img1 gives it an img attribute.
        points("Hill 1", "6012345", "7", "412345", "150", "B", "6000000", "", "500000", "");
        named.edit().putInt("Img1", 2).commit();
        pick((AlertDialog) act("SaveData"), "pts");
        String xml = new String(Files.readAllBytes(archive("pts.xml").toPath()));
        assertTrue(xml, xml.contains("<point name=\"Hill_1\" X=\"6012345\" Z=\"7\" Y=\"412345\" H=\"150\" />"));
        assertTrue(xml, xml.contains("<point name=\"B\" X=\"6000000\" Y=\"500000\" img=\"2\" />"));
        // The toast counts the points written.
        assertEquals(app.getString(R.string.Saved) + " -  2", ShadowToast.getTextOfLatestToast());
        // The toast count stays at the first export's one.
        pick((AlertDialog) act("SaveData"), "none/pts"); // no such folder: nothing saved, no "Saved"
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void importMergesRenamingClashesOrReplacesUpToMaxPoints() throws Exception {
        archive("").mkdirs();
        // C lacks Z and H, D carries an image, and G's non-numeric img drops it, leaving five
        // points to read.
        Files.write(archive("in.xml").toPath(), ("<data><point name=\"A\" X=\"6012345\" Z=\"7\" Y=\"412345\" H=\"150\"/>"
                + "<point name=\"C\" X=\"6000000\" Y=\"500000\"/><point name=\"D\" X=\"1\" Y=\"2\" img=\"2\"/>"
                + "<point name=\"E\" X=\"1\" Y=\"2\"/><point name=\"F\" X=\"1\" Y=\"2\"/>"
                + "<point name=\"G\" X=\"1\" Y=\"2\" img=\"x\"/></data>").getBytes()); // G is skipped
        // A stored A that the imported A clashes with.
        points("A", "1", "", "2", "");
        // Adding merges: the clash is renamed A (2), and the list stops at four (A, A (2), C, D)
        // while the toast reports all five read.
        pick((AlertDialog) act("AddTrg"), null);
        assertEquals(app.getString(R.string.Added) + " -  5", ShadowToast.getTextOfLatestToast());
        assertEquals(4, named.getInt(app.getString(R.string.Points), 0));
        assertEquals("A (2)", named.getString("Name1", ""));
        // The imported A gets a WGS84 position worked out from its X, zone and Y; C has no zone,
        // so Lat2 stays 0.
        assertEquals(54.2, named.getFloat("Lat1", 0), 0.1);
        assertEquals(37.6, named.getFloat("Lng1", 0), 0.2);
        assertEquals(0, named.getFloat("Lat2", 0), 0);
        assertEquals(2, named.getInt("Img3", 0)); // D's image

        // Reading replaces the list: the old A goes, and the first four of the five parsed points,
        // A, C, D and E, are kept.
        pick((AlertDialog) act("SaveTrg"), null);
        assertEquals(app.getString(R.string.Readed) + " -  5", ShadowToast.getTextOfLatestToast());
        assertEquals(4, named.getInt(app.getString(R.string.Points), 0));
        assertEquals("A", named.getString("Name0", ""));
        assertEquals("E", named.getString("Name3", ""));
    }
}
