/*
 * Computes a second point from a first point, a direction, an elevation and a distance, and shows
 * the result on an Android screen. The first point is typed in or picked from a list that
 * loadPoints reads from shared preferences. The mode spinner chooses between mil fields and degree
 * fields for direction and elevation, and onItemSelected swaps the two layouts. BtCalculate checks
 * and parses the fields, stopping at the first bad one with a message and a highlight. It then
 * passes the numbers to a RotatingMarker and writes that object's outputs into the disabled result
 * fields, which onWriteToList can send on to Trg0 as intent extras.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.ArrayList;

import app.geo.FieldLinker;
import app.geo.RotatingMarker;
import ui.FieldHighlighter;

/**
 * The activity is its own spinner listener, so onItemSelected serves both the point spinner and
 * the mode spinner and tells them apart by view id.
 */
public class Trg1 extends Activity implements AdapterView.OnItemSelectedListener {
    /**
     * Set by loadPoints from the preferences file named by the Pref_FileName string.
     */
    SharedPreferences prefs = null;
    /**
     * Set to 60 when bduMode is 0 and to 64 otherwise. It is the exclusive upper limit for the bdu
     * field and is also passed to RotatingMarker as segments.
     */
    int maxAngle;
    int bduMode;
    /**
     * Read from preferences and chooses the case in applyColorScheme. It also picks the restore
     * colour passed to FieldHighlighter: translucent grey for 0, transparent for any other value.
     */
    int colorScheme;
    /**
     * Filled by readScreenSize and used in onCreate to size the coordinate fields.
     */
    int screenHeight;
    int screenWidth;

    /**
     * True when the width is not greater than the height, so a square screen counts as portrait.
     */
    boolean isPortrait;

    ScrollView scrollView;
    Spinner pointSpinner, modeSpinner;
    EditText degreeEdit, minuteEdit, secondEdit, distEdit;
    EditText x1Edit, y1Edit, nz1Edit, h1Edit;
    EditText x2Edit, y2Edit, nz2Edit, h2Edit;
    EditText bduEdit, mduEdit, ugmMduEdit, ugmestaEdit;

    /**
     * ringLabel shows the Mil6000 or Mil6400 string that matches maxAngle.
     */
    TextView resultView, ringLabel, minusLabel2, minusLabel3;
    LinearLayout milsLayout, dmsLayout, lyzLayout;
    /**
     * Scratch text reused by BtCalculate for each field in turn, so its value only means something
     * right after it is assigned.
     */
    String buffer;


    /**
     * These five lists are parallel. pointNames has one extra leading placeholder entry, so
     * spinner position i matches index i - 1 in the four coordinate lists.
     */
    ArrayList<String> pointNames = null;
    ArrayList<String> pointX = null;
    ArrayList<String> pointZ = null;
    ArrayList<String> pointY = null;
    ArrayList<String> pointH = null;
    AdView adView = null;

    /**
     * Uses Display.getSize on API 13 and above, and the older getWidth/getHeight calls below that.
     * Both give sizes in pixels.
     */
    private void readScreenSize()
    {
        Point size = new Point();
        WindowManager w = getWindowManager();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            w.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }
        else {
            Display d = w.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }
    }

    /**
     * GONE removes the ad container from the layout entirely, so it takes no space, and VISIBLE
     * brings it back.
     */
    private void setAdVisible(boolean visible)
    {
        if(visible == false) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.trg1_ContAdMob);
            adLayout.setVisibility(View.GONE);
        }
        else {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.trg1_ContAdMob);
            adLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Scheme 0 gives the input fields a translucent grey background, black text and blue result
     * text. Scheme 1 gives the scroll view a translucent blue background and makes all field text
     * yellow. Scheme 2 makes the scroll view transparent with black and blue text. Only scheme 0
     * changes field backgrounds. A value outside 0 to 2 changes nothing except the red message
     * colour set after the switch.
     */
    private void applyColorScheme()
    {
        switch (colorScheme) {
            case 0:
                scrollView.setBackgroundColor(Main.backgroundColor);
                x1Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nz1Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                y1Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                h1Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));

                bduEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                mduEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                ugmestaEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                ugmMduEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                distEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));

                x2Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                nz2Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                y2Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                h2Edit.setBackgroundColor(Color.argb(120, 230, 230, 230));

                degreeEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                minuteEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));
                secondEdit.setBackgroundColor(Color.argb(120, 230, 230, 230));

                degreeEdit.setTextColor(Color.BLACK);
                minuteEdit.setTextColor(Color.BLACK);
                secondEdit.setTextColor(Color.BLACK);


                x2Edit.setTextColor(Color.BLUE);
                nz2Edit.setTextColor(Color.BLUE);
                y2Edit.setTextColor(Color.BLUE);
                h2Edit.setTextColor(Color.BLUE);

                x1Edit.setTextColor(Color.BLACK);
                nz1Edit.setTextColor(Color.BLACK);
                y1Edit.setTextColor(Color.BLACK);
                h1Edit.setTextColor(Color.BLACK);

                bduEdit.setTextColor(Color.BLACK);
                mduEdit.setTextColor(Color.BLACK);
                ugmestaEdit.setTextColor(Color.BLACK);
                ugmMduEdit.setTextColor(Color.BLACK);
                distEdit.setTextColor(Color.BLACK);

                ringLabel.setTextColor(Color.GRAY);
                break;
            case 1:
                scrollView.setBackgroundColor(Color.argb(130, 0, 0, 255));

                x2Edit.setTextColor(Color.YELLOW);
                nz2Edit.setTextColor(Color.YELLOW);
                y2Edit.setTextColor(Color.YELLOW);
                h2Edit.setTextColor(Color.YELLOW);

                x1Edit.setTextColor(Color.YELLOW);
                nz1Edit.setTextColor(Color.YELLOW);
                y1Edit.setTextColor(Color.YELLOW);
                h1Edit.setTextColor(Color.YELLOW);

                bduEdit.setTextColor(Color.YELLOW);
                mduEdit.setTextColor(Color.YELLOW);
                ugmestaEdit.setTextColor(Color.YELLOW);
                ugmMduEdit.setTextColor(Color.YELLOW);
                distEdit.setTextColor(Color.YELLOW);


                degreeEdit.setTextColor(Color.YELLOW);
                minuteEdit.setTextColor(Color.YELLOW);
                secondEdit.setTextColor(Color.YELLOW);

                ringLabel.setTextColor(Color.YELLOW);
                break;
            case 2:
                scrollView.setBackgroundColor(Color.TRANSPARENT);

                x2Edit.setTextColor(Color.BLUE);
                nz2Edit.setTextColor(Color.BLUE);
                y2Edit.setTextColor(Color.BLUE);
                h2Edit.setTextColor(Color.BLUE);

                x1Edit.setTextColor(Color.BLACK);
                nz1Edit.setTextColor(Color.BLACK);
                y1Edit.setTextColor(Color.BLACK);
                h1Edit.setTextColor(Color.BLACK);

                bduEdit.setTextColor(Color.BLACK);
                mduEdit.setTextColor(Color.BLACK);
                ugmestaEdit.setTextColor(Color.BLACK);
                ugmMduEdit.setTextColor(Color.BLACK);
                distEdit.setTextColor(Color.BLACK);

                degreeEdit.setTextColor(Color.BLACK);
                minuteEdit.setTextColor(Color.BLACK);
                secondEdit.setTextColor(Color.BLACK);

                ringLabel.setTextColor(Color.GRAY);

                break;
        }

        // Set after the switch so that validation messages are red under every scheme, including
        // an unknown one.
        resultView.setTextColor(Color.RED);

    }

    /**
     * Reads the fields from top to bottom. The first missing or out-of-range value writes a
     * message, focuses and highlights that field, and returns with the outputs still empty.
     * Optional fields that are left blank are written back with their default, so the screen shows
     * the values that were used. Its View parameter lets it serve as a button click handler.
     */
    public void BtCalculate(View v) {
        int x1,y1,nz1,h1,ugmMdu,elevation,bdu,mdu,direction;
        int dist;
        double angle,elevationAngle;

        // Clearing first means a run that fails validation shows no output left over from a
        // previous point.
        clearResults();
        buffer=x1Edit.getText().toString().trim();
        if(buffer.length()==0) {
            resultView.setText(getResources().getString(R.string.SelectX_p1));
            x1Edit.requestFocus();
            // The second argument matches the field background that applyColorScheme gives:
            // translucent grey in scheme 0 and transparent in the other schemes.
            FieldHighlighter.highlight(x1Edit, colorScheme==0? Color.argb(120, 230, 230, 230):Color.TRANSPARENT);
            return;
        }
        else {
            x1 = Integer.parseInt(buffer);
        }

        buffer=y1Edit.getText().toString().trim();
        if(buffer.length()==0) {
            resultView.setText(getResources().getString(R.string.SelectY_p1));
            y1Edit.requestFocus();
            FieldHighlighter.highlight(y1Edit, colorScheme==0? Color.argb(120, 230, 230, 230):Color.TRANSPARENT);
            return;
        }
        else {
            y1 = Integer.parseInt(buffer);
        }

        // The zone is optional: empty counts as 0, and a value above 60 stops the calculation.
        buffer=nz1Edit.getText().toString().trim();
        if(buffer.length()==0) {
            nz1 = 0;
        }
        else {
            nz1 = Integer.parseInt(buffer);
            if(nz1>60) {
                resultView.setText(getResources().getString(R.string.SelectNZ_p1));
                nz1Edit.requestFocus();
                FieldHighlighter.highlight(nz1Edit, colorScheme==0? Color.argb(120, 230, 230, 230):Color.TRANSPARENT);
                return;
            }
        }
        // When the height field is empty, h1 keeps 9999999, and that value goes to RotatingMarker
        // unchanged.
        h1=9999999;
        buffer=h1Edit.getText().toString().trim();
        if(buffer.length()!=0) {
            h1 = Integer.parseInt(buffer);
        }

        // Position 0 of the mode spinner is the mil layout, and position 1 is the degree layout.
        if(modeSpinner.getSelectedItemPosition()==0) {
            buffer = ugmMduEdit.getText().toString().trim();
            if (buffer.isEmpty()) {
                ugmMduEdit.setText("00");
                ugmMdu = 0;
            } else
                ugmMdu = Integer.parseInt(buffer);

            buffer = ugmestaEdit.getText().toString().trim();
            if (buffer.isEmpty()) {
                ugmestaEdit.setText("0");
                buffer = "0";
            }
            int sign = 1;
            if (buffer.startsWith("-")) {
                sign = -1;
                buffer = buffer.replace("-", "");
                if (buffer.isEmpty()) buffer = "0";
            }
            // A leading "-" makes both parts negative, and every "-" is stripped before parsing.
            // Example: ugmMdu "15" with ugmesta "-2" gives elevation -15 + -200 = -215. A lone "-"
            // becomes "0", so only the ugmMdu part is negated.
            elevation = ugmMdu * sign + Integer.parseInt(buffer) * 100 * sign;

            // bdu must be below maxAngle. With maxAngle 60, the value 59 passes and 60 is
            // rejected. Empty counts as 0.
            buffer = bduEdit.getText().toString().trim();
            if (buffer.length() == 0) {
                bdu = 0;
            } else {
                bdu = Integer.parseInt(buffer);
                if (bdu >= maxAngle) {
                    resultView.setText(getResources().getString(R.string.SelectAzimut));
                    bduEdit.requestFocus();
                    FieldHighlighter.highlight(bduEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                    return;
                }
            }

            // An empty mdu is an error only when bdu is also 0, which means no direction was
            // given. Otherwise it defaults to 0 and the field shows "00". This error does not
            // highlight a field.
            buffer = mduEdit.getText().toString().trim();
            if (buffer.length() == 0) {
                if (bdu == 0) {
                    resultView.setText(getResources().getString(R.string.SelectAzimut));
                    return;
                } else {
                    mdu = 0;
                    mduEdit.setText("00");
                }
            } else mdu = Integer.parseInt(buffer);
            // Combines the two mil parts into one index. Example: bdu 15 and mdu 30 give direction
            // 1530. angle and elevationAngle stay -1 in this mode, while degree mode puts radians
            // in them.
            direction = bdu * 100 + mdu;
            angle = -1;
            elevationAngle = -1;
        }
        else {
            // In degree mode, at least one of degrees, minutes and seconds must be filled. The
            // empty ones are then written back as "0" one by one.
            if (degreeEdit.getText().toString().trim().length() == 0 && minuteEdit.getText().toString().trim().length() == 0 && secondEdit.getText().toString().trim().length() == 0) {
                resultView.setText(getResources().getString(R.string.SelectAzimut));
                return;
            }
            // azimuth in radians from degrees, minutes and seconds
            if (degreeEdit.getText().toString().trim().length() == 0)
                degreeEdit.setText("0");
            // mdu is reused here as scratch, first for degrees and then for minutes. Degrees run
            // from 0 to 359 and minutes from 0 to 59. Example: 90° 30' 0" gives 1.5707963 +
            // 0.0087266 = 1.5795229 rad.
            mdu = Integer.parseInt(degreeEdit.getText().toString().trim());
            if (mdu < 0 || (mdu) > 359) {
                resultView.setText(getResources().getString(R.string.SelectAzimut));
                degreeEdit.requestFocus();
                FieldHighlighter.highlight(degreeEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                return;
            } else
                angle = mdu * (Math.PI / 180) + 0d;

            if (minuteEdit.getText().toString().trim().length() == 0)
                minuteEdit.setText("0");
            mdu = Integer.parseInt(minuteEdit.getText().toString().trim());
            if (mdu < 0 || mdu > 59) {
                resultView.setText(getResources().getString(R.string.SelectAzimut));
                minuteEdit.requestFocus();
                FieldHighlighter.highlight(minuteEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                return;
            } else
                angle += mdu * (Math.PI / 180 / 60);

            // A field holding only "." becomes "0" because Float.parseFloat rejects a bare dot.
            // Seconds may be fractional, from 0 up to but not including 60.
            if (secondEdit.getText().toString().trim().length() == 1 && (".".equals(secondEdit.getText().toString())))
                secondEdit.setText("0");
            if (secondEdit.getText().toString().trim().length() == 0)
                secondEdit.setText("0");
            float seconds = Float.parseFloat(secondEdit.getText().toString().trim());
            if (seconds < 0 || (seconds) >= 60) {
                resultView.setText(getResources().getString(R.string.SelectAzimut));
                secondEdit.requestFocus();
                FieldHighlighter.highlight(secondEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
                return;
            } else
                angle += seconds * (Math.PI / 180 / 3600);

            // In degree mode the integer direction and elevation are 0, and RotatingMarker gets
            // the radian values in angle and elevationAngle instead.
            direction = 0;
            elevation = 0;
            // elevation in radians from degrees and minutes; a lone "-" negates the minutes
            buffer = ugmMduEdit.getText().toString().trim();
            if (buffer.length() == 0)
                ugmMduEdit.setText("0");
            // Degree mode reuses the two elevation fields: ugmMdu holds minutes and ugmesta holds
            // degrees. An empty field is written back as "0" before parsing, so the text set just
            // above is what gets read.
            elevationAngle = Integer.parseInt(ugmMduEdit.getText().toString().trim()) * (Math.PI / 180 / 60);
            buffer = ugmestaEdit.getText().toString().trim();
            if (buffer.length() == 0)
                ugmestaEdit.setText("0");
            // A lone "-" in the degrees field negates only the minutes. Otherwise a negative
            // degrees value negates the minutes too, as mil mode negates both parts. Example: "-2"
            // degrees with "30" minutes gives -2° - 0.5° = -2.5°.
            if (ugmestaEdit.getText().toString().trim().length() == 1 && (ugmestaEdit.getText().toString().trim().charAt(0) == '-')) {
                elevationAngle = -elevationAngle;
            } else {
                if (ugmestaEdit.getText().toString().trim().startsWith("-")) elevationAngle = -elevationAngle;
                elevationAngle += Integer.parseInt(ugmestaEdit.getText().toString().trim()) * (Math.PI / 180);
            }
        }

        // The distance is required in both modes and is passed to RotatingMarker as radius.
        buffer=distEdit.getText().toString().trim();
        if(buffer.length()==0){
            resultView.setText(getResources().getString(R.string.SelectD));
            distEdit.requestFocus();
            FieldHighlighter.highlight(distEdit, colorScheme == 0 ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
            return;
        }
        else
            dist=Integer.parseInt(buffer);

        // The constructor takes the zone between X and Y. The remaining inputs are assigned as
        // fields, and update() comes last so that it sees this run's values.
        RotatingMarker p = new RotatingMarker(x1, nz1, y1, h1);
        p.angle = angle;
        p.baseAngle = elevationAngle;
        p.radius = dist;
        p.angleIndex = direction;
        p.index = elevation;
        p.segments = maxAngle;
        p.update();

        // After update(), isReady() decides between showing coordinates and showing an error
        // message.
        if(p.isReady()) {

            // When there is a zone, X is padded to 8 digits, Y to 6 and the zone to 2. Without a
            // zone, both X and Y are padded to 5 and the zone output stays blank. Example: p.x 123
            // with no zone shows "00123".
            if(nz1>0)
                buffer=String.format("%08d",p.x);
            else
                buffer=String.format("%05d",p.x);
            x2Edit.setText(buffer);
            if(nz1>0)
                buffer=String.format("%02d",p.startOffset);
            else
                buffer="";
            nz2Edit.setText(buffer);
            if(nz1>0)
                buffer=String.format("%06d",p.y);
            else
                buffer=String.format("%05d",p.y);
            y2Edit.setText(buffer);
            // The height output is written only when p.limit is below 9999. Otherwise it stays
            // empty from clearResults.
            if(p.limit<9999) {
                buffer=String.format("%d",p.limit );
                h2Edit.setText(buffer);
            }
        }
        else {
            // p.counter picks a message from the FaultCod array, counting from 1, so counter 1
            // shows the first entry. A counter past the end of the array falls back to
            // p.getLabel().
            String resStr[] = getResources().getStringArray(R.array.FaultCod);
            if(p.counter<=resStr.length)
                resultView.setText(resStr[p.counter-1]);
            else
                resultView.setText(p.getLabel());
        }
    }

    /**
     * Empties the first-point fields and the message. Used when the placeholder entry of the point
     * spinner is chosen.
     */
    void clearInputs()
    {
        resultView.setText("");
        x1Edit.setText("");
        nz1Edit.setText("");
        y1Edit.setText("");
        h1Edit.setText("");
    }

    /**
     * Emptied before each load so that calling loadPoints again does not append duplicates.
     */
    void clearLists()
    {
        pointNames.clear();
        pointX.clear();
        pointZ.clear();
        pointY.clear();
        pointH.clear();
    }

    /**
     * Empties the message and the four output fields. The disabled outputs are changed only here
     * and by a successful BtCalculate.
     */
    public void clearResults() {
        resultView.setText("");
        x2Edit.setText("");
        nz2Edit.setText("");
        y2Edit.setText("");
        h2Edit.setText("");
    }

    /**
     * Besides the points, reads the mil setting and the colour scheme, so onCreate calls it before
     * applyColorScheme. Points are stored under Name%d, X%d, Z%d, Y%d and H%d, with the count
     * under the Points key. Loading stops at the first empty name, so entries after a gap are
     * never listed.
     */
    void loadPoints( Spinner pname) {
        String pointName;
        int maxPoints;

        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),
                Context.MODE_PRIVATE);
        bduMode=prefs.getInt(getResources().getString(R.string.PrefBDU),0);
        if (bduMode == 0) {
            maxAngle = 60;
            ringLabel.setText(this.getResources().getString(R.string.Mil6000));
        } else {
            maxAngle = 64;
            ringLabel.setText(this.getResources().getString(R.string.Mil6400));
        }
        colorScheme = prefs.getInt(getResources().getString(R.string.PrefColor), 0);
        clearLists();
        // The placeholder goes first, and position 0 of the spinner stands for no stored point.
        pointNames.add(getString(R.string.lab_trg0));
        maxPoints = prefs.getInt(getResources().getString(R.string.Points), 0);
        for (int i = 0; i < maxPoints; i++) {
            pointName = prefs.getString(String.format("Name%d", i), "");
            if (pointName.equals(""))
                break;

            pointNames.add(pointName);
            pointX.add(prefs.getString(String.format("X%d", i), ""));
            pointZ.add(prefs.getString(String.format("Z%d", i), ""));
            pointY.add(prefs.getString(String.format("Y%d", i), ""));
            pointH.add(prefs.getString(String.format("H%d", i), ""));
        }


        ArrayAdapter pNames = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item, pointNames);
        pname.setAdapter(pNames);
        pname.setOnItemSelectedListener(this);

        // With only the placeholder in the list there is nothing to pick, so the spinner is
        // disabled.
        if (pointNames.size() == 1) pname.setEnabled(false);
    }

    /**
     * The order of steps matters: the lists and ringLabel must exist before loadPoints uses them,
     * and the first-point fields must be found before selecting a point writes into them.
     * loadPoints must run before applyColorScheme and the size code, because it sets colorScheme
     * and maxAngle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trg1);
        setTitle(getString(R.string.lab_trg1));
        // Keeps the soft keyboard hidden when the screen opens, even though x1Edit takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        pointNames = new ArrayList();
        pointX = new ArrayList();
        pointZ = new ArrayList();
        pointY = new ArrayList();
        pointH = new ArrayList();

        scrollView=(ScrollView)findViewById(R.id.trg1_sw);

        x1Edit=(EditText)findViewById(R.id.trg1_X1);
        x1Edit.requestFocus();
        nz1Edit=(EditText)findViewById(R.id.trg1_NZ1);
        y1Edit=(EditText)findViewById(R.id.trg1_Y1);
        h1Edit=(EditText)findViewById(R.id.trg1_H1);

        bduEdit = (EditText) findViewById(R.id.trg1_bdu);
		mduEdit = (EditText) findViewById(R.id.trg1_mdu);
        ugmestaEdit = (EditText) findViewById(R.id.trg1_ugmesta);
        ugmMduEdit = (EditText) findViewById(R.id.trg1_ugmMdU);
        distEdit=(EditText)findViewById(R.id.trg1_dist);

        x2Edit=(EditText)findViewById(R.id.trg1_X2);
        // The output fields are disabled so the user cannot edit them. Only clearResults and
        // BtCalculate change their text.
        x2Edit.setEnabled(false);
        nz2Edit=(EditText)findViewById(R.id.trg1_nz2);
        nz2Edit.setEnabled(false);
        y2Edit=(EditText)findViewById(R.id.trg1_Y2);
        y2Edit.setEnabled(false);
        h2Edit=(EditText)findViewById(R.id.trg1_H2);

        h2Edit.setEnabled(false);

        resultView=(TextView)findViewById(R.id.trg1_LabState);
        resultView.setEnabled(false);

        ringLabel=(TextView)findViewById(R.id.trg1_Ring);
        ringLabel.setEnabled(false);

        pointSpinner=(Spinner)findViewById(R.id.trg1_Selectpoint);
        loadPoints(pointSpinner);

        degreeEdit=(EditText)findViewById(R.id.t1_Degre);
        minuteEdit=(EditText)findViewById(R.id.t1_Min);
        secondEdit=(EditText)findViewById(R.id.t1_Sek);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.ModeDir, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );

        modeSpinner = (Spinner) findViewById(R.id.trg1_Mode);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setOnItemSelectedListener(this);
        modeSpinner.setSelection(0);

        milsLayout= (LinearLayout) findViewById(R.id.layot_MILS);
        dmsLayout= (LinearLayout) findViewById(R.id.Layot_DMS);

        minusLabel2 = (TextView) findViewById(R.id.trg1_minus2);
        minusLabel3 = (TextView) findViewById(R.id.trg1_minus3);
        lyzLayout = (LinearLayout) findViewById(R.id.trg1_LYZ);
        clearResults();
        applyColorScheme();

        // Each FieldLinker is built from a field and the next one in the chain bdu, mdu, ugmesta,
        // ugmMdu, distance, and it listens to the text changes of the first.
        final FieldLinker bduLinker = new FieldLinker(bduEdit,mduEdit);
        bduEdit.addTextChangedListener(bduLinker);
        final FieldLinker mduLinker = new FieldLinker(mduEdit,ugmestaEdit);
        mduEdit.addTextChangedListener(mduLinker);
        final FieldLinker ugmestaLinker = new FieldLinker(ugmestaEdit,ugmMduEdit);
        ugmestaEdit.addTextChangedListener(ugmestaLinker);
        final FieldLinker ugmLinker = new FieldLinker(ugmMduEdit,distEdit);
        ugmMduEdit.addTextChangedListener(ugmLinker);

        // Coordinate fields take 30% of the screen width in portrait and 20% in landscape.
        // Example: a 1080-pixel-wide portrait screen gives fields 324 pixels wide.
        readScreenSize();
        isPortrait=(screenWidth <= screenHeight);
        if(isPortrait) {
            x1Edit.getLayoutParams().width=(int)(screenWidth*0.3);
            y1Edit.getLayoutParams().width=(int)(screenWidth*0.3);
            x2Edit.getLayoutParams().width=(int)(screenWidth*0.3);
            y2Edit.getLayoutParams().width=(int)(screenWidth*0.3);
        }
        else {
            x1Edit.getLayoutParams().width=(int)(screenWidth*0.2);
            y1Edit.getLayoutParams().width=(int)(screenWidth*0.2);
            x2Edit.getLayoutParams().width=(int)(screenWidth*0.2);
            y2Edit.getLayoutParams().width=(int)(screenWidth*0.2);
        }
        // On large screens, sizes come from Main: buttons and fields take its heights and text
        // size, and the two section labels are set 2 units smaller.
        if(Main.isLargeScreen) {
            Button bt = (Button) findViewById(R.id.tgg1_BtCalculate);
            bt.getLayoutParams().height = Main.buttonHeight;
            bt.setTextSize(Main.buttonTextSize);
            bt = (Button) findViewById(R.id.trg1_WriteToList);
            bt.getLayoutParams().height = Main.buttonHeight;
            bt.setTextSize(Main.buttonTextSize);
            TextView lab = (TextView) findViewById(R.id.trg1_labPoint1);
            lab.setTextSize(Main.buttonTextSize-2);
            lab= (TextView)findViewById(R.id.trg1_labResult);
            lab.setTextSize(Main.buttonTextSize-2);
            x1Edit.getLayoutParams().height=Main.buttonHeightSmall;
            y1Edit.getLayoutParams().height=Main.buttonHeightSmall;
            nz1Edit.getLayoutParams().height=Main.buttonHeightSmall;
            h1Edit.getLayoutParams().height=Main.buttonHeightSmall;
            x1Edit.setTextSize(Main.buttonTextSize);
            y1Edit.setTextSize(Main.buttonTextSize);
            nz1Edit.setTextSize(Main.buttonTextSize);
            h1Edit.setTextSize(Main.buttonTextSize);
            x2Edit.getLayoutParams().height=Main.buttonHeightSmall;
            y2Edit.getLayoutParams().height=Main.buttonHeightSmall;
            nz2Edit.getLayoutParams().height=Main.buttonHeightSmall;
            h2Edit.getLayoutParams().height=Main.buttonHeightSmall;
            x2Edit.setTextSize(Main.buttonTextSize);
            y2Edit.setTextSize(Main.buttonTextSize);
            nz2Edit.setTextSize(Main.buttonTextSize);
            h2Edit.setTextSize(Main.buttonTextSize);
            distEdit.getLayoutParams().height = Main.buttonHeightSmall;
            distEdit.setTextSize(Main.buttonTextSize);
            degreeEdit.getLayoutParams().height =Main.buttonHeightSmall;
            minuteEdit.getLayoutParams().height =Main.buttonHeightSmall;
            secondEdit.getLayoutParams().height =Main.buttonHeightSmall;
            degreeEdit.setTextSize(Main.buttonTextSize);
            minuteEdit.setTextSize(Main.buttonTextSize);
            secondEdit.setTextSize(Main.buttonTextSize);
            bduEdit.getLayoutParams().height =Main.buttonHeightSmall;
            mduEdit.getLayoutParams().height =Main.buttonHeightSmall;
            ugmestaEdit.getLayoutParams().height =Main.buttonHeightSmall;
            ugmMduEdit.getLayoutParams().height =Main.buttonHeightSmall;
            bduEdit.setTextSize(Main.buttonTextSize);
            mduEdit.setTextSize(Main.buttonTextSize);
            ugmestaEdit.setTextSize(Main.buttonTextSize);
            ugmMduEdit.setTextSize(Main.buttonTextSize);
        }


    }

    /**
     * The height of lyzLayout is read first and given to whichever direction layout is shown. The
     * hidden layout gets height 0, so the mil and degree layouts share one slot.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View itemSelected, int selectedItemPosition, long selectedId) {
        Spinner spinner = (Spinner) parent;
        LinearLayout.LayoutParams layoutParams;
        int height;

        height=((LinearLayout.LayoutParams) lyzLayout.getLayoutParams()).height;

        if (spinner.getId() == R.id.trg1_Selectpoint) {
            if(selectedItemPosition==0)
                clearInputs();
            else {
                resultView.setText("");
                // The lists are read at position minus one because of the placeholder entry. Focus
                // then moves to the first direction field.
                x1Edit.setText(pointX.get(selectedItemPosition - 1));
                nz1Edit.setText(pointZ.get(selectedItemPosition - 1));
                y1Edit.setText(pointY.get(selectedItemPosition - 1));
                h1Edit.setText(pointH.get(selectedItemPosition - 1));
                bduEdit.requestFocus();
            }
        }

        if (spinner.getId() == R.id.trg1_Mode) {
            if(selectedItemPosition==0) {
                layoutParams = (LinearLayout.LayoutParams) milsLayout.getLayoutParams();
                milsLayout.setEnabled(true);
                layoutParams.height = height;
                layoutParams = (LinearLayout.LayoutParams) dmsLayout.getLayoutParams();
                layoutParams.height = 0;
                dmsLayout.setEnabled(false);
                modeSpinner.setSelection(0);
                // In mil mode a " - " separates the two elevation fields. In degree mode they are
                // labelled with the degree and minute strings, matching how BtCalculate reads
                // them.
                minusLabel2.setText(" - ");
                minusLabel3.setText("   ");
                // The elevation fields are cleared on a mode change. They mean hundreds of mils
                // plus mils in one mode and degrees plus minutes in the other, so an old value
                // would be read with the wrong meaning.
                ugmestaEdit.setText("");
                ugmMduEdit.setText("");
            }
            if(selectedItemPosition==1) {
                layoutParams = (LinearLayout.LayoutParams) milsLayout.getLayoutParams();
                milsLayout.setEnabled(false);
                layoutParams.height = 0;
                layoutParams = (LinearLayout.LayoutParams) dmsLayout.getLayoutParams();
                dmsLayout.setEnabled(true);
                layoutParams.height = height;
                modeSpinner.setSelection(1);
                minusLabel2.setText(this.getResources().getString(R.string.gradus));
                minusLabel3.setText(this.getResources().getString(R.string.minuta));
                ugmestaEdit.setText("");
                ugmMduEdit.setText("");
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The ad container is shown and an ad is requested only when Main reports a network and the
     * app is not the full version. In every other case the container is hidden.
     */
    @Override
    protected void onResume() {
        AdRequest adRequest;
        super.onResume();

        if ((Main.isNetworkAvailable() == false) || Main.fullVersion == true) {
            setAdVisible(false);
        }
        else {
            if ((Main.isNetworkAvailable() == true) && Main.fullVersion == false) {
                setAdVisible(true);
                adRequest = new AdRequest.Builder().build();
                adView = (AdView) findViewById(R.id.trg1_adView);
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Acts only when both the X and Y outputs hold text, which happens only after a successful
     * BtCalculate. It starts Trg0 with the trimmed outputs under the X_to_List, NZ_to_List,
     * Y_to_List and H_to_List keys.
     */
    public void onWriteToList(View v) {
        Intent intent = new Intent(this, Trg0.class);
        if (x2Edit.getText().toString().length()>0 && y2Edit.getText().toString().length()>0) {
            String data;
            data = x2Edit.getText().toString().trim();
            intent.putExtra("X_to_List", data);
            data =nz2Edit.getText().toString().trim();
            intent.putExtra("NZ_to_List", data);
            data = y2Edit.getText().toString().trim();
            intent.putExtra("Y_to_List", data);
            data = h2Edit.getText().toString().trim();
            intent.putExtra("H_to_List", data);
            startActivity(intent);
        }
    }

    /**
     * Returns true without adding any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
