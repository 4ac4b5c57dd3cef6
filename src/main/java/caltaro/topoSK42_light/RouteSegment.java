/*
 * Computes the planar distance, direction and elevation angle from an origin point to a target
 * point given in zoned grid coordinates. calculate reprojects the target into the origin's zone
 * through GaussKrugerProjection when the zones differ. It then measures the direction clockwise
 * from the X axis and splits it into a sector and a sub-index using sectorCount. Results and
 * status go into public fields, with isCalculated and getMessage reporting the outcome.
 */
package caltaro.topoSK42_light;

public class RouteSegment {
    protected int angleIndex; // угол в единицах 1/(sectorCount * 100) оборота
    public int originY, originX, targetY, targetX;
    public int endHeight, startHeight, originZone, targetZone;
    public int elevation; // угол места в тех же угловых единицах
    public String angleDms;
    public int distance; // метров
    double angleDegrees;
    public int subIndex, sector, sectorCount;

    protected String message;
    public int resultCode;

    protected boolean calculated;

    private double angleUnit; // угловая единица измерения

    RouteSegment(int _originX, int _originZone, int _originY, int _startHeight,
                 int _targetX, int _targetZone, int _targetY, int _endHeight) {
        // reset runs first, so the heights passed in below overwrite its sentinel values.
        reset();

        originX = _originX;
        originY = _originY;
        originZone = _originZone;
        startHeight = _startHeight;

        targetX = _targetX;
        targetY = _targetY;
        targetZone = _targetZone;

        endHeight = _endHeight;
    }

    public void calculate() {
        double dX, dY;
        double distance, angleRad;
        calculated = false;
        resultCode = 0;
        angleDegrees = -1;
        angleDms = "";

        // Any value other than 60, including the default 0, becomes 64. With 64, one angle unit is
        // 2π/6400 rad.
        if (sectorCount != 60) sectorCount = 64;

        angleUnit = (2 * Math.PI) / (sectorCount * 100);
        if (originZone != targetZone) {
            GaussKrugerProjection p = new GaussKrugerProjection(targetX, targetZone, targetY, originZone);
            p.project();
            if (!p.isValid()) {
                message = p.getErrorMessage();
                resultCode = p.errorCode;
                return;
            }

            // The target fields are overwritten with the reprojected values, so a repeated call
            // sees equal zones and skips projection.
            targetX = p.northing;
            targetZone = p.targetZone;
            targetY = p.easting;
        }


        dX = targetX - originX;
        dY = targetY - originY;

        distance = Math.sqrt(dX * dX + dY * dY);
        // A separation of 1 m or less is reported with resultCode 1, and calculated stays false.
        if (distance <= 1) {
            message = "Точки совпадают";
            resultCode = 1;
            return;
        }
        this.distance = (int) distance;
        if (dX == 0) // target exactly to the east or exactly to the west
        {
            if (dY > 0) angleRad = Math.PI / 2;
            else angleRad = (3 * Math.PI) / 2;
        } else {
            // The X axis is the north-south axis. The angle is folded into a quadrant below:
            // dX=-3, dY=4 gives atan(4/3)=0.927, then π-0.927=2.214 rad ≈ 126.87° with distance 5.
            angleRad = Math.atan(Math.abs(dY / dX));
        }
        if (dX < 0 && dY >= 0) angleRad = Math.PI - angleRad;
        if (dX < 0 && dY < 0) angleRad = Math.PI + angleRad;
        if (dX > 0 && dY < 0) angleRad = 2 * Math.PI - angleRad;


        angleDegrees = (180 / Math.PI) * angleRad;
        angleDms = formatAngle(angleDegrees);

        // Rounds to the nearest unit: with sectorCount 60, π/2 gives 1500+0.5 → 1500, so sector 15
        // and subIndex 0.
        angleIndex = (int) (angleRad / angleUnit + .5);

        if (angleIndex >= (sectorCount * 100)) angleIndex -= (sectorCount * 100);
        if (angleIndex < 0) angleIndex += (sectorCount * 100);

        sector = angleIndex / 100; // range 0..sectorCount-1
        if (sector == sectorCount) sector = 0;
        subIndex = angleIndex % 100; // range 0..99

        // If either height is 10000 or more, elevation is left at its previous value. Example:
        // heights 100→200 over 1000 m with sectorCount 64 give atan(0.1)/(2π/6400) ≈ 101.5,
        // truncated to 101.
        if (startHeight < 10000 && endHeight < 10000) {
            elevation = (int) (Math.atan((endHeight - startHeight) / distance) / angleUnit);
        }

        calculated = true;
    }

    public void reset() {
        subIndex = 0;
        sector = 0;
        distance = 0;
        angleIndex = 0;
        elevation = 0;

        endHeight = 9999999;
        startHeight = 9999999;
        elevation = 9999999;

        calculated = false;
        message = "";
        resultCode = 0;
        angleDegrees = -1;
    }

    String formatAngle(double decimalDegree) {
        int degree = (int) decimalDegree;
        double fract = decimalDegree % 1;
        int minute = (int) (fract * 60.0);
        fract = fract * 60 - minute;
        double second = fract * 60.0;
        // Example: 126.8699 becomes 126° 52' and about 11.6 seconds.
        String dms = String.format("%d° %02d' %06.4f''", degree, minute, second);

        return dms;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCalculated() {
        return calculated;
    }
}
