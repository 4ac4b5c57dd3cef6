// Stand-in for the ArcGIS Runtime's ArcGISRuntimeEnvironment (not served here): keeps the licence
// string it is given; it grants nothing.
package com.esri.arcgisruntime;

public class ArcGISRuntimeEnvironment {
    private static String license;

    public static void setLicense(String licenseString) {
        license = licenseString;
    }
}
