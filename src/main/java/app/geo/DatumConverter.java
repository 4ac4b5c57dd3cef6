/*
 * Converts a latitude and longitude in degrees by applying two differential datum shift formulas
 * in series, the second taking the first one's output. Each stage turns degrees into radians,
 * builds curvature radii from averaged ellipsoid parameters, computes latitude and longitude
 * shifts in arc seconds, and converts the shifted angles back to degrees. Callers set the inputs
 * through the constructor, call transform, then read outLatitude and outLongitude; the inputs are
 * never changed, so transform can be repeated.
 */
package app.geo;

import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

public class DatumConverter {
    /**
     * Input latitude in degrees; transform reads it but never writes it.
     */
    public double latitude;
    public double longitude;
    /**
     * Filled only by transform and zero until it runs; the first stage's value is overwritten by
     * the second stage.
     */
    public double outLatitude;
    public double outLongitude;

    public DatumConverter(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // Shifts the input through two successive datum corrections; results are in degrees
    public void transform() {
        // 0.017453292519943295 is π/180; for example 45 degrees becomes about 0.7854 radians.
        final double phi = this.latitude * 0.017453292519943295;
        final double lambda = this.longitude * 0.017453292519943295;
        // Flattening values of the two ellipsoids in this stage, from which their squared
        // eccentricities are derived.
        final double e = 0.003352329869259135;
        final double e_ks = 0.0033528037351842955;
        // e² = 2f - f² of each ellipsoid
        final double e2 = 2.0 * e - pow(e, 2.0);
        final double e2_ks = 2.0 * e_ks - pow(e_ks, 2.0);
        final double es = e2 + e2_ks;
        // e1 is the mean squared eccentricity of the two ellipsoids and stands in for either one
        // in the radii below.
        final double e1 = es * 0.5;
        // Mx is the meridian radius of curvature and Ex the prime vertical radius, both taken at
        // the input latitude.
        final double Mx = 6378190.5 * (1.0 - e1) * pow(1.0 - e1 * pow(sin(phi), 2.0), -3.0 / 2.0);
        final double Ex = pow(1.0 - e1 * pow(sin(phi), 2.0), -0.5) * 6378190.5;
        // 206264.8062 is arc seconds per radian, so dlambda comes out in arc seconds;
        // 4.842158837222246E-6, its inverse, turns the shift back into radians before subtraction,
        // so a 1 arc second shift moves longitude by about 4.84E-6 radians.
        final double dlambda = 206264.8062 / (cos(phi) * Ex) * (sin(lambda) * 25.0 + cos(lambda) * 141.0) + tan(phi) * (1.0 - e1) * (sin(lambda) * 0.35) - 0.66;
        this.outLatitude = (phi - (206264.8062 / Mx * (Ex / 6378190.5 * e1 * sin(phi) * cos(phi) * 109.0 + (pow(Ex, 2.0) / pow(6378190.5, 2.0) + 1.0) * Ex * sin(phi) * cos(phi) * (e2 - e2_ks) * 0.5 - (cos(lambda) * -25.0 + sin(lambda) * 141.0) * sin(phi) + cos(phi) * 80.0) + cos(lambda) * 0.35 * (e1 * cos(phi * 2.0) + 1.0)) * 4.842158837222246E-6) * 180.0 / Math.PI;
        this.outLongitude = (lambda - dlambda * 4.842158837222246E-6) * 180.0 / Math.PI;

        // The second stage starts from the first stage's results, not from the inputs.
        final double phi_out = this.outLatitude * 0.017453292519943295;
        final double lambda_out = this.outLongitude * 0.017453292519943295;
        final double e_out = 0.0033528106647474805;
        final double e_out_ks = 0.0033528037351842955;
        final double e2_out = 2.0 * e_out - pow(e_out, 2.0);
        final double e2_out_ks = 2.0 * e_out_ks - pow(e_out_ks, 2.0);
        final double es_out = e2_out + e2_out_ks;
        final double e1_out = es_out * 0.5;
        final double Mx_out = 6378136.5 * (1.0 - e1_out) * pow(1.0 - e1_out * pow(sin(phi_out), 2.0), -3.0 / 2.0);
        final double Ex_out = pow(1.0 - e1_out * pow(sin(phi_out), 2.0), -0.5) * 6378136.5;
        final double dlambda_out = 206264.8062 / (cos(phi_out) * Ex_out) * (sin(lambda_out) * -1.08 + cos(lambda_out) * 0.27) - 0.16;
        this.outLatitude = (phi_out - (206264.8062 / Mx_out * (Ex_out / 6378136.5 * e1_out * sin(phi_out) * cos(phi_out) * -1.0 + (pow(Ex_out, 2.0) / pow(6378136.5, 2.0) + 1.0) * Ex_out * sin(phi_out) * cos(phi_out) * (e2_out_ks - e2_out) * 0.5 - (cos(lambda_out) * -1.08 - sin(lambda_out) * 0.27) * sin(phi_out) - cos(phi_out) * 0.9) - e1_out * 206264.8062 * cos(phi_out) * sin(phi_out) * 0.12 * pow(10.0, -6.0)) * 4.842158837222246E-6) * 180.0 / Math.PI;
        this.outLongitude = (lambda_out - dlambda_out * 4.842158837222246E-6) * 180.0 / Math.PI;
    }
}
