/*
 * Reads three landmark points and two measured angles from form fields, checks them and passes
 * them to OrientationSolver, then shows either the solved point or an error. onCreate binds the
 * views into arrays and into one fields list that later drives the colouring. loadPoints reads the
 * angle limit, the colour mode and the stored points from preferences, and it must run before the
 * colouring, which depends on colorMode. A spinner copies a stored point into one landmark's
 * fields. CalculateClicked checks, solves and formats the input. onWriteToList sends a computed
 * result to Trg0.
 */
package caltaro.topoSK42_light;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.geo.FieldLinker;
import ui.FieldHighlighter;

/**
 * Resection: the standing point's X, zone and Y from three landmarks and the two angles measured
 * there, clockwise from landmark 1 to 2 and from 2 to 3 (OrientationSolver). Built like Trg4.
 */
public class Trg9 extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Row i of each table belongs to landmark i; within a POINT_IDS row the order is X, zone, Y.
	 */
	static final int[] SELECT_IDS = {R.id.trg9_SelectP1, R.id.trg9_SelectP2, R.id.trg9_SelectP3};
	static final int[][] POINT_IDS = {{R.id.trg9_X1, R.id.trg9_NZ1, R.id.trg9_Y1},
			{R.id.trg9_X2, R.id.trg9_NZ2, R.id.trg9_Y2}, {R.id.trg9_X3, R.id.trg9_NZ3, R.id.trg9_Y3}};
	/**
	 * One row per measured angle, holding its big-part and small-part fields.
	 */
	static final int[][] ANGLE_IDS = {{R.id.trg9_bdu1, R.id.trg9_mdu1}, {R.id.trg9_bdu2, R.id.trg9_mdu2}};
	// messages for an empty X, a zone above 60 and an empty Y
	static final int[] POINT_MESSAGES = {R.string.SelectX, R.string.SelectNZ, R.string.SelectY};

	ScrollView scrollView;
	TextView stateLabel, ringLabel;
	Spinner[] selectPoint = new Spinner[3];
	EditText[][] pointFields = new EditText[3][3];	// X, zone, Y of each landmark
	EditText[][] angleFields = new EditText[2][2];	// big and small part of each angle
	EditText xResult, nzResult, yResult;
	ArrayList<EditText> fields = new ArrayList<EditText>();	// the inputs, then the results
	ArrayList<String> pointNames = new ArrayList<String>();
	ArrayList<String[]> points = new ArrayList<String[]>();	// X, zone, Y of each stored point
	/**
	 * 60 or 64, from PrefBDU. It is the exclusive upper bound for an angle's big part and is also
	 * handed to the solver.
	 */
	int azimuthLimit;
	/**
	 * 0, 1 or 2, from PrefColor; it selects the colour scheme applied in onCreate.
	 */
	int colorMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trg9);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle(getString(R.string.lab_trg9));

		scrollView = findViewById(R.id.trg9_sw);
		ringLabel = findViewById(R.id.trg9_Ring);
		stateLabel = findViewById(R.id.trg9_LabState);
		stateLabel.setEnabled(false);
		for (int i = 0; i < 3; i++) {
			selectPoint[i] = findViewById(SELECT_IDS[i]);
			// Landmark fields go into fields first, in layout order, followed by the angle fields
			// and then the results.
			for (int j = 0; j < 3; j++) fields.add(pointFields[i][j] = findViewById(POINT_IDS[i][j]));
		}
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) fields.add(angleFields[i][j] = findViewById(ANGLE_IDS[i][j]));
			// When the big part is full (its maxLength, or 2), the focus jumps to the small part.
			angleFields[i][0].addTextChangedListener(new FieldLinker(angleFields[i][0], angleFields[i][1]));
		}
		xResult = findViewById(R.id.trg9_Xrez);
		nzResult = findViewById(R.id.trg9_NZrez);
		yResult = findViewById(R.id.trg9_Yrez);
		for (EditText result : new EditText[] {xResult, nzResult, yResult}) {
			// The results are disabled, so they cannot be edited. The colour loop below uses
			// isEnabled to tell them apart from the inputs.
			result.setEnabled(false);
			fields.add(result);
		}
		// Must come before the colouring below, because colorMode and azimuthLimit are only set
		// here.
		loadPoints();

		// Colour scheme as in Trg4 (0 grey fields, 1 yellow text, 2 transparent); results in blue
		scrollView.setBackgroundColor(colorMode == 2 ? Color.TRANSPARENT : Main.backgroundColor);
		ringLabel.setTextColor(colorMode == 1 ? Color.YELLOW : Color.GRAY);
		stateLabel.setTextColor(Color.RED);
		for (EditText field : fields) {
			if (colorMode == 0) field.setBackgroundColor(fieldBackground());
			// Colour mode 1 makes all text yellow. Otherwise enabled inputs are black and the
			// disabled results are blue.
			field.setTextColor(colorMode == 1 ? Color.YELLOW : field.isEnabled() ? Color.BLACK : Color.BLUE);
			if (Main.isLargeScreen) {
				// On large screens, field height and text size come from Main's shared sizes.
				field.getLayoutParams().height = Main.buttonHeightSmall;
				field.setTextSize(Main.buttonTextSize);
			}
		}
		if (Main.isLargeScreen) {
			for (int id : new int[] {R.id.trg9_BtCalculate, R.id.trg9_WriteToList}) {
				Button button = findViewById(id);
				button.getLayoutParams().height = Main.buttonHeight;
				button.setTextSize(Main.buttonTextSize);
			}
		}
	}

	int fieldBackground() {
		// Grey at alpha 120 in mode 0, and transparent in modes 1 and 2, which matches what the
		// colour loop set on the fields.
		return (colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT;
	}

	/**
	 * Shows the message, puts the focus on the field at fault and passes FieldHighlighter the
	 * mode's normal field background.
	 */
	void refuse(EditText field, int message) {
		stateLabel.setText(getString(message));
		field.requestFocus();
		FieldHighlighter.highlight(field, fieldBackground());
	}

	// Equal or adjacent zones, 60 and 1 counted as neighbours (Trg4's check)
	static boolean adjacentZones(int a, int b) {
		// Examples: zones 5 and 6 pass, and 5 and 8 fail because they differ by more than 1. Zones
		// 1 and 60 pass because they wrap round. An empty zone (0) passes against every zone
		// except 1 and 60.
		return a == b || !((Math.abs(b - a) > 1 && a >= 2 && b >= 2) || (a == 1 && b != 60 && b != 2)
				|| (a == 60 && b != 1 && b != 59) || (b == 1 && a != 60 && a != 2)
				|| (b == 60 && a != 1 && a != 59));
	}

	public void CalculateClicked(View view) {
		// The old result is cleared first, so a refused input never leaves an earlier answer
		// showing.
		clearResults();
		int[][] point = new int[3][3];
		for (int i = 0; i < 3; i++) {
			// X and Y are required; an empty zone counts as 0, one above 60 is refused
			for (int j = 0; j < 3; j++) {
				String text = pointFields[i][j].getText().toString().trim();
				// An empty zone is skipped and keeps its default of 0.
				if (text.length() == 0 && j == 1) continue;
				if (text.length() == 0 || (j == 1 && Integer.parseInt(text) > 60)) {
					refuse(pointFields[i][j], POINT_MESSAGES[j]);
					return;
				}
				point[i][j] = Integer.parseInt(text);
			}
			// Every landmark's zone is compared with landmark 1's, so landmark 1 is checked
			// against itself. This message highlights no field.
			if (!adjacentZones(point[0][1], point[i][1])) {
				stateLabel.setText(getString(R.string.SelectNewNZ));
				return;
			}
		}
		int[] angle = new int[2];
		for (int i = 0; i < 2; i++) {
			// The big part stays below 60 or 64; an empty small part is 00 unless the big part is 0 too
			String big = angleFields[i][0].getText().toString().trim();
			String small = angleFields[i][1].getText().toString().trim();
			int bdu = (big.length() == 0) ? 0 : Integer.parseInt(big);
			// With a limit of 60: a big part of 60 is refused at the big field. An empty big part
			// with an empty small part is refused at the small field. An empty big part with a
			// small part of 30 gives the angle 30.
			if (bdu >= azimuthLimit || (bdu == 0 && small.length() == 0)) {
				refuse(angleFields[i][bdu >= azimuthLimit ? 0 : 1], R.string.SelectAzimut);
				return;
			}
			// The 00 is written back so the form shows the value that was used.
			if (small.length() == 0) angleFields[i][1].setText(small = "00");
			// Packs the angle as big*100+small: 12 and 05 give 1205.
			angle[i] = bdu * 100 + Integer.parseInt(small);
		}
		OrientationSolver solver = new OrientationSolver(point[0][0], point[0][1], point[0][2],
				point[1][0], point[1][1], point[1][2], point[2][0], point[2][1], point[2][2], angle[0], angle[1]);
		// The solver gets the same limit that was used to check the big parts.
		solver.sectorCount = azimuthLimit;
		solver.solve();
		if (solver.isValid()) {
			// formatted as Trg4's result: with a zone X has 8 digits and Y 6, without one both 5
			boolean zone = solver.resultZone > 0;
			// With zone 7 and X 5412345, the fields read 05412345 and 07. With no zone, X 1234
			// reads 01234.
			xResult.setText(String.format(zone ? "%08d" : "%05d", solver.resultX));
			nzResult.setText(zone ? String.format("%02d", solver.resultZone) : "");
			yResult.setText(String.format(zone ? "%06d" : "%05d", solver.resultY));
		} else {
			// Error codes count from 1, so code k shows entry k-1 of FaultCod
			String[] errorMessages = getResources().getStringArray(R.array.FaultCod);
			// A code past the end of the array uses the solver's own text instead, for example
			// code 4 when FaultCod has 3 entries.
			if (solver.errorCode <= errorMessages.length)
				stateLabel.setText(errorMessages[solver.errorCode - 1]);
			else
				stateLabel.setText(solver.getErrorMessage());
		}
	}

	/**
	 * Empties the state line and the three results. With no result, onWriteToList does nothing
	 * until the next successful calculation.
	 */
	public void clearResults() {
		stateLabel.setText("");
		xResult.setText("");
		nzResult.setText("");
		yResult.setText("");
	}

	// Settings and the stored points; position p of the spinners is stored point p-1
	void loadPoints() {
		SharedPreferences prefs = getSharedPreferences(getString(R.string.Pref_FileName), MODE_PRIVATE);
		// A PrefBDU of 0, or no setting at all, gives 60; any other value gives 64.
		azimuthLimit = (prefs.getInt(getString(R.string.PrefBDU), 0) == 0) ? 60 : 64;
		ringLabel.setText(getString(azimuthLimit == 60 ? R.string.Mil6000 : R.string.Mil6400));
		colorMode = prefs.getInt(getString(R.string.PrefColor), 0);
		pointNames.add(getString(R.string.lab_trg0));
		// Points are stored under Name<i>, X<i>, Z<i> and Y<i> for i below the Points count. The
		// first empty name ends the read, so any later entries are ignored. pointNames stays one
		// ahead of points because of the placeholder at position 0.
		int count = prefs.getInt(getString(R.string.Points), 0);
		for (int i = 0; i < count; i++) {
			String name = prefs.getString(String.format("Name%d", i), "");
			if (name.isEmpty()) break;
			pointNames.add(name);
			points.add(new String[] {prefs.getString(String.format("X%d", i), ""),
					prefs.getString(String.format("Z%d", i), ""), prefs.getString(String.format("Y%d", i), "")});
		}
		// The three spinners share one adapter, so all of them list the same points.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, pointNames);
		for (Spinner spinner : selectPoint) {
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(this);
			// A spinner is disabled when it would hold only the placeholder.
			spinner.setEnabled(pointNames.size() > 1);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int pos, long id) {
		// the placeholder at position 0 clears the landmark's fields
		for (int i = 0; i < 3; i++)
			if (spinner == selectPoint[i]) {
				// Clears any earlier message, because the landmark's input has just changed.
				stateLabel.setText("");
				for (int j = 0; j < 3; j++) pointFields[i][j].setText(pos == 0 ? "" : points.get(pos - 1)[j]);
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
	}

	public void onWriteToList(View view) {
		// as Trg4: only a computed X and Y go to the point list; a resection has no height
		if (xResult.getText().length() > 0 && yResult.getText().length() > 0) {
			// Trg0 gets the texts through the X_to_List, NZ_to_List, Y_to_List and H_to_List
			// extras. The zone is sent empty when the result has no zone.
			Intent i = new Intent(this, Trg0.class);
			i.putExtra("X_to_List", xResult.getText().toString());
			i.putExtra("NZ_to_List", nzResult.getText().toString());
			i.putExtra("Y_to_List", yResult.getText().toString());
			i.putExtra("H_to_List", "");
			startActivity(i);
		}
	}
}
