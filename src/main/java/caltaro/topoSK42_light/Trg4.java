/*
 * Lets the user enter two known points, each with X and Y, an optional zone number and height, an
 * azimuth split into bdu and mdu parts, a split choice and a signed ugm value, then hands them to
 * GeodeticCalculator and shows the point it computes. CalculateClicked reads the fields in a fixed
 * order and stops at the first missing or out-of-range entry, leaving a red message in stateLabel.
 * Stored points that loadPoints reads from SharedPreferences fill one adapter shared by two
 * spinners, and onItemSelected copies the chosen point into the left or right fields. The
 * preferences read in loadPoints set the azimuth limit and the color mode, so onCreate calls it
 * before applyColorScheme. onWriteToList forwards a shown result to another activity as intent
 * extras.
 */
package caltaro.topoSK42_light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import ui.FieldHighlighter;
import app.geo.FieldLinker;

/**
 * Registered as the item listener of both point spinners in loadPoints; onItemSelected tells them
 * apart by view id.
 */
public class Trg4 extends Activity implements AdapterView.OnItemSelectedListener  {

	ScrollView scrollView;
	TextView stateLabel;
	TextView fromPointData;

	/**
	 * Left point entries; xLeft, yLeft, hLeft and nzLeft are also filled by onItemSelected from a
	 * stored point.
	 */
	EditText xLeft, yLeft, hLeft, nzLeft;
	/**
	 * bdu and mdu hold the left azimuth as a hundreds part and a units part; ugmLeft holds the
	 * large ugm part and ugm1Mdu the small one, and CalculateClicked combines each pair as small +
	 * 100 * large.
	 */
	EditText bduLeft, mduLeft, ugmLeft, ugm1Mdu ;
	/**
	 * Right point entries, filled and parsed the same way as the left ones.
	 */
	EditText xRight, yRight, hRight, nzRight;
	EditText bduRight, mduRight, ugmRight, ugm2Mdu;
	/**
	 * Result fields, disabled in onCreate so they only show output; onWriteToList reads them back.
	 */
	EditText xResult, yResult, hResult, nzResult;
	
	/**
	 * Both point spinners share one adapter; the selected position of splitLeft and splitRight is
	 * passed to the calculator unchanged.
	 */
	Spinner selectLeftPoint, selectRightPoint;
	Spinner splitLeft, splitRight;
	/**
	 * Shows the Mil6000 or Mil6400 string chosen in loadPoints.
	 */
	TextView ringLabel;

	SharedPreferences prefs = null;	
	/**
	 * Spinner names with a placeholder at index 0; pointX, pointZ, pointY and pointH have no
	 * placeholder, so a spinner position pos is read from them at pos - 1.
	 */
	ArrayList<String> pointNames = null;
	ArrayList<String> pointX = null, pointZ=null;
	ArrayList<String> pointY = null, pointH=null;
	/**
	 * Scratch text of the field being parsed, reused for the formatted results.
	 */
	String inputText;
	String resultText;
	/**
	 * Preference value: 0 selects azimuthLimit 60, any other value selects 64.
	 */
	int  bduMode;
	
	/**
	 * 0, 1 or 2 picks a branch in applyColorScheme; read in loadPoints.
	 */
	int colorMode;
	/**
	 * Exclusive upper bound for bdu entries, 60 or 64; it is also handed to the calculator as
	 * gridDivisions.
	 */
	int azimuthLimit;
	/**
	 * True when width <= height, so a square screen gets the portrait widths.
	 */
	boolean isPortrait;
	int  screenWidth;
	int  screenHeight;

	@SuppressLint("NewApi")
	private void readDisplaySize(){
	    // Fills screenWidth and screenHeight in pixels; Display.getSize exists from HONEYCOMB_MR2
	    // on, so older devices use getWidth and getHeight, and the NewApi lint warning is
	    // suppressed for the first branch.
	    Point size = new Point();
	    WindowManager w = getWindowManager();
	    
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
	        w.getDefaultDisplay().getSize(size);
	 
	        screenWidth = size.x;    
	        screenHeight = size.y;
	    } else{
	        Display d = w.getDefaultDisplay(); 
	        screenWidth = d.getWidth();     
	        screenHeight = d.getHeight();
	    } 
	}//readDisplaySize

	// Apply the color scheme chosen in preferences
	//
	private void applyColorScheme() {
		// Mode 0 puts a translucent light gray (alpha 120 of 255) behind every input and result
		// field; mode 1 changes only text colors, all to yellow, and leaves field backgrounds as
		// they are; mode 2 makes the scroll view transparent. Any other value skips the switch, so
		// only the red state label is set. Every view used here must already be found, so onCreate
		// calls this after its findViewById calls.
		switch (colorMode ) {
			case 0:
				scrollView.setBackgroundColor(Main.backgroundColor);
				xLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));
				nzLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));
				yLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));
				hLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));
				bduLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));				
				mduLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));	
				ugmLeft.setBackgroundColor(Color.argb(120, 230, 230, 230));	
				ugm1Mdu.setBackgroundColor(Color.argb(120, 230, 230, 230));	
				xRight.setBackgroundColor(Color.argb(120, 230, 230, 230));
				nzRight.setBackgroundColor(Color.argb(120, 230, 230, 230));
				yRight.setBackgroundColor(Color.argb(120, 230, 230, 230));
				hRight.setBackgroundColor(Color.argb(120, 230, 230, 230));
				ugmRight.setBackgroundColor(Color.argb(120, 230, 230, 230));	
				ugm2Mdu.setBackgroundColor(Color.argb(120, 230, 230, 230));	
				bduRight.setBackgroundColor(Color.argb(120, 230, 230, 230));				
				mduRight.setBackgroundColor(Color.argb(120, 230, 230, 230));	
				xResult.setBackgroundColor(Color.argb(120, 230, 230, 230));
				nzResult.setBackgroundColor(Color.argb(120, 230, 230, 230));
				yResult.setBackgroundColor(Color.argb(120, 230, 230, 230));
				hResult.setBackgroundColor(Color.argb(120, 230, 230, 230));
				// ---------------------------------
				xLeft.setTextColor(Color.BLACK);		
				nzLeft.setTextColor(Color.BLACK);
				yLeft.setTextColor(Color.BLACK);
				hLeft.setTextColor(Color.BLACK);

				yRight.setTextColor(Color.BLACK);
				hRight.setTextColor(Color.BLACK);	
				nzRight.setTextColor(Color.BLACK);
				xRight.setTextColor(Color.BLACK);
				bduLeft.setTextColor(Color.BLACK);
				bduRight.setTextColor(Color.BLACK);
				mduLeft.setTextColor(Color.BLACK);
				mduRight.setTextColor(Color.BLACK);
				ugmLeft.setTextColor(Color.BLACK);
				ugm1Mdu.setTextColor(Color.BLACK);
				ugmRight.setTextColor(Color.BLACK);
				ugm2Mdu.setTextColor(Color.BLACK);
				xResult.setTextColor(Color.BLUE);
				nzResult.setTextColor(Color.BLUE);
				yResult.setTextColor(Color.BLUE);
				hResult.setTextColor(Color.BLUE);
				ringLabel.setTextColor(Color.GRAY);
				break;
			case 1:
				scrollView.setBackgroundColor(Main.backgroundColor);
				yRight.setTextColor(Color.YELLOW);
				hRight.setTextColor(Color.YELLOW);	
				nzRight.setTextColor(Color.YELLOW);
				xRight.setTextColor(Color.YELLOW);
				
				xLeft.setTextColor(Color.YELLOW);					
				nzLeft.setTextColor(Color.YELLOW);
				yLeft.setTextColor(Color.YELLOW);
				hLeft.setTextColor(Color.YELLOW);

				xResult.setTextColor(Color.YELLOW);
				nzResult.setTextColor(Color.YELLOW);
				yResult.setTextColor(Color.YELLOW);
				hResult.setTextColor(Color.YELLOW);
				ringLabel.setTextColor(Color.YELLOW);
				bduLeft.setTextColor(Color.YELLOW);
				bduRight.setTextColor(Color.YELLOW);
				mduLeft.setTextColor(Color.YELLOW);
				mduRight.setTextColor(Color.YELLOW);
				ugmLeft.setTextColor(Color.YELLOW);
				ugm1Mdu.setTextColor(Color.YELLOW);
				ugmRight.setTextColor(Color.YELLOW);
				ugm2Mdu.setTextColor(Color.YELLOW);
				break;
			case 2:	//	transparent background, black text
				
				scrollView.setBackgroundColor(Color.TRANSPARENT);
				xLeft.setTextColor(Color.BLACK);		
				nzLeft.setTextColor(Color.BLACK);
				yLeft.setTextColor(Color.BLACK);
				hLeft.setTextColor(Color.BLACK);

				yRight.setTextColor(Color.BLACK);
				hRight.setTextColor(Color.BLACK);	
				nzRight.setTextColor(Color.BLACK);
				xRight.setTextColor(Color.BLACK);
				bduLeft.setTextColor(Color.BLACK);
				bduRight.setTextColor(Color.BLACK);
				mduLeft.setTextColor(Color.BLACK);
				mduRight.setTextColor(Color.BLACK);
				ugmLeft.setTextColor(Color.BLACK);
				ugm1Mdu.setTextColor(Color.BLACK);
				ugmRight.setTextColor(Color.BLACK);
				ugm2Mdu.setTextColor(Color.BLACK);
				xResult.setTextColor(Color.BLUE);
				nzResult.setTextColor(Color.BLUE);
				yResult.setTextColor(Color.BLUE);
				hResult.setTextColor(Color.BLUE);
				ringLabel.setTextColor(Color.GRAY);
				break;
		}
		stateLabel.setTextColor(Color.RED);
	}//applyColorScheme
	

// Validate the input and calculate the resulting point
	public void CalculateClicked(View view) {
		// Reads the left point, then the right one, each in the order X, Y, zone, height, bdu,
		// mdu, split, ugm, and returns at the first failed check with its message in stateLabel
		// and that field highlighted, so only one error shows at a time. The calculator is built
		// only after both sides and the zone test pass. Fields go through Integer.parseInt, so
		// text other than an optional sign and digits throws NumberFormatException.
		clearResults();
		// Clears the earlier direction line so it does not stay beside a new error.
		fromPointData.setText("");
		
		clearResults();
		// AziMillis holds the combined azimuth, Split the spinner position, and Ugm the signed
		// combined ugm value.
		int leftX, leftY, leftNZ, leftSplit, leftH, leftBDU, leftMDU, leftAziMillis;
		int rightX, rightY, rightNZ, rightSplit, rightH, rightBDU, rightMDU, rightAziMillis;
		int leftUgm, leftUgmSign, rightUgm, rightUgmSign;
		//
		this.inputText = this.xLeft.getText().toString().trim();
		// An empty X stops the calculation, as does an empty Y below; these two have no default.
		if (this.inputText.length() == 0) {
			stateLabel.setText(getResources().getString(R.string.SelectX_Left));
			FieldHighlighter.highlight(this.xLeft,
					(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
			return;
		} else 
			leftX = Integer.parseInt( this.inputText);
		
		this.inputText = yLeft.getText().toString();
		if (this.inputText.length() == 0) {
			stateLabel.setText( getResources().getString(R.string.SelectY_Left) );
			FieldHighlighter.highlight(this.yLeft,
					(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
			return;
		} else
			leftY = Integer.parseInt( this.inputText );
		
		this.inputText = nzLeft.getText().toString().trim();
		// An empty zone counts as 0; only values above 60 are rejected here, so 0 passes.
		if (inputText.length() == 0) 
			leftNZ = 0;
		else {
			leftNZ = Integer.parseInt( this.inputText );
			if ( leftNZ > 60 ) {
				stateLabel.setText( getResources().getString(R.string.SelectNZ_Left));
				FieldHighlighter.highlight(this.nzLeft,
						(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
				return;
			}
		}
		
		this.inputText = hLeft.getText().toString().trim();
		// An empty height is sent as 9999999 rather than 0.
		if (inputText.length() == 0) 
			leftH = 9999999;
		else
			leftH = Integer.parseInt( inputText );
		//========== Azimuth Left ============================
		this.inputText = bduLeft.getText().toString().trim();
		if (inputText.length() == 0) {
			leftBDU = 0;
		} else {
			leftBDU = Integer.parseInt( inputText );
			// bdu must be below azimuthLimit: with limit 60 the largest accepted value is 59, with
			// 64 it is 63.
			if ( leftBDU >= azimuthLimit) {
				stateLabel.setText( getResources().getString(R.string.SelectAzimut) );
				this.bduLeft.requestFocus();
				FieldHighlighter.highlight(this.bduLeft,
						(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
				return;
			}
		}
		//
		this.inputText = mduLeft.getText().toString().trim();
		// An empty mdu is an error only when bdu is also 0 or empty; otherwise the field is filled
		// with "00" so the shown azimuth matches the 0 used here.
		if (inputText.length() == 0) {
			if (leftBDU == 0) {
				stateLabel.setText( getResources().getString(R.string.SelectDir_Left) );
				this.mduLeft.requestFocus();
				FieldHighlighter.highlight(this.mduLeft,
						(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
				return;
			}
			this.mduLeft.setText("00");
			leftMDU = 0;
		} else {
			leftMDU = Integer.parseInt( inputText );
		}
		// Example: bdu 15 and mdu 30 give 1530.
		leftAziMillis = leftMDU + leftBDU * 100;
		leftSplit = this.splitLeft.getSelectedItemPosition();
		//
		this.inputText = ugm1Mdu.getText().toString().trim();
		// The small ugm part defaults to 0 when empty.
		if (inputText.length() == 0) {
			leftUgm = 0;
		} else {
			leftUgm = Integer.parseInt( inputText );
		}
		this.inputText = ugmLeft.getText().toString().trim();
		if (inputText.length() != 0) {
			// A lone "-" marks the value as negative with no large part: ugm1Mdu 15 gives -15.
			// Otherwise a leading minus negates the small part before the large part is added, so
			// "-0" with 15 gives -15 and "2" with 15 gives 215.
			if (this.inputText.length() == 1 && this.inputText.charAt(0) == '-') {
				leftUgmSign = -1;
			} else {
				if (this.inputText.startsWith("-")) leftUgm = -leftUgm;
				leftUgm += 100 * Integer.parseInt(inputText);
				leftUgmSign = 1;
			}
		} else
			leftUgmSign = 1;
		// The sign is applied only to a positive sum, so 0 stays 0 and a sum already negative from
		// an entry like "-3" keeps its sign; there the small part is negated too, as in Trg1:
		// -300 - 25 = -325.
		if (leftUgm > 0)
			leftUgm = leftUgm * leftUgmSign;
		//	=================	Right point	===========================================
		this.inputText = xRight.getText().toString().trim();
		// The right point is read with the same rules and messages as the left one.
		if (inputText.length() == 0) {
			stateLabel.setText( getResources().getString(R.string.SelectX_R) );
			FieldHighlighter.highlight(this.xRight,
					(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
			return;
		} else 
			rightX = Integer.parseInt( this.inputText );
		
		this.inputText = yRight.getText().toString().trim();
		if (this.inputText.length() == 0) {			
			stateLabel.setText( getResources().getString(R.string.SelectY_R) );
			FieldHighlighter.highlight(this.yRight,
					(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
			return;
		} else
			rightY = Integer.parseInt( this.inputText );
		
		this.inputText = nzRight.getText().toString().trim();
		if (inputText.length() == 0) 
			rightNZ = 0;
		else {
			rightNZ = Integer.parseInt( inputText );
			if ( rightNZ > 60 ) {
				stateLabel.setText( getResources().getString(R.string.SelectNZ_R));
				FieldHighlighter.highlight(this.nzRight,
						(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
				return;
			}
		}
		
		// As on the left, an empty height is sent as 9999999.
		this.inputText = hRight.getText().toString().trim();
		if (inputText.length() == 0) 
			rightH = 9999999;
		else
			rightH = Integer.parseInt( inputText );
		//========== Azimuth Right ============================
		this.inputText =bduRight.getText().toString().trim();
		if (inputText.length() == 0) 
				rightBDU = 0;
		else {
			rightBDU = Integer.parseInt( inputText );
			if ( rightBDU >= azimuthLimit) {	//	for 6000-> 60		6400->64
				stateLabel.setText( getResources().getString(R.string.SelectAzimut) );
				bduRight.requestFocus();
				FieldHighlighter.highlight(this.bduRight,
						(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
				return;
			}	 
		}
		//
		this.inputText = mduRight.getText().toString().trim();
		if (inputText.length() == 0) {
			if (rightBDU == 0) {
				stateLabel.setText( getResources().getString(R.string.SelectDir_R) );
			FieldHighlighter.highlight(this.mduRight,
					(this.colorMode == 0) ? Color.argb(120, 230, 230, 230) : Color.TRANSPARENT);
				return;
			} else 
				this.mduRight.setText("00");
				// Runs for every empty mdu that passed the check above, not only under the else,
				// since both lines sit inside the empty-mdu block; the result matches the left
				// side.
				rightMDU = 0;
		} else {
			rightMDU = Integer.parseInt( inputText );
		}
		rightAziMillis = rightMDU + rightBDU * 100;
		// Position in the ModeSN list, as for the left split.
		rightSplit = this.splitRight.getSelectedItemPosition();
		//
		this.inputText = ugm2Mdu.getText().toString().trim();
		if (inputText.length() == 0) {
			rightUgm = 0;
		} else {
			rightUgm = Integer.parseInt( inputText );
		}
		this.inputText = ugmRight.getText().toString().trim();
		if (inputText.length() != 0) {
			if (this.inputText.length() ==1 && this.inputText.charAt(0) == '-') {
				rightUgmSign = -1;
			} else {
				// Same sign rule as the left ugm: "-" alone negates the small part, a leading
				// minus on the large part negates both.
				if (this.inputText.startsWith("-")) rightUgm = -rightUgm;
				rightUgm += 100 * Integer.parseInt( inputText );
				rightUgmSign = 1;
			}
		} else
			rightUgmSign = 1;
		
		if (rightUgm > 0)
			rightUgm = rightUgm * rightUgmSign;
		//------------------------------------------------------------------------------------------
		// Zones of the two points must be equal or adjacent
		if ( (rightNZ != leftNZ)
				&&  (  ( ( Math.abs(rightNZ - leftNZ ) > 1 ) && (leftNZ>=2) && (rightNZ>=2))
					|| (( leftNZ ==1 ) && ( rightNZ !=60 ) && (rightNZ != 2 )) 
							|| ( ( leftNZ ==60 ) && ( rightNZ !=1 ) && (rightNZ != 59 ))
							|| (( rightNZ ==1 ) && ( leftNZ !=60 ) && (leftNZ != 2 ))
							|| ( ( rightNZ ==60 ) && ( leftNZ !=1 ) && (leftNZ != 59 ))) 
			) {
			// Reached when the zones differ by more than one, with 60 and 1 counted as neighbours:
			// 59 with 60 and 1 with 60 pass, 1 with 3, 3 with 1 or 10 with 12 do not, on either
			// side. Equal zones always pass.
			stateLabel.setText( getResources().getString(R.string.SelectNewNZ));
			// This message highlights no field. A zone left empty, which is 0, fails against 1 or
			// 60 through the clauses for those zones, but passes against 2 to 59 because then no
			// clause matches.
			return;
		}
		//
		//	input checking is over !
		GeodeticCalculator calculator = new GeodeticCalculator(leftX, leftNZ, leftY, leftH,
				leftUgm, leftAziMillis, leftSplit, rightX, rightNZ, rightY, rightH, rightUgm,
				rightAziMillis, rightSplit);	 
		//
		calculator.gridDivisions = this.azimuthLimit;
		// Both points go in left then right, and the 60 or 64 limit is set as gridDivisions before
		// calculate runs. On success fromPointData gets one line per known point: the direction as
		// hundreds and units, e.g. directionA 1530 shown as "15-30", then the side length followed
		// by "м". On failure errorCode picks the message.
		calculator.calculate();
		//
		if(calculator.isResultReady()) {
			//================== x ======================
			if ( calculator.resultZone > 0)
				this.inputText = String.format("%08d", calculator.resultX );
			else 
				this.inputText = String.format("%05d", calculator.resultX );
				
			// With a zone, X is zero padded to at least 8 digits, the zone to 2 and Y to 6, so
			// resultX 5412345 becomes "05412345"; without a zone, X and Y get at least 5 digits
			// and the zone field is left empty.
			xResult.setText(this.inputText );
			//================== num_zone ======================
			if (calculator.resultZone > 0) 
				this.inputText = String.format("%02d", calculator.resultZone);
			else
				this.inputText = "";
			
			nzResult.setText(this.inputText);
			//================== y ============================
			if (calculator.resultZone > 0)
				this.inputText = String.format("%06d", calculator.resultY);
			else
				this.inputText = String.format("%05d", calculator.resultY );
				
			yResult.setText(this.inputText);
			//=======================h========================
			if ( calculator.resultHeight < 9999) {
				// When the height is 9999 or more, hResult keeps the empty text set by
				// clearResults.
				this.inputText  = String.format("%d", calculator.resultHeight) ;
				hResult.setText( this.inputText );
			}
			//--------------------------------------------
			//Show To/From info
			fromPointData.setText(String.format("%s - %s%02d-%02d,  %d%s",
						  								getResources().getString(R.string.LeftPoint),
						  								getResources().getString(R.string.DU),	
					  									calculator.directionA / 100,
					  									calculator.directionA % 100,
					  									calculator.sideLengthA,
					  									"м" ) +
					  						System.getProperty("line.separator" ) +
					  						String.format("%s - %s%02d-%02d,  %d%s",
					  								getResources().getString(R.string.RightPoint),
							  								getResources().getString(R.string.DU),
							  								calculator.directionB / 100,
							  								calculator.directionB % 100,
							  								calculator.sideLengthB,
							  								"м"));

		 } else {
			 
		 // errorCode counts from 1: code 1 shows the first FaultCod entry, and a code beyond the
		 // array's length falls back to the calculator's own message.
		 String [] errorMessages = getResources().getStringArray(R.array.FaultCod);
		 	if(calculator.errorCode <= errorMessages.length)
				 stateLabel.setText( errorMessages[calculator.errorCode-1] );
			 else
				 stateLabel.setText( calculator.getErrorMessage());
		 }
	}//CalculateClicked

	//	Clear displayed fields
	void clearLeftFields() {
		// Used when the placeholder is chosen; clears the coordinates and the message but keeps
		// the azimuth, split and ugm entries.
		stateLabel.setText("");
		
		xLeft.setText("");
		nzLeft.setText("");
		yLeft.setText("");
		hLeft.setText("");
	}
	
	void clearRightFields() {
		// Right-side counterpart of clearLeftFields, with the same kept entries.
		stateLabel.setText("");
		xRight.setText("");
		nzRight.setText("");
		yRight.setText("");
		hRight.setText("");
	}
	
	void clearPointLists() {
		// Empties all five lists together so names and coordinates stay index-aligned before
		// loadPoints refills them; the lists must already exist, as onCreate creates them first.
		pointNames.clear();
		pointX.clear();
		pointZ.clear();
		pointY.clear();
		pointH.clear();
	}
	
	public void clearResults () {
		// Also clears stateLabel, so the call at the start of CalculateClicked drops any earlier
		// message.
		resultText="" ;
		stateLabel.setText("");
		xResult.setText( resultText );
		yResult.setText( resultText );
		nzResult.setText( resultText );
		hResult.setText( resultText );
	}

	//	Load points from Preferences
	void loadPoints( Spinner left, Spinner right ) {
			//
		prefs = getSharedPreferences(getResources().getString(R.string.Pref_FileName),MODE_PRIVATE) ;
		// The preferences file name and keys come from string resources; ringLabel must be found
		// before this call because it is set here.
		bduMode = prefs.getInt(getResources().getString(R.string.PrefBDU), 0);
		if ( bduMode == 0 ) { // use 6000
			azimuthLimit = 60;
			ringLabel.setText( getResources().getString(R.string.Mil6000));
		} else { // use 6400
			azimuthLimit = 64;
			ringLabel.setText( getResources().getString(R.string.Mil6400));
		}
		colorMode = prefs.getInt(getResources().getString(R.string.PrefColor), 0);
		clearPointLists();
		pointNames.add( getString( R.string.lab_trg0 ));
		// Points are stored under Name0, X0, Z0, Y0, H0 and so on up to the stored count, and
		// loading stops at the first empty name: with count 3 and Name1 empty, only point 0 is
		// listed. Missing coordinates load as empty strings.
		int count = prefs.getInt(getResources().getString(R.string.Points), 0);
		for ( int i=0; i < count; i++) {
			String name = prefs.getString(String.format("Name%d", i), "") ;
			 if ( name.equals("")) 		break;
			 pointNames.add(name);
			 pointX.add( prefs.getString(String.format("X%d", i), "") );
			 pointZ.add( prefs.getString(String.format("Z%d", i),  "") );
			 pointY.add( prefs.getString(String.format("Y%d", i),  "") );
			 pointH.add( prefs.getString(String.format("H%d",i), "") );
		}
		// Create adapter for Spinner's 
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (
				this, 	android.R.layout.simple_spinner_dropdown_item, pointNames);
		// One adapter serves both spinners, so both show the same points.
		left.setAdapter(adapter);
		left.setOnItemSelectedListener(this);
		right.setAdapter(adapter);
		right.setOnItemSelectedListener(this);
		
		// Only the placeholder is listed when no point is stored, and both spinners are then
		// disabled.
		if ( pointNames.size() == 1) {
			left.setEnabled(false);
			right.setEnabled(false);
		}
	}//loadPoints	
	//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the lists are created before loadPoints fills them, loadPoints reads
		// colorMode and azimuthLimit before applyColorScheme and CalculateClicked use them, and
		// all views are found before applyColorScheme sets them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trg4);
		this.getWindow().setSoftInputMode(
		        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	
		// Portrait is requested, but the size check below still has a landscape branch for when
		// the width read is larger than the height.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle( getString( R.string.lab_trg4 ));
		
		scrollView = findViewById(R.id.trg4_sw);
		
		//Create ArrayLists for points
		pointNames = new ArrayList<String>();
		pointX = new ArrayList<String>();
		pointZ= new ArrayList<String>();
		pointY = new ArrayList<String>();
		pointH= new ArrayList<String>();
		
		//	Locate fields
		ringLabel = findViewById(R.id.trg4_Ring);		
		selectLeftPoint = findViewById(R.id.trg4_SelectP1);
		selectRightPoint = findViewById(R.id.trg4_SelectP2);
		loadPoints(selectLeftPoint, selectRightPoint);
		
		//	Add spinners for left/right splits
		ArrayAdapter<CharSequence> splitAdapter = ArrayAdapter.createFromResource(this, R.array.ModeSN, android.R.layout.simple_spinner_item);
		splitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		splitLeft = findViewById(R.id.trg4_splLeft);
		splitLeft.setAdapter(splitAdapter);
		splitRight = findViewById(R.id.trg4_splRight);
		splitRight.setAdapter(splitAdapter);
		
		//	input fields and label		
		xLeft = findViewById(R.id.trg4_Xleft) ;
		xLeft.requestFocus();
		nzLeft = findViewById(R.id.trg4_NZleft);
		yLeft = findViewById(R.id.trg4_Yleft);
		hLeft = findViewById(R.id.trg4_Hleft);
		bduLeft = findViewById(R.id.trg4_bduLeft);
		mduLeft = findViewById(R.id.trg4_mduLeft);
		ugmLeft = findViewById(R.id.trg4_ugmLeft);
		ugm1Mdu = findViewById(R.id.trg4_ugm1mdu);
		//		
		xRight = findViewById(R.id.trg4_Xright) ;
		nzRight = findViewById(R.id.trg4_NZright);
		yRight = findViewById(R.id.trg4_Yright);
		hRight = findViewById(R.id.trg4_Hright);
		bduRight = findViewById(R.id.trg4_bduRight);
		mduRight = findViewById(R.id.trg4_mduRight);
		ugmRight = findViewById(R.id.trg4_ugmRight);
		ugm2Mdu = findViewById(R.id.trg4_ugm2mdu);
		//	
		xResult = findViewById(R.id.trg4_Xrez);
		// Result fields are disabled so they only show output.
		xResult.setEnabled(false);
		nzResult = findViewById(R.id.trg4_NZrez );
		nzResult.setEnabled(false);
		yResult = findViewById(R.id.trg4_Yrez );
		yResult.setEnabled(false);
		hResult = findViewById(R.id.trg4_Hrez );
		hResult.setEnabled(false);
		//	Label for State		
		stateLabel = findViewById(R.id.trg4_LabState);
		// The state label is also disabled; it only shows messages.
		stateLabel.setEnabled(false);
		clearResults();
		
		applyColorScheme();
		// Each bdu field gets a FieldLinker paired with the mdu field of the same side.
		this.bduLeft.addTextChangedListener( new FieldLinker( this.bduLeft, this.mduLeft));
		this.bduRight .addTextChangedListener( new FieldLinker(this.bduRight, this.mduRight));
		fromPointData = findViewById(R.id.trg4_FromPointData);
		fromPointData.setText("");
		readDisplaySize();
		// Widths are fractions of the screen width in pixels: on a 1080-pixel portrait screen the
		// X and Y fields get 324, the height fields 162 and the write button 432.
		isPortrait = (screenWidth <= screenHeight);
		if ( isPortrait ) {
			xLeft.getLayoutParams().width = (int) (screenWidth * 0.30);
			yLeft.getLayoutParams().width = (int) (screenWidth * 0.30);
			xRight.getLayoutParams().width = (int) (screenWidth * 0.30);
			yRight.getLayoutParams().width = (int) (screenWidth * 0.30);
			hLeft.getLayoutParams().width = (int) (screenWidth * 0.15);
			hRight.getLayoutParams().width = (int) (screenWidth * 0.15);
			xResult.getLayoutParams().width = (int) (screenWidth * 0.30);
			yResult.getLayoutParams().width = (int) (screenWidth * 0.30);
	
			Button wtl = findViewById(R.id.trg4_WriteToList);
			wtl.getLayoutParams().width = (int) (screenWidth * 0.40);
			// Large screens get narrower split spinners, 0.40 instead of 0.55 of the width, which
			// is 432 instead of 594 pixels on a 1080-pixel screen.
			if ( Main.isLargeScreen) {
				splitLeft.getLayoutParams().width = (int) (screenWidth * 0.40);
				splitRight.getLayoutParams().width = (int) (screenWidth * 0.40);
			} else {
				splitLeft.getLayoutParams().width =  (int) (screenWidth * 0.55);
				splitRight.getLayoutParams().width = (int) (screenWidth * 0.55);				
			}
		} else {	//	Landscape mode
			// On a 1920-pixel landscape width the X and Y fields get 384 and the height fields
			// 230.
			xLeft.getLayoutParams().width = (int) (screenWidth * 0.20);
			yLeft.getLayoutParams().width = (int) (screenWidth * 0.20);
			xRight.getLayoutParams().width = (int) (screenWidth * 0.20);
			yRight.getLayoutParams().width = (int) (screenWidth * 0.20);
			hLeft.getLayoutParams().width = (int) (screenWidth * 0.12);
			hRight.getLayoutParams().width = (int) (screenWidth * 0.12);
			xResult.getLayoutParams().width = (int) (screenWidth * 0.20);
			yResult.getLayoutParams().width = (int) (screenWidth * 0.20);
			splitLeft.getLayoutParams().width = (int) (screenWidth * 0.25);
			splitRight.getLayoutParams().width = (int) (screenWidth * 0.25);
			Button wtl = findViewById(R.id.trg4_WriteToList);
			wtl.getLayoutParams().width = (int) (screenWidth * 0.30);	 				
		}

		// Sizes come from shared values in Main; the label text is set two units below the button
		// text size.
		if ( Main.isLargeScreen) {	//	Increase text size	
			((TextView) findViewById(R.id.trg4_labPoint1) ).setTextSize(Main.buttonTextSize - 2);
			((TextView) findViewById(R.id.trg4_labPoint2) ).setTextSize(Main.buttonTextSize - 2);
			((TextView) findViewById(R.id.trg4_labResult) ).setTextSize(Main.buttonTextSize - 2);
			((TextView) findViewById(R.id.trg4_FromPointData) ).setTextSize(Main.buttonTextSize-2);
			((Button) findViewById(R.id.trg4_BtCalculate)).getLayoutParams().height = Main.buttonHeight;
			((Button) findViewById(R.id.trg4_BtCalculate)).setTextSize(Main.buttonTextSize);
			((Button) findViewById(R.id.trg4_WriteToList)).getLayoutParams().height = Main.buttonHeight;
			((Button) findViewById(R.id.trg4_WriteToList)).setTextSize(Main.buttonTextSize);
			//
			xLeft.getLayoutParams().height = Main.buttonHeightSmall;
			yLeft.getLayoutParams().height = Main.buttonHeightSmall;
			nzLeft.getLayoutParams().height = Main.buttonHeightSmall;
			hLeft.getLayoutParams().height = Main.buttonHeightSmall;
			xLeft.setTextSize(Main.buttonTextSize);
			yLeft.setTextSize(Main.buttonTextSize);
			nzLeft.setTextSize(Main.buttonTextSize);
			hLeft.setTextSize(Main.buttonTextSize);
			
			ugmLeft.getLayoutParams().height = Main.buttonHeightSmall;
			ugmLeft.setTextSize(Main.buttonTextSize);				
			ugm1Mdu.getLayoutParams().height = Main.buttonHeightSmall;
			ugm1Mdu.setTextSize(Main.buttonTextSize);
			
			bduLeft.getLayoutParams().height = Main.buttonHeightSmall;
			bduLeft.setTextSize(Main.buttonTextSize);				
			mduLeft.getLayoutParams().height = Main.buttonHeightSmall;
			mduLeft.setTextSize(Main.buttonTextSize);
			
			xRight.getLayoutParams().height = Main.buttonHeightSmall;
			yRight.getLayoutParams().height = Main.buttonHeightSmall;
			nzRight.getLayoutParams().height = Main.buttonHeightSmall;
			hRight.getLayoutParams().height = Main.buttonHeightSmall;
			xRight.setTextSize(Main.buttonTextSize);
			yRight.setTextSize(Main.buttonTextSize);
			nzRight.setTextSize(Main.buttonTextSize);
			hRight.setTextSize(Main.buttonTextSize);				
			
			ugmRight.getLayoutParams().height = Main.buttonHeightSmall;
			ugmRight.setTextSize(Main.buttonTextSize);	
			ugm2Mdu.getLayoutParams().height = Main.buttonHeightSmall;
			ugm2Mdu.setTextSize(Main.buttonTextSize);
			
			bduRight.getLayoutParams().height = Main.buttonHeightSmall;
			bduRight.setTextSize(Main.buttonTextSize);				
			mduRight.getLayoutParams().height = Main.buttonHeightSmall;
			mduRight.setTextSize(Main.buttonTextSize);
			
			xResult.getLayoutParams().height = Main.buttonHeightSmall;
			yResult.getLayoutParams().height = Main.buttonHeightSmall;
			nzResult.getLayoutParams().height = Main.buttonHeightSmall;
			hResult.getLayoutParams().height = Main.buttonHeightSmall;
			xResult.setTextSize(Main.buttonTextSize);
			yResult.setTextSize(Main.buttonTextSize);
			nzResult.setTextSize(Main.buttonTextSize);
			hResult.setTextSize(Main.buttonTextSize);
		}
	}// onCreate

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true lets the menu show even though it is empty.
		return true;
	}


	@Override
	public void onItemSelected(AdapterView<?> spinner, View arg1, int pos, long arg3) {
		// pos 0 is the placeholder and clears that side; any other pos copies stored entry pos -
		// 1, so the second stored point is at pos 2 and index 1. Focus then moves to bdu, since
		// the azimuth is not stored with the point.
		if ( spinner.getId() == R.id.trg4_SelectP1) {
			if (pos == 0) {
				clearLeftFields();
			} else {
				stateLabel.setText("");
				xLeft.setText( pointX.get(pos - 1));
				nzLeft.setText(	pointZ.get(pos - 1));
				yLeft.setText(  pointY.get(pos - 1));
				hLeft.setText(  pointH.get(pos - 1));
				bduLeft.requestFocus();
				
			}
		}
		
		// The right spinner follows the same rules and fills the right-side fields.
		if ( spinner.getId() == R.id.trg4_SelectP2) {
			if (pos == 0) {
				clearRightFields();
			} else {
				stateLabel.setText("");
				xRight.setText( pointX.get(pos - 1));
				nzRight.setText(pointZ.get(pos - 1));
				yRight.setText(  pointY.get(pos - 1));
				hRight.setText( pointH.get(pos - 1));
				bduRight.requestFocus();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	public void onWriteToList( View view ) {
		// Starts Trg0 only when both X and Y results are shown; the zone and height are sent as
		// they are and may be empty strings, e.g. hResult stays empty when the height is 9999 or
		// more.
		Intent i = new Intent(this, Trg0.class);
		if ( xResult.getText().toString().length() > 0 &&
				yResult.getText().toString().length() > 0) {
			i.putExtra("X_to_List", xResult.getText().toString().trim());
			i.putExtra("NZ_to_List", nzResult.getText().toString().trim());
			i.putExtra("Y_to_List", yResult.getText().toString().trim());
			i.putExtra("H_to_List", hResult.getText().toString().trim());

			startActivity(i);
		}
		
	}

}//Trg4
