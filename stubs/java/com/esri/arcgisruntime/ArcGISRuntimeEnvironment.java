// Stand-in for the ArcGIS Runtime's ArcGISRuntimeEnvironment (not served here): keeps the licence
// string it is given (it grants nothing), and loads the runtime core's stand-in natives (stubs/c).
package com.esri.arcgisruntime;

public class ArcGISRuntimeEnvironment {
    private static String license;

    public static void setLicense(String licenseString) {
        license = licenseString;
    }

    public static void initialize() {
        System.loadLibrary("runtimecore");
    }
}
