/*
 * Builds the app's settings screen as a header-based preference activity. Its four fragments load
 * preference XML and send every change through one shared listener, summaryUpdater, which writes
 * list summaries and rebuilds the map-type list when the map service or map folder changes. Static
 * fields hold the activity, the service, map-type and folder lists, and the atlas entries (the
 * .mbtiles files found in a folder), so the fragments, the listener and onActivityResult all read
 * and replace the same state. Picking a folder through the system document tree returns to
 * onActivityResult, which reloads the atlases. On destroy, list values from the default
 * preferences are copied as integers into a separately named preferences file.
 */
package caltaro.topoSK42_light;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class Activity_Settings extends PreferenceActivity {

    /**
     * The named preferences file opened in onCreate; sendData reads the stored points from it.
     */
    static SharedPreferences prefs;
    /**
     * The current instance, set in onCreate; the static listener and the fragments use it for
     * resources and default preferences.
     */
    static Activity_Settings activity;
	/**
	 * Reset to null in onCreate and set by MapPreference; the service branch of the listener
	 * checks it for null before rebuilding the map-type list.
	 */
	static ListPreference mapTypePref;
    static ListPreference mapServicePref;
	/**
	 * File names from the last loadAtlases call; atlasEntries holds the same names for display,
	 * and atlasEntryValues holds their positions as strings ("0", "1", ...), so a list value maps
	 * back to a file by index.
	 */
	static List<String> atlasFiles;
	static String [] atlasEntryValues;
	static String [] atlasEntries;
	/**
	 * Filled in MapPreference.onCreate; its last title is the one that switches the map-type list
	 * into atlas mode.
	 */
	static List<String> mapServiceTitles;
	/**
	 * True from onCreate until the first MapFolder event, which bindPreference fires. That first
	 * event therefore only restores the summary; it does not reset the folder or open a picker.
	 */
	static boolean initializing;
	static 	ListPreference folderPref;
	/**
	 * The header list most recently passed to onBuildHeaders.
	 */
	static List<PreferenceActivity.Header> headers;

static int mGreen = Color.argb(255, 130, 160, 30);

	/**
	 * Returns only names, not paths, of non-hidden, non-directory entries whose names end in
	 * .mbtiles, ignoring case; for example "a.MBTILES" is accepted. Returns null when the folder
	 * is missing or cannot be listed, and an empty list when nothing matches.
	 */
	static ArrayList<String> listMbtiles(String fPath) {
		ArrayList<String> filelist = new ArrayList<String>();
		try {
			String fileName;
			File fileDir = new File(fPath);

			if (!fileDir.exists()) {
				return null;
			}
			File[] fileList = fileDir.listFiles();
			if (fileList == null)
				return null;
			for (File file : fileList) {
				if (file.isDirectory() || file.isHidden()) {
					continue;
				}

				fileName = file.getName();

				if (fileName.toUpperCase().endsWith(".mbtiles".toUpperCase())) {
					filelist.add(file.getName());
				}
			}
		} catch (Exception e) {
			// Any exception is only logged, and whatever was collected before it is returned.
			Log.e( "Task Err.", e.toString());
		}
		return filelist;

	}
	/**
	 * Both arrays are set to empty first, so a missing or empty folder leaves empty arrays rather
	 * than the previous folder's entries.
	 */
	private static void loadAtlases(String folderPath){
		atlasEntries = new String[0];
		atlasEntryValues = new String[0];
		atlasFiles = listMbtiles(folderPath);
		if(atlasFiles == null || atlasFiles.isEmpty()) return;
		atlasEntries = new String[atlasFiles.size()];
		atlasEntryValues = new String[atlasFiles.size()];
		for(int i=0; i<atlasFiles.size(); i++){
			atlasEntries[i] = atlasFiles.get(i);
			// For example, files [x.mbtiles, y.mbtiles] give entries {x.mbtiles, y.mbtiles} and
			// values {"0", "1"}.
			atlasEntryValues[i] = "" +i;
		}
	}

    /**
     * Fills the map type list for the given map service.
     */
    private static void configureMapPreference(ListPreference mapTypePref, String stringValue, String defValue){
        // stringValue is a displayed service title, not a stored value. It is matched by position
        // against the MapServiceTitle array: the first three titles each pick their own entry and
        // value arrays, and the last title picks the atlas arrays.
        final List<String> map_services = Arrays.asList(activity.getResources().getStringArray(R.array.MapServiceTitle));

        if (stringValue.equals(map_services.get(0))) {
            mapTypePref.setEntries(R.array.GoogleMapType);
            mapTypePref.setEntryValues(R.array.GoogleMapValues);
            mapTypePref.setValue(defValue);
            mapTypePref.setTitle(activity.getResources().getString(R.string.MapType));
        } else if (stringValue.equals(map_services.get(1))) {
            mapTypePref.setEntries(R.array.ArcGisMapType);
            mapTypePref.setEntryValues(R.array.ArcGisValues);
            mapTypePref.setValue(defValue);
            mapTypePref.setTitle(activity.getResources().getString(R.string.MapType));
        } else if (stringValue.equals(map_services.get(2))) {
            mapTypePref.setEntries(R.array.MapboxMapType);
            mapTypePref.setEntryValues(R.array.MapboxValues);
            mapTypePref.setValue(defValue);
            mapTypePref.setTitle(activity.getResources().getString(R.string.MapType));
        }
        // This check stands apart from the chain above; in atlas mode it sets the Atlas title,
        // which the listener later uses to recognise this list as the atlas chooser.
        if(stringValue.equals(map_services.get(map_services.size() - 1))){
            mapTypePref.setTitle(activity.getResources().getString(R.string.Atlas));
            mapTypePref.setEntries(Activity_Settings.atlasEntries);
            mapTypePref.setEntryValues(Activity_Settings.atlasEntryValues);
            mapTypePref.setValue(defValue);
        }
        // Replays the stored value through the listener so the summary shows the matching entry.
        // Because setValue writes defValue to storage, this normally shows defValue's entry; a
        // value not among the new entry values gives a null summary.
        summaryUpdater.onPreferenceChange( mapTypePref, PreferenceManager
                .getDefaultSharedPreferences(mapTypePref.getContext())
                .getString(mapTypePref.getKey(), ""));
    }
     private static Preference.OnPreferenceChangeListener summaryUpdater
            = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // The value passed in is the new value, before the preference stores it, so the
            // summaries set here reflect the incoming choice.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);

                // The summary becomes the display entry at the value's index, or null when the
                // value is not one of the entry values.
                preference.setSummary(
                        prefIndex >= 0 ? listPreference.getEntries()[prefIndex]
                                : null);
                // The service list is matched by title, not key. Its new summary title is passed
                // on with "0", so changing the service resets the map type to its first value.
                if (preference.getTitle().toString().equals(activity.getString(R.string.MapService))){
                        Log.e("new MapService",preference.getSummary().toString());

                        if(mapTypePref != null) configureMapPreference(mapTypePref, preference.getSummary().toString(), "0");
                }
                // The map-type list carries the Atlas title only in atlas mode. The chosen file
                // name is stored under "Atlas"; for example, value "1" stores atlasEntries[1]. The
                // bounds check guards against a value that is not in the current array.
                if (preference.getTitle().toString().equals(activity.getString(R.string.Atlas))){
                    if(prefIndex >= 0 && prefIndex < Activity_Settings.atlasEntries.length) {
                        Log.e("new Atlas", Activity_Settings.atlasEntries[prefIndex]);
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("Atlas", Activity_Settings.atlasEntries[prefIndex]).commit();
                    }
                }
                // MapFolder list: index 0 selects the default folder appFolderPath/OffLineMaps,
                // and index 1 opens a document-tree picker.
                if (preference.getKey().toUpperCase().equals("MapFolder".toUpperCase())){

                    // Skipped while initializing, so opening the screen neither reloads the
                    // atlases nor clears the saved folder.
                    if(prefIndex == 0 && !initializing){
                    String sMapServiceSummary = mapServicePref.getSummary().toString();
                        // Only in atlas mode are the atlases reloaded from the default folder.
                        // Clearing SelectedAtlasFolder to "" makes a later onCreate load from the
                        // default folder too.
                        if (sMapServiceSummary.equals(mapServiceTitles.get(mapServiceTitles.size() - 1))){
                            loadAtlases(Main.appFolderPath + "/OffLineMaps" );
                            preference.setSummary(Main.appFolderPath + "/OffLineMaps");
                            mapTypePref.setEntries(Activity_Settings.atlasEntries);
                            mapTypePref.setEntryValues(Activity_Settings.atlasEntryValues);
                            // With no atlas files, the summary is blanked instead of calling
                            // configureMapPreference.
                            if(Activity_Settings.atlasEntryValues != null && Activity_Settings.atlasEntryValues.length > 0 ) {
                                configureMapPreference(mapTypePref, sMapServiceSummary, "0");
                            }else{
                                mapTypePref.setSummary("");
                            }
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("SelectedAtlasFolder", "").commit();

                        } else {
                            if(mapTypePref != null) configureMapPreference(mapTypePref, preference.getSummary().toString(), "0");
                        }
                    }
                    if(prefIndex == 1){
                        // During initializing, index 1 only shows the saved folder path as the
                        // summary. Otherwise it starts the tree picker with request code 12347,
                        // which onActivityResult checks for.
                        if(initializing){
                            preference.setSummary(PreferenceManager.getDefaultSharedPreferences(activity).getString("SelectedAtlasFolder", ""));
                            } else {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            intent.putExtra("CONTENT_TYPE", "*/folder");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            try {
                                Log.e("OfflineMaps Folder", "index " + prefIndex);
                                activity.startActivityForResult(intent, 12347);
                            } catch (ActivityNotFoundException anf) {
                                Toast.makeText(activity, "Can't open File Manager.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Cleared after the first MapFolder event, whatever its index.
                    initializing = false;
                }
            } else {
                // For other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the preference store the new value.
            return true;
        }
    };

    /**
     * Attaches the shared listener and fires it once with the stored string (or "" when none), so
     * summaries and the dependent lists match the saved state when a fragment opens.
     */
    private static void bindPreference(Preference pref){
        pref.setOnPreferenceChangeListener(summaryUpdater);
        summaryUpdater
                .onPreferenceChange(
                        pref,
                        PreferenceManager
                                .getDefaultSharedPreferences(
                                        pref.getContext()).getString(pref.getKey(),""));

    }
    @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Turns the tree URI path into a file-system path. For example,
            // "/tree/primary:Maps/Atlas" becomes external storage + "/Maps/Atlas" with AtlasOnSD
            // false. Any other "/tree/" path, such as "/tree/1234-5678:Maps", becomes
            // "/storage/1234-5678/Maps" with AtlasOnSD true, but only while external storage is
            // mounted.
            if (requestCode == 12347 && data != null) {
                String dataPath = data.getData().getPath();
                    if(dataPath.contains("/tree/primary:")) {
                        dataPath = dataPath.replace("/tree/primary:",
                                Environment.getExternalStorageDirectory().toString() + File.separator);
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("AtlasOnSD", false).commit();
                    }
                    else if(dataPath.contains("/tree/") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                        // replace(":", "/") changes every colon in the path, not only the first.
                        dataPath = "/storage/" + dataPath.replace("/tree/", "").replace(":", "/");
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("AtlasOnSD", true).commit();
                    }
                    // Paths matching neither pattern are saved unchanged.
                    Log.e("data.getData", "" + dataPath);
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("SelectedAtlasFolder", dataPath).commit();
                    if( folderPref != null) folderPref.setSummary(dataPath);
                    String sMapServiceSummary = mapServicePref.getSummary().toString();
                   // Only in atlas mode is the map-type list refilled from the new folder. The
                   // first atlas is selected and stored under "Atlas", or the summary is blanked
                   // when the folder has none.
                   if (sMapServiceSummary.equals(mapServiceTitles.get(mapServiceTitles.size() - 1))) {
                       loadAtlases(dataPath);
                       mapTypePref.setTitle(activity.getResources().getString(R.string.Atlas));
                        mapTypePref.setEntries(Activity_Settings.atlasEntries);
                        mapTypePref.setEntryValues(Activity_Settings.atlasEntryValues);
                       if(Activity_Settings.atlasEntryValues != null && Activity_Settings.atlasEntryValues.length > 0 ) {
                           mapTypePref.setValue("0");
                           mapTypePref.setSummary(Activity_Settings.atlasEntries[0]);
                           PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("Atlas", Activity_Settings.atlasEntries[0]).commit();
                       }else{
                           mapTypePref.setSummary("");
                       }
                    }
                }
                // With no result data, for example when the picker is cancelled, the folder
                // summary goes back to the saved path instead of the list entry the listener had
                // set.
                if (requestCode == 12347 && data == null) {
                    String selectedAtlasFolder = PreferenceManager.getDefaultSharedPreferences(activity).getString("SelectedAtlasFolder", "");
                    if(!selectedAtlasFolder.isEmpty()){
                        if( folderPref != null) folderPref.setSummary(selectedAtlasFolder);
                    }
                }
        } catch (Exception ex){ Log.e("Setection AtlasesFolder", ex.toString()  );}
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        // The headers come from pref_headers; isValidFragment limits which fragment classes they
        // can open.
        loadHeadersFromResource(R.xml.pref_headers, target);
        headers = target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
// Set before anything else here uses the static activity, and mapTypePref is cleared so the
// listener does not touch a list left from an earlier instance until MapPreference assigns a new
// one.
activity = this;
mapTypePref = null;
        // The caller receives RESULT_OK, with this activity's own starting intent as the data,
        // however the screen is closed.
        setResult( RESULT_OK, this.getIntent());
        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setTitle(getResources().getString(R.string.Settings));
        getActionBar().setIcon(R.mipmap.settings);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Main.backgroundColor));
        // Set before the fragments bind MapFolder, so that first event only restores the summary.
        initializing = true;
		// Atlases are loaded from the saved folder, or from the default OffLineMaps folder when
		// none is saved, so the map-type list has entries before MapPreference configures it.
		String selectedAtlasFolder = PreferenceManager.getDefaultSharedPreferences(activity).getString("SelectedAtlasFolder", "");
		if (selectedAtlasFolder == null || selectedAtlasFolder.isEmpty()) {
			loadAtlases(Main.appFolderPath + "/OffLineMaps");
		}else {
			loadAtlases(selectedAtlasFolder);
		}
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        // Large screens keep the light grey window background; other screens get grey.
        if(!Main.isLargeScreen) getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
        ((ViewGroup) getListView () .getParent() ).setPadding(0, 0, 0, 0);

		getListView().setBackgroundColor(Color.argb(220, 130, 160, 30));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),
                    MODE_PRIVATE);
            // Copies string list values into integer keys of the named preferences file.
            // Everything is inside one try, so a value that does not parse as an integer stops the
            // remaining copies; an empty dX has its own, so dY is still copied. Each key defaults
            // to "0".
            prefs.edit().putInt(getResources().getString(R.string.PrefBDU),
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("ShkalaMills", "0"))).commit();
            // Each copy opens and commits its own editor, so values copied before a failure stay
            // saved.
            prefs.edit().putInt(getResources().getString(R.string.PrefColor),
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("ColorStyle", "0"))).commit();
            prefs.edit().putInt(getResources().getString(R.string.MarkerPref),
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("MarkerStyle", "0"))).commit();
            prefs.edit().putInt(getResources().getString(R.string.MapPref),
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("MapType", "0"))).commit();
            prefs.edit().putInt("MapGrid",
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("MapsGrid", "0"))).commit();
            prefs.edit().putInt("MapService",
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("MapsService", "0"))).commit();
            try {
                prefs.edit().putInt("dX",
                        Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("dX", "0"))).commit();
            } catch (NumberFormatException ex) {
                Log.e("Convert Sett.Err.", ex.toString());
            }
            prefs.edit().putInt("dY",
                    Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("dY", "0"))).commit();

        } catch (Exception ex) {
            Log.e("Convert Sett.Err.", ex.toString());
        }

    }

    /**
     * Accepts only this activity's own preference fragments, so other
     * applications cannot inject arbitrary fragments.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return MillsPreference.class.getName().equals(fragmentName)
                || MapPreference.class.getName().equals(fragmentName)
                || ColorPreference.class.getName().equals(fragmentName)
                || DoDataActsPreference.class.getName().equals(fragmentName);
    }

    /**
     * Shows pref_shkala and binds its ShkalaMills list, whose value onDestroy copies into the
     * named file.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class MillsPreference extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_shkala);
            bindPreference(findPreference("ShkalaMills"));
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class MapPreference extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_maps);


            // Stored MapsService "2", "3" and "4" select titles 1, 2 and 3; any other value,
            // including "1" or none, keeps title 0.
            mapServiceTitles = Arrays.asList(activity.getResources().getStringArray(R.array.MapServiceTitle));
            String mapServiceTitle = mapServiceTitles.get(0);
            String sMapService = PreferenceManager.getDefaultSharedPreferences(activity).getString("MapsService", null);
            if(sMapService != null) {
                if (sMapService.equals("2")) {
                    mapServiceTitle = mapServiceTitles.get(1);
                }
                if(sMapService.equals("3")){
                    mapServiceTitle = mapServiceTitles.get(2);
                }
                if(sMapService.equals("4")){
                    mapServiceTitle = mapServiceTitles.get(3);
                }
            }

            String defValue = PreferenceManager.getDefaultSharedPreferences(activity).getString(    "MapType", "0");
            ListPreference preference = (ListPreference)findPreference("MapType");
            // Configured before the bindings so the map-type list already has its entries when its
            // own binding fires.
            configureMapPreference(preference, mapServiceTitle, defValue);
            // While mapTypePref is still null, as after onCreate, this first service event does
            // not reset the map type, because the static is assigned only further down.
            bindPreference(findPreference("MapsService"));
            bindPreference(findPreference("MapsGrid"));
            // In atlas mode the list carries the Atlas title, so this binding also stores the
            // current atlas file name under "Atlas".
            bindPreference(findPreference("MapType"));
            bindPreference(findPreference("MarkerStyle"));
            bindPreference(findPreference("dX"));
            bindPreference(findPreference("dY"));
            // The statics are assigned before folderPref is bound. Its first event can read
            // mapServicePref, and it clears initializing.
            mapServicePref = (ListPreference)findPreference("MapsService");
			mapTypePref = (ListPreference)findPreference("MapType");
			folderPref = (ListPreference)findPreference("MapFolder");
            bindPreference(folderPref);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            // The home item is consumed without any action.
            if (id == android.R.id.home) {

                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Binds ColorStyle and MainWinMode, then titles the app_ver category with AppVer followed by
     * the installed versionName. A missing package only prints a stack trace.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ColorPreference extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_color);
            bindPreference(findPreference("ColorStyle"));
            bindPreference(findPreference("MainWinMode"));
            PreferenceCategory versionCategory = (PreferenceCategory) findPreference("app_ver");
            try {
                versionCategory.setTitle(getResources().getString(R.string.AppVer) + " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Binds DataPlace and wires four click actions. Each click posts its runnable to a new Handler
     * on the current thread's looper, so the action runs after the click handling returns.
     * Returning false reports the click as not handled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DoDataActsPreference extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_acts);

            bindPreference(findPreference("DataPlace"));


            findPreference("DataSend").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    Log.e("DataSend", " CLICK");
                    Handler handler = new Handler();
                    handler.post(sendAction);
                    return false;
                }
            });
            findPreference("SaveData").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    Log.e("SaveData", " CLICK");
                    Handler handler = new Handler();
                    handler.post(saveAction);
                    return false;
                }
            });
            findPreference("SaveTrg").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    Log.e("ReadData", " CLICK");
                    Handler handler = new Handler();
                    handler.post(readAction);
                    return false;
                }
            });
            findPreference("AddTrg").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference arg0) {

                    Log.e("prefAdd", " CLICK");
                    Handler handler = new Handler();
                    handler.post(addAction);
                    return false;
                }
            });

        }
        private void readData() {

            try {
                // readData and readDataAppend differ only in the third FilePickerDialog argument
                // (1 here, 0 there); writeData passes true as the second argument.
                new FilePickerDialog(activity, false, 1 );
            } catch (Exception ex) {
                Toast.makeText(activity.getApplicationContext(), "Device reading error"
                        , Toast.LENGTH_SHORT).show();
            }
        }
        private void writeData() {

            try {
                new FilePickerDialog(activity, true, 0 );
            } catch (Exception ex) {
                Toast.makeText(activity.getApplicationContext(), "Device writing error"
                        , Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * Builds a text with a "# app name" header line and one line per stored point index from 0
         * to the Points count minus 1. It sends the text both as EXTRA_TEXT and as an attached
         * file.
         */
        private void sendData() {

            try {
                String sb = "# " + activity.getResources().getString(R.string.my_app_name) + System.getProperty("line.separator");
                int pointCount = prefs.getInt(activity.getResources().getString(R.string.Points), 0);
                for (int i = 0; i < pointCount; i++) {

                        // Spaces become underscores, so each field stays one token; for example,
                        // name "Hill top" with X "100" gives "Name:Hill_top X:100 Z:… Y:… H:…".
                        sb += ("Name:" + prefs.getString(String.format("Name%d", i), "")).replace(" ", "_") + " ";
                        sb += "X:" + prefs.getString(String.format("X%d", i), "") + " ";
                        sb += "Z:" + prefs.getString(String.format("Z%d", i), "") + " ";
                        sb += "Y:" + prefs.getString(String.format("Y%d", i), "") + " ";
                        sb += "H:" + prefs.getString(String.format("H%d", i), "") + " ";
                        sb += System.getProperty("line.separator");
                }
                Intent sendIntent = new Intent( android.content.Intent.ACTION_SEND ) ;
                sendIntent.setType("*/*");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.my_app_name));
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb );
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The file lives in the app's internal my_doc folder, and each send overwrites
                // PointsData.txt.
                File dir = new File(activity.getFilesDir(), "my_doc");
                if(dir.exists() == false) {
                    dir.mkdirs();
                }
                File file = new File( dir.getAbsolutePath(), "PointsData.txt" );
                FileWriter fw = new FileWriter(file.getAbsoluteFile());
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(sb.toCharArray());
                bw.close();
                long fs = file.length();
                // Below Android N the file is attached as a file URI. From N on it goes through
                // FileProvider with authority package name + ".provider" and a read grant for the
                // receiver.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                } else {
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            activity,activity.getPackageName() + ".provider",file));
                }
                // The user picks the receiving app from a chooser titled with app_name; any
                // failure is logged and shown in a toast.
                startActivity( Intent.createChooser( sendIntent, activity.getResources().getString(R.string.app_name) ) );
            } catch (Exception ex) {
                Log.e("onSend", ex.toString());
                Toast.makeText(activity.getApplicationContext(), "Error : " + ex.toString()
                        , Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * Each runnable only forwards to one of the private actions, so the Handler posts above
         * can run them later.
         */
        Runnable sendAction = new Runnable() {
            @Override
            public void run() {
                sendData();
            }
        };
        Runnable saveAction = new Runnable() {
            @Override
            public void run() {

                writeData();
            }
        };
        Runnable readAction = new Runnable() {
            @Override
            public void run() {
                readData();
            }
        };
        private void readDataAppend() {

            try {
                new FilePickerDialog(activity, false, 0 );
            } catch (Exception ex) {
                Toast.makeText(activity.getApplicationContext(), "Device reading error"
                        , Toast.LENGTH_SHORT).show();
            }
        }
        Runnable addAction = new Runnable() {
            @Override
            public void run() {
                readDataAppend();
            }

        };

    }

}
