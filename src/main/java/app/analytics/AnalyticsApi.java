/*
 * Declares the analytics entry points, each keyed by an origin string: event logging, user
 * property setting and listener registration, plus the empty Registration handle and the
 * EventListener callback.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.common.annotation.KeepForSdk;

public interface AnalyticsApi {
    @KeepForSdk
    void logEvent(String origin, String name, Bundle params);

    @KeepForSdk
    void setUserProperty(String origin, String name, Object value);

    @KeepForSdk
    Registration registerListener(String origin, EventListener listener);

    @KeepForSdk
    public static interface Registration {}

    @KeepForSdk
    public static interface EventListener {
        @KeepForSdk
        void onEvent(int id, Bundle extras);
    }
}
