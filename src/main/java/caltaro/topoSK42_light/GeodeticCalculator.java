package caltaro.topoSK42_light;

import app.geo.RotatingMarker;

class GeodeticCalculator {

	public int zone1; // in
	public int northing1; //in
	public int easting1; //in
	public int limitN; //in
	public int limitA; //in
	public int offsetStart;
	public int zone2; //in
	public int northing2;//in
	public int easting2;//in
	public int zoneIndex;	//in
	public int limitB;	//in
	public int offsetB;	//in
	public int gridDivisions;
	public int resultZone;
	public int resultX;
	public int resultY;
	public int convergenceAngle;
	public int errorCode;
	protected int secondCoordinate;
	protected String errorMessage;
	public int flagA;
	protected int offsetA;
	public int flagB;
	protected int sideLengthB;
	protected int sideLengthA;
	protected boolean resultReady;
	protected int anchorCoordinate;
	protected int baseDistance;
	private double angularStep;

	GeodeticCalculator (
	int a1, int a2, int a3, int a4, int a5, int a6, int a07,   // Station A
	int b1, int b2, int b3, int b4, int b5, int b6, int b07
	)
	{
	reset();
	northing1 = a1;
	zone1 = a2;
	easting1 = a3;
	limitN = a4;
	limitA = a5;
	offsetStart = a6;
	flagA = a07;
	northing2 = b1;
	zone2 = b2;
	easting2 = b3;
	zoneIndex = b4;
	limitB = b5;
	offsetB = b6;
	flagB = b07;
	}
	
	public void calculate() {
		reset();
		errorCode=0;
		resultReady=false;
		if (gridDivisions!=60)
			gridDivisions=64;
		angularStep=2*Math.PI/(gridDivisions*100);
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
					anchorCoordinate=route.angleIndex;
					baseDistance=route.distance;    
					if (flagA==1) {
						offsetA=anchorCoordinate-offsetStart;
						if (offsetA<0)
							offsetA+=gridDivisions*100;   
						if (offsetA>gridDivisions*100)
							offsetA-=gridDivisions*100;   
					} else {
						offsetA=offsetStart;
					}

					if (flagB==1) {
						secondCoordinate=anchorCoordinate+(gridDivisions*50)+offsetB;   
						if (secondCoordinate<0)
							secondCoordinate+=gridDivisions*100;   
						if (secondCoordinate>gridDivisions*100)
							secondCoordinate-=gridDivisions*100;   
					} else {
						secondCoordinate=offsetB;   
					}

					int delA=angularDistance(offsetA,anchorCoordinate);
					int delB=angularDistance(secondCoordinate,anchorCoordinate+(gridDivisions*50));	   
					if  (delB>gridDivisions*100)
						delB-=gridDivisions*100;   
                    if (delB<0)
                        delB+=gridDivisions*100;   
					int delC=(gridDivisions*50)-(delA+delB);
					if (delC<1)
					{
                        errorCode=4;
                        errorMessage="Направления наблюдений не пересекаются";
						return;
					}
					sideLengthA=(int)((baseDistance*Math.sin(delB*angularStep))/(Math.sin(delC*angularStep))	);   
                    RotatingMarker pointA = new RotatingMarker( northing1, zone1, easting1, limitN);
					pointA.segments=gridDivisions;
					pointA.angleIndex=offsetA;
					pointA.radius=sideLengthA;
					pointA.index=limitA;
					pointA.update();
					if (!pointA.isReady()) {
						errorMessage=pointA.getLabel();
						errorCode=pointA.counter;
						return;
					}
					sideLengthB=(int)((baseDistance*Math.sin(delA*angularStep))/(Math.sin(delC*angularStep))	);   
					RotatingMarker pointB = new RotatingMarker( northing2, zone2, easting2, zoneIndex);
					pointB.segments=gridDivisions;
					pointB.angleIndex=secondCoordinate;
					pointB.radius=sideLengthB;
					pointB.index=limitB;
					pointB.update();
					if (!pointB.isReady()) {
						errorMessage=pointB.getLabel();
						errorCode=pointB.counter;
						return;
					}
					resultX=(int)((pointA.x+pointB.x+0.5)/2);
					resultY=(int)((pointA.y+pointB.y+0.5)/2);
					resultZone=zone1;
					if (limitA<2000 && limitB<2000)
						convergenceAngle=(pointA.limit+pointB.limit)/2;
					else if (limitA<2000) {
						convergenceAngle=pointA.limit;
					} else {
						convergenceAngle=pointB.limit;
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

		public void reset() {
			resultZone=0;
			resultY=0;
			resultX=0;
			convergenceAngle=999999;
			resultReady=false;
			errorMessage="";
			errorCode=0;
		}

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
