/*
 * Turns the device's GPS position into several coordinate readouts and works out a value against a
 * point the user picks from the saved list. onCreate loads the saved points and settings from
 * SharedPreferences, binds the views, and wires them into a GpsLocationListener. GetClicked
 * registers that listener for location updates, and onDestroy unregisters it. Picking a spinner
 * entry in onItemSelected copies that point's integers into the listener's target fields. The
 * current X, zone and Y readout can be passed on to the point list or the Astro screen.
 */
package caltaro.topoSK42_light;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Trg7 extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Parsed integers of the chosen saved point; blank stored text gives 0, and loadPoints resets
     * all three to 0.
     */
    int xValue, nzValue, yValue;// значения выбранной точки
    String xText, nzText, yText;// значения в текстовом виде


    // Координаты точек
    int offsetX=0,offsetY=0;//смещение
    SharedPreferences prefs=null;
    /**
     * Index 0 holds a placeholder label, so entry i of the three coordinate lists belongs to
     * spinner position i+1.
     */
    ArrayList<String> s_punkti=null;//список названий точек
    ArrayList<String> x_tochka=null;
    ArrayList<String> nz_tochka=null;
    ArrayList<String> y_tochka=null;

    // Interface
    ScrollView scrollView;
    Spinner PunktiSpinner;
    ArrayAdapter<String> adapter;
    TextView resultView,statusView;
    EditText  xInput, nzInput, yInput,geoXInput, geoYInput,x42Input,y42Input,heightInput;

    int screenWidth, screenHeight;

    int colorScheme = 0;
    /**
     * bduLimit is 60 when the PrefBDU setting is 0 and 64 for any other value; it becomes the
     * listener's sectorCount.
     */
    int bduPref, bduLimit;
    boolean isPortrait;

    // Получение координат
    private LocationManager locationManager=null;
    /**
     * One instance serves as both the update listener and the holder of every output view; it is
     * created in onCreate and reused on every GetClicked.
     */
    private GpsLocationListener geoConverter=null;

    AdView adView = null;

    /**
     * Newer APIs fill a Point through getSize, while older ones read the deprecated width and
     * height getters; both paths report pixels.
     */
    @SuppressLint("NewApi")
    private void  updateScreenSize(){
        // Info about screen size
        Point s_size = new Point();
        WindowManager wm = getWindowManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            wm.getDefaultDisplay().getSize(s_size);
            screenWidth  = s_size.x;
            screenHeight = s_size.y;
        }
        else{
            Display display = wm.getDefaultDisplay();
            screenWidth  = display.getWidth();  // deprecated
            screenHeight = display.getHeight();  // deprecated
        }

    }

    /**
     * Hides or shows the container holding the ad banner; GONE also frees its layout space, where
     * INVISIBLE would keep it.
     */
    private void setAdVisible(boolean visible){
        if(!visible){
            LinearLayout l=(LinearLayout)this.findViewById(R.id.trg7_ContAdMob);
            l.setVisibility(View.GONE);
        }
        else {
            LinearLayout l=(LinearLayout)this.findViewById(R.id.trg7_ContAdMob);
           l.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scheme 0 also gives the inputs a translucent grey background (alpha 120 of 255). Schemes 1
     * and 2 change only the text colours and the scroll background, so those inputs keep their
     * layout background. A value outside 0 to 2 matches no case.
     */
    private void applyColorScheme(){
        switch (colorScheme){
            case 0:
            {
                scrollView.setBackgroundColor(Main.backgroundColor);
                // Inputs are disabled in onCreate, so these colours are how the readouts stay
                // legible on the chosen background.
                xInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nzInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                yInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                geoXInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                geoYInput.setBackgroundColor(Color.argb(120, 230, 230, 230));
                x42Input.setBackgroundColor(Color.argb(120,230,230,230));
                y42Input.setBackgroundColor(Color.argb(120,230,230,230));
                heightInput.setBackgroundColor(Color.argb(120,230,230,230));

                y42Input.setTextColor(Color.BLUE);
                x42Input.setTextColor(Color.BLUE);
                geoYInput.setTextColor(Color.BLUE);
                geoXInput.setTextColor(Color.BLUE);
                xInput.setTextColor(Color.BLUE);
                nzInput.setTextColor(Color.BLUE);
                yInput.setTextColor(Color.BLUE);
                resultView.setTextColor(Color.BLUE);
                statusView.setTextColor(Color.BLUE);
                heightInput.setTextColor(Color.BLUE);

            }
            break;
            case 1:
            {//blue
                scrollView.setBackgroundColor(Color.argb(130,0,0,255));
                y42Input.setTextColor(Color.YELLOW);
                x42Input.setTextColor(Color.YELLOW);
                geoYInput.setTextColor(Color.YELLOW);
                geoXInput.setTextColor(Color.YELLOW);
                xInput.setTextColor(Color.YELLOW);
                nzInput.setTextColor(Color.YELLOW);
                yInput.setTextColor(Color.YELLOW);
                resultView.setTextColor(Color.YELLOW);
                heightInput.setTextColor(Color.YELLOW);
                statusView.setTextColor(Color.RED);



            }
            break;
            case 2:
            { // transparent
                scrollView.setBackgroundColor(Color.TRANSPARENT);
                y42Input.setTextColor(Color.BLUE);
                x42Input.setTextColor(Color.BLUE);
                geoYInput.setTextColor(Color.BLUE);
                geoXInput.setTextColor(Color.BLUE);
                xInput.setTextColor(Color.BLUE);
                nzInput.setTextColor(Color.BLUE);
                yInput.setTextColor(Color.BLUE);
                resultView.setTextColor(Color.BLUE);
                statusView.setTextColor(Color.BLUE);
                heightInput.setTextColor(Color.BLUE);
            }
            break;
        }
        // This runs after the switch, so the status text ends up blue in every scheme but the blue
        // one, which keeps it red.
        if (colorScheme != 1) statusView.setTextColor(Color.BLUE);



    }


    /**
     * Called from the layout's button. The old readouts are cleared first, so values from an
     * earlier fix are not shown beside a new request.
     */
    public void GetClicked(View v){
        // Clear Inputs
        clearInputs();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        //проверка GPS
        if(isGPSEnabled){
            // With neither location permission granted it returns silently, leaving the status
            // line empty after clearInputs.
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            // Asks for updates at least 4000 ms and 2 metres apart. Calling again with the same
            // listener replaces the earlier request instead of adding a second one.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000L, 2.0F, geoConverter);
            statusView.setText(getResources().getString(R.string.warrn3));
        }
        else {//GPS_PROVIDER is disabled
            // No request is made while the GPS provider is off; only the status text changes.
            statusView.setText(getResources().getString(R.string.warrn2));

        }
    }

    /**
     * Blanks only the text copies; the integer values and the listener's targets keep their last
     * numbers.
     */
    void clearSelection(){//снять выделение
        xText = "";
        nzText = "";
        yText = "";
    }

    /**
     * Called at the start of every reload so the lists are rebuilt from scratch rather than
     * appended to.
     */
    void clearPointLists(){
        s_punkti.clear();
        x_tochka.clear();
        nz_tochka.clear();
        y_tochka.clear();
    }

    public void clearInputs(){
        statusView.setText("");
        xInput.setText("");
        nzInput.setText("");
        yInput.setText("");
        geoXInput.setText("");
        geoYInput.setText("");
        x42Input.setText("");
        y42Input.setText("");
        resultView.setText("");
        heightInput.setText("");


    }

    /**
     * Reads the colour scheme, the limit and the offsets, and rebuilds the point lists from prefs.
     * It must run before applyColorScheme and before the listener is configured, since both use
     * the fields it sets.
     */
    void loadPoints(Spinner points_spinner){

            prefs=getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);
        colorScheme=prefs.getInt(getResources().getString(R.string.PrefColor),0);
        bduPref=prefs.getInt(getResources().getString(R.string.PrefBDU),0);
        if(bduPref==0) // не использовали
            bduLimit=60;
        else
            bduLimit=64;

        // Заполнение по настройкам
        clearPointLists();
        s_punkti.add(getString(R.string.lab_trg0));

        // Points are stored under indexed keys Name0, X0, Y0, Z0 and so on. For example, with a
        // count of 3 and an empty Name1, only point 0 is listed, because the loop stops at the
        // first empty name.
        int i,n= prefs.getInt(getResources().getString(R.string.Points), 0);
        for(i=0;i<n;i++) {
            String pn=String.format("Name%d", i);
            String px=String.format("X%d", i);
            String py=String.format("Y%d", i);
            String pnz=String.format("Z%d", i);
            String name= prefs.getString(pn,"");
            if(name.equals("")) break;
            s_punkti.add(name);
            x_tochka.add(prefs.getString(px,""));
            nz_tochka.add(prefs.getString(pnz,""));
            y_tochka.add(prefs.getString(py,""));
        }
        // A fresh adapter over s_punkti is created each time, and the adapter field points to it
        // for onActivityResult.
        points_spinner.setAdapter(adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, s_punkti));

        points_spinner.setOnItemSelectedListener(this);
        // Only the placeholder means no stored points, so the spinner stays disabled until at
        // least one exists.
        points_spinner.setEnabled(s_punkti.size()>1);
        xValue = 0;
        nzValue = 0;
        yValue = 0;
        // смещения
        offsetX=prefs.getInt("dX",0);
        offsetY=prefs.getInt("dY",0);

    }

    /**
     * The lists are created before loadPoints, because clearPointLists calls clear on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trg7);
        setTitle(getString(R.string.lab_trg7));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        scrollView=(ScrollView)findViewById(R.id.trg7_sw);
        resultView=(TextView)findViewById(R.id.trg7_RezOGZ);
        // The result view stays hidden until a real point is picked in onItemSelected.
        resultView.setEnabled(false);
        resultView.setVisibility(View.INVISIBLE);


            s_punkti = new ArrayList<>();
        x_tochka = new ArrayList<>();
        nz_tochka = new ArrayList<>();
        y_tochka = new ArrayList<>();
        PunktiSpinner = (Spinner) findViewById(R.id.trg7_SelectPoint);
        loadPoints(PunktiSpinner);

        xInput=(EditText)findViewById(R.id.trg7_x);
        xInput.setEnabled(false);
        nzInput=(EditText) findViewById(R.id.trg7_nz);
        nzInput.setEnabled(false);
        yInput=(EditText) findViewById(R.id.trg7_y);
        yInput.setEnabled(false);
            // Status
        statusView=(TextView)findViewById(R.id.trg7_state);
        statusView.setEnabled(false);

            // Get GPS Position
        Button getGeo=(Button)findViewById(R.id.trg7_Get);

        geoXInput=(EditText)findViewById(R.id.trg7_geoX);
        geoXInput.setEnabled(false);
        geoYInput=(EditText)findViewById(R.id.trg7_geoY);
        geoYInput.setEnabled(false);
        heightInput=(EditText)findViewById(R.id.trg7_geoH);
        heightInput.setEnabled(false);

        x42Input=(EditText)findViewById(R.id.trg7_Xgeo42);
        x42Input.setEnabled(false);
        y42Input=(EditText)findViewById(R.id.trg7_Ygeo42);
        y42Input.setEnabled(false);
        // Inputs are cleared here so the initial warning below is the only text shown.
        clearInputs();
        statusView.setText(getResources().getString(R.string.warrn1));
        // Listener
        geoConverter = new GpsLocationListener(geoXInput,geoYInput);
        geoConverter.sk42LatitudeField = x42Input;

        geoConverter.sk42LongitudeField=y42Input;
        geoConverter.zoneField=nzInput;
        geoConverter.xField=xInput;
        geoConverter.yField=yInput;
        geoConverter.statusView = statusView;
        // Still 0 at this point, since loadPoints reset the values and nothing is selected yet.
        geoConverter.targetX = xValue;
        geoConverter.targetZ = nzValue;
        geoConverter.targetY = yValue;
        geoConverter.distanceField = resultView;
        geoConverter.context=this;
        geoConverter.sectorCount=bduLimit;
        //  добавка смещения координат
        geoConverter.offsetX=offsetX;
        geoConverter.offsetY=offsetY;
        geoConverter.altitudeField = heightInput;

            applyColorScheme();
        updateScreenSize();

        // Orientation is decided by comparing pixel sizes. For example, a 1080 by 1920 screen
        // counts as portrait, giving each coordinate field a width of 432 px (0.4 of 1080).
        isPortrait = true;
        if(screenWidth > screenHeight)
            isPortrait = false;

        if(isPortrait){
            xInput.getLayoutParams().width = (int)(screenWidth * 0.4);
            yInput.getLayoutParams().width = (int)(screenWidth * 0.4);
            geoXInput.getLayoutParams().width = (int)(screenWidth * 0.4);
            geoYInput.getLayoutParams().width = (int)(screenWidth * 0.4);
        }
        else {
            xInput.getLayoutParams().width = (int)(screenWidth * 0.3);
            yInput.getLayoutParams().width = (int)(screenWidth * 0.3);
            geoXInput.getLayoutParams().width = (int)(screenWidth * 0.3);
            geoYInput.getLayoutParams().width = (int)(screenWidth * 0.3);
        }


// если большой экран
        if(Main.isLargeScreen){
            ((TextView)this.findViewById(R.id.trg7_SysKrd)).setTextSize(Main.buttonTextSize - 2);
            ((TextView)this.findViewById(R.id.trg7_RezOGZ)).setTextSize(Main.buttonTextSize - 2);
            ((Button)this.findViewById(R.id.trg7_Get)).getLayoutParams().height = Main.buttonHeight;
            ((Button)this.findViewById(R.id.trg7_Get)).setTextSize(Main.buttonTextSize);
            ((Button)this.findViewById(R.id.trg7_WriteToList)).getLayoutParams().height = Main.buttonHeight;
            ((Button)this.findViewById(R.id.trg7_WriteToList)).setTextSize(Main.buttonTextSize);
            ((Button)this.findViewById(R.id.trg7_ToAstro)).getLayoutParams().height = Main.buttonHeight;
            ((Button)this.findViewById(R.id.trg7_ToAstro)).setTextSize(Main.buttonTextSize);

            geoXInput.getLayoutParams().height = Main.buttonHeightSmall;
            geoYInput.getLayoutParams().height = Main.buttonHeightSmall;
            geoXInput.setTextSize(Main.buttonTextSize);
            geoYInput.setTextSize(Main.buttonTextSize);

            xInput.getLayoutParams().height = Main.buttonHeightSmall;
            yInput.getLayoutParams().height = Main.buttonHeightSmall;
            nzInput.getLayoutParams().height = Main.buttonHeightSmall;
            xInput.setTextSize(Main.buttonTextSize);
            yInput.setTextSize(Main.buttonTextSize);
            nzInput.setTextSize(Main.buttonTextSize);


            heightInput.getLayoutParams().height = Main.buttonHeightSmall;
            heightInput.setTextSize(Main.buttonTextSize);


        }
    }

    /**
     * Adds no items, but returning true still lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the placeholder, so nothing is looked up. The listener's targets are not
        // reset here and keep the last picked point.
        if (position==0){
            clearSelection();
            resultView.setVisibility(View.INVISIBLE);
        }
        else {
            resultView.setVisibility(View.VISIBLE);
            // position - 1 maps the spinner row onto the coordinate lists, which have no
            // placeholder entry.
            xText = x_tochka.get(position - 1);
            nzText = nz_tochka.get(position - 1);
            yText = y_tochka.get(position - 1);
            xValue = 0;
            nzValue = 0;
            yValue = 0;
            // Each value is trimmed, and blank text stays 0. Text that is not a plain integer
            // makes Integer.parseInt throw NumberFormatException, which nothing here catches.
            if (xText.trim().length() > 0)
                xValue = Integer.parseInt(xText.trim());
            if (nzText.trim().length() > 0)
                nzValue = Integer.parseInt(nzText.trim());
            if (yText.trim().length() > 0)
                yValue = Integer.parseInt(yText.trim());
            // Pushed straight into the listener so later location updates are measured against the
            // new point.
            geoConverter.targetX = xValue;
            geoConverter.targetZ = nzValue;
            geoConverter.targetY = yValue;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    @Override
    protected void onResume(){
        super.onResume();

        // версия AdMob free
        if(!Main.isNetworkAvailable()||Main.fullVersion)
            // нет сети или полная версия
            setAdVisible(false);


        else{
            if(Main.isNetworkAvailable()&&!Main.fullVersion) {
                // сеть есть и демо версия - покажем рекламу
                setAdVisible(true);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView = (AdView) this.findViewById(R.id.trg7_adView);
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Sends the current readout to Trg0 only when X and Y are both non-empty. Zone and height are
     * sent even when empty.
     */
    public void onWriteToList(View view){
        Intent intent=new Intent(this,Trg0.class);
        if(xInput.getText().toString().length()>0&&yInput.getText().toString().length()>0){
            intent.putExtra("X_to_List",xInput.getText().toString().trim());
            intent.putExtra("NZ_to_List",nzInput.getText().toString().trim());
            intent.putExtra("Y_to_List",yInput.getText().toString().trim());
            intent.putExtra("H_to_List",heightInput.getText().toString().trim());
            // Started for a result so that onActivityResult runs on return and reloads the saved
            // points.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the point list, where the point may have been saved. Reloading sets a new
        // adapter and resets the selected values to 0.
        loadPoints(PunktiSpinner);// подгрузили новые точки
        // The reload runs for any request and result code, including a cancelled return.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The location updates GetClicked asked for end with the screen.
        if (locationManager != null) locationManager.removeUpdates(geoConverter);
        super.onDestroy();
    }

    public void toAstro(View view){

        // Opens Astro only when X, zone and Y all have text; otherwise the tap does nothing.
        Intent intent=new Intent(this,Astro.class);
        if(xInput.getText().toString().length()>0&&yInput.getText().toString().length()>0&&nzInput.getText().toString().length()>0){

            intent.putExtra("X_to_Astro",xInput.getText().toString().trim());
            intent.putExtra("NZ_to_Astro",nzInput.getText().toString().trim());
            intent.putExtra("Y_to_Astro",yInput.getText().toString().trim());
            startActivity(intent);
        }


    }

}
