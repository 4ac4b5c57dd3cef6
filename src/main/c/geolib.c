/* geolib: UTM on the WGS84 ellipsoid (Snyder's series), for ndk_gate.NDK_Gate. */
#include <jni.h>
#include <math.h>

#define A_AXIS 6378137.0
#define FLAT (1.0 / 298.257223563)
#define K0 0.9996
#define FALSE_EASTING 500000.0
#define FALSE_NORTHING_SOUTH 10000000.0

static const double DEG = M_PI / 180.0;

static double meridian_arc(double e2, double phi)
{
    double e4 = e2 * e2, e6 = e4 * e2;
    return A_AXIS * ((1 - e2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                     - (3 * e2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * sin(2 * phi)
                     + (15 * e4 / 256 + 45 * e6 / 1024) * sin(4 * phi)
                     - (35 * e6 / 3072) * sin(6 * phi));
}

static jfloatArray pair(JNIEnv *env, double first, double second)
{
    jfloat v[2] = {(jfloat) first, (jfloat) second};
    jfloatArray r = (*env)->NewFloatArray(env, 2);
    (*env)->SetFloatArrayRegion(env, r, 0, 2, v);
    return r;
}

JNIEXPORT jfloatArray JNICALL Java_ndk_1gate_NDK_1Gate_wgs84ToUtm(JNIEnv *env, jclass cls, jfloat lat, jfloat lon)
{
    double e2 = FLAT * (2 - FLAT), ep2 = e2 / (1 - e2);
    int zone = (int) floor((lon + 180.0) / 6.0) + 1;
    double lon0 = (zone * 6 - 183) * DEG;
    double phi = lat * DEG, lam = lon * DEG;
    double n = A_AXIS / sqrt(1 - e2 * sin(phi) * sin(phi));
    double t = tan(phi) * tan(phi), c = ep2 * cos(phi) * cos(phi);
    double a = cos(phi) * (lam - lon0);
    double easting = FALSE_EASTING + K0 * n * (a + (1 - t + c) * pow(a, 3) / 6
                     + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * pow(a, 5) / 120);
    double northing = K0 * (meridian_arc(e2, phi) + n * tan(phi) * (a * a / 2
                     + (5 - t + 9 * c + 4 * c * c) * pow(a, 4) / 24
                     + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * pow(a, 6) / 720));
    if (lat < 0) northing += FALSE_NORTHING_SOUTH;
    return pair(env, northing, easting);
}

JNIEXPORT jfloatArray JNICALL Java_ndk_1gate_NDK_1Gate_utmToWgs84(JNIEnv *env, jclass cls, jint north, jint east, jint zone, jint hemisphere)
{
    double e2 = FLAT * (2 - FLAT), ep2 = e2 / (1 - e2);
    double e1 = (1 - sqrt(1 - e2)) / (1 + sqrt(1 - e2));
    double y = north - (hemisphere == 1 ? FALSE_NORTHING_SOUTH : 0.0);
    double x = east - FALSE_EASTING;
    double mu = y / K0 / (A_AXIS * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
    double phi1 = mu + (3 * e1 / 2 - 27 * pow(e1, 3) / 32) * sin(2 * mu)
                  + (21 * e1 * e1 / 16 - 55 * pow(e1, 4) / 32) * sin(4 * mu)
                  + (151 * pow(e1, 3) / 96) * sin(6 * mu) + (1097 * pow(e1, 4) / 512) * sin(8 * mu);
    double s = sin(phi1), c1 = ep2 * cos(phi1) * cos(phi1), t1 = tan(phi1) * tan(phi1);
    double n1 = A_AXIS / sqrt(1 - e2 * s * s);
    double r1 = A_AXIS * (1 - e2) / pow(1 - e2 * s * s, 1.5);
    double d = x / (n1 * K0);
    double lat = phi1 - (n1 * tan(phi1) / r1) * (d * d / 2
                 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * pow(d, 4) / 24
                 + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * pow(d, 6) / 720);
    double lon = (d - (1 + 2 * t1 + c1) * pow(d, 3) / 6
                 + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * pow(d, 5) / 120) / cos(phi1);
    double lonDeg = zone * 6 - 183 + lon / DEG;
    if (lonDeg < 0) lonDeg += 360.0;
    return pair(env, lat / DEG, lonDeg);
}
