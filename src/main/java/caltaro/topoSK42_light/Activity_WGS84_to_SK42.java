/*
 * Converts coordinates on a four-tab Android screen between WGS84 latitude and longitude, SK-42
 * plane X, zone and Y, and UTM northing, easting and zone, with converter classes doing the math
 * and this activity handling input, checks and display. onCreate loads the color scheme and axis
 * offsets from shared preferences, measures the screen and then builds the tabs in order; each
 * build method inflates a layout, looks up its views and sizes them as fractions of the screen
 * width. Each Calculate method clears its own tab's outputs, checks the text fields, runs the
 * conversion and shows either a message in the tab's state label or a Toast with the exception
 * text. Saved points read from preferences fill one adapter that the second and fourth tabs share,
 * backed by three parallel coordinate lists. The SK-42 results of the first and third tabs can be
 * passed on to the Trg0 activity.
 */
package caltaro.topoSK42_light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import app.geo.DatumConverter;
import app.geo.GaussKrugerCoord;
import app.geo.UtmCoordinate;
import ndk_gate.NDK_Gate;

public class Activity_WGS84_to_SK42 extends Activity implements AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener
{
    // ======================== Вкладка 1 =================================================
    EditText editLatDeg;  //градусы (десятичный формат)
    EditText editLngDeg;
    LinearLayout layoutDegLat; //контейнер для широты(11); видимость для режима координаты десятичный градусы
    LinearLayout layoutDegLng;// --  для долготы(12); видимость для режима координаты десятичный градусы
    EditText  editLat2Deg;  //градусы и минуты и секунды
    EditText  editLat2Min;
    EditText  editLat2Sec;
    EditText  editLng2Deg;
    EditText  editLng2Min;
    EditText  editLng2Sec;
    LinearLayout layoutDmsLat;//контейнер для градусы и минуты и секунды;видимость для   режима широта  градусы, минуты, cекунды
    LinearLayout layoutDmsLng; //контейнер для градусы и минуты и секунды;видимость для   режима долгота  градусы, минуты, cекунды
    LinearLayout layoutResult; //контейнер результата; его высота задает высоту видимых строк ввода
    TextView labState;         // поле, куда выводится сообщение об ошибке.
    EditText editOutX;         // поля для вывода результата
    EditText editOutZone;
    EditText editOutY;
    TextView labLatLng;        // поле, в которое записываются широта и долгота результата.
    Spinner modeSpinner;       // полный формат (градусы, минуты, секунды) или короткий.
    // ====================== Вкладка 2 ====================================
    Spinner spinnerPoint;
    /**
     * Created in fillPointSpinner over pointNames and set on both point spinners, so the second
     * and fourth tabs always list the same points; buildSkTab must run before buildSkUtmTab, or
     * this field is still null when the fourth spinner receives it.
     */
    ArrayAdapter<String> pointAdapter; // Адаптер для списка пунктов, пригодится в двух местах
    EditText editSkX1, editSkZone1, editSkY1; //сюда записываются координаты пунктов из списка,а также вводяться вручную.
    TextView labStateSkToWgs; // зона вывода сообщений
    TextView labResultSkToWgs;// зона вывода результата.
    // ====================== Вкладка 3 ====================================
    EditText editUtmX, editUtmZone, editUtmZoneInput ,  editUtmY;
    /**
     * UTM inputs of the third tab: northing and easting are parsed as integers in Calculate3 and
     * editUtmZoneInput holds the UTM zone, while editUtmX, editUtmZone and editUtmY receive the
     * SK-42 result.
     */
    EditText editUtmNorth, editUtmEast;
    /**
     * Hemisphere choice for the UTM input; Calculate3 passes on its selected position number, not
     * its text.
     */
    Spinner spinnerHemi;
    TextView labStateUtm;// зона вывода сообщений
    // ====================== Вкладка 4 ====================================
    EditText editSkX2, editSkZone2, editSkY2; //сюда записываются координаты пунктов из списка,а также вводяться вручную.
    TextView labStateSkToUtm; // зона вывода сообщений
    TextView labResultSkToUtm;// зона вывода результата.
    /**
     * Point list of the fourth tab; it shares pointAdapter with spinnerPoint, and a selection
     * fills editSkX2, editSkZone2 and editSkY2.
     */
    Spinner spinnerPoint4;
    // ======================================= Память =========
    SharedPreferences prefs = null;
    /**
     * Names shown in both point spinners. Index 0 is a placeholder added in fillPointSpinner, so
     * this list always holds one more entry than each of pointXs, pointZones and pointYs.
     */
    ArrayList<String> pointNames = null;

    /**
     * Northing strings of the saved points; together with pointZones and pointYs they form three
     * parallel lists in the order read from preferences, and spinner position p reads index p - 1
     * of each.
     */
    ArrayList<String> pointXs = null;
    ArrayList<String> pointZones = null;
    ArrayList<String> pointYs = null;
    // ======================================= Параметры ======
    int colorScheme;
    /**
     * Loaded from the dX and dY preference keys; offsetX goes to the northing offset and offsetY
     * to the easting offset of every conversion, for SK-42 input as well as SK-42 output.
     */
    int offsetX = 0;   // смещение по осям, берется из настроек
    int offsetY = 0;

    // ======================================= Устройство ====
    int screenWidth, screenHeight; //параметры экрана, определяется, какой экран горизонтальный или вертикальный.
    /**
     * Set once in onCreate; true when width <= height, e.g. a 1080 x 1920 pixel screen. It chooses
     * the larger width fractions in the tab builders.
     */
    boolean narrowScreen; // если ширина экрана не больше высоты, то = ДА
    // ======================================= Табы ==========
    TabHost tabHost;
    /**
     * Reused for each of the four tabs in onCreate, so after set-up it refers to the last tab
     * added.
     */
    TabHost.TabSpec tabSpec;
    // ======================================= Лэйауты =======
    LinearLayout layoutMain; // линейка, на которую помещены Табы. Исользуется для перекраса цветов

    //------------------- очистка полей ввода из списка пунктов
    private void clearSk1Inputs()
    {
        // Only the input fields are emptied; when the placeholder is chosen, onItemSelected clears
        // the result label separately with clearSkResult.
        editSkX1.setText("");
        editSkZone1.setText("");
        editSkY1.setText("");
    }
    /**
     * Counterpart of clearSk1Inputs for the fourth tab, called when its point spinner returns to
     * the placeholder.
     */
    private void clearSk2Inputs() {
        editSkX2.setText("");
        editSkZone2.setText("");
        editSkY2.setText("");
    }
    //----------------------------------------------------------
    @SuppressLint("NewApi")
    private void readScreenSize()
    {
        // Fills screenWidth and screenHeight in pixels from the default display of this activity's
        // window manager.
        Point screenSize = new Point();
        WindowManager mWindowManager = getWindowManager();
        // Display.getSize exists from API 13; older systems only have getWidth and getHeight,
        // hence the branch and the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {          //для старых устройств нет метода getSize()
            mWindowManager.getDefaultDisplay().getSize(screenSize);
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
        } else {
            Display mDisplay = mWindowManager.getDefaultDisplay();
            screenWidth = mDisplay.getWidth();
            screenHeight = mDisplay.getHeight();
        }
    }
//----------------- прочитать данные из файла настроек
        private void loadPrefs()
        {
            // Opens the file named by the Pref_FileName string resource in private mode;
            // fillPointSpinner opens the same file again for the saved points.
            prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
            // With no stored value the scheme is 0. applyColorScheme handles 0, 1 and 2; any other
            // value matches no case and leaves every view with its layout colors.
            colorScheme = prefs.getInt(getResources().getString(R.string.PrefColor), 0);
            // Missing keys give 0, so without saved offsets the conversions run with no shift.
            offsetX = prefs.getInt("dX", 0);
            offsetY = prefs.getInt("dY", 0);
        }
//--------------------применить цветовую схему---------------------------------------
    private void applyColorScheme()
    {
        // Paints views from all four tabs, so it may only run after every build method has
        // assigned its fields; onCreate calls it last for that reason.
        switch (colorScheme)
        {   case 0 : //цветовая схема по умолчанию
                layoutMain.setBackgroundColor(Main.backgroundColor);
                // ----- план. координаты --------
                editOutX.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editOutZone.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editOutY.setBackgroundColor(Color.argb(120, 230, 230, 230));
                // ------------------------------------
                editLatDeg.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLngDeg.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLat2Deg.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLat2Sec.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLat2Min.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLng2Deg.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLng2Min.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editLng2Sec.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editOutY.setTextColor(Color.BLUE);
                editOutX.setTextColor(Color.BLUE);
                editOutZone.setTextColor(Color.BLUE);
                editLatDeg.setTextColor(Color.BLACK);
                editLngDeg.setTextColor(Color.BLACK);
                editLat2Deg.setTextColor(Color.BLACK);
                editLat2Sec.setTextColor(Color.BLACK);
                editLat2Min.setTextColor(Color.BLACK);
                editLng2Deg.setTextColor(Color.BLACK);
                editLng2Min.setTextColor(Color.BLACK);
                editLng2Sec.setTextColor(Color.BLACK);
                labState.setTextColor(Color.RED);
                //---- цветовая схема для вкладки 2 -----------------
                editSkX1.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editSkZone1.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editSkY1.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editSkY1.setTextColor(Color.BLUE);
                editSkX1.setTextColor(Color.BLUE);
                editSkZone1.setTextColor(Color.BLUE);
                labResultSkToWgs.setTextColor(Color.BLUE);
                labStateSkToWgs.setTextColor(Color.RED);
                //------------- цветовая схема для вкладки 3 ------------------
            editUtmX.setBackgroundColor(Color.argb(120, 230, 230, 230));;
            editUtmZone.setBackgroundColor(Color.argb(120, 230, 230, 230));;
            editUtmY.setBackgroundColor(Color.argb(120, 230, 230, 230));;
            editUtmY.setTextColor(Color.BLUE);
            editUtmX.setTextColor(Color.BLUE);
            editUtmZone.setTextColor(Color.BLUE);
            editUtmNorth.setBackgroundColor(Color.argb(120, 230, 230, 230));;
            editUtmEast.setBackgroundColor(Color.argb(120, 230, 230, 230));;
            editUtmZoneInput.setBackgroundColor(Color.argb(120, 230, 230, 230));;
            labStateUtm.setTextColor(Color.RED);

            editSkY2.setTextColor(Color.BLUE);editSkX2.setTextColor(Color.BLUE);editSkZone2.setTextColor(Color.BLUE);
            editSkX2.setBackgroundColor(Color.argb(120, 230, 230, 230));
            editSkZone2.setBackgroundColor(Color.argb(120, 230, 230, 230));
            editSkY2.setBackgroundColor(Color.argb(120, 230, 230, 230));
            labResultSkToUtm.setTextColor(Color.BLUE);
            labStateSkToUtm.setTextColor(Color.RED);

            break;
            case 1: // цветовая схема с синим фоном
                // In this scheme the first tab's fields keep their layout backgrounds; only their
                // text turns yellow against the blue background.
                layoutMain.setBackgroundColor(Color.argb(130, 0, 0, 255)); // глубокий синий
                // ----- план. координаты --------
                editOutY.setTextColor(Color.YELLOW);
                editOutX.setTextColor(Color.YELLOW);
                editOutZone.setTextColor(Color.YELLOW);
                editLatDeg.setTextColor(Color.YELLOW);
                editLngDeg.setTextColor(Color.YELLOW);
                editLat2Deg.setTextColor(Color.YELLOW);
                editLat2Sec.setTextColor(Color.YELLOW);
                editLat2Min.setTextColor(Color.YELLOW);
                editLng2Deg.setTextColor(Color.YELLOW);
                editLng2Min.setTextColor(Color.YELLOW);
                editLng2Sec.setTextColor(Color.YELLOW);
                labState.setTextColor(Color.YELLOW);
                //---- цветовая схема для вкладки 2 -----------------
                editSkX1.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editSkZone1.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editSkY1.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                labStateSkToWgs.setTextColor(Color.YELLOW);
                //----- схема для вкладки 3 -----
                editUtmX.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editUtmZone.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editUtmY.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editUtmY.setTextColor(Color.YELLOW);
                editUtmX.setTextColor(Color.YELLOW);
                editUtmZone.setTextColor(Color.YELLOW);
                editUtmNorth.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editUtmEast.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                editUtmZoneInput.setBackgroundColor(Color.argb(120, 230, 230, 230));;
                labStateUtm.setTextColor(Color.YELLOW);
                //----- cхема для вкладки 4----
                editSkX2.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editSkZone2.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editSkY2.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editSkY2.setTextColor(Color.YELLOW);
                editSkX2.setTextColor(Color.YELLOW);
                editSkZone2.setTextColor(Color.YELLOW);
                labResultSkToUtm.setTextColor(Color.YELLOW);
                labStateSkToUtm.setTextColor(Color.RED);
            break;
            case 2: // цветовая схема с прозрачным фоном
                // With the transparent background no field of the first three tabs gets a
                // background color, and the second tab's result label keeps its layout text color
                // since this case does not set it.
                layoutMain.setBackgroundColor(Color.TRANSPARENT);
                // ----- план. координаты --------
                editOutY.setTextColor(Color.BLACK);
                editOutX.setTextColor(Color.BLACK);
                editOutZone.setTextColor(Color.BLACK);
                editLatDeg.setTextColor(Color.BLACK);
                editLngDeg.setTextColor(Color.BLACK);
                editLat2Deg.setTextColor(Color.BLACK);
                editLat2Sec.setTextColor(Color.BLACK);
                editLat2Min.setTextColor(Color.BLACK);
                editLng2Deg.setTextColor(Color.BLACK);
                editLng2Min.setTextColor(Color.BLACK);
                editLng2Sec.setTextColor(Color.BLACK);
                labState.setTextColor(Color.RED);
                //---- цветовая схема для вкладки 2 -----------------
                editSkY1.setTextColor(Color.BLACK);
                editSkX1.setTextColor(Color.BLACK);
                editSkZone1.setTextColor(Color.BLACK);
                labStateSkToWgs.setTextColor(Color.RED);
                //------------- цветовая схема для вкладки 3 ------------------
                editUtmY.setTextColor(Color.BLUE);
                editUtmX.setTextColor(Color.BLUE);
                editUtmZone.setTextColor(Color.BLUE);
                editUtmNorth.setTextColor(Color.BLACK);
                editUtmEast.setTextColor(Color.BLACK);
                editUtmZoneInput.setTextColor(Color.BLACK);
                labStateUtm.setTextColor(Color.RED);

                editSkY2.setTextColor(Color.BLUE);editSkX2.setTextColor(Color.BLUE);editSkZone2.setTextColor(Color.BLUE);
                editSkX2.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editSkZone2.setBackgroundColor(Color.argb(120, 230, 230, 230));
                editSkY2.setBackgroundColor(Color.argb(120, 230, 230, 230));
                labResultSkToUtm.setTextColor(Color.BLUE);
                labStateSkToUtm.setTextColor(Color.RED);

        }
    }

//------------------------ Вкладка 1 (WGS84 -> SK42) -----------
    private void buildWgsTab(LinearLayout layout)
    {
        // Inflated without a parent and then added to the tab container, so the findViewById calls
        // on the activity below reach its views through the content hierarchy.
        View wgsSk = getLayoutInflater().inflate(R.layout.wgs84_to__sk42,null);
        layout.addView(wgsSk);
        ScrollView w = (ScrollView) findViewById(R.id.cnvKrd_sw);
        //. Создаем адаптер, чтобы выпадающий список с режимами заполнить.
        ArrayAdapter<CharSequence> adapterMode = ArrayAdapter.createFromResource(this,
                R.array.ModeDgr, android.R.layout.simple_spinner_item);
        // Position 0 of this format spinner means decimal degrees and any other position means
        // degrees, minutes and seconds; onItemSelected and Calculate both test for position 0.
        adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // применяем адаптер
        modeSpinner = (Spinner) findViewById(R.id.cnvKrd_SelectMode);
        modeSpinner.setAdapter(adapterMode);
        // вешаем слушатель, чтобы отловить событие
        modeSpinner.setOnItemSelectedListener(this);
        // Линейные контейнеры, поименовали их L
        layoutDegLat = (LinearLayout)  findViewById(R.id.cnvKrd_L11);
        layoutDegLng = (LinearLayout)  findViewById(R.id.cnvKrd_L12);
        layoutDmsLat = (LinearLayout)  findViewById(R.id.cnvKrd_L21);
        layoutDmsLng = (LinearLayout)  findViewById(R.id.cnvKrd_L22);
        // Its layout height is copied onto whichever input rows are currently shown.
        layoutResult = (LinearLayout)  findViewById(R.id.cnvKrd_L3);
        labState =  (TextView) findViewById(R.id.cnvKrd_LabState);
        editLatDeg = (EditText) findViewById(R.id.cnvKrd_latDegre);
        editLngDeg =(EditText) findViewById(R.id.cnvKrd_lngDegre);
        editLat2Deg = (EditText) findViewById(R.id.cnvKrd_lat2Degre);
        editLat2Min = (EditText) findViewById(R.id.cnvKrd_lat2Min);
        editLat2Sec = (EditText) findViewById(R.id.cnvKrd_lat2Sek);
        editLng2Deg = (EditText) findViewById(R.id.cnvKrd_long2Degre);
        editLng2Min = (EditText) findViewById(R.id.cnvKrd_long2Min);
        editLng2Sec = (EditText) findViewById(R.id.cnvKrd_long2Sek);
        editOutX = (EditText) findViewById(R.id.cnvKrd_X1);
        editOutZone = (EditText) findViewById(R.id.cnvKrd_NZ1);
        editOutY = (EditText) findViewById(R.id.cnvKrd_Y1);
        // Disabled so the result can only come from Calculate; onWriteToList reads these three
        // fields afterwards.
        editOutX.setEnabled(false);
        editOutZone.setEnabled(false);
        editOutY.setEnabled(false);
        labLatLng = (TextView) findViewById(R.id.cnvKrd_LatLng);
        // Needs labState, the three output fields and labLatLng assigned above, since
        // clearWgsResult writes to each of them.
        clearWgsResult();
        // The row heights themselves are set in onItemSelected when it handles a selection on this
        // spinner, not here.
        modeSpinner.setSelection(0); //по умолчанию координаты в десятичных градусах
        if (narrowScreen)//
        {
            // Widths are fractions of the screen width in pixels: on a 1080-pixel portrait screen
            // the X and Y outputs get (int)(0.3 * 1080) = 324 and the degree inputs 540.
            editOutX.getLayoutParams().width = (int) (0.3 * screenWidth);
            editOutY.getLayoutParams().width = (int) (0.3 * screenWidth);
            editLatDeg.getLayoutParams().width = (int) (0.5 * screenWidth);
            editLngDeg.getLayoutParams().width = (int) (0.5 * screenWidth);
        }
        else//
        {
            // Wider screens use smaller fractions, e.g. 1920 pixels gives outputs of 384 and
            // inputs of 768.
            editOutX.getLayoutParams().width = (int) (0.2 * screenWidth);
            editOutY.getLayoutParams().width = (int) (0.2 * screenWidth);
            editLatDeg.getLayoutParams().width = (int) (0.4 * screenWidth);
            editLngDeg.getLayoutParams().width = (int) (0.4 * screenWidth);
        }
        // =========================== крупные кнопки и поля
        if (Main.isLargeScreen)
        {
            TextView labResult = (TextView) findViewById(R.id.cnvKrd_labResult);
            // TextView.setTextSize(float) takes scaled pixels, so the sizes follow the user's font
            // scale; labels here use two units less than the buttons.
            labResult.setTextSize( Main.buttonTextSize-2);
            labLatLng.setTextSize(Main.buttonTextSize-2);
            // Кнопочку  "Write to List"
            Button button = (Button) findViewById(R.id.cnvKrd_WriteToList);
            button.getLayoutParams().height = Main.buttonHeight;
            button.setTextSize(Main.buttonTextSize);
            // Кнопочку  "Вычислить !"
            button = (Button) findViewById(R.id.cnvKrd_Calc);
            button.getLayoutParams().height = Main.buttonHeight;
            button.setTextSize(Main.buttonTextSize);
            //результаты
            editOutX.getLayoutParams().height = Main.buttonHeightSmall;
            editOutY.getLayoutParams().height = Main.buttonHeightSmall;
            editOutZone.getLayoutParams().height = Main.buttonHeightSmall;
            editOutX.setTextSize(Main.buttonTextSize);
            editOutY.setTextSize(Main.buttonTextSize);
            editOutZone.setTextSize(Main.buttonTextSize);
            // -- поля ввода1
            editLatDeg.getLayoutParams().height = Main.buttonHeightSmall;
            editLngDeg.getLayoutParams().height = Main.buttonHeightSmall;
            editLatDeg.setTextSize(Main.buttonTextSize);
            editLngDeg.setTextSize(Main.buttonTextSize);
            //--  поля ввода2
            editLat2Deg.getLayoutParams().height = Main.buttonHeightSmall;
            editLat2Min.getLayoutParams().height = Main.buttonHeightSmall;
            editLat2Sec.getLayoutParams().height = Main.buttonHeightSmall;
            editLat2Deg.setTextSize(Main.buttonTextSize);
            editLat2Min.setTextSize(Main.buttonTextSize);
            editLat2Sec.setTextSize(Main.buttonTextSize);
            //---
            editLng2Deg.getLayoutParams().height = Main.buttonHeightSmall;
            editLng2Min.getLayoutParams().height = Main.buttonHeightSmall;
            editLng2Sec.getLayoutParams().height = Main.buttonHeightSmall;
            editLng2Deg.setTextSize(Main.buttonTextSize);
            editLng2Min.setTextSize(Main.buttonTextSize);
            editLng2Sec.setTextSize(Main.buttonTextSize);
        }
    }
//------------------------ Вкладка 2 (SK42 -> WGS84) -----------
    private void buildSkTab(LinearLayout layout){
        // Same inflate-then-add pattern as buildWgsTab; the spinner is filled before the input
        // fields are looked up, as fillPointSpinner only touches the spinner and the lists.
        View sk_wgs = getLayoutInflater().inflate(R.layout.sk42_wgs,null);
        layout.addView(sk_wgs);
        spinnerPoint = (Spinner) findViewById(R.id.tab2_SelectP1);
        // Creates pointAdapter and fills pointNames, which buildSkUtmTab reuses; onCreate builds
        // this tab before the fourth one.
        fillPointSpinner(spinnerPoint);
        editSkX1 = (EditText) findViewById(R.id.tab2_X1);
        editSkZone1 = (EditText) findViewById(R.id.tab2_NZ1);
        editSkY1 = (EditText) findViewById(R.id.tab2_Y1);
        labStateSkToWgs =  (TextView) findViewById(R.id.tab2_LabState);
        labResultSkToWgs =  (TextView) findViewById(R.id.tab2_labResult);
        // Needs labStateSkToWgs and labResultSkToWgs, assigned just above.
        clearSkResult();
        if (narrowScreen)
        {
            editSkX1.getLayoutParams().width = (int) (0.3 * screenWidth);
            editSkY1.getLayoutParams().width = (int) (0.3 * screenWidth);
        }
        else {
            editSkX1.getLayoutParams().width = (int) (0.2 * screenWidth);
            editSkY1.getLayoutParams().width = (int) (0.2 * screenWidth);
        }
        // =========================== крупные кнопки и поля
        if (Main.isLargeScreen)
        {
            TextView labResult = (TextView) findViewById(R.id.tab2_labResult);
            labResult.setTextSize( Main.buttonTextSize-2);
            // Кнопочку  "Вычислить !"
            Button button = (Button) findViewById(R.id.tab2_Calc);
            button.getLayoutParams().height = Main.buttonHeight;
            button.setTextSize(Main.buttonTextSize);
            //-- поля ввода SK42
            editSkX1.getLayoutParams().height = Main.buttonHeightSmall;
            editSkY1.getLayoutParams().height = Main.buttonHeightSmall;
            editSkZone1.getLayoutParams().height = Main.buttonHeightSmall;
            editSkX1.setTextSize(Main.buttonTextSize);
            editSkY1.setTextSize(Main.buttonTextSize);
            editSkZone1.setTextSize(Main.buttonTextSize);
        }
    }
//------------------------ Вкладка 3 (UTM -> SK42) -----------
    private void buildUtmTab(LinearLayout layout){
        // Unlike the other builders this one ignores narrowScreen and Main.isLargeScreen: the four
        // UTM width settings below are always 0.3 of the screen width.
        View utmSk = getLayoutInflater().inflate(R.layout.utm_sk42,null);
        layout.addView(utmSk);
        editUtmNorth = (EditText) findViewById(R.id.tab3_N);
        editUtmEast = (EditText) findViewById(R.id.tab3_E);
        editUtmZoneInput = (EditText) findViewById(R.id.tab3_NZUTM);
        //----
        editUtmX = (EditText) findViewById(R.id.tab3_X);
        editUtmZone = (EditText) findViewById(R.id.tab3_NZ);
        editUtmY = (EditText) findViewById(R.id.tab3_Y);
        spinnerHemi = (Spinner) findViewById(R.id.tab3_hemi);
        labStateUtm = (TextView) findViewById(R.id.tab3_State);
        // задаем ширину для полей ввода и результатов по экрану.
        editUtmX.getLayoutParams().width = (int) (0.3 * screenWidth);
        editUtmY.getLayoutParams().width = (int) (0.3 * screenWidth);
        //---
        editUtmNorth.getLayoutParams().width = (int) (0.3 * screenWidth);
        editUtmEast.getLayoutParams().width = (int) (0.3 * screenWidth);
        // Needs labStateUtm and the three SK-42 output fields, all assigned above.
        clearUtmResult();
        // spinner for hemispheres : HemiS
       ArrayAdapter<CharSequence> adapterMode = ArrayAdapter.createFromResource(this,
                    R.array.HemiS, android.R.layout.simple_spinner_item);
            adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // применяем адаптер
            spinnerHemi.setAdapter(adapterMode);
        // Starts at position 0 of the HemiS array; Calculate3 sends the position number itself as
        // the hemisphere.
        spinnerHemi.setSelection(0);
     }
    //------------------------ Вкладка 4 (SK42 -> UTM) -----------
    private void buildSkUtmTab(LinearLayout layout){
        View sk_utm = getLayoutInflater().inflate(R.layout.sk42_utm,null);
        layout.addView(sk_utm);
        // список пунктов в системе SK42, адаптер общий со второй вкладкой
        spinnerPoint4 = (Spinner) findViewById(R.id.tab4_SelectP1);
        // Both point spinners use one adapter over pointNames, so a name in that list shows in
        // both.
        spinnerPoint4.setAdapter(pointAdapter);
        spinnerPoint4.setOnItemSelectedListener(this);
        // Size 1 means only the placeholder was loaded, so there is nothing to pick and the
        // spinner is disabled; the fields can still be typed in.
        if (pointNames.size() == 1) spinnerPoint4.setEnabled(false);
        editSkX2 = (EditText)findViewById(R.id.tab4_X1);
        editSkZone2 = (EditText)findViewById(R.id.tab4_NZ1);
        editSkY2 = (EditText)findViewById(R.id.tab4_Y1);
        labStateSkToUtm =  (TextView) findViewById(R.id.tab4_LabState);
        labResultSkToUtm =  (TextView) findViewById(R.id.tab4_labResult);
        // Needs labStateSkToUtm and labResultSkToUtm, assigned just above.
        clearSkUtmResult();
        if (narrowScreen)
        {
            editSkX2.getLayoutParams().width = (int) (0.3 * screenWidth);
            editSkY2.getLayoutParams().width = (int) (0.3 * screenWidth);
        }
        else {
            editSkX2.getLayoutParams().width = (int) (0.2 * screenWidth);
            editSkY2.getLayoutParams().width = (int) (0.2 * screenWidth);
        }
        // =========================== крупные кнопки и поля
        if (Main.isLargeScreen)
        {
            TextView labResult = (TextView) findViewById(R.id.tab4_labResult);
            labResult.setTextSize( Main.buttonTextSize-2);
            // Кнопочку  "Вычислить !"
            Button button = (Button) findViewById(R.id.tab4_Calc);
            button.getLayoutParams().height = Main.buttonHeight;
            button.setTextSize(Main.buttonTextSize);
            // ---- поля ввода SK42
            editSkX2.getLayoutParams().height = Main.buttonHeightSmall;
            editSkY2.getLayoutParams().height = Main.buttonHeightSmall;
            editSkZone2.getLayoutParams().height = Main.buttonHeightSmall;
            editSkX2.setTextSize(Main.buttonTextSize);
            editSkY2.setTextSize(Main.buttonTextSize);
            editSkZone2.setTextSize(Main.buttonTextSize);
        }
     }
//-------------------- вкладка 1; рассчитываем координаты СК-42 из WGS84
    public void Calculate(View v)
    {
        // Each run starts from empty outputs, so after an early return or an exception the fields
        // stay empty and onWriteToList sends nothing.
        clearWgsResult();
        try {
            // Both values end in degrees, latitude within -90..90 and longitude moved into 0..360,
            // before they reach Sk42Converter.
            double latDeg = 0, longDeg = 0;

            // Position 0 reads the two decimal fields; any other position reads the six degree,
            // minute and second fields.
            if ((modeSpinner.getSelectedItemPosition() == 0))
            {
                if (editLatDeg.getText().toString().length() ==0)
                { editLatDeg.requestFocus();
                    labState.setText(getResources().getString(R.string.SelectLatit));
                    return; }
                // Parsed as float and then widened to double, so about seven significant digits of
                // the input survive. Text that is not a number throws NumberFormatException, which
                // the catch at the end shows as a Toast.
                latDeg = Float.parseFloat(editLatDeg.getText().toString());
                // Accepts -90 < latitude <= 90; the non-short-circuit | evaluates both
                // comparisons, which gives the same result as || here.
                if (latDeg > 90 | latDeg <= -90)
                { editLatDeg.requestFocus();
                    labState.setText(getResources().getString(R.string.SelectLatit));
                    return; }
                //--- теперь долготу
                if (editLngDeg.getText().toString().length() ==0)
                { editLngDeg.requestFocus();
                    labState.setText(getResources().getString(R.string.SelectLongit));
                    return; }

                longDeg = Float.parseFloat(editLngDeg.getText().toString());
                // Both bounds are inclusive, so -180 and 360 pass.
                if (longDeg > 360 | longDeg <-180) // предусмотрим ввод восточной и западной долготы от Гринвича
                { editLngDeg.requestFocus();
                    labState.setText(getResources().getString(R.string.SelectLongit));
                    return; }
                // Worked example: -75.5 becomes 284.5, so from here on only values in 0..360 are
                // passed on.
                if (longDeg < 0) longDeg += 360;// отрицательную долготу переводим в диапазон 0..360

            } else {
                // компоненты координат по широте: проверить, заполнены ли поля
            double  geoMin, sec;
                // Input is refused only when all three latitude parts are blank; if any part is
                // filled, the blank ones default to 0 below.
                if (editLat2Deg.getText().toString().trim().length() == 0 && editLat2Sec.getText().toString().trim().length() == 0 && editLat2Min.getText().toString().trim().length() == 0)
                {
                    labState.setText(getResources().getString(R.string.SelectLatit));
                    return;
                }
                if (editLng2Deg.getText().toString().trim().length() == 0 && editLng2Sec.getText().toString().trim().length() == 0 && editLng2Min.getText().toString().trim().length() == 0)
                {
                    labState.setText(getResources().getString(R.string.SelectLongit));
                    return;
                }
                // компоненты для широты
                if (editLat2Deg.getText().toString().trim().length() == 0) editLat2Deg.setText("0");
                // Blank parts were written back into the field as "0", so the user sees the value
                // that was used.
                latDeg = Float.parseFloat(editLat2Deg.getText().toString().trim());
                if (latDeg > 90  || latDeg < - 90 )
                {   labState.setText(getResources().getString(R.string.SelectLatit));
                    editLat2Deg.requestFocus();
                    return; }
                //---- геоминуты
                if (editLat2Min.getText().toString().trim().length() == 0) editLat2Min.setText("0");
                geoMin = Float.parseFloat(editLat2Min.getText().toString().trim());
                // Minutes and seconds must lie below 60. A fractional value above 59, such as
                // 59.5, is taken.
                if (geoMin >= 60 | geoMin <0)
                { labState.setText(getResources().getString(R.string.SelectLatit));
                    editLat2Min.requestFocus();
                    return; }
                // Minutes become degrees: 45 minutes gives 0.75.
                geoMin /= 60;
                if (editLat2Sec.getText().toString().trim().length() == 0) editLat2Sec.setText("0");
                // A lone decimal point would make Float.parseFloat throw, so it counts as 0
                // seconds.
                if (editLat2Sec.getText().toString().trim().equals(".")) editLat2Sec.setText("0");
                sec = Float.parseFloat(editLat2Sec.getText().toString().trim());
                if (sec >= 60 | sec < 0)
                { labState.setText(getResources().getString(R.string.SelectLatit));
                    editLat2Sec.requestFocus();
                    return; }
                // Seconds become degrees and join the minute part: 55°45'30" gives 0.75 + 0.008333
                // = 0.758333 and a latitude of 55.758333.
                sec /= 3600;
                geoMin += sec;
                //--------------
                if (!editLat2Deg.getText().toString().trim().startsWith("-")) latDeg += geoMin;
                else latDeg -= geoMin;
                // The sign comes from the degree text rather than the parsed value, so "-0"
                // degrees with 30 minutes gives -0.5, not +0.5. The sum is checked again because
                // minutes can push the degrees past the limit, e.g. 90°30' gives 90.5 and is
                // refused.
                if (latDeg > 90 | latDeg < -90 ) {
                    labState.setText(getResources().getString(R.string.SelectLatit));
                    return; }
                // теперь для долготы
                if (editLng2Deg.getText().toString().trim().length() == 0) editLng2Deg.setText("0");
                // The degree part follows the same -180..360 range as the decimal mode.
                longDeg = Float.parseFloat(editLng2Deg.getText().toString().trim());
                if (longDeg > 360  || longDeg < -180 )
                { labState.setText(getResources().getString(R.string.SelectLongit));
                    editLng2Deg.requestFocus();
                    return; }
                if (editLng2Min.getText().toString().trim().length() == 0) editLng2Min.setText("0");
                // Longitude minutes and seconds follow the same 0 to below 60 rule and the same
                // blank and "." handling as latitude.
                geoMin = Float.parseFloat(editLng2Min.getText().toString().trim());
                if (geoMin >= 60 | geoMin < 0)
                { labState.setText(getResources().getString(R.string.SelectLongit));
                    editLng2Min.requestFocus();
                    return; }
                geoMin /= 60;
                if (editLng2Sec.getText().toString().trim().length() == 0) editLng2Sec.setText("0");
                if (editLng2Sec.getText().toString().trim().equals(".")) editLng2Sec.setText("0");
                sec = Float.parseFloat(editLng2Sec.getText().toString().trim());
                if (sec >= 60 | sec < 0)
                { labState.setText(getResources().getString(R.string.SelectLongit));
                    editLng2Sec.requestFocus();
                    return; }
                sec /= 3600;
                geoMin += sec;
                //--------------
                if (!editLng2Deg.getText().toString().trim().startsWith("-")) longDeg += geoMin;
                else longDeg = longDeg + 360 - geoMin;
                // A negative degree part is mapped into 0..360 as degrees + 360 - fraction:
                // -37°30' gives -37 + 360 - 0.5 = 322.5. Only results above 360 are refused here,
                // e.g. 360°0'1".
                if (longDeg > 360 )
                {
                    labState.setText(getResources().getString(R.string.SelectLongit));
                    return; }
            } // if

            // The offsets must be set before calculate(); the zone, northing, easting and SK-42
            // latitude and longitude fields are read only after that call.
            Sk42Converter outCoord = new Sk42Converter(latDeg, longDeg);
            // Sign convention of the offsets: offsetX, from the dX key, feeds the northing and
            // offsetY, from dY, the easting.
            outCoord.northingOffset = offsetX;
            outCoord.eastingOffset = offsetY;
            outCoord.calculate();
            // %02d pads the zone to two digits, e.g. 7 shows as 07; %08d below pads the northing
            // to eight digits.
            editOutZone.setText(String.format("%02d", outCoord.zone));
            editOutX.setText(String.format("%08d", outCoord.northing));
            // Only the last six digits of the easting are shown, e.g. 7412345 gives 412345; the
            // zone is shown in its own field.
            editOutY.setText(String.format("%06d",(outCoord.easting % 1000000)));
            // The SK-42 latitude and longitude follow the chosen input format: six decimals in
            // decimal mode, the converter's DMS strings otherwise.
            if (modeSpinner.getSelectedItemPosition() == 0)
                labLatLng.setText(String.format("%s: %.6f  %s: %.6f",getResources().getString(R.string.Lat),outCoord.sk42Latitude,getResources().getString(R.string.Lng),outCoord.sk42Longitude));
            else
                labLatLng.setText(String.format("%s: %s  %s: %s",getResources().getString(R.string.Lat),outCoord.sk42LatitudeDms,getResources().getString(R.string.Lng),outCoord.sk42LongitudeDms));
        }  catch (Exception e)
        {
            // Any exception from parsing or conversion ends the run with its text in a short
            // Toast; the outputs stay as cleared at the start.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    //-------------------- вкладка 2; рассчитываем координаты из СК42
    public void Calculate2(View v){
        // The inputs come either from typing or from a point picked in spinnerPoint; this method
        // reads only the three text fields.
        clearSkResult();
        try {
            int x, y;
            // X and Y must be whole numbers; a decimal point or other text makes Integer.parseInt
            // throw, which the catch turns into a Toast.
            String s = editSkX1.getText().toString().trim(); // сначала проверить наличие введеных величин
            if (s.length() == 0) {
                labStateSkToWgs.setText(getResources().getString(R.string.SelectX));
                return;
            } else x = Integer.parseInt(s);
            //------- проверка Y --------------
            s = editSkY1.getText().toString().trim();
            if (s.length() == 0) {
                labStateSkToWgs.setText(getResources().getString(R.string.SelectY));
                return;
            } else y = Integer.parseInt(s);
            // -------проверка СК-42 зоны ------------
            s = editSkZone1.getText().toString().trim();
            if (s.length() == 0) {
                labStateSkToWgs.setText(getResources().getString(R.string.SelectNZ));
                return;
            } else {
                int tmp;
                tmp = Integer.parseInt(s);
                // A zone above 60 fails this first check with the SelectNZ_p1 message; the field
                // is then read and parsed again below, where 0 is refused as well.
                if (tmp > 60) {
                    labStateSkToWgs.setText(getResources().getString(R.string.SelectNZ_p1));
                    return;
                }
            }
            //---- повторная проверка зоны
            s = editSkZone1.getText().toString().trim();
            // Ends holding the parsed zone, non-zero and at most 60, and that is the value handed
            // to GaussKrugerCoord.
            int zone;
            if (s.length() == 0) {
                labStateSkToWgs.setText(getResources().getString(R.string.SelectNewNZ));
                return;
            } else {
                zone = Integer.parseInt(s);
                if (zone > 60) {
                    labStateSkToWgs.setText(getResources().getString(R.string.SelectNewNZ));
                    return;
                }
                else if (zone == 0) {
                    labStateSkToWgs.setText(getResources().getString(R.string.SelectNewNZ));
                    return;
                }
            }
            // X, zone and Y go in with the preference offsets; toGeographic fills latitude and
            // longitude, which DatumConverter takes and turns into outLatitude and outLongitude by
            // transform().
            GaussKrugerCoord point = new GaussKrugerCoord(x, zone, y, true,offsetX, offsetY);
            point.toGeographic();
            DatumConverter geoWGS84 = new DatumConverter(point.latitude, point.longitude);
            geoWGS84.transform();
            // Narrowed to float before printing, which keeps about seven significant digits,
            // enough for six decimals on a value like 55.758333.
            float lat84 = (float) geoWGS84.outLatitude;
            float long84 = (float) geoWGS84.outLongitude;
            // %06f pads to at least six characters with zeros and prints six decimals, so 5.5
            // shows as 5.500000; the width only matters for values shorter than that.
            labResultSkToWgs.setText(String.format("%s   %s:%06f  %s:%06f", getResources().getString(R.string.labWGS84), getResources().getString(R.string.Lat), lat84, getResources().getString(R.string.Lng), long84));
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
     }

    //-------------------- вкладка 3; рассчитываем координаты СК-42 из UTM
    public void Calculate3(View v){
        // Runs the other way from Calculate4: UTM northing, easting, zone and hemisphere in, SK-42
        // zone, X and Y out.
        clearUtmResult();
        try {
            int north, east;
            String s = editUtmNorth.getText().toString().trim(); // сначала проверить наличие введеных величин
            if (s.length() == 0) {
                labStateUtm.setText(getResources().getString(R.string.SelectX));
                return;
            } else north = Integer.parseInt(s);
            //------- проверка Y --------------
            s = editUtmEast.getText().toString().trim();
            if (s.length() == 0) {
                labStateUtm.setText(getResources().getString(R.string.SelectY));
                return;
            } else east = Integer.parseInt(s);
            // -------проверка UTM  зоны ------------
            s = editUtmZoneInput.getText().toString().trim();
            // Set only on the path that passes the zone check, which is the only path that reaches
            // the conversion.
            int hemisphere;
            if (s.length() == 0) {
                labStateUtm.setText(getResources().getString(R.string.SelectNZ));
                return;
            } else {
                int inUtmZone = Integer.parseInt(s);
                // Zone 0 and zones above 60 are refused with the SelectNZ message.
                if (inUtmZone > 60 |inUtmZone ==0) {
                    labStateUtm.setText(getResources().getString(R.string.SelectNZ));
                    return;
                }
                // The spinner position, counted from 0, becomes the hemisphere argument; the zone
                // text s is parsed again for the same call.
                hemisphere = spinnerHemi.getSelectedItemPosition();
             }
            // Elements 0 and 1 of the returned array become the two constructor arguments of
            // Sk42Converter below.
            float [] geoUtm = NDK_Gate.utmToWgs84(north, east, Integer.parseInt(s), hemisphere);
            // по геодезическим координатам расчитываем координаты СК-42
            Sk42Converter utm = new Sk42Converter(geoUtm[0], geoUtm[1]);
            // The same preference offsets as on the first tab are applied to this SK-42 result.
            utm.northingOffset = offsetX;
            utm.eastingOffset = offsetY;
            utm.calculate();
            // Formatted as in Calculate, two-digit zone, eight-digit X and the last six digits of
            // Y, so onWriteToList_Tab3 sends strings shaped like those of onWriteToList.
            editUtmZone.setText(String.format("%02d",utm.zone));
            editUtmX.setText(String.format("%08d", utm.northing));
            editUtmY.setText(String.format("%06d", utm.easting % 1000000));
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    //-------------------- вкладка 4; рассчитываем  UTM из координат СК42
    public void Calculate4(View v)
    {
        // Each run starts with an empty status and result, so a failed run shows no old result.
        clearSkUtmResult();
        try {
            int x, y;
            // X and Y must be whole numbers, as in Calculate2; other text throws and ends in the
            // Toast below.
            String s = editSkX2.getText().toString().trim(); // сначала проверить наличие введеных величин
            if (s.length() == 0) {
                labStateSkToUtm.setText(getResources().getString(R.string.SelectX));
                return;
            } else x = Integer.parseInt(s);
            //------- проверка Y --------------
            s = editSkY2.getText().toString().trim();
            if (s.length() == 0) {
                labStateSkToUtm.setText(getResources().getString(R.string.SelectY));
                return;
            } else y = Integer.parseInt(s);
            // -------проверка СК-42 зоны ------------
            s = editSkZone2.getText().toString().trim();
            if (s.length() == 0) {
                labStateSkToUtm.setText(getResources().getString(R.string.SelectNZ));
                return;
            } else {
                int tmp;
                tmp = Integer.parseInt(s);
                // The zone checks repeat those of Calculate2: above 60 gives SelectNZ_p1 first,
                // then 0 or above 60 gives SelectNewNZ.
                if (tmp > 60) {
                    labStateSkToUtm.setText(getResources().getString(R.string.SelectNZ_p1));
                    return;
                }
            }
            //---- повторная проверка зоны
            s = editSkZone2.getText().toString().trim();
            int zone;
            if (s.length() == 0) {
                labStateSkToUtm.setText(getResources().getString(R.string.SelectNewNZ));
                return;
            } else {
                zone = Integer.parseInt(s);
                if (zone > 60) {
                    labStateSkToUtm.setText(getResources().getString(R.string.SelectNewNZ));
                    return;
                }
                else if (zone == 0) {
                    labStateSkToUtm.setText(getResources().getString(R.string.SelectNewNZ));
                    return;
                }
            }
            // из СК-42 в геодезические координаты с учетом смещений offsets
            GaussKrugerCoord point = new GaussKrugerCoord(x, zone, y, true,offsetX, offsetY);
            // Fills point.latitude and point.longitude in the SK-42 frame from the
            // offset-corrected X, zone and Y.
            point.toGeographic(); // B & L  OK
            //============= далее конвертирование из пулковской в WGS
            DatumConverter geoWGS84 = new DatumConverter(point.latitude, point.longitude);
            geoWGS84.transform();
            // Narrowed to float here, so UtmCoordinate receives exactly the values printed on the
            // second result line.
            float lat84 = (float) geoWGS84.outLatitude;
            float long84 = (float) geoWGS84.outLongitude;
            //=========================== теперь вычисляем координаты UTM
            UtmCoordinate coord = new UtmCoordinate(lat84, long84);

            // Stays empty and is never shown when convert() returns false; the result label then
            // keeps the empty text from clearSkUtmResult and no message appears.
            String resString = "";
            if (coord.convert()) {
                // Northing and easting are rounded by adding 0.5 and truncating: 5512345.6 becomes
                // 5512346 and 412345.4 becomes 412345. The hemisphere is printed with %s right
                // after the two-digit zone.
                resString = String.format("UTM  N:%07d    E:%06d  %02d%s  ", (int) (coord.northing + 0.5), (int) (coord.easting + 0.5), coord.zone, coord.hemisphere);
                // The platform line separator puts the WGS84 latitude and longitude on a second
                // line under the UTM values.
                resString += System.getProperty("line.separator")
                        + String.format("%s:%06f   %s:%06f", getResources().getString(R.string.Lat), lat84, getResources().getString(R.string.Lng), long84);
                // The label is written only on success; all earlier exits leave it empty.
                labResultSkToUtm.setText(resString);
            }

         } catch (Exception e){
            // Any exception from parsing, conversion or formatting shows its text in a short
            // Toast.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

//--------------------- очистка полей результатов ========================
    public void clearWgsResult(){labState.setText("");editOutX.setText("");editOutZone.setText("");editOutY.setText("");labLatLng.setText("");}
    /**
     * Each clear method resets only the status and output views of its own tab; the input fields
     * keep what the user typed.
     */
    public void clearSkResult(){labStateSkToWgs.setText("");labResultSkToWgs.setText("");}
    /**
     * Also empties the three SK-42 output fields, which onWriteToList_Tab3 checks before it sends
     * anything.
     */
    public void clearUtmResult(){labStateUtm.setText("");editUtmX.setText("");editUtmZone.setText("");editUtmY.setText("");	}
    /**
     * Clears both the status and the result label of the fourth tab.
     */
    public void clearSkUtmResult(){labStateSkToUtm.setText("");labResultSkToUtm.setText("");}

    /**
     * Loads the saved points and binds them to pSpinner. It appends to pointNames and the three
     * coordinate lists, so it needs the lists created in onCreate and must run only once; a second
     * call would append the placeholder and every point again.
     */
    void fillPointSpinner(Spinner pSpinner)
    {
        // Opens the same preference file as loadPrefs, so prefs refers to it either way.
        prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName), Context.MODE_PRIVATE);
        // Placeholder at index 0 meaning no point chosen; onItemSelected clears the inputs for it
        // and subtracts 1 from every other position.
        pointNames.add(getString(R.string.lab_trg0));// добавим нулевое значение
        // The Points key holds how many entries to try; with no key the loop does not run and only
        // the placeholder is listed.
        int prefPoints = prefs.getInt(getResources().getString(R.string.Points), 0);
        for (int i = 0; i < prefPoints; i++)
        {
            String curName, curNorth, curZone, curEast;
            curName = "";curNorth ="";curZone = "";curEast = "";
            // Each point i uses the keys Name<i>, X<i>, Z<i> and Y<i>, e.g. Name0, X0, Z0 and Y0
            // for the first point.
            String stringBuff = String.format("Name%d",i);
            curName = prefs.getString(stringBuff, curName);
            // Reading stops at the first index that comes back with an empty name, so
            // entries after a gap are not loaded. The other three lists are only added to after
            // this check, which keeps all four lists in step.
            if (curName.equals("")) break;
            pointNames.add(curName);
            // Coordinates are kept as strings and copied into the text fields as they are; a
            // missing key gives an empty string.
            stringBuff = String.format("X%d",i);
            curNorth = prefs.getString(stringBuff, "");
            pointXs.add(curNorth);
            stringBuff = String.format("Z%d",i);
            curZone = prefs.getString(stringBuff, "");
            pointZones.add(curZone);
            stringBuff = String.format("Y%d",i);
            curEast = prefs.getString(stringBuff, "");
            pointYs.add(curEast);
        }
        // Built over the live pointNames list after the loop; buildSkUtmTab later sets this same
        // adapter on the fourth tab's spinner.
        pointAdapter = new ArrayAdapter<String >(this,
                android.R.layout.simple_spinner_dropdown_item, pointNames);
        pSpinner.setAdapter(pointAdapter);
        pSpinner.setOnItemSelectedListener(this);
        if (pointNames.size() == 1) pSpinner.setEnabled(false); // в списке только нулевое значение
    }

    /**
     * Set-up order matters: preferences and screen size first, then the four point lists, then the
     * tabs in order, and the color scheme last once every view field is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_krd_converting);
        setTitle(getString(R.string.lab_trg11));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The offsets are read again at every calculation; colorScheme is used once at the end of
        // onCreate.
        loadPrefs();
        // Must run before the builders, which size their fields as fractions of screenWidth.
        readScreenSize();
        // Decided once here; a later rotation does not recompute the field widths.
        if (screenWidth <= screenHeight) narrowScreen = true;
        else narrowScreen = false;
        // ============ заполнение массивов для работы со списком пунктов
        pointNames = new ArrayList<>();
        pointXs = new ArrayList<>();
        pointZones = new ArrayList<>();
        pointYs = new ArrayList<>();
        //============ табы +++++++++++++++++++++++++
        //===== линейка!!
        layoutMain = (LinearLayout) findViewById(R.id.KrdConv_ML);
        tabHost = (TabHost) findViewById(R.id.KrdConv_TH);// основной контейнер для табов
        // setup() is needed before tabs are added when the TabHost is looked up by id instead of
        // being driven by a TabActivity.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);// слушатель перехода между табами
        //---------------- таб 1
        tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setIndicator("WGS84 -> CK-42");
        tabSpec.setContent(R.id.KrdConv_T1); //идентификатор контейнера табА, куда можно добавлять объекы (кнопки, лэйауты и т.д).
        tabHost.addTab(tabSpec);
        // Each builder runs right after its tab is added and finds its views through the activity.
        buildWgsTab((LinearLayout) findViewById(R.id.KrdConv_T1));    // теперь мы можем работать с табом
        //         =============== таб 2
        tabSpec = tabHost.newTabSpec("tag2");
        tabSpec.setIndicator("CK-42 -> WGS84");
        tabSpec.setContent(R.id.KrdConv_T2);
        tabHost.addTab(tabSpec);
        // Tab 2 is built before tab 4 because buildSkUtmTab reuses pointAdapter and pointNames
        // created here.
        buildSkTab((LinearLayout) findViewById(R.id.KrdConv_T2));
        //--------------- таб 3
        tabSpec = tabHost.newTabSpec("tag3");
        tabSpec.setIndicator("UTM -> CK-42");
        tabSpec.setContent(R.id.KrdConv_T3);
        tabHost.addTab(tabSpec);
        buildUtmTab((LinearLayout) findViewById(R.id.KrdConv_T3));
//                  ================== таб 4
        tabSpec = tabHost.newTabSpec("tag4");
        tabSpec.setIndicator("CK-42 -> UTM");
        tabSpec.setContent(R.id.KrdConv_T4);
        tabHost.addTab(tabSpec);
        buildSkUtmTab((LinearLayout) findViewById(R.id.KrdConv_T4));
        //============================== оформление табов на экране.
        TabWidget tw = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        // The tab strip is grey whatever colorScheme is.
        tw.setBackgroundColor(Color.GRAY);
        // On screens that are not large each of the four tab headers gets 0.4 of the screen width,
        // e.g. 288 pixels on a 720-pixel screen, so together they span 1.6 screen widths.
        if (!Main.isLargeScreen) {
            //----- ширина табов по ширине экрана
            for (int i = 0; i < 4; i++)
                tabHost.getTabWidget().getChildAt(i).getLayoutParams().width = (int) (0.4 * screenWidth);
        }
        // Runs last because it paints views from every tab.
        applyColorScheme();
}

//--------------------------------------------------------
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {

        // One listener serves the format spinner and both point spinners, told apart by view id;
        // the hemisphere spinner gets no listener and is only read in Calculate3.
        switch (parent.getId())
        {
            case R.id.cnvKrd_SelectMode: // выбор формата координат: показываем нужные строки ввода
                // Copied from the result row's layout params, which may hold a pixel value or a
                // constant such as wrap_content; shown rows take that value and hidden rows get 0.
                int logResultHeight =((LinearLayout.LayoutParams) layoutResult.getLayoutParams()).height; // высота контейнера результата
                LinearLayout.LayoutParams  lpL11 = (LinearLayout.LayoutParams) layoutDegLat.getLayoutParams(); //широта градусы
                LinearLayout.LayoutParams  lpL12 = (LinearLayout.LayoutParams) layoutDegLng.getLayoutParams();
                LinearLayout.LayoutParams  lpL21 = (LinearLayout.LayoutParams) layoutDmsLat.getLayoutParams(); //широта градусы, минуты, секунды
                LinearLayout.LayoutParams  lpL22 = (LinearLayout.LayoutParams) layoutDmsLng.getLayoutParams();
                // Position 0 shows only the decimal rows and any other position only the DMS rows;
                // text already typed stays in the hidden fields.
                if (position == 0) {// selected Degree Lat-Lgn Geographic coordinates
                    lpL11.height = logResultHeight; //для широты в градусах показать.
                    lpL12.height = logResultHeight;
                    lpL21.height = 0; //для широты в градусах, минутах, cекундах скрыть
                    lpL22.height = 0; //для долготы в градусах, минутах, cекундах скрыть
                    modeSpinner.setSelection(0);
                } else { //selected DMS coordinates
                    lpL11.height = 0;
                    lpL12.height = 0;
                    lpL21.height = logResultHeight; //для широты в градусах, минутах, cекундах показать
                    lpL22.height = logResultHeight; //для долготы в градусах, минутах, cекундах показать
                    modeSpinner.setSelection(1);
                }
                break;
            case R.id.tab2_SelectP1:
                // Position 0 is the placeholder: the inputs and the result are cleared.
                if (position == 0)
                {   clearSk1Inputs();
                    clearSkResult();
                }
                else {
                    labStateSkToWgs.setText("");
                    // Position p maps to index p - 1 because pointNames carries the extra
                    // placeholder, e.g. the first saved point sits at position 1 and index 0.
                    editSkX1.setText(pointXs.get(position - 1));
                    editSkZone1.setText(pointZones.get(position-1));
                    editSkY1.setText(pointYs.get(position-1));
                }
                break;
            // Same mapping as the second tab, filling the fourth tab's fields; the two spinners
            // keep separate selections over one adapter.
            case R.id.tab4_SelectP1:
                if (position == 0)
                {   clearSk2Inputs();
                    clearSkUtmResult();
                }
                else {
                    // Only the status is cleared here; a result already shown stays until
                    // Calculate4 runs again.
                    labStateSkToUtm.setText("");
                    editSkX2.setText(pointXs.get(position - 1));
                    editSkZone2.setText(pointZones.get(position-1));
                    editSkY2.setText(pointYs.get(position-1));
                }
                break;

    }
    }
    /**
     * With nothing selected the fields are left as they are.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
//---------------------------------------------------------
    @Override
    public void onTabChanged(String tabId)
    { }

//---------------- Write to List - первая вкладка-------------------
    public void onWriteToList(View v)
    {
        // The intent is built on every call but started only when both X and Y outputs hold text,
        // which after clearWgsResult means the last Calculate succeeded.
        Intent intent = new Intent(this, Trg0.class);
        if ( (editOutX.getText().toString().length() > 0) && (editOutY.getText().toString().length() > 0)) {
            intent.putExtra("X_to_List", editOutX.getText().toString().trim());
            intent.putExtra("NZ_to_List",editOutZone.getText().toString().trim());
            intent.putExtra("Y_to_List",editOutY.getText().toString().trim());
            // X_to_List, NZ_to_List and Y_to_List carry the formatted output strings, and
            // H_to_List is sent empty.
            intent.putExtra("H_to_List", ""); //write to List
            startActivity(intent);
        }
    }
    //------------------- Write To List - третья вкладка
    public void onWriteToList_Tab3(View v)
    {
        // Sends the same extras as onWriteToList, taken from the third tab's SK-42 results.
        Intent intent = new Intent(this, Trg0.class);
        // Empty when Calculate3 has not run or failed, since clearUtmResult empties these fields
        // at the start of each run.
        if ( (editUtmX.getText().toString().length() > 0) && (editUtmY.getText().toString().length() > 0)) {
            intent.putExtra("X_to_List", editUtmX.getText().toString().trim());
            intent.putExtra("NZ_to_List",editUtmZone.getText().toString().trim());
            intent.putExtra("Y_to_List",editUtmY.getText().toString().trim());
            intent.putExtra("H_to_List", ""); //write to List
            startActivity(intent);
        }

    }
}
