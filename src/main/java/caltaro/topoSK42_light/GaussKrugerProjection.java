/*
 * Converts a Gauss-Krüger grid point from its own zone into the grid of another zone, and also
 * yields latitude, longitude and meridian convergence. Set the source and target in the
 * constructor, optionally set forceRecompute, then call project and check isValid or errorCode
 * before reading northing and easting.
 */
package caltaro.topoSK42_light;

public class GaussKrugerProjection
	{

	public int sourceNorthing;
	public int sourceEasting;
	public int sourceZone;


	public int targetZone;
	public int northing;
	public int easting;

	double longitude;
	protected boolean valid;
	protected String errorMessage;
	double sourceConvergence;
	double convergenceChange;
	public boolean forceRecompute;
	public int errorCode;
	double latitude;

	/**
	 * Argument order is northing, zone, easting, then the target zone.
	 */
	GaussKrugerProjection (int srcNorthing, int srcZone, int srcEasting, int toZone) {
		reset();
		sourceNorthing=srcNorthing;
		sourceEasting=srcEasting;
		sourceZone=srcZone;
		targetZone=toZone;
	}

	public void project () {
		valid=false;
		errorCode=0;
		// Within the same zone the input is copied unchanged unless forceRecompute is set. In that
		// case latitude, longitude and convergence are not computed.
		if (sourceZone==targetZone && !forceRecompute) {
			valid=true;
			northing=sourceNorthing;
			easting=sourceEasting;
			targetZone=sourceZone;
			return;
		}

		double a2=8.37612099e-4;
		double a4=5.9045e-8;
		double a6=1.72e-10;
		double a8=6.777e-13;
		double[] lGK = {a2,a4,a6,a8};

		double b2=8.37611754e-4;
		double b4=7.60631e-7;
		double b6=1.2030e-9;
		double b8=2.9480e-12;

		double[] lL = {b2,b4,b6,b8};
		double equatorialRadius=6.3675584969E06;
		int u=0;
		double nSin=0;
		double nCosh=0;
		// Northing and easting (less the 500000 false easting) are scaled by the radius into
		// dimensionless coordinates. The lGK series then reduces them to betta1 and eta1.
		double betta=sourceNorthing/equatorialRadius;
		double eta=(sourceEasting-500000)/equatorialRadius;

		for (int i=0;i<4;i++) {
			nSin += lGK[i] * Math.sin(2 * (i + 1) * betta) * Math.cosh(2 * (i + 1) * eta);
			nCosh += lGK[i] * Math.cos(2 * (i + 1) * betta) * Math.sinh(2 * (i + 1) * eta);
		}

		double betta1=betta-nSin;
		double eta1=eta-nCosh;

		double cb1=Math.cos(betta1);	 
		if (cb1==0) cb1+=1E-10;   
		// longR0 is the point's longitude offset in radians from its own zone's central meridian.
		// The cos and cosh values get 1E-10 added if they are exactly zero, so the divisions never
		// use zero.
		double longR0=Math.atan(Math.sinh(eta1)/cb1);
		double cEta1=Math.cosh(eta1);
		if (cEta1==0) cEta1+=1E-10;   
		double latitudeRad=Math.asin(Math.sin(betta1)/cEta1);
		double latitudeUtmRad;
		double deltaLong=0;
		if (sourceZone!=targetZone) {
			// Each zone spans 6 degrees (PI/30). The shift wraps around 60 zones: for source 1 and
			// target 60 the difference 59 is not below 30, so u = 1 + 60 - 60 = 1, giving
			// deltaLong = PI/30.
			if (Math.abs(sourceZone - targetZone)<30)
				u = sourceZone - targetZone;
			else if (sourceZone>targetZone)
					u=sourceZone-targetZone-60;   
			else
					u=sourceZone+60-targetZone;   
			deltaLong=u*Math.PI/30;
		}

		double ct=Math.cos(longR0+deltaLong);
		if (ct==0) ct+=1E-10;   
		latitudeUtmRad=Math.atan(Math.tan(latitudeRad)/ct);  
		double sLong1=Math.cos(latitudeRad)*Math.sin(longR0+deltaLong);
		// Keeps the denominator of the log argument from becoming zero.
		if (sLong1==1) sLong1+=1E-10;   
		double longRadUtm=Math.log(Math.sqrt((1+sLong1)/(1-sLong1)));  
		double d2=2*latitudeRad;
		double cd2=Math.cos(d2);
		latitude=Math.atan((cd2*4E-6+1.0067348)*Math.tan(latitudeRad));
		// The zone's central meridian is 6*zone - 3 degrees, converted to radians, plus the
		// offset. For zone 7 that is 39 degrees.
		longitude= ((6*sourceZone-3)/57.29577951308)+  longR0;

		if (sourceZone!=targetZone) {
			nSin=0;
			nCosh=0;
			for (int i = 0; i < 4; i++) {
				// Forward series with the lL coefficients, applied to the longitude now measured
				// from the target zone's meridian.
				nSin += lL[i] * Math.sin(2 * (i + 1) * latitudeUtmRad) * Math.cosh(2 * (i + 1) * longRadUtm);
				nCosh += lL[i] * Math.cos(2 * (i + 1) * latitudeUtmRad) * Math.sinh(2 * (i + 1) * longRadUtm);
			}
			northing = (int) ((latitudeUtmRad+nSin)*equatorialRadius+0.5);
			easting= (int) (500000.5+(longRadUtm+nCosh)*equatorialRadius);
			// A zero northing or non-positive easting ends the call with errorCode 3 while valid
			// remains false.
			if (northing==0 || easting<=0) {
				errorMessage="";
				errorCode=3;
				return;  // point is not in the original map zone
			}
		}

		double sinK1 = Math.sin(latitude);
		double cosK1 = Math.cos(latitude);
		double cosSqK1 = cosK1*cosK1;
		double longTotal = longR0+deltaLong;
		// Convergence is the series longR0*sin(lat) + longR0^3/3*sin(lat)*cos^2(lat).
		// convergenceChange is the same series at the shifted longitude minus the source value.
		sourceConvergence = longR0*sinK1+longR0*longR0*longR0/3.0*sinK1*cosSqK1;
		convergenceChange = longTotal * sinK1 + longTotal * longTotal * longTotal / 3.0 * sinK1 * cosSqK1 - sourceConvergence;
		valid=true;
	}

	public void reset() {
	  easting=0;
	  northing=0;
	  valid=false;
	  errorMessage="";
	  forceRecompute=false;
	  errorCode=0;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
	public boolean isValid() {
		return valid;
	}
}
