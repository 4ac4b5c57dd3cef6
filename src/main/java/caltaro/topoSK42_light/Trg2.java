/*
 * Computes results between two points entered as X, zone, Y and height, using RouteSegment: a
 * distance, a sector and sub-index pair, an elevation and an angle in degrees. Saved points are
 * read from shared preferences into parallel lists and offered in two spinners, and picking one
 * fills that point's fields. onCreate must create the lists and find ringLabel before loadPoints
 * runs, and must run loadPoints before applyColorScheme, because loadPoints sets colorMode and
 * milUnits. BtCalculate checks the fields in order, stops at the first bad one with a status
 * message, and otherwise shows RouteSegment's results or its error text. onResume shows or hides
 * the ad container.
 */
package caltaro.topoSK42_light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ui.FieldHighlighter;

import java.util.ArrayList;

/**
 * The activity is itself the selection listener for both spinners, so one onItemSelected serves
 * both and tells them apart by view id.
 */
public class Trg2 extends Activity implements AdapterView.OnItemSelectedListener {

    Spinner spinnerP1;
    Spinner spinnerP2;
    /**
     * Assigned in loadPoints and stays null until then.
     */
    SharedPreferences prefs = null;
    ScrollView scrollView;
    /**
     * Scratch string: it holds the trimmed text of the field being parsed, then the formatted text
     * of each result before it is written out.
     */
    String lastText;
    int screenWidth;
    int screenHeight;
    boolean portrait;
    int colorMode;
    /**
     * Parallel lists. names has a placeholder label at index 0, so saved point i is at names index
     * i+1 but at index i in the four value lists. A spinner position p therefore reads the value
     * lists at p-1.
     */
    ArrayList<String> names = null;
    ArrayList<String> xValues = null;
    ArrayList<String> zValues = null;
    ArrayList<String> yValues = null;
    ArrayList<String> hValues = null;
    /**
     * A stored bduMode of 0 gives milUnits 60; any other value gives 64. milUnits is passed to
     * RouteSegment as sectorCount.
     */
    int bduMode,milUnits;
    TextView ringLabel,gradLabel;
    EditText x1Field,nz1Field,y1Field,h1Field,x2Field,nz2Field,y2Field,h2Field,bduField,mduField,
            ugMestaField,distField;
    TextView statusLabel;
    String resultText;

    /**
     * Stays null until onResume loads an ad.
     */
    AdView adView = null;


    /** Определить размеры экрана */
    @SuppressLint("NewApi")
    private void readDisplaySize(){
        Point size = new Point();
        WindowManager w = getWindowManager();

        // From API 13 the size comes from Display.getSize; older versions use the deprecated
        // getWidth and getHeight. Both give pixel sizes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            w.getDefaultDisplay().getSize(size);

            screenWidth  = size.x;
            screenHeight = size.y;
        }
        else{
            Display d = w.getDefaultDisplay();

            screenWidth  = d.getWidth();
            screenHeight = d.getHeight();
        }
    }

    /** Включить/выключить видимость Обьявы */
    private void setAdVisible(boolean visible){

        // GONE also removes the container's space from the layout, so the fields move up when no
        // ad is shown.
        if(!visible)
            ((LinearLayout)findViewById(R.id.trg2_ContAdMob)).setVisibility(LinearLayout.GONE);
        else
            ((LinearLayout)findViewById(R.id.trg2_ContAdMob)).setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * Sets colours by colorMode: 0 uses Main.backgroundColor with translucent grey field
     * backgrounds, 1 a translucent blue background with yellow text, 2 a transparent background
     * with black text.
     */
    private void applyColorScheme(){

        switch (colorMode){

            // The grey 120-alpha background set here is the same colour BtCalculate passes to
            // FieldHighlighter in mode 0.
            case 0: {
                scrollView.setBackgroundColor(Main.backgroundColor);
                x1Field.setBackgroundColor(Color.argb(120,230,230,230));
                nz1Field.setBackgroundColor(Color.argb(120,230,230,230));
                y1Field.setBackgroundColor(Color.argb(120,230,230,230));
                h1Field.setBackgroundColor(Color.argb(120,230,230,230));
                bduField.setBackgroundColor(Color.argb(120,230,230,230));
                mduField.setBackgroundColor(Color.argb(120,230,230,230));
                ugMestaField.setBackgroundColor(Color.argb(120,230,230,230));
                distField.setBackgroundColor(Color.argb(120,230,230,230));
                x2Field.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nz2Field.setBackgroundColor(Color.argb(120, 230, 230, 230));
                y2Field.setBackgroundColor(Color.argb(120,230,230,230));
                h2Field.setBackgroundColor(Color.argb(120,230,230,230));
                x2Field.setBackgroundColor(Color.argb(120,230,230,230));
                nz2Field.setBackgroundColor(Color.argb(120,230,230,230));

                y2Field.setTextColor(Color.BLACK);
                h2Field.setTextColor(Color.BLACK);
                nz2Field.setTextColor(Color.BLACK);
                x2Field.setTextColor(Color.BLACK);
                x1Field.setTextColor(Color.BLACK);
                nz1Field.setTextColor(Color.BLACK);
                y1Field.setTextColor(Color.BLACK);
                h1Field.setTextColor(Color.BLACK);
                bduField.setTextColor(Color.BLUE);
                mduField.setTextColor(Color.BLUE);
                ugMestaField.setTextColor(Color.BLUE);
                distField.setTextColor(Color.BLUE);
                ringLabel.setTextColor(Color.GRAY);
                gradLabel.setTextColor(Color.BLUE);
                break;}

            // Modes 1 and 2 change only text colours and the scroll background, so the field
            // backgrounds keep their layout defaults.
            case 1: {
                scrollView.setBackgroundColor(Color.argb(130, 0, 0, 255));

                nz2Field.setTextColor(Color.YELLOW);
                h2Field.setTextColor(Color.YELLOW);
                y2Field.setTextColor(Color.YELLOW);
                x2Field.setTextColor(Color.YELLOW);
                x1Field.setTextColor(Color.YELLOW);
                nz1Field.setTextColor(Color.YELLOW);
                y1Field.setTextColor(Color.YELLOW);
                h1Field.setTextColor(Color.YELLOW);
                bduField.setTextColor(Color.YELLOW);
                mduField.setTextColor(Color.YELLOW);
                ugMestaField.setTextColor(Color.YELLOW);
                distField.setTextColor(Color.YELLOW);
                ringLabel.setTextColor(Color.YELLOW);
                gradLabel.setTextColor(Color.YELLOW);
                break;}

            case 2: {
                scrollView.setBackgroundColor(Color.TRANSPARENT);

                nz2Field.setTextColor(Color.BLACK);
                h2Field.setTextColor(Color.BLACK);
                y2Field.setTextColor(Color.BLACK);
                x2Field.setTextColor(Color.BLACK);
                x1Field.setTextColor(Color.BLACK);
                nz1Field.setTextColor(Color.BLACK);
                y1Field.setTextColor(Color.BLACK);
                h1Field.setTextColor(Color.BLACK);
                bduField.setTextColor(Color.BLACK);
                mduField.setTextColor(Color.BLACK);
                ugMestaField.setTextColor(Color.BLACK);
                distField.setTextColor(Color.BLACK);
                ringLabel.setTextColor(Color.GRAY);
                gradLabel.setTextColor(Color.BLUE);
                break;}
        }
        // Runs after the switch, so the status label is red in every mode, even for a colorMode
        // outside 0 to 2 that matches no case.
        statusLabel.setTextColor(Color.RED);
    }


    /**
     * Called by the Calculate button. X and Y are required for both points, while zone and height
     * may be empty. Each check that fails puts a message in the status label, highlights the field
     * and returns before RouteSegment is built.
     */
    public void BtCalculate(View v){

        RouteSegment route;
        int x1,y1,z1,h1,x2,y2,z2,h2,dist;
        int gradG,gradM;double gradS;
        double gradDegree;
        int i;

        // Clearing first means a failed check or a failed calculation never leaves the previous
        // results showing.
        clearResults();
        lastText = x1Field.getText().toString().trim();
        if (lastText.length() == 0) {
            statusLabel.setText(getResources().getString(R.string.SelectX_p1));
            x1Field.requestFocus();
            // The colour passed is the field's normal background: grey in mode 0, transparent
            // otherwise.
            FieldHighlighter.highlight(x1Field, (colorMode == 0)?Color.argb(120,230, 230, 230):Color.TRANSPARENT);
            return;
        }
        x1 = Integer.parseInt(lastText);
        lastText = y1Field.getText().toString().trim();
        if (lastText.length() == 0) {
            statusLabel.setText(getResources().getString(R.string.SelectY_p1));
            FieldHighlighter.highlight(y1Field, (colorMode == 0)?Color.argb(120,230, 230, 230):Color.TRANSPARENT);
            return;
        }
        y1 = Integer.parseInt(lastText);

        lastText = nz1Field.getText().toString().trim();
        // An empty zone becomes 0. Only the upper limit of 60 is checked here.
        if (lastText.length() == 0) z1 = 0;
        else {
            z1 = Integer.parseInt(lastText);
            if (z1 > 60) {
                statusLabel.setText(getResources().getString(R.string.SelectNZ_p1));
                FieldHighlighter.highlight(nz1Field, (colorMode == 0)?Color.argb(120,230, 230, 230):Color.TRANSPARENT);
                return;
            }
        }
        lastText = h1Field.getText().toString().trim();
        // An empty height is passed to RouteSegment as 9999999.
        if (lastText.length() == 0) h1 = 9999999;
        else h1 = Integer.parseInt(lastText);

        lastText = x2Field.getText().toString().trim();
        if (lastText.length() == 0) {
            statusLabel.setText(getResources().getString(R.string.SelectX_p2));
            FieldHighlighter.highlight(x2Field, (colorMode == 0)?Color.argb(120,230, 230, 230):Color.TRANSPARENT);
            return;
        }
        x2 = Integer.parseInt(lastText);
        lastText = y2Field.getText().toString().trim();
        if (lastText.length() == 0) {
            statusLabel.setText(getResources().getString(R.string.SelectY_p2));
            FieldHighlighter.highlight(y2Field, (colorMode == 0)?Color.argb(120,230, 230, 230):Color.TRANSPARENT);
            return;
        }
        y2 = Integer.parseInt(lastText);

        lastText = nz2Field.getText().toString().trim();
        if (lastText.length() == 0) z2 = 0;
        else {
            z2 = Integer.parseInt(lastText);
            if (z2 > 60) {
                statusLabel.setText(getResources().getString(R.string.SelectNZ_p2));
                FieldHighlighter.highlight(nz2Field, (colorMode == 0)?Color.argb(120,230, 230, 230):Color.TRANSPARENT);
                return;
            }
        }
        lastText = h2Field.getText().toString().trim();
        if (lastText.length() == 0) h2 = 9999999;
        else h2 = Integer.parseInt(lastText);

        // Both points must lie in the same or adjacent zones (zone 60 wraps to 1)
        if(z2 != z1)if((Math.abs(z2-z1)>1&&z1>=2&&z2>=2)||(z1==1&&z2!=60&&z2!=2)||(z1==60&&z2!=1&&z2!=59)
                ||(z2==1&&z1!=60&&z1!=2)||(z2==60&&z1!=1&&z1!=59)){
            // For example, zones 5 and 7 reach this message, zones 60 and 1 pass as neighbours,
            // and equal zones skip the test entirely.
            statusLabel.setText(getResources().getString(R.string.InOneZone));
            return;
        }

        // The constructor takes each point's values in the order X, zone, Y, height. The heights
        // are also copied into startHeight and endHeight, and the sector count comes from the
        // preference.
        route = new RouteSegment(x1,z1,y1,h1,x2,z2,y2,h2);
        route.startHeight = h1;route.endHeight = h2;
        route.sectorCount = milUnits;
        route.calculate();
        // Result fields are read only after isCalculated reports success.
        if(route.isCalculated()){
            dist = route.distance;
            lastText = String.format("%d",dist);
            distField.setText(lastText);
            // %02d pads to two digits, so sector 5 shows as "05".
            lastText = String.format("%02d",route.sector);
            bduField.setText(lastText);
            lastText = String.format("%02d",route.subIndex);
            mduField.setText(lastText);
            i = route.elevation;
            // An elevation of 9999 or more leaves the field blank, as clearResults emptied it.
            // Otherwise it splits into hundreds and remainder: 1234 gives "12 - 34", while -1234
            // gives "-12-34", with no spaces in the negative form.
            if(i < 9999) {
                if (i >= 0) lastText = String.format("%02d - %02d", i / 100, route.elevation % 100);
                else lastText = String.format("-%02d-%02d", Math.abs(i) / 100, Math.abs(i) % 100);
                ugMestaField.setText(lastText);
            }

            // Degrees are split into degrees, minutes and seconds. For example, 12.5125 gives 12,
            // then 0.5125*60 = 30.75 gives 30 minutes, then 0.75*60 = 45.0 seconds, shown as 12°
            // 30' 45.00 ". A negative angle leaves gradLabel empty.
            gradDegree = route.angleDegrees;
            if(gradDegree >= 0.0){
                gradG = (int)gradDegree;double s=(gradDegree%1.0)*60.0;gradM = (int)s;
                gradS = ((s-gradM)*60.0);
                gradLabel.setText(String.format("%d° %02d' %05.2f \"",gradG,gradM,gradS));
            }
        }
        else {
            // A resultCode from 1 up to the array length shows FaultCod entry code-1. A larger
            // code shows RouteSegment's own message instead.
            String[] faultCod = getResources().getStringArray(R.array.FaultCod);
            i = route.resultCode;
            if (i <= faultCod.length) statusLabel.setText(faultCod[i - 1]);
            else statusLabel.setText(route.getMessage());
        }
    }

    /**
     * Used when spinner 1 is set back to its placeholder entry.
     */
    void clearFirstPoint(){

        statusLabel.setText("");
        x1Field.setText("");
        nz1Field.setText("");
        y1Field.setText("");
        h1Field.setText("");
    }

    void clearSecondPoint(){

        statusLabel.setText("");
        x2Field.setText("");
        nz2Field.setText("");
        y2Field.setText("");
        h2Field.setText("");
    }

    /**
     * Emptied before every reload so that points from an earlier load are not added twice.
     */
    void clearPointLists(){

        names.clear();
        xValues.clear();
        zValues.clear();
        yValues.clear();
        hValues.clear();
    }

    public void clearResults(){

        resultText = "";
        statusLabel.setText("");
        bduField.setText(resultText);
        mduField.setText(resultText);
        ugMestaField.setText(resultText);
        distField.setText(resultText);
        resultText = "";
        gradLabel.setText("");
    }

    /**
     * Reads the unit mode, colour mode and saved points from the preference file, then binds one
     * adapter over names to both spinners. It writes to ringLabel, so ringLabel must already be
     * found.
     */
    void loadPoints(Spinner p1,Spinner p2){

        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName), MODE_PRIVATE);
        bduMode = prefs.getInt(getResources().getString(R.string.PrefBDU), 0);
        if(bduMode == 0) {milUnits = 60;ringLabel.setText(getResources().getString(R.string.Mil6000));}
        else {milUnits = 64;ringLabel.setText(getResources().getString(R.string.Mil6400));}
        colorMode = prefs.getInt(getResources().getString(R.string.PrefColor), 0);

        clearPointLists();

        names.add(getString(R.string.lab_trg0));
        String key;
        String name;
        // Keys are Name0, X0, Z0, Y0, H0 and so on. The loop stops at the first empty name even if
        // the stored count is larger, so all five lists always stay the same length.
        int pCount = prefs.getInt(getResources().getString(R.string.Points), 0);
        for(int i=0;i<pCount;i++){
            key = String.format("Name%d",i);
            name = prefs.getString(key,"");
            if(name.equals(""))break;
            names.add(name);
            key = String.format("X%d",i);
            xValues.add(prefs.getString(key, ""));
            key = String.format("Z%d",i);
            zValues.add(prefs.getString(key, ""));
            key = String.format("Y%d",i);
            yValues.add(prefs.getString(key, ""));
            key = String.format("H%d",i);
            hValues.add(prefs.getString(key, ""));
        }
        // Both spinners share one adapter and one names list, so they offer the same entries.
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names);
        p1.setAdapter(nameAdapter);
        p1.setOnItemSelectedListener(this);
        p2.setAdapter(nameAdapter);
        p2.setOnItemSelectedListener(this);
        // If only the placeholder is present, no points are saved and both spinners are disabled.
        if(names.size() == 1){
            p1.setEnabled(false);p2.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trg2);

        //Клавиатуру не показывать при старте
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Orientation is locked to portrait, but the size check further down still handles a
        // landscape reading.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The lists must exist before loadPoints, which clears and fills them.
        names    = new ArrayList<String>();
        xValues  = new ArrayList<String>();
        zValues  = new ArrayList<String>();
        yValues  = new ArrayList<String>();
        hValues  = new ArrayList<String>();

        spinnerP1 = (Spinner)findViewById(R.id.trg2_SelectP1);
        spinnerP2 = (Spinner)findViewById(R.id.trg2_SelectP2);
        ringLabel = (TextView)findViewById(R.id.trg2_Ring);

        // Runs before applyColorScheme because it sets colorMode. It also sets milUnits, which
        // BtCalculate needs later.
        loadPoints(spinnerP1,spinnerP2);
        scrollView = (ScrollView)findViewById(R.id.trg2_sw);
        setTitle(getString(R.string.lab_trg2));

        x1Field  = (EditText)findViewById(R.id. trg2_X1);x1Field.requestFocus();
        nz1Field = (EditText)findViewById(R.id.trg2_NZ1);
        y1Field  = (EditText)findViewById(R.id. trg2_Y1);
        h1Field  = (EditText)findViewById(R.id. trg2_H1);
        x2Field  = (EditText)findViewById(R.id. trg2_X2);
        nz2Field = (EditText)findViewById(R.id.trg2_NZ2);
        y2Field  = (EditText)findViewById(R.id. trg2_Y2);
        h2Field  = (EditText)findViewById(R.id. trg2_H2);
        // The result fields and the status label are disabled so they show output but cannot be
        // edited.
        bduField   = (EditText)findViewById(R.id.trg2_bdu);bduField.setEnabled(false);
        mduField   = (EditText)findViewById(R.id.trg2_mdu);mduField.setEnabled(false);
        ugMestaField = (EditText)findViewById(R.id.trg2_ugmesta);ugMestaField.setEnabled(false);
        distField  = (EditText)findViewById(R.id.trg2_dist);distField.setEnabled(false);
        statusLabel = (TextView)findViewById(R.id.trg4_LabState);statusLabel.setEnabled(false);
        gradLabel  = (TextView)findViewById(R.id.trg2_Grad);

        // clearResults and applyColorScheme use the fields found above, so they must come after
        // all the findViewById calls.
        clearResults();
        applyColorScheme();

        readDisplaySize();
        // A square screen, where width equals height, counts as portrait.
        portrait = (screenWidth > screenHeight?false:true);
        if(portrait){
            // The coordinate fields get 30% of the screen width in portrait and 20% in landscape.
            x1Field.getLayoutParams().width  = (int)(screenWidth*0.30);
            y1Field.getLayoutParams().width  = (int)(screenWidth*0.30);
            x2Field.getLayoutParams().width  = (int)(screenWidth*0.30);
            y2Field.getLayoutParams().width  = (int)(screenWidth*0.30);
        }
        else {
            x1Field.getLayoutParams().width  = (int)(screenWidth*0.20);
            y1Field.getLayoutParams().width  = (int)(screenWidth*0.20);
            x2Field.getLayoutParams().width  = (int)(screenWidth*0.20);
            y2Field.getLayoutParams().width  = (int)(screenWidth*0.20);
        }

        //Для больших дисплеев увеличивать размеры полей и шрифты
        if(Main.isLargeScreen){

            ((TextView)findViewById(R.id.trg2_labPoint1)).setTextSize(Main.buttonTextSize-2);
            ((TextView)findViewById(R.id.trg2_labP2)).setTextSize(Main.buttonTextSize-2);
            ((TextView)findViewById(R.id.trg2_labResult)).setTextSize(Main.buttonTextSize-2);

            ((Button)findViewById(R.id.tgg2_BtCalculate)).getLayoutParams().height = Main.buttonHeight;
            ((Button)findViewById(R.id.tgg2_BtCalculate)).setTextSize(Main.buttonTextSize);

            // This block runs only on large screens. It enlarges heights and text sizes using
            // Main's button metrics and widens the distance and elevation fields to 20% of the
            // width.
            distField.getLayoutParams().width = (int)(screenWidth*0.2);
            distField.getLayoutParams().height = Main.buttonHeightSmall;
            distField.setTextSize(Main.buttonTextSize);

            x1Field.getLayoutParams().height = Main.buttonHeightSmall;
            y1Field.getLayoutParams().height = Main.buttonHeightSmall;
            nz1Field.getLayoutParams().height = Main.buttonHeightSmall;
            h1Field.getLayoutParams().height = Main.buttonHeightSmall;
            x1Field.setTextSize(Main.buttonTextSize);
            y1Field.setTextSize(Main.buttonTextSize);
            nz1Field.setTextSize(Main.buttonTextSize);
            h1Field.setTextSize(Main.buttonTextSize);

            x2Field.getLayoutParams().height = Main.buttonHeightSmall;
            y2Field.getLayoutParams().height = Main.buttonHeightSmall;
            nz2Field.getLayoutParams().height = Main.buttonHeightSmall;
            h2Field.getLayoutParams().height = Main.buttonHeightSmall;
            x2Field.setTextSize(Main.buttonTextSize);
            y2Field.setTextSize(Main.buttonTextSize);
            nz2Field.setTextSize(Main.buttonTextSize);
            h2Field.setTextSize(Main.buttonTextSize);

            bduField.getLayoutParams().height = Main.buttonHeightSmall;
            mduField.getLayoutParams().height = Main.buttonHeightSmall;
            ugMestaField.getLayoutParams().height = Main.buttonHeightSmall;
            bduField.setTextSize(Main.buttonTextSize);
            mduField.setTextSize(Main.buttonTextSize);
            ugMestaField.setTextSize(Main.buttonTextSize);
            ugMestaField.getLayoutParams().width = (int)(screenWidth*0.2);
        }
    }

    /**
     * Position 0 is the placeholder and clears that point's fields. Any other position copies
     * value-list entry position-1 into the point's four fields.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

        Spinner spinner = (Spinner)parent;

        if(spinner.getId() == R.id.trg2_SelectP1){
            if(position == 0) clearFirstPoint();
            else {
                statusLabel.setText("");
                x1Field.setText(xValues.get(position-1));
                nz1Field.setText(zValues.get(position-1));
                y1Field.setText(yValues.get(position-1));
                h1Field.setText(hValues.get(position-1));
                // Only a choice in spinner 1 moves focus, to the X field of point 2.
                x2Field.requestFocus();
            }
        }
        if(spinner.getId() == R.id.trg2_SelectP2){
            if(position == 0) clearSecondPoint();
            else {
                statusLabel.setText("");
                x2Field.setText(xValues.get(position-1));
                nz2Field.setText(zValues.get(position-1));
                y2Field.setText(yValues.get(position-1));
                h2Field.setText(hValues.get(position-1));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {}

    /**
     * The ad is shown only when the network is available and Main.fullVersion is false. In every
     * other case the container is hidden.
     */
    @Override
    protected void onResume() {

        super.onResume();

        //Показ РЕКЛАМЫ
        if(!Main.isNetworkAvailable() || Main.fullVersion)
        {
            setAdVisible(false);
        }
        else {
            // This repeats the negation of the outer test, so it is always true when reached.
            if(Main.isNetworkAvailable()&&!Main.fullVersion){
                setAdVisible(true);
                //AdMob
                AdRequest adRequest = new AdRequest.Builder().build();
                // A new ad request is made on every resume.
                adView = (AdView) findViewById(R.id.trg2_adView);
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Adds no items but returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
