/*
 * Runs the app's main menu screen. It picks a layout from the MainWinMode preference: a grid of
 * buttons, or an expandable list whose group and child positions map to the same launch methods.
 * It sizes the buttons from the screen, applies a saved color scheme, asks for location and
 * storage permissions, and opens each tool in its own activity through an Intent. Subscription
 * state is kept in the static fullVersion flag. When a network is found, BillingManager reports
 * back through onResult. Offline, the records stored in TrackDatabase decide. enableFullVersion
 * then unlocks the restricted entries, raises the Trg0 limits and hides the ads, which onResume
 * otherwise shows while online.
 */
package caltaro.topoSK42_light;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import adapters.GroupListAdapter;

/**
 * Implements the group and child click listeners so that list mode can dispatch taps here. It also
 * implements BillingListener so that billing reports arrive in onResult.
 */
public class Main extends Activity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, BillingManager.BillingListener {


    /**
     * Layout metrics shared as statics. buttonHeight starts at 70 but onCreate overwrites it from
     * the screen size, and buttonHeightSmall is derived from it as 66 percent. buttonTextSize is
     * applied only on large screens.
     */
    public static int   buttonHeight = 70, colorScheme,  screenWidth, screenHeight, buttonHeightSmall, buttonTextSize = 24;
    public static boolean isLargeScreen;
    /**
     * Semi-transparent background (alpha 130) used by color scheme 0 of the button layout.
     */
    public static int backgroundColor = Color.argb(130, 130, 160, 30);
    /**
     * Set only by createAppDirectories, so it stays null until storage permission is granted. It
     * is assigned even when creating the folder fails.
     */
    public static String appFolderPath;

    /**
     * Static, so the billing connection and the fullVersion flag outlive a recreate() of this
     * activity within the same process.
     */
    public static BillingManager billing = null;
    static boolean fullVersion = false, subscribeRequested = false;
    private String[] groupTitles;
    ScrollView mainScroll;
    SharedPreferences prefs = null;
    /**
     * These fields are assigned only in the button layout and stay null in list mode. Every method
     * that touches them checks useExpandableLayout first.
     */
    Button trg0Button, trg1Button, trg2Button, trg3Button, trg4Button, trg5Button, trg6Button, trg7Button, trg8Button, trg9Button, trg10Button, wgsToSk42Button,
            mapButton, settingsButton,  subscribeButton;

    AdView adView = null;
    ExpandableListView expandableList;
    GroupListAdapter listAdapter;
    ArrayList<Map<String, Map<Integer, String>>>  childdata = new ArrayList<Map<String, Map<Integer, String>>>();
    /**
     * Set to true only in the list branch of onCreate. It decides which view ids loadAd,
     * setAdVisible and applyColorScheme look up.
     */
    boolean useExpandableLayout = false;
    /**
     * Snapshot of MainWinMode taken before the settings screen opens. It is compared on return to
     * decide whether the layout must be rebuilt.
     */
    String windowMode = "";



    /**
     * Set at the start of onCreate. The static isNetworkAvailable and the toasts in onChildClick
     * reach the context through it.
     */
    static Main instance;
    static
    {
        // Runs once when the class is initialised. If the library cannot be loaded, the class
        // fails to initialise with an UnsatisfiedLinkError.
        System.loadLibrary("geolib");    // загрузка нативной библиотеки geolib
    }


    /**
     * Collects only the permissions not yet granted. If storage access is already held, the app
     * folders are created at once; otherwise their creation waits for onRequestPermissionsResult.
     * Any exception is logged, not thrown.
     */
    private void requestPermissions()
    {
        try {
            boolean wrStorage = false, ACCESS_FINE_LOCATION = false;
            ArrayList<String> permissionsNeeded = new ArrayList<>();

            ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;  //разрешение на доступ к геопозиции
            if (!ACCESS_FINE_LOCATION) permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

            wrStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;  //разрешение на запись на карту
            if (!wrStorage) permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            else createAppDirectories();


            // The request is asynchronous. Its answer comes back in onRequestPermissionsResult
            // under request code 1.
            if (!permissionsNeeded.isEmpty()) {
                String[] perm = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
                ActivityCompat.requestPermissions(this, perm, 1);  //запрос недостающих разрешений
            }

            if (!permissionsNeeded.isEmpty()) {
                String[] perm = permissionsNeeded.toArray(new String[permissionsNeeded.size()]);
                ActivityCompat.requestPermissions(this, perm, 1);
            }

        }
        catch (Exception e) {Log.e("CheckListPermissions", e.toString());}
    }

    /**
     * Makes sure the subscription table exists on every start, then runs a one-time migration
     * guarded by the flag DB_v1, which defaults to true. On the first run the flag is cleared and
     * the tables are recreated, returning true. Every later run returns false.
     */
    private boolean migrateDatabaseIfNeeded(){
        TrackDatabase db = new TrackDatabase(this);
        db.createSubscriptionTable();


        SharedPreferences preferences =  getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);
        boolean isMigrate = preferences.getBoolean("DB_v1", true);
        if (isMigrate){
            // commit() writes the flag synchronously before recreateTables runs. If the rebuild
            // then throws, the flag is already false and the migration is not attempted again.
            preferences.edit().putBoolean("DB_v1",false).commit();
            db.recreateTables();
            return true;
        }
        else return false;
    }



    /**
     * Builds the app folder, named by my_app_name, under the external storage root, with an
     * OffLineMaps subfolder inside it. The results of mkdirs are not checked. The second exists()
     * test keeps the subfolder from being attempted when the parent could not be made.
     */
    private void createAppDirectories(){
        File f = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.my_app_name));
        appFolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + getResources().getString(R.string.my_app_name);

        if (!f.exists()) {
                f.mkdirs();
        }
        if (f.exists()) {
            f = new File(f.getAbsolutePath(), "OffLineMaps");
            if (!f.exists())
                f.mkdirs();

        }
    }




    /**
     * Unlocks paid features. It raises the Trg0 limits to 250 points and 20000 distance, and in
     * the button layout it enables the four restricted buttons. List mode checks fullVersion at
     * click time instead. Because it changes views, callers off the main thread post it to the
     * main looper, as onResult does.
     */
    private void enableFullVersion()
    {
        fullVersion = true;

        Trg0.maxPoints = 250;
        Trg0.maxDistance = 20000;

        if (!useExpandableLayout) {
            trg5Button.setEnabled(true);
            trg6Button.setEnabled(true);
            trg10Button.setEnabled(true);
            wgsToSk42Button.setEnabled(true);
        }
        setAdVisible(false);

        setTitle(getResources().getString(R.string.my_app_name2));


    }


   /**
    * Below API 13 only the width is read, so screenHeight keeps its previous value, 0 on a fresh
    * process. From API 13 on, getSize fills both dimensions in pixels.
    */
   private void readScreenSize() // определяет  размер экрана
    {
        Point size= new Point();
        WindowManager wm = getWindowManager();
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        else
        {
            wm.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
    }

    /**
     * Picks the AdView belonging to the active layout and sends it a new request on every call.
     */
    private void loadAd()
    {


        if (!useExpandableLayout)adView  = (AdView) findViewById(R.id.main_adView1);
        else adView  = (AdView) findViewById(R.id.main_adView2);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);
    }




    /**
     * Opens the app's private preference file and keeps it in prefs. Of the values read, only
     * colorScheme is stored in a field, so applyColorScheme must run after this to reflect a
     * changed scheme.
     */
    private void loadPreferences()
    {

        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);

        int bDU = prefs.getInt(getResources().getString(R.string.PrefBDU), 0);
        colorScheme = prefs.getInt(getResources().getString(R.string.PrefColor), 0);
        int markerU = prefs.getInt(getResources().getString(R.string.MarkerPref), 0);
        int mapScheme = prefs.getInt(getResources().getString(R.string.MapPref), 0);

        int mapGrid = prefs.getInt(MAP_GRID, 0);
        int mapService = prefs.getInt(MAP_SERVICE, 0);


    }

    /**
     * GONE removes the ad container from the layout entirely, so the menu reclaims its space.
     * VISIBLE restores it. The container id depends on the active layout.
     */
    private void setAdVisible(boolean isVisible) {


        if (!isVisible) {

            if (!useExpandableLayout) {
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_btMod_ContAdMob);
                adContainer.setVisibility(View.GONE);
            }
            else
                {
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_ExpMod_ContAdMob);
                    adContainer.setVisibility(View.GONE);
            }

        } else
            {
                if (!useExpandableLayout) {
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_btMod_ContAdMob);
                    adContainer.setVisibility(View.VISIBLE);
                }
                 else {
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.main_ExpMod_ContAdMob);
                    adContainer.setVisibility(View.VISIBLE);
                    }
            }
    }

    /**
     * Must run after setContentView and the view lookups, because it dereferences the views. The
     * button layout knows schemes 0 to 2 and the list layout knows 0 and 1. Any other value leaves
     * the colors as the XML defines them.
     */
    private void applyColorScheme()
    {
        if (!useExpandableLayout)
        {

            switch (colorScheme)
            {
                case 0:
                    mainScroll.setBackgroundColor(backgroundColor);
                    trg0Button.setTextColor(Color.BLACK);
                    trg1Button.setTextColor(Color.BLACK);
                    trg2Button.setTextColor(Color.BLACK);
                    trg3Button.setTextColor(Color.BLACK);
                    trg4Button.setTextColor(Color.BLACK);
                    trg5Button.setTextColor(Color.BLACK);
                    trg6Button.setTextColor(Color.BLACK);
                    trg7Button.setTextColor(Color.BLACK);
                    trg8Button.setTextColor(Color.BLACK);
                    trg9Button.setTextColor(Color.BLACK);
                    trg10Button.setTextColor(Color.BLACK);
                    mapButton.setTextColor(Color.BLACK);
                    wgsToSk42Button.setTextColor(Color.BLACK);
                    settingsButton.setTextColor(Color.BLACK);
                    break;
                case 1:
                    // Scheme 1 changes only the background and keeps the buttons' own text colors.
                    mainScroll.setBackgroundColor(Color.argb(200, 0, 0, 255));
                    break;
                case 2:
                    mainScroll.setBackgroundColor(Color.TRANSPARENT);
                    trg0Button.setTextColor(Color.BLACK);
                    trg1Button.setTextColor(Color.BLACK);
                    trg2Button.setTextColor(Color.BLACK);
                    trg3Button.setTextColor(Color.BLACK);
                    trg4Button.setTextColor(Color.BLACK);
                    trg5Button.setTextColor(Color.BLACK);
                    trg6Button.setTextColor(Color.BLACK);
                    trg7Button.setTextColor(Color.BLACK);
                    trg8Button.setTextColor(Color.BLACK);
                    trg9Button.setTextColor(Color.BLACK);
                    trg10Button.setTextColor(Color.BLACK);
                    mapButton.setTextColor(Color.BLACK);
                    wgsToSk42Button.setTextColor(Color.BLACK);
                    break;
            }

        }
        else
        {
            switch (colorScheme)
            {
                case 0:
                    LinearLayout ll = (LinearLayout) this.findViewById(R.id.elv_ML);
                    ll.setBackgroundColor(Color.argb(120, 180, 180, 120));
                    break;
                case 1:
                    LinearLayout ll2 = (LinearLayout) this.findViewById(R.id.elv_ML);
                    ll2.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
       }
    }



    /**
     * Reads the network state through instance. Any exception yields false. Below Android 10 a
     * network counts only if it is active, available and connected; from Android 10 on, only if
     * the active network has internet access.
     */
    static boolean isNetworkAvailable(){
        boolean result = false;

        try {

            // Before onCreate has set instance this throws a NullPointerException, which the catch
            // turns into false.
            ConnectivityManager cm = (ConnectivityManager) instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                    result = true;
                }
            }
            else
            {
                NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
                // A null capabilities result, as when no network is active, yields false.
                result = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

            }

        } catch (Exception ignore) {
            // No access to the network state.
        }
        return result;
    }


    /**
     * Preference keys read by loadPreferences.
     */
    static final  String MAP_GRID = "MapGrid";
    static final  String MAP_SERVICE = "MapService";


    /**
     * Opens Trg0 with four empty coordinate extras. The View argument is not used, which lets the
     * list mode call this with null.
     */
    public void Bt0_Clicked(View v)
    {
        Intent intent = new Intent(this, Trg0.class);
        intent.putExtra("X_to_List", "");
        intent.putExtra("NZ_to_List", "");
        intent.putExtra("Y_to_List", "");
        intent.putExtra("H_to_List", "");
        startActivity(intent);
    }


    /**
     * Opens Astro with three empty coordinate extras.
     */
    public void Bt10_Clicked(View v)// астрономия
    {
        Intent intent = new Intent(this, Astro.class);
        intent.putExtra("X_to_Astro", "");
        intent.putExtra("NZ_to_Astro", "");
        intent.putExtra("Y_to_Astro", "");
        startActivity(intent);
    }

    public void Bt11_Clicked(View v)// WGS84->SK-42
    {
        Intent intent = new Intent(this, Activity_WGS84_to_SK42.class);
        startActivity(intent);
    }


    public void Bt1_Clicked(View v)
    {
        final Intent intent = new Intent(this, Trg1.class);
        startActivity(intent);

    }

    public void Bt2_Clicked(View v)
    {
        final Intent intent = new Intent(this, Trg2.class);
        startActivity(intent);

    }

    public void Bt3_Clicked(View v)
    {
        final Intent intent = new Intent(this, Trg3.class);
        startActivity(intent);
    }
    public void Bt4_Clicked(View v)
    {
        final Intent intent = new Intent(this, Trg4.class);
        startActivity(intent);
    }

    public void Bt5_Clicked(View v)
    {
        Intent intent = new Intent(this, Trg5.class);
        startActivity(intent);

    }

    /**
     * The order of steps matters. instance must be set before isNetworkAvailable runs, the locale
     * before any string is loaded, preferences before applyColorScheme, and the layout before any
     * view lookup. Billing or the stored subscription comes last because it may enable buttons
     * found earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;

        // Ad SDK initialisation is asynchronous; the callback only logs.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("MobileAds","initialized");
            }
        });

        loadPreferences();
        // Switching the locale before setContentView makes the layout and all getString calls
        // below resolve in Russian for the listed languages.
        forceRussianLocale();

        migrateDatabaseIfNeeded();


        isLargeScreen = isLargeLayout(this);


            readScreenSize();
            if (isLargeScreen)
            {
                // Large screens base the button height on the shorter side. For a 1200×1920
                // screen, minSize is 1200 and buttonHeight is 108. With 240 dpi on both axes the
                // size is 12.7 cm by 20.32 cm, so the screen stays large.
                int minSize = (screenWidth < screenHeight ?  screenWidth : screenHeight);
                buttonHeight = (int) (minSize * 0.09 );
                DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
                float widthCm =  screenWidth/dm.xdpi*2.54f;
                float heightCm = screenHeight/dm.ydpi * 2.54f;

                // физический размер экрана меньше 10 см по одной из сторон
                if (widthCm < 10.0f || heightCm < 10.0f) isLargeScreen = false;
            }
            else
                {

                    // In portrait at 1080×1920 the height is 0.08×1920, about 153. In landscape at
                    // 1920×1080 it is 0.09×1080, about 97.
                    if (screenWidth < screenHeight) buttonHeight = (int) (screenHeight * 0.08 );
                    else  buttonHeight = (int) (screenHeight * 0.09 );

            }

        // For example, a buttonHeight of 153 gives (int)(100.98), which is 100.
        buttonHeightSmall = (int) (buttonHeight * 0.66);


        // Any MainWinMode value other than "0" selects the list layout. When the key is missing,
        // the default "0" selects the buttons.
        boolean listMode = !PreferenceManager.getDefaultSharedPreferences(this).getString("MainWinMode","0").equals("0");




        if (!listMode)
        {
            setContentView(R.layout.activity_main);


            mainScroll = (ScrollView) findViewById(R.id.main_sw);
            trg0Button = (Button) findViewById(R.id.button0);
            trg1Button = (Button) findViewById(R.id.button1);
            trg2Button = (Button) findViewById(R.id.button2);
            trg3Button = (Button) findViewById(R.id.button3);
            trg4Button = (Button) findViewById(R.id.button4);
            trg5Button = (Button) findViewById(R.id.button5);
            trg6Button = (Button) findViewById(R.id.button6);
            trg7Button = (Button) findViewById(R.id.button7);
            trg8Button = (Button) findViewById(R.id.button8);
            trg9Button = (Button) findViewById(R.id.button9);
            trg10Button = (Button) findViewById(R.id.button10);
            mapButton = (Button) findViewById(R.id.trg_Map);

            wgsToSk42Button = (Button) findViewById(R.id.button11);

            settingsButton = (Button) findViewById(R.id.buttonSett);
            subscribeButton = (Button) findViewById(R.id.btSubscrToFull);



            trg8Button.setText(getResources().getString(R.string.lab_trg8) + "." + System.getProperty("line.separator") + getResources().getString(R.string.ConvergenceOfMeridians) + ".");
            mapButton.setText(getResources().getString(R.string.Map) + ".   " + getResources().getString(R.string.measur) +
                    ".  " + getResources().getString(R.string.GPS_Logger) + ".");
            wgsToSk42Button.setText(String.format("%s <-> %s, %s <-> %s", getResources().getString(R.string.labWGS84), getResources().getString(R.string.labSK42),
                    "UTM", getResources().getString(R.string.labSK42)));

            // The restricted buttons stay disabled until enableFullVersion runs. The subscribe
            // button stays disabled until the online billing path enables it.
            trg5Button.setEnabled(false);
            trg6Button.setEnabled(false);
            trg10Button.setEnabled(false);
            wgsToSk42Button.setEnabled(false);
            subscribeButton.setEnabled(false);




            // Every button except trg8Button gets the computed height, while all of them,
            // trg8Button included, get the larger text size.
            if (isLargeScreen)
            {

                trg0Button.getLayoutParams().height = buttonHeight;
                trg1Button.getLayoutParams().height = buttonHeight;
                trg2Button.getLayoutParams().height = buttonHeight;
                trg3Button.getLayoutParams().height = buttonHeight;
                trg4Button.getLayoutParams().height = buttonHeight;
                trg5Button.getLayoutParams().height = buttonHeight;
                trg6Button.getLayoutParams().height = buttonHeight;
                trg7Button.getLayoutParams().height = buttonHeight;
                trg9Button.getLayoutParams().height = buttonHeight;
                trg10Button.getLayoutParams().height = buttonHeight;
                wgsToSk42Button.getLayoutParams().height = buttonHeight;
                mapButton.getLayoutParams().height = buttonHeight;
                settingsButton.getLayoutParams().height = buttonHeight;
                subscribeButton.getLayoutParams().height = buttonHeight;

                trg0Button.setTextSize(buttonTextSize);
                trg1Button.setTextSize(buttonTextSize);
                trg2Button.setTextSize(buttonTextSize);
                trg3Button.setTextSize(buttonTextSize);
                trg4Button.setTextSize(buttonTextSize);
                trg5Button.setTextSize(buttonTextSize);
                trg6Button.setTextSize(buttonTextSize);
                trg7Button.setTextSize(buttonTextSize);
                trg8Button.setTextSize(buttonTextSize);
                trg9Button.setTextSize(buttonTextSize);
                trg10Button.setTextSize(buttonTextSize);
                wgsToSk42Button.setTextSize(buttonTextSize);
                mapButton.setTextSize(buttonTextSize);
                settingsButton.setTextSize(buttonTextSize);
                subscribeButton.setTextSize(buttonTextSize);


            }

         }
        else
        {
            setContentView(R.layout.content_expandablelist);
            expandableList = (ExpandableListView) findViewById(R.id.elvMain);
            useExpandableLayout = true;
            // The group order here fixes the positions that onGroupClick and onChildClick dispatch
            // on, so both must change with it.
            groupTitles = new String[7];
            groupTitles[0] = getResources().getString(R.string.lab_trg0);
            groupTitles[1] = getResources().getString(R.string.Culc);
            groupTitles[2] = getResources().getString(R.string.Zace4);
            groupTitles[3] = getResources().getString(R.string.Localizations);
            groupTitles[4] = getResources().getString(R.string.Map) + ". " + getResources().getString(R.string.GPS_Logger);
            groupTitles[5] = getResources().getString(R.string.Settings);
            groupTitles[6] = getResources().getString(R.string.SubscrToFull);


            ArrayList<Map<String, Map<Integer, String>>> listGroups = new ArrayList<Map<String, Map<Integer, String>>>();
            Map<String, Map<Integer, String>> map;

            //первый уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child1 = new HashMap<Integer, String>();

            map.put(groupTitles[0], child1);
            // Leaf groups (0, 4, 5 and 6) add null to listGroups, so the adapter gets no child map
            // for them. Their taps are handled in onGroupClick.
            listGroups.add(null);

            //второй уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child2 = new HashMap<Integer, String>();
            // Child positions 0 to 5 are handled in onChildClick as Trg1, Trg2, Trg3, the
            // WGS84/SK-42 converter (full version), Astro (full version) and Trg8.
            child2.put(0, getResources().getString(R.string.lab_trg1));
            child2.put(1, getResources().getString(R.string.lab_trg2));
            child2.put(2, getResources().getString(R.string.lab_trg3));
            child2.put(3, String.format("%s <-> %s, %s <-> %s", getResources().getString(R.string.labWGS84), getResources().getString(R.string.labSK42),
                    "UTM", getResources().getString(R.string.labSK42)));
            child2.put(4, getResources().getString(R.string.lab_trg10));
            child2.put(5, getResources().getString(R.string.lab_trg8) + "." + System.getProperty("line.separator") + getResources().getString(R.string.ConvergenceOfMeridians) + ".");
            map.put(groupTitles[1], child2);
            listGroups.add(map);

            //третий уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child3 = new HashMap<Integer, String>();
            // Group 2 children: position 0 opens Trg4 and position 1 opens Trg9.
            child3.put(0, getResources().getString(R.string.lab_trg4));
            child3.put(1, getResources().getString(R.string.lab_trg9));
            map.put(groupTitles[2], child3);
            listGroups.add(map);

            //четвертый уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child4 = new HashMap<Integer, String>();
            // Group 3 children: positions 0 and 1 (Trg5, Trg6) need the full version, and position
            // 2 opens Trg7.
            child4.put(0, getResources().getString(R.string.lab_trg5));
            child4.put(1, getResources().getString(R.string.lab_trg6));
            child4.put(2, getResources().getString(R.string.lab_trg7));
            map.put(groupTitles[3], child4);
            listGroups.add(map);

            //пятый уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child5 = new HashMap<Integer, String>();
            map.put(groupTitles[4], child5);
            listGroups.add(null);

            //шестой уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child6 = new HashMap<Integer, String>();
            map.put(groupTitles[5], child6);
            listGroups.add(null);

            //седьмой уровень
            map = new HashMap<String, Map<Integer, String>>();
            Map<Integer, String> child7 = new HashMap<Integer, String>();
            map.put(groupTitles[6], child7);
            listGroups.add(null);


            listAdapter = new GroupListAdapter(this, groupTitles, listGroups);
            expandableList.setAdapter (listAdapter);
            expandableList.setOnGroupClickListener(this);
            expandableList.setOnChildClickListener(this);
            expandableList.setGroupIndicator(null);

           // Restores the expanded state of groups 1 to 3 that onGroupClick saved.
           if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ExpListGroup1_isExp", false)) expandableList.expandGroup(1);
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ExpListGroup2_isExp", false)) expandableList.expandGroup(2);
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ExpListGroup3_isExp", false)) expandableList.expandGroup(3);

        }

        this.applyColorScheme();


        try {
            requestPermissions();
        } catch (Exception e) {  Log.e("Topo MainAct.", e.toString());  }


// Billing is started only when a network is reported. Offline, the subscription state comes from
// the records stored in TrackDatabase.
if (isNetworkAvailable()) {
    // In the button layout the subscribe button is enabled as soon as a network is found. The
    // listener is set before startConnection, so billing reports reach onResult.
    if (!useExpandableLayout) subscribeButton.setEnabled(true);
    billing = new BillingManager(this);
    billing.setListener(this);
    billing.startConnection();
}
else
    {
        // Offline there is no way to subscribe, so the button is hidden. Full access then depends
        // only on the subscription records stored earlier.
        if (!useExpandableLayout) subscribeButton.setVisibility(View.GONE);
        TrackDatabase db = new TrackDatabase(this);
        if (db.isSubscriptionActive()) enableFullVersion();


    }

    }

    public void Bt6_Clicked(View v){
        final Intent intent = new Intent(this, Trg6.class);
        startActivity(intent);
    }


    public void Bt7_Clicked(View v)
    {
        final Intent intent = new Intent(this, Trg7.class);
        startActivity(intent);

    }


    public void Bt8_Clicked(View v){
        final Intent intent = new Intent(this, Trg8_CardList.class);
        startActivity(intent);

    }



    public void Bt9_Clicked(View v){
        final Intent intent = new Intent(this, Trg9.class);
        startActivity(intent);
    }



    /**
     * windowMode is captured before the settings open, so onActivityResult can tell whether
     * MainWinMode changed there.
     */
    public void BtSett_Clicked(View v) {
        final Intent intent = new Intent(this, Activity_Settings.class);
        windowMode = PreferenceManager.getDefaultSharedPreferences(this).getString("MainWinMode", "0");
        startActivityForResult(intent, SETTINGS_CALL);
    }


    // resultCode 1: число доступных подписок, 2: число оформленных подписок
    @Override
    public void onResult(int resultCode, int numSubsRecords, String message)
    {
        // Code 1 only adjusts the subscribe button, and only in the button layout, which is why
        // list mode returns early. A count above 0 shows and enables it, and 0 hides it.
        if (resultCode == 1) {
            Log.e("TopoLite",  message + String.format(" %d", numSubsRecords));
            if (useExpandableLayout) return;
            if (numSubsRecords > 0) { subscribeButton.setEnabled(true); subscribeButton.setVisibility(View.VISIBLE); }
            else subscribeButton.setVisibility(View.GONE);
        }

        if (resultCode == 2) {
            Log.e("TopoLite",  message + String.format(" %d", numSubsRecords));
            if (numSubsRecords > 0) {
                // Posting to the main looper makes enableFullVersion touch views on the UI thread,
                // whichever thread delivered this callback.
                Handler mainHandler = new Handler(Looper.getMainLooper());

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        enableFullVersion();
                    }
                };

            mainHandler.post(myRunnable);
            }
            else
            {
                // With no active subscription reported, the stored records are cleared. Later
                // offline starts then stay in the free mode, and an ad is loaded.
                TrackDatabase db = new TrackDatabase(this);
                db.clearSubscriptions();

                loadAd();
            }
        }

    }






    /**
     * Compares the first two letters of the lowercased system locale string against twelve
     * language codes. For example, "uk_UA" gives "uk", so the default locale and this context's
     * resources switch to "ru". Any other language is left unchanged.
     */
    public void forceRussianLocale()
    {
        Resources res = getResources();
        String currentLang = android.content.res.Resources.getSystem().getConfiguration().locale.toString().toLowerCase().substring(0, 2);

        if (currentLang.equals("ab") || currentLang.equals("hy") || currentLang.equals("az") || currentLang.equals("be") || currentLang.equals("ka") || currentLang.equals("kk") ||
                currentLang.equals("os") || currentLang.equals("ba") || currentLang.equals("ce") || currentLang.equals("cv") || currentLang.equals("tt") || currentLang.equals("uk"))
        {
            Locale locale = new Locale("ru");
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
}


    /**
     * Masks out the screen size bucket and accepts LARGE or XLARGE. The framework's size constants
     * are ordered SMALL < NORMAL < LARGE < XLARGE, which makes the >= comparison work.
     */
    public boolean isLargeLayout(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }




    /**
     * Request codes that onActivityResult tells apart. SETTINGS_CALL is static and SUBSCR_CALL is
     * per instance.
     */
    final static int SETTINGS_CALL = 1234;
    final int SUBSCR_CALL = 1235;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent returns here, so neither the settings refresh nor the
        // subscription check runs in that case.
        if(data == null) {
            return;
        }


        if (requestCode == SETTINGS_CALL)
        {
           // After settings, a changed window mode rebuilds the activity, so onCreate picks the
           // other layout. The preferences and color scheme are then reloaded in either case.
           final Runnable refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!PreferenceManager.getDefaultSharedPreferences(instance).getString("MainWinMode","0").equals(windowMode)) Main.this.recreate();
                    Main.this.loadPreferences();
                    Main.this.applyColorScheme();
                }
            };

            // Handler() binds to the calling thread's looper, which is the main thread here, and
            // runs the refresh 750 ms later.
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(refreshRunnable,750);
        }



        if (requestCode == SUBSCR_CALL)
        {
            // Full access is granted on return only if subscribeRequested was set while the
            // subscription screen was open, since onSubscr clears it first.
            if (subscribeRequested) enableFullVersion();
        }
    }








     /**
      * Maps list positions to the same launch methods as the buttons. Full-version entries show
      * the EnabledInFullVer toast instead while fullVersion is false. Returning false reports the
      * click to the list view as not consumed.
      */
     @Override
     public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
     {

         if(groupPosition == 1 && childPosition == 0)  Bt1_Clicked(null);
         else if(groupPosition == 1 && childPosition == 1) Bt2_Clicked(null);
         else if(groupPosition == 1 && childPosition == 2) Bt3_Clicked(null);
         else if(groupPosition == 1 && childPosition == 3 && fullVersion)  Bt11_Clicked(null);
         else if(groupPosition == 1 && childPosition == 3  && !fullVersion) Toast.makeText(instance, instance.getResources().getString(R.string.EnabledInFullVer), Toast.LENGTH_SHORT).show();
         else if(groupPosition == 1 && childPosition == 4 && fullVersion)  Bt10_Clicked(null);
         if(groupPosition == 1 && childPosition == 4  && !fullVersion) Toast.makeText(instance, instance.getResources().getString(R.string.EnabledInFullVer), Toast.LENGTH_SHORT).show();
         else if(groupPosition == 1 && childPosition == 5 )  Bt8_Clicked(null);

         else if(groupPosition == 2 && childPosition == 0 )  Bt4_Clicked(null);
         else if(groupPosition == 2 && childPosition == 1 )  Bt9_Clicked(null);

         else if(groupPosition == 3 && childPosition == 0 && fullVersion)  Bt5_Clicked(null);
         else if(groupPosition == 3 && childPosition == 0  && !fullVersion) Toast.makeText(instance, instance.getResources().getString(R.string.EnabledInFullVer), Toast.LENGTH_SHORT).show();
         else if(groupPosition == 3 && childPosition == 1 && fullVersion)  Bt6_Clicked(null);
         else if(groupPosition == 3 && childPosition == 1  && !fullVersion) Toast.makeText(instance, instance.getResources().getString(R.string.EnabledInFullVer), Toast.LENGTH_SHORT).show();
         else if(groupPosition == 3 && childPosition == 2 )  Bt7_Clicked(null);

         return false;
     }


     /**
      * Leaf groups launch directly, and group 6 opens the subscription only when a network is
      * available. For groups 1 to 3 the expansion state is read before the list toggles it, so the
      * stored value is the state after the tap. For example, tapping collapsed group 2 stores
      * true. Returning false lets the list view expand or collapse the group itself.
      */
     @Override
     public boolean  onGroupClick(ExpandableListView parent, View v, int groupPosition, long id){
         if(groupPosition == 0) Bt0_Clicked(null);
         else  if(groupPosition == 4) toMap(null);
         else   if(groupPosition == 5) BtSett_Clicked(null);
         else  if(groupPosition == 6 && isNetworkAvailable()) onSubscr(null);

         if (groupPosition == 1 && !parent.isGroupExpanded(groupPosition)) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ExpListGroup1_isExp", true).commit();
         else if (groupPosition == 1 && parent.isGroupExpanded(groupPosition)) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ExpListGroup1_isExp", false).commit();
         else if (groupPosition == 2 && !parent.isGroupExpanded(groupPosition)) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ExpListGroup2_isExp", true).commit();
         else if (groupPosition == 2 && parent.isGroupExpanded(groupPosition)) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ExpListGroup2_isExp", false).commit();
         else if (groupPosition == 3 && !parent.isGroupExpanded(groupPosition)) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ExpListGroup3_isExp", true).commit();
         else if (groupPosition == 3 && parent.isGroupExpanded(groupPosition)) PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ExpListGroup3_isExp", false).commit();

         return false;
     }



    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults)
    {
        // permissions and grantResults are parallel arrays, so index i pairs each permission with
        // its result. The folders are created only when storage access is among the granted ones.
        if (requestCode == 1)
        {
            for (int i = 0; i < permissions.length; i++) {
                // Directories are created only once storage access is granted.
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    createAppDirectories();
                }
            }
        }
    }
    /**
     * Runs after onCreate and on every return to this screen. Ads are shown and reloaded only
     * while online and not in full version; otherwise the container is hidden.
     */
    @Override
    protected void onResume()
    {
        super.onResume();



        if (isNetworkAvailable() && !fullVersion) {
            if (isNetworkAvailable() && !fullVersion) {
                setAdVisible(true);
                loadAd();
            }
        }
            else setAdVisible(false);

    }


    /**
     * Does nothing unless billing was started online and has product details. subscribeRequested
     * is reset before the subscription screen opens.
     */
    public void onSubscr(View view) {
        if (billing != null && billing.hasSkuDetails()) {
            subscribeRequested = false;
            Intent intent = new Intent(this, Activity_Subscrube.class);
            startActivityForResult(intent, SUBSCR_CALL);
        }



    }

    /**
     * A failure to start the map activity is shown to the user as a toast with the exception text
     * instead of ending the app.
     */
    public void toMap(View v)
    {
                                     try{
                                        Intent newintent = new Intent(this, Map1.class);
                                        startActivity(newintent);
                                      }
                                      catch (Exception e)
                                      {
                                        Toast.makeText(this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();

                                    }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Preferences are re-read each time the options menu is built from R.menu.main.
        loadPreferences();

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }




    @Override
    protected void onDestroy() {
        // Releases the static billing connection when this activity is destroyed. Any exception
        // from release is ignored.
        super.onDestroy();
        try {
            if (billing != null) billing.release();
        } catch (Exception e) {

        }
    }






    /**
     * Every menu item is reported as handled and no action is taken.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return true;
    }
}
