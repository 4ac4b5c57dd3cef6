// Stand-in for Firebase's app object (not served here): default app or not, data collection default.
package com.google.firebase;

public class c_2 {
    private final boolean defaultApp;
    private final boolean dataCollectionDefaultEnabled;

    public c_2(boolean defaultApp, boolean dataCollectionDefaultEnabled) {
        this.defaultApp = defaultApp;
        this.dataCollectionDefaultEnabled = dataCollectionDefaultEnabled;
    }

    /** Whether this is the default app. */
    public boolean q() {
        return defaultApp;
    }

    /** Whether data collection is on by default. */
    public boolean p() {
        return dataCollectionDefaultEnabled;
    }
}
