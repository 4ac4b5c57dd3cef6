// Stand-in for Play services' measurement client (not served here): one per process, holds the SDK.
package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public class zzag {
    private static zzag client;
    private final AppMeasurementSdk sdk;

    private zzag(Bundle params) {
        sdk = new AppMeasurementSdk(params == null || params.getBoolean("dataCollectionDefaultEnabled", true));
    }

    /** The process's client; the first call's params set the data collection default. */
    public static synchronized zzag zza(Context context, String s1, String s2, String s3, Bundle params) {
        if (client == null) {
            client = new zzag(params);
        }
        return client;
    }

    public AppMeasurementSdk zza() {
        return sdk;
    }
}
