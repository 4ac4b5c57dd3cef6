package caltaro.topoSK42_light;

// обратная засечка: координаты точки по трём известным точкам и двум углам

public class OrientationSolver // решение
{
    /**
     * Angle value of one goniometer division in radians, set in solve() from sectorCount.
     */
    private double angleStep; // размер шага по углу (radian)
    protected boolean valid; // состояние
    protected String errorMessage; // сообщение об ошибке
    // параметры
    public int resultX;  // результаты
    public int resultZone;
    public int resultY;
    public int sectorCount;  // число больших делений угломера (60 или 64)
    public int startNorthing; // начальный Northing (X)
    public int startZone; //  зона
    public int startEasting; // начальный Easting (Y)
    public int endNorthing; // конечный Northing (X)
    public int endZone; //  зона
    public int endEasting; // конечный Easting (Y)
    public int secondNorthing; // второй Northing (X)
    public int secondZone; //  зона
    public int secondEasting; // второй Easting (Y)
    public int firstAngle; // первый угол (в делениях угломера)
    public int angleSpan; // второй угол, отсчитываемый от первого (в делениях угломера)
    public int errorCode; // код ошибки

    // конструктор
    OrientationSolver(int newStartNorthing, int newStartZone, int newStartEasting,
                      int newEndNorthing, int newEndZone, int newEndEasting,
                      int newSecondNorthing, int newSecondZone, int newSecondEasting,
                      int newFirstAngle, int newAngleSpan)
    {
        reset();
        startNorthing = newStartNorthing;
        startZone = newStartZone;
        startEasting = newStartEasting;
        endNorthing = newEndNorthing;
        endZone = newEndZone;
        endEasting = newEndEasting;
        secondNorthing = newSecondNorthing;
        secondZone = newSecondZone;
        secondEasting = newSecondEasting;
        firstAngle = newFirstAngle;
        angleSpan = newAngleSpan;
        errorCode = 0;
    } // конструктор

    // вычисление
    public void solve() // отсечение
    {
        double underSin1, underTan11, underTan12, cotan1, underSin2, underTan21, underTan22, cotan2;
        double numerator, denominator;
        valid = false;
        errorCode = 0;
        // нормализация
        if (sectorCount != 60) sectorCount = 64;
        // One division is a full circle over sectorCount*100. With 64 that is 6400 divisions of
        // about 0.000982 rad, and with 60 it is 6000 of about 0.001047 rad. With 64, 1600
        // divisions is exactly π/2.
        angleStep = (2.0 * Math.PI) / (sectorCount * 100);
        // 1 перепроецирование конечной точки в зону начальной
        GaussKrugerProjection proj1 = new GaussKrugerProjection(endNorthing, endZone, endEasting, startZone);
        proj1.project();
        if (proj1.isValid()) {
            endNorthing = proj1.northing;
            endEasting = proj1.easting;
            endZone = proj1.targetZone;
        } else // ошибка проекции
        {
            errorMessage = proj1.getErrorMessage();
            errorCode = proj1.errorCode;
            return;
        } // ошибка проекции
        // 2 перепроецирование второй точки в зону начальной
        proj1.sourceNorthing = secondNorthing;
        proj1.sourceZone = secondZone;
        proj1.sourceEasting = secondEasting;
        proj1.project();
        if (proj1.isValid()) {
            secondNorthing = proj1.northing;
            secondEasting = proj1.easting;
            secondZone = proj1.targetZone;
        } else // ошибка проекции
        {
            errorMessage = proj1.getErrorMessage();
            errorCode = proj1.errorCode;
            return;
        } // ошибка проекции
        resultZone = startZone;
        // 3 формулы
        underSin1 = startNorthing - secondNorthing;
        underTan11 = Math.cos(firstAngle * angleStep);
        underTan12 = Math.sin(firstAngle * angleStep);
        cotan1 = underTan11 / underTan12;
        underSin2 = startEasting - secondEasting;
        underTan21 = Math.cos((firstAngle + angleSpan) * angleStep);
        underTan22 = Math.sin((firstAngle + angleSpan) * angleStep);
        cotan2 = underTan21 / underTan22;
        numerator = (endEasting - startEasting) * cotan1 + underSin2 * cotan2 - endNorthing + secondNorthing;
        denominator = (endNorthing - startNorthing) * cotan1 + underSin1 * cotan2 + endEasting - secondEasting;
        // atan yields (−π/2, π/2), so after the shift the angle lies in [0, π/2) or (3π/2, 2π).
        // Adding 2π leaves its tangent unchanged.
        double firstAngleRadian = Math.atan(numerator / denominator);
        if (firstAngleRadian < 0) firstAngleRadian += (2.0 * Math.PI);  // нормализация
        if (firstAngleRadian >= (2.0 * Math.PI)) firstAngleRadian -= (2.0 * Math.PI);
        double secondAngleRadian = firstAngle * angleStep + firstAngleRadian;
        if (secondAngleRadian < 0) secondAngleRadian += (2.0 * Math.PI);  // нормализация
        if (secondAngleRadian >= (2.0 * Math.PI)) secondAngleRadian -= (2.0 * Math.PI);
        double rawTan1 = Math.tan(firstAngleRadian);
        double rawTan2 = Math.tan(secondAngleRadian);
        // Equal tangents would make the denominator below zero. The check is exact, so nearly
        // equal values still pass.
        if (rawTan1 == rawTan2) // деление на 0
        {
            errorMessage = String.format("Ориентиры и точка привязки на окружности. Изменить ориентир");
            errorCode = 5;
            return;
        } // деление на 0

        numerator = startNorthing * rawTan1 - endNorthing * rawTan2 + endEasting - startEasting;
        denominator = rawTan1 - rawTan2;
        double tTemp = numerator / denominator;
        // Adding 0.5 before the cast rounds to nearest for non-negative values.
        resultX = (int) (tTemp + 0.5);

        // вычисление Y
        resultY = 0;
        int ySum = 0;
        int yCount = 0;
        // для первого ориентира (угол не близок к 90 или 270 градусам)
        if (Math.abs(Math.cos(firstAngleRadian)) >= 0.005) {
            ySum += (int) (startEasting - rawTan1 * (startNorthing - resultX) + 0.5);
            yCount++;
        }
        // для второго ориентира (угол не близок к 90 или 270 градусам)
        if (Math.abs(Math.cos(secondAngleRadian)) >= 0.005) {
            ySum += (int) (endEasting - rawTan2 * (endNorthing - resultX) + 0.5);
            yCount++;
        }
        // Both angles fell in the 90° or 270° band, so there is no Y estimate. The code and the
        // message are those of the circle case.
        if (yCount == 0) {// угол 90 градусов к обоим ориентирам
            errorMessage = String.format("Ориентиры и точка привязки на окружности. Изменить ориентир");
            errorCode = 5;
            return;
        }
        // Integer division truncates the average, e.g. 101 + 102 over 2 gives 101.
        resultY = ySum / yCount;

        // Only reached when every step succeeded, since each early return leaves valid false.
        valid = true;
    }

    // процедуры
    public void reset() {
        // Only results and error state are cleared; the inputs stay.
        resultY = 0;
        resultZone = 0;
        resultX = 0;
        valid = false;
        errorMessage = "";
        errorCode = 0;
    }

    // запрос сообщений
    public String getErrorMessage() {
        return errorMessage;
    }

    // запрос состояния
    public boolean isValid() {
        return valid;
    }
}
