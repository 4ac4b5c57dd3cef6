/*
 * Locates a point by intersecting two directions observed from stations A and B. calculate
 * reprojects B into A's zone and gets the base line's direction and length from RouteSegment. It
 * then solves the triangle with the law of sines and measures each side from its station with a
 * RotatingMarker. The result is the midpoint of the two markers. Angles are integer units where a
 * full circle is gridDivisions*100 (6400 or 6000). calculate overwrites northing2, easting2 and
 * zone2 with B's reprojected values.
 */
package caltaro.topoSK42_light;

import app.geo.RotatingMarker;

class GeodeticCalculator {

	public int zone1; // in
	public int northing1; //in
	public int easting1; //in
	public int heightA; //in
	public int elevationA; //in
	public int angleA;
	public int zone2; //in
	public int northing2;//in
	public int easting2;//in
	public int heightB;	//in
	public int elevationB;	//in
	public int angleB;	//in
	public int gridDivisions;
	public int resultZone;
	public int resultX;
	public int resultY;
	public int resultHeight;
	public int errorCode;
	protected int directionB;
	protected String errorMessage;
	public int flagA;
	protected int directionA;
	public int flagB;
	protected int sideLengthB;
	protected int sideLengthA;
	protected boolean resultReady;
	protected int baseDirection;
	protected int baseDistance;
	private double angularStep;

	/**
	 * Each station takes, in order: northing, zone, easting, height, elevation, angle, and a flag.
	 * Flag 1 means the angle is measured from the base line.
	 */
	GeodeticCalculator (
	int a1, int a2, int a3, int a4, int a5, int a6, int a07,   // Station A
	int b1, int b2, int b3, int b4, int b5, int b6, int b07
	)
	{
	reset();
	northing1 = a1;
	zone1 = a2;
	easting1 = a3;
	heightA = a4;
	elevationA = a5;
	angleA = a6;
	flagA = a07;
	northing2 = b1;
	zone2 = b2;
	easting2 = b3;
	heightB = b4;
	elevationB = b5;
	angleB = b6;
	flagB = b07;
	}
	
	public void calculate() {
		reset();
		errorCode=0;
		resultReady=false;
		// Any value other than 60 becomes 64, so the circle is always 6000 or 6400 units.
		if (gridDivisions!=60)
			gridDivisions=64;
		// Radians per unit. With 64 divisions that is 2*PI/6400.
		angularStep=2*Math.PI/(gridDivisions*100);
		// B is projected into A's zone so that both stations share one grid.
		GaussKrugerProjection gk = new GaussKrugerProjection(northing2,zone2,easting2,zone1);
		gk.project();
		if (gk.isValid()) {
			northing2=gk.northing;
			easting2=gk.easting;
			zone2=gk.targetZone;
			RouteSegment route=new RouteSegment(northing1,zone1,easting1,9999999,northing2,zone2,easting2,9999999);
			route.sectorCount=gridDivisions;
			route.calculate();
			if (route.isCalculated()) {
					baseDirection=route.angleIndex;
					baseDistance=route.distance;    
					if (flagA==1) {
						// With flag 1, A's direction is the base direction minus angleA, wrapped
						// into the circle.
						directionA=baseDirection-angleA;
						if (directionA<0)
							directionA+=gridDivisions*100;   
						if (directionA>gridDivisions*100)
							directionA-=gridDivisions*100;   
					} else {
						directionA=angleA;
					}

					if (flagB==1) {
						// The back direction from B to A is the base direction plus half a circle
						// (gridDivisions*50). angleB is added to that.
						directionB=baseDirection+(gridDivisions*50)+angleB;   
						if (directionB<0)
							directionB+=gridDivisions*100;   
						if (directionB>gridDivisions*100)
							directionB-=gridDivisions*100;   
					} else {
						directionB=angleB;   
					}

					// delA and delB are the triangle's interior angles at A and B, each the
					// shorter arc between the observed direction and the base line.
					int delA=angularDistance(directionA,baseDirection);
					int delB=angularDistance(directionB,baseDirection+(gridDivisions*50));	   
					if  (delB>gridDivisions*100)
						delB-=gridDivisions*100;   
                    if (delB<0)
                        delB+=gridDivisions*100;   
					// The third angle is what remains of half a circle. A value below 1 means the
					// two rays do not meet, which gives error 4.
					int delC=(gridDivisions*50)-(delA+delB);
					if (delC<1)
					{
                        errorCode=4;
                        errorMessage="Направления наблюдений не пересекаются";
						return;
					}
					// Law of sines. With a base of 1000, delA = delB = 800 and delC = 1600 (45, 45
					// and 90 degrees), each side is 1000*sin45/sin90, about 707.
					sideLengthA=(int)((baseDistance*Math.sin(delB*angularStep))/(Math.sin(delC*angularStep))	);   
                    RotatingMarker pointA = new RotatingMarker( northing1, zone1, easting1, heightA);
					pointA.segments=gridDivisions;
					pointA.angleIndex=directionA;
					pointA.radius=sideLengthA;
					pointA.index=elevationA;
					pointA.update();
					// A marker that reports not ready supplies its label as the message and its
					// counter as the error code.
					if (!pointA.isReady()) {
						errorMessage=pointA.getLabel();
						errorCode=pointA.counter;
						return;
					}
					sideLengthB=(int)((baseDistance*Math.sin(delA*angularStep))/(Math.sin(delC*angularStep))	);   
					RotatingMarker pointB = new RotatingMarker( northing2, zone2, easting2, heightB);
					pointB.segments=gridDivisions;
					pointB.angleIndex=directionB;
					pointB.radius=sideLengthB;
					pointB.index=elevationB;
					pointB.update();
					if (!pointB.isReady()) {
						errorMessage=pointB.getLabel();
						errorCode=pointB.counter;
						return;
					}
					// Midpoint of the two marker positions, kept in A's zone.
					resultX=(int)((pointA.x+pointB.x+0.5)/2);
					resultY=(int)((pointA.y+pointB.y+0.5)/2);
					resultZone=zone1;
					// Only stations whose elevation is below 2000 contribute their marker's limit.
					// If both are below it, their average is used.
					if (elevationA<2000 && elevationB<2000)
						resultHeight=(pointA.limit+pointB.limit)/2;
					else if (elevationA<2000) {
						resultHeight=pointA.limit;
					} else {
						resultHeight=pointB.limit;
					}
					resultReady=true;
					return;
				}
				errorMessage=route.getMessage();
				errorCode=route.resultCode;
			}	
			else {
				errorMessage=gk.getErrorMessage();
				errorCode=gk.errorCode;
			}
		}

		/**
		 * resultHeight is reset to 999999, which stays in place whenever no result is produced.
		 */
		public void reset() {
			resultZone=0;
			resultY=0;
			resultX=0;
			resultHeight=999999;
			resultReady=false;
			errorMessage="";
			errorCode=0;
		}

		/**
		 * Shortest arc between two directions, never more than half a circle. With 64 divisions,
		 * 100 and 6300 differ by 6200, so the arc is 6400 - 6200 = 200.
		 */
		int angularDistance(int start,int end) {
			int arc=0;
			int startEndIndex=0;
			if (start>end) {
				startEndIndex=start-end;
			} else {
				startEndIndex=end-start;
			}
            if (Math.abs(startEndIndex) <=50*gridDivisions)
				arc=Math.abs(startEndIndex);
			else 
				arc=(100*gridDivisions)-startEndIndex;
			return arc;   
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public boolean isResultReady() {
			return resultReady;
		}
	}
